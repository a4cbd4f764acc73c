/*
 * Holds one set of status bar and navigation bar settings as final fields. The boxed Integer,
 * Boolean and Brightness fields can be null, while flags is a plain int and always has a value.
 */
package ui;

import systemchannels.Brightness;

public class SystemChromeStyle {
    public final Integer statusBarColor;
    public final Brightness statusBarIconBrightness;
    public final Boolean systemStatusBarContrastEnforced;
    public final Integer systemNavigationBarColor;
    public final Brightness systemNavigationBarIconBrightness;
    public final Integer systemNavigationBarDividerColor;
    public final Boolean systemNavigationBarContrastEnforced;
    public final int flags;

    /**
     * The parameters follow the field order, status bar first, then navigation bar, then flags;
     * swapping two Integer colors still compiles.
     */
    public SystemChromeStyle(Integer statusBarColor, Brightness statusBarIconBrightness,
            Boolean systemStatusBarContrastEnforced, Integer systemNavigationBarColor,
            Brightness systemNavigationBarIconBrightness, Integer systemNavigationBarDividerColor,
            Boolean systemNavigationBarContrastEnforced, int flags) {
        this.statusBarColor = statusBarColor;
        this.statusBarIconBrightness = statusBarIconBrightness;
        this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
        this.systemNavigationBarColor = systemNavigationBarColor;
        this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
        this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
        this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
        this.flags = flags;
    }
}
