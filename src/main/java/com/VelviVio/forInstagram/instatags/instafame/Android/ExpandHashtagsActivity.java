/*
 * Shows a set of hashtags in an editable field with a live count, and holds entry to 30 tags; the
 * text can be copied to the clipboard or copied and then handed to another app. onCreate takes the
 * tags either from a plain "tags" extra or from a "bundle" extra that also carries a title and two
 * colors, which tint the action bar, the status bar and the copy button. The text watcher rewrites
 * the field as the user types: it puts a '#' after each space and adds or removes a length filter
 * that freezes the text once 30 tags exist. It detaches itself while it edits the field, so its
 * own setText calls do not run it again. Interstitial and banner ads are loaded in onCreate, and
 * the banner is paused, resumed and destroyed with the activity.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ExpandHashtagsActivity extends AppCompatActivity implements View.OnClickListener {

    EditText tagsInput;
    TextView counterView;
    /**
     * Non-null only while the 30-tag cap is in force; clearLengthLimit reads it as the flag that a
     * filter is set.
     */
    private InputFilter lengthFilter;
    private InterstitialAd interstitialAd;
    private AdView adView;

    // Tags are separated by " #"
    private int countHashtags(String str) {
        // Whitespace-only or empty text counts as 0 tags.
        String trimmed = str.trim();
        if(trimmed.isEmpty()){
            return 0;
        }
        // Splitting on a space followed by '#' gives "#a #b #c" three parts. The leading '#' has
        // no space before it, so it is not a split point. Text with no separator, such as "abc",
        // still counts as 1, and "#a #" counts as 1 because the trailing empty part is dropped.
        return trimmed.split("\\ #").length;
    }

    /**
     * Removes every input filter from the field, but only when lengthFilter shows one was set, so
     * repeated calls below the cap do nothing.
     */
    private void clearLengthLimit(EditText editText) {
        if (lengthFilter != null) {
            editText.setFilters(new InputFilter[0]);
            lengthFilter = null;
        }
    }

    /**
     * Called with the field's current length, so the text can still shrink but cannot grow.
     */
    private void setLengthLimit(EditText editText, int len) {
        lengthFilter = new InputFilter.LengthFilter(len);
        editText.setFilters(new InputFilter[]{lengthFilter});
    }

    /**
     * It is registered in onCreate before the initial setText, so the passed-in tags are counted
     * and go through the '#' rules like typed text.
     */
    public TextWatcher tagsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        // Keeps the tag counter updated and prefixes new words with '#'
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int tags = 0;
            // A nonzero count means characters were inserted, by typing or by setText; zero means
            // only a deletion happened.
            if (count != 0) {
                // Detached before any setText below, or each rewrite would call onTextChanged
                // again and recurse.
                tagsInput.removeTextChangedListener(tagsWatcher);
                tags = countHashtags(s.toString());
                String text = "" + s;
                // s cannot be empty here because count characters were just added. The check looks
                // at the end of the whole text.
                String lastChar = "" + s.charAt(s.length() - 1);
                // At 30 or more tags, a trailing space ends the current tag, so the field is
                // frozen at its present length and no '#' is added.
                if (tags >= 30) {
                    if (lastChar.equals(" ")) {
                        setLengthLimit(tagsInput, tagsInput.getText().length());
                    }
                } else {
                    if (lastChar.equals(" ")) {
                        // Swaps the typed trailing space for " #", so "#a " becomes "#a #", and
                        // moves the cursor to the end for the next tag.
                        String newStr = text.substring(0, text.length() - 1) + " #";
                        tagsInput.setText(newStr);
                        tagsInput.setSelection(newStr.length());
                    } else if (text.length() == 1 && !text.equals("#")) {
                        String newStr = "#" + text;
                        tagsInput.setText(newStr);
                        tagsInput.setSelection(newStr.length());
                    }
                    // Below 30 tags, any cap set earlier is lifted.
                    clearLengthLimit(tagsInput);
                }
                // The count comes from the text before the rewrite above. Adding " #" leaves it
                // unchanged: "#a " and "#a #" both count 1.
                counterView.setText("Hashtags Counter " + " " + String.valueOf(tags));
                tagsInput.addTextChangedListener(tagsWatcher);
            } else {
                // Deletion path: it recounts and keeps or lifts the cap, but never rewrites the
                // text.
                tags = countHashtags(s.toString());
                // With 30 or more tags left, the cap moves to the new shorter length only if the
                // text ends in a space; otherwise the old cap stays. Fewer than 30 tags lifts it.
                if (count == 0 && tags >= 30) {
                    if (("" + s.charAt(s.length() - 1)).equals(" ")) {
                        setLengthLimit(tagsInput, tagsInput.getText().length());
                    }
                } else {
                    clearLengthLimit(tagsInput);
                }
                counterView.setText("Hashtags Counter " + " " + String.valueOf(tags));
            }
        }
    };


    /**
     * Looks up the launch intent for the package. If there is none, it shows a toast and returns
     * false. Otherwise it copies the current tags to the clipboard before starting the app and
     * returns true.
     */
    public boolean launchApp(String name, String packageName) {
        boolean appLaunched = true;
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            Toast.makeText(getApplicationContext(), name + " is not installed in your phone", Toast.LENGTH_SHORT).show();
            appLaunched = false;
        } else {
            copyTags();
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            appLaunched = true;
            startActivity(launchIntent);

        }
        return appLaunched;
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it has finished loading; back navigation goes ahead in
        // either case.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The copy button copies directly. Each app button passes a display name for the toast and
        // the package to launch.
        switch (v.getId()) {
            case R.id.btnCopy:
                copyTags();
                break;
            case R.id.btnInstagram:
                launchApp("Instagram", "com.instagram.android");
                break;
            case R.id.btnFacebook:
                launchApp("Facebook", "com.facebook.katana");
                break;
            case R.id.btnTwitter:
                launchApp("Twitter", "com.twitter.android");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = "Cocktail-o-Hashtag";
        String tags = "";
        int color = 0, colorDark = 0;
        // Without a "tags" extra, the intent must carry a "bundle" extra with name, tags and two
        // colors, as MainActivity's category click builds it. The status bar color can be set only
        // from API 21 on. With a "tags" extra, the default title is kept and nothing is recolored.
        if (!getIntent().hasExtra("tags")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            name = bundle.getString("name");
            tags = bundle.getString("tags");
            color = bundle.getInt("color");
            colorDark = bundle.getInt("colorDark");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(colorDark);
            }
        } else {
            tags = getIntent().getStringExtra("tags");
        }

        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_expand_hashtags);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(name);
        tagsInput = (EditText) findViewById(R.id.tvTags);
        counterView = (TextView) findViewById(R.id.tvCounter);
        // Added before setText, so the counter is filled in for the initial tags.
        tagsInput.addTextChangedListener(tagsWatcher);

        tagsInput.setText(tags);
        // Puts the cursor after the last tag so typing continues at the end.
        tagsInput.setSelection(tags.length());
        Button btnCopy = (Button) findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(this);
        findViewById(R.id.btnInstagram).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnTwitter).setOnClickListener(this);

        // Only the bundle path recolors the copy button: the normal state uses color and the
        // pressed state uses colorDark.
        if (!getIntent().hasExtra("tags")) {
            GradientDrawable shapeNormal = (GradientDrawable) getResources().getDrawable(R.drawable.button_normal);
            shapeNormal.setColor(color);
            GradientDrawable shapePressed = (GradientDrawable) getResources().getDrawable(R.drawable.button_pressed);
            shapePressed.setColor(colorDark);

            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable picks the first state that matches, so the pressed state must come
            // before the empty state set, which matches everything.
            drawable.addState(new int[]{android.R.attr.state_pressed}, shapePressed);
            drawable.addState(new int[]{}, shapeNormal);
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnCopy.setBackground(drawable);
            } else {
                btnCopy.setBackgroundDrawable(drawable);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expand_hashtags, menu);
        return super.onCreateOptionsMenu(menu);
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

        switch (item.getItemId()) {
            case R.id.action_info:

                AlertDialog.Builder dialog = new AlertDialog.Builder(ExpandHashtagsActivity.this, R.style.AlertDialogCustom);
                dialog.setMessage("Instagram does not allow more than 30 hashtags");
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
                break;
            // The up arrow goes through onBackPressed, so the interstitial check also runs for it.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Applies the slide-right animation to whatever transition pauses this screen, including
        // going back and launching another app.
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Puts the field's current text on the clipboard under the label "tags" and confirms with a
     * toast. It is used by the copy button and by launchApp before an app starts.
     */
    public void copyTags() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("tags", tagsInput.getText().toString());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(getApplicationContext(), "Tags copied", Toast.LENGTH_SHORT).show();
    }
}
