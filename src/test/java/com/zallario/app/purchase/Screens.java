/*
 * Gives the purchase tests short steps over Robolectric. These cover building the main screen on a
 * tab, reaching pages hosted in an activity group and taking and building the activity the app
 * started. They also feed gallery pictures back as activity results and read the latest dialog or
 * toast. Every step that builds a screen then calls Server.run(300), so the screen's first
 * requests are answered before the test looks at it. start takes the queued intent off the queue,
 * so each started screen can be taken only once, in order.
 */
package com.zallario.app.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small steps the purchase tests share: the tabs, pages in a group, started screens, pictures, toasts. */
public final class Screens {

    private Screens() {
    }

    /** The main screen on the given tab (1..5), as the login opens it. */
    public static MainActivity main(int tab) {
        // The tab index travels as the extra_tabbarIndex extra; setup drives the activity through
        // create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("extra_tabbarIndex", tab)).setup().get();
        Server.run(300);
        return main;
    }

    /** The page a tab group shows for the class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T page(ActivityGroup group, Class<T> cls) {
        // Looks the page up by its class name, the id the group must have used to start it;
        // getActivity gives null when no such page exists.
        return (T) group.getLocalActivityManager().getActivity(cls.getName());
    }

    /** Builds and runs the screen the program started last (the next start not yet taken), which must be of the class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Class<T> cls) {
        Intent intent = next();
        // Fails with both class names when the app started a different screen, instead of building
        // the wrong one.
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        // The app's own intent is passed, so the screen sees its extras.
        T screen = (T) Robolectric.buildActivity(cls, intent).setup().get();
        Server.run(300);
        return screen;
    }

    /** The intent of the screen last started and not yet taken, once the app has started one. */
    public static Intent next() {
        // Waits first, because the app may start the screen only after a server answer;
        // getNextStartedActivity then removes it from the queue, unlike peek.
        Server.until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A small PNG file, as the gallery holds. */
    public static String picture() throws Exception {
        // Writes a real PNG to a new temp file each call, so picture loading and upload code get a
        // decodable file.
        File file = File.createTempFile("pic", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /**
     * Clicks the add-picture button, picks the gallery in the chooser menu and answers the gallery's request (230)
     * with the files, delivered to the activity the program started it from (receiver).
     */
    public static void pickPictures(View addButton, Activity receiver, String... paths) {
        addButton.performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container);
        // Child 1 of the chooser dialog's container is the gallery entry.
        items.getChildAt(1).findViewById(R.id.button).performClick();
        // The request is read from the receiver's shadow, so receiver must be the activity that
        // called startActivityForResult.
        ShadowActivity.IntentForResult request = shadowOf(receiver).getNextStartedActivityForResult();
        // A missing request, or any code other than the gallery's 230, means the chooser did not
        // open the gallery.
        if (request == null || request.requestCode != 230) {
            throw new AssertionError("no gallery request");
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String path : paths) {
            list.add(path);
        }
        // The paths come back with RESULT_OK under the gallery_list string-list extra, delivered
        // to the receiver's onActivityResult.
        shadowOf(receiver).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("gallery_list", list));
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        // Gives only the most recent toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the first row of the list whose item the test accepts; fails if none. */
    public static void clickRow(ListView list, Predicate<Object> which) {
        // Positions here include headers and footers; null items are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && which.test(item)) {
                // The click goes through the list's item click listener with the position and id;
                // no row view is passed.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no such row among " + list.getCount());
    }

    /** The view the list's adapter gives for the row showing the item. */
    public static View rowView(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Compares by identity, so item must be the very object the adapter returns; the view
            // is built fresh, not the one on screen.
            if (list.getItemAtPosition(i) == item) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no such row: " + item);
    }

    /** The items of the list's rows (headers and footers left out). */
    public static List<Object> rows(ListView list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Example: with 4 positions, one header and one footer, only positions 1 and 2 are
            // kept.
            if (item != null && i >= list.getHeaderViewsCount() && i < list.getCount() - list.getFooterViewsCount()) {
                items.add(item);
            }
        }
        return items;
    }

    /** The first text view under the activity's window showing the text. */
    public static TextView textView(Activity activity, String text) {
        // Searches the whole window tree depth first, so the first match in child order wins.
        TextView found = textView(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        return found;
    }

    private static TextView textView(View view, String text) {
        // Text is compared exactly, so extra spaces or different text stop a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, int id) {
        // A view id missing from the layout ends in a NullPointerException here.
        activity.findViewById(id).performClick();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }
}
