/*
 * Plain data holder carrying every field one attendance, sign-in or workflow request may need;
 * each field is public and starts null.
 */
package com.brivadex.hrms54;

/**
 * Several names differ only in case or underscores, such as EmpId, EmpID and strEmpID, or FlowId
 * and Flow_Id; each is its own field, so setting one leaves the others null.
 */
public class AttendanceRequest {
    public String CompanyName;
    public String Todate;
    public String Logout_Time;
    public String FlowId;
    public String DeviceName;
    public String strEmpName;
    public String GeoAddress;
    public String Key;
    public String OSName;
    public String strEmpID;
    public String GeoLocation;
    public String Longitude;
    public String AttendanceType;
    public String AppVersion;
    public String Fromdate;
    public String CompanyId;
    public String Latitude;
    public String IMEINo;
    public String Version;

    public String EmpId;
    public String SigninAction;

    public String categorycode;
    public String Level_Num;
    public String Form_Code;

    public String Raised_By;

    public String Raised_For;

    public String Flow_Id;
    public String Action;

    public String DOB;
    public String reason;
    public String Comments;

    public String PageNumber;

    public String Sign_In_Action;

    public String MailPIN;

    public String BirDate;
    public String Seq_Num;

    public String Password;
    public String EmpID;

    public String MobilePIN;

    public String Code;

    public String Adhoc_Seq_Num;

    public String Search_Text;

    public String ReImeiNo;

    public String ImeiNoEN;

    public String ImeiNo;

    /**
     * Nested objects stay null unless a caller assigns them.
     */
    public SignInModel sModel;

    public MobileInfo MobileInfo;
}
