/*
 * Gives each Robolectric test a fresh local HTTP server and rewrites the static ServerLinks URLs
 * to point at its paths, so every screen's requests reach it. The helpers drive the main looper
 * while Volley's replies arrive from other threads. They also find rows and text in views, and let
 * a test register extra paths with a fixed answer.
 */
package mkds.clicktofind;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mkds.clicktofind.webservices.ServerLinks;
import webservice.WebServiceStub;

/**
 * Starts the web service stand-in, points the app's endpoints at it, and stores the signed-in
 * user's id as the sign-in, which is not part of this program, would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    WebServiceStub stub;
    SharedPreferenceClass preferences;

    @Before
    public void startStub() throws Exception {
        stub = new WebServiceStub();
        // The ServerLinks fields are static, so a test's own changes last only until the next
        // test's setup writes them again.
        ServerLinks.department = stub.url + "departmentlist";
        ServerLinks.getcity = stub.url + "getcity";
        ServerLinks.insurance = stub.url + "insurancelist";
        ServerLinks.hospital_list = stub.url + "findhospital";
        ServerLinks.getHospital = stub.url + "gethospital";
        ServerLinks.findContactlist = stub.url + "findcontactlist";
        ServerLinks.updateProfile = stub.url + "updateprofile";
        preferences = new SharedPreferenceClass(RuntimeEnvironment.getApplication());
        // Requests read USERID when they are sent, so a test may change it later.
        preferences.setValue_string("USERID", "7");
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main thread until done holds, as replies arrive from other threads. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // There are at most 1000 checks, each after 10 ms of sleep and 20 ms of looper time, so a
        // wait gives up after roughly ten seconds of real time.
        for (int tries = 0; !done.getAsBoolean(); tries++) {
            if (tries == 1000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
            // Replies posted to the main thread run only when the looper is advanced here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // A holder exists only once the adapter is set and the list is laid out, so this waits for
        // it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the toolbar's up arrow. */
    static void pressUp(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar_Pr);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is the toolbar's ImageButton child, and every such child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Makes the stand-in answer path with this status and body; counts the requests. */
    AtomicInteger answer(String path, int status, String body) {
        AtomicInteger requests = new AtomicInteger();
        // The request is counted before the answer is sent, so every attempt, retries included,
        // adds one.
        stub.server.createContext("/" + path, exchange -> {
            requests.incrementAndGet();
            WebServiceStub.send(exchange, status, "text/plain", body.getBytes(UTF_8));
        });
        return requests;
    }
}
