/*
 * A two-button confirmation popup. setShow fills the title, message and button labels, and either
 * button reports a code to the inherited mClickListener before the popup closes.
 */
package com.alderex.player.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alderex.player.R;
import com.xu.xbase.bases.BasePopupWindow;

public class WCPopupWindow extends BasePopupWindow {
    /**
     * These initialisers run after the base constructor, so the base class must have inflated view
     * by then.
     */
    private TextView mTitle = view.findViewById(R.id.tv_title);
    private TextView mMessage = view.findViewById(R.id.tv_message);
    private Button mCancel = view.findViewById(R.id.btn_cancel);
    private Button mConfirm = view.findViewById(R.id.btn_determine);
    
    public WCPopupWindow(Activity context) {
        super(context);
        
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }
    
    @Override
    public int getViewId() {
        return R.layout.activity_popup_wc;
    }
    
    @Override
    public void onClick(View v) {
        // Cancel reports "0" and confirm reports "1"; with no listener set, a press only closes
        // the popup.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (mClickListener != null) {
                    mClickListener.onClickListener("0");
                }
                break;
            case R.id.btn_determine:
                if (mClickListener != null) {
                    mClickListener.onClickListener("1");
                }
                break;
        }
        
        // Any click handled here dismisses the popup, after the listener has run.
        dismiss();
    }
    
    public void setShow(String title, String message, String cancelText, String confirmText) {
        // A null or empty argument keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mCancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            mConfirm.setText(confirmText);
        }
    }
}
