package mkds.clicktofind;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the stored PROFILE picture on its own, opened by tapping it on the profile screen.
 */
public class ViewProfilePicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_pic);
        String profile = new SharedPreferenceClass(getApplicationContext()).getValue_string("PROFILE");
        Picasso.with(this).load(profile).into((ImageView) findViewById(R.id.img_profile));
    }
}
