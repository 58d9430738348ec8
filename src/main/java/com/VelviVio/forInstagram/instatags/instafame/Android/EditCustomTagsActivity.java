/*
 * Form for creating, renaming, retagging or deleting one custom hashtag category, saving through
 * CategoryStorage. Intent extras choose the mode: with "fromAdd" the form starts empty and hides
 * delete; otherwise the name and tags come from the "bundle" extra, and originalName is the key
 * for update and delete. "fromMain" decides whether a change is pushed to MainActivity or to the
 * open CustomTagsActivity list. While typing, tagsWatcher prefixes the first character with "#",
 * turns each typed space into " #" and updates a tag counter. Once 30 tags are reached, it freezes
 * the field at its current length with an InputFilter.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EditCustomTagsActivity extends AppCompatActivity implements View.OnClickListener  {

	EditText nameEdit, tagsEdit;
	TextView counter;
    
    /**
     * True for a new category, which hides delete and saves through storage.add.
     */
    boolean fromAdd;
    /**
     * When true, adds go to MainActivity, and edits or deletes skip CustomTagsActivity.
     */
    boolean fromMain;
    /**
     * Name as it was when the screen opened; update and delete find the stored category by it, so
     * a renamed category is still located.
     */
    String originalName = "";
    private AdView adView;
    private InterstitialAd interstitialAd;
    
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

	/**
	 * Splits on a space followed by "#": "#a #b #c" gives 3 and blank text gives 0, while "#a b"
	 * counts as 1.
	 */
	private int countTags(String inputStr) {
	    String trimmedStr = inputStr.trim();

	    if(trimmedStr.isEmpty())
	        return 0;

	    return trimmedStr.split("\\ #").length; 
	}

	@Override
	public void onClick(View v) {
        switch (v.getId())
        {
	        case R.id.btnSave:
	                // The name must be non-empty and the tags non-blank after trimming before
	                // anything is stored.
	                if (nameEdit.getText().length() < 1) {
	                    Toast.makeText(getApplicationContext(), "Please enter name of category", Toast.LENGTH_SHORT).show();
	                } else if (tagsEdit.getText().toString().trim().length() < 1) {
	                    Toast.makeText(getApplicationContext(), "Please insert tag for category", Toast.LENGTH_SHORT).show();
	                } else {
	                	CategoryStorage storage = new CategoryStorage(this.getApplicationContext());
	                	
	                	if (!fromAdd) {
	                		// A false result is reported as a duplicate name; on success, the open
	                		// list is changed at its selectedIndex.
	                		if(storage.update(originalName, nameEdit.getText()+"",tagsEdit.getText()+"")){
	                			if(!fromMain && CustomTagsActivity.instance != null)
		                			CustomTagsActivity.instance.updateTag(nameEdit.getText()+"", tagsEdit.getText()+"");
	                			finish();
	                			if (interstitialAd.isLoaded()) {
	            	                interstitialAd.show();
	            	            }
	                		} else{
	                			Toast.makeText(getApplicationContext(), "Same category already exists", Toast.LENGTH_LONG).show();
	                		}
	                	}
	                	else{
	                		// On success the new category goes to exactly one screen:
	                		// CustomTagsActivity when it is open and fromMain is false, or
	                		// MainActivity when fromMain is true.
	                		if(storage.add(nameEdit.getText()+"",tagsEdit.getText()+"")){
	                			if(!fromMain && CustomTagsActivity.instance != null)
		                			CustomTagsActivity.instance.addTag(nameEdit.getText()+"", tagsEdit.getText()+"");
	                			else if(fromMain){
	                				MainActivity.instance.addCategory(nameEdit.getText()+"", tagsEdit.getText()+"");
	                			}
	                			Toast.makeText(getApplicationContext(), "Custom tag inserted", Toast.LENGTH_SHORT).show();
	                			
	                			finish();
	                			if (interstitialAd.isLoaded()) {
	            	                interstitialAd.show();
	            	            }
	                		} else {
	                			Toast.makeText(getApplicationContext(), "Same category already exists", Toast.LENGTH_LONG).show();
	                		}
	                	}
	                }
	                break;
	             
	        case R.id.btnDelete:
            	CategoryStorage storage = new CategoryStorage(this.getApplicationContext());
            	// Deletes by originalName, then removes the row at CustomTagsActivity's
            	// selectedIndex, which is the row that opened this editor.
            	storage.delete(originalName);
            	if(CustomTagsActivity.instance != null && !fromMain)
            		CustomTagsActivity.instance.removeTag();
            	finish();
            	if (interstitialAd.isLoaded()) {
	                interstitialAd.show();
	            }
            	break;
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromAdd = getIntent().getBooleanExtra("fromAdd", false);
        fromMain = getIntent().getBooleanExtra("fromMain", false);
        
        String tags = "";
        
        // Only edit mode reads the bundle; in add mode originalName and tags stay empty strings.
        if (!fromAdd) {
            Bundle b = getIntent().getBundleExtra("bundle");
            originalName = b.getString("name");
            tags = b.getString("tags");
        }

        setContentView(R.layout.activity_edit_custom_tags);
        
        // New created ad to show for interstitial 
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The banner is made visible only after an ad loads.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(originalName);
        
        nameEdit = (EditText) findViewById(R.id.etCatName);
        nameEdit.setText(originalName);
        // Puts the cursor after the existing name.
        if(!fromAdd)
        	nameEdit.setSelection(originalName.length());
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// The action bar title follows the name as it is typed.
            	EditCustomTagsActivity.this.getSupportActionBar().setTitle(s+"");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            } 

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        counter = (TextView) findViewById(R.id.tvCounter);
        
        tagsEdit = (EditText) findViewById(R.id.tvTags);
        // The watcher is attached before setText, so the loaded tags pass through it and the
        // counter is filled at once.
        tagsEdit.addTextChangedListener(tagsWatcher);
		tagsEdit.setText(tags);
        tagsEdit.setSelection(tags.length());
        
        
        findViewById(R.id.btnSave).setOnClickListener(this);
        if (!fromAdd) {
            findViewById(R.id.btnDelete).setOnClickListener(this);
        } else {
            findViewById(R.id.btnDelete).setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        overridePendingTransition( R.anim.slide_right_out, R.anim.slide_right_in);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    
    public TextWatcher tagsWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        	// count is the number of characters inserted, so zero means text was only deleted.
        	// With 30 or more tags left and a trailing space, the cap is reset to the current
        	// length; with fewer than 30 it is lifted.
        	if(count==0){
	        	int cnt = countTags(s.toString());
		        if(count==0 && cnt >=30){
		        	String tes = "";
		        	tes+= s.charAt(s.length()-1);
		        	if(tes.equals(" ")){
		        		applyLengthLimit(tagsEdit, tagsEdit.getText().length());	
		        	}
		        	
		        } else{
		        	removeLengthLimit(tagsEdit);
		        }
	            counter.setText("Hashtags Counter  " + String.valueOf(cnt));
        	}
        	else{
		        // detach while rewriting the text so the change is not handled again
		        tagsEdit.removeTextChangedListener(tagsWatcher);
		    	
		        String temp = s+"";
		        int cnt = countTags(s.toString());
		        String x = "";
		        x+= s.charAt(s.length()-1);
	        	// At 30 tags, a trailing space freezes the field at its current length, so no
	        	// further tag can be started.
	        	if(cnt >= 30){
	        		if(x.equals(" ")){
		        		applyLengthLimit(tagsEdit, tagsEdit.getText().length());	
		        	}
	        	} else {
	
		        	// Under 30 tags, a typed space becomes " #", e.g. "#a " becomes "#a #", with
		        	// the cursor moved to the end.
		        	if(x.equals(" ")){
		        		String tem = temp.substring(0, temp.length()-1);
		        		tem+= " "+"#";
		        		tagsEdit.setText(tem);
	                    tagsEdit.setSelection(tem.length());
		        	} else if (temp.length() == 1 && !temp.equals("#")){
		        		String tem = "#";
		        		tem+= temp;
		        		tagsEdit.setText(tem);
	                    tagsEdit.setSelection(tem.length());
		        	}
		        	removeLengthLimit(tagsEdit);
	        	}
		        
		        // Shows the count taken before any rewrite above.
		        counter.setText("Hashtags Counter  " + String.valueOf(cnt));
		        tagsEdit.addTextChangedListener(tagsWatcher);
        	}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }   

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    
    /**
     * The active length cap, or null when none; removeLengthLimit checks it to skip clearing when
     * no cap is set.
     */
    private InputFilter lengthFilter;
    private void removeLengthLimit(EditText edt) {
        if (lengthFilter != null) {
            // Replaces the whole filter array, so any other input filters on the field are dropped
            // as well.
            edt.setFilters(new InputFilter[]{});
            lengthFilter = null;
        }
    }
    
    /**
     * Given the current length, typing can no longer add characters, but deleting still works,
     * which lets the deletion branch lift the cap.
     */
    private void applyLengthLimit(EditText edt, int length) {
        lengthFilter = new InputFilter.LengthFilter(length);
        edt.setFilters(new InputFilter[] { lengthFilter });
    }
}
