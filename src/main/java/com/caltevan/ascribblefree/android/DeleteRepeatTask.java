package com.caltevan.ascribblefree.android;

/**
 * Runs once per delete delay while the delete key is held, deleting one unit each time.
 */
class DeleteRepeatTask implements Runnable {
    final KeyboardView view;

    DeleteRepeatTask(KeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Acts only while delete repeats: it deletes and runs again after the delete delay.
        if (this.view.deleteRepeating) {
            this.view.listener.deleteText();
            // The flag is read again on each run, so clearing deleteRepeating ends the loop at the
            // next run.
            this.view.touchHandler.postDelayed(this.view.deleteRepeatRunnable, ScribbleSettings.getDeleteDelay());
        }
    }
}
