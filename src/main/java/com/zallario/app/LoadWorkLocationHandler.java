package com.zallario.app;

/**
 * The location of {@link StallsActivity} has come: it is kept and the stalls near it are loaded.
 */
final class LoadWorkLocationHandler implements Runnable {

    private final StallsActivity activity;
    private final boolean refreshing;

    LoadWorkLocationHandler(StallsActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        activity.locationInfo = activity.loader.getLocation();
        if (activity.locationInfo != null) {
            activity.loadStalls(refreshing);
        }
    }
}
