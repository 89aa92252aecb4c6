package pl.zennoto.supera.amoledpro.HelperClass;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PreloadImage {
    public PreloadImage(String fullImageName, Context context) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.dontAnimate();
        requestOptions.dontTransform();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.skipMemoryCache(false);
        // Loads the full-size image into Glide's caches at 900x900, so a later request with
        // matching options is served from cache.
        Glide.with(context).asDrawable().load(Uri.parse(StaticVaribleStoringClass.FULL_WALLPAER_URL + fullImageName)).apply(requestOptions).preload(900, 900);
    }
}
