/*
 * Base screen that registers itself with LoginOutUtils, sets its layout and runs the three init
 * hooks in onCreate, and unregisters in onDestroy. HttpObject and HttpArray subscribe to a reply
 * Observable through BaseObserver, which decides whether the success or the error lambda runs. The
 * extension forms do the same with the Observable as receiver. There is also a text-change helper
 * for TextView and EditText.
 */
package com.quabeza.peipei.base

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.quabeza.peipei.activity.WebViewActivity
import com.quabeza.peipei.net.BaseObserver
import com.quabeza.peipei.utils.LoginOutUtils
import com.valritor.yidaoyuan.net.BaseBackList
import com.valritor.yidaoyuan.net.BaseBackObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sets the layout that setContentView() names, then runs initView, initListener and initData in
 * that order, as BaseFragment does. Each screen is registered with LoginOutUtils while it lives, so
 * logging out closes it.
 */
abstract class BaseActivity : FragmentActivity() {

    /**
     * Returns a layout id; onCreate passes it to the framework's setContentView(int), which this
     * overload sits beside.
     */
    abstract fun setContentView(): Int
    abstract fun initView()
    abstract fun initListener()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the layout is set, so the screen is tracked even while its views are
        // being built.
        LoginOutUtils.addActivity(this)
        setContentView(setContentView())
        // Runs after the layout is set, so the views it looks up already exist.
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so LoginOutUtils no longer holds the destroyed screen.
        LoginOutUtils.removeActivity(this)
        super.onDestroy()
    }

    fun startActivity(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }

    /**
     * The bundle is nested under the "bundle" extra; the target reads it with
     * getBundleExtra("bundle").
     */
    fun startActivity(activity: Class<*>, bundle: Bundle) {
        val intent = Intent(this, activity)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    /**
     * WebViewActivity reads the page from the plain "url" extra.
     */
    fun startWebActivity(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    fun showToast(str: String) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show()
    }

    /**
     * Upstream runs on the io scheduler; both callbacks are delivered on the main thread so they
     * can touch views.
     */
    fun <T> HttpObject(
        base: Observable<BaseBackObject<T>>, onSuccess: (back: BaseBackObject<T>?) -> Unit, onError: (e: Throwable, isNetWorkError: Boolean) -> Unit
    ) {
        base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseBackObject<T>>() {
            override fun onSuccess(t: BaseBackObject<T>) {
                onSuccess.invoke(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                onError.invoke(e, isNetWorkError)
            }
        })
    }

    fun <T> HttpArray(
        base: Observable<BaseBackList<T>>, onSuccess: (back: BaseBackList<T>?) -> Unit, onError: (e: Throwable, isNetWorkError: Boolean) -> Unit
    ) {
        base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseBackList<T>>() {
            override fun onSuccess(t: BaseBackList<T>) {
                onSuccess.invoke(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                onError.invoke(e, isNetWorkError)
            }
        })
    }

    /**
     * Without a distinct JVM name, this extension would compile to the same Java signature as
     * HttpObject(Observable, onSuccess, onError) above and clash with it.
     */
    @JvmName("HttpObjectOf")
    fun <T> Observable<BaseBackObject<T>>.HttpObject(onSuccess: (back: BaseBackObject<T>?) -> Unit, onError: (e: Throwable, isNetWorkError: Boolean) -> Unit) {
        // Passes the receiver on as the Observable to the member function.
        HttpObject(this, onSuccess, onError)
    }

    /**
     * Same reason as HttpObjectOf: avoids a JVM signature clash with HttpArray above.
     */
    @JvmName("HttpArrayOf")
    fun <T> Observable<BaseBackList<T>>.HttpArray(onSuccess: (back: BaseBackList<T>?) -> Unit, onError: (e: Throwable, isNetWorkError: Boolean) -> Unit) {
        HttpArray(this, onSuccess, onError)
    }

    /**
     * Calls onChanged with the whole text after every change.
     */
    fun TextView.addTextChangedListener(onChanged: (text: String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as an empty string.
                onChanged(s?.toString() ?: "")
            }
        })
    }

    fun addTextChangedListener(editText: EditText, onChanged: (text: String) -> Unit) {
        // The lambda is not a TextWatcher, so this call goes to the TextView extension above.
        editText.addTextChangedListener(onChanged)
    }
}
