/*
 * Last step of the icon chain: it reaches the activity through two parent links and sets one more
 * image unless swaps were stopped or the view is null.
 */
package ae.selriria;

class SplashIconFinalRunnable implements Runnable {

    final SplashIconDelayRunnable parent;

    SplashIconFinalRunnable(SplashIconDelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.activity.mSplashIcons != null && parent.parent.activity.shouldAnimateIconBelow) {
            parent.parent.activity.mSplashIcons.setImageResource(R.drawable.drawer_shadow);
        }
    }
}
