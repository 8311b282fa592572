/*
 * Shows one employee's profile from values passed as intent extras and lets the user phone or
 * email that person. onCreate copies the extras into static fields, binds the views through
 * bindViews, fills the text views and loads a rounded photo whose URL is built from session values
 * and the employee ID. The call and mail buttons read those same static fields, so makeCall and
 * sendEmail rely on onCreate having run first. On newer platforms the call permission goes through
 * a runtime request with code 101, and a granted result re-enters makeCall.
 */
package com.brivadex.attendance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivadex.hrms54.AppSession;
import com.brivadex.hrms54.LoadingOverlay;
import com.brivadex.hrms54.R;
import com.brivadex.hrms54.RoundedTransform;
import com.brivadex.hrms54.StringResources;

public class PeopleDetailActivity extends AppCompatActivity {
    private LoadingOverlay progressHelper;

    private Toolbar toolbar;
    private TextView headerText;
    private ImageView backButton;

    private ImageView profileImage;
    private TextView profileName;
    private TextView profileDesc;
    private TextView profileId;
    private TextView profileLocation;
    private TextView profileDepartment;
    private TextView profileReport;
    private TextView profileOu;

    private ImageButton callButton;
    private ImageButton mailButton;
    private ImageButton favButton;

    /**
     * Profile values are static, so every instance shares them and they hold whichever profile was
     * opened most recently; the static sendEmail reads mailId from here.
     */
    private static String ouName;
    private static String reportingTo;
    private static String department;
    private static String designation;
    private static String location;
    private static String employeeStatus;
    private static String employeeId;
    private static String workMobileNumber;
    private static String mailId;
    private static String employeeName;

    private AppSession session = new AppSession();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_detail);

        try {
            progressHelper = new LoadingOverlay(this);
            Bundle bundle = getIntent().getExtras();
            // These keys must match the extras put by PeopleDirectoryActivity.onPeopleSelected;
            // with no extras the static fields keep whatever an earlier profile set, or null.
            if (bundle != null) {
                employeeId = bundle.getString("ID");
                employeeName = bundle.getString("Name");
                mailId = bundle.getString("Mailid");
                designation = bundle.getString("Designation");
                employeeStatus = bundle.getString("Employee_Status");
                reportingTo = bundle.getString("Reporting_To");
                location = bundle.getString("Location");
                department = bundle.getString("Department");
                ouName = bundle.getString("OU_Name");
                workMobileNumber = bundle.getString("Work_Mobile_Number");
            }
            // setStatusBarColor exists only from Lollipop on, so older versions get only the
            // window flag changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            toolbar = (Toolbar) findViewById(R.id.formsbar);
            headerText = (TextView) toolbar.findViewById(R.id.forms_header);
            backButton = (ImageView) toolbar.findViewById(R.id.forms_back);
            // bindViews must run before the setText calls and listener setup below, which
            // dereference the fields it fills.
            bindViews();
            headerText.setText(StringResources.translate("Employee Profile"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // For example, company ID 7 and employee ID E12 give the company URL followed by
            // /mypage/7/E12.png.
            String imgUrl = AppSession.getCompanyUrl(this)+"/mypage/" + AppSession.getCompanyId(this) + "/" + employeeId+".png";
            loadProfileImage(imgUrl);
            profileName.setText(employeeName);
            profileDesc.setText(designation);
            profileLocation.setText(location);
            profileDepartment.setText(department);
            profileReport.setText(reportingTo);
            profileOu.setText(ouName);
            profileId.setText(employeeId);
            // Each click handler swallows its own exceptions, so a failing call or mail intent
            // leaves the screen as it is.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        makeCall();
                    } catch (Exception e) {
                    }
                }
            });
            mailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sendEmail(PeopleDetailActivity.this);
                    } catch (Exception e) {
                    }
                }
            });
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Equal ConstantState objects mean both drawables came from the same
                        // resource, which tells whether the button currently shows the
                        // ic_action_dis_star image.
                        Drawable.ConstantState state1 = favButton.getDrawable().getConstantState();
                        Drawable.ConstantState state2 = getResources().getDrawable(R.drawable.ic_action_dis_star).getConstantState();
                        state1.equals(state2);
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Addresses an ACTION_SEND intent to the trimmed static mailId, with an empty subject. The
     * message/rfc822 type makes the chooser offer mail apps. The body is an empty string when the
     * app's own package info is found and null otherwise.
     */
    public static void sendEmail(Context context) {
        String finalResult = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            String appVersion = info.versionName;
            finalResult = "";

        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailId.trim()});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, finalResult);
        // A chooser titled "Choose Email" is shown on every send instead of going straight to a
        // default app.
        context.startActivity(Intent.createChooser(intent, "Choose Email"));
    }

    public void makeCall() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without CALL_PHONE the method requests it with code 101 and returns; once
                // granted, onRequestPermissionsResult calls makeCall again and this check passes.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                    return;
                }
                // ACTION_CALL places the call straight away, which is why the permission is
                // needed; a number 5551234 becomes the URI tel:5551234.
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + workMobileNumber));
                startActivity(call);
            } else {
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + workMobileNumber));
                startActivity(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 101 is handled; an empty grantResults, as when the request is
        // dismissed, leaves the call unmade.
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
                return;
            }
        }
    }

    /**
     * Looks up every profile view by ID; any exception is swallowed, leaving the remaining fields
     * null.
     */
    public void bindViews() {
        try {
            profileImage = (ImageView) findViewById(R.id.img_profile);
            profileName = (TextView) findViewById(R.id.profile_name);
            profileDesc = (TextView) findViewById(R.id.profile_desc);
            profileId = (TextView) findViewById(R.id.profile_id);
            profileLocation = (TextView) findViewById(R.id.profile_loc);
            profileDepartment = (TextView) findViewById(R.id.profile_depart);
            profileOu = (TextView) findViewById(R.id.profile_ou);
            profileReport = (TextView) findViewById(R.id.profile_report);
            callButton = (ImageButton) findViewById(R.id.profile_call);
            mailButton = (ImageButton) findViewById(R.id.profile_mail);
            favButton = (ImageButton) findViewById(R.id.profile_fav);
        } catch (Exception e) {
        }
    }

    /**
     * Glide shows the placeholder icon while loading and first shows a half-resolution thumbnail.
     * It applies RoundedTransform, and DiskCacheStrategy.ALL caches both the source and the
     * transformed image, so reopening the same profile can be served from disk.
     */
    private void loadProfileImage(String url) {
        Glide.with(PeopleDetailActivity.this).load(url)
                .crossFade()
                .thumbnail(0.5f)
                .bitmapTransform(new RoundedTransform(PeopleDetailActivity.this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon)
                .into(profileImage);
    }
}
