/*
 * Main screen: lists hashtag categories, filters them by name as the user types a search, opens
 * one category in ExpandHashtagsActivity, or mixes the tags of two or more selected categories
 * into a random "cocktail". In onCreate, categories are read from CategoryStorage first. The list
 * is then extended either from a JSON feed fetched with Volley or, with no network or on failure,
 * from the test.json asset, and both paths end in setupAdapter. Two lists are shared across
 * methods: categories, the full list, and filteredCategories, the last search result, which the
 * click handler uses to map a visible position back to a category. addCategory and removeCategory
 * are public, and onCreate stores the activity in the static instance field.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.categories.CategoryAdapter;
import com.categories.HashtagCategory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Full list in display order: stored categories first, then fetched or asset ones. The adapter
     * holds its own copy, so changes here must be pushed with setCategories or insertCategory.
     */
    ArrayList<HashtagCategory> categories = new ArrayList<>();
    /**
     * Points to the most recently created MainActivity.
     */
    public static MainActivity instance;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    CircularProgressBar progressBar;
    private InterstitialAd interstitialAd;
    /**
     * Created only in fetchCategories; it stays null when the asset path is taken, hence the null
     * check in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Empty until a search runs. While it holds entries, clicked positions are resolved against it
     * rather than against categories.
     */
    ArrayList<HashtagCategory> filteredCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        instance = this;
        // Loaded once here into a shared constant, so it is available only after this activity has
        // been created.
        AppConstants.boldTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        progressBar = (CircularProgressBar)findViewById(R.id.progressBar);

        // Stored categories come first, so fetched or asset categories are appended after them.
        categories = new CategoryStorage(getApplicationContext()).getCategories();
        // Loading may finish later through a network callback, so adapter can still be null when
        // the FAB or the search is used.
        loadCategories();

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // adapter stays null until a load path has called setupAdapter.
                if(adapter == null){
                    Snackbar.make(recyclerView, "Please wait..", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                final ArrayList<HashtagCategory> toUse = adapter.getSelectedCategories();
                if(toUse.size() < 2){
                    Toast.makeText(getApplicationContext(), "Select atLeast two categories to generate tags cocktail", Toast.LENGTH_LONG).show();
                }else{
                    final OvershootInterpolator interpolator = new OvershootInterpolator();
                    // Spins the button two full turns in 500 ms; the cocktail is built only once
                    // the animation ends.
                    ViewCompat.animate(fab).rotation(720.0f).withLayer().setDuration(500L).setInterpolator(interpolator).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        // Builds a random cocktail from the selected categories' tags
                        @Override
                        public void onAnimationEnd(View view) {

                            Random random = new Random();

                            // All selected categories' tag strings are joined with spaces and
                            // split on runs of whitespace, so holder has one entry per tag,
                            // including tags repeated across categories.
                            String str = "";
                            for(HashtagCategory c : toUse){
                                str += " " + c.tags;
                            }
                            List<String> holder = Arrays.asList(str.trim().split("\\s+"));
                            // Indices are deduplicated rather than tags. Each holder entry is used
                            // at most once, but the same tag text can appear twice if two
                            // categories both contain it.
                            Set<Integer> results = new LinkedHashSet<>();

                            String finalResult = "";

                            // Picks one fewer than the number of tags, capped at 30: 12 tags give
                            // 11 picks, and 50 tags give 30. Because length is below
                            // holder.size(), enough distinct indices exist for the loop to reach
                            // it.
                            int length = holder.size() - 1;
                            if(length > 30){
                                length = 30;
                            }
                            while(results.size() < length) {
                                // Random draws are repeated until an unused index comes up; add
                                // returns false for an index already taken.
                                int index = random.nextInt(holder.size());
                                if (results.add(index)) {
                                    finalResult = finalResult + holder.get(index) + " ";
                                }
                            }
                            // Drops the space left after the last picked tag.
                            if(finalResult.endsWith(" ")){
                                finalResult = finalResult.substring(0, finalResult.length() - 1);
                            }

                            // Sent as a plain "tags" extra, so ExpandHashtagsActivity keeps its
                            // default title and colors.
                            Intent intent = new Intent(getApplicationContext(), ExpandHashtagsActivity.class);
                            intent.putExtra("tags", finalResult);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }

                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).start();
                }
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState makes the icon match
        // whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Each change of the search text calls onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Each screen makes its own request queue, so its threads stop with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Both screen-opening items start the activity first and then show the interstitial if it
        // has loaded.
        if (id == R.id.nav_custom) {
            startActivity(new Intent(getApplicationContext(), CustomTagsActivity.class));
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } else if (id == R.id.nav_add_tags) {
            Intent intent = new Intent(getApplicationContext(), EditCustomTagsActivity.class);
            intent.putExtra("fromAdd", true);
            intent.putExtra("fromMain", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } else if (id == R.id.nav_share) {

            // Hands a plain-text share message from a string resource to a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_string));
            startActivity(Intent.createChooser(sendIntent, "Share app via"));

        } else if (id == R.id.nav_send) {
            sendRequestEmail();
        } else if (id == R.id.nav_rate) {

            // Opens the store listing page built from this app's package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Removes by position from the activity's list, and shows the adapter a fresh copy of it. Any
     * search result is dropped, so clicks resolve in the full list again.
     */
    public void removeCategory(int index) {
        // index must be valid for the full list, or remove throws IndexOutOfBoundsException.
        categories.remove(index);
        filteredCategories.clear();
        adapter.setCategories(new ArrayList<HashtagCategory>(categories));
    }

    /**
     * Volley delivers both callbacks on the main thread, so they update the views and lists
     * directly.
     */
    private void fetchCategories() {
        // Each call makes a new queue and overwrites the field.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(
                new JsonObjectRequest("http://tags-server.example/InstaTags/test.json", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the stored categories stay if the reply turns out malformed.
                        int storedCount = categories.size();
                        try {
                            JSONArray jsonArray = response.getJSONArray("category_list");
                            int jsonSize = jsonArray.length();
                            for (int i = 0; i < jsonSize; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("category_name");
                                String tags = jsonObject.getString("hashtags");
                                String color = jsonObject.getString("action_bar_color_light").trim();
                                String colorDark = jsonObject.getString("status_bar_color_dark").trim();

                                // Empty color strings fall back to the default color; the strings
                                // are trimmed above, so a value of only spaces also counts as
                                // empty.
                                int _color = color.length() > 0 ? Color.parseColor(color) : AppConstants.defaultColor;
                                int _colorDark = colorDark.length() > 0 ? Color.parseColor(colorDark) : AppConstants.defaultColor;

                                HashtagCategory category = new HashtagCategory(name, tags, _color, _colorDark);
                                categories.add(category);
                            }

                            progressBar.setVisibility(View.GONE);

                            // The adapter is built only after every feed entry has been appended.
                            setupAdapter();
                        } catch (JSONException e) {
                            // Removes the entries this reply had already appended, so the asset
                            // load that follows does not duplicate them.
                            categories.subList(storedCount, categories.size()).clear();
                            loadCategoriesFromAssets();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP failure falls back to the bundled asset.
                        loadCategoriesFromAssets();
                    }
                })
        );
    }

    /**
     * Prepares an email with the recipient taken from a string resource, a subject built from the
     * app name and a numbered body ready to fill in. If no app can handle it, a toast says so.
     */
    protected void sendRequestEmail() {
        String[] TO = {getResources().getString(R.string.developer_mail)};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        String body = "Hi,\n\nI would like to have the following category added:\n\n" +
                "1. ";

        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " : Request Tags");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There is no email client installed in your phone.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter over a copy of categories and wraps it in a scale-in animator. Because
     * setFirstOnly is false, items animate every time they are bound, not only the first time.
     */
    public void setupAdapter() {
        adapter = new CategoryAdapter(this, new ArrayList<HashtagCategory>(categories), new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {

                // With 3 search results, position 2 reads filteredCategories. With no search, the
                // list is empty, so position 2 reads categories.
                HashtagCategory category = filteredCategories.size() > position ? filteredCategories.get(position) : categories.get(position);
                String tags = category.tags;
                int color = category.color;
                int colorDark = category.colorDark;
                String name = category.name;

                Intent intent = new Intent(getApplicationContext(), ExpandHashtagsActivity.class);
                Bundle bundle = new Bundle();
                // Zero colors fall back to AppConstants.defaultColor before being passed on.
                bundle.putInt("color", color != 0 ? color : AppConstants.defaultColor);
                bundle.putInt("colorDark", colorDark != 0 ? colorDark : AppConstants.defaultColor);
                bundle.putString("name", name);
                bundle.putString("tags", tags);
                // Sent as a bundle rather than a "tags" extra, so the next screen uses this
                // category's title and colors.
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.5f));
        recyclerView.setAdapter(animationAdapter);
    }

    /**
     * True only when an active network exists and reports that it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadCategories(){
        // Without a connection, the asset is used straight away and no request queue is created.
        if (!isNetworkAvailable()) {
            Snackbar.make(recyclerView, "No internet connection", Snackbar.LENGTH_SHORT).show();

            loadCategoriesFromAssets();
        } else {
            fetchCategories();
        }
    }

    public void addCategory(String name, String tags){
        // Added at the top of the lists and of the adapter's separate copy, so positions stay in
        // step whether or not a search has filled filteredCategories.
        categories.add(0, new HashtagCategory(name, tags, AppConstants.customColor, AppConstants.customColor));
        filteredCategories.add(0, categories.get(0));

        adapter.insertCategory(0, new HashtagCategory(name, tags, AppConstants.customColor, AppConstants.customColor));
        // Scrolls to the top so the new category, placed first, comes into view.
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Reads the whole asset in a single read sized by available() and decodes it as UTF-8; on
     * IOException it returns null.
     */
    public String readLocalJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("test.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void loadCategoriesFromAssets(){
        try {
            JSONObject obj = new JSONObject(readLocalJson());
            JSONArray jsonArray = obj.getJSONArray("category_list");
            int jsonSize = jsonArray.length();
            for (int i = 0; i < jsonSize; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("category_name");
                String tags = jsonObject.getString("hashtags");
                String color = jsonObject.getString("action_bar_color_light");
                String colorDark = jsonObject.getString("status_bar_color_dark");

                int _color = color.length() > 0 ? Color.parseColor(color) : AppConstants.defaultColor;
                int _colorDark = colorDark.length() > 0 ? Color.parseColor(colorDark) : AppConstants.defaultColor;

                HashtagCategory category = new HashtagCategory(name, tags, _color, _colorDark);
                // Appended after whatever categories already holds, such as stored categories.
                categories.add(category);
            }

            progressBar.setVisibility(View.GONE);

            setupAdapter();
        } catch (JSONException e) {
            progressBar.setVisibility(View.GONE);

            Toast.makeText(getApplicationContext(), "Error loading hashtags", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    // Filters the category list by the typed query
    @Override
    public boolean onQueryTextChange(String newText) {
        if(adapter == null){
            Snackbar.make(recyclerView, "Please wait..", Snackbar.LENGTH_SHORT).show();
        }else{
            // Each query filters the full list, so both narrowing and widening the text work. An
            // empty query matches every name, because contains("") is true, which brings back the
            // full list in order.
            List<HashtagCategory> filtered = filterCategories(categories, newText);
            // A separate copy is kept for click mapping, while the adapter gets the filtered list
            // itself.
            filteredCategories = new ArrayList<>(filtered);
            adapter.setCategories(filtered);
            recyclerView.scrollToPosition(0);
        }
        return false;
    }

    /**
     * Case-insensitive substring match on the name only, keeping the original order.
     */
    private List<HashtagCategory> filterCategories(List<HashtagCategory> models, String query) {
        query = query.toLowerCase();
        final List<HashtagCategory> filteredModelList = new ArrayList<>();
        for (HashtagCategory model : models) {
            final String text = model.name.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
