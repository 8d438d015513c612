/*
 * Boots the app under Robolectric with the local music service running and prints its start screen
 * as plain text. launch starts the service before the activity exists, then looks up the launcher
 * activity through the package manager and drives it to resumed. start reads the toolbar title,
 * search hint, visible texts and drawer items from that activity.
 */
package com.weltezo.junzi.qmd;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MusicServiceStub;

/**
 * The app's start in its host (README): the stub music service runs, Robolectric starts the
 * manifest's launcher activity, takes it to resumed and prints what its start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static MainActivity launch() throws Exception {
        MusicServiceStub.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the manifest's launcher entry, so asSubclass throws
        // ClassCastException if that activity is not a MainActivity.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        System.out.println("Screen: " + activity.getLocalClassName() + ", toolbar \"" + activity.toolbar.getTitle()
                + "\", search hint \"" + activity.mSearchView.getQueryHint() + "\"");
        print(activity.main_layout);
        for (int i = 0; i < activity.navigationView.getMenu().size(); i++) {
            System.out.println("Drawer item: " + activity.navigationView.getMenu().getItem(i).getTitle());
        }
    }

    static void print(View view) {
        // A hidden or gone view stops the walk for its whole subtree. Every TextView, including
        // Buttons and EditTexts, prints its text and is treated as a leaf.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("Shown: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
