/*
 * Adapter for image URLs that inflates one cell per item and gives it a click handler. The click
 * opens ShowPhoneToActivity with the whole URL list and the tapped position. setData loads into
 * the ImageView that the latest getView stored, so each getView must come before its setData.
 */
package com.quabeza.peipei.utils

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.lemon.multi.adapter.MultiAdapter
import com.quabeza.peipei.R
import com.quabeza.peipei.activity.ShowPhoneToActivity
import java.util.ArrayList

class MyMultiAdapter(var context: Context, var mData:ArrayList<String>): MultiAdapter<String>(context) {
    /**
     * Shared by all cells: each getView overwrites it and setData reads it.
     */
    var imageView: ImageView? = null

    override fun setData(obj: String?) {
        super.setData(obj)
        ImageLoader.loadImg(context, obj, imageView, 20)
    }

    override fun getView(parent: ViewGroup, position: Int): View {
        var view = LayoutInflater.from(context).inflate(R.layout.item_pyq_tp, parent, false)
        imageView = view.findViewById<ImageView>(R.id.img)

        imageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(context, ShowPhoneToActivity::class.java)
                // Sends the full list and the position captured when the cell was inflated, so the
                // opened activity can start at the tapped image.
                intent.putStringArrayListExtra("urls", mData)
                intent.putExtra("index", position)
                context.startActivity(intent)
            }
        })
        return view!!
    }
}
