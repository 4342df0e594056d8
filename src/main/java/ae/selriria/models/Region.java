/*
 * Plain holder of a region's number, name and code.
 */
package ae.selriria.models;

public class Region {
    public int RegionUno;
    public String RegionName;
    public String RegionCode;
}
