/*
 * Carries one rental agreement between Android components as a Parcelable. It also turns its flags
 * and date strings into View visibility constants and display text. Dates are parsed with App's
 * date-time formatter and reprinted with App's date or time formatter. The Parcel constructor must
 * read exactly the fields that writeToParcel writes, in the same order and with the same types.
 * CREATOR builds each instance through that constructor.
 */
package ae.selriria.models;

import ae.selriria.App;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.joda.time.DateTime;

public class RentalAgreement implements Parcelable {
    public long AgreementUno;
    public long AgreementId;
    public int VehicleTypeUno;
    public int VehicleGroupUno;
    public String VehicleGroupName;
    public String VehicleTypeName;

    public String RentalStartTime; //Rental Start Time
    public String CreatedOn; //Agreemnet created on: date time
    public String RentalEndTime; // Rental End DateTime

    public int RentalStatusUno; // Rental Status Enum
    public String RentalStatusName; // Rental Status name

    public String RentalTypeName;
    public String RentalDate; // Reservation Date
    public int RentalTypeUno;
    public int RegDeptUno;
    public String DepartmentName;

    public int CurrentVehicleUno;
    public String CurrentVehicleId;

    public String TotalFare;

    public int RentalModificationCount;
    public int CancellationStatus;
    public boolean CanCancel;
    public boolean CanModify;
    public boolean CanIncludeInDrive;
    public int FuelLevel;
    public String VehicleImage;
    public boolean IsAvailable;
    public String EstimatedEndDate;
    public double Latitude;
    public double Longitude;
    public boolean ExcludedFromDrive;
    public double Odometer;

    /**
     * Leaves every String null. The visibility and date helpers call isEmpty on their strings, so
     * those fields must be non-null before the helpers run.
     */
    public RentalAgreement(){

    }

    /**
     * Gives GONE only when CurrentVehicleUno is exactly 0. Any other value, negatives included,
     * gives VISIBLE.
     */
    public int isVehicleAvailable(){
        return CurrentVehicleUno == 0 ? View.GONE: View.VISIBLE;

    }

    /**
     * Gives VISIBLE if either CanCancel or CanModify is true. Both remaining branches return GONE,
     * so IsAvailable never changes the result.
     */
    public int isAgreementEditable(){
        if (CanCancel || CanModify) {
            return  View.VISIBLE;
        }
        else if (!CanCancel && !CanModify && !IsAvailable){
            return View.GONE;
        }else {
            return  View.GONE;
        }
    }

    /**
     * An empty RentalEndTime hides the view, and a null one throws.
     */
    public int isEndTimeAvailable(){
        return RentalEndTime.isEmpty() ? View.GONE: View.VISIBLE ;
    }

    public int isRentalAvailable(){
        return IsAvailable ? View.VISIBLE: View.GONE;
    }
    public int isExcludeFromDrive(){
        return ExcludedFromDrive ? View.VISIBLE: View.GONE;
    }
    public int isIncludeInDrive(){
        return CanIncludeInDrive ? View.VISIBLE: View.GONE;
    }
    /**
     * Same rule as the end time, applied to RentalStartTime.
     */
    public int isStartTimeAvailable(){
        return RentalStartTime.isEmpty() ? View.GONE: View.VISIBLE;
    }

    /**
     * Reads RentalDate, not RentalStartTime, and gives only its time of day. An empty RentalDate
     * gives "" instead of parsing.
     */
    public String getEstimatedRenatalStartTime(){
        String str = "";
        if(!RentalDate.isEmpty()){
            DateTime dt = App.getDateTimeFmt().parseDateTime(RentalDate);
            str = App.getTimeFmt().print(dt);
        }
        return str;
    }

    /**
     * Gives only the date part of RentalStartTime in month-text form, or "" when the field is
     * empty.
     */
    public String getRentalStartDate(){
        String str = "";
        if(!RentalStartTime.isEmpty()){
            DateTime dt = App.getDateTimeFmt().parseDateTime(RentalStartTime);
            str = App.getDateFmtInMonthText().print(dt);
        }
        return str;
    }

    /**
     * Same source field as getEstimatedEndtTime below: this method prints the date part and that
     * one prints the time part.
     */
    public String getEstimatedEndDate(){
        String str = "";
        if(!EstimatedEndDate.isEmpty()){
            DateTime dt = App.getDateTimeFmt().parseDateTime(EstimatedEndDate);
            str = App.getDateFmtInMonthText().print(dt);
        }
        return str;
    }

    public String getEstimatedEndtTime(){
        String str = "";
        if(!EstimatedEndDate.isEmpty()){
            DateTime dt = App.getDateTimeFmt().parseDateTime(EstimatedEndDate);
            str = App.getTimeFmt().print(dt);
        }
        return str;
    }


    /**
     * Android looks up a public static field named CREATOR to rebuild the object. newArray returns
     * an array filled with nulls.
     */
    public static final Parcelable.Creator<RentalAgreement> CREATOR = new Parcelable.Creator<RentalAgreement>() {
        public RentalAgreement createFromParcel(Parcel in) { return new RentalAgreement(in); }
        public RentalAgreement[] newArray(int size) { return new RentalAgreement[size]; }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. If the order or a type
     * differs, every later field reads the wrong bytes.
     */
    protected RentalAgreement(Parcel in) {
        AgreementUno = in.readLong();
        AgreementId = in.readLong();
        VehicleTypeUno = in.readInt();
        VehicleGroupUno = in.readInt();
        VehicleGroupName = in.readString();
        VehicleTypeName = in.readString();
        RentalStartTime = in.readString();
        CreatedOn = in.readString();
        RentalEndTime = in.readString();

        RentalStatusUno = in.readInt();
        RentalStatusName = in.readString();
        RentalTypeName = in.readString();
        RentalDate = in.readString();
        RentalTypeUno = in.readInt();
        RegDeptUno = in.readInt();
        DepartmentName = in.readString();
        CurrentVehicleUno = in.readInt();
        CurrentVehicleId = in.readString();
        TotalFare = in.readString();
        RentalModificationCount = in.readInt();
        CancellationStatus = in.readInt();

        // Each boolean takes one byte, and any non-zero byte reads as true.
        CanCancel = in.readByte() != 0;
        CanModify = in.readByte() != 0;
        CanIncludeInDrive = in.readByte() != 0;

        FuelLevel = in.readInt();
        VehicleImage = in.readString();
        IsAvailable = in.readByte() != 0;
        EstimatedEndDate = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        ExcludedFromDrive = in.readByte() != 0;
        Odometer = in.readDouble();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(AgreementUno);
        dest.writeLong(AgreementId);
        dest.writeInt(VehicleTypeUno);
        dest.writeInt(VehicleGroupUno);
        dest.writeString(VehicleGroupName);
        dest.writeString(VehicleTypeName);
        dest.writeString(RentalStartTime);
        dest.writeString(CreatedOn);
        dest.writeString(RentalEndTime);
        dest.writeInt(RentalStatusUno);
        dest.writeString(RentalStatusName);
        dest.writeString(RentalTypeName);
        dest.writeString(RentalDate);
        dest.writeInt(RentalTypeUno);
        dest.writeInt(RegDeptUno);
        dest.writeString(DepartmentName);
        dest.writeInt(CurrentVehicleUno);
        dest.writeString(CurrentVehicleId);
        dest.writeString(TotalFare);
        dest.writeInt(RentalModificationCount);
        dest.writeInt(CancellationStatus);

        // Writes 1 for true and 0 for false, matching the readByte != 0 test when the parcel is
        // read back.
        dest.writeByte(CanCancel ? (byte)1 : (byte)0);
        dest.writeByte(CanModify ? (byte)1 : (byte)0);
        dest.writeByte(CanIncludeInDrive ? (byte)1 : (byte)0);

        dest.writeInt(FuelLevel);
        dest.writeString(VehicleImage);
        dest.writeByte(IsAvailable ? (byte)1 : (byte)0);
        dest.writeString(EstimatedEndDate);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeByte(ExcludedFromDrive ? (byte)1 : (byte)0);
        dest.writeDouble(Odometer);
    }

}
