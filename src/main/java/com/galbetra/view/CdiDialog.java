/*
 * Shows a dialog whose content is the loading_dialog layout and which the user cannot cancel.
 * Every constructor ends in init, which inflates that layout and sets it as the content view.
 */
package com.galbetra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetra.main.R;

public class CdiDialog extends Dialog {
    private final int DIALOG_ID = 69905;
    private ViewGroup mDialogView;
    private ViewGroup mFootLayout;
    private TextView mTitleView;
    private boolean mToast = false;
    public CdiDialog(final Context context, final boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener) {
        // init runs after super, so its setCancelable(false) overrides the cancelable argument;
        // the cancel listener stays registered.
        super(context, cancelable, cancelListener);
        
        init();
    }

    public CdiDialog(final Context context) {
        // Uses the platform's translucent theme without a title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        init();
    }
    
    public CdiDialog(final Context context, final int theme) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        init();
    }
    private void init() {
        
        
        mDialogView = (ViewGroup) View.inflate(getContext(),
                R.layout.loading_dialog, null);
        mDialogView.setId(DIALOG_ID);
        
        setContentView(mDialogView);
        // The back key does not dismiss the dialog; it closes only when code calls dismiss or
        // cancel.
        setCancelable(false);
        
    }

}
