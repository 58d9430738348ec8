/*
 * Robolectric tests of the user's own categories across storage and screens: adding, editing and
 * deleting, and how each change shows in the own list, the main list and CategoryStorage. Every
 * test starts offline, so the main list is the own categories followed by the bundled ones. Each
 * test uses a CategoryStorage on the test application both to seed rows before the app starts and
 * to read back what the screens saved. Screens are reached as a user would reach them, through the
 * drawer, menu items and row clicks, with Screens.follow starting each requested activity.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.categories.HashtagCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OwnCategoriesTest {

    private CategoryStorage storage;

    @Before
    public void offline() {
        Screens.offline();
        storage = new CategoryStorage(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads storage as "name: tags" strings, newest first, so one assertion checks both fields and
     * the order.
     */
    private static List<String> stored(CategoryStorage storage) {
        List<String> names = new ArrayList<>();
        for (HashtagCategory category : storage.getCategories()) {
            names.add(category.name + ": " + category.tags);
        }
        return names;
    }

    /**
     * Opens the own-category list from the main screen's drawer.
     */
    private static CustomTagsActivity ownList(MainActivity main) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_custom, 0);
        return Screens.follow(main, CustomTagsActivity.class);
    }

    /**
     * Types the name and tags and presses save, then settles so that any toast or list change has
     * happened before the caller asserts.
     */
    private static void fill(EditCustomTagsActivity edit, String name, String tags) {
        ((EditText) edit.findViewById(R.id.etCatName)).setText(name);
        ((EditText) edit.findViewById(R.id.tvTags)).setText(tags);
        edit.findViewById(R.id.btnSave).performClick();
        Screens.settle();
    }

    @Test
    public void ownListShowsNewestFirstAndMixesTheSelected() throws Exception {
        StringBuilder first = new StringBuilder();
        StringBuilder second = new StringBuilder();
        // Twenty tags each, #a0 to #a19 and #b0 to #b19: forty in all.
        for (int i = 0; i < 20; i++) {
            first.append(" #a").append(i);
            second.append(" #b").append(i);
        }
        storage.add("Old", "#old");
        storage.add("First", first.toString().trim());
        storage.add("Second", second.toString().trim());
        CustomTagsActivity own = ownList(Screens.startApp());

        assertEquals(Arrays.asList("Second", "First", "Old"), Screens.names(own.recyclerView));
        // With three own categories, the mix button is shown.
        assertEquals(View.VISIBLE, own.fab.getVisibility());
        // Rows 0 and 1 are Second and First, whose forty tags are all that can be picked.
        Screens.select(own.recyclerView, 0);
        Screens.select(own.recyclerView, 1);
        own.fab.performClick();
        Screens.settle();
        Intent mix = shadowOf(own).getNextStartedActivity();
        List<String> picked = Arrays.asList(mix.getStringExtra("tags").split(" "));
        Set<String> offered = new HashSet<>(Arrays.asList((first + " " + second).trim().split(" ")));
        // The mix must hold thirty distinct tags, all taken from those forty.
        assertEquals(30, new HashSet<>(picked).size());
        assertTrue(offered.containsAll(picked));

        storage.delete("Old");
        storage.delete("First");
        // A fresh start with one own category left must hide the mix button.
        assertEquals(View.GONE, ownList(Screens.startApp()).fab.getVisibility());
    }

    @Test
    public void addedCategoriesTopBothListsAndAreKept() throws Exception {
        storage.add("Old", "#old");
        MainActivity main = Screens.startApp();
        // Searching and then clearing means the insertions below land in a main list that has
        // already been filtered and restored.
        Screens.search(main, "Old");
        Screens.search(main, "");
        CustomTagsActivity own = ownList(main);

        shadowOf(own).clickMenuItem(R.id.action_add);
        // Added from the own list's menu; both lists must show it at the top without a restart.
        fill(Screens.follow(own, EditCustomTagsActivity.class), "Cats", "#cat #kitten");

        assertEquals(Arrays.asList("Cats", "Old"), Screens.names(own.recyclerView));
        // Own categories come before Travel, the first bundled one.
        assertEquals(Arrays.asList("Cats", "Old", "Travel"), Screens.names(main.recyclerView).subList(0, 3));
        assertEquals("Cats", Screens.openRow(main, 0).getString("name"));

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_add_tags, 0);
        // A second add, this time from the drawer, must also reach the main list.
        fill(Screens.follow(main, EditCustomTagsActivity.class), "Dogs", "#dog");
        assertEquals(Arrays.asList("Dogs", "Cats", "Old", "Travel"), Screens.names(main.recyclerView).subList(0, 4));

        List<String> kept = Arrays.asList("Dogs: #dog", "Cats: #cat #kitten", "Old: #old");
        assertEquals(kept, stored(storage));
        // A fresh start must show the same order, so the adds were stored and not only shown.
        assertEquals(Arrays.asList("Dogs", "Cats", "Old", "Travel"), Screens.names(Screens.startApp().recyclerView).subList(0, 4));
    }

    @Test
    public void addRefusesAnEmptyNameBlankTagsAndAnExistingName() throws Exception {
        storage.add("Old", "#old");
        MainActivity main = Screens.startApp();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_add_tags, 0);
        EditCustomTagsActivity add = Screens.follow(main, EditCustomTagsActivity.class);

        // The same add screen is reused for all three attempts, so a refusal must leave it usable.
        fill(add, "", "#tag");
        assertEquals("Please enter name of category", ShadowToast.getTextOfLatestToast());
        fill(add, "New", "");
        assertEquals("Please insert tag for category", ShadowToast.getTextOfLatestToast());
        fill(add, "Old", "#other");
        assertEquals("Same category already exists", ShadowToast.getTextOfLatestToast());

        // None of the refused attempts may reach storage or the main list.
        assertEquals(Arrays.asList("Old: #old"), stored(storage));
        assertEquals(Arrays.asList("Old", "Travel"), Screens.names(main.recyclerView).subList(0, 2));
    }

    @Test
    public void editSavesNameAndTagsButNotAnotherCategorysName() throws Exception {
        storage.add("First", "#one");
        storage.add("Second", "#two");
        CustomTagsActivity own = ownList(Screens.startApp());

        // Row 1 is First, since the list is newest first.
        Screens.row(own.recyclerView, 1).itemView.performClick();
        EditCustomTagsActivity edit = Screens.follow(own, EditCustomTagsActivity.class);
        // Renaming First to the existing name Second must be refused and change nothing.
        fill(edit, "Second", "#uno");
        assertEquals("Same category already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Second: #two", "First: #one"), stored(storage));

        fill(edit, "Renamed", "#uno #dos");
        // The rename keeps First's row, so Renamed stays second in newest-first order.
        assertEquals(Arrays.asList("Second: #two", "Renamed: #uno #dos"), stored(storage));
        assertEquals(Arrays.asList("Second", "Renamed"), Screens.names(own.recyclerView));
    }

    @Test
    public void deleteRemovesTheCategoryEverywhere() throws Exception {
        storage.add("First", "#one");
        storage.add("Second", "#two");
        MainActivity main = Screens.startApp();
        // "o" narrows the main list to Second and Food before the delete.
        Screens.search(main, "o");
        CustomTagsActivity own = ownList(main);

        Screens.row(own.recyclerView, 0).itemView.performClick();
        // Row 0 of the own list is Second; deleting it must reach storage, the own list and the
        // main list.
        Screens.follow(own, EditCustomTagsActivity.class).findViewById(R.id.btnDelete).performClick();
        Screens.settle();

        assertEquals(Arrays.asList("First: #one"), stored(storage));
        assertEquals(Arrays.asList("First"), Screens.names(own.recyclerView));
        // After the delete, the main list must show everything again instead of the earlier
        // filter.
        assertEquals(Arrays.asList("First", "Travel", "Food", "Fitness", "Nature"), Screens.names(main.recyclerView));
        // Row 1 now opens Travel, so click positions match the refreshed list.
        assertEquals("Travel", Screens.openRow(main, 1).getString("name"));
    }
}
