/*
 * Background task that loads DictionaryManager's alpha index from its raw resource with the
 * Scribble's application context, then returns null.
 */
package com.caltevan.ascribblefree.android;

import android.os.AsyncTask;

class AlphaIndexLoadTask extends AsyncTask {
    final Scribble scribble;

    AlphaIndexLoadTask(Scribble scribble) {
        this.scribble = scribble;
    }

    @Override
    protected Object doInBackground(Object... args) {
        DictionaryManager.preloadAlphaIndex(this.scribble.getApplicationContext());
        return null;
    }
}
