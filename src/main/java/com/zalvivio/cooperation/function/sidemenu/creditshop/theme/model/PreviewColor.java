/*
 * Read-only nesting of preview, then color, then name; reading the name needs a null check at each
 * level, since nothing here sets the fields.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model;

public class PreviewColor {

    private Preview preview;

    public Preview getPreview() {
        return preview;
    }

    public static class Preview {

        private Color color;

        public Color getColor() {
            return color;
        }
    }

    public static class Color {

        private String name;

        public String getName() {
            return name;
        }
    }
}
