package zalvolin.android.zalarm.ui.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are dragged to a new place after a long press, or removed by dragging
 * them sideways past half the width. The dragged row is drawn over the list; near the top or bottom
 * third the list scrolls at the speed of the DragScrollProfile.
 */
public class DragSortListView extends ListView {

    /**
     * Top and bottom thirds of the view height scroll the list during a drag; for a height of 900
     * each zone is 300 px.
     */
    private static final float SCROLL_REGION = 1f / 3f;

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile scrollProfile;

    private final GestureDetector gestureDetector;
    private final Paint floatPaint = new Paint();

    /**
     * Doubles as the drag flag: INVALID_POSITION means no drag is in progress.
     */
    private int dragFrom = INVALID_POSITION;
    private Bitmap floatBitmap;
    private int touchOffsetY;
    private int touchDownX;
    private int floatX;
    private int floatY;
    /**
     * Time of the previous move, so each scroll step is scaled by the milliseconds since then.
     */
    private long lastScrollTime;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 200 of 255, so the list stays partly visible through the floating row.
        floatPaint.setAlpha(200);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        scrollProfile = profile;
    }

    /**
     * Does nothing when no row is under the point or neither listener is set. Otherwise it copies
     * the row into a bitmap that follows the finger.
     */
    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || (dropListener == null && removeListener == null)) {
            return;
        }
        // pointToPosition gives an adapter position, while child indexes count from the first
        // visible row.
        View row = getChildAt(position - getFirstVisiblePosition());
        // Bitmap.createBitmap throws for a zero width or height, so an unlaid-out row starts no
        // drag.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        dragFrom = position;
        // Keeps the finger at the same point inside the floating row, so the row does not jump on
        // the first move.
        touchOffsetY = y - row.getTop();
        touchDownX = x;
        floatX = 0;
        floatY = row.getTop();
        lastScrollTime = SystemClock.uptimeMillis();
        // The list's own press and tap handling of this gesture ends here.
        MotionEvent cancel = MotionEvent.obtain(lastScrollTime, lastScrollTime, MotionEvent.ACTION_CANCEL, x, y, 0);
        // Sent to super, not to this.onTouchEvent: dragFrom is already set, and a CANCEL there
        // would end the drag at once.
        super.onTouchEvent(cancel);
        cancel.recycle();
        performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches the detector, even ones a child would take. Once a drag starts, all
        // later events are routed to onTouchEvent.
        gestureDetector.onTouchEvent(ev);
        if (dragFrom != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            gestureDetector.onTouchEvent(ev);
            // The detector may have started a drag while handling this event; only if it has not
            // does the list handle the event itself.
            if (dragFrom == INVALID_POSITION) {
                return super.onTouchEvent(ev);
            }
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Horizontal offset from the press point; past half the width on release, it
                // counts as removal.
                floatX = x - touchDownX;
                floatY = y - touchOffsetY;
                dragScroll(y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endDrag(x, y, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(x, y, true);
                break;
        }
        // While dragging, every event is consumed, so the list neither scrolls nor clicks by
        // itself.
        return true;
    }

    private void dragScroll(int y) {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastScrollTime;
        // Updated even when nothing scrolls, so elapsed is always the gap between two consecutive
        // moves.
        lastScrollTime = now;
        if (scrollProfile == null || getHeight() == 0) {
            return;
        }
        float region = getHeight() * SCROLL_REGION;
        float w = 0;
        int direction = 0;
        if (y < region) {
            // Weight rises from 0 at the inner edge of a zone to 1 at the view edge. With a height
            // of 900, y = 150 gives 0.5 upward, and y = 750 gives (750 - 600) / 300 = 0.5
            // downward.
            w = (region - y) / region;
            direction = -1;
        } else if (y > getHeight() - region) {
            w = (y - (getHeight() - region)) / region;
            direction = 1;
        }
        if (direction != 0) {
            // A finger outside the view gives a weight above 1, which is clamped. The distance is
            // speed times elapsed ms, truncated, and capped at one view height.
            int dy = (int) (scrollProfile.getSpeed(Math.min(w, 1f), elapsed) * elapsed);
            if (dy != 0) {
                smoothScrollBy(direction * Math.min(dy, getHeight()), 0);
            }
        }
    }

    private void endDrag(int x, int y, boolean cancelled) {
        // Drag state and bitmap are cleared before any listener runs, so a listener that changes
        // the adapter sees no drag.
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        if (cancelled) {
            return;
        }
        // A sideways move of more than half the width removes the row: 600 px on a 1080 px view.
        // Without a remove listener it falls through to a drop.
        if (Math.abs(x - touchDownX) > getWidth() / 2 && removeListener != null) {
            removeListener.remove(from);
            return;
        }
        // x is fixed at the centre, so only the vertical position picks the target row.
        int to = pointToPosition(getWidth() / 2, y);
        if (to == INVALID_POSITION) {
            // Off the rows, a drop above the first child or the view goes to the first visible
            // position; anywhere else it goes to the last.
            to = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop())
                    ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        // The last visible position can be INVALID_POSITION when the list has no rows; dropping a
        // row on itself calls nothing.
        if (to != INVALID_POSITION && to != from && dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the floating row is on top.
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, floatX, floatY, floatPaint);
        }
    }
}
