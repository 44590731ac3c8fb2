/*
 * Holds one ticket as plain strings, filled by a single constructor call and read through getters;
 * only the booking date, time and status can be changed afterwards. No value is parsed or checked.
 * Flags such as isbooked and numbers such as fare keep whatever text they came with, including
 * null.
 */
package com.valrerel.kainattravels;

/**
 * One ticket of the passenger's ticket list, with every value kept as the string the booking API
 * gives. bookingStatus is worked out by TicketsFragment from the three booking flags.
 */
public class Tickets {

    private String seatNo, id, isbooked, isIssuedOnline, isBookedOnline;
    private String fullName, cellNo, cnic, deptCityName, destCityName;
    private String fare, bookingDate, time, bookingStatus;

    /**
     * All fourteen arguments are strings in a fixed order, so passing two of them swapped still
     * compiles but fills the wrong fields; callers must follow this parameter order exactly.
     */
    public Tickets(String seatNo, String id, String isbooked, String isIssuedOnline, String isBookedOnline,
                   String fullName, String cellNo, String cnic, String deptCityName, String destCityName,
                   String fare, String bookingDate, String time, String bookingStatus) {
        this.seatNo = seatNo;
        this.id = id;
        this.isbooked = isbooked;
        this.isIssuedOnline = isIssuedOnline;
        this.isBookedOnline = isBookedOnline;
        this.fullName = fullName;
        this.cellNo = cellNo;
        this.cnic = cnic;
        this.deptCityName = deptCityName;
        this.destCityName = destCityName;
        this.fare = fare;
        this.bookingDate = bookingDate;
        this.time = time;
        this.bookingStatus = bookingStatus;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getId() {
        return id;
    }

    public String getIsbooked() {
        return isbooked;
    }

    public String getIsIssuedOnline() {
        return isIssuedOnline;
    }

    public String getIsBookedOnline() {
        return isBookedOnline;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCellNo() {
        return cellNo;
    }

    public String getCnic() {
        return cnic;
    }

    public String getDeptCityName() {
        return deptCityName;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public String getFare() {
        return fare;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    /**
     * bookingDate, time and bookingStatus are the only fields with setters, so their text can be
     * rewritten on an existing ticket while every other value stays as constructed.
     */
    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }
}
