/*
 * Everything follows from one float, slideOffset, and the measured height: panelTop turns the
 * offset into the panel's top edge and onLayout places the panel there, while drags and
 * setPanelState change the offset through moveTo. The state is DRAGGING whenever the offset moves,
 * by finger or animator; in every other state onLayout snaps the offset to that state's value.
 * Listeners hear each offset change and each state change.
 */
package com.draranix.classicsmusic.ui.view.slidinguppanellayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two children: the first is the content and fills the layout, the second is the panel, which
 * lies over the content. Collapsed, only the top panelHeight pixels of the panel show at the
 * bottom; expanded, it covers the whole layout; anchored, half of the way; hidden, none of it.
 * The panel is dragged by its top panelHeight strip while touch is enabled.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        /** slideOffset is 0 collapsed and 1 expanded; it is below 0 while the panel hides. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Converted to pixels in the constructor; setPanelHeight takes pixels.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 120;
    private static final float ANCHOR_OFFSET = 0.5f;
    private static final long SETTLE_DURATION_MS = 250;

    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private final int touchSlop;
    private int panelHeight;
    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * 0 collapsed, 1 expanded, 0.5 anchored, below 0 hidden; drags keep it within 0 to 1.
     */
    private float slideOffset = 0f;
    private boolean touchEnabled = true;
    /**
     * Cancelled before a new settle or a drag starts, so only one source moves the offset at a
     * time.
     */
    private ValueAnimator animator;
    private float downY;
    /**
     * startDrag resets downY and downOffset when the drag begins, so the panel does not jump by
     * the slop distance.
     */
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /** Slides the panel to the state's position; before the first layout it just takes it. */
    public void setPanelState(PanelState state) {
        // DRAGGING is only set from inside; null and DRAGGING requests are ignored.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float target = offsetOf(state);
        // With no panel, no size or nothing to move, the state is taken at once and onLayout
        // places the panel.
        if (getPanel() == null || getHeight() == 0 || target == slideOffset) {
            slideOffset = target;
            setState(state);
            requestLayout();
            return;
        }
        // DRAGGING while the animator runs keeps onLayout from snapping the offset to the target
        // early.
        setState(PanelState.DRAGGING);
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(SETTLE_DURATION_MS);
        animator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still calls onAnimationEnd; the flag keeps it from setting this
            // target's state, since whatever cancelled it sets a state of its own.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(state);
                }
            }
        });
        animator.start();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        // Pixels the panel top travels from collapsed to expanded, at least 1 so offsets can
        // divide by it before measuring; e.g. height 2000 and panel 300 give 1700.
        return Math.max(getMeasuredHeight() - panelHeight, 1);
    }

    private float offsetOf(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return ANCHOR_OFFSET;
            case HIDDEN:
                // One panel height below collapsed: with the numbers above, -300 / 1700 is about
                // -0.176, and panelTop gives 1700 + 300 = 2000, the bottom edge.
                return -(float) panelHeight / slideRange();
            default:
                return 0f;
        }
    }

    private int panelTop() {
        // With the same numbers, collapsed gives 1700, anchored 1700 - 850 = 850 and expanded 0.
        return getMeasuredHeight() - panelHeight - Math.round(slideOffset * slideRange());
    }

    private void setState(PanelState state) {
        PanelState previous = panelState;
        if (previous == state) {
            return;
        }
        panelState = state;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(getPanel(), previous, state);
        }
    }

    private void moveTo(float offset) {
        slideOffset = offset;
        // The panel moves on the next layout pass; listeners hear the new offset at once.
        requestLayout();
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(getPanel(), offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the full size, so the expanded panel covers the layout exactly.
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (panelState != PanelState.DRAGGING) {
            // The panel height may have changed since the offset was set.
            slideOffset = offsetOf(panelState);
        }
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int top = panelTop();
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
            // A hidden panel is made invisible as well as moved below the edge.
            panel.setVisibility(panelState == PanelState.HIDDEN ? INVISIBLE : VISIBLE);
        }
    }

    private boolean onHandle(MotionEvent ev) {
        View panel = getPanel();
        // A hidden panel has no handle, so only setPanelState brings it back.
        if (panel == null || panelState == PanelState.HIDDEN) {
            return false;
        }
        int top = panelTop();
        return ev.getY() >= top && ev.getY() <= top + panelHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so children in the strip still get taps; dragging is
                // reset for the new gesture.
                dragging = false;
                downY = ev.getY();
                downOffset = slideOffset;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && onHandle(ev) && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag(ev);
                }
                // Once true, the child gets a cancel and the rest of the gesture comes to
                // onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        downY = ev.getY();
        downOffset = slideOffset;
        if (animator != null) {
            animator.cancel();
        }
        setState(PanelState.DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                // Reached when no child took the down; taking it only on the handle leaves other
                // touches to the parent.
                return onHandle(ev);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    // Moving the finger up raises the offset: from collapsed, 170 px up over a
                    // range of 1700 gives 0.1; clamping keeps a drag from hiding the panel.
                    float offset = downOffset + (downY - ev.getY()) / slideRange();
                    moveTo(Math.max(0f, Math.min(1f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a drag changes nothing; a drag ends at EXPANDED or COLLAPSED,
                // never ANCHORED, with exactly 0.5 going to EXPANDED.
                if (dragging) {
                    dragging = false;
                    // Settles to whichever end is nearer.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
            default:
                return true;
        }
    }
}
