package com.alderex.player.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import com.alderex.player.R;
import com.alderex.player.extractor.CoursePipe;
import com.alderex.player.extractor.StreamingService;
import com.alderex.player.extractor.exception.ExtractionException;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void setTheme(final Context context) {
        setTheme(context, -1);
    }

    /**
     * set theme to the activity
     *
     * @param context   of the Activity
     * @param serviceId of the service that's currently in use, or -1 if none is used
     */
    public static void setTheme(final Context context, final int serviceId) {
        // A negative serviceId skips the per-service lookup in getThemeForService, so this applies
        // only the Light, Black or Dark base theme.
        final int theme = getThemeForService(context, serviceId);
        context.setTheme(theme);
    }

    /**
     * Only an exact match with the light key counts as light, so the black and dark themes both
     * get the dark dialog styles below.
     */
    public static boolean isLightThemeSelected(final Context context) {
        return getSelectedThemeString(context)
                .equals(context.getResources().getString(R.string.light_theme_key));
    }

    public static Context getThemedContext(final Context context) {
        return new ContextThemeWrapper(context, getThemeForService(context, -1));
    }

    /**
     * Get the real resource ID by the attribute ID of the current theme.
     *
     * @param context  the context from which the current theme is taken
     * @param attrRes  the attribute resource id
     * @return the resource id resolved from the attribute, or 0 if it could not be fetched
     */
    public static int resolveResourceIdFromAttr(final Context context,
                                                final int attrRes) {
        // The TypedArray has to be recycled after reading. getResourceId yields 0 when the
        // attribute is not a resource reference.
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        final int attributeResourceId = a.getResourceId(0, 0);
        a.recycle();
        return attributeResourceId;
    }

    /**
     * Get the real color by the attribute ID of the current theme.
     *
     * @param context  the context from which the current theme is taken
     * @param attrRes  the attribute resource id
     * @return the color resolved from the attribute
     */
    public static int resolveColorFromAttr(final Context context,
                                           final int attrRes) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, value, true);
        // A colour resource reference is loaded through ContextCompat. Otherwise the inline colour
        // value held in data is returned.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }

    public static int getDefaultTheme(final Context context) {
        return getThemeForService(context, -1);
    }

    public static int getDialogTheme(final Context context) {
        return isLightThemeSelected(context) ? R.style.LightDialogTheme : R.style.DarkDialogTheme;
    }

    public static int getMinWidthDialogTheme(final Context context) {
        return isLightThemeSelected(context) ? R.style.LightDialogMinWidthTheme :
                R.style.DarkDialogMinWidthTheme;
    }

    public static int getThemeForService(final Context context, final int serviceId) {
        final String lightThemeKey = context.getResources().getString(R.string.light_theme_key);
        final String darkThemeKey = context.getResources().getString(R.string.dark_theme_key);
        final String blackThemeKey = context.getResources().getString(R.string.black_theme_key);
        final String selectedThemeKey = getSelectedThemeString(context);

        // A stored key that matches none of the three keys keeps this DarkTheme default.
        int theme = R.style.DarkTheme;

        if (selectedThemeKey.equals(lightThemeKey)) {
            theme = R.style.LightTheme;
        } else if (selectedThemeKey.equals(blackThemeKey)) {
            theme = R.style.BlackTheme;
        } else if (selectedThemeKey.equals(darkThemeKey)) {
            theme = R.style.DarkTheme;
        }

        // Any negative id, not just -1, returns the base theme without touching CoursePipe.
        if (serviceId <= -1) {
            return theme;
        }

        final StreamingService service;
        try {
            // An unknown service id throws ExtractionException, and the base theme is used
            // instead.
            service = CoursePipe.getService(serviceId);
        } catch (ExtractionException e) {
            return theme;
        }

        String themeName = "";

        // Unknown theme keys fall back to the dark variant
        if (selectedThemeKey.equals(lightThemeKey)) {
            themeName += "LightTheme";
        } else if (selectedThemeKey.equals(blackThemeKey)) {
            themeName += "BlackTheme";
        } else {
            themeName += "DarkTheme";
        }

        themeName += "." + service.getServiceInfo().getName();

        // This looks up a style named like "LightTheme." followed by the service name.
        // getIdentifier returns 0 when no such style exists, so services without their own variant
        // fall back to the base theme.
        int serviceTheme = context.getResources().getIdentifier(themeName, "style",
                context.getPackageName());

        if (serviceTheme <= 0) {
            return theme;
        }
        return serviceTheme;
    }

    /**
     * Get the SettingsActivity theme corresponding to the selected theme.
     *
     * @param context  the context to get the selected theme
     */
    public static int getSettingsThemeStyle(final Context context) {
        final String lightThemeKey = context.getResources().getString(R.string.light_theme_key);
        final String darkThemeKey = context.getResources().getString(R.string.dark_theme_key);
        final String blackThemeKey = context.getResources().getString(R.string.black_theme_key);
        final String selectedTheme = getSelectedThemeString(context);

        // Settings themes ignore the service. As in getThemeForService, unknown keys fall back to
        // dark.
        int theme = R.style.DarkSettingsTheme;
        if (selectedTheme.equals(lightThemeKey)) {
            theme = R.style.LightSettingsTheme;
        } else if (selectedTheme.equals(blackThemeKey)) {
            theme = R.style.BlackSettingsTheme;
        } else if (selectedTheme.equals(darkThemeKey)) {
            theme = R.style.DarkSettingsTheme;
        }

        return theme;
    }

    private static String getSelectedThemeString(final Context context) {
        // Falls back to default_theme_value when the theme preference has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.theme_key), context.getResources()
                        .getString(R.string.default_theme_value));
    }
}
