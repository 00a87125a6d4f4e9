// Stand-in for the Kakao Maps SDK's map view (not served here): a plain empty view, so layouts naming it inflate.
package com.kakao.vectormap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
