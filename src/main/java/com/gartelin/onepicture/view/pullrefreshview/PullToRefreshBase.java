/*
 * Stacks a header loading layout, the wrapped refreshable view and a footer loading layout in a
 * vertical LinearLayout, and turns a downward drag into a header refresh. handlePull serves both
 * onInterceptTouchEvent and onTouchEvent. Once a drag passes the touch slop while the subclass
 * reports the top, it takes the gesture from the child and sizes the header from the finger
 * distance. On release it either refreshes or resets. Dragging never drives the footer; only
 * startLoading, called by subclasses, does. Callers end each refresh with
 * onPullDownRefreshComplete or onPullUpRefreshComplete, which reset that layout to zero height.
 */
package com.gartelin.onepicture.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header loading layout, the refreshable view (in a FrameLayout) and a
 * footer loading layout, stacked vertically. Pulling down at the top past the header's content size
 * and releasing refreshes; with scroll loading enabled, stopping at the end loads more through the
 * footer.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * Called when the pull-down is released past the header's content size.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Called when the view stops at its end with scroll loading enabled.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header moves half as far as the finger.
     */
    private static final float OFFSET_RADIO = 2.0f;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mScrollLoadEnabled = false;
    private boolean mIsBeingDragged = false;
    private float mLastMotionY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        // This abstract call runs inside the superclass constructor, so a subclass implementation
        // executes before the subclass's own field initializers and constructor body.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout);
        FrameLayout refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(mRefreshableView);
        // Height 0 with weight 1 gives the wrapped view all the height the header and footer
        // leave. As the header grows, the content area shrinks.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its first row from the top.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * True when the refreshable view shows its last row to the bottom.
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    public void onPullDownRefreshComplete() {
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
    }

    public void onPullUpRefreshComplete() {
        mFooterLayout.setState(ILoadingLayout.State.RESET);
    }

    /**
     * Shows the footer and asks the listener for more, unless it is already loading.
     */
    protected void startLoading() {
        // The REFRESHING check stops repeated idle-scroll events from calling onPullUpToRefresh
        // again before onPullUpRefreshComplete resets the footer. With scroll loading disabled,
        // nothing happens at all.
        if (mScrollLoadEnabled && mFooterLayout.getState() != ILoadingLayout.State.REFRESHING) {
            mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
            if (mRefreshListener != null) {
                mRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handlePull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps this view receiving the rest of the gesture even when no child
        // consumed it, so later moves still reach handlePull.
        handlePull(ev);
        return true;
    }

    private boolean handlePull(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is measured from the ACTION_DOWN point, not from the previous move, so it
                // is the total pull of the gesture so far.
                float deltaY = ev.getY() - mLastMotionY;
                // A drag starts only when the finger moves downward past the slop, the subclass
                // reports the top, and the header is not already refreshing. It then stays on
                // until up or cancel.
                if (!mIsBeingDragged && deltaY > mTouchSlop && isReadyForPullDown()
                        && mHeaderLayout.getState() != ILoadingLayout.State.REFRESHING) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    // Example: with OFFSET_RADIO 2, a 300 px finger move gives a 150 px header. On
                    // a density-2 screen the content size is 120 px, so the state becomes
                    // RELEASE_TO_REFRESH. Moving back above the start point clamps the height to 0
                    // rather than going negative.
                    float pull = Math.max(0, deltaY / OFFSET_RADIO);
                    mHeaderLayout.onPull(pull);
                    mHeaderLayout.setState(pull > mHeaderLayout.getContentSize()
                            ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Release refreshes only if the last move left the header past its content
                    // size; otherwise the header resets to 0 height. Returning true consumes the
                    // up event, so the child does not handle it.
                    if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
                        if (mRefreshListener != null) {
                            mRefreshListener.onPullDownToRefresh(this);
                        }
                    } else {
                        mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    }
                    return true;
                }
                break;
        }
        return mIsBeingDragged;
    }

    /**
     * Header or footer: a hint line and, for the header, the last update time. Its height is 0
     * when reset, follows the pull, and is the content size while refreshing.
     */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private State mState = State.NONE;
        private TextView mHintView;
        private TextView mTimeView;
        private String mPullLabel;
        private String mReleaseLabel;
        private int mContentSize;

        LoadingLayout(Context context, String pullLabel, String releaseLabel) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // The params are set before PullToRefreshBase adds this view, so addView keeps this
            // height-0 object. That also lets setHeight, including the setState(RESET) call at the
            // end of this constructor, always read getLayoutParams.
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            // 60 dp in pixels, for example 120 px at density 2. It is both the release threshold
            // and the height while refreshing.
            mContentSize = (int) (60 * getResources().getDisplayMetrics().density);
            mHintView = new TextView(context);
            addView(mHintView);
            mTimeView = new TextView(context);
            // The time line stays hidden until setLastUpdatedLabel runs, and PullToRefreshBase
            // passes a label only to the header.
            mTimeView.setVisibility(GONE);
            addView(mTimeView);
            setState(State.RESET);
        }

        void setLastUpdatedLabel(CharSequence label) {
            mTimeView.setText("最后更新：" + label);
            mTimeView.setVisibility(VISIBLE);
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void setState(State state) {
            mState = state;
            // NONE, the field's initial value, falls to default and changes nothing; the
            // constructor's setState(RESET) replaces it at once.
            switch (state) {
                case RESET:
                    mHintView.setText(mPullLabel);
                    setHeight(0);
                    break;
                case PULL_TO_REFRESH:
                    mHintView.setText(mPullLabel);
                    break;
                case RELEASE_TO_REFRESH:
                    mHintView.setText(mReleaseLabel);
                    break;
                case REFRESHING:
                    mHintView.setText("正在加载...");
                    setHeight(mContentSize);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPull(float p) {
            setHeight((int) p);
        }

        @Override
        public int getContentSize() {
            return mContentSize;
        }

        private void setHeight(int height) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
