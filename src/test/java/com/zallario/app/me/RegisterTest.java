/*
 * Tests signing up from the welcome guide and the identity screen that follows, including the
 * checks each screen makes before it asks the server. Codes are requested through Screens.sendCode
 * and read back from the stub's active codes, so no real SMS is involved. Screens started along
 * the way are taken in start order with next(). Each flow ends by signing in, or by checking the
 * server's record, to prove the account really exists. firstCategory searches the view tree for an
 * industry label to tap.
 */
package com.zallario.app.me;

import static com.zallario.app.me.Screens.next;
import static com.zallario.app.me.Screens.start;
import static com.zallario.app.me.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.WelcomeGuideActivity;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.app.WebContentActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J5 register from the guide, J7 identity completion, and the checks both screens make. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public Server server = new Server();

    @Test
    public void registerFromTheGuide() {
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        // The guide's register button starts the register screen, which is built from that same
        // intent.
        guide.findViewById(R.id.button_regist_register).performClick();
        RegistrActivity register = (RegistrActivity) start(next());
        // Tapping the agreement view opens it in WebContentActivity, with its address passed as
        // "extra_url".
        register.findViewById(R.id.view).performClick();
        Intent agreement = next();
        assertEquals(WebContentActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("http://api.fabric-market.example/common/lience", agreement.getStringExtra("extra_url"));

        // sendCode waits until the stub holds a code for this phone and a new toast has appeared,
        // so the code can be read straight from the stub.
        Screens.sendCode(server, register, "13800000011", R.id.btnSendCode);
        type(register, R.id.etCode, server.stub.activeCode("13800000011"));
        type(register, R.id.etPassword, "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        // After a successful submit, register finishes, starts the identity screen and then
        // MainActivity in that order, and also finishes the guide.
        Server.until(register::isFinishing);
        assertEquals(MyPerfectIdentityCategory.class.getName(), next().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Signing in with the same phone and password proves the account was created.
        Accounts.signIn("13800000011", "abc123");
    }

    /** The voice call's code counts as a sent code. */
    @Test
    public void registerWithAVoiceCode() {
        RegistrActivity register = Robolectric.buildActivity(RegistrActivity.class).setup().get();
        // The voice button, tv_send_voice, leaves a code in the stub just as the SMS button does.
        Screens.sendCode(server, register, "13800000012", R.id.tv_send_voice);
        type(register, R.id.etCode, server.stub.activeCode("13800000012"));
        type(register, R.id.etPassword, "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        Server.until(register::isFinishing);
        Accounts.signIn("13800000012", "abc123");
    }

    /** An empty password, an unticked agreement and a wrong code each leave the code unused and no account made. */
    @Test
    public void registerRefusesEmptyPasswordNoAgreementAndWrongCode() {
        RegistrActivity register = Robolectric.buildActivity(RegistrActivity.class).setup().get();
        Screens.sendCode(server, register, "13800000013", R.id.btnSendCode);
        String code = server.stub.activeCode("13800000013");
        type(register, R.id.etCode, code);
        // A code without a password is refused locally with the password toast, before any request
        // is made.
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals(register.getString(R.string.user_password_notnull), ShadowToast.getTextOfLatestToast());

        type(register, R.id.etPassword, "abc123");
        // Tapping layout_agree toggles the agreement, so this tap unticks it and the later one
        // ticks it again.
        register.findViewById(R.id.layout_agree).performClick();
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals(register.getString(R.string.zallario_please_make_agree_license), ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.layout_agree).performClick();
        // The wrong code is chosen so it can never equal the active one: "000000" unless the
        // active code is "000000", in which case "111111".
        type(register, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_submit).performClick();
        // The wrong code reaches the server, and the test waits for the server's wrong-code
        // message.
        Server.until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        // The refused attempts did not use the code up, so the original code still completes
        // registration.
        type(register, R.id.etCode, code);
        register.findViewById(R.id.btn_submit).performClick();
        Server.until(register::isFinishing);
    }

    @Test
    public void completeTheIdentity() {
        Accounts.signUp(server, "13800000014", "abc123");
        MyPerfectIdentityCategory identity = (MyPerfectIdentityCategory) start(
                new Intent(RuntimeEnvironment.getApplication(), MyPerfectIdentityCategory.class));
        // Submitting with no name is refused with the enter-name toast.
        identity.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(identity.getString(R.string.msg_identity_become_representatives_entername), ShadowToast.getTextOfLatestToast());
        type(identity, R.id.editTextMyName, "张三");
        // layoutOption11 picks the identity that the server later stores as 11.
        identity.findViewById(R.id.layoutOption11).performClick();
        identity.findViewById(R.id.buttonSubmit).performClick();
        // With a name and an identity but no industry, the industry toast is shown.
        assertEquals(identity.getString(R.string.msg_select_industry), ShadowToast.getTextOfLatestToast());

        identity.findViewById(R.id.layoutMyIndustry).performClick();
        IndustryCategoryActivity industries = (IndustryCategoryActivity) start(next());
        // The label is found by its tag rather than by its position, then tapped and confirmed
        // with the industry screen's right text.
        TextView category = firstCategory(industries.findViewById(R.id.xNormalContainer));
        category.performClick();
        industries.getCommonHelper().rightText.performClick();
        // The identity screen shows the chosen label's text once the industry screen answers.
        assertEquals(category.getText(), ((TextView) identity.findViewById(R.id.textViewMyCategory)).getText().toString());
        identity.findViewById(R.id.buttonSubmit).performClick();
        Server.until(identity::isFinishing);

        Accounts.signIn("13800000014", "abc123");
        assertEquals("张三", Accounts.service().getCurrentUser().name);
        assertEquals(11, Accounts.service().getCurrentUser().userIdentitys);
        // The stall's category code is the first id the industry screen recorded as selected.
        assertEquals(industries.selectedCategoryIds.get(0), Accounts.service().getStalls().storeCategoryCodes);
    }

    /**
     * A depth-first, pre-order search that returns the first TextView carrying the
     * xTagIndustryCategory tag, or null if none does; a null would make the caller's click throw.
     */
    private static TextView firstCategory(View view) {
        if (view instanceof TextView && view.getTag(R.id.xTagIndustryCategory) != null) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstCategory(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
