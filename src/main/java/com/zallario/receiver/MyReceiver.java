/*
 * Starts MessageCentreService on every broadcast this receiver gets, logging the call with the
 * service's class name as the tag.
 */
package com.zallario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallario.MessageCentreService;
import com.bellatro.android.util.LogUtils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent){
       LogUtils.i("com.zallario.MessageCentreService","MyReceiver.onReceive()");
        context.startService(new Intent(context,MessageCentreService.class));
    }

}
