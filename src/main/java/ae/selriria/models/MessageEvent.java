/*
 * Event object that carries a message kind plus an optional payload. Receivers tell events apart
 * by messageType alone.
 */
package ae.selriria.models;

public class MessageEvent {
    public  int messageType;
    public RentalAgreement rentalAgreement = null;
    public String stringValue;
    public int  intValue;
    public double doubleValue ;
    public boolean boolValue;

    /**
     * Any field a constructor does not set keeps its Java default of null, 0, 0.0 or false. A
     * receiver therefore cannot tell an unset intValue from a real zero.
     */
    public MessageEvent(int messageType) {
        this.messageType = messageType;
    }
    public MessageEvent(int messageType, RentalAgreement RA) {
        this.messageType = messageType;
        this.rentalAgreement = RA;
    }
    public MessageEvent(int messageType, String sVal ) {
        this.messageType = messageType;
        this.stringValue = sVal;
    }
    public MessageEvent(int messageType, String sVal , int iVal) {
        this.messageType = messageType;
        this.stringValue = sVal;
        this.intValue = iVal;
    }
    /**
     * Only this constructor fills doubleValue and boolValue.
     */
    public MessageEvent(int messageType, String sVal , int iVal, double dVal, boolean bVal) {
        this.messageType = messageType;
        this.stringValue = sVal;
        this.intValue = iVal;
        this.doubleValue = dVal;
        this.boolValue = bVal;
    }
}
