/*
 * Reads the signed-in user's saved details from SharedPreferenceClass once, in onCreate, and
 * copies them into the profile screen's fields and header. It loads the stored profile picture
 * address into the avatar with Picasso. The date-of-birth row is hidden when the stored value is
 * empty. Taps lead elsewhere: the avatar opens ViewProfilePicActivity, the edit icon opens
 * UserProfileActivity, and the toolbar's up arrow acts as back. Nothing re-reads the preferences
 * after onCreate, so changes saved on other screens appear only when this activity is created
 * again.
 */
package mkds.clicktofind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ProfilenewActivity extends AppCompatActivity {
    Bitmap btmap;
    TextView txt_name;
    EditText tv_name,tv_mbl,tv_email;
    EditText et_dob,et_gender;
    SharedPreferenceClass sharedPreferenceClass;
    ImageView profile_pic, edit;
    LinearLayout genderlay, doblay;
    RadioButton male,female;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sd_profile);
        // Created before the reads below; every value shown on this screen comes from this helper.
        sharedPreferenceClass = new SharedPreferenceClass(getApplicationContext());
        tv_name = (EditText) findViewById(R.id.tv_name);
        txt_name = (TextView) findViewById(R.id.txt_name);
        tv_mbl = (EditText) findViewById(R.id.tv_mbl);
        tv_email = (EditText) findViewById(R.id.tv_email);
        et_dob= (EditText) findViewById(R.id.tv_dob);
        et_gender= (EditText) findViewById(R.id.tv_gender);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        profile_pic = (ImageView) findViewById(R.id.img_profile);
        genderlay = (LinearLayout) findViewById(R.id.genderlay);
        doblay = (LinearLayout) findViewById(R.id.doblay);
        edit = (ImageView) findViewById(R.id.edit);
        // These keys must match the ones the writing screens used; for a key with no saved value,
        // the field shows whatever getValue_string returns for it.
        String Value_name = sharedPreferenceClass.getValue_string("USERNAME");
        String Value_mbl = sharedPreferenceClass.getValue_string("USERCONT");
        String Value_email = sharedPreferenceClass.getValue_string("USEREMAIL");
        String dob = sharedPreferenceClass.getValue_string("DOB");
        String gender = sharedPreferenceClass.getValue_string("GENDER");
        String profile =  sharedPreferenceClass.getValue_string("PROFILE");
        String userid = sharedPreferenceClass.getValue_string("USERID");
        // The name appears twice, in the header TextView and in the name field.
        txt_name.setText(Value_name);
        tv_name.setText(Value_name);
        tv_mbl.setText(Value_mbl);
        tv_email.setText(Value_email);
        et_dob.setText(dob);
        et_gender.setText(gender);


        // The picture is scaled to exactly 100 by 100 pixels; with no crop option set, a
        // non-square picture is stretched.
        Picasso.with(context).load(profile).resize(100, 100).into(profile_pic);


        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfilenewActivity.this, ViewProfilePicActivity.class));
            }
        });

        // Written as "".equals(dob), so a null dob does not throw, but null counts as present and
        // leaves the row visible. The gender row has no such check and stays as laid out.
        if ("".equals(dob)){
            doblay.setVisibility(View.GONE);

        }else {
            doblay.setVisibility(View.VISIBLE);}


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_Pr);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes the toolbar the action bar, so this call returns
        // it; the arrow's clicks go to the listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the previous screen on the stack rather than to a declared parent
                // activity.
                onBackPressed();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfilenewActivity.this,UserProfileActivity.class));
            }
        });
    }
    /**
     * Malformed Base64 throws IllegalArgumentException, and bytes that are not a decodable image
     * give a null Bitmap.
     */
    public static Bitmap decodeBase64(String input)
    {
        // DEFAULT decodes the standard Base64 alphabet; line breaks in the input are ignored.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
