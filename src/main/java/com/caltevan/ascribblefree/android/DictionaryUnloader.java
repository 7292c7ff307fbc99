/*
 * Runnable that calls DictionaryManager.unloadDictionary with the Scribble's application context,
 * saving user words and releasing the loaded lists.
 */
package com.caltevan.ascribblefree.android;

class DictionaryUnloader implements Runnable {
    final Scribble scribble;

    DictionaryUnloader(Scribble scribble) {
        this.scribble = scribble;
    }

    @Override
    public void run() {
        DictionaryManager.unloadDictionary(this.scribble.getApplicationContext());
    }
}
