/*
 * Immutable holder of one fix, set once by the constructor and read through getters. City and
 * address may be null, and DDMap passes no city.
 */
package com.alsavo.map.bean;

/**
 * A location fix: coordinates and, when known, the city and address.
 */
public class DDLocationInfo {
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    /**
     * Free-form address text; DDMap fills it with the coordinates.
     */
    private final String mAddStr;

    public DDLocationInfo(double latitude, double longitude, String city, String addStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mAddStr = addStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddStr() {
        return mAddStr;
    }
}
