/*
 * Item decoration that gives every item the same top, bottom and right offsets, and adds the left
 * offset only to the item at adapter position 0. The values are fixed at construction; the
 * one-argument constructor uses one size for all four sides.
 */
package pl.zennoto.supera.amoledpro.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearHorizontalMarginItemDecoration extends RecyclerView.ItemDecoration {

    private int mTop;
    private int mBottom;
    private int mLeft;
    private int mRight;

    public LinearHorizontalMarginItemDecoration(int space) {
        setTop(space);
        setBottom(space);
        setLeft(space);
        setRight(space);
    }

    public LinearHorizontalMarginItemDecoration(int top, int bottom, int left, int right) {
        setTop(top);
        setBottom(bottom);
        setLeft(left);
        setRight(right);
    }

    private int getTop() {
        return mTop;
    }

    private void setTop(int mTop) {
        this.mTop = mTop;
    }

    private int getBottom() {
        return mBottom;
    }

    private void setBottom(int mBottom) {
        this.mBottom = mBottom;
    }

    private int getLeft() {
        return mLeft;
    }

    private void setLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    private int getRight() {
        return mRight;
    }

    private void setRight(int mRight) {
        this.mRight = mRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The leading gap goes only before the first item; after that, each item's right offset
        // separates it from the next. With the margin_12 left and margin_8 right dimensions that
        // the category screen's colour strip passes, the strip starts margin_12 in and
        // neighbouring items sit margin_8 apart.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = getLeft();
        }
        outRect.top = getTop();
        outRect.bottom = getBottom();
        outRect.right = getRight();
    }
}
