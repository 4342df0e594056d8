/*
 * Links one agreement and one vehicle to a travel window given as text. Every field carries Gson's
 * @Expose, so they are kept when Gson excludes fields without that annotation.
 */
package ae.selriria.models;

import com.google.gson.annotations.Expose;

public class VehicleAvailability {
    @Expose
    public int AgreementUno;
    @Expose
    public String TravelStartDateTime;
    @Expose
    public String TravelEndDateTime;
@Expose
    public int VehicleUno;
}
