/*
 * Converts an AMap location result into the framework's Location bean. It copies each field one to
 * one, except latitude and longitude, which are first passed through MathUtils.round with 8.
 */
package com.quanovex.devframework.rn.amap.location.utils;

import com.amap.api.location.AMapLocation;
import com.quanovex.devframework.common.utils.math.MathUtils;
import com.quanovex.devframework.rn.core.pojo.Location;

public class LocationUtils {
    /**
     * The argument must be non-null, since its getters are called directly. Address fields such as
     * city or street are copied as the SDK returns them, so they hold whatever the SDK put there
     * when no address was requested.
     */
    public static Location createLocation(AMapLocation aMapLocation) {
        double latitude = aMapLocation.getLatitude();
        double longitude = aMapLocation.getLongitude();
        latitude = MathUtils.round(latitude, 8);
        longitude = MathUtils.round(longitude, 8);
        return new Location()
                .setAccuracy(aMapLocation.getAccuracy())
                .setAltitude(aMapLocation.getAltitude())
                .setBearing(aMapLocation.getBearing())
                .setCoordType(aMapLocation.getCoordType())
                .setGpsAccuracyStatus(aMapLocation.getGpsAccuracyStatus())
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setLocationType(aMapLocation.getLocationType())
                .setProvider(aMapLocation.getProvider())
                .setSatellites(aMapLocation.getSatellites())
                .setSpeed(aMapLocation.getSpeed())
                .setTrustedLevel(aMapLocation.getTrustedLevel())
                .setTime(aMapLocation.getTime())
                .setAdCode(aMapLocation.getAdCode())
                .setAddress(aMapLocation.getAddress())
                .setCity(aMapLocation.getCity())
                .setCityCode(aMapLocation.getCityCode())
                .setCountry(aMapLocation.getCountry())
                .setDistrict(aMapLocation.getDistrict())
                .setProvince(aMapLocation.getProvince())
                .setStreet(aMapLocation.getStreet())
                .setStreetNum(aMapLocation.getStreetNum());
    }
}
