/*
 * First step of a three step icon chain built around an activity: it sets an image if swaps are
 * allowed, then posts the next step one second later on the current thread.
 */
package ae.selriria;

import android.os.Handler;

class SplashIconRunnable implements Runnable {

    final SplashActivity activity;

    SplashIconRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mSplashIcons != null && activity.shouldAnimateIconBelow) {
            activity.mSplashIcons.setImageResource(R.drawable.dialog_button_normal);
        }
        new Handler().postDelayed(new SplashIconDelayRunnable(this), 1000);
    }
}
