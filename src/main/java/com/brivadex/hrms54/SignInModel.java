/*
 * Sign-in payload; Gson sends each field under its exact name.
 */
package com.brivadex.hrms54;

public class SignInModel {
    public String SigninAction, GeoLocation, GeoAddress, categorycode,reason;

}
