/*
 * Holds a fixed table of six integer constants in one shared public array.
 */
package app.backup;

public final class ThemeAttrs {

    public static final int[] THEME_ATTRS = new int[]{
            2130968786,
            2130968787,
            2130968788,
            2130969168,
            2130969269,
            2130969511
    };
}
