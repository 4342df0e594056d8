/*
 * Plain holder of one vehicle type's tariff figures, all as doubles.
 */
package ae.selriria.models;

public class TariffDetails {
    public int VehicleTypeUno;
    public String VehicleTypeName;
    public double BaseFare;
    public double BaseKilometer;
    public double AdditionalFare;
    public double PAI;
    public double CDW;
    public double ChargableAmount;
    public double ChargableKilometer;
}
