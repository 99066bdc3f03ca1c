/*
 * Robolectric test that builds MainActivity through its whole lifecycle, checks that the
 * department list view is present, then clicks two options-menu items in turn and checks the
 * activity each one starts. It reads the started intents from the activity's shadow.
 */
package mkds.clicktofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnHospitalsAndItsMenuOpensProfileAndContacts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.departlist));

        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity takes the intent off the shadow's queue of started intents, so
        // the second check below sees only the intent that the contacts item started.
        shadow.clickMenuItem(R.id.menu_profile);
        assertEquals(ProfilenewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menu_contacts);
        assertEquals(FriendRequestActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
