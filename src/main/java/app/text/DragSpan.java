/*
 * Per-gesture drag state stored as a span on the text; NoCopySpan keeps it out of copies of that
 * text.
 */
package app.text;

import android.text.NoCopySpan;

public final class DragSpan implements NoCopySpan {
    public boolean dragging;
    public boolean moved;
    public float startX;
}
