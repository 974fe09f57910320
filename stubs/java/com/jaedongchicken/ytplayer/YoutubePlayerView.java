package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the YouTube WebView player (com.jaedongchicken.ytplayer) and its video service,
 * which cannot be reached here. No video and no network: every video id plays a silent clip of
 * CLIP_MILLIS. Loading an id reports its duration and ready, play reports PLAYING, pause PAUSED,
 * and a clip that runs to its end reports ENDED. Pausing the WebView (onPause) pauses a playing
 * clip as pause does; onResume does not start it again. Callbacks arrive on the main looper.
 */
public class YoutubePlayerView extends WebView {

    public static final long CLIP_MILLIS = 180_000L;

    public enum STATE { PLAYING, PAUSED, ENDED }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String api);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ender = this::onClipEnded;
    private YouTubeListener listener;
    private String videoId;
    private boolean playing;
    private long remaining;
    private long startedAt;

    public YoutubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Loads the video by id; its duration and ready are reported to the listener. */
    public void initialize(String videoId, YouTubeListener listener) {
        handler.removeCallbacksAndMessages(null);
        this.videoId = videoId;
        this.listener = listener;
        playing = false;
        remaining = CLIP_MILLIS;
        handler.post(() -> {
            if (this.listener != listener) return;
            if (videoId == null || videoId.isEmpty()) {
                listener.onError("invalid video id");
                return;
            }
            listener.onDuration(CLIP_MILLIS / 1000.0);
            listener.onReady();
        });
    }

    public void play() {
        if (listener == null || videoId == null || videoId.isEmpty() || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(ender, remaining);
        listener.onStateChange(STATE.PLAYING);
    }

    public void pause() {
        if (listener == null || !playing) return;
        playing = false;
        handler.removeCallbacks(ender);
        remaining -= SystemClock.uptimeMillis() - startedAt;
        listener.onStateChange(STATE.PAUSED);
    }

    /** The WebView's pause: its page's video stops, as pause does. */
    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /** Stops the clip and drops the listener; the view is not used for playing after this. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        listener = null;
        videoId = null;
    }

    private void onClipEnded() {
        playing = false;
        remaining = CLIP_MILLIS;
        if (listener != null) listener.onStateChange(STATE.ENDED);
    }
}
