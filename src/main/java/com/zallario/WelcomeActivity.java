/*
 * Splash screen that shows the welcome layout and runs app initialization one second later on the
 * activity's handler. About 1.5 seconds after that, it opens the main screen or the guide,
 * depending on whether the current user is verified, and then finishes. initTask schedules
 * navigateTask as its last step, so navigation always follows initialization.
 */
package com.zallario;

import android.content.Intent;
import android.os.Bundle;

import com.zallario.entity.DeviceId;
import com.zallario.entity.constant.InitializationDataConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.support.FilterWords;

public class WelcomeActivity extends AbstractBaseActivity {

    final Runnable navigateTask = new Runnable() {

        @Override
        public void run() {
            // Verified users skip the guide. The group-link call runs after the target screen has
            // been started and before this activity finishes.
            if (getCurrentUser().isVerified()) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            } else {
                startActivity(new Intent(WelcomeActivity.this, WelcomeGuideActivity.class));
            }

            ChatUserHelper.openGroupFromLink(WelcomeActivity.this);

            finish();
        }
    };

    final Runnable initTask = new Runnable() {

        @Override
        public void run() {
            getUserService();
            DeviceId deviceId = DeviceId.getInstance(WelcomeActivity.this);
            // get is called only when the device id reports empty.
            if (deviceId.isEmpty()) {
                deviceId.get();
            }
            CityAreaConstant.initRawCityArea(WelcomeActivity.this, true);
            NewIndustryCategoryConstant.initRawIndustryCategory(WelcomeActivity.this, true);
            InitializationDataConstant.initData(WelcomeActivity.this, true);
            //初始化敏感词
            FilterWords.loadFilterWords(WelcomeActivity.this, true);
            //初始化消息中心
            getMessageCentre().initialize();
            getUserService().requestAction(9, "9,10",null);
            // Scheduled last, so navigation runs 1.5 seconds after every initialization step above
            // has returned.
            mHandler.postDelayed(navigateTask, 1500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.welcome);

        super.onCreate(savedInstanceState);

        // Initialization starts one second after the layout is set, so the welcome screen appears
        // first; at least 2.5 seconds pass before navigation.
        mHandler.postDelayed(initTask, 1000);
    }

    @Override
    protected int getAnimationType() {
        return 0;
    }

}
