/*
 * Lays an indeterminate spinner over an activity's root view, centred in a RelativeLayout that
 * fills the parent. It starts hidden, and show and hide toggle it. The constructor casts the
 * context to Activity, so it must be given one.
 */
package com.brivadex.hrms54;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingOverlay {
    private ProgressBar progressBar;
    private Context context;

    public LoadingOverlay(Context context) {
        this.context = context;
        ViewGroup vg = (ViewGroup)((Activity)context).findViewById(android.R.id.content).getRootView();

        progressBar = new ProgressBar(context,null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(progressBar);

        // Each instance attaches its own layer, so building a second overlay adds another
        // container instead of reusing this one.
        vg.addView(rl, params);
        // Only the spinner is toggled; its container stays attached. INVISIBLE keeps the spinner's
        // layout space.
        hide();
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressBar.setVisibility(View.INVISIBLE);
    }


}
