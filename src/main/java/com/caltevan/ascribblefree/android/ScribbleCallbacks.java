package com.caltevan.ascribblefree.android;

/**
 * Operations the keyboard view calls on its host to read and change text and to switch keyboards.
 */
public interface ScribbleCallbacks {
    void clearCanvas();

    String getCurrentText();

    void sendText(String str);

    void setKeyboard(int i);

    void setText(String str);

    void showMessage(String str, boolean z);

    void openPreferences();
}
