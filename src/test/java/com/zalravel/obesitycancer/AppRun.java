/*
 * setup() takes LoginActivity through create, start and resume under Robolectric. The test then
 * prints the api.base.url system property, which is null when unset, and walks the view tree from
 * the window's decor view.
 */
package com.zalravel.obesitycancer;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does (the launcher activity) and prints what the screen shows.
 * Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("API: " + System.getProperty("api.base.url"));
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextInputLayout prints its hint and is not descended into, so its inner edit text is
        // not printed a second time; any other TextView, buttons and check boxes included, prints
        // its class and text.
        if (view instanceof TextInputLayout) {
            System.out.println("  field: " + ((TextInputLayout) view).getHint());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText());
        }
        if (view instanceof ViewGroup && !(view instanceof TextInputLayout)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
