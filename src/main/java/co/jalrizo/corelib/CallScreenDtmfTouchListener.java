/*
 * Turns presses on the dialpad keys into DTMF events for the engine's primary call. On ACTION_DOWN
 * it sends a DtmfDigitEvent and appends the key's character to screen.dtmfDigits. On ACTION_UP it
 * sends a DtmfStopEvent, shows the collected digits in calledPartyView and stops the screen's tone
 * generator. Other actions, such as ACTION_MOVE or ACTION_CANCEL, do nothing.
 */
package co.jalrizo.corelib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

final class CallScreenDtmfTouchListener implements View.OnTouchListener {
    private CallScreen screen;

    CallScreenDtmfTouchListener(CallScreen inScreen) {
        screen = inScreen;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // ch is the code sent to the engine, while sendCh is the character shown. Digits 1-9 and 0
        // send their numeric value, but star and hash send their character codes, so '*' sends 42
        // and '#' sends 35.
        int ch = 0;
        char sendCh = 0;
        int callIndex = screen.engine.getCallControl().getPrimaryCallId();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if (id == R.id.dtmf1) {
                ch = 1;
                sendCh = '1';
            } else if (id == R.id.dtmf2) {
                ch = 2;
                sendCh = '2';
            } else if (id == R.id.dtmf3) {
                ch = 3;
                sendCh = '3';
            } else if (id == R.id.dtmf4) {
                ch = 4;
                sendCh = '4';
            } else if (id == R.id.dtmf5) {
                ch = 5;
                sendCh = '5';
            } else if (id == R.id.dtmf6) {
                ch = 6;
                sendCh = '6';
            } else if (id == R.id.dtmf7) {
                ch = 7;
                sendCh = '7';
            } else if (id == R.id.dtmf8) {
                ch = 8;
                sendCh = '8';
            } else if (id == R.id.dtmf9) {
                ch = 9;
                sendCh = '9';
            } else if (id == R.id.dtmfstar) {
                ch = '*';
                sendCh = '*';
            } else if (id == R.id.dtmfzero) {
                ch = 0;
                sendCh = '0';
            } else if (id == R.id.dtmfhash) {
                ch = '#';
                sendCh = '#';
            } else {
                // Any other view id sends code 32 and appends a space to the shown digits.
                sendCh = ' ';
                ch = ' ';
            }
            DtmfDigitEvent evt = new DtmfDigitEvent(ch,
                    callIndex);
            screen.engine.sendCallEvent(evt);
            screen.dtmfDigits.append(sendCh);
        } else if (action == MotionEvent.ACTION_UP) {
            DtmfStopEvent evt = new DtmfStopEvent(callIndex);
            screen.engine.sendCallEvent(evt);
            TextView txView = screen.calledPartyView;
            txView.setText(screen.dtmfDigits);
            screen.toneGenerator.stopTone();
        }
        // Returning false leaves the touch unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
