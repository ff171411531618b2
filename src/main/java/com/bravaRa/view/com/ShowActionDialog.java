/*
 * Adds only a constructor that forwards its Context to FloatShowActionDialog.
 */
package com.bravaRa.view.com;

import android.content.Context;

/**
 * 操作提示框，同 FloatShowActionDialog
 */
public class ShowActionDialog extends FloatShowActionDialog {

    public ShowActionDialog(Context context) {
        super(context);
    }
}
