/*
 * Stand-in for the EZVIZ UIKit's player view (com.ezvizuikit.open), which no registry here serves
 * and whose video cloud cannot be reached from here: it shows no picture, but goes through the
 * player's states and reports them to its callback. Setting a url prepares (or fails with an error
 * when EZUIKit was not initialised or the url is empty); startPlay then reports success. Callbacks come on the main thread, after
 * the call that caused them.
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

public class EZUIPlayer extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private String url;
    private boolean prepared;
    private boolean playing;

    public EZUIPlayer(Context context) {
        this(context, null);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EZUIPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /** The view shown, centred, while the player prepares and starts; it replaces the previous one. */
    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setVisibility(playing ? GONE : VISIBLE);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Takes the url to play and prepares: onPrepared, or onPlayFail when the kit was not
     * initialised or the url is empty.
     */
    public void setUrl(String url) {
        this.url = url;
        prepared = false;
        playing = false;
        handler.removeCallbacksAndMessages(null);
        showLoading(true);
        handler.post(() -> {
            if (!EZUIKit.isInitialised()) {
                fail("EZUIKit not initialised");
            } else if (TextUtils.isEmpty(this.url)) {
                fail("empty play url");
            } else {
                prepared = true;
                if (callBack != null) {
                    callBack.onPrepared();
                }
            }
        });
    }

    /** Starts the prepared play: onPlaySuccess, or onPlayFail when nothing is prepared. */
    public void startPlay() {
        handler.post(() -> {
            if (!prepared) {
                fail("player not prepared");
                return;
            }
            playing = true;
            showLoading(false);
            if (callBack != null) {
                callBack.onPlaySuccess();
            }
        });
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
    }

    /** Stops and forgets the url and the callback; a new setUrl starts again. */
    public void releasePlayer() {
        stopPlay();
        prepared = false;
        url = null;
        callBack = null;
    }

    private void fail(String error) {
        playing = false;
        showLoading(false);
        if (callBack != null) {
            callBack.onPlayFail(new EZUIError(error));
        }
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** What the player reports, on the main thread. */
    public interface EZUIPlayerCallBack {

        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }
}
