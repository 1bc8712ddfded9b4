package app.text;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TextBufferTest {
    private static List<String> lines(final String text) {
        final List<String> lines = new ArrayList<>();
        for (final String line : new TextBuffer(text)) lines.add(line);
        return lines;
    }

    @Test
    public void yieldsTheLinesOfTheText() {
        final String head = "h".repeat(8191), wide = "w".repeat(9000);
        // The "\r\n" after head straddles the first 8192-char fill; wide spans two fills.
        assertEquals(List.of(head, wide, "end"), lines(head + "\r\n" + wide + "\nend"));
        // Blank lines are kept, whichever way the lines end.
        assertEquals(List.of("a", "", "b", "", "c", "", "d"), lines("a\n\nb\r\n\r\nc\r\rd\n"));
        // A leading newline gives an empty first line, but the trailing newline above adds no
        // empty last line.
        assertEquals(List.of("", "x"), lines("\nx"));
        // Empty and null text both give no lines, not one empty line.
        assertEquals(List.of(), lines(""));
        assertEquals(List.of(), lines(null));
    }
}
