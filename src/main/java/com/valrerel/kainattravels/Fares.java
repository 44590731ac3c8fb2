/*
 * Plain data holder for one fare row, filled by FareFragment from the fares response and then
 * mutated during merging. fareAmount keeps the raw fare string, while the two column fields hold
 * display text such as "1200 PKR" or "N/A". routeId decides which column gets the fare, and
 * busName records the bus type chosen from it.
 */
package com.valrerel.kainattravels;

public class Fares {
    private String deptCityId;
    private String destCityId;
    private String deptCityName;
    private String destCityName;
    /**
     * Raw fare from the server, without the " PKR" suffix.
     */
    private String fareAmount;
    private String busName;
    /**
     * Display text for the first fare column; "N/A" marks that no fare has been found yet or at
     * all.
     */
    private String daewooFare;
    /**
     * Display text for the second fare column, using the same "N/A" convention.
     */
    private String youtongFare;
    /**
     * Kept as a string and compared with "1" to "4" as text by FareFragment.
     */
    private String routeId;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getFareAmount() {
        return fareAmount;
    }

    public void setFareAmount(String fareAmount) {
        this.fareAmount = fareAmount;
    }

    public String getDeptCityName() {
        return deptCityName;
    }

    public void setDeptCityName(String deptCityName) {
        this.deptCityName = deptCityName;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public void setDestCityName(String destCityName) {
        this.destCityName = destCityName;
    }

    public String getDeptCityId() {
        return deptCityId;
    }

    public void setDeptCityId(String deptCityId) {
        this.deptCityId = deptCityId;
    }

    public String getDestCityId() {
        return destCityId;
    }

    public void setDestCityId(String destCityId) {
        this.destCityId = destCityId;
    }

    public String getDaewooFare() {
        return daewooFare;
    }

    public void setDaewooFare(String daewooFare) {
        this.daewooFare = daewooFare;
    }

    public String getYoutongFare() {
        return youtongFare;
    }

    public void setYoutongFare(String youtongFare) {
        this.youtongFare = youtongFare;
    }
}
