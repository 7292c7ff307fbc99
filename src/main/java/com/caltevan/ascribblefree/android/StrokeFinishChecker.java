package com.caltevan.ascribblefree.android;

class StrokeFinishChecker implements Runnable {
    final KeyboardView view;

    StrokeFinishChecker(KeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Action 4 hands off to the hint runnable instead of showing the hint now.
        if (this.view.pressedKey.action == 4) {
            this.view.hintPending = true;
            this.view.touchHandler.post(this.view.hintRunnable);
            return;
        }
        this.view.hintVisible = true;
        this.view.invalidate();
    }
}
