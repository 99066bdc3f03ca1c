/*
 * Screen that, once its checkbox is ticked, posts the stored user id to a contact-list endpoint
 * and lists the returned names and mobile numbers. Ticking the box shows the list panel, resets
 * the retry counter and calls getMobile, while unticking only hides the panel. getMobile sends a
 * Volley POST. Its success listener parses the JSON into two parallel lists and installs a fresh
 * FriendAdapter. Its error listener re-sends the request itself when the error carries no message.
 * The progress dialog is closed on success, on an error with a message, or when retries run out.
 */
package mkds.clicktofind;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mkds.clicktofind.webservices.ServerLinks;
import mkds.clicktofind.webservices.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    SharedPreferenceClass sharedPreferenceClass;
    /**
     * Counts re-sends for the current load. getMobile never resets it, so the checkbox handler
     * must set it to zero before each fresh load.
     */
    int retryCount;
    ArrayList<String> mobile;
    ArrayList<String> name;
    FriendAdapter friendAdapter;
    String userId;
    private RecyclerView contactList;
    LinearLayout linearlayout;
    private CheckBox checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_Pr);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     onBackPressed();
                                                 }
                                             }

        );
        sharedPreferenceClass = new SharedPreferenceClass(this);
        progressDialog = new ProgressDialog(this);
        linearlayout=(LinearLayout)findViewById(R.id.flay);
        contactList = (RecyclerView) findViewById(R.id.departlist);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        contactList.setLayoutManager(mLayoutManager);
        // The panel starts hidden and the box unticked, so nothing is fetched until the user ticks
        // it.
        linearlayout.setVisibility(View.GONE);
        checkBox=(CheckBox)findViewById(R.id.checkBox1);
        checkBox.setChecked(false);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    linearlayout.setVisibility(View.VISIBLE);
                    retryCount = 0;
                    getMobile();

                }
                else
                {
                    // Hiding the panel does not cancel a request already queued, and its response
                    // still installs a new adapter behind the hidden panel.
                    linearlayout.setVisibility(View.GONE);
                }
            }
        });


    }


    private void getMobile() {

        progressDialog.show();

        progressDialog.setMessage("Loading...");
        String tag_json_req = "user_login";
        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.findContactlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before parsing. A malformed response therefore leaves no
                // dialog, only a logged stack trace, and the list on screen stays unchanged.
                progressDialog.dismiss();
                try {

                    Log.d("login response is ", response);

                    JSONObject main_object = new JSONObject(response);
                    JSONArray jArr = main_object.getJSONArray("data");

                    if (jArr != null) {
                        // New lists on every success replace any earlier result rather than adding
                        // to it. Each array element must carry both a mobile and a name string, or
                        // getString throws and no adapter is set.
                        mobile = new ArrayList<String>();
                        name = new ArrayList<String>();


                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jsonResponse = jArr.getJSONObject(i);


                            mobile.add(jsonResponse.getString("mobile"));
                            name.add(jsonResponse.getString("name"));



                        }

                        // A new adapter is attached rather than notifying the old one, because the
                        // old adapter still holds the replaced lists.
                        friendAdapter = new FriendAdapter(FriendRequestActivity.this, mobile, name);
                        contactList.setAdapter(friendAdapter);
                        Toast.makeText(FriendRequestActivity.this, "Success.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FriendRequestActivity.this, "Connection slow", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors without a message are retried. An error that has a message is shown
                // to the user at once and is not retried.
                if (error.getMessage() == null) {
                    // Retry up to three times before giving up
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        retryCount++;
                        // retryCount starts at 0, and errors at counts 0, 1 and 2 each re-send. At
                        // most four requests go out before the network toast appears.
                        getMobile();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(FriendRequestActivity.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(FriendRequestActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The user id is read through sharedPreferenceClass under key USERID, and usertype
                // is always sent as the fixed string 1.
                params.put("userid", sharedPreferenceClass.getValue_string("USERID"));
                params.put("usertype", "1");

                Log.d("params are :", "" + params);
                return params;
            }
        };
        int socketTimeout = 30000; // 30 seconds
        // With zero retries in Volley's own policy, each attempt waits up to 30 seconds and fails
        // once. All retrying is left to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        // Adding request to request queue
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }

}
