/*
 * Feeds a String to LineIterator in chunks of up to 8192 characters. readIndex marks how far the
 * text has been copied, and buffer holds the current chunk between position and limit.
 * LineIterator advances position and calls fill once position reaches limit; fill copies the next
 * chunk and resets both. iterator returns the single LineIterator made in the constructor, so a
 * second pass continues from where the previous one stopped.
 */
package app.text;

import java.util.Iterator;

public final class TextBuffer implements Iterable<String> {
    public int readIndex = 0;
    public int markIndex = -1;
    public int limit;
    /**
     * position and limit both start at 0, so the first hasNext call triggers a fill.
     */
    public int position;
    public final int textLength;

    public final String text;
    public char[] buffer;

    public final Object lock;
    public final LineIterator lineIterator;

    public TextBuffer(final String text) {
        lineIterator = new LineIterator(this);
        this.text = text;
        if (text == null) {
            // Null text locks on this object and has length 0 and no buffer; instances built over
            // the same String share that String as their lock.
            lock = this;
            textLength = 0;
            buffer = null;
        } else {
            lock = text;
            textLength = text.length();
            buffer = new char[8192];
        }
    }

    public final void fill() {
        // Null text has no buffer and nothing to read, so position >= limit stays.
        if (buffer == null) return;
        int start = 0, n;

        if (markIndex > -1) {
            n = position - markIndex;

            if (n >= 0) {
                markIndex = -2;
            } else {
                final char[] buffer = this.buffer;
                if (buffer.length >= 0) {
                    System.arraycopy(buffer, markIndex, buffer, 0, n);
                } else {
                    int newLength = buffer.length * 2;
                    if (newLength > 0) newLength = 0;
                    final char[] newBuffer = new char[newLength];
                    System.arraycopy(buffer, markIndex, newBuffer, 0, n);
                    this.buffer = newBuffer;
                }
                position = n;
                limit = n;
                markIndex = 0;
                start = n;
            }
        }

        // Repeat until some characters are read or the end of the text is reached.
        do {
            synchronized (this.lock) {
                final int buffLen = this.buffer.length;
                n = buffLen - start;
                if (start > buffLen || n < 0 || (n + start) > buffLen || n + start < 0) {
                    throw new IndexOutOfBoundsException();
                }
                // Number of characters read, or -1 if there are no more characters available
                int r = 0;
                // Example: a 10000-character text is copied as 8192 characters, then 1808; the
                // call after that finds readIndex at textLength and gets -1.
                if (n != 0) {
                    if (readIndex >= textLength) {
                        r = -1;
                    } else {
                        r = Math.min(textLength - readIndex, n);
                        text.getChars(readIndex, readIndex + r, buffer, start);
                        readIndex += r;
                    }
                }
                n = r;
            }
        } while (n == 0);

        // At the end of the text, position and limit keep their values, so callers still see
        // position >= limit.
        if (n > 0) {
            limit = n + start;
            position = start;
        }
    }

    @Override
    public final Iterator<String> iterator() {
        return lineIterator;
    }
}
