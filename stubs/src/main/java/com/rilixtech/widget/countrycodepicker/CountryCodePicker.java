/*
 * Stand-in for CountryCodePicker's com.rilixtech.widget.countrycodepicker.CountryCodePicker (no
 * registry serves it). The app only declares a field of this type, so it is a plain RelativeLayout.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A country calling code picker; the stand-in shows nothing of its own.
 */
public class CountryCodePicker extends RelativeLayout {

    public CountryCodePicker(Context context) {
        super(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
