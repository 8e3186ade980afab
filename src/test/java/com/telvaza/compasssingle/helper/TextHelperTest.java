/*
 * Checks that TextHelper.calculateMaxTextDimensions takes the width and height maxima separately
 * across all texts, so one result can pair one text's width with another's height, and that an
 * empty array gives {0, 0}.
 */
package com.telvaza.compasssingle.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextHelperTest {

    @Test
    public void widestAndTallestMayComeFromDifferentTexts() {
        int[] wide = TextHelper.calculateMaxTextDimensions(new String[]{"WWWW"}, 40);
        int[] tall = TextHelper.calculateMaxTextDimensions(new String[]{"|"}, 40);
        assertTrue(wide[0] > tall[0] && tall[1] > wide[1]);
        assertArrayEquals(new int[]{wide[0], tall[1]}, TextHelper.calculateMaxTextDimensions(new String[]{"WWWW", "|"}, 40));
        assertArrayEquals(new int[]{0, 0}, TextHelper.calculateMaxTextDimensions(new String[0], 40));
    }
}
