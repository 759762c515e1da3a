package com.quabeza.peipei.activity

import android.widget.TextView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.bean.NewMsgBean
import com.quabeza.peipei.fragment.DiscoveryFragment
import com.quabeza.peipei.fragment.MineFragment
import com.quabeza.peipei.fragment.SquarFragment
import com.quabeza.peipei.net.HttpRequest
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The main screen: the square, discovery and me tabs. All three pages are added once and shown one
 * at a time, so each keeps its state while hidden.
 */
class HomeActivity : BaseActivity() {
    companion object {
        /**
         * New likes and comments on my posts; NewMsgActivity shows them and empties the list once
         * the server has marked them read.
         */
        val newMsg = ArrayList<NewMsgBean>()
    }

    val squar = SquarFragment()
    val discovery = DiscoveryFragment()
    val mine = MineFragment()
    private val pages = listOf(squar, discovery, mine)
    private var tabs = listOf<TextView>()

    override fun setContentView(): Int = R.layout.activity_home

    override fun initView() {
        tabs = listOf(home_tab_squar, home_tab_discovery, home_tab_mine)
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { transaction.add(R.id.home_content, it) }
        transaction.commitNow()
        select(0)
    }

    override fun initListener() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { select(index) } }
    }

    override fun initData() {
        HttpRequest {
            HttpArray(it.squaremessages(), { back ->
                newMsg.clear()
                newMsg.addAll(back!!.data)
                squar.showNewMsgCount(newMsg.size)
            }, { _, _ -> })
        }
    }

    /**
     * Back from another screen: the filter screen may have changed the people filter, and the new
     * messages screen may have emptied newMsg.
     */
    override fun onRestart() {
        super.onRestart()
        discovery.reload()
        squar.showNewMsgCount(newMsg.size)
    }

    fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page -> if (i == index) transaction.show(page) else transaction.hide(page) }
        transaction.commit()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
