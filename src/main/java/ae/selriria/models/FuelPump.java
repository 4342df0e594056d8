/*
 * Holds a named geofence circle: a centre latitude and longitude plus a radius.
 */
package ae.selriria.models;

public class FuelPump {
    public String GeofenceName;
    public double Latitude;
    public double Longitude;
    public int Radius;
}
