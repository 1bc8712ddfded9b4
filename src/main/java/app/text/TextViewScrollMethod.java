/*
 * Turns key and touch input on a TextView into scrolling alone. Horizontal moves are bounded by
 * the leftmost and rightmost edges of the lines currently in view, and vertical moves step by
 * lines or by pages through Touch.scrollTo. A horizontal drag keeps its state in a DragSpan
 * attached to the text, so that state lives with each Spannable rather than in the shared
 * INSTANCE. Lifting a finger without dragging hands the tap to an ancestor layout.
 */
package app.text;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.MetaKeyKeyListener;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class TextViewScrollMethod extends BaseMovementMethod implements MovementMethod {
    public static TextViewScrollMethod INSTANCE = new TextViewScrollMethod();

    /**
     * Height left for text: the view height minus its top and bottom total padding.
     */
    public static int getVisibleHeight(final TextView widget) {
        return widget.getHeight() - widget.getTotalPaddingTop() - widget.getTotalPaddingBottom();
    }

    /**
     * Leftmost pixel of the lines that meet the visible band, taken with floor; for example, line
     * lefts of 12.4 and 3.7 give 3. The result is 0 when the end line comes before the start line.
     */
    public static int getMinScrollX(final TextView widget) {
        final Layout layout = widget.getLayout();
        final int lineStart = layout.getLineForVertical(widget.getScrollY());
        final int lineEnd = layout.getLineForVertical(widget.getScrollY() + getVisibleHeight(widget));
        if (lineStart > lineEnd) return 0;

        int scrollX = Integer.MAX_VALUE;
        for (int i = lineStart; i <= lineEnd; i++) {
            final int val = (int) Math.floor(layout.getLineLeft(i));

            if (val < scrollX) {
                scrollX = val;
            }
        }

        return scrollX;
    }

    /**
     * Rightmost pixel of the visible lines, rounded up with ceil; for example, rights of 480.2 and
     * 455.0 give 481.
     */
    public static int getMaxScrollX(final TextView widget) {
        final Layout layout = widget.getLayout();
        final int lineStart = layout.getLineForVertical(widget.getScrollY());
        final int lineEnd = layout.getLineForVertical(widget.getScrollY() + getVisibleHeight(widget));
        if (lineStart > lineEnd) return 0;

        int scrollX = Integer.MIN_VALUE;
        for (int i = lineStart; i <= lineEnd; i++) {
            final int val = (int) Math.ceil(layout.getLineRight(i));

            if (val > scrollX) {
                scrollX = val;
            }
        }

        return scrollX;
    }

    /**
     * Scrolls left by one font spacing, rounded up, without passing getMinScrollX; for example,
     * scrollX 50, spacing 19.2 and minimum 0 give 30. Returns false when already at the minimum.
     */
    @Override
    public final boolean left(TextView widget, Spannable buffer) {
        int scroll = getMinScrollX(widget);
        boolean canScroll = widget.getScrollX() > scroll;

        if (canScroll) {
            int scrollX = Math.max(widget.getScrollX() - (int) Math.ceil(widget.getPaint().getFontSpacing()), scroll);
            widget.scrollTo(scrollX, widget.getScrollY());
        }

        return canScroll;
    }

    /**
     * The limit is the rightmost visible pixel minus the width inside the padding, which brings
     * the longest visible line's end to the right edge; for example, a right edge of 900, width
     * 520 and padding of 20 on each side give 420.
     */
    @Override
    public final boolean right(TextView widget, Spannable buffer) {
        int scroll = getMaxScrollX(widget) - (widget.getWidth() - widget.getTotalPaddingLeft() - widget.getTotalPaddingRight());
        boolean canScroll = widget.getScrollX() < scroll;

        if (canScroll) {
            int scrollX = Math.min(widget.getScrollX() + (int) Math.ceil(widget.getPaint().getFontSpacing()), scroll);
            widget.scrollTo(scrollX, widget.getScrollY());
        }

        return canScroll;
    }

    @Override
    public final boolean up(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        int top = widget.getScrollY();
        int line = layout.getLineForVertical(top);
        if (layout.getLineTop(line) == top) line--;

        boolean canScroll = line >= 0;
        if (canScroll) {
            Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(line));
        }

        return canScroll;
    }

    @Override
    public final boolean down(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        int visibleHeight = getVisibleHeight(widget);
        int bottom = widget.getScrollY() + visibleHeight;
        int line = layout.getLineForVertical(bottom);

        // If the line at the bottom edge ends at or above that edge, it is already fully shown, so
        // the next line is taken; the scroll then puts that line's bottom at the view's bottom.
        // Past the last line, line equals the line count and nothing scrolls.
        if (layout.getLineTop(line + 1) < bottom + 1) line++;

        boolean canScroll = line <= layout.getLineCount() - 1;
        if (canScroll) {
            Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(line + 1) - visibleHeight);
        }

        return canScroll;
    }

    @Override
    public final boolean lineStart(TextView widget, Spannable buffer) {
        int scroll = getMinScrollX(widget);
        boolean canScroll = widget.getScrollX() > scroll;

        if (canScroll) widget.scrollTo(scroll, widget.getScrollY());

        return canScroll;
    }

    @Override
    public final boolean lineEnd(TextView widget, Spannable buffer) {
        int scroll = getMaxScrollX(widget) - (widget.getWidth() - widget.getTotalPaddingLeft() - widget.getTotalPaddingRight());
        boolean result = widget.getScrollX() < scroll;

        if (result) widget.scrollTo(scroll, widget.getScrollY());

        return result;
    }

    @Override
    public final boolean top(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(widget.getScrollY());

        boolean result = line >= 0;
        if (result) Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(0));

        return result;
    }

    /**
     * Scrolls so the end of the last line meets the bottom edge: the text height minus the visible
     * height, for example 5000 - 1200 = 3800.
     */
    @Override
    public final boolean bottom(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        int lineCount = layout.getLineCount();

        boolean result = layout.getLineForVertical(widget.getScrollY() + getVisibleHeight(widget)) <= lineCount - 1;
        if (result) Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(lineCount) - getVisibleHeight(widget));

        return result;
    }

    /**
     * Takes the line one visible height above the current top and aligns its top with the view's
     * top; the result is false if that line is negative.
     */
    @Override
    public final boolean pageUp(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(widget.getScrollY() - getVisibleHeight(widget));

        boolean result = line >= 0;
        if (result) Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(line));

        return result;
    }

    @Override
    public final boolean pageDown(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        // Looks two visible heights below the top, which is one page past the current bottom, and
        // then aligns that line's bottom with the view's bottom; for example, scrollY 0 and a
        // height of 1000 look up y 2000.
        int line = layout.getLineForVertical(widget.getScrollY() + getVisibleHeight(widget) + getVisibleHeight(widget));

        boolean result = line <= layout.getLineCount() - 1;
        if (result) Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(line + 1) - getVisibleHeight(widget));

        return result;
    }

    @Override
    public final void onTakeFocus(TextView widget, Spannable buffer, int direction) {
        Layout layout = widget.getLayout();
        // FOCUS_FORWARD scrolls to the first line; FOCUS_BACKWARD shows the end of the text and,
        // running second, wins when both are set.
        if (layout != null && (direction & View.FOCUS_FORWARD) != 0) widget.scrollTo(widget.getScrollX(), layout.getLineTop(0));

        if (layout != null && (direction & View.FOCUS_BACKWARD) != 0) {
            int totPad = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
            int lineCount = layout.getLineCount();

            // Same target as bottom: the end of the last line at the bottom edge of the padded
            // area.
            widget.scrollTo(widget.getScrollX(), layout.getLineTop(lineCount) - (widget.getHeight() - totPad));
        }
    }

    /**
     * home and end reuse top and bottom.
     */
    @Override
    public final boolean home(TextView widget, Spannable buffer) {
        return this.top(widget, buffer);
    }

    @Override
    public final boolean end(TextView widget, Spannable buffer) {
        return this.bottom(widget, buffer);
    }

    @Override
    final public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
        int scrollX = Integer.MIN_VALUE, slop, deltaX;
        boolean trackingX = false;
        DragSpan[] dragSpans;

        // The spans found here belong to the current gesture, or to an earlier one when the event
        // is a down.
        dragSpans = text.getSpans(0, text.length(), DragSpan.class);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture drops any earlier DragSpan and records where the touch began, in a
                // zero-length mark at offset 0.
                for (DragSpan dragSpan : dragSpans) {
                    text.removeSpan(dragSpan);
                }

                float currentX = event.getX();
                DragSpan dragSpan = new DragSpan();
                dragSpan.startX = currentX;

                text.setSpan(dragSpan, 0, 0, Spannable.SPAN_MARK_MARK);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragSpans.length > 0) {
                    // Dragging starts once the horizontal distance from the start reaches the
                    // scaled touch slop; vertical motion is not checked.
                    if (!dragSpans[0].dragging) {
                        slop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
                        trackingX = Math.abs(event.getX() - dragSpans[0].startX) >= slop;

                        dragSpans[0].dragging = trackingX;
                    }

                    if (dragSpans[0].dragging) {
                        dragSpans[0].moved = true;
                        // Normally a finger moving left by 20 pixels gives deltaX 20 and scrolls
                        // right, so the text follows the finger; with shift held or selection on,
                        // the sign is reversed.
                        if (((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0)
                                || (MetaKeyKeyListener.getMetaState(text, MetaKeyKeyListener.META_SHIFT_ON) == 1)
                                || (MetaKeyKeyListener.getMetaState(text, MetaKeyKeyListener.META_SELECTING) != 0))
                            deltaX = (int) (event.getX() - dragSpans[0].startX);
                        else deltaX = (int) (dragSpans[0].startX - event.getX());

                        // Resetting startX makes each move scroll only by the distance since the
                        // previous event.
                        dragSpans[0].startX = event.getX();
                        scrollX = widget.getScrollX() + deltaX;

                        int oldX = widget.getScrollX();
                        Touch.scrollTo(widget, widget.getLayout(), scrollX, widget.getScrollY());

                        // Only a scroll that actually changed scrollX stops every ancestor from
                        // intercepting the gesture and cancels a pending long press.
                        trackingX = oldX != widget.getScrollX();

                        if (trackingX) {
                            ViewParent parent = widget.getParent();
                            while (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                                parent = parent.getParent();
                            }
                            widget.cancelLongPress();
                        }
                        return false;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The gesture ends: its DragSpan is removed and ancestors may intercept touches
                // again. The result is true only if the gesture dragged.
                for (DragSpan dragSpan_ : dragSpans) {
                    text.removeSpan(dragSpan_);
                }

                ViewParent parent = widget.getParent();
                while (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                    parent = parent.getParent();
                }

                boolean moved = dragSpans.length > 0 && dragSpans[0].moved;
                if (!moved) {
                    // A tap without dragging clicks the nearest LinearLayoutCompat with a background
                    ViewParent ancestor = widget.getParent();
                    while (ancestor != null) {
                        if (ancestor instanceof LinearLayoutCompat) {
                            LinearLayoutCompat layout = (LinearLayoutCompat) ancestor;
                            Drawable backgroundDrawable = layout.getBackground();
                            if (backgroundDrawable != null) {
                                layout.performClick();
                                // Shows the pressed look on the background, then restores the
                                // enabled state after 235 milliseconds.
                                backgroundDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
                                widget.postDelayed(() -> backgroundDrawable.setState(new int[]{android.R.attr.state_enabled}), 235);
                                break;
                            }
                        }
                        ancestor = ancestor.getParent();
                    }
                }

                return moved;
            default:
                return true;
        }
    }
}
