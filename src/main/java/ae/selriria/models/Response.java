/*
 * Result of a call with a status, a message and three numbers. respStatus is a boxed Boolean, so
 * it can be null, and unboxing null throws.
 */
package ae.selriria.models;

public class Response {
    public Boolean respStatus;
    public String respMessage;
    public long retValue;
    public long retValue2;
    public long trnId ;
}
