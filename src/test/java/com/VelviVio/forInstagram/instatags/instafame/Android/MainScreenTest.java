package com.VelviVio.forInstagram.instatags.instafame.Android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final java.util.List<String> BUNDLED = Arrays.asList("Travel", "Food", "Fitness", "Nature");

    @Test
    public void offlineListsTheBundledCategories() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = Screens.startApp();

        assertEquals(BUNDLED, Screens.names(main.recyclerView));
    }
}
