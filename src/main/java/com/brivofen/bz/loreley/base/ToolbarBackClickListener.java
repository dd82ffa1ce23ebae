package com.brivofen.bz.loreley.base;

import android.view.View;

/**
 * Hides the activity's action sheet on any click.
 */
final class ToolbarBackClickListener implements View.OnClickListener {
    final NoTitleFragAct activity;

    ToolbarBackClickListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.hideActionSheet();
    }
}
