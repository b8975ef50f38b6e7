/*
 * Checks how ChatBackgroundImage.parse turns stored text into a background: a built-in name maps
 * to a drawable resource, an absolute file path becomes a custom image, and other text gives null.
 */
package com.dalnono.pronto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnono.pronto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundImageTest {

    @Test
    public void parsesBuiltInNamesAndFilePaths() {
        ChatBackgroundImage builtIn = ChatBackgroundImage.parse("SAND");
        assertFalse(builtIn.isCustom());
        assertEquals(R.drawable.chat_wallpaper_sand, builtIn.getImageId());

        ChatBackgroundImage custom = ChatBackgroundImage.parse("/storage/pronto/wall.jpg");
        assertTrue(custom.isCustom());
        assertEquals("/storage/pronto/wall.jpg", custom.getUrl());
    }

    @Test
    public void rejectsEmptyAndUnknownText() {
        assertNull(ChatBackgroundImage.parse(null));
        assertNull(ChatBackgroundImage.parse(""));
        // "sand" gives null although "SAND" parses, so built-in names are matched with their case.
        assertNull(ChatBackgroundImage.parse("sand"));
        // A bare file name without a leading slash is not taken as a path.
        assertNull(ChatBackgroundImage.parse("wall.jpg"));
    }
}
