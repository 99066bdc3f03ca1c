package mkds.clicktofind;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. The sign-in, which is not part of this program, writes the
 * user's values here (USERID, USERNAME, USERCONT, USEREMAIL, DOB, GENDER, PROFILE).
 */
public class SharedPreferenceClass {

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceClass(Context context) {
        sharedPreferences = context.getSharedPreferences("clicktofind", Context.MODE_PRIVATE);
    }

    /** Returns null when nothing is stored under key. */
    public String getValue_string(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setValue_string(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
