/*
 * Click listener that hides the owning activity's action sheet each time the view it is attached
 * to is clicked.
 */
package com.brivofen.bz.loreley.base;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NoTitleFragAct activity;

    BackClickListener(NoTitleFragAct activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.hideActionSheet();
    }
}
