/*
 * Vehicle type entry that can report whether it matches a chosen type.
 */
package ae.selriria.models;

import android.view.View;

public class VehicleType {
    public String VehicleTypeName;
    public int VehicleGroupUno;
    public int VehicleTypeUno;
    public String VehicleImage;

    /**
     * The -1 sentinel always hides the view. For example, VehicleTypeUno 7 gives VISIBLE for Uno 7
     * and GONE for any other value.
     */
    public int getVis(int Uno) {
        return VehicleTypeUno == -1 ? View.GONE: VehicleTypeUno == Uno ?  View.VISIBLE : View.GONE;
    }
}
