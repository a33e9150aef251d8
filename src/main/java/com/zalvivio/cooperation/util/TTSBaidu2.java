/*
 * Speaks along the same path as its parent, but behind a gate: canSpeak is false until
 * startSpeaking, and stopSpeaking closes the gate again and clears queued text.
 */
package com.zalvivio.cooperation.util;

import android.content.Context;

/**
 * 旧版界面用的语音播报：先 init() 建引擎，startSpeaking() 之后才播报；
 * 作为导航监听器时播报导航的语音文字。
 */
public class TTSBaidu2 extends TTSBaidu {

    private static TTSBaidu2 instance;

    private boolean mSpeaking = false;

    private TTSBaidu2(Context context) {
        super(context);
    }

    public static synchronized TTSBaidu2 getInstance(Context context) {
        if (instance == null) {
            // Unlike the parent, creating the instance does not start the engine.
            instance = new TTSBaidu2(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        initEngine();
    }

    public void startSpeaking() {
        mSpeaking = true;
    }

    @Override
    public synchronized void stopSpeaking() {
        mSpeaking = false;
        super.stopSpeaking();
    }

    @Override
    protected boolean canSpeak() {
        // While false, playText returns before creating the engine or queueing anything.
        return mSpeaking;
    }
}
