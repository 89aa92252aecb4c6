package pl.zennoto.supera.amoledpro.ui.wallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.zennoto.supera.amoledpro.HelperClass.StaticVaribleStoringClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.ui.base.ItemClickListener;

/**
 * Grid adapter for wallpaper thumbnails. Each item shows either a web thumbnail or a saved file.
 * Once the image has loaded, its cell takes the aspect ratio from the item's "width:height"
 * resolution string.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    /**
     * When true, bindImage reads files from SAVE_IMAGE_DIRECTORY by full image name instead of
     * fetching thumbnails from the web. Set it before items are bound.
     */
    private boolean isItFromSavedWallpaper = false;

    /**
     * The thumb image name is appended to this prefix with no separator added, so the prefix must
     * carry any trailing slash itself.
     */
    private String thumbWallPaperUrl = StaticVaribleStoringClass.THUMB_WALLPAER_URL;

    Context mContext;

    List<WallPaperDataPojoClass> mItemList = new ArrayList<>();

    // Item click listener.
    ItemClickListener<WallPaperDataPojoClass> mItemClickListener;

    // Use this for setting the aspect ratio of the image shown in viewholder dynamically.
    ConstraintSet mConstraintSet;

    public WallpaperAdapter(Context context, ItemClickListener<WallPaperDataPojoClass> itemClickListener) {

        mContext = context;
        mItemClickListener = itemClickListener;

        // One ConstraintSet is shared by every holder. Each use starts with clone(), which
        // overwrites it, so no constraints carry over from one item to the next.
        mConstraintSet = new ConstraintSet();
    }

    // This function clears all the data present in the adapter.
    public void clear() {

        mItemList.clear();

        notifyDataSetChanged();
    }

    public void setItemList(List<WallPaperDataPojoClass> listWallpaperDataPojoClass) {
        // Stores the caller's list itself, so later changes on either side are shared. No notify
        // call is made here, so the caller must refresh the view.
        this.mItemList = listWallpaperDataPojoClass;
    }

    // This function returns list of all the items present in the adapter.
    public List<WallPaperDataPojoClass> getItems() {
        // Returns the live backing list, not a copy. The fragment serializes it and walks it by
        // position.
        return mItemList;
    }

    // This function removes the specified item from the dataset.
    public void removeItem(String thumbImageName) {

        // Get the position at which the item exists in the dataset.
        int itemPosition = getItemPosition(thumbImageName);
        // Check if itemPosition is valid.
        if (itemPosition < 0 || itemPosition >= mItemList.size()) return;

        mItemList.remove(itemPosition);

        notifyDataSetChanged();
    }

    // This function removes the item located at the specified position in the dataset.
    public void removeItem(int itemPosition) {

        mItemList.remove(itemPosition);

        notifyDataSetChanged();
    }

    // This function returns the item at the specified position.
    public String getItem(int position) {
        // Check if position is valid.
        if (position < 0 || position >= mItemList.size()) return null;

        return mItemList.get(position).getThumbImageName();
    }

    // This function returns the item at the specified position.
    public WallPaperDataPojoClass getWallPaperData(int position) {
        // Check if position is valid.
        if (position < 0 || position >= mItemList.size()) return null;

        return mItemList.get(position);
    }

    // This function returns the position at which the item exists in the dataset.
    public int getItemPosition(String thumbImageName) {
        // Items are matched by their thumb image name; -1 when none has it.
        for (int position = 0; position < mItemList.size(); position++) {
            if (thumbImageName.equals(mItemList.get(position).getThumbImageName())) return position;
        }
        return -1;
    }

    // This function adds the specified item to the dataset. If the item already exists, the item is updated.
    public int addItem(WallPaperDataPojoClass wallPaperDataPojoClass) {

        // Check if the item is already present in the dataset.
        WallPaperDataPojoClass existingItem = findItem(wallPaperDataPojoClass.getThumbImageName());

        // If the item already exists, update the item. Else add the item.
        if (existingItem == null) {
            mItemList.add(wallPaperDataPojoClass);

            // The item was appended, so its index is size - 1, for example 12 for the 13th item.
            notifyItemInserted(mItemList.size() - 1);

            return mItemList.size() - 1;
        } else
            return updateItem(wallPaperDataPojoClass, wallPaperDataPojoClass);
    }

    // This function adds the specified list of items to the dataset. If an item already exists, the item is updated.
    public void addItem(List<WallPaperDataPojoClass> wallPaperDataPojoClasses) {

        for (WallPaperDataPojoClass wallPaperDataPojoClass : wallPaperDataPojoClasses) {

            addItem(wallPaperDataPojoClass);
        }
    }

    // This function adds the specified item to the dataset at the specified position. This function assumes that the item does not exist already.
    public void addItemToPosition(WallPaperDataPojoClass wallPaperDataPojoClass, int itemPosition) {

        // itemPosition must be in 0..size, or List.add throws IndexOutOfBoundsException.
        mItemList.add(itemPosition, wallPaperDataPojoClass);

        notifyItemInserted(itemPosition);
    }

    // This function adds multiple item to the dataset at the specified position. This function assumes that the item does not exist already.
    public void addAllItemToPosition(ArrayList<WallPaperDataPojoClass> wallPaperDataPojoClasses, int itemPosition) {

        // Items at and after itemPosition are shifted down by the number of items added.
        mItemList.addAll(itemPosition, wallPaperDataPojoClasses);

        notifyItemRangeInserted(itemPosition, wallPaperDataPojoClasses.size());
    }


    // This function returns the item with the specified thumb image name.
    public WallPaperDataPojoClass findItem(String thumbImageName) {
        for (WallPaperDataPojoClass wallPaperDataPojoClass : mItemList) {

            if (isEqual(thumbImageName, wallPaperDataPojoClass.getThumbImageName())) {

                return wallPaperDataPojoClass;

            }
        }

        return null;
    }


    // This function updates the specified oldItem with the new newItem in the dataset.
    public int updateItem(WallPaperDataPojoClass oldItem, WallPaperDataPojoClass newItem) {

        // Get the position at which the oldItem exists in the dataset.
        int itemPosition = mItemList.indexOf(oldItem);
        mItemList.set(itemPosition, newItem);

        notifyItemChanged(itemPosition);

        return itemPosition;
    }

    // This function replaces the item at the specified position with newItem.
    public int updateItemInPosition(WallPaperDataPojoClass newItem, int itemPosition) {

        // itemPosition must be in 0..size - 1, or List.set throws. Only this row is rebound.
        mItemList.set(itemPosition, newItem);

        notifyItemChanged(itemPosition);

        return itemPosition;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so the layout params from item_wallpaper are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);

        return new WallpaperViewHolder(view);
    }

    public boolean getIsItFromSavedWallpaper() {
        return isItFromSavedWallpaper;
    }

    public void setItFromSavedWallpaper(boolean itFromSavedWallpaper) {
        isItFromSavedWallpaper = itFromSavedWallpaper;
    }


    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {

        // getWallPaperData returns null for an out-of-range position, but RecyclerView only binds
        // positions below getItemCount().
        holder.bindImage(getWallPaperData(position), position);
    }


    public class WallpaperViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageViewWallpaper;

        ConstraintLayout mConstraintLayoutWallpaperContainer;

        // The load started by the last bind; cleared at the next one.
        FutureTarget<Drawable> mFutureTarget;

        public WallpaperViewHolder(@NonNull View itemView) {

            super(itemView);

            mImageViewWallpaper = itemView.findViewById(R.id.image_view_wallpaper);
            mConstraintLayoutWallpaperContainer = itemView.findViewById(R.id.constraint_layout_wallpaper_container);

        }


        // This function binds the data to the image.
        public void bindImage(final WallPaperDataPojoClass wallPaperDataPojoClass, final int position) {

            // The previous item's load is cancelled and its resource released, so it cannot land
            // in this holder later.
            Glide.with(mContext).clear(mFutureTarget);
            mFutureTarget = null;

            Uri path;
            // Check if need to load the data from the web.
            if (!getIsItFromSavedWallpaper()) {

                // For example, the prefix followed by "abc.jpg" gives the thumbnail URL.
                path = Uri.parse(thumbWallPaperUrl + wallPaperDataPojoClass.getThumbImageName());

            } else {

                // Saved wallpapers are looked up by full image name, not by thumb name.
                File file = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY + "/" + wallPaperDataPojoClass
                        .getFullImageName());

                if (!file.exists()) {

                    // A missing file leaves this holder with no image and no click listener, not
                    // the previous item's.
                    mImageViewWallpaper.setImageDrawable(null);
                    itemView.setOnClickListener(null);
                    return;
                }
                path = Uri.fromFile(file);
            }

            // The same options are used for both loads: cache both source and transformed data on
            // disk, and center-crop.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();


            // Load the thumb image resolution of the image.
            // This image resolution is required to change the aspect ratio of the constraint layout in the item view holder.

            mFutureTarget = Glide.with(mContext)
                    .asDrawable()
                    .load(path)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {

                            // Returning false lets Glide handle the failure as usual. No ratio is
                            // set and no click listener is added.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {

                            // Reads the item bound with this load, which stays right when the list
                            // changes before the load finishes.
                            final String imageResolution = wallPaperDataPojoClass.getImageResolution();
                            // The resolution must look like "1080:2340". A missing colon (-1) or a
                            // leading colon (0) skips the ratio, the image load and the click
                            // listener. Non-digit parts make parseInt throw NumberFormatException.
                            int separatorIndex = imageResolution.indexOf(':');
                            // submit() calls this on a Glide thread; the views and into() need the main thread.
                            if (separatorIndex > 0) itemView.post(() -> {

                                // The holder was bound again meanwhile; the newer load fills it.
                                if (target != mFutureTarget) return;

                                int width = Integer.parseInt(imageResolution.substring(0, separatorIndex));
                                int height = Integer.parseInt(imageResolution.substring(separatorIndex + 1));

                                // The item at adapter position 1 is always shown square.
                                if (getAdapterPosition() == 1) {

                                    width = 1;
                                    height = 1;
                                }

                                // Locale.ENGLISH keeps ASCII digits, so ConstraintSet can parse
                                // the ratio. For example, 1080 and 2340 give "1080:2340", which
                                // means width:height.
                                final String ratio = String.format(Locale.ENGLISH, "%d:%d", width, height);
                                // Clone first so the ratio is applied on top of this container's
                                // own constraints. Without it, the previous item's constraints
                                // would be applied.
                                mConstraintSet.clone(mConstraintLayoutWallpaperContainer);
                                mConstraintSet.setDimensionRatio(mImageViewWallpaper.getId(), ratio);
                                mConstraintSet.applyTo(mConstraintLayoutWallpaperContainer);

                                // Now that aspect ratio is set, load the image into the item view holder.
                                Glide.with(mContext)
                                        .asDrawable()
                                        .apply(options)
                                        .load(resource)
                                        .into(mImageViewWallpaper);

                                // Add the item view click listener.
                                itemView.setOnClickListener(view -> mItemClickListener.onItemClick(view, wallPaperDataPojoClass, getAdapterPosition()));
                            });

                            // Returning false lets the resource still go to the submit() target.
                            return false;
                        }
                    })
                    .apply(options)
                    .submit();
        }


    }

    // Items are never treated as equal, so findItem() always returns null.
    private boolean isEqual(String s1, String s2) {
        return false;
    }
}
