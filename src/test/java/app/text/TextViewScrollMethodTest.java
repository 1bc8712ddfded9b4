/*
 * Exercises TextViewScrollMethod as the movement method of a five-line, horizontally scrolling
 * TextView nested inside a clickable LinearLayoutCompat item. setUp builds that tree and idles the
 * main looper so the view is laid out. The tests drive keys through TextView.onKeyDown, and
 * touches and focus through direct calls on the movement method. They then compare scrollX and
 * scrollY with the Layout's line positions, the item's disallow-intercept flag and the item's
 * click count.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Under the default graphics the font spacing is 0, so key steps would move nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewScrollMethodTest {
    /**
     * Outer container whose shadow records requestDisallowInterceptTouchEvent calls during a drag.
     */
    private LinearLayoutCompat item;
    private TextView text;
    /**
     * JUnit makes a new instance per test, so this count starts at zero in each one.
     */
    private int clicks;

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The item has a background and takes clicks; the layout between it and the text has none.
        this.item = new LinearLayoutCompat(activity);
        this.item.setBackground(new ColorDrawable(Color.GRAY));
        this.item.setOnClickListener(v -> this.clicks++);
        final LinearLayoutCompat inner = new LinearLayoutCompat(activity);
        this.item.addView(inner);
        // 40 lines, 5 shown; the first line is wide, the last one wider still.
        final StringBuilder lines = new StringBuilder("x".repeat(100));
        // Adds 38 short lines, giving 40 lines in all (indexes 0 to 39) with the wide first and
        // wider last.
        for (int i = 1; i < 39; i++) lines.append("\nline ").append(i);
        lines.append('\n').append("x".repeat(200));
        this.text = new TextView(activity);
        // Without this the wide lines would wrap and there would be no horizontal range to scroll.
        this.text.setHorizontallyScrolling(true);
        this.text.setLines(5);
        this.text.setText(lines);
        this.text.setMovementMethod(TextViewScrollMethod.INSTANCE);
        inner.addView(this.text, new LinearLayoutCompat.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(this.item);
        // Runs the pending layout so getLayout, getWidth and getHeight are set before any test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean key(final int keyCode, final int metaState) {
        // The boolean is whether the key was consumed; the tests expect false when there is no
        // room to scroll that way.
        return this.text.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState));
    }

    /** As TextView hands a touch to its movement method, keeping the method's own answer. */
    private boolean touch(final int action, final float x) {
        // y of 10 lands in the first visible line; only x varies between calls.
        final MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        return this.text.getMovementMethod().onTouchEvent(this.text, (Spannable) this.text.getText(), event);
    }

    @Test
    public void keysScrollHorizontallyWithinTheVisibleLines() {
        final int step = (int) Math.ceil(this.text.getPaint().getFontSpacing());
        // The wider last line is out of view, so the first line bounds the scroll.
        final int end = (int) Math.ceil(this.text.getLayout().getLineRight(0)) - this.text.getWidth();
        assertTrue(step > 0);
        assertFalse(key(KeyEvent.KEYCODE_DPAD_LEFT, 0));
        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        assertEquals(step, this.text.getScrollX());
        // Alt with a direction jumps straight to the scroll limit rather than one step.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_ALT_ON));
        assertEquals(end, this.text.getScrollX());
        // Already at the right limit, so the key is not consumed.
        assertFalse(key(KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        assertTrue(key(KeyEvent.KEYCODE_DPAD_LEFT, 0));
        assertEquals(end - step, this.text.getScrollX());
        assertTrue(key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.META_ALT_ON));
        assertEquals(0, this.text.getScrollX());
    }

    @Test
    public void keysScrollVertically() {
        final Layout layout = this.text.getLayout();
        final int height = this.text.getHeight();
        assertFalse(key(KeyEvent.KEYCODE_DPAD_UP, 0));
        // A line down shows the sixth line whole at the bottom.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_DOWN, 0));
        // One step scrolls exactly enough to bring line index 5 fully into view.
        assertEquals(layout.getLineTop(6), this.text.getScrollY() + height);
        assertTrue(key(KeyEvent.KEYCODE_DPAD_UP, 0));
        assertEquals(0, this.text.getScrollY());
        // A page down ends the view at the line two visible heights below the top.
        assertTrue(key(KeyEvent.KEYCODE_PAGE_DOWN, 0));
        assertEquals(layout.getLineTop(11), this.text.getScrollY() + height);
        assertTrue(key(KeyEvent.KEYCODE_PAGE_UP, 0));
        assertEquals(0, this.text.getScrollY());
        assertTrue(key(KeyEvent.KEYCODE_MOVE_END, 0));
        // getLineTop(40) is the bottom of the layout, since the last line has index 39.
        assertEquals(layout.getLineTop(40), this.text.getScrollY() + height);
        assertFalse(key(KeyEvent.KEYCODE_DPAD_DOWN, 0));
        assertTrue(key(KeyEvent.KEYCODE_MOVE_HOME, 0));
        assertEquals(0, this.text.getScrollY());
    }

    @Test
    public void takingFocusScrollsToTheFirstLineOrTheEnd() {
        // A TextView's editor hands focus on to its movement method this way.
        final MovementMethod method = this.text.getMovementMethod();
        final Layout layout = this.text.getLayout();
        // Backward focus scrolls to the end, and forward focus scrolls back to the top.
        method.onTakeFocus(this.text, (Spannable) this.text.getText(), View.FOCUS_BACKWARD);
        assertEquals(layout.getLineTop(40), this.text.getScrollY() + this.text.getHeight());
        method.onTakeFocus(this.text, (Spannable) this.text.getText(), View.FOCUS_FORWARD);
        assertEquals(0, this.text.getScrollY());
    }

    @Test
    public void horizontalDragScrollsAndKeepsTheGesture() {
        final int slop = ViewConfiguration.get(this.text.getContext()).getScaledTouchSlop();
        // Scrolled down to the wide last line first; the drag keeps that vertical position.
        assertTrue(key(KeyEvent.KEYCODE_MOVE_END, 0));
        // Kept to confirm the horizontal drag leaves the vertical position untouched.
        final int scrollY = this.text.getScrollY();
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100));
        // Within the touch slop nothing scrolls yet.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 101 - slop));
        assertEquals(0, this.text.getScrollX());
        assertFalse(touch(MotionEvent.ACTION_MOVE, 80 - slop));
        // Once past the slop, the scroll follows the full distance from the down point: 100 minus
        // (80 minus slop) is 20 plus slop, with no slop subtracted.
        assertEquals(20 + slop, this.text.getScrollX());
        assertEquals(scrollY, this.text.getScrollY());
        assertTrue(shadowOf(this.item).getDisallowInterceptTouchEvent());
        assertTrue(touch(MotionEvent.ACTION_UP, 80 - slop));
        // Lifting ends the drag, clears the flag, and produces no click because the gesture was a
        // drag.
        assertFalse(shadowOf(this.item).getDisallowInterceptTouchEvent());
        assertEquals(0, this.clicks);
    }

    @Test
    public void tapClicksTheNearestLinearLayoutCompatWithABackground() {
        final Drawable background = this.item.getBackground();
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100));
        // Inner has no background, so the item is the nearest background-carrying ancestor that
        // gets the click.
        assertFalse(touch(MotionEvent.ACTION_UP, 100));
        assertEquals(1, this.clicks);
        assertArrayEquals(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, background.getState());
        // After 235 ms of looper time the pressed state has been cleared again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(235));
        assertArrayEquals(new int[]{android.R.attr.state_enabled}, background.getState());
    }
}
