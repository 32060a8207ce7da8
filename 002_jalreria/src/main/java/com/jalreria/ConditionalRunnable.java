/*
 * Gate run once: the first run() asks shouldRun, calls onAccepted or onRejected, then onFinish,
 * and later calls do nothing.
 */
package com.jalreria;

public abstract class ConditionalRunnable implements Runnable {
    private int runCount = 0;

    public ConditionalRunnable() {
    }

    public abstract boolean shouldRun();

    public void onAccepted() {
    }

    public abstract void onRejected();

    public void onFinish() {
    }

    @Override
    public void run() {
        // Post-increment tests the old count, so only the first call enters; the count keeps
        // rising afterwards, which also keeps the onFinish check false.
        if (this.runCount++ < 1) {
            if (this.shouldRun()) {
                this.onAccepted();
            } else {
                this.onRejected();
            }
        }

        if (this.runCount == 1) {
            this.onFinish();
        }

    }
}
