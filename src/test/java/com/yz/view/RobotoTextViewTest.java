/*
 * Checks that a RobotoTextView built with a typeface attribute takes the TypefaceCache font for a
 * name the cache knows, DejaVuSansMono, and falls back to Typeface.DEFAULT for an unknown name.
 */
package com.yz.view;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import com.game.puzzle.word.connect.wordlink2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobotoTextViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private Typeface inflate(String typeface) {
        // buildAttributeSet fakes the XML attributes the view constructor reads.
        return new RobotoTextView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeface, typeface).build()).getTypeface();
    }

    @Test
    public void listedNameGetsItsFontOtherNamesTheDefault() {
        Typeface listed = inflate("DejaVuSansMono");
        // assertSame requires the view to use the cached instance itself, not an equal copy.
        assertSame(TypefaceCache.getInstance(ctx).getTypeface("DejaVuSansMono"), listed);
        assertNotSame(Typeface.DEFAULT, listed);
        assertSame(Typeface.DEFAULT, inflate("NoSuchFont"));
    }
}
