/*
 * Holds the static steps the account tests share. next, start and returnResult move between
 * screens through Robolectric's record of started intents and activity results. type and sendCode
 * fill fields, completeIdentity finishes the identity screen, and name and bindWeixin call the
 * account service directly, blocking on Server.until until their callbacks have answered. Every
 * step blocks until its effect is visible, so callers can make assertions straight after.
 */
package com.zallario.app.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small steps the account tests share: the screens a screen starts, typing, asking for a code. */
final class Screens {

    /**
     * Only static helpers live here, so the class cannot be instantiated.
     */
    private Screens() {
    }

    /** The screen started last (and not yet taken). */
    static Intent next() {
        // Robolectric hands back the started intents oldest first, each only once, and null when
        // none is left; successive calls therefore follow the order in which screens were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the screen the intent names, with that intent. */
    static Activity start(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity; a
            // missing class becomes an AssertionError, so the test fails at this point.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start, postCreate, resume and visible, so
            // its views can be clicked straight away.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the finished screen set back to the screen that started it with the request. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        // Takes the code and intent the finished screen set with setResult and delivers them to
        // the caller's onActivityResult, matched to the request intent that started it.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Completes the identity screen with a name and the buyer identity. Its three saves answer on their own threads;
     * when the last two land together both see everything saved, and the screen posts its sign-in event (and
     * finishes) twice. The looper runs on a little, so that a second event reaches only the screens of this step.
     */
    static void completeIdentity(MyPerfectIdentityCategory identity, String name) {
        type(identity, com.zallario.R.id.editTextMyName, name);
        identity.findViewById(com.zallario.R.id.layoutOption10).performClick();
        identity.findViewById(com.zallario.R.id.buttonSubmit).performClick();
        Server.until(identity::isFinishing);
        Server.run(300);
    }

    /** Taps the field (it takes the focus) and types the text. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // The field gets the focus both for real and in the shadow, so code that reads the
        // activity's current focus finds this field.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Types the phone and clicks the SMS or voice button, until the screen tells that the code is sent. */
    static void sendCode(Server server, Activity screen, String phone, int button) {
        // Counting toasts first means the wait needs a new toast; a toast left over from an
        // earlier step does not count.
        int toasts = ShadowToast.shownToastCount();
        type(screen, com.zallario.R.id.etPhone, phone);
        screen.findViewById(button).performClick();
        Server.until(() -> server.stub.activeCode(phone) != null && ShadowToast.shownToastCount() > toasts);
    }

    /** Gives the signed-in user a name, as the identity screen saves it. */
    static void name(String name) {
        // The flag is held in a one-element array so the callback can set it.
        final boolean[] done = new boolean[1];
        Accounts.service().updateUserInfo(name, null, null, null, null, null, null, new DelegatingCallback<ApiResult>() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        Server.until(() -> done[0]);
    }

    /** Signs in a new user by a WeChat id bound to the phone, as the phone-binding screen does: no password. */
    static void bindWeixin(Server server, String phone, String openId) {
        // One array carries both answers; it is reset to null before the second call so that the
        // second wait cannot pass on the first answer.
        final ApiResult[] result = new ApiResult[1];
        // The code is requested with a plain callback; the wait that follows watches the stub
        // instead of the callback.
        Accounts.service().sendSmsCode(phone, new DelegatingCallback<ApiResult>());
        Server.until(() -> server.stub.activeCode(phone) != null);
        Accounts.service().loginAndBind(phone, server.stub.activeCode(phone), 0, openId, null, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }
        });
        Server.until(() -> result[0] != null);
        // The token from the answer's "data" field is set on the current user, together with the
        // phone as its account, before refresh.
        User user = Accounts.service().getCurrentUser();
        user.userAccount = phone;
        user._TOKEN = result[0].rawJson.optString("data");
        user.refresh();
        result[0] = null;
        // With the new token in place, the user's details are loaded, and the call returns only
        // once they have answered.
        Accounts.service().getUserInfo(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }
        });
        Server.until(() -> result[0] != null);
    }
}
