/*
 * Read-only nesting of homePage, then color, then name; reading the name needs a null check at
 * each level, since nothing here sets the fields.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model;

public class PreviewUse {

    private HomePage homePage;

    public HomePage getHomePage() {
        return homePage;
    }

    public static class HomePage {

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
