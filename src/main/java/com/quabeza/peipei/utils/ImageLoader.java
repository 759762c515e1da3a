/*
 * Static helpers that start Glide image loads into an ImageView. Each load sets a drawable to show
 * while loading, when the URL is null and when the load fails. The square variants use one
 * drawable and can crop and round the corners. The round variants use another drawable and crop
 * the image to a circle. Each call builds its options fresh and shares no state, so the calls can
 * come in any order.
 */
package com.quabeza.peipei.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quabeza.peipei.R;

public class ImageLoader {
    public static void loadImg(Context context, String img_url, ImageView view){
        // Glide shows the placeholder during the load, the fallback when img_url is null and the
        // error image when the load fails; here all three are the same image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.fangxingtup)
                .fallback(R.drawable.fangxingtup)
                .error(R.drawable.fangxingtup);
        Glide.with(context).load(img_url).apply(requestOptions).into(view);
    }

    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut on the image after it has
     * filled the view. radius is the corner radius in pixels.
     */
    public static void loadImg(Context context, String img_url, ImageView view , int radius){
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.fangxingtup)
                .fallback(R.drawable.fangxingtup)
                .error(R.drawable.fangxingtup);
        Glide.with(context)
                .load(img_url)
                .transform(new CenterCrop(),new RoundedCorners(radius))
                .apply(requestOptions)
                .into(view);
    }

    public static void loadImgR(Context context, String img_url, ImageView view){
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.general_loading_icon)
                .fallback(R.drawable.general_loading_icon)
                .error(R.drawable.general_loading_icon);
        // Applied after requestOptions, these options are merged on top, so the placeholder
        // settings stay and the circle crop is added; dontAnimate skips the fade when the image
        // arrives.
        RequestOptions requestOptionsc = RequestOptions.circleCropTransform()
                .dontAnimate()
                .transform(new CircleCrop());
        Glide.with(context).load(img_url).apply(requestOptions).apply(requestOptionsc).into(view);
    }

    /**
     * Same as the three-argument loadImgR but without dontAnimate, so Glide's default transition
     * is kept.
     */
    public static void loadImgR(Context context,String img_url, int sex,ImageView view) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.general_loading_icon)
                .fallback(R.drawable.general_loading_icon)
                .error(R.drawable.general_loading_icon);
        RequestOptions requestOptionsc = RequestOptions.circleCropTransform()
                .transform(new CircleCrop());
        Glide.with(context).load(img_url).apply(requestOptions).apply(requestOptionsc).into(view);
    }

}
