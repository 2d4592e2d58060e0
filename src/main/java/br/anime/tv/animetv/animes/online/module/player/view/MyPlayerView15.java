package br.anime.tv.animetv.animes.online.module.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * ExoPlayer's PlayerView with its own controller turned off and a MyPlayerControlView15 laid over
 * the video instead. setPlayer hands the player to both.
 */
public class MyPlayerView15 extends PlayerView {

    public final MyPlayerControlView15 controlView;

    public MyPlayerView15(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUseController(false);
        controlView = new MyPlayerControlView15(context);
        // The overlay frame sits above the video surface, so the controls take the touches.
        getOverlayFrameLayout().addView(controlView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        super.setPlayer(player);
        controlView.setPlayer(player);
    }
}
