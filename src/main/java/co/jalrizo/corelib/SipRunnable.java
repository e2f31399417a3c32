/*
 * Runnable given to ResipTimer that forwards each run to the owning control's engine as a timer
 * message.
 */
package co.jalrizo.corelib;

class SipRunnable implements Runnable {

        private RegistrationControl control;

        SipRunnable(RegistrationControl r)
        {
            control = r;
        }

        @Override
        public void run() {
            control.engine.SendTimerMsg();
        }
}
