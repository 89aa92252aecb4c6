package pl.zennoto.supera.amoledpro.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Margins for a vertical list. The top space goes only to the first item, so adjacent items are
 * separated by the bottom space alone.
 */
public class LinearVerticalMarginItemDecoration extends RecyclerView.ItemDecoration {

    private int mTop;
    private int mBottom;
    private int mLeft;
    private int mRight;

    public LinearVerticalMarginItemDecoration(int top, int bottom, int left, int right) {
        mTop = top;
        mBottom = bottom;
        mLeft = left;
        mRight = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mTop;
        }
        outRect.bottom = mBottom;
        outRect.left = mLeft;
        outRect.right = mRight;
    }
}
