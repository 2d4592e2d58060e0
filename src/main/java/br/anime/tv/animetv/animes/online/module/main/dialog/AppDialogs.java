/*
 * Builds the app's dialogs and sizes dialog windows. The two width helpers read the screen width
 * from the last activity tracked by BaseActivity and set a window's width from a dimension
 * resource, capped by a 90% rule; applyDefaultWindow is the preset that the title/content dialog
 * uses. The exit dialog borrows the shared banner ad view, attaches it while the dialog is shown,
 * detaches it on dismiss and posts a BackPressedEvent each time it closes. Both show methods
 * return the shown dialog, or null when the activity is null or finishing.
 */
package br.anime.tv.animetv.animes.online.module.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.anime.tv.animetv.animes.online.R;
import br.anime.tv.animetv.animes.online.base.BaseActivity;
import br.anime.tv.animetv.animes.online.module.ad.BannerAdManager;
import br.anime.tv.animetv.animes.online.module.firebase.RemoteConfigManager;
import br.anime.tv.animetv.animes.online.utils.StringUtils;

import com.applovin.mediation.ads.MaxAdView;

import de.greenrobot.event.EventBus;

import events.BackPressedEvent;
import common.AppLog;

public class AppDialogs {


    /**
     * Sizes a window for a wide dialog: width from a fixed dimension under the same rule as
     * applyWindowWidth, height filling the parent. Does nothing when the window or the last
     * tracked activity is null.
     */
    public static void applyWideWindow(Window window) {
        if (window == null) return;
        // Screen metrics come from the most recently tracked activity, not from the window's own
        // context.
        Activity activity = BaseActivity.getLastActivity();
        if (activity == null) return;

        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;

        // getDimension returns pixels for the current screen density, and the cast drops the
        // fraction.
        int marginWidth = (int) activity.getResources().
                getDimension(R.dimen.margin_327dp);

        // Fall back to 75% of the screen width when the dimension takes up 90% or more of it
        if (marginWidth >= 0.9 * widthPixels) {
            // Example: on a 1080 px wide screen the limit is 972 px, so a dimension of 1000 px
            // gives a width of 810 px, while one of 900 px is kept as it is.
            attributes.width = (int) (0.75 * widthPixels);
        } else {
            attributes.width = marginWidth;
        }
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Uses the same width rule as applyWideWindow for any dimension resource, but the height wraps
     * the content. Does nothing when the window or the last tracked activity is null.
     */
    public static void applyWindowWidth(Window window, int widthRes) {
        if (window == null) return;
        Activity activity = BaseActivity.getLastActivity();
        if (activity == null) return;

        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;

        int marginWidth = (int) activity.getResources().
                getDimension(widthRes);

        // Fall back to 75% of the screen width when the dimension takes up 90% or more of it
        if (marginWidth >= 0.9 * widthPixels) {
            attributes.width = (int) (0.75 * widthPixels);
        } else {
            attributes.width = marginWidth;
        }
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Shows the exit dialog docked at the bottom of the screen at full width, or returns null
     * without showing anything when the activity is null or finishing.
     */
    public static Dialog showExitDialog(final BaseActivity context, final Handler.Callback exitCallback) {
        if (context == null || context.isFinishing()) return null;

        final Dialog dialog = new Dialog(context, R.style.dialog_trade_ani_notranspert);
        dialog.setContentView(R.layout.dialog_exit_app);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final LinearLayout layout = dialog.findViewById(R.id.line_ad_root);
        // When the remote switch is on, the single banner ad view held by BannerAdManager goes
        // into the ad slot; otherwise the slot is hidden.
        if (RemoteConfigManager.getInstance().isEnabled()) {
            MaxAdView adView = BannerAdManager.getInstance(context).getAdView();

            adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setBackgroundColor(context.getColor(R.color.color_333333));

            // A view can have only one parent, and Android throws if a view that has one is added
            // again, so the ad view is first taken out of wherever it was last placed.
            ViewGroup viewParent = (ViewGroup) adView.getParent();
            if (viewParent != null) {
                AppLog.d("showAppExit", "viewParent != null");
                viewParent.removeView(adView);
            }

            layout.addView(adView);
        } else {
            layout.setVisibility(View.GONE);
        }

        // Dismisses before calling back, so the dismiss listener has already cleared the ad slot.
        // The callback gets an empty Message and its return value is ignored.
        dialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitCallback != null) {
                    exitCallback.handleMessage(new Message());
                }
            }
        });
        // Runs on every dismissal, whether by the exit button, back or a touch outside. Clearing
        // the slot releases the shared ad view so the next exit dialog can attach it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new BackPressedEvent(false));
                layout.removeAllViews();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }


    /**
     * Shows a title/content dialog sized by applyDefaultWindow. Views missing from the layout are
     * skipped, empty button labels keep the layout's text, and each button dismisses first and
     * then calls its optional callback with an empty Message. Returns null when the activity is
     * null or finishing.
     */
    public static Dialog showTitleContentDialog(final Activity context,
                                                String title, String content,
                                                String btnNegMsg, String btnPostiveMsg,
                                                boolean isShowbtnNeg,
                                                final Handler.Callback negativeCallback,
                                                final Handler.Callback postiveCallback) {
        if (context == null || context.isFinishing()) return null;

        final Dialog dialog = new Dialog(context, R.style.dialog_Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_title_content);
        Window window = dialog.getWindow();
        applyDefaultWindow(window);

        TextView textViewTitle = dialog.findViewById(R.id.textview_title);
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }

        TextView textViewContent = dialog.findViewById(R.id.textview_content);
        if (textViewContent != null) {
            textViewContent.setText(content);
        }

        Button btnNeg = dialog.findViewById(R.id.btn_neg);
        if (btnNeg != null) {
            if (!StringUtils.isEmpty(btnNegMsg)) {
                btnNeg.setText(btnNegMsg);
            }
            // The hidden button still gets its listener below, but it cannot be tapped.
            if (!isShowbtnNeg) {
                btnNeg.setVisibility(View.GONE);
            }
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeCallback != null) {
                        negativeCallback.handleMessage(new Message());
                    }
                }
            });
        }

        Button btnPostive = dialog.findViewById(R.id.btn_postive);
        if (btnPostive != null) {
            if (!StringUtils.isEmpty(btnPostiveMsg)) {
                btnPostive.setText(btnPostiveMsg);
            }
            btnPostive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (postiveCallback != null) {
                        postiveCallback.handleMessage(new Message());
                    }
                }
            });
        }

        // Without a negative button the dialog cannot be cancelled by back or an outside touch, so
        // the positive button is the only way to close it.
        if (!isShowbtnNeg) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Width from the margin_350dp dimension under the 90% rule, with the height wrapping the
     * content.
     */
    public static void applyDefaultWindow(Window window) {
        applyWindowWidth(window, R.dimen.margin_350dp);
    }


}
