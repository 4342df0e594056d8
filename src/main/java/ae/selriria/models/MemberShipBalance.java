/*
 * Plain holder of a member's balance figures, all kept as doubles, with no logic of its own.
 */
package ae.selriria.models;

public class MemberShipBalance {
    public double CurrentRentalTotal;
    public double RentalApplicationFee;
    public double RentalMembershipFee;
    public double RentalSecurityDepositAmount;
    public double RentalDepositAmount;
    public double DisplayAmount;
    public double NetAmount;
}
