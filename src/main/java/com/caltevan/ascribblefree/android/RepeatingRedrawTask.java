package com.caltevan.ascribblefree.android;

class RepeatingRedrawTask implements Runnable {
    final KeyboardView view;

    RepeatingRedrawTask(KeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Acts only while a hint is pending: it clears the canvas and schedules the hint after the
        // configured delay.
        if (this.view.hintPending) {
            this.view.listener.clearCanvas();
            this.view.touchHandler.postDelayed(this.view.hintRunnable, (long) ScribbleSettings.getDeleteDelay());
        }
    }
}
