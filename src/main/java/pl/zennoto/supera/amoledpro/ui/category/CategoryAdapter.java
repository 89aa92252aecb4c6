/*
 * Backs a RecyclerView of Category items inflated from item_category. Binding sets the category
 * name and has Glide load the background image from a fixed base URL followed by the category's
 * image name, with every disk-cache strategy enabled. It also makes the card report clicks to the
 * ItemClickListener given at construction. Mutating methods raise RecyclerView notifications:
 * clear and removeItem signal a full data-set change, adds and updates signal the single affected
 * position, and setItemList signals nothing.
 */
package pl.zennoto.supera.amoledpro.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import pl.zennoto.supera.amoledpro.HelperClass.StaticVaribleStoringClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.base.ItemClickListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> mItemList;
    private Context mContext;
    private ItemClickListener<Category> mItemClickListener;

    public CategoryAdapter(Context context, ItemClickListener<Category> itemClickListener) {
        this.mItemList = new ArrayList<>();
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @NonNull
    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.CategoryViewHolder holder, int position) {
        Category category = getItem(position);
        // getItem returns null for an out-of-range position, in which case the holder is left as
        // it was last bound.
        if (category != null) {
            holder.bind(category);
        }
    }

    public void clear() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, and sends no notification, so the caller must
     * notify the adapter for the view to show it. Later adapter changes also alter the caller's
     * list.
     */
    public void setItemList(List<Category> itemList) {
        mItemList = itemList;
    }

    public List<Category> getItems() {
        return mItemList;
    }

    /**
     * indexOf uses equals, which Category does not override, so only the same instance is found;
     * an item not in the list is ignored.
     */
    public void removeItem(Category item) {
        int position = mItemList.indexOf(item);
        if (!(position >= 0 && position < mItemList.size())) {
            return;
        }
        mItemList.remove(position);
        notifyDataSetChanged();
    }

    public Category getItem(int position) {
        if (!(position >= 0 && position < mItemList.size())) {
            return null;
        }
        return mItemList.get(position);
    }

    public int getItemPosition(Category item) {
        return mItemList.indexOf(item);
    }

    /**
     * Appends when findItemIndex reports -1 and returns the new last index. Otherwise it
     * overwrites the matching slot through updateItem and returns that index.
     */
    public int addItem(Category item) {
        int oldItemIndex = findItemIndex(item);

        if (oldItemIndex == -1) {
            mItemList.add(item);
            notifyItemInserted(mItemList.size() - 1);
            return mItemList.size() - 1;
        }

        return updateItem(oldItemIndex, item);
    }

    public void addItem(List<Category> items) {
        for (Category item : items) {
            addItem(item);
        }
    }

    /**
     * position must lie between 0 and the current size inclusive, or the list throws
     * IndexOutOfBoundsException.
     */
    public void addItemToPosition(Category item, int position) {
        mItemList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Linear scan using isEqual rather than equals; returns the first matching index, or -1 if
     * none matches.
     */
    public int findItemIndex(Category item) {

        for (int i = 0; i < mItemList.size(); i++) {
            if (isEqual(item, mItemList.get(i))) {
                return i;
            }
        }

        return -1;
    }

    public int updateItem(int index, Category item) {
        mItemList.set(index, item);
        notifyItemChanged(index);
        return index;
    }

    /**
     * itemOld must be in the list as the same instance; otherwise indexOf gives -1 and set throws
     * IndexOutOfBoundsException.
     */
    public int updateItem(Category itemOld, Category itemNew) {
        int index = mItemList.indexOf(itemOld);
        mItemList.set(index, itemNew);
        notifyItemChanged(index);
        return index;
    }

    private boolean isEqual(Category oldItem, Category newItem) {
        return false;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageViewBackground;
        private TextView mTextViewCategoryName;
        private CardView mCardViewContainer;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewCategoryName = itemView.findViewById(R.id.text_view_category_name);
            mImageViewBackground = itemView.findViewById(R.id.image_view_background);
            mCardViewContainer = itemView.findViewById(R.id.card_view_category_container);
        }

        public void bind(final Category category) {
            // Without a context, binding is skipped, so a recycled holder keeps the text, image
            // and click listener of its previous item.
            if (mContext == null) {
                return;
            }
            mTextViewCategoryName.setText(category.getCategoryName());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext)
                    .asDrawable()
                    .load(StaticVaribleStoringClass.FULL_WALLPAER_URL + category.getImageName())
                    .apply(requestOptions)
                    .into(mImageViewBackground);
            // The position is read when the card is clicked, not at bind time, so it reflects
            // inserts and removals made after binding.
            mCardViewContainer.setOnClickListener(view -> mItemClickListener.onItemClick(view, category, getAdapterPosition()));
        }
    }
}
