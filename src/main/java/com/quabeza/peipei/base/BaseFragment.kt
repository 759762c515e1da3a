/*
 * Base for fragments that inflates the layout from setLayout, keeps its root in fView, and calls
 * initView, initListener and initData in that order once the host activity is created. The view
 * helpers look ids up inside fView and do nothing, or return null or "", while fView is null or
 * the id is not found. HttpObject and HttpArray run an Observable on the io scheduler, deliver its
 * result on the main thread, and pass BaseObserver's success or failure on to the given lambdas.
 */
package com.quabeza.peipei.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.quabeza.peipei.net.BaseObserver
import com.valritor.yidaoyuan.net.BaseBackList
import com.valritor.yidaoyuan.net.BaseBackObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseFragment : Fragment() {
    fun onClick(id: Int, click: (v: View) -> Unit) {
        val view = fView?.findViewById<View>(id)
        view?.setOnClickListener { click(it) }
    }

    fun setText(id: Int, text: String) {
        val textView = fView?.findViewById<TextView>(id)
        textView?.text = text
    }

    fun setEditText(id: Int, text: String) {
        val editText = fView?.findViewById<EditText>(id)
        editText?.setText(text)
    }

    /**
     * The cast to T is not checked here, so a wrong type only fails where the caller uses the
     * result.
     */
    fun <T : View?> getView(id: Int): T? {
        return fView?.findViewById<T>(id)
    }

    fun getTextStr(id: Int): String {
        val textView = fView?.findViewById<TextView>(id)
        // Gives "" when fView or the view is missing or the text is empty, so the second branch
        // only runs after the view was found; that branch looks it up again and converts the text
        // to a String.
        return if (textView?.text == null || textView.text.isEmpty()) "" else fView!!.findViewById<TextView>(id).text.toString()
    }

    abstract fun setLayout(): Int
    abstract fun initView()
    abstract fun initListener()
    abstract fun initData()
    var fView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // With no parent passed, layout_ attributes on the layout's root are not applied during
        // inflation; the fragment attaches the returned view itself.
        fView = inflater.inflate(setLayout(), null)

        return fView
    }

    /**
     * Runs after onCreateView, so fView is already set when the three init methods look views up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    protected fun startActivity(activity: Class<*>) {
        val intent = Intent(context, activity)
        startActivity(intent)
    }

    fun startActivity(activity: Class<*>, bundle: Bundle) {
        val intent = Intent(context, activity)
        // The whole Bundle goes in as one extra under "bundle", so the started activity has to
        // read it back with that key.
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    protected fun showToast(str: String) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the same long toast as showToast; nothing here separates debug builds.
     */
    protected fun showDebugToast(str: String) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show()
    }


    fun <T> HttpObject(
        base: Observable<BaseBackObject<T>>, onSuccess: (back: BaseBackObject<T>) -> Unit, onFailure: (e: Throwable, isNetWorkError: Boolean) -> Unit
    ) {
        // The request runs on an io thread and the callbacks on the main thread, so the lambdas
        // may touch views directly.
        base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseBackObject<T>>() {
            override fun onSuccess(t: BaseBackObject<T>) {
                onSuccess.invoke(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                onFailure.invoke(e, isNetWorkError)
            }
        })
    }

    /**
     * Follows the same path as HttpObject, for responses wrapped in BaseBackList.
     */
    fun <T> HttpArray(
        base: Observable<BaseBackList<T>>, onSuccess: (back: BaseBackList<T>) -> Unit, onFailure: (e: Throwable, isNetWorkError: Boolean) -> Unit
    ) {
        base.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseBackList<T>>() {
            override fun onSuccess(t: BaseBackList<T>) {
                onSuccess.invoke(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                onFailure.invoke(e, isNetWorkError)
            }
        })
    }
}
