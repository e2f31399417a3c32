/*
 * Runs a callback on an Android Handler after a set interval in milliseconds. A constructor or
 * start supplies the callback, and setCallback wraps it in a ResipTimerTick bound to this timer.
 * startTicking and start post that tick, and stopTicking removes any pending post. The ticking
 * flag stops a second start from posting twice.
 */
package co.jalrizo.corelib;

import android.os.Handler;

public class ResipTimer {

    int interval;
    Handler handler;
    Runnable tickRunnable;
    Runnable callback;
    private boolean ticking;


    public int getInterval()
    {
        return interval;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public boolean getIsTicking()
    {
        return ticking;
    }

    public ResipTimer(int interval)
    {
        this.interval = interval;
        // new Handler() binds to the calling thread's Looper, so construct this on a thread that
        // has one; ticks run on that thread.
        handler = new Handler();
    }

    public ResipTimer(int interval, Runnable function)
    {
        this.interval = interval;
        setCallback(function);
        handler = new Handler();
    }

    public void start(int interval, Runnable function)
    {
        // While the timer is ticking, both arguments are ignored entirely.
        if (!ticking)
        {
            this.interval = interval;
            setCallback(function);
            handler.postDelayed(tickRunnable, this.interval);
            ticking = true;
        }
    }

    public final void startTicking()
    {
        if (!ticking)
        {
            handler.postDelayed(tickRunnable, interval);
            ticking = true;
        }
    }

    public final void stopTicking()
    {
        // Removing a tick that was never posted has no effect, so this can be called repeatedly.
        handler.removeCallbacks(tickRunnable);
        ticking = false;
    }

    private void setCallback(Runnable function)
    {
        // A null function leaves the previous callback and tickRunnable in place, so startTicking
        // needs a non-null callback set first.
        if (function != null)
        {
            this.callback = function;
            this.tickRunnable = new ResipTimerTick(this);
        }
    }

}
