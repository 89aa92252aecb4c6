/*
 * Backs a RecyclerView of color swatches in which at most one swatch is marked as picked. It keeps
 * a list of SelectiveColor items and the index of the picked one, and every insert or remove
 * shifts that index so it keeps pointing at the same item. When a row is bound, its background is
 * filled with the item's color and a tick shows if the item is picked. A click moves the pick from
 * the old row to the clicked one, asks both rows to redraw, and then reports the item to the click
 * listener.
 */
package pl.zennoto.supera.amoledpro.ui.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.base.ItemClickListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private ItemClickListener<SelectiveColor> mItemClickListener;
    private List<SelectiveColor> mItemList;
    /**
     * Adapter position of the picked item, or -1 when nothing is picked.
     */
    private int mPickedColorIndex;
    private Context mContext;

    private boolean isEqual(SelectiveColor colorOne, SelectiveColor colorTwo) {
        // Matches on resource id alone. Colors built only from a code string all keep id 0, so
        // they match each other here.
        return colorOne.getColorResourceId() == colorTwo.getColorResourceId();
    }

    public void clear() {
        // Clears the list object in place, so a list handed to setItemList is emptied as well.
        mItemList.clear();
        mPickedColorIndex = -1;
        notifyDataSetChanged();
    }

    public void setItemList(List<SelectiveColor> itemList) {
        // Keeps the caller's list object rather than a copy. It resets the pick and sends no
        // change notice, so the caller must refresh the view.
        mItemList = itemList;
        mPickedColorIndex = -1;
    }

    public List<SelectiveColor> getItems() {
        return mItemList;
    }

    public void removeItem(SelectiveColor selectiveColor) {
        // indexOf uses equals, which SelectiveColor does not override, so only the same instance
        // matches. The bounds check only rules out the -1 that means not found.
        int colorIndex = mItemList.indexOf(selectiveColor);
        if (colorIndex < 0 || colorIndex >= mItemList.size())
            return;

        mItemList.remove(colorIndex);
        // The picked index follows the removal: it is dropped with its item or moves up by one.
        if (colorIndex == mPickedColorIndex) {
            mPickedColorIndex = -1;
        } else if (colorIndex < mPickedColorIndex) {
            mPickedColorIndex--;
        }
        notifyDataSetChanged();
    }

    public SelectiveColor getItem(int index) {
        if (index < 0 || index >= mItemList.size())
            return null;
        return mItemList.get(index);
    }

    public int getItemPosition(SelectiveColor selectiveColor) {
        return mItemList.indexOf(selectiveColor);
    }

    public int addItem(SelectiveColor selectiveColor) {
        mItemList.add(selectiveColor);
        notifyItemInserted(mItemList.size() - 1);
        // Returns the new last index. For example, adding to a list of 4 items gives 4.
        return mItemList.size() - 1;
    }

    public void addItem(List<SelectiveColor> selectiveColors) {
        for (SelectiveColor selectiveColor: selectiveColors) {
            addItem(selectiveColor);
        }
    }

    public void addItemToPosition(SelectiveColor selectiveColor, int index) {
        mItemList.add(index, selectiveColor);
        // An insert at or before the pick pushes the picked item down one. For example, with the
        // pick at 2, inserting at 2 moves the pick to 3.
        if (index <= mPickedColorIndex) {
            mPickedColorIndex++;
        }
        notifyItemInserted(index);
    }

    /**
     * Unlike getItemPosition, this matches by resource id through isEqual, so a different instance
     * with the same id is found.
     */
    public int findItemIndex(SelectiveColor selectiveColor) {
        for (int index = 0; index < mItemList.size(); index++) {
            if (isEqual(selectiveColor, mItemList.get(index))) {
                return index;
            }
        }
        return -1;
    }

    public void updateItem(int index, SelectiveColor selectiveColor) {
        mItemList.set(index, selectiveColor);
        notifyItemChanged(index);
    }

    public int updateItem(SelectiveColor oldSelectiveColor, SelectiveColor newSelectiveColor) {
        // The old item must be this exact instance in the list, because the lookup matches by
        // identity.
        int index = mItemList.indexOf(oldSelectiveColor);
        mItemList.set(index, newSelectiveColor);
        notifyItemChanged(index);
        return index;
    }

    public ColorAdapter(Context context, ItemClickListener<SelectiveColor> itemClickListener) {
        mContext = context;
        mPickedColorIndex = -1;
        mItemList = new ArrayList<>();
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // getItem returns null for an out-of-range position, and the row is then left unbound.
        SelectiveColor selectiveColor = getItem(position);
        if (selectiveColor != null) {
            holder.bind(selectiveColor);
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextViewColor;
        private ImageView mImageViewTick;
        private ConstraintLayout mConstraintLayoutContainer;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewColor = itemView.findViewById(R.id.text_view_color);
            mImageViewTick = itemView.findViewById(R.id.image_view_tick);
            mConstraintLayoutContainer = itemView.findViewById(R.id.constraint_layout_color_container);
        }

        public void bind(SelectiveColor selectiveColor) {
            // Without a context the row keeps whatever the recycled view showed before.
            if (mContext == null)
                return;

            // The swatch background must be a GradientDrawable, or the cast throws.
            // Color.parseColor throws on a code it cannot parse.
            GradientDrawable gradientDrawable = (GradientDrawable) mTextViewColor.getBackground();
            if (selectiveColor.getColorCode() != null) {
                gradientDrawable.setColor(Color.parseColor(selectiveColor.getColorCode()));
            }

            if (selectiveColor.isPicked()) {
                mImageViewTick.setVisibility(View.VISIBLE);
            } else {
                mImageViewTick.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind. getAdapterPosition is read at click time, so
            // it reflects moves made after binding.
            mConstraintLayoutContainer.setOnClickListener((view) -> {
                // Unpick the previously picked color in place, so it keeps its code and resource id
                if (mPickedColorIndex != -1) {
                    SelectiveColor currentSelectedColor = getItem(mPickedColorIndex);
                    currentSelectedColor.setPicked(false);
                    notifyItemChanged(mPickedColorIndex);
                }
                // Clicking the row that is already picked unpicks it and picks it again, which
                // leaves it picked.
                mPickedColorIndex = getAdapterPosition();

                selectiveColor.setPicked(true);
                notifyItemChanged(getAdapterPosition());
                // The listener is called after both rows are marked for redraw.
                mItemClickListener.onItemClick(view, selectiveColor, getAdapterPosition());
            });
        }
    }
}
