/*
 * One named stop with its number, coordinates and a timestamp kept as text.
 */
package ae.selriria.models;

public class StopPoint {
    public int StopPointUno;
    public String StopPointName;
    public double StopPointLat;
    public double StopPointLon;
    public String TimeStamp;

    public StopPoint(int stopPointUno, String stopPointName, double stopPointLat, double stopPointLon, String timeStamp) {
        StopPointUno = stopPointUno;
        StopPointName = stopPointName;
        StopPointLat = stopPointLat;
        StopPointLon = stopPointLon;
        TimeStamp = timeStamp;
    }

    /**
     * Leaves the numbers at 0 and the strings null, to be filled in by field assignment
     * afterwards.
     */
    public StopPoint() {
    }
}
