/*
 * Shows either a web page or an inline HTML string in a WebView, under a title bar whose text
 * comes from the launch intent and whose back button closes the screen. start packs the url and
 * title extras that initData later reads.
 */
package com.draranix.classicsmusic.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.ui.base.XBaseActivity

class WebViewActivity : XBaseActivity() {

    private var webView: WebView? = null

    private var title: String? = null

    private var url: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView() {
        webView = findViewById<WebView>(R.id.mWebView)
        val settings = webView!!.settings
        // JavaScript is turned on for every page this screen loads.
        settings.javaScriptEnabled = true
    }

    override fun initData() {
        // A missing url extra becomes an empty string, so url is never null by the time it is
        // loaded below.
        url = intent.getStringExtra("url")?:""
        title = intent.getStringExtra("title")
        //设置返回按钮
        findViewById<ImageView>(R.id.iv_titlebar_back).setOnClickListener {
            finish()
        }
        // A missing title extra leaves the title bar text empty.
        findViewById<TextView>(R.id.tv_titlebar_title).text = title
        //视频播放无封面，加载默认图片
        webView?.webChromeClient = object : WebChromeClient() {
            // When the WebView has no poster for a video, the launcher icon is decoded and shown
            // instead.
            override fun getDefaultVideoPoster(): Bitmap? {
                return if (super.getDefaultVideoPoster() == null) {
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                } else {
                    super.getDefaultVideoPoster()
                }
            }
        }
        //加载数据
        if (url != null && url!!.startsWith("<")) {
            webView?.loadDataWithBaseURL(null, url!!, "text/html", "utf-8", null)
        } else {
            webView?.loadUrl(url!!)
        }
    }

    companion object {
        fun start(context: Context, url: String?, title: String?) {
            val starter = Intent(context, WebViewActivity::class.java)
            starter.putExtra("url", url)
            starter.putExtra("title", title)
            context.startActivity(starter)
        }
    }
}
