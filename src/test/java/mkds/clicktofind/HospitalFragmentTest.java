/*
 * Drives HospitalFragment inside MainActivity against the local server. It covers the department
 * tab's list for the stored user, the insurance search, the two-step taps on a row's image, the
 * call permission check, and the handling of failures and of late or data-less replies. Most tests
 * open the screen, then wait for an adapter of the expected class and row count before acting on
 * rows found through AppTestBase. Colours are compared as ints parsed from the same strings
 * OrderStatusAdapter uses.
 */
package mkds.clicktofind;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import mkds.clicktofind.webservices.ServerLinks;
import webservice.WebServiceStub;

public class HospitalFragmentTest extends AppTestBase {

    private static final int GREEN = Color.parseColor("#4CAF50");
    private static final int RED = Color.parseColor("#ff0000");
    private static final int YELLOW = Color.parseColor("#FFFF00");

    MainActivity activity;
    RecyclerView list;

    private void open() {
        // Setting up MainActivity adds HospitalFragment, whose first load fills the department
        // tab.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.departlist);
    }

    private void waitForRows(Class<?> adapter, int count) throws InterruptedException {
        // The class is checked too, because OrderStatusAdapter and RecyclerViewCursorAdapter both
        // use this list, and a count alone could match the wrong one.
        waitFor(count + " rows", () -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getItemCount() == count);
    }

    /** Searches Neurology (the second department) in the default city with the second insurance. */
    private void search() throws InterruptedException {
        // bins opens the insurance search and hides the hospital list until results arrive.
        activity.findViewById(R.id.bins).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.insurance_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hospi).getVisibility());
        for (int id : new int[]{R.id.spinner_dept, R.id.spinner_area, R.id.spinner_ins}) {
            MaterialSpinner spinner = activity.findViewById(id);
            // Each spinner is filled by its own request, so all three must hold their two items
            // before any pick.
            waitFor("spinner items", () -> spinner.getItems() != null && spinner.getItems().size() == 2);
        }
        pickSecond(R.id.spinner_dept);
        pickSecond(R.id.spinner_ins);
        activity.findViewById(R.id.button_submit).performClick();
        // Neurology with the second insurance gives three rows in the server's data.
        waitForRows(RecyclerViewCursorAdapter.class, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hospi).getVisibility());
    }

    private void pickSecond(int spinnerId) {
        // The open list leaves out the item shown, so its first entry is the second item.
        MaterialSpinner spinner = activity.findViewById(spinnerId);
        spinner.getListView().performItemClick(null, 0, 0);
        assertEquals(1, spinner.getSelectedIndex());
    }

    @Test
    public void departmentTabListsTheStoredUsersHospitalsOneRowPerDoctor() throws Exception {
        open();
        // User 7 gets four rows, one per doctor.
        waitForRows(OrderStatusAdapter.class, 4);
        View first = row(list, 0);
        assertEquals("Lakeview Hospital", text(first, R.id.textView_hsname));
        assertEquals("9840000001", text(first, R.id.textView_hscontact));
        assertEquals("Riverside Clinic", text(row(list, 3), R.id.textView_hsname));
        ImageView image = first.findViewById(R.id.imagebaby);
        // Picasso loads the image off the main thread, so the drawable becomes a bitmap only after
        // some waiting.
        waitFor("department image", () -> image.getDrawable() instanceof BitmapDrawable);

        // Changing USERID and tapping the department tab again shows that each load sends the
        // current id.
        preferences.setValue_string("USERID", "8");
        activity.findViewById(R.id.bdept).performClick();
        waitForRows(OrderStatusAdapter.class, 2);
        assertEquals("Temple City Hospital", text(row(list, 0), R.id.textView_hsname));
    }

    @Test
    public void insuranceSearchShowsTheHospitalsThatMatchThePickedIds() throws Exception {
        open();
        search();
        assertEquals("Lakeview Hospital", text(row(list, 0), R.id.textView_hsname));
        assertEquals("Riverside Clinic", text(row(list, 1), R.id.textView_hsname));
        assertEquals("Riverside Clinic", text(row(list, 2), R.id.textView_hsname));
    }

    @Test
    public void rowImageColoursTheLabelsFirstThenShowsTheDoctor() throws Exception {
        open();
        waitForRows(OrderStatusAdapter.class, 4);
        checkImageTaps(row(list, 1), "Dr. Meena", RED, GREEN);
        // A holder that RecyclerView binds again for another row loses the old row's colours.
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(recycled, 0);
        assertEquals(Color.TRANSPARENT, background(recycled.itemView, R.id.textView_icu));
        assertEquals(Color.TRANSPARENT, background(recycled.itemView, R.id.textView_ward));
        // The search's adapter is checked the same way, including the yellow that an ICU value of
        // "0" gives.
        search();
        checkImageTaps(row(list, 0), "Dr. Meena", RED, GREEN);
        checkImageTaps(row(list, 1), "Dr. Ravi", GREEN, GREEN);
        checkImageTaps(row(list, 2), "Dr. Latha", YELLOW, RED);
    }

    private static int background(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    private void checkImageTaps(View row, String doctor, int icu, int ward) {
        // The first tap only colours the labels, and it swaps in the listener that the second tap
        // uses.
        row.findViewById(R.id.imagebaby).performClick();
        assertEquals(icu, background(row, R.id.textView_icu));
        assertEquals(ward, background(row, R.id.textView_ward));
        row.findViewById(R.id.imagebaby).performClick();
        // Each second tap builds a new dialog, so the latest one belongs to this row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(doctor, text(dialog.getWindow().getDecorView(), R.id.docname));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingTheContactCallsItOnlyWithThePermission() throws Exception {
        open();
        search();
        View contact = row(list, 0).findViewById(R.id.textView_hscontact);
        // Without CALL_PHONE granted, the tap starts nothing.
        contact.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the row's contact text after tel:.
        assertEquals("tel:9840000001", call.getDataString());
    }

    @Test
    public void aFailureWithNoMessageIsTriedFourTimesInAllThenReported() throws Exception {
        // This 404 fails without a message, so the first request plus three retries make four.
        AtomicInteger requests = answer("missing", 404, "not found");
        ServerLinks.getHospital = stub.url + "missing";
        open();
        waitFor("the network message", () -> ShadowToast.showedToast("Check your network connection."));
        assertEquals(4, requests.get());
    }

    @Test
    public void aFailureWithAMessageShowsItClosesTheProgressAndLeavesTheSearchUsable() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so each request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + closedPort + "/";
        ServerLinks.department = closed + "departmentlist";
        ServerLinks.getHospital = closed + "gethospital";
        ServerLinks.getcity = closed + "getcity";
        ServerLinks.insurance = closed + "insurancelist";
        open();
        waitFor("both errors' messages", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("java.net.ConnectException: Connection refused", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the fragment's progress, which the error handler has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no ids loaded, a search still goes out and finds nothing.
        activity.findViewById(R.id.bins).performClick();
        activity.findViewById(R.id.button_submit).performClick();
        // An adapter with zero rows shows that the search reply was handled.
        waitForRows(RecyclerViewCursorAdapter.class, 0);
    }

    @Test
    public void repliesThatArriveAfterTheScreenIsGoneAreDropped() throws Exception {
        // The latch holds the reply until the activity has been destroyed.
        CountDownLatch gone = new CountDownLatch(1);
        AtomicInteger replies = new AtomicInteger();
        stub.server.createContext("/late", exchange -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            WebServiceStub.send(exchange, 200, "application/json", "{\"data\": []}".getBytes(UTF_8));
            replies.incrementAndGet();
        });
        ServerLinks.getHospital = stub.url + "late";
        // The user leaves while the list is loading; a reply handled then would throw here.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        gone.countDown();
        // The count rises only after the bytes are sent, so the reply is then on its way to
        // Volley.
        waitFor("the reply", () -> replies.get() == 1);
        // The pause lets Volley's threads post the delivery, and idle runs it. The test passes if
        // that delivery throws nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReplyWithoutDataLeavesTheListAsItWas() throws Exception {
        open();
        waitForRows(OrderStatusAdapter.class, 4);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // The reply is valid JSON with no "data" key.
        AtomicInteger requests = answer("nodata", 200, "{\"error\": \"no data\"}");
        ServerLinks.getHospital = stub.url + "nodata";
        activity.findViewById(R.id.bdept).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both conditions are needed: the count shows the request arrived, and the closed progress
        // shows the reply was handled.
        waitFor("the reply", () -> requests.get() == 1 && !progress.isShowing());
        // The same adapter with its four rows shows the list was left untouched.
        assertSame(shown, list.getAdapter());
        assertEquals(4, shown.getItemCount());
    }
}
