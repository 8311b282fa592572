/*
 * Stores user id, password, company code and server URL in static fields. Every instance therefore
 * shares one set of values, and a setter called on any instance changes what all the others read.
 */
package com.brivadex.hrms54;

public class SessionData {
    /**
     * These statics are package-private, so other classes in this package can read and write them
     * directly without the accessors.
     */
    static String userId;
    static String password;
    static String companyCode;
    static String serverUrl;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
