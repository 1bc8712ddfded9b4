/*
 * Splits a TextBuffer's text into lines ended by '\n', '\r' or "\r\n", returning them without
 * terminators. hasNext scans the shared buffer under the source's lock, calling fill whenever the
 * buffer is used up, and caches the line it finds in nextLine. next hands that line out and clears
 * the cache, calling hasNext itself when nothing is cached. Text of a line that spans several
 * fills is gathered in a StringBuilder. Empty lines between terminators come back as empty
 * strings, while text that ends in a terminator yields no trailing empty line.
 */
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator<String> {
    public final TextBuffer source;
    public String nextLine;
    /** Whether the last line found ended at '\r', whose "\r\n" pair may straddle two fills. */
    public boolean endedAtCarriageReturn;

    public LineIterator(final TextBuffer source) {
        this.source = source;
        this.nextLine = null;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean hasNext() {
        // A cached line, even an empty one, is reported without reading further.
        if (nextLine != null) return true;

        String line = null;
        StringBuilder sb = null;
        boolean atLineStart = true;
        int startChar, currentPosition;

        synchronized (source.lock) {
            while (true) {
                if (source.position >= source.limit) source.fill();
                if (source.position >= source.limit) {
                    // At the end of the text, only leftover characters with no terminator make a
                    // final line.
                    if (sb != null && sb.length() > 0) line = sb.toString();
                    break;
                }
                // A '\n' at the start of a line is skipped only after a line that ended at '\r': it
                // is the rest of a "\r\n" pair
                if (atLineStart && endedAtCarriageReturn && source.buffer[source.position] == '\n') source.position++;
                boolean newLine = false;
                for (currentPosition = source.position; currentPosition < source.limit; currentPosition++) {
                    final char chr = source.buffer[currentPosition];
                    if (chr == '\n' || chr == '\r') {
                        newLine = true;
                        break;
                    }
                }

                startChar = source.position;
                source.position = currentPosition;
                if (newLine) {
                    line = sb == null ? (new String(source.buffer, startChar, currentPosition - startChar)) : (sb.append(source.buffer, startChar, currentPosition - startChar).toString());
                    // Remembered so that a '\n' opening the next scan, even one that arrives only
                    // after a refill, is skipped; for example "ab\r\ncd" gives "ab" and then "cd".
                    endedAtCarriageReturn = source.buffer[currentPosition] == '\r';
                    source.position++;
                    break;
                } else {
                    // No terminator in this fill, so the fragment is kept and the loop refills.
                    if (sb == null) sb = new StringBuilder(10);
                    sb.append(source.buffer, startChar, currentPosition - startChar);
                }
                atLineStart = false;
            }
        }
        nextLine = line;
        return line != null;
    }

    /** {@inheritDoc} */
    @Override
    public final String next() {
        if (nextLine != null || hasNext()) {
            String line = nextLine;
            nextLine = null;

            return line;
        }
        throw new NoSuchElementException();
    }
}
