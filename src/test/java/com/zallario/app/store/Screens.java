/*
 * Helpers for Robolectric tests, in which starting an activity only records its intent. started
 * drains the application's record of started intents and keeps the last one of the asked type;
 * next builds and sets up that activity from it. Views are found by walking the hierarchy through
 * collect, and text, views and the picture-picking steps build on that walk. click and longPress
 * call a list's listeners directly, turning an adapter index into a row position when the list has
 * header rows.
 */
package com.zallario.app.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.support.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Small steps the stalls tests share: starting what a screen starts, picking a picture, finding views. */
public final class Screens {

    private Screens() {
    }

    /** Starts, as the program would, the activity of the type that was started last (what came before it is passed over). */
    public static <T extends Activity> T next(Class<T> type) {
        // Because started drains every recorded intent, calling next also throws away intents of
        // other types that were started before it.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The intent that started the activity of the type last (what came before it is passed over). */
    public static Intent started(Class<?> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent found = null;
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue,
        // and a later call sees only activities started after this one.
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            // Intents without a component are skipped; among the matching ones, the last one wins.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return found;
    }

    /** The activity an activity group runs for the class. */
    public static <T extends Activity> T child(Activity group, Class<T> type) {
        // The group must be an ActivityGroup whose LocalActivityManager holds the child under the
        // class's full name; if there is none, getActivity gives null, and cast passes the null
        // on.
        return type.cast(((android.app.ActivityGroup) group).getLocalActivityManager().getActivity(type.getName()));
    }

    /**
     * Picks one new picture through the screen's add button: the camera/album menu, the album, the image
     * chooser; the chooser's answer goes back to the screen.
     */
    public static void pickPicture(Activity screen, String name) {
        // The file goes into the public pictures directory so the chooser's list, which the loop
        // below matches by path suffix, can show it.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        // A small 40×30 bitmap is written as a PNG, and any write failure fails the test.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        screen.findViewById(R.id.demand_edit_toolbar_imgae).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.button).performClick();
        Intent chooserIntent = started(com.likebamboo.imagechooser.ui.MainActivity.class);
        com.likebamboo.imagechooser.ui.MainActivity chooser = Robolectric
                .buildActivity(com.likebamboo.imagechooser.ui.MainActivity.class, chooserIntent).setup().get();
        ListView list = findList(chooser.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            // Items are path strings; each entry that ends with the name is clicked and then
            // marked checked.
            if (((String) list.getItemAtPosition(i)).endsWith(name)) {
                list.performItemClick(list, i, i);
                list.setItemChecked(i, true);
            }
        }
        // The last Button in layout order is taken as the chooser's confirm button.
        findButton(chooser.getWindow().getDecorView()).performClick();
        // The chooser's result code and intent are handed to the screen by hand, together with the
        // intent that started the chooser.
        shadowOf(screen).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Server.run(500);
    }

    private static ListView findList(View view) {
        // Depth-first search: the first ListView in layout order is returned, or null if there is
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findButton(View view) {
        List<View> found = new ArrayList<View>();
        collect(view, android.widget.Button.class, found);
        // If there is no Button at all, found.get throws IndexOutOfBoundsException.
        return found.get(found.size() - 1);
    }

    /** Every visible view of the type under the view, in layout order. */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<View> found = new ArrayList<View>();
        // collect adds every instance whether or not it is visible; text applies its own isShown
        // check.
        collect(root, type, found);
        List<V> typed = new ArrayList<V>();
        for (View view : found) {
            typed.add(type.cast(view));
        }
        return typed;
    }

    /** The visible text view showing exactly the text, or null. */
    public static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // contentEquals compares against the CharSequence as it is; isShown requires the view
            // and all its ancestors to be visible.
            if (text.contentEquals(view.getText()) && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // A view is added before its children, which gives pre-order layout order.
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Clicks the row that shows its adapter's item at the index: a list counts its header rows first; a grid with
     * header rows reports item positions as they are.
     */
    public static void click(android.widget.AbsListView list, int index) {
        int position = position(list, index);
        // The listener gets a null view, so only the position and the adapter's id at that
        // position identify the row.
        list.getOnItemClickListener().onItemClick(list, null, position, list.getItemIdAtPosition(position));
    }

    /** Long-presses the row that shows the adapter's item at the index. */
    public static void longPress(android.widget.AbsListView list, int index) {
        int position = position(list, index);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
    }

    private static int position(android.widget.AbsListView list, int index) {
        // For a ListView with one header, index 0 becomes position 1; for a GridView, the index is
        // used as it is.
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + index : index;
    }
}
