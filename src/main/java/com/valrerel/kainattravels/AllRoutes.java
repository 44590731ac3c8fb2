package com.valrerel.kainattravels;

/**
 * One city of the booking API's city lists: the name shown in a spinner and the code sent back
 * in later requests.
 */
public class AllRoutes {

    /**
     * Both stay null until their setters run; the spinner shows the name, and requests send the
     * code.
     */
    private String cityName, cityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
