/*
 * Second step of a one second icon chain: it reaches the activity through its parent step, shows a
 * down arrow unless swaps were stopped, then posts the final step.
 */
package ae.selriria;

import android.os.Handler;

class SplashIconDelayRunnable implements Runnable {

    final SplashIconRunnable parent;

    SplashIconDelayRunnable(SplashIconRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.mSplashIcons != null && parent.activity.shouldAnimateIconBelow) {
            parent.activity.mSplashIcons.setImageResource(R.drawable.down_arrow);
        }
        new Handler().postDelayed(new SplashIconFinalRunnable(this), 1000);
    }
}
