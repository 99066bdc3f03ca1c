/*
 * Shows hospitals, with their departments and doctors, in one list that has two modes switched by
 * two buttons. The department button lists the hospitals for the stored user id. The insurance
 * button opens a form whose three spinners are filled from city, department and insurance fetches,
 * and its submit button lists the hospitals that match the chosen ids. Every fetch is a Volley
 * POST tagged with the fragment and answered on the main thread; all of them share one progress
 * dialog and one retry counter. Each fetch writes its parsed results into fields that the spinner
 * listeners and later requests read.
 */
package mkds.clicktofind;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mkds.clicktofind.webservices.ServerLinks;
import mkds.clicktofind.webservices.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request callbacks and the view listeners read and write the same fields. Volley delivers
 * replies on the main thread, so those accesses never overlap, but the values a field holds depend
 * on which reply arrived last.
 */
public class HospitalFragment extends Fragment {
    /**
     * Mode indicators: the click handlers always make one of these visible and the other gone,
     * with departmentView for department mode and insuranceView for insurance mode.
     */
    View insuranceView,departmentView;
    SharedPreferenceClass sharedPreferenceClass;
    ProgressDialog progressDialog;
    private RecyclerView departlist;
    RecyclerView recyclerView;
    /**
     * departId, insuranceId and cityId start empty and are sent as they are in the search
     * parameters until a fetch or a spinner selection fills them. The matching name fields are
     * stored but never sent.
     */
    String userId, name,hs_name, departmentname, departId = "",insurancename, insuranceId = "", cityName, cityId = "";
    /**
     * Each name array and its id array are filled side by side from the same reply, so index i of
     * a name array matches index i of its id array. The spinners show the name arrays, so a
     * spinner position is a valid index into both.
     */
    String[] Department, DepartmentId, Insurance, InsuranceId, CityName, CityId, UserId, UserName, HospitalName, UserMobile;
    /**
     * retryCount is shared by the requests in flight. Each tap starts it again at zero, so
     * failures with no message get up to three retries per tap.
     */
    int retryCount,j,k;
    /**
     * Parallel lists rebuilt on every hospital reply, with one entry per doctor. Entry i of each
     * list describes the same doctor row, so an adapter can read all of them by one position.
     */
    ArrayList<String> hospitalName, dept_image,hospitalId, doctorName, departmentId, hospitalContact, hospitalIcu, hospitalWard;
    /**
     * Adapter for the user's own hospital list built by getHospitaldetails.
     */
    OrderStatusAdapter orderStatusAdapter;
    /**
     * Adapter for search results built by getHospital; each reply from either method replaces
     * whatever adapter departlist held.
     */
    RecyclerViewCursorAdapter recyclerViewCursorAdapter;
    Context context;
    LinearLayout linearLayout, hospi,ins_linearLayout;
    MaterialSpinner spinner_department, spinner_dept, spinner_area,spinner_ins,spinner_hospital;
    CardView cardView;
    private Button bdept, bins, button_submit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.newhospitallayout, container, false);
        sharedPreferenceClass = new SharedPreferenceClass(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        departlist = (RecyclerView) view.findViewById(R.id.departlist);
        hospi=(LinearLayout) view.findViewById(R.id.hospi);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        departlist.setLayoutManager(mLayoutManager);
        spinner_dept = (MaterialSpinner) view.findViewById(R.id.spinner_dept);
        spinner_ins = (MaterialSpinner) view.findViewById(R.id.spinner_ins);
        spinner_area = (MaterialSpinner) view.findViewById(R.id.spinner_area);
        cardView = (CardView) view.findViewById(R.id.cardView);
        ins_linearLayout=(LinearLayout) view.findViewById(R.id.insurance_lay);
        bdept = (Button) view.findViewById(R.id.bdept);
        bins = (Button) view.findViewById(R.id.bins);
        button_submit = (Button) view.findViewById(R.id.button_submit);
        insuranceView=view.findViewById(R.id.view2);
        departmentView=view.findViewById(R.id.viewww);
        // Starts in department mode: the insurance form and its indicator are hidden, and the
        // result list is shown.
        ins_linearLayout.setVisibility(View.GONE);
        hospi.setVisibility(View.VISIBLE);
        insuranceView.setVisibility(View.GONE);
        // Departments are fetched at start, so spinner_dept and departId can be filled before the
        // form is first opened. This fetch and the hospital fetch below run at the same time and
        // share the dialog and retryCount.
        getDepartMent();

        bdept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches to department mode: the indicator and the result list are shown, and
                // the insurance form is hidden.
                departmentView.setVisibility(View.VISIBLE);
                insuranceView.setVisibility(View.GONE);
                hospi.setVisibility(View.VISIBLE);
                ins_linearLayout.setVisibility(View.GONE);
                retryCount = 0;
                // Reloads the user's list, which puts OrderStatusAdapter back on departlist in
                // place of any search results.
                getHospitaldetails();

            }
           });
        // Initial load of the user's hospital list; retryCount is still at its default of zero
        // here.
        getHospitaldetails();

        spinner_dept.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // position indexes the array last passed to setItems, which is Department, so it
                // lines up with DepartmentId. A later department reply replaces both arrays
                // together and resets departId to the first entry.
                departId = DepartmentId[position].toString();
                departmentname = Department[position].toString();
            }
        });

        // Closing the spinner without a choice keeps the previous departId and departmentname.
        spinner_dept.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {

            }
        });

        // Same pairing as the department spinner: position indexes CityName, which was set as the
        // items, and CityId is filled from the same reply.
        spinner_area.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                cityId = CityId[position].toString();
                cityName = CityName[position].toString();
            }
        });

        // Dismissing without a choice leaves cityId as the first city or the last one picked.
        spinner_area.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {

            }
        });
        // Same pairing for insurance: InsuranceId and Insurance come from the same reply, so the
        // position picks the same entry in both.
        spinner_ins.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                insuranceId = InsuranceId[position].toString();
                insurancename = Insurance[position].toString();

            }
        });

        // Dismissing keeps the earlier insuranceId.
        spinner_ins.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {

            }
        });

        // Each tap installs a fresh submit listener, which replaces the one from the previous tap
        // because a view holds only one click listener. Before the first tap, this code gives the
        // submit button no listener.
        bins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches to insurance mode: the result list is hidden and the form is shown.
                departmentView.setVisibility(View.GONE);
                insuranceView.setVisibility(View.VISIBLE);
                hospi.setVisibility(View.GONE);
                ins_linearLayout.setVisibility(View.VISIBLE);
                retryCount = 0;
                // The three lists are fetched again on every tap, so each reply resets its id to
                // the first entry and drops earlier spinner choices. They run together against one
                // retryCount. For example, if the city fetch fails twice and insurance once, the
                // count reaches 3, and the next failure with no message from any of them shows the
                // network toast.
                getDepartMent();
                getcity();
                getInsurance();
                      /* Opening hospital list by insurance*/
                button_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to the list view; the form keeps its last choices for the next
                        // time it is opened.
                        hospi.setVisibility(View.VISIBLE);
                        ins_linearLayout.setVisibility(View.GONE);
                        retryCount = 0;
                        // getHospital reads cityId, departId and insuranceId. Each holds the first
                        // entry of its list from a completed fetch, or the user's spinner choice,
                        // and stays empty until one of those.
                        getHospital();
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that would arrive after the screen is gone, with no activity to show them, are
        // dropped.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(this);
    }
    /**
     * Posts the chosen city, department and insurance ids and shows the reply in departlist
     * through RecyclerViewCursorAdapter.
     */
    private void getHospital() {
        // The dialog stays up across retries because each retry calls this method again and shows
        // it again. Only a reply, the last failed retry or an error message dismisses it.
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        // This string is attached only as a debug marker on the queued request; cancellation
        // relies on the tag set below.
        final String tag_json_req = "user_login";

        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.hospital_list,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing. A JSONException below therefore
                        // leaves no dialog and no toast, only a stack trace, and departlist keeps
                        // its previous adapter.
                        progressDialog.dismiss();

                        try {
                            Log.d("department response is ", response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            if (jArr != null) {
                                // Fresh lists on each reply, so rows never pile up across
                                // searches.
                                hospitalName = new ArrayList<>();
                                hospitalId = new ArrayList<>();
                                hospitalContact = new ArrayList<>();
                                hospitalIcu = new ArrayList<>();
                                hospitalWard = new ArrayList<>();
                                doctorName = new ArrayList<>();
                                departmentId = new ArrayList<>();
                                dept_image = new ArrayList<>();
                                // Flattens three levels: hospitals, their departments, then each
                                // department's doctors. Example: one hospital whose department A
                                // has two doctors and department B has one gives three rows. Each
                                // row repeats the hospital name, id and mobile, and A's image
                                // appears twice and B's once. A department with no doctors adds no
                                // row.
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jsonResponse = jArr.getJSONObject(i);
                                    JSONArray jArr1 = jsonResponse.getJSONArray("department");
                                    for (int j = 0; j < jArr1.length(); j++) {
                                        JSONObject jArr1object = jArr1.getJSONObject(j);
                                        System.out.print("____________"+jArr1object.getString("dept_img"));
                                        JSONArray jArr2 = jArr1object.getJSONArray("doctor");
                                        System.out.print(jArr2);
                                        for (int k = 0; k < jArr2.length(); k++) {
                                            JSONObject jArr1object1 = jArr2.getJSONObject(k);
                                            // Hospital and department fields are added inside the
                                            // doctor loop, so every list grows by exactly one per
                                            // doctor and the lists stay aligned.
                                            hospitalName.add(jsonResponse.getString("hospital_name"));
                                            hospitalId.add(jsonResponse.getString("id_hospital"));
                                            hospitalContact.add(jsonResponse.getString("hospital_mobile"));
                                            dept_image.add(jArr1object.getString("dept_img"));
                                            hospitalIcu.add(jArr1object1.getString("icuavail"));
                                            hospitalWard.add(jArr1object1.getString("wardavail"));
                                            doctorName.add(jArr1object1.getString("doctorname"));

                                        }
                                    }
                                }
                                // The adapter receives the lists themselves, and the next reply
                                // builds new lists rather than clearing these.
                                recyclerViewCursorAdapter = new RecyclerViewCursorAdapter(getActivity(), hospitalId, hospitalName, doctorName, departmentId, hospitalContact, hospitalIcu, hospitalWard, dept_image);
                                departlist.setAdapter(recyclerViewCursorAdapter);
                                Toast.makeText(getActivity(), "Success.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "Connection slow", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null message is treated as a passing failure and retried. A failure that
                // carries a message is shown as it is, without retrying.
                if (error.getMessage() == null) {
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        // The count is raised before the new request is made, so at most three
                        // retries follow a reset; once it reaches 3, the else branch ends the
                        // attempts.
                        retryCount++;
                        getHospital();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it writes the body, so the ids sent are those held
                // at send time. A spinner change made while a request waits in the queue can still
                // reach that request.
                params.put("id_city", cityId);
                params.put("id_dept", departId);
                params.put("id_insurance", insuranceId);
                // Every request here sends usertype 1.
                params.put("usertype", "1");
                Log.d("params are :", "" + params);
                return params;
            }
        };

        int socketTimeout = 30000;//30 seconds
        // Zero Volley-level retries with a 30-second timeout: the only retries are those the error
        // listener issues, and each timeout reaches it after 30 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0 , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        // Tagging with the fragment is what lets cancelAll in onDestroyView find and drop this
        // request.
        data.setTag(this);
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }
    /**
     * Fetches the hospitals for the user id held in shared preferences and shows them through
     * OrderStatusAdapter. It parses the same nested data, department and doctor structure as
     * getHospital.
     */
    private void getHospitaldetails() {
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        final String tag_json_req = "user_login";

        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.getHospital,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // As in getHospital, the dialog goes away before parsing, so a malformed
                        // reply leaves the old list on screen with no message.
                        progressDialog.dismiss();

                        try {
                            Log.d("department response is ", response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            if (jArr != null) {
                                HospitalName = new String[jArr.length()];
                               hospitalName = new ArrayList<>();
                                hospitalId = new ArrayList<>();
                                hospitalContact = new ArrayList<>();
                                hospitalIcu = new ArrayList<>();
                                hospitalWard = new ArrayList<>();
                                doctorName = new ArrayList<>();
                                departmentId = new ArrayList<>();
                                dept_image = new ArrayList<>();
                                // Same flattening as getHospital: one row per doctor, with the
                                // hospital and department fields repeated on each row.
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jsonResponse = jArr.getJSONObject(i);
                                    JSONArray jArr1 = jsonResponse.getJSONArray("department");
                                    for (int j = 0; j < jArr1.length(); j++) {
                                        JSONObject jArr1object = jArr1.getJSONObject(j);
                                        JSONArray jArr2 = jArr1object.getJSONArray("doctor");
                                        System.out.print(jArr2);
                                        for (int k = 0; k < jArr2.length(); k++) {
                                            JSONObject jArr1object1 = jArr2.getJSONObject(k);
                                            hospitalName.add(jsonResponse.getString("hospital_name"));
                                            hospitalId.add(jsonResponse.getString("id_hospital"));
                                            hospitalContact.add(jsonResponse.getString("hospital_mobile"));
                                            dept_image.add(jArr1object.getString("dept_img"));
                                            hospitalIcu.add(jArr1object1.getString("icuavail"));
                                            hospitalWard.add(jArr1object1.getString("wardavail"));
                                            doctorName.add(jArr1object1.getString("doctorname"));
                                        }
                                    }
                                }
                                // Putting this adapter on departlist is what returns the screen
                                // from search results when the department button is tapped.
                                orderStatusAdapter = new OrderStatusAdapter(getActivity(), hospitalId, hospitalName, doctorName, departmentId, hospitalContact, hospitalIcu, hospitalWard, dept_image);
                                departlist.setAdapter(orderStatusAdapter);
                                Toast.makeText(getActivity(), "Success.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "Connection slow", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same retry rule as getHospital, counted on the counter shared with any request
                // in flight.
                if (error.getMessage() == null) {
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        retryCount++;
                        getHospitaldetails();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user id is read from shared preferences under the key USERID when Volley
                // builds the body.
                params.put("userid", sharedPreferenceClass.getValue_string("USERID"));
                params.put("usertype", "1");
                Log.d("params are :", "" + params);
                return params;
            }
        };

        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0 , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        data.setTag(this);
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }
    /**
     * Fetches the city list into CityName and CityId and loads the names into spinner_area.
     */
    private void getcity() {
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        final String tag_json_req = "user_login";

        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.getcity,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            Log.d("login response is ", response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            if (jArr != null) {
                                // New arrays sized from this reply replace the earlier ones, and
                                // the spinner gets the same new name array, so positions and
                                // arrays always come from the same reply.
                                CityName = new String[jArr.length()];
                                CityId = new String[jArr.length()];

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jsonResponse = jArr.getJSONObject(i);
                                    CityName[i] = jsonResponse.getString("name");
                                    CityId[i] = jsonResponse.getString("id");

                                }
                                // Preselects the first city so that a submit without touching the
                                // spinner still sends an id that matches the first item shown.
                                // Index 0 is read, so the reply must hold at least one city.
                                cityId = CityId[0];
                                Toast.makeText(getActivity(), "Success.", Toast.LENGTH_LONG).show();
                                // Items are set only after both arrays are complete, so any
                                // selection event indexes arrays that are already filled.
                                spinner_area.setItems(CityName);
                            } else {
                                Toast.makeText(getActivity(), "Connection slow", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shares retryCount with the department and insurance fetches started by the same
                // tap.
                if (error.getMessage() == null) {
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        retryCount++;
                        getcity();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only usertype is sent; the city list does not depend on any choice made in the
                // form.
                params.put("usertype", "1");
                Log.d("params are :", "" + params);
                return params;
            }
        };

        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        data.setTag(this);
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }
    /**
     * Fetches departments into Department and DepartmentId and loads spinner_dept. It runs at
     * start and again on every insurance tap.
     */
    private void getDepartMent() {
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        final String tag_json_req = "user_login";

        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.department,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            Log.d("login response is ", response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            if (jArr != null) {
                                // Both arrays are replaced together, keeping the name at each
                                // index paired with its id.
                                Department = new String[jArr.length()];
                                DepartmentId = new String[jArr.length()];

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jsonResponse = jArr.getJSONObject(i);
                                    Department[i] = jsonResponse.getString("dept_name");
                                    DepartmentId[i] = jsonResponse.getString("id");

                                }
                                // Resets departId to the first department on every reply,
                                // replacing an earlier spinner choice. The reply must hold at
                                // least one department because index 0 is read.
                                departId = DepartmentId[0];
                                Toast.makeText(getActivity(), "Success.", Toast.LENGTH_LONG).show();
                                // The spinner shows the new names, so its positions now index the
                                // arrays just built.
                                spinner_dept.setItems(Department);
                            } else {
                                Toast.makeText(getActivity(), "Connection slow", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure here adds to the same counter as the hospital fetch started alongside
                // it at screen creation.
                if (error.getMessage() == null) {
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        retryCount++;
                        getDepartMent();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("usertype", "1");
                Log.d("params are :", "" + params);
                return params;
            }
        };

        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        data.setTag(this);
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }
    /**
     * Fetches the insurance list into Insurance and InsuranceId and loads spinner_ins; it runs on
     * each insurance tap.
     */
    private void getInsurance() {
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        final String tag_json_req = "user_login";

        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.insurance,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            Log.d("login response is ", response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            if (jArr != null) {
                                // Sized from this reply and filled in step, so the spinner
                                // position picks the matching id.
                                Insurance = new String[jArr.length()];
                                InsuranceId = new String[jArr.length()];

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jsonResponse = jArr.getJSONObject(i);
                                    Insurance[i] = jsonResponse.getString("name");
                                    InsuranceId[i] = jsonResponse.getString("id");

                                }
                                // Preselects the first insurance so that a submit sends an id even
                                // if the spinner was never opened. The reply must hold at least
                                // one entry, since index 0 is read.
                                insuranceId = InsuranceId[0];
                                Toast.makeText(getActivity(), "Success.", Toast.LENGTH_LONG).show();
                                spinner_ins.setItems(Insurance);
                            } else {
                                Toast.makeText(getActivity(), "Connection slow", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() == null) {
                    // Retried only while the shared count is below 3, so failures in the city or
                    // department fetch from the same tap leave fewer tries here.
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        retryCount++;
                        getInsurance();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // As with cities and departments, the list is requested with usertype alone.
                params.put("usertype", "1");
                Log.d("params are :", "" + params);
                return params;
            }
        };

        int socketTimeout = 30000;//30 seconds
        // Same policy as the other fetches: a 30-second timeout, with retries left to the error
        // listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        data.setTag(this);
        // Tagged like the other requests, so leaving the screen cancels it along with them.
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }
}
