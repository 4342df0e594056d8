/*
 * Holds the user's preselected vehicle type, rental type, payment type and location.
 */
package ae.selriria.models;

public class UserDefaults {
    public VehicleType mVehicleType;
    public RentalType mRentalType;
    public PaymentType mPaymentType ;
    public VehicleType mLocation;
}
