package com.obmedor.videobench.view;

final class ScrollSelectRunnable implements Runnable {
    ScrollSelectRunnable(ScrollTask scrollTask) {
        task = scrollTask;
    }

    @Override
    public final void run() {
        // Selects whatever row is last visible when this runs, not when it was scheduled.
        task.listView.setSelection(task.listView.getLastVisiblePosition());
        // The selection has run, so the timer ends and no longer counts as pending.
        if (task.listView.scrollTimer != null) {
            task.listView.scrollTimer.cancel();
            task.listView.scrollTimer = null;
        }
    }

    final ScrollTask task;
}
