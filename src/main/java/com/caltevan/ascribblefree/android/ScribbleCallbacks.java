package com.caltevan.ascribblefree.android;

/**
 * Operations the keyboard view calls on its host to read and change text and to send keys.
 */
public interface ScribbleCallbacks {
    void deleteText();

    String getCurrentText();

    void sendText(String text);

    void sendKey(int keycode);

    void setText(String text);

    void showWord(String word, boolean fromCandidate);

    void openPreferences();
}
