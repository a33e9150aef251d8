/*
 * Speaks Chinese text through the platform TextToSpeech engine. As a navigation listener it speaks
 * only the text from onGetNavigationText, and every other callback is empty. getInstance builds
 * one shared instance on the application context and starts the engine. playText then speaks at
 * once if the engine is ready, or queues the text in mPending, and the engine's init callback
 * drains that queue in order. All state is guarded by the instance lock, so playText, stopSpeaking
 * and the init callback never interleave.
 */
package com.zalvivio.cooperation.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报（系统 TextToSpeech，中文）。作为导航监听器加到 AMapNavi 时播报导航的语音文字。
 * 引擎初始化完成前要播的文字先排队，完成后依次播出。
 */
public class TTSBaidu implements AMapNaviListener {

    /**
     * Created on first getInstance call and shared from then on.
     */
    private static TTSBaidu instance;

    protected final Context mContext;
    private TextToSpeech mTts;
    private boolean mReady = false;
    /**
     * Set when init fails, so initEngine can tell that the callback already ran inside the
     * TextToSpeech constructor.
     */
    private boolean mInitFailed = false;
    /**
     * Texts asked for before the engine reported success; cleared on failure or by stopSpeaking,
     * after which they are never spoken.
     */
    private final List<String> mPending = new ArrayList<>();
    /**
     * Counter that makes each utterance id distinct: tts0, tts1 and so on.
     */
    private int mUtteranceId = 0;

    protected TTSBaidu(Context context) {
        mContext = context;
    }

    public static synchronized TTSBaidu getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the long-lived instance does not keep an
            // activity alive.
            instance = new TTSBaidu(context.getApplicationContext());
            instance.initEngine();
        }
        return instance;
    }

    /**
     * 创建语音引擎（已创建时不再创建）
     */
    protected synchronized void initEngine() {
        if (mTts != null) {
            return;
        }
        // Reset before construction, so a failure from an earlier attempt is not taken for this
        // one.
        mInitFailed = false;
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Takes the same lock as playText: on another thread onInit waits until the caller
                // leaves initEngine, and on the same thread the lock is reentrant.
                synchronized (TTSBaidu.this) {
                    if (status != TextToSpeech.SUCCESS) {
                        LogUtil.e("TTSBaidu", "语音引擎初始化失败：" + status);
                        mPending.clear();
                        if (mTts != null) {
                            mTts.shutdown();
                        }
                        mTts = null;
                        mInitFailed = true;
                        return;
                    }
                    mTts.setLanguage(Locale.CHINA);
                    mReady = true;
                    // Pending texts go out in the order they were queued, each behind the previous
                    // one.
                    for (String text : mPending) {
                        speak(text);
                    }
                    mPending.clear();
                }
            }
        });
        if (mInitFailed) {
            // onInit(ERROR) ran inside the constructor, before mTts was set
            mTts.shutdown();
            mTts = null;
        }
    }

    /**
     * Gate checked by playText; subclasses override it, and here every non-empty text passes.
     */
    protected boolean canSpeak() {
        return true;
    }

    private void speak(String text) {
        // QUEUE_ADD appends instead of interrupting, so successive calls play one after another.
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, "tts" + (mUtteranceId++));
    }

    /**
     * 播报一段文字（排在正在播的之后）
     */
    public synchronized void playText(String text) {
        if (text == null || text.length() == 0 || !canSpeak()) {
            return;
        }
        // After a failed init mTts is null, so the next call tries to create the engine again.
        if (mTts == null) {
            initEngine();
        }
        if (mReady) {
            speak(text);
        } else {
            mPending.add(text);
        }
    }

    /**
     * 停止播报并清空排队的文字
     */
    public synchronized void stopSpeaking() {
        mPending.clear();
        // stop is only called once the engine is ready; before that, clearing mPending alone drops
        // what was waiting.
        if (mTts != null && mReady) {
            mTts.stop();
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Navigation text goes through the same path, so it is silent whenever canSpeak is false.
        playText(text);
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }
}
