package com.quabeza.peipei.activity

import android.graphics.Bitmap
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.quabeza.peipei.R
import com.quabeza.peipei.base.BaseActivity
import com.quabeza.peipei.net.InterceptorUtil
import com.quabeza.peipei.net.ProgressDialog

class WebViewActivity : BaseActivity(){
    override fun setContentView(): Int = R.layout.activity_webwiew
    override fun initView() {
        // JavaScript is on, and the wide viewport with overview mode makes pages lay out to the
        // screen width.
        findViewById<WebView>(R.id.web_view).apply {
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                loadsImagesAutomatically = true
                defaultTextEncodingName = "utf-8"
            }
        }
        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // instead of passing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Log.d("---",request?.url.toString())
                view?.loadUrl(request?.url.toString())
                return true
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start shows the dialog and the matching onPageFinished cancels it, so
                // the dialog stays up for the whole load.
                ProgressDialog.show(this@WebViewActivity,"加载中")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ProgressDialog.cancel()
            }
        }
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.title_text).text = title.toString()
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.back_to).setOnClickListener {
            // Goes back in the page history while there is any, so the activity closes only from
            // the first page.
            if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                findViewById<WebView>(R.id.web_view).goBack()
            } else {
                finish()
            }
        }
    }
    override fun initData() {
        intent.getStringExtra("url")?.apply {
            val s = if (!this.startsWith("http")){
                "https://$this"
            }else{
                this
            }
            // Append the access token as a query parameter, only over https
            val url = if (!s.startsWith("https://")){
                s
            }else if (s.indexOf("?") == -1){
                "$s?token=${InterceptorUtil.Access_token}"
            }else{
                "$s&token=${InterceptorUtil.Access_token}"
            }
            findViewById<WebView>(R.id.web_view).loadUrl(url)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key so the activity is not closed while history
        // remains; other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
