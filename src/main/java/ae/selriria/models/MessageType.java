/*
 * Names each kind of app message and ties it to a fixed int from 1 to 12, which getValue returns.
 * That number is one higher than ordinal(), and moving a constant does not change it.
 */
package ae.selriria.models;

public enum MessageType {
    AccessRentalAgreement(1),
    RentalModify(2),
    DriveRentalAgreement(3),
    DriveRentalAgreementClear(4),
    AccessRentalAgreementRefresh(5),
    MemberBalanceRefresh(6),
    AlertMessage(7),
    UnReadNotificationRefresh(8),
    ProgressDialogClear(9),
    PaymentDoneCallback(10),
    CameraPermissionGranted(11),
    ExternalStoragePermissionGranted(12);

    private final int value;
    private MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
