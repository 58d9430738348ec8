/*
 * Shows the stored hashtag categories in a vertical list, lets the user open one for editing or
 * add a new one, and builds a random mix of tags from two or more selected categories. Categories
 * are read from CategoryStorage into the tags list, and that same list is handed to the
 * CategoryAdapter. EditCustomTagsActivity calls back through the static instance into addTag,
 * updateTag and removeTag. The last two act on selectedIndex, which the row click handler sets.
 * The floating button spins, then joins the chosen categories' tags, picks up to 30 distinct
 * random entries and passes them to ExpandHashtagsActivity. Each forward navigation and each back
 * press shows the interstitial if it has finished loading.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.categories.CategoryAdapter;
import com.categories.HashtagCategory;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CustomTagsActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so the editor can reach this screen only while it
     * exists.
     */
    static public CustomTagsActivity instance;
    /**
     * Replaced by the stored categories in loadTags; the adapter is given this same list, so edits
     * made to it show after notifyDataSetChanged.
     */
    ArrayList<HashtagCategory> tags = new ArrayList<HashtagCategory>();
    
    /**
     * Position of the last clicked row; updateTag and removeTag act on this index, so it must be
     * set by the click handler before the editor opens.
     */
    int selectedIndex;

    CategoryStorage tagDatabase;
    /**
     * True from onResume until a forward navigation clears it; onPause plays the return slide
     * animation only while it is still true.
     */
    boolean resumed;
    
    RecyclerView recyclerView;
    FloatingActionButton fab;
    
    private AdView adView;
    private InterstitialAd interstitialAd;
    
    /**
     * Must run before the adapter is built, since the adapter receives the list loaded here.
     */
    private void loadTags() {
    	tagDatabase = new CategoryStorage(this.getApplicationContext());
    	tags = tagDatabase.getCategories();
    }
    
    CategoryAdapter adapter;
    
    /**
     * Inserts the new category at the top and scrolls there, then mirrors it into MainActivity;
     * any exception from that call is swallowed, so the insert here still stands.
     */
    public void addTag(String name, String tag) {
    	adapter.insertCategory(0, new HashtagCategory(name, tag, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE));
    	recyclerView.scrollToPosition(0);
    	try{
    		MainActivity.instance.addCategory(name, tag);
    	}catch(Exception e){
    		// MainActivity may not be running
    	}
    	
    }
    
    /**
     * Edits the selected category object in place; because the adapter holds the same list,
     * notifyDataSetChanged is enough to redraw it.
     */
    public void updateTag(String name, String tag){
    	HashtagCategory cat = tags.get(selectedIndex);
    	cat.name = name;
    	cat.tags = tag;
    	
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onBackPressed() {
        // The ad is shown only once loading has finished; otherwise back proceeds without it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }
    
    /**
     * The same index is removed from MainActivity, so the two lists need matching order for the
     * matching entry to go.
     */
    public void removeTag(){
    	tags.remove(selectedIndex);
    	MainActivity.instance.removeCategory(selectedIndex);
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tags);
        instance = this;
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        // vertical orientation
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Declares that content changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

        
        
        // New created ad to show for interstitial 
        interstitialAd = new InterstitialAd(this);
        // Loading starts here; every isLoaded check below skips the ad until this load completes.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        
        loadTags();

        // The click handler records the row in selectedIndex, sends its name and tags to the
        // editor inside a Bundle under "bundle", and clears resumed so onPause skips the return
        // animation.
        adapter = new CategoryAdapter(this, tags, new CategoryAdapter.OnCategoryClickListener() {
			@Override
			public void onCategoryClick(int position) {
				 	selectedIndex = position;
				    HashtagCategory current = tags.get(position);
				    String selectedTag = current.tags;
				    String selectedName = current.name;
				 	Intent editActivity = new Intent(getApplicationContext(), EditCustomTagsActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("name", selectedName);
			        bundle.putString("tags", selectedTag);
			        editActivity.putExtra("bundle", bundle);
			        resumed = false;
			        startActivity(editActivity);
				 	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				 	if (interstitialAd.isLoaded()) {
	                    interstitialAd.show();
	                }
			}
        });
        recyclerView.setAdapter(adapter);
        
        
        fab = (FloatingActionButton) this.findViewById(R.id.fab);
        // The cocktail needs at least two categories, so the button is hidden when fewer exist;
        // onResume re-checks this on each return.
        if (tags.size() < 2) {
            fab.setVisibility(View.GONE);
        }
        

        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Selection lives in the adapter; fewer than two selected rows only shows a
                // message.
                final ArrayList<HashtagCategory> chosenCategories = adapter.getSelectedCategories();

                if (chosenCategories.size() < 2) {
                    Toast.makeText(getApplicationContext(), "Select atLeast two categories to generate tags cocktail", Toast.LENGTH_LONG).show();
                } else {
                    // Create your animator
                    OvershootInterpolator interpolator = new OvershootInterpolator();
                    // 720 degrees is two full turns over 500 ms; the tag mix is built only after
                    // the animation ends.
                    ViewCompat.animate(fab)
                            .rotation(720.0F)
                            .withLayer()
                            .setDuration(500L)
                            .setInterpolator(interpolator)
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {}

                                @Override
                                public void onAnimationEnd(View view) {
                                    Random r = new Random();

                                    // Joins the chosen categories' tag strings with spaces, then
                                    // splits on any run of whitespace, e.g. "#a #b" and "#c"
                                    // become ["#a", "#b", "#c"].
                                    String x = "";
                                    for (HashtagCategory c : chosenCategories) {
                                        x += " " + c.tags;
                                    }
                                    x = x.trim();
                                    List<String> list = Arrays.asList(x.split("\\s+"));

                                    Set<Integer> generated = new LinkedHashSet<Integer>();
                                    String s = "";
                                    // Picks one fewer than the number of words, capped at 30:
                                    // three words give 2 picks, fifty words give 30.
                                    int limit = list.size() - 1;
                                    if (limit > 30) {
                                        limit = 30;
                                    }
                                    // pick distinct random tags
                                    while (generated.size() < limit) {
                                        // Random indices are drawn until limit distinct ones are
                                        // collected; the set rejects repeats, so each word
                                        // position is used at most once, in the order drawn.
                                        int index = r.nextInt(list.size());
                                        if (generated.add(index) == true) {
                                            s += list.get(index) + " ";
                                        }
                                    }

                                    // Drops the space left after the last appended tag.
                                    if (s.endsWith(" ")) {
                                        s = s.substring(0, s.length() - 1);
                                    }

                                    // The picked tags travel as one space-separated string under
                                    // the "tags" extra.
                                    Intent detailsInstafy = new Intent(getApplicationContext(), ExpandHashtagsActivity.class);
                                    detailsInstafy.putExtra("tags", s);
                                    resumed = false;
                                    startActivity(detailsInstafy);
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(View view) {}
                            }).start();
                }
            }
        });
        

        
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_tags, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Clearing the static reference keeps the editor from calling into a destroyed screen.
        instance = null;
        super.onDestroy();
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens the editor in add mode through the "fromAdd" extra, so on save it calls back
            // into addTag.
            case R.id.action_add:
                Intent addActivity = new Intent(getApplicationContext(), EditCustomTagsActivity.class);
                addActivity.putExtra("fromAdd", true);
                resumed = false;
                startActivity(addActivity);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                if (interstitialAd.isLoaded()) {
	                interstitialAd.show();
	            }
                break;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The right-slide transition plays only when resumed was not cleared by a forward
        // navigation from this screen.
        if (resumed) {
            resumed = false;
            overridePendingTransition( R.anim.slide_right_out, R.anim.slide_right_in);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        resumed = true;
        // Visibility is re-checked on each return, since categories may have changed while the
        // editor was open.
        if (tags.size() < 2) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
}
