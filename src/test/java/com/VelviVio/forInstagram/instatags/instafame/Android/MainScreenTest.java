/*
 * Robolectric tests of the main screen: which categories it lists and where they come from, and
 * how search, row clicks, the multi-select button and the drawer behave. A local HTTP server,
 * started once for the class, serves a temporary file, and the online tests expect the list to
 * reflect the JSON written there. Tests that call Screens.offline expect the four bundled
 * categories instead. Each test drives the UI through Screens and checks the intents the activity
 * fired.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tagsserver.TagsServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Names of the categories listed when nothing usable comes from the server, in the order
     * shown.
     */
    private static final List<String> BUNDLED = Arrays.asList("Travel", "Food", "Fitness", "Nature");

    private static Path served;
    private static HttpServer server;

    @BeforeClass
    public static void startTagsServer() throws Exception {
        served = Files.createTempFile("categories", ".json");
        // The port comes from the tags.server.port system property; the file stays empty until a
        // test calls serve.
        server = TagsServer.start(served, Integer.getInteger("tags.server.port"));
    }

    @AfterClass
    public static void stopTagsServer() throws Exception {
        server.stop(0);
        Files.delete(served);
    }

    private static void serve(String json) throws Exception {
        // Overwrites the served file, so each test writes the whole reply before it starts the
        // app.
        Files.write(served, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listsOwnCategoriesFirstThenTheServedOnes() throws Exception {
        // Stored before the app starts, this own category must appear at the top, ahead of the two
        // served ones.
        new CategoryStorage(RuntimeEnvironment.getApplication()).add("Mine", "#my #own");
        // Coffee's light colour is padded with spaces and Music's colours are empty; the
        // assertions expect the padding to be ignored (0xFF795548) and empty colours to fall back
        // to defaultColor.
        serve("{\"category_list\": ["
                + "{\"category_name\": \"Coffee\", \"hashtags\": \"#coffee #latte\", \"action_bar_color_light\": \" #795548 \", \"status_bar_color_dark\": \"#5D4037\"},"
                + "{\"category_name\": \"Music\", \"hashtags\": \"#music\", \"action_bar_color_light\": \"\", \"status_bar_color_dark\": \"\"}]}");

        MainActivity main = Screens.startApp();

        assertEquals(Arrays.asList("Mine", "Coffee", "Music"), Screens.names(main.recyclerView));
        // Row 1 is Coffee because row 0 holds the own category Mine.
        Bundle coffee = Screens.openRow(main, 1);
        assertEquals("Coffee", coffee.getString("name"));
        assertEquals("#coffee #latte", coffee.getString("tags"));
        assertEquals(0xFF795548, coffee.getInt("color"));
        assertEquals(0xFF5D4037, coffee.getInt("colorDark"));
        Bundle music = Screens.openRow(main, 2);
        assertEquals(AppConstants.defaultColor, music.getInt("color"));
        assertEquals(AppConstants.defaultColor, music.getInt("colorDark"));
    }

    @Test
    public void offlineListsTheBundledCategories() throws Exception {
        Screens.offline();

        MainActivity main = Screens.startApp();

        assertEquals(BUNDLED, Screens.names(main.recyclerView));
        // The progress bar must be hidden once the offline list is in.
        assertEquals(View.GONE, main.progressBar.getVisibility());
    }

    @Test
    public void malformedReplyOrNoServerGivesTheBundledCategories() throws Exception {
        // An entry with no hashtags field must send the whole reply to the bundled list, not just
        // drop that entry.
        serve("{\"category_list\": [{\"category_name\": \"No tags\"}]}");
        assertEquals(BUNDLED, Screens.names(Screens.startApp().recyclerView));

        // Binding port 0 picks a free port; closing it at once leaves a port that nothing listens
        // on.
        ServerSocket closed = new ServerSocket(0);
        String port = String.valueOf(closed.getLocalPort());
        closed.close();
        String proxyPort = System.getProperty("http.proxyPort");
        // With http.proxyPort on that port, requests made through the proxy setting fail to
        // connect; the finally block puts back the earlier value for later tests.
        System.setProperty("http.proxyPort", port);
        try {
            assertEquals(BUNDLED, Screens.names(Screens.startApp().recyclerView));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndOpensTheClickedRow() throws Exception {
        Screens.offline();
        MainActivity main = Screens.startApp();

        // Upper-case FO matches only Food among Travel, Food, Fitness and Nature, which shows that
        // the filter ignores case.
        Screens.search(main, "FO");

        assertEquals(Arrays.asList("Food"), Screens.names(main.recyclerView));
        // Position 0 of the filtered list must open Food, so clicks follow the filtered rows, not
        // the full list.
        assertEquals("Food", Screens.openRow(main, 0).getString("name"));
        // An empty query brings back all four rows.
        Screens.search(main, "");
        assertEquals(BUNDLED, Screens.names(main.recyclerView));
    }

    @Test
    public void openingACategoryShowsItsNameTagsAndColours() throws Exception {
        Screens.offline();
        MainActivity main = Screens.startApp();

        Screens.row(main.recyclerView, 0).itemView.performClick();
        // follow checks that the click started the tags screen and then builds that screen from
        // the intent.
        ExpandHashtagsActivity tags = Screens.follow(main, ExpandHashtagsActivity.class);

        assertEquals("Travel", tags.getSupportActionBar().getTitle().toString());
        assertEquals("#travel #wanderlust #vacation #adventure #travelgram #explore", tags.tagsInput.getText().toString());
        // The status bar and the copy button take the colours of the Travel category.
        assertEquals(0xFF01579B, tags.getWindow().getStatusBarColor());
        GradientDrawable copy = (GradientDrawable) tags.findViewById(R.id.btnCopy).getBackground().getCurrent();
        assertEquals(0xFF0288D1, copy.getColor().getDefaultColor());
    }

    @Test
    public void cocktailMixesTheSelectedCategoriesTags() throws Exception {
        Screens.offline();
        MainActivity main = Screens.startApp();

        // With one category checked, the button must show a toast and start nothing.
        Screens.select(main.recyclerView, 0);
        main.findViewById(R.id.fab).performClick();
        Screens.settle();
        assertEquals("Select atLeast two categories to generate tags cocktail", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Screens.select(main.recyclerView, 1);
        main.findViewById(R.id.fab).performClick();
        Screens.settle();
        Intent mix = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpandHashtagsActivity.class.getName(), mix.getComponent().getClassName());
        Set<String> offered = new HashSet<>(Arrays.asList(
                "#travel #wanderlust #vacation #adventure #travelgram #explore #food #foodie #instafood #yummy #delicious #homemade".split(" ")));
        List<String> picked = Arrays.asList(mix.getStringExtra("tags").split(" "));
        assertEquals(11, new HashSet<>(picked).size());
        assertTrue(offered.containsAll(picked));
    }

    @Test
    public void drawerItemsStartWhatTheySay() throws Exception {
        Screens.offline();
        MainActivity main = Screens.startApp();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        nav.getMenu().performIdentifierAction(R.id.nav_custom, 0);
        assertEquals(CustomTagsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_add_tags, 0);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(EditCustomTagsActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("fromAdd", false) && add.getBooleanExtra("fromMain", false));

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share and send are wrapped in a chooser, so the test reads the inner intent from its
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_string), share.getStringExtra(Intent.EXTRA_TEXT));

        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(main.getString(R.string.developer_mail)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item must open a page whose link ends with this app's package id.
        assertTrue(rate.getData().toString().endsWith("details?id=" + main.getPackageName()));

        // From here on, Robolectric refuses intents that no installed activity handles, so the
        // send item takes its no-email-client branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertEquals("There is no email client installed in your phone.", ShadowToast.getTextOfLatestToast());

        // Robolectric draws nothing, so the drawer opens without its animation.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must close the drawer rather than finish the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
