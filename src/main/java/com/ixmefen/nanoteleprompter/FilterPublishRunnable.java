/*
 * Carries an ItemFilter and its reset flag as one Runnable whose run() passes both to
 * ItemFilter.invokeResetScroll.
 */
package com.ixmefen.nanoteleprompter;

public final class FilterPublishRunnable implements Runnable {
    public final ItemFilter filterTask;
    public final boolean resetFlag;

    public FilterPublishRunnable(ItemFilter filterTask, boolean resetFlag) {
        this.filterTask = filterTask;
        this.resetFlag = resetFlag;
    }

    public final void run() {
        ItemFilter.invokeResetScroll(this.filterTask, this.resetFlag);
    }
}
