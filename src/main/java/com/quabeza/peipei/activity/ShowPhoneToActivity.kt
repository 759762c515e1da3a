/*
 * Shows full-screen, swipeable images from the "urls" extra, starting at the "index" extra, with a
 * row of indicator dots. initView builds one black-background PhotoView per URL, and tapping an
 * image closes the screen. It also builds one dot per image. initListener binds a PagerAdapter
 * that serves those same views and a page listener that calls selectP to highlight the current
 * dot. Both rely on imgViews and dots already being filled by initView.
 */
package com.quabeza.peipei.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.utils.ImageLoader
import com.luck.picture.lib.photoview.PhotoView
import kotlinx.android.synthetic.main.activit_show_phoneto.*

class ShowPhoneToActivity : BaseActivity() {
    override fun initView() {

        // If the extra is missing, no pages or dots are created.
        var list = intent.getStringArrayListExtra("urls")
        index = intent.getIntExtra("index", 0)
        if (list != null) {
            for (i in list) {
                var imgView = PhotoView(this);
                Log.d("---", "---")
                imgView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imgView.setBackgroundColor(Color.parseColor("#000000"))
                ImageLoader.loadImg(this, i, imgView)
                imgView.setOnClickListener {
                    finish()
                }
                imgViews.add(imgView)
                // rebuild the page indicator dots
                dots.clear()
                vplayout.removeAllViews();
                // The same 10×10-pixel params with 10-pixel side margins are shared by every dot.
                var lp =
                    LinearLayout.LayoutParams(10, 10);
                lp.setMargins(10, 0, 10, 0);
                // Dots are rebuilt from all views added so far. With 3 URLs the row is built with
                // 1, then 2, then 3 dots, so the final count equals the image count.
                for (j in imgViews) {
                    var imageView = ImageView(this);
                    imageView.setLayoutParams(lp);
                    imageView.setBackgroundResource(R.drawable.pager_select_true);
                    dots.add(imageView);
                    vplayout.addView(imageView);
                }

            }
        }


    }

    override fun initData() {

    }

    override fun initListener() {
        var vpAdapter = object : PagerAdapter() {
            // Each page object is its own view, so an identity check is enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return imgViews.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Only detaches the prebuilt view. instantiateItem re-adds that same instance
                // later, so images are not reloaded.
                container?.removeView(imgViews.get(position));
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container?.addView(imgViews.get(position));
                Log.d("---", "---2")
                return imgViews.get(position);
            }
        }
        viewpager.adapter = vpAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectP(position)
            }
        })
        // selectP is called directly because setting the starting page does not by itself update
        // the dots here.
        viewpager.currentItem = index
        selectP(index)
    }

    // Clears every dot and then marks only the dot at p. A p outside the list leaves every dot
    // unselected.
    fun selectP(p: Int) {
        for ((i, v) in dots.withIndex()) {
            v.isSelected = false
            if (i == p) v.isSelected = true
        }
    }

    // Filled once in initView. The adapter indexes it directly by pager position.
    var imgViews = ArrayList<PhotoView>()
    var index = 0;
    override fun setContentView(): Int {
        return R.layout.activit_show_phoneto
    }

    val dots = ArrayList<ImageView>()
}
