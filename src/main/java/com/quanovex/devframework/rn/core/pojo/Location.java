/*
 * A mutable holder for one positioning result. Each property has a getter and a setter that
 * returns this, so a result is filled in one chain such as new
 * Location().setLatitude(lat).setLongitude(lng). Unset numbers read as 0 and unset strings as
 * null, so a 0 here cannot be told apart from a value never set.
 */
package com.quanovex.devframework.rn.core.pojo;

/**
 * 定位结果
 * Sent to JS through NativeModuleUtils.beanToWritableMap, which reads only the methods declared on
 * this class: every getter must stay here, not in a superclass.
 */
public class Location {

    //精度（米）
    private float accuracy;

    //海拔（米）
    private double altitude;

    //方向角（度）
    private float bearing;

    //坐标系
    private String coordType;

    //GPS信号状态
    private int gpsAccuracyStatus;

    //纬度
    private double latitude;

    //经度
    private double longitude;

    //定位结果来源
    private int locationType;

    //定位提供者
    private String provider;

    //卫星数
    private int satellites;

    //速度（米/秒）
    private float speed;

    //可信度
    private int trustedLevel;

    //定位时间（毫秒）
    private long time;

    //区域编码
    private String adCode;

    //地址
    private String address;

    //城市
    private String city;

    //城市编码
    private String cityCode;

    //国家
    private String country;

    //区县
    private String district;

    //省
    private String province;

    //街道
    private String street;

    //门牌号
    private String streetNum;

    /**
     * Accuracy, bearing and speed are floats, which hold about seven significant digits.
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * The returned this is the same object, not a copy, so a chained build changes the instance it
     * started from.
     */
    public Location setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public double getAltitude() {
        return altitude;
    }

    public Location setAltitude(double altitude) {
        this.altitude = altitude;
        return this;
    }

    public float getBearing() {
        return bearing;
    }

    public Location setBearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    /**
     * Null unless set; this class assumes no coordinate system of its own.
     */
    public String getCoordType() {
        return coordType;
    }

    public Location setCoordType(String coordType) {
        this.coordType = coordType;
        return this;
    }

    /**
     * Status, location type, satellite count and trust level are plain ints copied as given; this
     * class gives none of their codes a meaning.
     */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public Location setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
        return this;
    }

    /**
     * Coordinates need double: near 116 degrees a float moves in steps of about 0.0000076 degrees,
     * roughly 0.8 m, while a double's steps there are far below a millimeter.
     */
    public double getLatitude() {
        return latitude;
    }

    public Location setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    /**
     * Nothing checks the range of latitude or longitude, so each value is stored exactly as the
     * caller passes it.
     */
    public double getLongitude() {
        return longitude;
    }

    public Location setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public int getLocationType() {
        return locationType;
    }

    public Location setLocationType(int locationType) {
        this.locationType = locationType;
        return this;
    }

    public String getProvider() {
        return provider;
    }

    public Location setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public int getSatellites() {
        return satellites;
    }

    public Location setSatellites(int satellites) {
        this.satellites = satellites;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    public Location setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public int getTrustedLevel() {
        return trustedLevel;
    }

    public Location setTrustedLevel(int trustedLevel) {
        this.trustedLevel = trustedLevel;
        return this;
    }

    /**
     * A long, since a millisecond count passes the int limit of 2147483647 after about 24.8 days.
     */
    public long getTime() {
        return time;
    }

    public Location setTime(long time) {
        this.time = time;
        return this;
    }

    /**
     * The address fields from adCode to streetNum are independent strings; none is derived from
     * another, so each must be set on its own.
     */
    public String getAdCode() {
        return adCode;
    }

    public Location setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public Location setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city;
    }

    public Location setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Location setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public Location setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public Location setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public Location setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public Location setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /**
     * Like every setter here, it returns this so a chain can end on it; no setter checks its
     * input.
     */
    public Location setStreetNum(String streetNum) {
        this.streetNum = streetNum;
        return this;
    }
}
