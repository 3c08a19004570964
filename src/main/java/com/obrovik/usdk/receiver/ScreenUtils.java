package com.obrovik.usdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tracks whether the screen is on (ACTION_SCREEN_ON/OFF). Before any broadcast arrives the
 * state is taken from PowerManager; with no context it counts as on.
 */
public class ScreenUtils {
    private static final ScreenUtils instance = new ScreenUtils();
    private Context mContext;
    private volatile Boolean screenOn;
    private BroadcastReceiver receiver;

    public static ScreenUtils getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public synchronized void initScreenReceiver() {
        if (mContext == null || receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    screenOn = false;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(receiver, filter);
    }

    public synchronized void cancelScreenReceiver() {
        if (mContext != null && receiver != null) {
            try {
                mContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        receiver = null;
        screenOn = null;
    }

    public boolean getScreenStatus() {
        if (screenOn != null) return screenOn;
        if (mContext == null) return true;
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }
}
