/*
 * Computes per-item spacing for a RecyclerView laid out as a grid with a fixed column count,
 * filled row by row. For each child, getItemOffsets derives the item's row and column from its
 * adapter position and the total item count. It then gives outer spaces to cells on the grid's
 * outer edges and inner spaces to the rest. The getters only read the values set in the
 * constructor, which nothing changes afterwards.
 */
package pl.zennoto.supera.amoledpro.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridMarginItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The gap between two neighbouring columns is the left cell's inner right space plus the right
     * cell's inner left space. The gap between rows is just the upper row's inner vertical space,
     * applied as its bottom inset.
     */
    private int mOuterTopSpace;
    private int mOuterBottomSpace;
    private int mOuterLeftSpace;
    private int mOuterRightSpace;
    private int mInnerVerticalSpace;
    private int mInnerLeftSpace;
    private int mInnerRightSpace;
    /**
     * Must be positive: zero makes the modulo in getItemOffsets throw ArithmeticException.
     */
    private int mColumnCount;

    public GridMarginItemDecoration(
            int mOuterTopSpace,
            int mOuterBottomSpace,
            int mOuterLeftSpace,
            int mOuterRightSpace,
            int mInnerVerticalSpace,
            int mInnerLeftSpace,
            int mInnerRightSpace,
            int mColumnCount) {
        this.mOuterTopSpace = mOuterTopSpace;
        this.mOuterBottomSpace = mOuterBottomSpace;
        this.mOuterLeftSpace = mOuterLeftSpace;
        this.mOuterRightSpace = mOuterRightSpace;
        this.mInnerVerticalSpace = mInnerVerticalSpace;
        this.mInnerLeftSpace = mInnerLeftSpace;
        this.mInnerRightSpace = mInnerRightSpace;
        this.mColumnCount = mColumnCount;
    }

    public int getOuterTopSpace() {
        return mOuterTopSpace;
    }

    public int getOuterBottomSpace() {
        return mOuterBottomSpace;
    }

    public int getOuterLeftSpace() {
        return mOuterLeftSpace;
    }

    public int getOuterRightSpace() {
        return mOuterRightSpace;
    }

    public int getInnerVerticalSpace() {
        return mInnerVerticalSpace;
    }

    public int getInnerLeftSpace() {
        return mInnerLeftSpace;
    }

    public int getInnerRightSpace() {
        return mInnerRightSpace;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);

        // Example with 3 columns and 7 items: there are ceil(7/3) = 3 rows in total. Position 6
        // falls in row ceil(7/3) = 3, the last row, so it gets the outer bottom space. Its column
        // is 6 % 3 = 0, so it also gets the outer left space.
        int numberOfTotalRows = (int) Math.ceil((double)state.getItemCount() / (double)getColumnCount());
        int numberOfRow = (int) Math.ceil((double) (itemPosition+1) / (double)getColumnCount());
        boolean isLastRow = (numberOfRow == numberOfTotalRows);

        int column = itemPosition % getColumnCount();
        int itemTopInsetSpace = 0;
        int itemLeftInsetSpace = 0;
        int itemRightInsetSpace = 0;
        int itemBottomInsetSpace = 0;
        // Only the first row (positions 0 to column count minus 1) gets a top inset. Lower rows
        // keep 0, so row gaps come only from the bottom insets above them.
        if (itemPosition < getColumnCount()) {
            itemTopInsetSpace = getOuterTopSpace();
        }
        if (isLastRow) {
            itemBottomInsetSpace = getOuterBottomSpace();
        } else {
            itemBottomInsetSpace = getInnerVerticalSpace();
        }

        // With a single column every item is column 0, so it gets both outer side spaces.
        if (column == 0) {
            itemLeftInsetSpace = getOuterLeftSpace();
            itemRightInsetSpace = (getColumnCount() == 1) ? getOuterRightSpace() : getInnerRightSpace();
        } else if (column == (getColumnCount() - 1)) {
            itemLeftInsetSpace = getInnerLeftSpace();
            itemRightInsetSpace = getOuterRightSpace();
        } else {
            itemLeftInsetSpace = getInnerLeftSpace();
            itemRightInsetSpace = getInnerRightSpace();
        }
        outRect.set(itemLeftInsetSpace, itemTopInsetSpace, itemRightInsetSpace, itemBottomInsetSpace);
    }
}
