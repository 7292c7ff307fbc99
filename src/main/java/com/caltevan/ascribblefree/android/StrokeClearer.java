/*
 * Runnable that empties the view's swipePoints and invalidates the view, so the next draw has no
 * stroke points.
 */
package com.caltevan.ascribblefree.android;

class StrokeClearer implements Runnable {
    final KeyboardView view;

    StrokeClearer(KeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.swipePoints.clear();
        this.view.invalidate();
    }
}
