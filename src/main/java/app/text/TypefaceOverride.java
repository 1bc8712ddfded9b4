/*
 * Keeps three static Typeface slots and can overwrite a static field of Typeface, looked up by
 * name, through reflection.
 */
package app.text;

import android.graphics.Typeface;

import java.lang.reflect.Field;

public abstract class TypefaceOverride {
    public static Typeface primaryTypeface;
    public static Typeface tertiaryTypeface;
    public static Typeface secondaryTypeface;


    public static void replaceTypeface(String fieldName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // The null receiver targets a static field; any failure, such as an unknown field
            // name, is silently dropped.
            field.set(null, typeface);
        } catch (Exception e) {
            // Ignored
        }
    }
}
