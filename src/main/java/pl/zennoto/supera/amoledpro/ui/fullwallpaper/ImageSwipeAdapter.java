/*
 * Pages full-size wallpapers in a ViewPager, one inflated view per entry of the given list.
 * instantiateItem inflates a page and shows its progress bar. It loads the image through Glide
 * from the URI that the host FullWallpaperActivity returns for the entry's full image name, and
 * hides the bar when the load succeeds or fails. It also starts a PreloadImage for each of the
 * next two entries that exist. The context must be a FullWallpaperActivity, because it is cast to
 * one.
 */
package pl.zennoto.supera.amoledpro.ui.fullwallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import pl.zennoto.supera.amoledpro.HelperClass.PreloadImage;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.R;

public class ImageSwipeAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The list is held by reference, and getCount reads its size on every call, so list changes
     * show up after notifyDataSetChanged.
     */
    private ArrayList<WallPaperDataPojoClass> wallPaperDataList;

    public ImageSwipeAdapter(Context context, ArrayList<WallPaperDataPojoClass> wallPaperDataList) {
        this.context = context;
        this.wallPaperDataList = wallPaperDataList;
    }

    @Override
    public int getCount() {
        return wallPaperDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so each key matches only its
        // own view.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the inflated root view, cast to RelativeLayout, so the page layout's root
        // must be one or the cast throws.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_container_of_full_wallpaper_activity, container, false);

        final ImageView imageViewWallpaper = view.findViewById(R.id.image_view_wallpaper);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.dontAnimate();
        requestOptions.override(1000, 1000);
        requestOptions.dontTransform();
        requestOptions.skipMemoryCache(false);
        // The memory cache stays on, and DiskCacheStrategy.ALL keeps both the source and the
        // decoded image on disk, so swiping back to a page can load it from cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        //preload next 1 image
        if ((position + 1) < wallPaperDataList.size()) {
            // The bound checks skip entries past the end. With 5 entries at position 3, entry 4 is
            // preloaded here, and the +2 check below fails because 5 is not less than 5.
            new PreloadImage(wallPaperDataList.get((position + 1)).getFullImageName(), context);
        }

        FullWallpaperActivity fullWallpaperActivity = (FullWallpaperActivity) context;
        Log.d("ImageSwipeAdapter", "image link : " + wallPaperDataList.get((position)).getFullImageName());
        Log.d("ImageSwipeAdapter", "uri link : " + fullWallpaperActivity.getUriForImage(wallPaperDataList.get(position).getFullImageName()));

        Glide.with(context).asDrawable().load(fullWallpaperActivity.getUriForImage(wallPaperDataList.get(position).getFullImageName()))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("ImageSwipeAdapter", "onLoadFailed" + e);
                        progressBar.setVisibility(View.GONE);
                        // Returning false leaves the rest of the failure handling to Glide, so the
                        // target is still told the load failed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageViewWallpaper);


        //preload next 2 image
        if ((position + 2) < wallPaperDataList.size()) {
            new PreloadImage(wallPaperDataList.get((position + 2)).getFullImageName(), context);
        }

        // inflate was called with attachToRoot false, so the view is added to the container here.
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // re-instantiates all of them.
        return POSITION_NONE;
    }
}
