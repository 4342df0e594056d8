/*
 * Moves a CardIOActivity to manual entry: it drops fullscreen, refreshes CardIOActivity.a from the
 * activity's f, and starts DataEntryActivity for a result with the scan result and the original
 * extras.
 */
package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

final class DataEntryLauncher implements Runnable {
    private CardIOActivity activity;

    DataEntryLauncher(CardIOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // leave fullscreen before switching to manual data entry
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Intent intent = new Intent(this.activity, DataEntryActivity.class);
        if (this.activity.f != null) {
            this.activity.f.b();
            // The old value is recycled only when present and not yet recycled, before f.a()
            // replaces it.
            if (CardIOActivity.a != null && !CardIOActivity.a.isRecycled()) {
                CardIOActivity.a.recycle();
            }
            CardIOActivity.a = this.activity.f.a();
        }
        if (this.activity.i != null) {
            intent.putExtra("io.card.payment.scanResult", this.activity.i);
            // Cleared once attached, so a later launch does not forward the same result.
            this.activity.i = null;
        }
        // Copied after the scan result, so a same-named extra in the launching intent would
        // replace it.
        intent.putExtras(this.activity.getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivityForResult(intent, CardIOActivity.e);
    }
}
