/*
 * Runs under Robolectric: it starts the app the way a launcher would and prints each listed
 * category name on its own line.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: runs the launcher activity under Robolectric and prints the
 * category names that its main screen lists. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Screens.startApp();
        System.out.println("Categories on the main screen:");
        for (String name : Screens.names(main.recyclerView)) {
            System.out.println("  " + name);
        }
    }
}
