/*
 * Lets the user change the profile values kept in SharedPreferenceClass. onCreate fills four
 * fields from the stored values, and the save button calls updateProfile. updateProfile posts the
 * field text with the stored USERID to ServerLinks.updateProfile through the one shared Volley
 * queue. If the failure carries no message, the same path runs again a limited number of times
 * before a network message is shown.
 */
package mkds.clicktofind;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import mkds.clicktofind.webservices.ServerLinks;
import mkds.clicktofind.webservices.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the stored name, mobile, email and date of birth. Save posts them with the user id, and a
 * reply holding "data" stores them under the keys the profile screen reads and closes the screen.
 */
public class UserProfileActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    SharedPreferenceClass sharedPreferenceClass;
    EditText tv_name, tv_mbl, tv_email, et_dob;
    /**
     * Counts the retries after failures that carry no message. It is only ever increased, so at
     * most three extra requests are sent over this screen's life.
     */
    int retryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_Pr);
        setSupportActionBar(toolbar);
        // The up arrow acts like the back button, so it leaves this screen without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sharedPreferenceClass = new SharedPreferenceClass(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_mbl = (EditText) findViewById(R.id.tv_mbl);
        tv_email = (EditText) findViewById(R.id.tv_email);
        et_dob = (EditText) findViewById(R.id.tv_dob);
        // A key that was never stored gives null, which leaves the field empty.
        tv_name.setText(sharedPreferenceClass.getValue_string("USERNAME"));
        tv_mbl.setText(sharedPreferenceClass.getValue_string("USERCONT"));
        tv_email.setText(sharedPreferenceClass.getValue_string("USEREMAIL"));
        et_dob.setText(sharedPreferenceClass.getValue_string("DOB"));
        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });
    }

    private void updateProfile() {
        progressDialog.show();
        progressDialog.setMessage("Loading...");
        final String tag_json_req = "user_login";
        // The field text is read once here, and both getParams and the success handler use these
        // copies, so edits made later do not change a request in flight.
        final String name = tv_name.getText().toString();
        final String mobile = tv_mbl.getText().toString();
        final String email = tv_email.getText().toString();
        final String dob = et_dob.getText().toString();

        StringRequest data = new StringRequest(Request.Method.POST, ServerLinks.updateProfile,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            Log.d("profile response is ", response);

                            // A reply without "data" only dismisses the progress: nothing is
                            // stored and the screen stays open. A reply that is not JSON ends the
                            // same way in the catch below.
                            if (new JSONObject(response).has("data")) {
                                sharedPreferenceClass.setValue_string("USERNAME", name);
                                sharedPreferenceClass.setValue_string("USERCONT", mobile);
                                sharedPreferenceClass.setValue_string("USEREMAIL", email);
                                sharedPreferenceClass.setValue_string("DOB", dob);
                                Toast.makeText(UserProfileActivity.this, "Success.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors without a message are retried. Each retry runs updateProfile again,
                // which re-reads the fields and shows the progress dialog again.
                if (error.getMessage() == null) {
                    if (retryCount < 3) {
                        Log.e("Retry due to error ", "for time : " + retryCount);
                        retryCount++;
                        updateProfile();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(UserProfileActivity.this, "Check your network connection.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A message, such as the text of a refused connection, is shown as it is, and
                    // nothing is retried.
                    progressDialog.dismiss();
                    Toast.makeText(UserProfileActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the form body, so USERID is read at
                // sending time.
                params.put("userid", sharedPreferenceClass.getValue_string("USERID"));
                params.put("name", name);
                params.put("mobile", mobile);
                params.put("email", email);
                params.put("dob", dob);
                Log.d("params are :", "" + params);
                return params;
            }
        };

        // Volley itself makes zero retries, so each attempt waits up to 30000 ms and every retry
        // comes from the error listener.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        data.setRetryPolicy(policy);
        // Every screen shares this one queue, which delivers the reply on the main thread, so the
        // listeners may touch views.
        VolleySingleton.getInstance().getRequestQueue().add(data).addMarker(tag_json_req);
    }
}
