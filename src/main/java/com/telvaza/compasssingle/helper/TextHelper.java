package com.telvaza.compasssingle.helper;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Measures each string with one anti-aliased Paint and returns {widest width, tallest height} in
 * pixels. An empty array gives {0, 0}.
 */
public class TextHelper {
    // Method to calculate the maximum text dimensions
    public static int[] calculateMaxTextDimensions(String[] texts, float textSize) {
        // Use a Paint to measure the text
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        // Initialize variables to track the maximum width and height
        int maxWidth = 0;
        int maxHeight = 0;

        // Calculate the maximum width and height for texts
        for (String text : texts) {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Width and height are tracked separately, so the pair can come from two different
            // strings.
            maxWidth = Math.max(maxWidth, bounds.width());
            maxHeight = Math.max(maxHeight, bounds.height());
        }
        
        return new int[]{maxWidth, maxHeight};
    }
}
