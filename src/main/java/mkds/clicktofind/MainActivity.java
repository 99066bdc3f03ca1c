/*
 * Starts the app. On a fresh start it puts HospitalFragment into the container and makes the
 * toolbar the action bar. Its two menu entries launch the profile and contacts screens.
 */
package mkds.clicktofind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: hosts HospitalFragment, and its menu opens the profile and contacts screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The options menu appears in this toolbar because the toolbar is made the action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_Pr));
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HospitalFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_profile) {
            startActivity(new Intent(this, ProfilenewActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.menu_contacts) {
            startActivity(new Intent(this, FriendRequestActivity.class));
            return true;
        }
        // Items other than these two are left to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
