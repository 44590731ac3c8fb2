/*
 * The twelve-argument constructor fills only the departure fields. The seven passenger and seat
 * fields stay null until their setters are called. The no-argument constructor leaves all nineteen
 * fields null. Getters and setters read and write the fields with no checks or conversion, so
 * whatever text is stored travels unchanged into views, Intent extras and the reservation request.
 */
package com.valrerel.kainattravels;

import java.io.Serializable;

/**
 * Holds one bus departure (ids, names, times, fare) together with the passenger and seat details
 * added later in the booking flow. Every field is a String, so numeric values must be parsed by
 * callers. It is Serializable so the dialogs can keep it in their fragment arguments.
 */
public class BusTicket implements Serializable {

    private String busNo, busTime, busMappingId, busDate;
    /**
     * These four fields are not set by either constructor. ConfirmTicketDetailsDialog shows them,
     * and it sends seatNumbers and isLadies with the reservation.
     */
    private String totalSeats, seatNumbers, totalFare, isLadies;
    /**
     * Sent percent-encoded in the reservation query and as plain strings in its JSON body.
     */
    private String userName, userCnic, userMobile;
    /**
     * The adapter treats fareAmount as the price charged and amount as the price before discount.
     * A row where the two differ shows amount struck through.
     */
    private String deptCityName,destCityName,route,fareAmount, routeId, amount;
    private String deptCityId, destCityId;

    /**
     * The argument order differs from the order of the assignments; callers must pass values by
     * position exactly as listed here.
     */
    public BusTicket(String busMappingId, String busDate, String busTime, String busNo, String routeId, String route, String fareAmount, String deptCityName, String destCityName, String deptCityId, String destCityId, String amount) {
        this.busNo = busNo;
        this.busTime = busTime;
        this.busMappingId = busMappingId;
        this.busDate = busDate;
        this.routeId = routeId;
        this.route = route;
        this.fareAmount = fareAmount;
        this.deptCityName = deptCityName;
        this.destCityName = destCityName;
        this.deptCityId = deptCityId;
        this.destCityId = destCityId;
        this.amount = amount;
    }

    /**
     * Leaves every field null, so each value must be set through its setter before the ticket is
     * displayed.
     */
    public BusTicket() {
    }

    /**
     * Both dialogs call toLowerCase on this value without a null check, so a ticket shown in
     * either one needs it set.
     */
    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getBusTime() {
        return busTime;
    }

    public void setBusTime(String busTime) {
        this.busTime = busTime;
    }

    public String getBusMappingId() {
        return busMappingId;
    }

    public void setBusMappingId(String busMappingId) {
        this.busMappingId = busMappingId;
    }

    public String getBusDate() {
        return busDate;
    }

    public void setBusDate(String busDate) {
        this.busDate = busDate;
    }

    public String getDestCityId() {
        return destCityId;
    }

    public void setDestCityId(String destCityId) {
        this.destCityId = destCityId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCnic() {
        return userCnic;
    }

    public void setUserCnic(String userCnic) {
        this.userCnic = userCnic;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getTotalSeats() {
        return totalSeats;
    }

    public void setTotalSeats(String totalSeats) {
        this.totalSeats = totalSeats;
    }

    public String getSeatNumbers() {
        return seatNumbers;
    }

    public void setSeatNumbers(String seatNumbers) {
        this.seatNumbers = seatNumbers;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getIsLadies() {
        return isLadies;
    }

    public void setIsLadies(String isLadies) {
        this.isLadies = isLadies;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
