/*
 * Animation step for the keyboard swipe. Each run moves view.swipeOffset further from zero and
 * reposts itself on view.handler after 20 ms until the offset is within 2 pixels of a full screen
 * width. It then makes view.nextKeyboard current and clears the swipe state.
 */
package com.caltevan.ascribblefree.android;

class ScrollAnimator implements Runnable {
    final KeyboardView view;

    ScrollAnimator(KeyboardView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // midX minus half the width equals swipeOffset, so distToCentre is just the offset's size.
        // Example: width 1000 and offset -250 give a speed of (int)(100 × sin(π/4)) + 5 = 75
        // pixels.
        int midX = this.view.swipeOffset + (this.view.screenWidth / 2);
        int distToCentre = Math.abs((this.view.screenWidth / 2) - midX);
        // Step size eases along a sine curve with the distance from the centre.
        int speed = (int) (this.view.screenWidth / 10 * Math.sin(Math.PI / 2 * (distToCentre * 2) / this.view.screenWidth)) + 5;
        // An offset of exactly 0 matches neither branch, so nothing is reposted and the animation
        // stops without switching keyboards.
        if (midX < this.view.screenWidth / 2) {
            if (this.view.swipeOffset < (-this.view.screenWidth) + 2) {
                this.view.setCurrentKeyboard(this.view.nextKeyboard);
                this.view.swipeOffset = 0;
                this.view.swiping = false;
                this.view.cancelRefresh();
            } else {
                this.view.swipeOffset -= speed;
                // Keeps the incoming keyboard one screen width to the right: offset -300 on width
                // 1000 places it at 700.
                this.view.nextOffset = this.view.swipeOffset + this.view.screenWidth;
                this.view.handler.postDelayed(this, 20);
            }
        } else if (midX > this.view.screenWidth / 2) {
            if (this.view.swipeOffset > this.view.screenWidth - 2) {
                this.view.setCurrentKeyboard(this.view.nextKeyboard);
                this.view.swipeOffset = 0;
                this.view.swiping = false;
                this.view.cancelRefresh();
            } else {
                this.view.swipeOffset += speed;
                this.view.nextOffset = this.view.swipeOffset - this.view.screenWidth;
                this.view.handler.postDelayed(this, 20);
            }
        }
        this.view.invalidate();
    }
}
