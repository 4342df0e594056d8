/*
 * Pairs a list of free vehicles with their availability windows, both marked @Expose for Gson.
 */
package ae.selriria.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class VehicleWithAvailability {
    @Expose
    public List<FreeVehicle> vehicles;
    @Expose
    public List<VehicleAvailability> vehicleavailability;

    /**
     * Starts both lists empty, so a newly built instance never holds null lists.
     */
    public VehicleWithAvailability(){
        vehicles = new ArrayList<>();
        vehicleavailability = new ArrayList<>();
    }
}
