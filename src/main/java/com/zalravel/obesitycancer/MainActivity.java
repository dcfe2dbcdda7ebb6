/*
 * Swaps one fragment at a time into R.id.container: the assessment on a first start, then whatever
 * the options menu picks, each time as a fresh instance. Logout goes through SessionManager and
 * closes the activity.
 */
package com.zalravel.obesitycancer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalravel.obesitycancer.fragments.AboutFragment;
import com.zalravel.obesitycancer.fragments.AssessmentFragment;
import com.zalravel.obesitycancer.fragments.HelpFragment;
import com.zalravel.obesitycancer.fragments.HistoryFragment;
import com.zalravel.obesitycancer.utils.SessionManager;

/**
 * Hosts the assessment, history, about and help screens, picked from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a first start: after a recreation the fragment manager restores the shown
        // fragment, and adding the assessment again would replace it.
        if (savedInstanceState == null) {
            show(new AssessmentFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_assessment:
                show(new AssessmentFragment());
                return true;
            case R.id.action_history:
                show(new HistoryFragment());
                return true;
            case R.id.action_about:
                show(new AboutFragment());
                return true;
            case R.id.action_help:
                show(new HelpFragment());
                return true;
            case R.id.action_logout:
                new SessionManager(this).logoutUser();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * replace without addToBackStack keeps no history, so Back leaves the activity instead of
     * stepping through earlier screens; commit() applies the change asynchronously.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
