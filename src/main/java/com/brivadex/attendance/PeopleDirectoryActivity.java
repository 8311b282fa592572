/*
 * Searches an employee directory on the company server as the user types, lists the matches and
 * opens PeopleDetailActivity for a chosen one. Text changes are debounced through a Handler: each
 * change cancels the pending searchRunnable, and text of three or more characters posts it again
 * for one second later. When it fires, it clears results and runs SearchTask, which hands
 * searchPeople to the main thread, and searchPeople posts the query with the MobileInfo header
 * built by initRequest. httpResponse unwraps the reply, turns an embedded XML document into JSON,
 * appends one map per person to results and calls bindAdapter, while errorListener reports
 * failures in a toast. results and adapter are shared by the search, the clear-icon handler and
 * the response listener.
 */
package com.brivadex.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivadex.adapter.DividerItemDecoration;
import com.brivadex.adapter.PeopleDirectoryAdapter;
import com.brivadex.hrms54.AppSession;
import com.brivadex.hrms54.AttendanceRequest;
import com.brivadex.hrms54.JsonRequestSender;
import com.brivadex.hrms54.LoadingOverlay;
import com.brivadex.hrms54.MobileInfo;
import com.brivadex.hrms54.R;
import com.brivadex.hrms54.StringResources;
import com.brivadex.xml.XmlConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleDirectoryActivity extends AppCompatActivity implements PeopleDirectoryAdapter.PeopleAdapterListener {
    private LoadingOverlay progressHelper;
    private MobileInfo requestHeader;

    private Toolbar toolbar;
    private TextView headerText;
    private ImageView backButton;
    /**
     * Sent as the request's PageNumber; the clear-icon handler resets it to 0 and nothing here
     * changes it otherwise.
     */
    private int pageNumber = 0;
    private RecyclerView recyclerView;
    private EditText searchInput;

    /**
     * One map per person keyed ID, Name, Mailid, Designation, Employee_Status, Reporting_To,
     * Location, Department, OU_Name and Work_Mobile_Number; the adapter built in bindAdapter works
     * on this same list.
     */
    ArrayList<HashMap<String, String>> results;
    PeopleDirectoryAdapter adapter;

    private AppSession session = new AppSession();

    /**
     * lastInputTime records when the last search-worthy text change happened, in milliseconds.
     */
    long debounceDelay = 1000;     //1sec
    long lastInputTime = 0;

    Handler handler = new Handler();

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: typing at 0, 200 and 400 ms leaves only the last post, which runs near 1400
            // ms; 1400 > 400 + 1000 - 500 holds, so the search runs.
            if (System.currentTimeMillis() > (lastInputTime + debounceDelay - 500)) {
                // parseResponse only appends, so the old matches are cleared here before a new
                // search.
                results.clear();
                new SearchTask().execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        try {
            progressHelper = new LoadingOverlay(this);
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
            searchInput = (EditText) findViewById(R.id.people_search);

            headerText.setText(StringResources.translate("People Directory"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            searchInput.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // index 2 is the right-hand compound drawable, which clears the search
                        if (event.getRawX() >= (searchInput.getRight() - searchInput.getCompoundDrawables()[2].getBounds().width())) {
                            // setText("") also fires the TextWatcher, whose onTextChanged cancels
                            // any pending search; afterTextChanged posts none because the text is
                            // empty. adapter is null until a search has succeeded.
                            searchInput.setText("");
                            results.clear();
                            pageNumber = 0;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                            // Returning true consumes the tap on the clear icon; other touches
                            // return false so the EditText handles them normally.
                            return true;
                        }
                    }
                    return false;
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change cancels the pending search, so only the last change inside the
                    // delay can start one.
                    handler.removeCallbacks(searchRunnable);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Under three characters nothing new is posted, and the earlier post was
                    // already cancelled, so deleting down to two characters stops the search too.
                    if (s.length() >= 3) {
                        lastInputTime = System.currentTimeMillis();
                        handler.postDelayed(searchRunnable, debounceDelay);
                    }
                }
            });
            // initRequest runs before any search can fire, since a search waits a second after
            // typing.
            results = new ArrayList<HashMap<String, String>>();
            initRequest();
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0));
        } catch (Exception e) {
        }
    }

    /**
     * Shows the overlay in onPreExecute and hides it in onPostExecute; the overlay is also shown
     * by searchPeople and hidden by the response listeners.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHelper.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // searchPeople reads searchInput, a view, so it is posted to the main thread and not
            // run in the background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchPeople();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressHelper.hide();
        }
    }

    /**
     * Request header from session values; language code and UI culture are fixed to ENG and en-CA.
     */
    private void initRequest() {
        try {
            requestHeader = new MobileInfo();
            requestHeader.CompanyID = AppSession.getCompanyId(this);
            requestHeader.IMEINo = AppSession.getImeiNo(this);
            requestHeader.Token = AppSession.getToken(this);
            requestHeader.LanguageCode = "ENG";
            requestHeader.UICulture = "en-CA";

        } catch (Exception e) {
        }
    }

    /**
     * Creates a new adapter on every search; the divider decoration is added only when the list
     * has none yet.
     */
    private void bindAdapter() {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new PeopleDirectoryAdapter(this, results, this);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0));
            }
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Counts non-overlapping matches: for "abab" and "ab", i is 0, then 2, then -1, giving 2.
     */
    public static int countOccurrences(String haystack, String needle) {
        int count = 0;
        // needle must be non-empty; with an empty needle indexOf keeps returning i and the loop
        // never ends.
        for (int i = haystack.indexOf(needle, 0); i != -1; i = haystack.indexOf(needle, i + needle.length())) {
            count++;
        }
        return count;
    }

    /**
     * Sends an empty employee ID and the typed text as the name, with the current pageNumber.
     */
    private void searchPeople() {
        try {
            progressHelper.show();
            AttendanceRequest attendanceRequest = new AttendanceRequest();
            attendanceRequest.MobileInfo = requestHeader;
            attendanceRequest.strEmpID = "";
            attendanceRequest.strEmpName = searchInput.getText().toString();
            attendanceRequest.PageNumber = String.valueOf(pageNumber);

            String strurl = AppSession.getCompanyUrl(this) + "/Master/PeopleDirectory.asmx/getSearchresult";
            Log.e("strurl", attendanceRequest.toString());
            // The reply goes to httpResponse and a failure to errorListener.
            JsonRequestSender.postJson(PeopleDirectoryActivity.this, strurl, attendanceRequest, httpResponse, errorListener);
        } catch (Exception e) {
            // No listener will run if building or posting the request throws, so the overlay is
            // hidden here.
            progressHelper.hide();
        }
    }

    /**
     * parseResponse does the work; results end up in results and on screen via bindAdapter.
     */
    private Response.Listener httpResponse = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            parseResponse((JSONObject) response);
        }
        public void parseResponse(JSONObject finalResponse) {
            Log.e("response", finalResponse.toString());

            try {
                JSONObject response = null;
                // The payload is a JSON string under "d" that is itself JSON, so it is parsed a
                // second time.
                String strResponse = new JSONObject(finalResponse.toString()).getString("d");

                response = new JSONObject(strResponse);
                final String isValid = response.getString("IsValid");
                if (isValid.equalsIgnoreCase("true")) {
                    final String message = response.getString("ValidationMessages");
                    // getString returns the text "null" for a JSON null, which marks a reply with
                    // no validation messages.
                    if (message.equals("null")) {
                        JSONArray data = response.getJSONArray("Data");
                        // The first Data element is XML text; escaped slashes are restored before
                        // it is parsed as XML.
                        String peopleResult = data.get(0).toString();
                        peopleResult = peopleResult.replace("\\/", "/");

                        XmlConverter.XmlParser parser = new XmlConverter.XmlParser(peopleResult);
                        String finalresponse = parser.convert().toJsonObject().getString("DocumentElement");

                        // XML-to-JSON conversion gives an object for a single Result element but
                        // an array for several, so counting the "Designation": key picks the
                        // shape. Quotes inside values are escaped, so values never match it.
                        int occurrences = countOccurrences(finalresponse,"\"Designation\":");

                        JSONObject fResponse = new JSONObject(finalresponse);
                        if(occurrences == 1)
                        {
                            final String peopleresult = fResponse.getString("Result");
                            JSONObject object = new JSONObject(peopleresult);

                            final String Id = object.getString("ID");
                            final String Name = object.getString("Name");
                            final String Mailid = object.getString("Mailid");
                            final String Designation = object.getString("Designation");
                            final String Employee_Status = object.getString("Employee_Status");
                            final String Reporting_To = object.getString("Reporting_To");
                            final String Location = object.getString("Location");
                            final String Department = object.getString("Department");
                            final String OU_Name = object.getString("OU_Name");
                            final String Work_Mobile_Number = object.getString("Work_Mobile_Number");

                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("ID", Id);
                            item.put("Name", Name);
                            item.put("Mailid", Mailid);
                            item.put("Designation", Designation);
                            item.put("Employee_Status", Employee_Status);
                            item.put("Reporting_To", Reporting_To);
                            item.put("Location", Location);
                            item.put("Department", Department);
                            item.put("OU_Name", OU_Name);
                            item.put("Work_Mobile_Number", Work_Mobile_Number);
                            results.add(item);
                        }
                        else {
                            // With two or more matches Result is an array, and each element gives
                            // one map in the same shape as the single case.
                            JSONArray finalResult = fResponse.getJSONArray("Result");

                            for (int index = 0; index < finalResult.length(); index++) {
                                JSONObject object = finalResult.getJSONObject(index);

                                final String Id = object.getString("ID");
                                final String Name = object.getString("Name");
                                final String Mailid = object.getString("Mailid");
                                final String Designation = object.getString("Designation");
                                final String Employee_Status = object.getString("Employee_Status");
                                final String Reporting_To = object.getString("Reporting_To");
                                final String Location = object.getString("Location");
                                final String Department = object.getString("Department");
                                final String OU_Name = object.getString("OU_Name");
                                final String Work_Mobile_Number = object.getString("Work_Mobile_Number");

                                HashMap<String, String> item = new HashMap<String, String>();
                                item.put("ID", Id);
                                item.put("Name", Name);
                                item.put("Mailid", Mailid);
                                item.put("Designation", Designation);
                                item.put("Employee_Status", Employee_Status);
                                item.put("Reporting_To", Reporting_To);
                                item.put("Location", Location);
                                item.put("Department", Department);
                                item.put("OU_Name", OU_Name);
                                item.put("Work_Mobile_Number", Work_Mobile_Number);
                                results.add(item);
                            }
                        }

                        // Builds a fresh adapter over results and only then hides the overlay.
                        bindAdapter();
                        progressHelper.hide();
                    } else {
                        // When messages are present, only the first is shown, in a long toast.
                        JSONArray validationMessages = response.getJSONArray("ValidationMessages");
                        String errMsg = validationMessages.getString(0);
                        progressHelper.hide();
                        Toast.makeText(PeopleDirectoryActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressHelper.hide();
                    JSONArray validationMessages = response.getJSONArray("ValidationMessages");
                    String errMsg = validationMessages.getString(0);
                    Toast.makeText(PeopleDirectoryActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressHelper.hide();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressHelper.hide();
            // Volley failures show the error's text in a long toast after hiding the overlay.
            Toast.makeText(PeopleDirectoryActivity.this, error.toString(), Toast.LENGTH_LONG).show();
        }


    };
    @Override
    public void onPeopleSelected(ArrayList<HashMap<String, String>> searchResult, Integer position) {
        try {
            HashMap<String, String> item;
            item = searchResult.get(position);
            Intent intent = new Intent(PeopleDirectoryActivity.this, PeopleDetailActivity.class);
            intent.putExtra("ID",item.get("ID"));
            intent.putExtra("Name",item.get("Name"));
            intent.putExtra("Mailid",item.get("Mailid"));
            intent.putExtra("Designation",item.get("Designation"));
            intent.putExtra("Employee_Status",item.get("Employee_Status"));
            intent.putExtra("Reporting_To",item.get("Reporting_To"));
            intent.putExtra("Location",item.get("Location"));
            intent.putExtra("Department",item.get("Department"));
            intent.putExtra("OU_Name",item.get("OU_Name"));
            intent.putExtra("Work_Mobile_Number",item.get("Work_Mobile_Number"));
            startActivity(intent);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
