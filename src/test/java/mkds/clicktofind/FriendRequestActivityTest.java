/*
 * Checks the contacts screen reached from the main menu. The checkbox shows and hides the list,
 * the stored user's contacts fill it once the reply arrives, and up closes the screen. A reply
 * whose entries lack a mobile leaves no adapter.
 */
package mkds.clicktofind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import mkds.clicktofind.webservices.ServerLinks;

public class FriendRequestActivityTest extends AppTestBase {

    private FriendRequestActivity openFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_contacts);
        // The screen is built from the intent that MainActivity started, so the menu wiring is
        // tested too.
        return Robolectric.buildActivity(FriendRequestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void checkingTheBoxListsTheStoredUsersContactsAndUncheckingHidesThem() throws Exception {
        FriendRequestActivity activity = openFromMenu();
        View list = activity.findViewById(R.id.flay);
        RecyclerView contacts = activity.findViewById(R.id.departlist);
        assertEquals(View.GONE, list.getVisibility());

        ((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The adapter is set only when the reply arrives.
        waitFor("the contacts", () -> contacts.getAdapter() != null);
        assertEquals(2, contacts.getAdapter().getItemCount());
        assertEquals("Bala", text(row(contacts, 0), R.id.id));
        assertEquals("9000000011", text(row(contacts, 0), R.id.content));
        assertEquals("Chitra", text(row(contacts, 1), R.id.id));

        ((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(false);
        assertEquals(View.GONE, list.getVisibility());
        pressUp(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void entriesWithoutAMobileShowNoList() throws Exception {
        // The city list's entries carry no mobile, so they serve as a contacts reply without one.
        ServerLinks.findContactlist = ServerLinks.getcity;
        FriendRequestActivity activity = openFromMenu();
        ((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
        // There is no adapter to wait for here, so the closing progress dialog marks the reply as
        // handled.
        waitFor("the reply", () -> !activity.progressDialog.isShowing());
        assertNull(((RecyclerView) activity.findViewById(R.id.departlist)).getAdapter());
    }
}
