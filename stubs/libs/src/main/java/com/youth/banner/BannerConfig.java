// Stands in for the youth banner library's BannerConfig: indicator style and gravity values.
package com.youth.banner;

public final class BannerConfig {
    public static final int NOT_INDICATOR = 0, CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5, CENTER = 6, RIGHT = 7;

    private BannerConfig() {
    }
}
