/*
 * Builds the player's controls in code, with no layout file, and keeps them in step with an
 * ExoPlayer Player. A single ComponentListener is the player listener, the seek bar's scrub
 * listener and every button's click listener, so all control events pass through it. Expected
 * order: setPlayer, initControls, then onPlayLinkReady once the URL is known. updateProgress
 * re-posts itself while the view is attached and the player is neither idle nor ended.
 */
package br.anime.tv.animetv.animes.online.module.player.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Util;

/**
 * The player's control bar: back, title and cast at the top, rewind, play/pause and fast-forward in
 * the middle, the seek bar at the bottom. Each control acts on the player first and then tells the
 * PlayerControlListener, so the activity can log it. The play, seek and skip controls stay disabled
 * from initControls until onPlayLinkReady. While the player is buffering or playing, the position
 * is read once a second and handed to the ProgressUpdateListener when it changed.
 */
public class MyPlayerControlView15 extends FrameLayout {

    /**
     * Told after a control was used. The scrub callbacks are the seek bar's own, passed on as the
     * bar reports them; the seek itself happens on onScrubStop unless it was canceled.
     */
    public interface PlayerControlListener {
        void onBackClick();

        void onFastForwardClick();

        void onPauseClick();

        void onRewindClick();

        void onPlayClick();

        void onBroadCastClick();

        /**
         * position is the bar's position in ms where the drag began.
         */
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }

    /**
     * Positions are in ms of the current item.
     */
    public interface ProgressUpdateListener {
        void onProgressUpdate(long position, long bufferedPosition);
    }

    private static final long UPDATE_INTERVAL_MS = 1000;
    /**
     * Alpha for disabled play, pause, skip buttons and seek bar, so they look greyed out.
     */
    private static final float DISABLED_ALPHA = 0.33f;

    public final ImageButton playButton;
    private final ImageButton pauseButton;
    private final ImageButton rewindButton;
    private final ImageButton fastForwardButton;
    private final ImageButton backButton;
    private final TextView castButton;
    private final TextView titleView;
    private final DefaultTimeBar timeBar;

    /**
     * setPlayer adds and removes this same instance, so the old player's events stop reaching the
     * view.
     */
    private final ComponentListener componentListener = new ComponentListener();
    /**
     * Kept in a field so removeCallbacks can find and cancel the same pending Runnable.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    @Nullable
    private Player player;
    @Nullable
    private PlayerControlListener customEventListener;
    @Nullable
    private ProgressUpdateListener progressUpdateListener;
    /**
     * True between onScrubStart and onScrubStop; while set, updateProgress leaves the bar's
     * position to the drag.
     */
    private boolean scrubbing;
    /**
     * Starting at TIME_UNSET makes the first updateProgress count as a change, so the listener is
     * told even at position 0.
     */
    private long currentPosition = C.TIME_UNSET;
    private long currentBufferedPosition = C.TIME_UNSET;

    public MyPlayerControlView15(Context context) {
        super(context);
        // Converted to pixels once and used as each button's width and height; e.g. at density 2.0
        // this is 96 px.
        int buttonSize = dp(48);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 0x66 (102 of 255, about 40%) behind back, title and cast.
        topBar.setBackgroundColor(0x66000000);
        backButton = createButton(context, com.google.android.exoplayer2.ui.R.drawable.exo_ic_chevron_left);
        topBar.addView(backButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title the space left between back and cast.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        castButton = new TextView(context);
        castButton.setText("Cast");
        castButton.setTextColor(Color.WHITE);
        castButton.setGravity(Gravity.CENTER);
        castButton.setPadding(dp(12), 0, dp(12), 0);
        topBar.addView(castButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize));
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout centre = new LinearLayout(context);
        centre.setOrientation(LinearLayout.HORIZONTAL);
        centre.setGravity(Gravity.CENTER);
        rewindButton = createButton(context, com.google.android.exoplayer2.ui.R.drawable.exo_icon_rewind);
        playButton = createButton(context, com.google.android.exoplayer2.ui.R.drawable.exo_icon_play);
        // Play and pause share the row, but updatePlayPauseButton keeps one of them GONE, so three
        // buttons show.
        pauseButton = createButton(context, com.google.android.exoplayer2.ui.R.drawable.exo_icon_pause);
        fastForwardButton = createButton(context, com.google.android.exoplayer2.ui.R.drawable.exo_icon_fastforward);
        centre.addView(rewindButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        centre.addView(playButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        centre.addView(pauseButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        centre.addView(fastForwardButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        addView(centre, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        timeBar = new DefaultTimeBar(context);
        addView(timeBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(DefaultTimeBar.DEFAULT_TOUCH_TARGET_HEIGHT_DP), Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCastEnabled(boolean enabled) {
        castButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setCustomEventListener(PlayerControlListener listener) {
        this.customEventListener = listener;
    }

    public void setProgressUpdateListener(ProgressUpdateListener listener) {
        this.progressUpdateListener = listener;
    }

    /**
     * Called by MyPlayerView15.setPlayer; the controls follow this player's state.
     */
    public void setPlayer(@Nullable Player player) {
        // Setting the same player again returns early, so its listener is never added twice.
        if (this.player == player) return;
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        // Refreshes play/pause and the bar for the new player; with no player the bar shows 0 of
        // 0.
        updateAll();
    }

    /**
     * Wires every control. Until onPlayLinkReady there is nothing to play, so only back and cast
     * can be used.
     */
    public void initControls() {
        // The constructor sets no click or scrub listeners, so no control responds until this
        // runs.
        backButton.setOnClickListener(componentListener);
        castButton.setOnClickListener(componentListener);
        playButton.setOnClickListener(componentListener);
        pauseButton.setOnClickListener(componentListener);
        rewindButton.setOnClickListener(componentListener);
        fastForwardButton.setOnClickListener(componentListener);
        timeBar.addListener(componentListener);
        setPlaybackControlsEnabled(false);
        updateAll();
    }

    /**
     * The play URL is known and handed to the player: play, seek and skip become usable.
     */
    public void onPlayLinkReady() {
        setPlaybackControlsEnabled(true);
        updateAll();
    }

    /**
     * Seeks the given player to positionMs in the current item and shows it on the seek bar.
     */
    public void setCurrentPosition(Player player, long positionMs) {
        // updateProgress reads the field's player, so the bar shows the new position only when
        // this argument is the player set through setPlayer.
        player.seekTo(positionMs);
        updateProgress();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // updateProgress does nothing while detached, so attaching is what starts the tick for a
        // player set earlier.
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick so none runs, or re-posts itself, while the view is off screen.
        removeCallbacks(updateProgressAction);
    }

    private void setPlaybackControlsEnabled(boolean enabled) {
        View[] views = {playButton, pauseButton, rewindButton, fastForwardButton, timeBar};
        for (View view : views) {
            // A disabled view ignores touches; the alpha only marks it visually.
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
        }
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        // Play shows while the player is paused, idle or ended; pause while it plays or will play.
        boolean showPlay = Util.shouldShowPlayButton(player);
        playButton.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(showPlay ? View.GONE : View.VISIBLE);
    }

    private void updateProgress() {
        // Returning before postDelayed keeps the tick stopped until onAttachedToWindow calls this
        // again.
        if (!isAttachedToWindow()) return;
        long position = 0;
        long bufferedPosition = 0;
        long duration = 0;
        if (player != null) {
            position = player.getContentPosition();
            bufferedPosition = player.getContentBufferedPosition();
            long contentDuration = player.getContentDuration();
            // An unknown duration (TIME_UNSET) is shown as 0.
            duration = contentDuration == C.TIME_UNSET ? 0 : contentDuration;
        }
        // Compared with the last values handed out; a paused player reads the same position each
        // tick, so the listener is not told again.
        boolean positionChanged = position != currentPosition;
        boolean bufferedPositionChanged = bufferedPosition != currentBufferedPosition;
        currentPosition = position;
        currentBufferedPosition = bufferedPosition;
        // While the user drags, the bar shows the dragged position, not the player's.
        if (!scrubbing) {
            timeBar.setPosition(position);
        }
        timeBar.setBufferedPosition(bufferedPosition);
        timeBar.setDuration(duration);
        if (progressUpdateListener != null && (positionChanged || bufferedPositionChanged)) {
            progressUpdateListener.onProgressUpdate(position, bufferedPosition);
        }

        // Dropping any pending tick first keeps event-driven and timer-driven refreshes from
        // stacking into more than one pending tick.
        removeCallbacks(updateProgressAction);
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // STATE_READY includes a paused player, so ticks keep running while paused; idle or ended
        // stops the loop until a player event or attach calls this again.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            postDelayed(updateProgressAction, UPDATE_INTERVAL_MS);
        }
    }

    private ImageButton createButton(Context context, int drawableId) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(drawableId);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private int dp(int value) {
        // +0.5f rounds to the nearest pixel before the cast truncates; e.g. 12 dp at density 2.625
        // is 31.5, +0.5 gives 32.0, cast to 32 px instead of 31.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final class ComponentListener implements Player.Listener, TimeBar.OnScrubListener, View.OnClickListener {

        @Override
        public void onEvents(Player player, Player.Events events) {
            // Each batch of player events refreshes play/pause and progress, which also restarts
            // the tick once the player leaves idle or ended.
            updateAll();
        }

        @Override
        public void onClick(View view) {
            // With no player set, a click still reaches the listener.
            if (view == backButton) {
                if (customEventListener != null) customEventListener.onBackClick();
            } else if (view == castButton) {
                if (customEventListener != null) customEventListener.onBroadCastClick();
            } else if (view == playButton) {
                // The library helper also prepares an idle player and restarts an ended one before
                // playing, not only resumes a paused one.
                if (player != null) Util.handlePlayButtonAction(player);
                if (customEventListener != null) customEventListener.onPlayClick();
            } else if (view == pauseButton) {
                if (player != null) Util.handlePauseButtonAction(player);
                if (customEventListener != null) customEventListener.onPauseClick();
            } else if (view == rewindButton) {
                // seekBack and seekForward jump by the player's own configured increments.
                if (player != null) player.seekBack();
                if (customEventListener != null) customEventListener.onRewindClick();
            } else if (view == fastForwardButton) {
                if (player != null) player.seekForward();
                if (customEventListener != null) customEventListener.onFastForwardClick();
            }
        }

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // From here updateProgress still sets buffered position and duration, but not the
            // bar's position.
            scrubbing = true;
            if (customEventListener != null) customEventListener.onScrubStart(timeBar, position);
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            // A move only reports the position; the player is not seeked until the drag ends.
            if (customEventListener != null) customEventListener.onScrubMove(timeBar, position);
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            // Cleared before updateProgress below so the bar takes the player's position again.
            scrubbing = false;
            if (!canceled && player != null) {
                player.seekTo(position);
            }
            if (customEventListener != null) customEventListener.onScrubStop(timeBar, position, canceled);
            // Refreshes at once so the bar and listener get the new position without waiting up to
            // a second for the next tick.
            updateProgress();
        }
    }
}
