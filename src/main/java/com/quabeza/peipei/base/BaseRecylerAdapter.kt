/*
 * An adapter with three row kinds: rows inflated from the id layout and filled by bindView, a
 * placeholder inflated from the empty layout, and a centred text footer. getItemViewType picks the
 * kind from datas.size and position, while getItemCount decides whether the footer position exists
 * at all.
 */
package com.quabeza.peipei.base

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.utils.ContextUtil

import java.util.ArrayList

/**
 * One row per item in datas. An empty list shows a single placeholder row. While hasFooter is set, a
 * footer row follows the last item.
 */
open class BaseRecylerAdapter<T>(
        var context: Context,
        var id: Int,
        var datas: ArrayList<T>,
        var bindView: (holder: BaseRecyclerViewHolder, t: T, position: Int) -> Unit
) : RecyclerView.Adapter<BaseRecyclerViewHolder>() {

    /**
     * Defaults to layout_empty; the secondary constructor overwrites it after the primary
     * constructor has run.
     */
    var empty:Int =R.layout.layout_empty
    constructor(context: Context,id:Int,empty:Int,datas: ArrayList<T>,bindView: (holder: BaseRecyclerViewHolder, t: T, position: Int) -> Unit):this(context,id,datas,bindView){
        this.empty = empty
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {

        // The viewType values 0 and 2 come from getItemViewType below; every other value gets a
        // normal row.
        if(viewType==0){
            val itemView = LayoutInflater.from(context).inflate(empty, parent, false)
            return BaseRecyclerViewHolder(itemView)
        }else if(viewType==2){
            val textView = TextView(context)
            // The footer is 32 dp tall after conversion by ContextUtil.dip2px, and full width.
            val dip2px = ContextUtil.dip2px(context, 32f)
            textView.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px)
            textView.gravity= Gravity.CENTER
            textView.text="已经全部加载完毕"
            return BaseRecyclerViewHolder(textView)
        }
        val itemView = LayoutInflater.from(context).inflate(id, parent, false)
        return BaseRecyclerViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        // Skips the placeholder (datas is empty) and the footer (position equals datas.size),
        // since neither row has an item; with 5 items, position 5 is the footer and keeps the text
        // set in onCreateViewHolder.
        if (datas.size!=0 && datas.size != position)
        bindView(holder, datas[position],position)
    }

    // 0: empty placeholder, 2: "all loaded" footer, 1: normal item
    override fun getItemViewType(position: Int): Int {
        if (datas.size==0)
            return 0
        // Position datas.size is only reached when hasFooter is set, because getItemCount adds
        // that extra row only then.
        if (datas.size == position)
            return 2
        return  1

    }

    /**
     * 5 items with the footer shown gives 6 rows; 0 items gives 1 row whatever hasFooter is.
     */
    override fun getItemCount(): Int {
        if (datas.size==0)
            return 1
        return if (hasFooter) datas.size +1   else  datas.size
    }

    /**
     * Changing this only alters what getItemCount returns next; nothing here notifies the adapter,
     * so the list changes only when the caller refreshes it.
     */
    var hasFooter =false
    fun showFooter(){
        hasFooter =true
    }
    fun hideFooter(){
        hasFooter =false
    }

}
