package com.gartelin.onepicture.view.pullrefreshview;

/**
 * Contract for a pull-to-refresh loading view, which holds a State and reports its content size.
 */
public interface ILoadingLayout {

    public enum State {
        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh.
         */
        RESET,

        /**
         * When the UI is in a state which means that the user has pulled the
         * content some sufficient to begin the Refresh.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which means that the user has pulled enough
         * the content so that when they release it will begin to Refresh.
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently Refreshing. This is the state which the
         * user cannot interact with the UI.
         */
        REFRESHING,

        /**
         * Deprecated, so new code should not set LOADING.
         */
        @Deprecated
        LOADING,

        NO_MORE_DATA
    }

    public State getState();

    public void setState(State state);

    /**
     * Called when the UI is to be updated to be in the
     * {@link State#PULL_TO_REFRESH} state.
     */
    public void onPull(float p);

    /**
     * Size of the loading view's content, which callers can use to measure how far a pull has
     * gone.
     */
    public int getContentSize();

}
