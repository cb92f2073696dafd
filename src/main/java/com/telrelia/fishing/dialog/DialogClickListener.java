package com.telrelia.fishing.dialog;

import android.view.View;

/**
 * Receives the clicked button of a CustomExitDialog (R.id.tv_cancel or R.id.tv_confirm).
 */
public interface DialogClickListener {
    void onDialogItemClick(View view);
}
