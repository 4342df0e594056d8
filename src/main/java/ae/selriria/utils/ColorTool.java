package ae.selriria.utils;

import android.graphics.Color;

/**
 * Compares hotspot colours read from an overlay image.
 */
public class ColorTool {

    /**
     * True when the red, green and blue parts each differ by at most tolerance; alpha is ignored.
     */
    public boolean closeMatch(int color1, int color2, int tolerance) {
        // With tolerance 10, 0xFF808080 matches 0xFF8A7878 (differences 10, 8 and 8) but not
        // 0xFF8B8080 (11). Tolerance 0 means the same RGB.
        if (Math.abs(Color.red(color1) - Color.red(color2)) > tolerance)
            return false;
        if (Math.abs(Color.green(color1) - Color.green(color2)) > tolerance)
            return false;
        if (Math.abs(Color.blue(color1) - Color.blue(color2)) > tolerance)
            return false;
        return true;
    }
}
