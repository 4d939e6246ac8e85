/*
 * Stand-in for XBase's com.xu.xbase.bases.BasePopupWindow (no registry serves XBase). Only the
 * members the app uses.
 */
package com.xu.xbase.bases;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen, focusable popup showing the layout named by getViewId. The layout is inflated
 * into view inside this constructor, so a subclass's field initializers can already find views in
 * it.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    /** The inflated layout, also the popup's content view. */
    protected View view;
    /** Told what the user chose; may be null. */
    protected ClickListener mClickListener;

    public BasePopupWindow(Activity activity) {
        super(activity);
        view = LayoutInflater.from(activity).inflate(getViewId(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    /** The layout resource shown. Called from the constructor, before subclass fields are set. */
    public abstract int getViewId();

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Hears the choice made in the popup; what object stands for is up to the subclass.
     */
    public interface ClickListener {
        void onClickListener(Object object);
    }
}
