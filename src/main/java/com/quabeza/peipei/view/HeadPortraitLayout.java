/*
 * A round avatar with a badge: the constructors inflate a layout that holds the image and four
 * badge views, and setImage loads the picture into the circle and shows exactly one badge chosen
 * by type. The sex passed to the three-argument setImage is kept in a field for the one-argument
 * form.
 */
package com.quabeza.peipei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabeza.peipei.R;
import com.quabeza.peipei.utils.ImageLoader;

/**
 * 功能描述：带类型标识的圆形头像
 **/

public class HeadPortraitLayout extends RelativeLayout {

    Context context;
    ImageView head;
    View hy,pt,nvs,nans;
    Integer sex = 0;
    public HeadPortraitLayout(Context context) {
        super(context);
        initThis(context);
    }

    public HeadPortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public HeadPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThis(context);
    }

    private void initThis(Context context) {
        this.context = context;
        // Inflating with a null parent drops the layout root's own layout attributes; addView then
        // attaches the view with default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_touxiang, null);
        head = view.findViewById(R.id.head);
        nans = view.findViewById(R.id.nans);
        nvs = view.findViewById(R.id.nvs);
        pt = view.findViewById(R.id.pt);
        hy = view.findViewById(R.id.hy);
        this.addView(view);
    }

    public void setImage(String path,int type, int sex){
        this.sex = sex;
        ImageLoader.loadImgR(context,path,sex,head);
        // All four badges are hidden first, so the switch leaves exactly one visible; any type
        // other than 1, 2 or 3 shows pt.
        pt.setVisibility(GONE);
        hy.setVisibility(GONE);
        nans.setVisibility(GONE);
        nvs.setVisibility(GONE);
        switch (type){
            case 1:
             hy.setVisibility(VISIBLE);
                break;
            case 2://男神
                nans.setVisibility(VISIBLE);
                break;
            case 3://女神
                nvs.setVisibility(VISIBLE);
                break;
            default:
                pt.setVisibility(VISIBLE);
                break;
        }
    }
    /**
     * Reuses the last sex that was set, which is 0 if the three-argument setImage was never
     * called.
     */
    public void setImage(String path){
        ImageLoader.loadImgR(context,path,sex,head);

    }
}
