/*
 * Plays two short beep sounds from app assets through a process-wide SoundPool. getInstance hands
 * out the lazily created singleton. init must succeed before playSound does anything, and
 * playSound debounces calls and hands playback to a shared thread pool task. The init field is the
 * shared state: it holds -1 until both assets load and 0 afterwards, and release resets it and
 * drops the singleton.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.obrovik.utils.ThreadPool;

public class SoundTool {

    private final String TAG = "sound";
    private static final int MAX_SOUNDS = 1;// 同时播放的声音数

    /**
     * volatile together with the synchronized getInstance keeps one instance; release sets it back
     * to null so the next getInstance builds a new object.
     */
    protected static volatile SoundTool instance = null;
    protected SoundPool soundPool;

    protected int SOUND_ONE;//音效1
    protected int SOUND_TWO;//音效2

    /**
     * Holds -1 until init loads both sounds and 0 afterwards; playSound, getEnable and isInit all
     * test for 0.
     */
    int init = -1;
    protected boolean isEnable = false;

    protected float mVolume = 0.4f;//默认音量

    private long startSoundTime = 0;

    private SoundTool() {
    }

    /**
     * 初始化
     */
    public int init(Context context) {
        if (context == null) {
            Log.e(TAG, "init:    context == null");
            return -1;
        }
        // Skips reloading once init is 0, so repeated calls return 0 without creating another
        // pool; a failed load leaves -1, so the next call retries.
        if (init != 0) {
            try {

                // Allows MAX_SOUNDS * 10 = 10 simultaneous streams on the music stream; load
                // returns sound IDs straight away while decoding continues in the background.
                soundPool = new SoundPool(
                        MAX_SOUNDS * 10,
                        AudioManager.STREAM_MUSIC,
                        5);

                SOUND_ONE = soundPool.load(context.getAssets().openFd("scan_buzzer.ogg"), 1);
                SOUND_TWO = soundPool.load(context.getAssets().openFd("barcodebeep.ogg"), 1);

                init = 0;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "init() Exception:" + e.getMessage());
            }
        }
        return init;
    }

    /**
     * 获取实例
     */
    public static synchronized SoundTool getInstance() {
        if (instance == null) {
            instance = new SoundTool();
        }
        return instance;
    }

    /**
     * 设置音量
     *
     * @param value 1-10
     * @return 0 成功，0xff 参数无效
     */
    public int setVolume(int value) {
        if (value <= 0 || value > 10) {
            LogUtils.i(TAG, "setVolume()   " + value + "   " + mVolume);
            return 0xff;
        }

        // Maps the 1-10 scale to a SoundPool gain; for example, 4 gives 0.4, the default.
        mVolume = value / 10.0f;
        return 0;
    }

    /**
     * 设置开关使能
     */
    public void setEnable(boolean value) {
        isEnable = value;
        LogUtils.i(TAG, "setEnable()   " + isEnable);
    }

    /**
     * 获取当前开关状态
     */
    public boolean getEnable() {
        return (init == 0) && isEnable;
    }


    /**
     * 释放
     */
    public void release() {
        LogUtils.i(TAG, "release()");
        if (soundPool != null) {
            try {
                soundPool.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            soundPool = null;
            instance = null;
        }
        ThreadPool.getInstantiation().stopThreadPool();
        init = -1;
    }

    /**
     * 播放声音
     */
    public void playSound(final int mode) {

        long curr_time = System.currentTimeMillis();

        // Drops any call made within 30 ms of the previous one; the timestamp is updated before
        // the init check, so calls made before init also restart the window.
        if ((curr_time - startSoundTime) < 30) {
            return;
        }
        startSoundTime = curr_time;

        if (init != 0) {
            LogUtils.i(TAG, "SoundTool init == " + init);
            return;
        }

        try {
            ThreadPool.getInstantiation().addTask(new Runnable() {
                @Override
                public void run() {
                    // Mode 1 plays SOUND_ONE and mode 2 plays SOUND_TWO at mVolume on both
                    // channels, with priority 1, no loop and normal rate; any other mode plays
                    // nothing.
                    switch (mode) {
                        case 1: {
                            soundPool.play(SOUND_ONE,
                                    mVolume,
                                    mVolume,
                                    1,
                                    0,
                                    1.0f);//设置播放速率
                        }
                        break;

                        case 2: {
                            soundPool.play(SOUND_TWO,
                                    mVolume,
                                    mVolume,
                                    1,
                                    0,
                                    1.0f);//设置播放速率
                        }
                        break;

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "playSound() Exception:" + e.getMessage());
        }
    }

    public boolean isInit() {
        if (init != 0) {
            LogUtils.i(TAG, "SoundTool init == " + init);
            return false;
        }
        return true;
    }

}
