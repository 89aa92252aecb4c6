/*
 * Reserves an empty strip as tall as a status bar. On Lollipop and later, applying window insets
 * fixes its height at 24 dp in pixels and consumes the insets, and onMeasure uses that height;
 * until then, or on older versions, the height is 0.
 */
package pl.zennoto.supera.amoledpro.helpers.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

public class BaseStatusBar extends View {
    private int mStatusBarHeight;

    public BaseStatusBar(Context context) {
        this(context, null);
    }

    public BaseStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarHeight = dpToPx(24);
            return insets.consumeSystemWindowInsets();
        } else {
            return insets;
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height constraint is ignored.
        int height = mStatusBarHeight;

        setMeasuredDimension(width, height);
    }

    private int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density, not the context's; at density 2.625, 24 dp gives 63 px.
        return Math.round(dp * metrics.density);
    }
}
