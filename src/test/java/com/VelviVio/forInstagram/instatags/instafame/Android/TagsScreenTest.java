/*
 * Robolectric tests of the two screens that have a tags field: the typing aids they share, copying
 * and posting tags, and the info dialog. The tags screen is built straight from an intent with a
 * tags extra, without the main list, and the tests set or read clipboard and package-manager state
 * on the test application.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagsScreenTest {

    private static ExpandHashtagsActivity tagsScreen(String tags) {
        // Only the tags extra is set; the name and colours are left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandHashtagsActivity.class).putExtra("tags", tags);
        return Robolectric.buildActivity(ExpandHashtagsActivity.class, intent).setup().get();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, where the screens put the tags.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String thirtyTags() {
        // Builds #t1 to #t30, exactly thirty tags, separated by single spaces.
        StringBuilder tags = new StringBuilder("#t1");
        for (int i = 2; i <= 30; i++) {
            tags.append(" #t").append(i);
        }
        return tags.toString();
    }

    /** Types into a tags field as a person would, and checks the '#', the counter and the limit. */
    private static void checkTypingAids(Activity screen) {
        EditText field = (EditText) screen.findViewById(R.id.tvTags);
        TextView counter = (TextView) screen.findViewById(R.id.tvCounter);
        field.setText("");
        // Appending piece by piece makes the field's watcher see each edit as typing: c, at, a
        // space and d must become "#cat #d", with a # put before each word, and the counter must
        // read 2.
        field.getText().append("c");
        field.getText().append("at");
        field.getText().append(" ");
        field.getText().append("d");
        assertEquals("#cat #d", field.getText().toString());
        assertEquals("Hashtags Counter  2", counter.getText().toString());

        field.setText(thirtyTags());
        // At thirty tags a trailing space is still accepted, but a thirty-first tag is dropped and
        // the counter stays at 30.
        field.getText().append(" ");
        field.getText().append("#t31");
        assertEquals(thirtyTags() + " ", field.getText().toString());
        assertEquals("Hashtags Counter  30", counter.getText().toString());
    }

    @Test
    public void typingAidsInBothTagsFields() {
        checkTypingAids(tagsScreen(""));

        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditCustomTagsActivity.class).putExtra("fromAdd", true);
        // fromAdd opens the edit screen in its add mode.
        EditCustomTagsActivity edit = Robolectric.buildActivity(EditCustomTagsActivity.class, add).setup().get();
        checkTypingAids(edit);
        ((EditText) edit.findViewById(R.id.etCatName)).setText("Pets");
        // Typing a name updates the action bar title.
        assertEquals("Pets", edit.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void copyPutsTheCurrentTextOnTheClipboard() {
        ExpandHashtagsActivity screen = tagsScreen("#a #b");
        // Text typed after opening counts: the copy takes the field's current text, not the extra.
        screen.tagsInput.getText().append(" #c");

        screen.findViewById(R.id.btnCopy).performClick();

        assertEquals("#a #b #c", clipboard());
        assertEquals("Tags copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postOpensAnInstalledAppWithTheTagsCopied() {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for that package so the package manager reports the app as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        ExpandHashtagsActivity screen = tagsScreen("#a #b");

        screen.findViewById(R.id.btnInstagram).performClick();
        // The post button must start that app's launcher and copy the tags.
        assertEquals(instagram, shadowOf(screen).getNextStartedActivity().getComponent());
        assertEquals("#a #b", clipboard());

        screen.findViewById(R.id.btnFacebook).performClick();
        // For a package with nothing registered, the screen shows a toast and starts nothing.
        assertEquals("Facebook is not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void infoShowsTheThirtyHashtagDialog() {
        ExpandHashtagsActivity screen = tagsScreen("#a");

        shadowOf(screen).clickMenuItem(R.id.action_info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("Instagram does not allow more than 30 hashtags", message.getText().toString());
        // The positive button dismisses the dialog; settle runs the dismissal before the check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertFalse(dialog.isShowing());
    }
}
