/*
 * Callback that receives a request's response string; callers treat null as failure.
 */
package com.valrerel.kainattravels;

public interface IVolley {
    void onResponse(String result);
}
