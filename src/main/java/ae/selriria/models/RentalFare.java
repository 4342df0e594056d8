/*
 * Plain holder of one fare line's number and amount.
 */
package ae.selriria.models;

public class RentalFare {
    public int RentalFareDetailsUno;
    public double Amount;
}
