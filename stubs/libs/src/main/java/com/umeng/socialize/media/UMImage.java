// Stands in for UMeng's UMImage: the image of a share, from a URL or a drawable (not loaded: nothing is shared).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
