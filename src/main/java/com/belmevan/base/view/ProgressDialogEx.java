/*
 * Builds a dialog in code: a vertical, centered, rounded dark panel holding a spinner above a
 * white text label. Sizes are given in dp and scaled by the screen density.
 */
package com.belmevan.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message label. The label can be changed while the dialog shows.
 */
public class ProgressDialogEx extends Dialog {
    private final TextView textView;

    public ProgressDialogEx(Context context, int themeResId) {
        super(context, themeResId);
        // Density turns dp into pixels, e.g. at 2.0 the padding is 32 px and the minimum width 240
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        // Black with an alpha of 0xCC.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        panel.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Half the panel padding separates the label from the spinner.
        textView.setPadding(0, padding / 2, 0, 0);
        panel.addView(textView);
        setContentView(panel);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
