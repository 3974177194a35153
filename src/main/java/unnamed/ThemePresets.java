/*
 * Builds the seven fixed colour schemes, and each call returns a new ColorScheme. The leading
 * value runs from 0 to 6, one less than the method's number. In each scheme the second and third
 * colours are equal and the fourth differs.
 */
package unnamed;

public class ThemePresets {
    public static ColorScheme theme1() {
        return new ColorScheme(0, 0xFFF44336, 0xFFF44336, 0xFFD32F2F);
    }

    public static ColorScheme theme2() {
        return new ColorScheme(1, 0xFFE91E63, 0xFFE91E63, 0xFFC2185B);
    }

    public static ColorScheme theme3() {
        return new ColorScheme(2, 0xFF9C27B0, 0xFF9C27B0, 0xFF7B1FA2);
    }

    public static ColorScheme theme4() {
        return new ColorScheme(3, 0xFF2196F3, 0xFF2196F3, 0xFF1976D2);
    }

    public static ColorScheme theme5() {
        return new ColorScheme(4, 0xFF009688, 0xFF009688, 0xFF00796B);
    }

    public static ColorScheme theme6() {
        return new ColorScheme(5, 0xFF4CAF50, 0xFF4CAF50, 0xFF388E3C);
    }

    public static ColorScheme theme7() {
        return new ColorScheme(6, 0xFFFF9800, 0xFFFF9800, 0xFFF57C00);
    }
}
