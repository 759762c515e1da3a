/*
 * Builds the square screen, a ViewPager of three MomentsFragment pages made by momentsFragment(0),
 * (1) and (2). Each page takes the title at the same index in tabs, and the pager is linked to a
 * TabLayout. It also wires a publish button and a new-message banner; the banner is updated from
 * outside through showNewMsgCount. fragments and tabs must stay the same length, because getCount
 * reads fragments.size while getPageTitle indexes tabs.
 */
package com.quabeza.peipei.fragment

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.quabeza.peipei.R
import com.quabeza.peipei.activity.NewMsgActivity
import com.quabeza.peipei.activity.PublishActivity
import com.quabeza.peipei.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_squar.*

class SquarFragment : BaseFragment() {


    // These page instances are created once, when the fragment is constructed, and getItem returns
    // the same ones for the fragment's whole life.
    val fragments = arrayListOf<Fragment>(
        MomentsFragment().momentsFragment(0),
        MomentsFragment().momentsFragment(1),
        MomentsFragment().momentsFragment(2)
    )

    val tabs = arrayListOf("朋友圈", "附近", "同城")


    override fun initView() {
        // Pages are nested in this fragment, managed by its child fragment manager.
        squar_pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }

            // Pages are kept rather than destroyed
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

            }
        }
        // This must come after the adapter is set, so that the tabs are built from getPageTitle.
        squar_tab.setupWithViewPager(squar_pager)
        publish_btn.setOnClickListener {
            startActivity(PublishActivity::class.java)
        }
    }

    override fun initListener() {
        xxxlayout.setOnClickListener {
            startActivity(NewMsgActivity::class.java)
        }
    }

    override fun initData() {

    }

    override fun setLayout(): Int {
        return R.layout.fragment_squar
    }

    // A size of 0 hides the banner. For example, a size of 3 shows it with the text "3条新消息".
    fun showNewMsgCount(size: Int) {
        xxxlayout.visibility = if (size == 0) View.GONE else View.VISIBLE
        shuliang.text = "$size" + "条新消息"
    }
}
