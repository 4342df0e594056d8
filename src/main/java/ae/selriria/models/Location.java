/*
 * Holds one location's department, description, image, coordinates and region, and works out how
 * far it is from the current position that App reports.
 */
package ae.selriria.models;

import ae.selriria.App;

import android.view.View;

import java.io.Serializable;

/** Serializable, so screens can keep a location in their arguments. */
public class Location implements Serializable {
    public String DepartmentName;
    public int RegDeptUno;
    public String Description;
    public String LocationImage;
    public double Latitude;
    public double Longitude;
    public int RegionUno;
    public Float Distance;
    /**
     * Gets the straight-line distance in meters from App.getCurrentLocation() to this location
     * through Android's distanceBetween, which puts the distance in element 0 and the two bearings
     * in elements 1 and 2. Each call recomputes it and overwrites the Distance field.
     */
    public Float getDistance(){
        float[] distancetemp = new float[3];
        android.location.Location.distanceBetween(App.getCurrentLocation().getLatitude(), App.getCurrentLocation().getLongitude(), Latitude, Longitude, distancetemp);
        Distance = distancetemp[0];
        return Distance;
    }

    /**
     * Gives GONE whenever RegDeptUno is -1, even if Uno is also -1. Otherwise it gives VISIBLE
     * only on an exact match: RegDeptUno 4 gives VISIBLE for Uno 4 and GONE for 7.
     */
    public int getVis(int Uno) {
        return RegDeptUno == -1 ? View.GONE: RegDeptUno == Uno ?  View.VISIBLE : View.GONE;
    }
}
