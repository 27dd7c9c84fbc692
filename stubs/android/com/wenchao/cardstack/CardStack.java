/*
 * Stand-in for the CardStack library's CardStack (com.wenchao.cardstack), written for this app.
 * It has only the members the app calls: the view constructors, setContentResource,
 * setStackMargin, setListener, setAdapter and the CardEventListener interface.
 *
 * The adapter's items from the current index on are shown as a stack of at most 4 cards, each
 * inflated from the content resource and filled by adapter.getView(position, card, this). Cards
 * behind the top one are moved down by depth * stackMargin and inset by the same amount on the
 * left and right. Touch handling (no animations):
 * - a touch that goes down and up without moving past the touch slop is a tap: topCardTapped();
 * - a drag past the touch slop moves the top card with the finger: swipeStart(direction, distance)
 *   once, then swipeContinue(direction, dx, dy) on every move;
 * - on release, if the distance is past the threshold (a third of this view's width, or 300 px
 *   while the width is 0), swipeEnd(direction, distance) is called and, if it returns true (or no
 *   listener is set), the card is discarded: the index advances, discarded(oldIndex, direction) is
 *   called and the stack is rebuilt. Otherwise the card goes back to its place.
 * direction comes from the drag vector (dx, dy) from the down point, in screen axes:
 *   0 = left-up (dx < 0, dy <= 0), 1 = right-up (dx >= 0, dy <= 0),
 *   2 = left-down (dx < 0, dy > 0), 3 = right-down (dx >= 0, dy > 0).
 * distance is the straight-line length of (dx, dy) in pixels.
 * setAdapter keeps the current index, so a new adapter over the same growing list continues
 * where the old one was.
 */
package com.wenchao.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

public class CardStack extends RelativeLayout {

    public interface CardEventListener {
        boolean swipeEnd(int section, float distance);

        boolean swipeStart(int section, float distance);

        boolean swipeContinue(int section, float distanceX, float distanceY);

        void discarded(int index, int direction);

        void topCardTapped();
    }

    private static final int MAX_VISIBLE = 4;

    private ArrayAdapter<?> adapter;
    private CardEventListener listener;
    private int contentResource;
    private int stackMargin;
    private int index;
    private View topCard;

    private final int touchSlop;
    private boolean tracking;
    private boolean dragging;
    private float downX, downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CardStack(Context context) {
        this(context, null);
    }

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentResource(int layoutResId) {
        contentResource = layoutResId;
        rebuild();
    }

    public void setStackMargin(int margin) {
        stackMargin = margin;
        rebuild();
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ArrayAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        rebuild();
    }

    /** Replaces the card views with the items from index on; the top card is added last. */
    private void rebuild() {
        removeAllViews();
        topCard = null;
        tracking = false;
        dragging = false;
        if (adapter == null)
            return;
        int shown = Math.min(MAX_VISIBLE, adapter.getCount() - index);
        for (int depth = shown - 1; depth >= 0; depth--) {
            View card = contentResource == 0 ? null
                    : LayoutInflater.from(getContext()).inflate(contentResource, this, false);
            View view = adapter.getView(index + depth, card, this);
            LayoutParams lp = view.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) view.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.leftMargin += depth * stackMargin;
            lp.rightMargin += depth * stackMargin;
            view.setTranslationY(depth * stackMargin);
            addView(view, lp);
            if (depth == 0)
                topCard = view;
        }
        if (topCard != null) {
            topCard.setClickable(true);
            // Touches sent straight to the card: turn card coordinates back into ours.
            topCard.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouch(event.getActionMasked(),
                            event.getX() + v.getLeft() + v.getTranslationX(),
                            event.getY() + v.getTop() + v.getTranslationY());
                }
            });
            // performClick() on the top card also counts as a tap.
            topCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.topCardTapped();
                }
            });
        }
    }

    /** Takes every touch that goes down on the top card, so its children cannot swallow it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnTopCard(ev.getX(), ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev.getActionMasked(), ev.getX(), ev.getY());
    }

    private boolean isOnTopCard(float x, float y) {
        return topCard != null
                && x >= topCard.getLeft() && x < topCard.getRight()
                && y >= topCard.getTop() && y < topCard.getBottom();
    }

    /** x and y are in this view's coordinates. */
    private boolean handleTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (topCard == null)
                return false;
            tracking = true;
            dragging = false;
            downX = x;
            downY = y;
            return true;
        }
        if (!tracking || topCard == null)
            return false;
        float dx = x - downX, dy = y - downY;
        float distance = (float) Math.hypot(dx, dy);
        int direction = (dx < 0 ? 0 : 1) + (dy > 0 ? 2 : 0);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && distance > touchSlop) {
                    dragging = true;
                    if (listener != null)
                        listener.swipeStart(direction, distance);
                }
                if (dragging) {
                    topCard.setTranslationX(dx);
                    topCard.setTranslationY(dy);
                    if (listener != null)
                        listener.swipeContinue(direction, dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                tracking = false;
                if (!dragging && distance <= touchSlop) {
                    if (listener != null)
                        listener.topCardTapped();
                    return true;
                }
                dragging = false;
                float threshold = getWidth() > 0 ? getWidth() / 3f : 300f;
                if (distance > threshold && (listener == null || listener.swipeEnd(direction, distance))) {
                    int discardedIndex = index++;
                    if (listener != null)
                        listener.discarded(discardedIndex, direction);
                    rebuild();
                } else if (topCard != null) {
                    topCard.setTranslationX(0);
                    topCard.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                topCard.setTranslationX(0);
                topCard.setTranslationY(0);
                return true;
            default:
                return true;
        }
    }
}
