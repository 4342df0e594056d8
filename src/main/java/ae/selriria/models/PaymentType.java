/*
 * Payment type entry that can report whether it matches a chosen type.
 */
package ae.selriria.models;

import android.view.View;

public class PaymentType {
    public int PaymentTypeUno;
    public String PaymentTypeName;
    public int PaymentSubTypeUno;

    /**
     * Gives GONE when PaymentTypeUno is -1, VISIBLE when it equals Uno, and GONE otherwise.
     */
    public int getVis(int Uno) {
        return PaymentTypeUno == -1 ? View.GONE: PaymentTypeUno == Uno ?  View.VISIBLE : View.GONE;
    }
}
