/*
 * Presents a bottom sheet with a paged carousel of feature cards and its dot indicator, plus a
 * horizontal list of items to buy. The chosen item is held in bean: tapping a row sets it and
 * rebinds the list so the highlight follows it, and the buy button reads it to start
 * PayCheckActivity with the item in a bundle. initIndex redraws the dots once during construction
 * and again on every page change.
 */
package com.quabeza.peipei.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.PayCheckActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.ShangpingBean
import com.quabeza.peipei.bean.VpItemBean

class CommodityDialog : Dialog {

    /**
     * Holds the indicator dots and is filled only by initIndex.
     */
    var indexView: LinearLayout? = null
    /**
     * Stays null until a row is tapped, and while null the buy button only shows a toast.
     */
    var bean: ShangpingBean? = null

    constructor(context: Context, datas: List<VpItemBean>, sp: ArrayList<ShangpingBean>,t:Boolean) : super(context, R.style.Theme_Light_NoTitle_Dialog) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_commodity, null)
        val pager = view.findViewById<ViewPager>(R.id.vp)
        indexView = view.findViewById<View>(R.id.vp_index) as LinearLayout?
        pager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                return arg0 == arg1
            }

            override fun getCount(): Int {
                return datas.size
            }

            // Each page inflates a fresh card for datas[position] and returns the view itself as
            // the page key, which is why isViewFromObject compares the two arguments directly.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(context).inflate(R.layout.item_dialog_commodity, null)
                view.findViewById<ImageView>(R.id.icon).setImageResource(datas.get(position).icon)
                view.findViewById<TextView>(R.id.title).text = datas.get(position).name.toString()
                view.findViewById<TextView>(R.id.msg).text = datas.get(position).hint.toString()
                container.addView(view)
                return view
            }

            // Detaching the view of each page the pager drops keeps stale pages out of the
            // container.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }


        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {}
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
            override fun onPageSelected(arg0: Int) {
                initIndex(datas.size, arg0)
            }
        })

        view.findViewById<Button>(R.id.buy).apply {
            text = "立即购买"
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (bean==null){
                        Toast.makeText(context,"请选择商品",Toast.LENGTH_LONG).show()
                        return
                    }
                    // The item travels as a Serializable under "data", wrapped in a bundle under
                    // the "bundle" extra, and the dialog stays open after the activity starts.
                    val bundle = Bundle()
                    bundle.putSerializable("data", bean )
                    var intent = Intent(context, PayCheckActivity::class.java)
                    intent.putExtra("bundle", bundle)
                    context.startActivity(intent)
                }


            })
        }

        // Draws the dots for page 0, because no page-change callback has fired yet.
        initIndex(datas.size, 0)

        val rev = view.findViewById<RecyclerView>(R.id.rev)
        rev.setLayoutManager(
                    LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                )
        // The term label is 首月 for a first-purchase item and otherwise purchaseTime followed by
        // 个月, so purchaseTime 3 gives "3 个月".
        rev.adapter = BaseRecylerAdapter<ShangpingBean>(
            context,
            R.layout.item_commodity_rv,
            sp
        ) { helper: BaseRecyclerViewHolder, data: ShangpingBean, position: Int ->
            helper.setText(
                R.id.time, "${ if (!data.first) "${data.purchaseTime} 个" else "首"}月"
            )
            helper.setText(R.id.je, "￥" + data.price)
            // First purchase shows the original price, otherwise the monthly price
            var priceText = if (data.first) if (data.price==8f) "原价18.00元" else "原价40.00元" else String.format("%.2f", data.price / data.purchaseTime) + "/月"
            // For a non-first item with price 30 and purchaseTime 3, the label is "10.00/月". A
            // first-purchase item shows one fixed text when its price is exactly 8 and the other
            // text for any other price.
            helper.setText(R.id.sj,priceText )
            // A row is highlighted only when its id matches the chosen bean, so rebinding after a
            // tap clears the old highlight.
            helper.getView<View>(R.id.bg)?.let {
                it.isSelected =
                    (bean != null) && (data.id == bean!!.id)
            }


            helper.getView<View>(R.id.bg)?.let {
                it.setOnClickListener {
                    // notifyDataSetChanged rebinds every row, so each one checks its selected
                    // state against the new bean.
                    bean = data
                    (rev.adapter)?.notifyDataSetChanged()
                }
            }
        }

        val dialogWindow = window
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val mLayoutParams = dialogWindow?.attributes
        mLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        mLayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = mLayoutParams
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.Animation_Bottom_Rising)
        setContentView(view)
        show()
    }

    /**
     * Skips all setup: there is no content and indexView stays null.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    // Rebuilds the page indicator dots
    fun initIndex(size: Int, index: Int) {
        // Clears the old dots first so repeated calls don't stack them. With size 0 the container
        // is left empty.
        indexView?.removeAllViews()
        for (i in 0 until size) {
            val item = View(getContext())
            // Each dot is 8 by 8 pixels with a 5-pixel left margin, with no unit conversion
            // applied.
            val lp = LinearLayout.LayoutParams(8, 8)
            lp.leftMargin = 5
            item.layoutParams = lp
            item.setBackgroundResource(R.drawable.item_index_bg)
            // Every dot except the one at index is marked selected, so the current page's dot is
            // the only unselected one.
            item.isSelected = i != index
            indexView?.addView(item)
        }
    }
}
