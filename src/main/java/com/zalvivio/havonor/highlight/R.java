package com.zalvivio.havonor.highlight;

public final class R {
    public static final class string {
        public static final int app_name = 2131230840;
    }

    public static final class id {
        public static final int high_light_view = 2131689478;
    }
}
