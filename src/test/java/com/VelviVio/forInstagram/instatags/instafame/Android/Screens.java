/*
 * Helpers the Robolectric tests use to start activities from intents, run queued main-thread work,
 * and read or click list rows. The launcher intent comes from the package manager, and each later
 * screen is built from the intent the previous one fired, so tests follow the same path as the
 * app. Main-thread work runs only when a helper idles the main looper through its shadow, so the
 * helpers that read views settle or wait first.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app's screens as the host does and reads what they show.
 */
final class Screens {

    private Screens() {
    }

    /** No active network, as on a phone that is offline. */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as offline; the tests then expect the bundled
        // categories.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The launcher activity from the manifest, started and waited on until its list is in. */
    static MainActivity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible.
        final MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until main.adapter is set; startApp returns only after that.
                return main.adapter != null;
            }
        });
        return main;
    }

    /** Starts the screen that the activity asked for last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the activity's queue, so a second call sees the next intent or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent());
        }
        T screen = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return screen;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives the condition ten seconds, checking every 20 ms and idling the main looper between
        // checks so that results posted from other threads get handled.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Runs what is queued on the main thread, animations included. */
    static void settle() {
        // Advances the main looper's clock by one second, running every task posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The category names in the list, in order, each bound through the list's adapter. */
    static List<String> names(RecyclerView list) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a new holder for every position instead of reading attached rows, so items
            // outside the visible area are named too.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /** Types the query into the main screen's search field. */
    static void search(MainActivity main, String query) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Settles first so that the list has laid out; a position without a laid-out row gives
        // null.
        settle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Clicks a row of the main screen's list and returns what it hands the tags screen. */
    static Bundle openRow(MainActivity main, int position) {
        row(main.recyclerView, position).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        if (!opened.getComponent().getClassName().equals(ExpandHashtagsActivity.class.getName())) {
            throw new AssertionError("started " + opened.getComponent());
        }
        // The main screen passes the category in an extra named "bundle".
        return opened.getBundleExtra("bundle");
    }

    static void select(RecyclerView list, int position) {
        // A click toggles the box, so selecting the same row twice unchecks it.
        row(list, position).itemView.findViewById(R.id.cbSelect).performClick();
    }
}
