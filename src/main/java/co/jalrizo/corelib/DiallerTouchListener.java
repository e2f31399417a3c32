/*
 * Touch listener that posts DiallerTouchDelayRunnable 100 ms after a release while the engine
 * reports any call infos. It always returns false, so the view's own touch handling still runs.
 * Exceptions are swallowed.
 */
package co.jalrizo.corelib;

import android.view.MotionEvent;
import android.view.View;

final class DiallerTouchListener implements View.OnTouchListener {

	final Dialler dialler;
	
	DiallerTouchListener(Dialler dialler) {
		this.dialler = dialler;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
			}else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(dialler.engine.getCallControl().getCallInfos().size()>0)
				{
					dialler.handler.postDelayed(new DiallerTouchDelayRunnable(this), 100);
					
				}
			}
		}catch (Exception e){}
		return false;
	}
	
}
