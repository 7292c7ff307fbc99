/*
 * Process-wide static store for keyboard appearance and timing settings. Colours are held as names
 * and turned into packed colour ints by the getters on every call, so a setter's change shows at
 * the next read with no refresh step. The setters store whatever they receive without checks, and
 * unmatched names fall back to white for key shades, opaque black for the background and red for
 * the pen. Name matching uses String.equals, so it is case-sensitive, and a null name throws
 * NullPointerException.
 */
package com.caltevan.ascribblefree.android;

import android.graphics.Color;

public class ScribbleSettings {
    /**
     * Default names for the four key groups; each group's dark and light getter pair passes its
     * name to getDarkColor and getLightColor.
     */
    private static String letterColor = "blue";
    private static String symbolColor = "green";
    private static String emoticonColor = "red";
    private static String keypadColor = "blue";
    /**
     * getBackgroundColor recognises only "black" and "white".
     */
    private static String backgroundColor = "black";
    private static String penColor = "red";
    /**
     * Timing values in milliseconds, as the setter parameters name them; the setters accept any
     * int, negatives included.
     */
    private static int lineDelay = 50;
    private static int dictionaryUnloadDelay = 2000;
    private static int deleteDelay = 100;
    private static int longPressDelay = 500;
    /**
     * Flags that their getters return unchanged; lowProfile is read only by getWidthPerHeight.
     */
    private static boolean nightVision = false;
    private static boolean showLine = true;
    private static boolean autoCapitalise = false;
    private static boolean autoSpace = false;
    private static boolean vibrate = false;
    private static boolean partialCandidates = false;
    private static boolean lowProfile = false;

    public static int getLetterDarkColor() {
        return getDarkColor(letterColor);
    }

    public static int getLetterLightColor() {
        return getLightColor(letterColor);
    }

    public static int getSymbolDarkColor() {
        return getDarkColor(symbolColor);
    }

    public static int getSymbolLightColor() {
        return getLightColor(symbolColor);
    }

    public static int getEmoticonDarkColor() {
        return getDarkColor(emoticonColor);
    }

    public static int getEmoticonLightColor() {
        return getLightColor(emoticonColor);
    }

    public static int getKeypadDarkColor() {
        return getDarkColor(keypadColor);
    }

    public static int getKeypadLightColor() {
        return getLightColor(keypadColor);
    }

    /**
     * Maps a colour name to its lighter shade. An unknown name gives white.
     */
    public static int getLightColor(String baseColor) {
        // The shades stay dark, with 70 as the strongest channel: "blue" gives rgb(50, 50, 70),
        // blue only 20 above the others.
        if (baseColor.equals("blue")) {
            return Color.rgb(50, 50, 70);
        }
        if (baseColor.equals("red")) {
            return Color.rgb(70, 50, 50);
        }
        if (baseColor.equals("green")) {
            return Color.rgb(50, 70, 50);
        }
        if (baseColor.equals("yellow")) {
            return Color.rgb(60, 60, 40);
        }
        if (baseColor.equals("cyan")) {
            return Color.rgb(40, 60, 60);
        }
        if (baseColor.equals("magenta")) {
            return Color.rgb(60, 40, 60);
        }
        return Color.WHITE;
    }

    /**
     * Darker partner of getLightColor; every channel is lower than in the matching light shade. An
     * unknown name gives white.
     */
    public static int getDarkColor(String baseColor) {
        // For "red" this gives rgb(50, 40, 40), against the light rgb(70, 50, 50).
        if (baseColor.equals("blue")) {
            return Color.rgb(40, 40, 50);
        }
        if (baseColor.equals("red")) {
            return Color.rgb(50, 40, 40);
        }
        if (baseColor.equals("green")) {
            return Color.rgb(40, 50, 40);
        }
        if (baseColor.equals("yellow")) {
            return Color.rgb(40, 40, 30);
        }
        if (baseColor.equals("cyan")) {
            return Color.rgb(30, 40, 40);
        }
        if (baseColor.equals("magenta")) {
            return Color.rgb(40, 30, 40);
        }
        return Color.WHITE;
    }

    /**
     * Any name other than "black" or "white" gives opaque black.
     */
    public static int getBackgroundColor() {
        // The recognised names map to near-black rgb(16, 16, 16) and near-white rgb(249, 249, 249)
        // rather than the pure Color constants, so only the fallback is pure black.
        if (backgroundColor.equals("black")) {
            return Color.rgb(16, 16, 16);
        }
        if (backgroundColor.equals("white")) {
            return Color.rgb(249, 249, 249);
        }
        return Color.BLACK;
    }

    public static int getPenColor() {
        // Starting from Color.RED makes an unrecognised pen name fall back to red, the same result
        // as "red" itself.
        int penColorVal = Color.RED;
        if (penColor.equals("red")) {
            penColorVal = Color.RED;
        } else if (penColor.equals("green")) {
            penColorVal = Color.GREEN;
        } else if (penColor.equals("blue")) {
            penColorVal = Color.BLUE;
        } else if (penColor.equals("magenta")) {
            penColorVal = Color.MAGENTA;
        } else if (penColor.equals("yellow")) {
            penColorVal = Color.YELLOW;
        } else if (penColor.equals("cyan")) {
            penColorVal = Color.CYAN;
        }
        return penColorVal;
    }

    /**
     * Stores the name as given, with no check that the colour getters recognise it.
     */
    public static void setLetterColor(String color) {
        letterColor = color;
    }

    public static void setSymbolColor(String color) {
        symbolColor = color;
    }

    public static void setEmoticonColor(String color) {
        emoticonColor = color;
    }

    public static void setKeypadColor(String color) {
        keypadColor = color;
    }

    public static void setBackgroundColor(String color) {
        backgroundColor = color;
    }

    public static void setPenColor(String color) {
        penColor = color;
    }

    public static int getLineDelay() {
        return lineDelay;
    }

    public static void setLineDelay(int ms) {
        lineDelay = ms;
    }

    public static int getDictionaryUnloadDelay() {
        return dictionaryUnloadDelay;
    }

    public static void setDictionaryUnloadDelay(int ms) {
        dictionaryUnloadDelay = ms;
    }

    public static int getDeleteDelay() {
        return deleteDelay;
    }

    public static void setDeleteDelay(int ms) {
        deleteDelay = ms;
    }

    public static int getLongPressDelay() {
        return longPressDelay;
    }

    public static void setLongPressDelay(int ms) {
        longPressDelay = ms;
    }

    public static boolean isNightVision() {
        return nightVision;
    }

    public static void setNightVision(boolean on) {
        nightVision = on;
    }

    public static boolean isShowLine() {
        return showLine;
    }

    public static void setShowLine(boolean on) {
        showLine = on;
    }

    public static boolean isAutoCapitalise() {
        return autoCapitalise;
    }

    public static void setAutoCapitalise(boolean on) {
        autoCapitalise = on;
    }

    public static boolean isAutoSpace() {
        return autoSpace;
    }

    public static void setAutoSpace(boolean on) {
        autoSpace = on;
    }

    public static boolean isVibrate() {
        return vibrate;
    }

    public static void setVibrate(boolean vib) {
        vibrate = vib;
    }

    public static boolean isPartialCandidates() {
        return partialCandidates;
    }

    public static void setPartialCandidates(boolean on) {
        partialCandidates = on;
    }

    /**
     * setLowProfile affects only this ratio, switching it from 1.8 to 2.1.
     */
    public static double getWidthPerHeight() {
        if (lowProfile) {
            return 2.1d;
        }
        return 1.8d;
    }

    public static void setLowProfile(boolean on) {
        lowProfile = on;
    }
}
