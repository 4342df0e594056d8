/*
 * Groups the lookup lists: payment, rental and vehicle types, saved cards, locations, damage types
 * and regions. Each field starts as an empty ArrayList, so a newly built instance has no null
 * lists.
 */
package ae.selriria.models;

import java.util.ArrayList;
import java.util.List;

public class MasterData {
    public List<PaymentType> lstPaymentTypes = new ArrayList<>();
    public List<RentalType> lstRentalTypes = new ArrayList<>();
    public List<VehicleType> lstVehicleTypes = new ArrayList<>();
    public List<CustomerCreditCard> lstCustomerCards = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    public List<DamageTypes> damageTypes = new ArrayList<>();
    public List<Region> regions = new ArrayList<>();
}
