/*
 * Shows the wallet screen: four balance figures at the top and a paged list of order records
 * below, both loaded over HTTP. initData fetches the balances and runs again on every onResume, so
 * the figures refresh when the user comes back. The list lives in datas and is filled by getData,
 * which pull-to-refresh and load-more trigger through the shared page counter. The submit button
 * asks for the user's verification status and either opens the verification screen or shows a
 * toast.
 */
package com.quabeza.peipei.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.base.BaseRecyclerViewHolder
import com.quabeza.peipei.base.BaseRecylerAdapter
import com.quabeza.peipei.bean.OrderBean
import com.quabeza.peipei.net.HttpRequest
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class WalletActivity : BaseActivity() {
    /**
     * One-based page number sent to orderInfo. Load-more increments it before the request and a
     * failed request takes it back.
     */
    var page = 1
    var pageSize = 20
    /**
     * Backing list handed to the adapter. It is cleared on page 1 and appended to on later pages,
     * so it holds every page loaded so far.
     */
    var datas: ArrayList<OrderBean> = ArrayList()
    var adapter: RecyclerView.Adapter<BaseRecyclerViewHolder>? = null

    override fun setContentView(): Int = R.layout.activity_wallet

    /**
     * Fills text_01 to text_04 from the walletindex response. Failures are ignored, so the
     * previous figures stay on screen.
     */
    override fun initData() {

        HttpRequest(this) { service ->
            HttpObject(
                service
                    .walletindex(),
                {
                    findViewById<TextView>(R.id.text_01).text = it?.data?.useGold.toString()
                    findViewById<TextView>(R.id.text_02).text = it?.data?.money.toString()
                    findViewById<TextView>(R.id.text_03).text = it?.data?.earningsGold.toString()
                    findViewById<TextView>(R.id.text_04).text =
                        it?.data?.withdrawMoney.toString()
                }, { e: Throwable, b: Boolean ->
                })
        }
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // Each row shows name, time and order number. The amount gets a plus sign and one color
        // when increase is true, and a minus sign and another color otherwise, so a gold value of
        // 5 reads "+5" or "-5".
        adapter = BaseRecylerAdapter<OrderBean>(this, R.layout.item_wallet_order, datas, { holder, data, i ->
            holder.setText(R.id.title, data.name)
            holder.setText(R.id.time, data.time.toString())
            holder.setText(R.id.order_no, data.sn)


            (holder.getView(R.id.add) as TextView?)?.setTextColor(Color.parseColor(if (data.increase) "#008BF1" else "#FF7000"))
            (holder.getView(R.id.add) as TextView?)?.text = "${if (data.increase) "+" else "-"}${data.gold}"
        })
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // Loads the first page as soon as the adapter is attached.
        getData()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener { finish() }
        findViewById<TextView>(R.id.conmit).setOnClickListener {

            HttpRequest(this) { service ->
                HttpObject(
                    service
                        .authentication(),
                    {

                        // FAIL and NO_SUBMIT both open the verification screen, while UN_AUDIT and
                        // PASS only show a long toast. Any other value, or a null data field, does
                        // nothing.
                        it!!.data?.apply {
                            when(this) {
                                "FAIL" -> {
                                    startActivity(ShimingRzActivity::class.java)
                                }
                                "NO_SUBMIT" -> {
                                    startActivity(ShimingRzActivity::class.java)
                                }
                                "UN_AUDIT" -> {
                                    Toast.makeText(this@WalletActivity,"请耐心等待审核通过",Toast.LENGTH_LONG).show()
                                }
                                "PASS" -> {
                                    Toast.makeText(this@WalletActivity,"认证已通过",Toast.LENGTH_LONG).show()
                                }

                            }
                        }

                    },{ e: Throwable, b: Boolean ->


                    })
            }

        }
        findViewById<TextView>(R.id.text_btn_01).setOnClickListener { startWebActivity("http://www.shop-portal.example/") }
        findViewById<TextView>(R.id.text_btn_02).setOnClickListener { startActivity(GoldListActivity::class.java) }
        findViewById<TextView>(R.id.text_btn_03).setOnClickListener { startActivity(IdCardActivity::class.java) }
        findViewById<RelativeLayout>(R.id.wallet_layout_04).setOnClickListener {
            // Toggles the list between VISIBLE and INVISIBLE, so its space stays reserved in the
            // layout. The text_btn_04 selected state is flipped in step so it can reflect whether
            // the list is open.
            if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility == View.VISIBLE) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.INVISIBLE
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.text_btn_04).isSelected = !findViewById<TextView>(R.id.text_btn_04).isSelected
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // A refresh restarts at page 1 and hides the end-of-list footer. getData then
            // re-enables load-more once the page 1 response arrives.
            page = 1
            (adapter as BaseRecylerAdapter<OrderBean>).hideFooter()
            getData()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            page++
            getData()
        }
    }

    private fun getData() {
        HttpRequest { service ->
            val m = HashMap<String,Any>()
            m["page"] = page
            m["pageSize"] = pageSize
            HttpObject(
                service
                    .orderInfo(m),
                {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    // Page 1 replaces the list instead of appending, so a refresh never duplicates
                    // rows.
                    if (page == 1) {
                        datas.clear()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)

                    }
                    datas.addAll(it?.data?.contents!!)
                    // A page with fewer than 20 rows is treated as the last one. For example, with
                    // 45 records the pages return 20, 20 and 5 rows. After the third page
                    // load-more is disabled and the footer appears.
                    if (it?.data?.contents!!.size < 20 && datas.size != 0) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                        (adapter as BaseRecylerAdapter<OrderBean>).showFooter()
                    }
                    adapter?.notifyDataSetChanged()
                },{ e: Throwable, b: Boolean ->
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    // Undoes the increment made by load-more, so the next attempt asks for the
                    // same page again. Page 1 is never lowered.
                    if (page > 1) {
                        page--
                    }


                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches the balances each time the screen returns to the foreground. The list is not
        // reloaded here.
        initData()
    }
}
