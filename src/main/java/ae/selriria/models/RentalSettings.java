/*
 * Plain holder of rental configuration. It has integer limits, durations, fees and counts, plus
 * strings for page addresses, policy texts and a contact number. No units are recorded: durations
 * and amounts are bare ints, so every reader must agree on what they mean. Nothing is validated,
 * so an unset int reads as 0.
 */
package ae.selriria.models;

public class RentalSettings {

    public int NavigateToVehicleDuration;

    public int RentalModificationLongTime;
    public int RentalModificationShortTime;
    public int RentalMembershipFee;
    public int RentalApplicationFee;
    public int RentalMembershipSecurityAmount;
    public int RentalMembershipBufferAmount;
    public int NoOfRentalModificationsAllowed;
    public int MinimumTopUpAmount;
    public int RentalSMSSubscriptionFee;

    public int RentalModifiyAllowInMinutes1;
    public int RentalModifiyAllowInMinutes2;

    /**
     * These strings stay null until assigned, so callers must check them before loading or showing
     * them.
     */
    public String TopUpUrl;
    public String SignUpUrl;
    public String PricingUrl;
    public String HowItsWorkUrl;
    public String FaqUrl;
    public String ContactUsUrl;
    public String RentalMobileAppScrollMessageNotification;
    public String PrivacyPolicy;
    public String TripTermsAndConditions;
    public String CustomerDriverTermsAndConditions;

    public int DisplayAvailabilityAfterDuration;
    public int DisplayAvailabilityBeforeDuration;

    public int StartRentalDuration;
    public int UnlockRentalVehicleDuration;
    public int VehicleAvailabilitySlotLength;

    public int BookingAllowedTimeWithoutVehicle;
    public int MaximumRentalDuration;
    public int DistanceInMetersToAccessVehicleThroughMobileAppForRental;
    public int MobGPSAccuracyInMeters;
    public String InstaSupportContactNumber;
}
