/*
 * Robolectric tests of the profile screens against the stubbed web service. A @Before step seeds
 * the stored preferences with a signed-in user whose picture URL points at the stub's image. Each
 * test then opens ProfilenewActivity and checks its fields, opens the full-size picture, or edits
 * and saves through UserProfileActivity. The picture arrives asynchronously, so the tests poll
 * with waitFor rather than asserting at once. A last test calls the static decodeBase64 directly
 * on the stub's PNG.
 */
package mkds.clicktofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

public class ProfileTest extends AppTestBase {

    @Before
    public void signIn() {
        // These values must be stored before any activity is built, because the tests expect the
        // screens to show exactly these values once setup() returns.
        preferences.setValue_string("USERNAME", "Arun");
        preferences.setValue_string("USERCONT", "9000000007");
        preferences.setValue_string("USEREMAIL", "arun@example.com");
        // An empty date of birth is the case the first test expects to hide the date-of-birth row.
        preferences.setValue_string("DOB", "");
        preferences.setValue_string("GENDER", "Female");
        // stub.url ends in "/", so this resolves to profile.png in the stub's images folder, which
        // the stub serves as image/png.
        preferences.setValue_string("PROFILE", stub.url + "images/profile.png");
    }

    private ProfilenewActivity openProfile() {
        return Robolectric.buildActivity(ProfilenewActivity.class).setup().get();
    }

    /**
     * The picture counts as loaded only once the view's drawable is a BitmapDrawable, that is, a
     * decoded bitmap has been set on it.
     */
    private static void waitForPicture(ImageView view) throws InterruptedException {
        waitFor("the picture", () -> view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void profileShowsTheStoredValuesAndHidesAnEmptyDateOfBirth() throws Exception {
        ProfilenewActivity activity = openProfile();
        assertEquals("Arun", text(activity, R.id.txt_name));
        assertEquals("Arun", text(activity, R.id.tv_name));
        assertEquals("9000000007", text(activity, R.id.tv_mbl));
        assertEquals("arun@example.com", text(activity, R.id.tv_email));
        assertEquals("Female", text(activity, R.id.tv_gender));
        assertEquals(View.GONE, activity.findViewById(R.id.doblay).getVisibility());
        waitForPicture(activity.findViewById(R.id.img_profile));

        // Pressing Up on the profile screen must finish it, which isFinishing confirms.
        pressUp(activity);
        assertTrue(activity.isFinishing());

        // Changing the stored date and opening a fresh activity shows that the row's visibility is
        // decided from the stored value each time the screen opens.
        preferences.setValue_string("DOB", "1990-04-12");
        activity = openProfile();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doblay).getVisibility());
        assertEquals("1990-04-12", text(activity, R.id.tv_dob));
    }

    @Test
    public void tappingThePictureShowsItOnItsOwn() throws Exception {
        ProfilenewActivity activity = openProfile();
        activity.findViewById(R.id.img_profile).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfilePicActivity.class.getName(), opened.getComponent().getClassName());
        // Building the picture activity from the intent the profile started hands it whatever
        // extras the profile sent, which is how it finds the picture to load.
        ViewProfilePicActivity picture = Robolectric.buildActivity(ViewProfilePicActivity.class, opened).setup().get();
        waitForPicture(picture.findViewById(R.id.img_profile));
    }

    @Test
    public void anEditIsSavedThroughTheServiceAndShownWhenTheProfileOpensAgain() throws Exception {
        ProfilenewActivity profile = openProfile();
        profile.findViewById(R.id.edit).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        // The edit screen is likewise built from the profile's own intent, so it starts prefilled
        // with the stored name and mobile.
        UserProfileActivity edit = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();
        assertEquals("Arun", text(edit, R.id.tv_name));
        assertEquals("9000000007", text(edit, R.id.tv_mbl));

        ((EditText) edit.findViewById(R.id.tv_name)).setText("Arun Kumar");
        ((EditText) edit.findViewById(R.id.tv_dob)).setText("1990-04-12");
        edit.findViewById(R.id.save).performClick();
        // Finishing the edit screen is taken as the sign that the save round trip to the stub has
        // completed. Reopening the profile before that point could show the old values.
        waitFor("the save", edit::isFinishing);

        profile = openProfile();
        assertEquals("Arun Kumar", text(profile, R.id.txt_name));
        // Only the name and date were edited, so the email must come back unchanged.
        assertEquals("arun@example.com", text(profile, R.id.tv_email));
        assertEquals("1990-04-12", text(profile, R.id.tv_dob));
    }

    @Test
    public void decodeBase64GivesTheImageAndRejectsWhatIsNotBase64() throws Exception {
        // The path is relative to the working directory, and the file is the same 16 by 16 PNG
        // that the stub serves.
        byte[] png = Files.readAllBytes(Paths.get("stubs/webservice/images/profile.png"));
        Bitmap bitmap = ProfilenewActivity.decodeBase64(Base64.encodeToString(png, Base64.DEFAULT));
        assertEquals(16, bitmap.getWidth());
        assertEquals(16, bitmap.getHeight());
        try {
            ProfilenewActivity.decodeBase64("not*base64");
            // AssertionError is not an IllegalArgumentException, so it escapes the catch below and
            // fails the test if decoding did not throw.
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
        }
    }
}
