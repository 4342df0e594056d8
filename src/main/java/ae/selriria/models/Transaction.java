/*
 * Transaction with an id, a type and a text.
 */
package ae.selriria.models;

public class Transaction {
    public String TrnText;
    public int TrnId;
    public int TrnType;

    /**
     * The arguments come in the order id, type, text, unlike the field order.
     */
    public Transaction(int id, int trnType, String trnText) {
        TrnId = id;
        TrnText = trnText;
        TrnType = trnType;
    }
}
