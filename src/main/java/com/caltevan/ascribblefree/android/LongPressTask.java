package com.caltevan.ascribblefree.android;

class LongPressTask implements Runnable {
    final KeyboardView view;

    LongPressTask(KeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The delete key (action 4) starts repeating instead of showing the hint.
        if (this.view.pressedKey.action == 4) {
            this.view.deleteRepeating = true;
            // The first repeat runs without delay; later ones follow at the delete delay.
            this.view.touchHandler.post(this.view.deleteRepeatRunnable);
            return;
        }
        // Any other held key shows its hint, which the redraw makes visible.
        this.view.hintVisible = true;
        this.view.invalidate();
    }
}
