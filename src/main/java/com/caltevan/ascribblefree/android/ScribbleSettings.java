package com.caltevan.ascribblefree.android;

import android.graphics.Color;

/**
 * Process-wide settings held in static fields. Nothing here saves them, so they return to these
 * defaults when the process restarts.
 */
public class ScribbleSettings {
    private static String keyboardColor = "blue";
    private static String accentColor = "green";
    private static String inkColor = "red";
    private static String paperColor = "blue";
    private static String textColor = "black";
    private static String penColor = "red";
    private static int strokeWidth = 50;
    private static int timeoutMs = 2000;
    private static int delayMs = 100;
    private static int thresholdPx = 500;
    private static boolean debugMode = false;
    private static boolean useShading = true;
    private static boolean showHints = false;
    private static boolean autoSave = false;
    private static boolean vibrate = false;
    private static boolean soundOn = false;
    private static boolean highDensity = false;

    public static int getKeyboardDarkColor() {
        return getDarkColor(keyboardColor);
    }

    public static int getKeyboardLightColor() {
        return getLightColor(keyboardColor);
    }

    public static int getAccentDarkColor() {
        return getDarkColor(accentColor);
    }

    public static int getAccentLightColor() {
        return getLightColor(accentColor);
    }

    public static int getInkDarkColor() {
        return getDarkColor(inkColor);
    }

    public static int getInkLightColor() {
        return getLightColor(inkColor);
    }

    public static int getPaperDarkColor() {
        return getDarkColor(paperColor);
    }

    public static int getPaperLightColor() {
        return getLightColor(paperColor);
    }

    /**
     * Maps a colour name to its lighter shade. An unknown name gives -1, which is opaque white as
     * an ARGB int.
     */
    public static int getLightColor(String baseColor) {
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
        return -1;
    }

    /**
     * Darker partner of getLightColor; every channel is lower than in the matching light shade. An
     * unknown name gives -1.
     */
    public static int getDarkColor(String baseColor) {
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
        return -1;
    }

    /**
     * Any name other than "black" or "white" gives -16777216, which is opaque black as an ARGB
     * int.
     */
    public static int getTextColor() {
        if (textColor.equals("black")) {
            return Color.rgb(16, 16, 16);
        }
        if (textColor.equals("white")) {
            return Color.rgb(249, 249, 249);
        }
        return -16777216;
    }

    /**
     * An unknown name keeps the initial value, the same result as "red".
     */
    public static int getPenColor() {
        int penColorVal = -65536;
        if (penColor.equals("red")) {
            penColorVal = -65536;
        } else if (penColor.equals("green")) {
            penColorVal = -16711936;
        } else if (penColor.equals("blue")) {
            penColorVal = -16776961;
        } else if (penColor.equals("magenta")) {
            penColorVal = -65281;
        } else if (penColor.equals("yellow")) {
            penColorVal = -256;
        } else if (penColor.equals("cyan")) {
            penColorVal = -16711681;
        }
        return penColorVal;
    }

    /**
     * The setters accept any string. An unrecognised name takes the getters' fallback, and a null
     * name makes the getter's equals call throw NullPointerException.
     */
    public static void setKeyboardColor(String color) {
        keyboardColor = color;
    }

    public static void setAccentColor(String color) {
        accentColor = color;
    }

    public static void setInkColor(String color) {
        inkColor = color;
    }

    public static void setPaperColor(String color) {
        paperColor = color;
    }

    public static void setTextColor(String color) {
        textColor = color;
    }

    public static void setPenColor(String color) {
        penColor = color;
    }

    public static int getStrokeWidth() {
        return strokeWidth;
    }

    public static void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static void setTimeoutMs(int ms) {
        timeoutMs = ms;
    }

    public static int getDelayMs() {
        return delayMs;
    }

    public static void setDelayMs(int ms) {
        delayMs = ms;
    }

    public static int getThresholdPx() {
        return thresholdPx;
    }

    public static void setThresholdPx(int px) {
        thresholdPx = px;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isUseShading() {
        return useShading;
    }

    public static void setUseShading(boolean shading) {
        useShading = shading;
    }

    public static boolean isShowHints() {
        return showHints;
    }

    public static void setShowHints(boolean hints) {
        showHints = hints;
    }

    public static boolean isAutoSave() {
        return autoSave;
    }

    public static void setAutoSave(boolean save) {
        autoSave = save;
    }

    public static boolean isVibrate() {
        return vibrate;
    }

    public static void setVibrate(boolean vib) {
        vibrate = vib;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setSoundOn(boolean s) {
        soundOn = s;
    }

    /**
     * Only two scale factors exist; the flag picks one or the other.
     */
    public static double getDensityScale() {
        if (highDensity) {
            return 2.1d;
        }
        return 1.8d;
    }

    public static void setHighDensity(boolean high) {
        highDensity = high;
    }
}
