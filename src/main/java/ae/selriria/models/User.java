/*
 * Holds a signed-in driver's profile and account data. It also bundles the rental settings,
 * tariffs, lookup lists, terms and membership balance in one object, so one User carries most of
 * what the screens read. Nested references stay null until assigned.
 */
package ae.selriria.models;

import java.util.List;

public class User {

    public String CustomerDriverName;
    public RentalSettings rentalSettings;

    public int CustomerDriverUno;
    public String UserName;
    public String UserPassword;
    public int CustomerUno;
    public int CompanyUno;
    public String MobileNo;
    public String UserImage;
    public boolean Status;
    public int UnReadNotification;

    /**
     * The lowercase name sets this field apart from the capitalised ones around it, so anything
     * that maps it by name has to use this exact spelling.
     */
    public boolean isPartiallyApproved;

    public String errorMsg;

    public String DateOfBirth;
    public String VisaNo;
    public String PassportNo;
    public String LicenseNo;
    public String LicenseExpiryDate;

    public String AccountCode;
    public int CustomerDriverStatusUno;


    public List<TariffDetails> tariffDetails;
    public MasterData masterData;
    public GeneralClass termsAndConditions;
    public MemberShipBalance membershipBalance;

    /**
     * Prints only identity and contact fields. The password, the document numbers, the date of
     * birth and the nested objects never appear in the output.
     */
    @Override
    public String toString() {
        return "User{" +
                "CustomerDriverUno=" + CustomerDriverUno +
                ", UserName='" + UserName + '\'' +
                ", CustomerDriverName='" + CustomerDriverName + '\'' +
                ", CustomerUno=" + CustomerUno +
                ", CompanyUno=" + CompanyUno +
                ", MobileNo='" + MobileNo + '\'' +
                ", UserImage='" + UserImage + '\'' +
                ", Status=" + Status +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
