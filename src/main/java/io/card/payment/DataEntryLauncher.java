package io.card.payment;

import android.content.Intent;

final class DataEntryLauncher implements Runnable {
    private CardIOActivity activity;

    DataEntryLauncher(CardIOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // leave fullscreen before switching to manual data entry
        this.activity.getWindow().clearFlags(1024);
        this.activity.getWindow().addFlags(512);
        Intent intent = new Intent(this.activity, DataEntryActivity.class);
        if (this.activity.f != null) {
            this.activity.f.b();
            if (CardIOActivity.a != null && !CardIOActivity.a.isRecycled()) {
                CardIOActivity.a.recycle();
            }
            CardIOActivity.a = this.activity.f.a();
        }
        if (this.activity.i != null) {
            intent.putExtra("io.card.payment.scanResult", this.activity.i);
            this.activity.i = null;
        }
        intent.putExtras(this.activity.getIntent());
        intent.addFlags(1082195968);
        this.activity.startActivityForResult(intent, CardIOActivity.e);
    }
}
