/*
 * Holds one seat's number and its two flags as Strings, with a getter and setter for each; nothing
 * here parses or checks the values.
 */
package com.valrerel.kainattravels;

public class BusSeats {

    /**
     * The flags are Strings, so callers compare their text rather than a boolean.
     */
    private String seatNo, isAvailable, isLadies;

    public BusSeats(String seatNo, String isAvailable, String isLadies) {
        this.seatNo = seatNo;
        this.isAvailable = isAvailable;
        this.isLadies = isLadies;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getIsLadies() {
        return isLadies;
    }

    public void setIsLadies(String isLadies) {
        this.isLadies = isLadies;
    }
}
