/*
 * Checks that TypefaceOverride.replaceTypeface swaps a static Typeface field chosen by name, here
 * DEFAULT for a bold serif face, and changes nothing for a name matching no field.
 */
package app.text;

import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceOverrideTest {
    @Test
    public void replacesASystemTypefaceByName() {
        final Typeface serif = Typeface.create("serif", Typeface.BOLD);
        TypefaceOverride.replaceTypeface("DEFAULT", serif);
        assertSame(serif, Typeface.DEFAULT);
        // An unknown field name is ignored.
        TypefaceOverride.replaceTypeface("NO_SUCH_TYPEFACE", Typeface.MONOSPACE);
        assertSame(serif, Typeface.DEFAULT);
    }
}
