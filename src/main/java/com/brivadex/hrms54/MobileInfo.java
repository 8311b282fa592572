/*
 * Plain data holder for device and session identifiers, nested inside AttendanceRequest.
 */
package com.brivadex.hrms54;

public class MobileInfo {
    public String CompanyID;
    public String IMEINo ;
    public String LanguageCode ;
    public String Token ;
    public String UICulture ;
}
