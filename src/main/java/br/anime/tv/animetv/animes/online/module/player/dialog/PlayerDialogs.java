/*
 * Static helpers that build and size the player's dialogs: width rules based on the last
 * activity's screen metrics, an ad dialog that hosts a shared banner view, and a one-to-five star
 * rating dialog. The sizing helpers read the display width from BaseActivity.getLastActivity() and
 * set width and height on the window's attributes object. The ad dialog posts
 * BackPressedEvent(true) when shown and BackPressedEvent(false) when closed, so the two events
 * come in pairs. The vote dialog keeps the chosen star count in the static rating field, which its
 * submit button reads, and a saved preference count decides whether the dialog can be cancelled.
 */
package br.anime.tv.animetv.animes.online.module.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.app.Analytics;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.module.ad.BannerAdManager;
import br.anime.tv.animetv.animes.online.module.player.PlayVideoActivity;
import events.BackPressedEvent;

import com.applovin.mediation.ads.MaxAdView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import common.AppLog;
import common.Prefs;

public class PlayerDialogs {

    /**
     * Sets the window width from the margin_327dp dimension, capped relative to screen width, and
     * makes the height fill the parent. For example, with a 1080px-wide screen and a dimension of
     * 1000px, 1000 >= 972 (90% of 1080), so the width becomes 810 (75%); a 700px dimension is used
     * as is.
     */
    public static void sizeWindowFullHeight(Window window) {
        // Returns without changing anything when there is no window or no last activity to measure
        // the screen from.
        if (window == null) return;
        Activity activity = BaseActivity.getLastActivity();
        if (activity==null) return;
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // getDimension returns pixels as a float, so the cast truncates any fraction before the
        // comparison.
        int max = (int) activity.getResources().getDimension(R.dimen.margin_327dp);
        // Fall back to 75% of the screen width when the dimension is too wide
        if (max >= (width * 0.9)) {
            p.width = (int) (width * 0.75);
        } else {
            p.width = max;
        }
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
    }


    /**
     * Applies the same 90%/75% width rule as sizeWindowFullHeight, but the caller chooses the
     * dimension resource and the height wraps the content instead of filling the screen.
     */
    public static void sizeWindowWrapHeight(Window window, int dimenId) {
        if (window == null) return;
        Activity activity = BaseActivity.getLastActivity();
        if (activity==null) return;
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int max = (int) activity.getResources().getDimension(dimenId);
        if (max >= (width * 0.9)) {
            p.width = (int) (width * 0.75);
        } else {
            p.width = max;
        }
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Uses margin_350dp as the width cap, with the height wrapping the content.
     */
    public static void sizeWindowDefault(Window window) {
        sizeWindowWrapHeight(window, R.dimen.margin_350dp);
    }

    /**
     * Returns null without showing anything when the activity is null or finishing; otherwise
     * returns the dialog after it has been shown.
     */
    public static Dialog showAdDialog(BaseActivity activity, Handler.Callback listener) {
        if (activity == null || activity.isFinishing()) return null;
        final Dialog dialog = new Dialog(activity, R.style.dialog_trade_ani_notranspert);
        dialog.setContentView(R.layout.dialog_play_video_ad);

        // Both sizes wrap content, so the dialog takes the size of its layout and the banner
        // inside it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final LinearLayout lineAdRoot = dialog.findViewById(R.id.line_ad_root);

        // The banner view comes from the BannerAdManager singleton, so the same view instance can
        // be reused across dialogs and may still belong to another container.
        MaxAdView maxAdView = BannerAdManager.getInstance(activity).getAdView();
        // Match-parent params make the banner fill line_ad_root once it is added.
        maxAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        maxAdView.setBackgroundColor(activity.getColor(R.color.color_333333));

        // The shared ad view may still be attached to a previous container
        ViewGroup viewParent = (ViewGroup) maxAdView.getParent();
        if (viewParent != null) {
            AppLog.d("showAppExit", "viewParent != null");
            // Android's addView throws IllegalStateException for a child that already has a
            // parent, so the banner must be detached before it is added below.
            viewParent.removeView(maxAdView);
        }
        lineAdRoot.addView(maxAdView);

        ImageView img = dialog.findViewById(R.id.img_close_video);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On close, the dialog is dismissed, then BackPressedEvent(false) reverses the
                // true posted on show, then the banner is detached so a later call can attach it
                // elsewhere, and last the listener gets an empty Message.
                dialog.dismiss();
                EventBus.getDefault().post(new BackPressedEvent(false));
                lineAdRoot.removeAllViews();
                if (listener != null) {
                    listener.handleMessage(new Message());
                }
            }
        });
        // Back and outside touches do not dismiss this dialog, so the close image is the only way
        // out.
        dialog.setCancelable(false);
        // The event is posted before the dialog is shown, and the close handler posts the matching
        // false event.
        EventBus.getDefault().post(new BackPressedEvent(true));
        dialog.show();
        return dialog;
    }

    // Star count last chosen in the vote dialog
    static int rating = -1;

    /**
     * Returns null when the activity is null or finishing; otherwise shows a bottom-anchored,
     * full-width rating dialog and returns it.
     */
    public static Dialog showVoteDialog(Activity context) {
        if (context == null || context.isFinishing()) return null;
        final Dialog dialog = new Dialog(context, R.style.dialog_Translucent_NoTitle);
        dialog.setContentView(R.layout.layout_dialog_vote);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with match-parent width and wrap-content height turns the dialog into a
        // bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView emoji = dialog.findViewById(R.id.img_emoji);
        TextView title = dialog.findViewById(R.id.text_title);
        TextView content = dialog.findViewById(R.id.text_content);

        ImageView star1 = dialog.findViewById(R.id.img_vote_star_1);
        ImageView star2 = dialog.findViewById(R.id.img_vote_star_2);
        ImageView star3 = dialog.findViewById(R.id.img_vote_star_3);
        ImageView star4 = dialog.findViewById(R.id.img_vote_star_4);
        ImageView star5 = dialog.findViewById(R.id.img_vote_star_5);
        ImageView bigStar = dialog.findViewById(R.id.img_vote_star_big);
        View line_tips = dialog.findViewById(R.id.line_tips);

        Button btnPos = dialog.findViewById(R.id.btn_submit);
        // Submit stays disabled until a star is tapped, so the rating it sends is always the one
        // set by a star click in this dialog and never the initial -1.
        btnPos.setEnabled(false);
        // Each star listener stores its own index in rating, hides the big star and the tips row,
        // fills the stars up to that index, and shows the matching emoji. Stars 1 to 3 use the
        // same apology text, and stars 4 and 5 use the thank-you text.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;
                bigStar.setVisibility(View.GONE);
                line_tips.setVisibility(View.INVISIBLE);
                star5.setVisibility(View.VISIBLE);
                btnPos.setEnabled(true);
                title.setText("Ah, sentimos muito…");
                content.setText("Fique à vontade para enviar seus comentários.");
                star1.setImageResource(R.mipmap.img_vote_star_select);
                star2.setImageResource(R.mipmap.img_vote_star_noselect);
                star3.setImageResource(R.mipmap.img_vote_star_noselect);
                star4.setImageResource(R.mipmap.img_vote_star_noselect);
                star5.setImageResource(R.mipmap.img_vote_star_noselect);
                emoji.setImageResource(R.mipmap.img_emoji_star_1);
                btnPos.setText(R.string.text_vote);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;
                bigStar.setVisibility(View.GONE);
                line_tips.setVisibility(View.INVISIBLE);
                star5.setVisibility(View.VISIBLE);
                btnPos.setEnabled(true);
                title.setText("Ah, sentimos muito…");
                content.setText("Fique à vontade para enviar seus comentários.");
                star1.setImageResource(R.mipmap.img_vote_star_select);
                star2.setImageResource(R.mipmap.img_vote_star_select);
                star3.setImageResource(R.mipmap.img_vote_star_noselect);
                star4.setImageResource(R.mipmap.img_vote_star_noselect);
                star5.setImageResource(R.mipmap.img_vote_star_noselect);
                emoji.setImageResource(R.mipmap.img_emoji_star_2);
                btnPos.setText(R.string.text_vote);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 3;
                bigStar.setVisibility(View.GONE);
                line_tips.setVisibility(View.INVISIBLE);
                star5.setVisibility(View.VISIBLE);
                btnPos.setEnabled(true);
                title.setText("Ah, sentimos muito…");
                content.setText("Fique à vontade para enviar seus comentários.");
                star1.setImageResource(R.mipmap.img_vote_star_select);
                star2.setImageResource(R.mipmap.img_vote_star_select);
                star3.setImageResource(R.mipmap.img_vote_star_select);
                star4.setImageResource(R.mipmap.img_vote_star_noselect);
                star5.setImageResource(R.mipmap.img_vote_star_noselect);
                emoji.setImageResource(R.mipmap.img_emoji_star_3);
                btnPos.setText(R.string.text_vote);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 4;
                bigStar.setVisibility(View.GONE);
                line_tips.setVisibility(View.INVISIBLE);
                star5.setVisibility(View.VISIBLE);
                btnPos.setEnabled(true);
                title.setText("Muito obrigado!");
                content.setText("Seu apoio é a nossa maior motivação!\n");
                star1.setImageResource(R.mipmap.img_vote_star_select);
                star2.setImageResource(R.mipmap.img_vote_star_select);
                star3.setImageResource(R.mipmap.img_vote_star_select);
                star4.setImageResource(R.mipmap.img_vote_star_select);
                star5.setImageResource(R.mipmap.img_vote_star_noselect);
                emoji.setImageResource(R.mipmap.img_emoji_star_4);
                btnPos.setText(R.string.text_vote);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 5;
                bigStar.setVisibility(View.GONE);
                line_tips.setVisibility(View.INVISIBLE);
                star5.setVisibility(View.VISIBLE);
                btnPos.setEnabled(true);
                title.setText("Muito obrigado!");
                content.setText("Seu apoio é a nossa maior motivação!");
                star1.setImageResource(R.mipmap.img_vote_star_select);
                star2.setImageResource(R.mipmap.img_vote_star_select);
                star3.setImageResource(R.mipmap.img_vote_star_select);
                star4.setImageResource(R.mipmap.img_vote_star_select);
                star5.setImageResource(R.mipmap.img_vote_star_select);
                emoji.setImageResource(R.mipmap.img_emoji_star_5);
                // Only a five-star choice gets the text_vote_google label, which matches the
                // submit branch that opens the Play Store.
                btnPos.setText(R.string.text_vote_google);
            }
        });
        // The big star acts as a five-star vote
        bigStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the star5 listener, so tapping the big star sets rating to 5
                // and updates the views exactly as tapping the fifth star would.
                star5.performClick();
            }
        });

        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then a rate_click event is logged with the star
                // count and the submit action, for every rating.
                dialog.dismiss();
                HashMap<String, String> map = new HashMap<>();
                map.put("rate", String.valueOf(rating));
                map.put("action", "submit");
                Analytics.logEvent("rate_click", map);

                // Ratings from 1 to 4 only show a toast, and this branch needs the context to be a
                // BaseActivity for the cast to succeed. A rating of 5 opens the store page
                // instead.
                if (rating <= 4) {
                    ((BaseActivity) context).showToastMessage("Tu opinión es bienvenida.");
                } else {
                    try {
                        // The market URI carries this app's package name, and setPackage restricts
                        // the intent to the Play Store app. When that app is missing,
                        // startActivity throws ActivityNotFoundException, which the catch logs.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        // FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than
                        // stacking it on the player's.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // When the stored vote count is 0, the dialog cannot be cancelled and can only be closed
        // through submit; any other count lets back or an outside touch dismiss it.
        int times = Prefs.getInt(context, PlayVideoActivity.PLAY_VOTE_TIMES_KEY);
        if (times == 0) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        dialog.show();
        return dialog;
    }

}
