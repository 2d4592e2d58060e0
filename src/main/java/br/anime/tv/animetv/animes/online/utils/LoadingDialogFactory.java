package br.anime.tv.animetv.animes.online.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.anime.tv.animetv.animes.online.R;

public class LoadingDialogFactory {

    /**
     * A dialog with a spinning progress indicator and, below it, the message (left out when the
     * message is null or empty). It can't be cancelled with back or an outside touch; the caller
     * dismisses it.
     */
    public static Dialog create(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.dialog_Translucent_NoTitle);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        if (StringUtils.isNotEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding / 2, 0, 0);
            layout.addView(messageView);
        }

        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
