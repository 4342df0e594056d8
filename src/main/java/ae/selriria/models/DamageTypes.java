/*
 * Pairs a damage type number with its name. getVis shows an entry only when its number matches the
 * selected one, and never when the number is -1.
 */
package ae.selriria.models;

import android.view.View;

public class DamageTypes {

	public int DamageTypeUno;
	public String DamageTypeName;

    public int getVis(int Uno){
        int visible = View.GONE;
        if ( DamageTypeUno != -1 ) {
            if ( DamageTypeUno == Uno )
                visible = View.VISIBLE;
        }
        return visible;
    }
}
