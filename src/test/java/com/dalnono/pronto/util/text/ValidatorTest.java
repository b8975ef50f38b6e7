/*
 * Checks Validator.isValidHost: the text is trimmed first and must keep a dot with characters on
 * both sides.
 */
package com.dalnono.pronto.util.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void hostNeedsAnInnerDot() {
        assertTrue(Validator.isValidHost(" mail.example "));
        assertFalse(Validator.isValidHost("localhost"));
        assertFalse(Validator.isValidHost(".example"));
        assertFalse(Validator.isValidHost("example."));
        // Blank text trims to empty and so fails.
        assertFalse(Validator.isValidHost("   "));
    }
}
