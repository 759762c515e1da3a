/*
 * Shows a swipeable welcome pager of full-screen images taken from a list of drawable ids, and
 * makes the next button visible only on the last page. The adapter builds one ImageView per page
 * when the pager asks for it and removes it when the pager discards that page. The list of ids
 * sets both the page count and which page counts as last.
 */
package com.quabeza.peipei.activity

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity

class WelcomeActivity : BaseActivity() {

    override fun setContentView(): Int = R.layout.activity_welcome

    override fun initListener() {

    }

    override fun initView() {
        // Adding or removing an id changes both getCount and the last-page check in
        // onPageSelected, so the button moves with it.
        val imgIds = ArrayList<Int>().apply {
            add(R.mipmap.welcome_bg_img)
            add(R.mipmap.welcome_bg_img)
            add(R.mipmap.welcome_bg_img)
        }
        findViewById<ViewPager>(R.id.w_viewpager).apply {
            adapter = object : PagerAdapter() {

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val img = ImageView(this@WelcomeActivity)
                    img.setImageResource(imgIds[position])
                    // FIT_XY stretches the image to fill the page without keeping its aspect
                    // ratio.
                    img.scaleType = ImageView.ScaleType.FIT_XY
                    container.addView(img)
                    return img
                }

                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    // A plain equality check is enough because instantiateItem returns the page
                    // view itself as the page key.
                    return view == obj
                }

                override fun getCount(): Int {
                    return imgIds.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    // The cast matches instantiateItem, which always returns an ImageView.
                    container.removeView(obj as ImageView)
                }
            }
        }
        findViewById<ViewPager>(R.id.w_viewpager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // With three ids only position 2 shows the button; swiping back to 0 or 1 hides it
                // again.
                if (position == imgIds.size-1){
                    findViewById<Button>(R.id.w_next).visibility = View.VISIBLE
                }else{
                    findViewById<Button>(R.id.w_next).visibility = View.GONE
                }
            }

        })
        findViewById<Button>(R.id.w_next).setOnClickListener {

        }
    }

    override fun initData() {

    }


}
