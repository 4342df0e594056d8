/*
 * Rental type entry with a default value and its text, able to report whether it matches a chosen
 * type.
 */
package ae.selriria.models;

import android.view.View;

public class RentalType  {
    public String RentalTypeName;
    public int RentalTypeUno;
    public int DefaultValue;
    public String DefaultValueText;

    /**
     * The sentinel -1 always gives GONE. Otherwise, RentalTypeUno 2 gives VISIBLE for Uno 2 and
     * GONE for 3.
     */
    public int getVis(int Uno) {
        return RentalTypeUno == -1 ? View.GONE: RentalTypeUno == Uno ?  View.VISIBLE : View.GONE;
    }
}
