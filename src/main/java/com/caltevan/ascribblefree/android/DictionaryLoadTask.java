/*
 * Background task that runs DictionaryManager.initDictionary with the Scribble's application
 * context off the UI thread and returns null.
 */
package com.caltevan.ascribblefree.android;

import android.os.AsyncTask;

class DictionaryLoadTask extends AsyncTask {
    final Scribble scribble;

    DictionaryLoadTask(Scribble scribble) {
        this.scribble = scribble;
    }

    @Override
    protected Object doInBackground(Object... args) {
        DictionaryManager.initDictionary(this.scribble.getApplicationContext());
        return null;
    }
}
