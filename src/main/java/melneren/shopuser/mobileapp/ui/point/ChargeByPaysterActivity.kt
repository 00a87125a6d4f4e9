/*
 * Hosts a payment page in a WebView to charge an amount passed as an intent extra. onCreate runs
 * an app-life check, then sets up a toolbar whose back button finishes the activity, and loads the
 * payment URL with the login key, shop id and amount in its query. The page can call back through
 * a JavaScript bridge to close the activity or to request the shop cash amount before closing. The
 * WebViewClient sends app-related schemes and store links to other apps and loads all other URLs
 * itself.
 */
package melneren.shopuser.mobileapp.ui.point

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import java.io.UnsupportedEncodingException
import java.net.URISyntaxException
import java.net.URLEncoder

import melneren.shopuser.mobileapp.ProjectColor
import melneren.shopuser.mobileapp.R
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest
import melneren.shopuser.mobileapp.ui.base.BaseActivity

class ChargeByPaysterActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = ChargeByPaysterActivity::class.java.simpleName
        const val KEY_AMOUNT = "PAYMENT AMOUNT"
        /**
         * Commas are stripped from the amount, so "10,000" is sent as "10000".
         */
        fun getStartIntent(context: Context?, amount: String): Intent {
            return Intent(context, ChargeByPaysterActivity::class.java).apply {
                putExtra(KEY_AMOUNT, amount.replace(",", ""))
            }
        }
    }

    /**************************************************************************
     * Internal Private Functions...
     **************************************************************************/
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // All default action bar parts are hidden; the custom title and back button inside the
        // toolbar layout take their place.
        supportActionBar?.apply {
            setDisplayUseLogoEnabled(false)
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.title_activity_charge_cash_point_card_request)
            toolbar.findViewById<LinearLayout>(R.id.toolbar_btn_back).setOnClickListener(this@ChargeByPaysterActivity)
            val buttonBack = findViewById<AppCompatImageView>(R.id.view_btn_back)
            // The back icon is tinted by the current skin number from app state.
            val skinNumber = appCore.appDoc.mSkin
            ProjectColor.setButtonTint(this@ChargeByPaysterActivity, buttonBack, skinNumber)
        }
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.wvw_view).apply webView@{
            settings.apply {
                setSavePassword(false)
                domStorageEnabled = true
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                useWideViewPort = false
                cacheMode = WebSettings.LOAD_DEFAULT
                // Never allowing mixed content blocks http resources on the https payment page.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            // Page scripts reach JavascriptBridge through the Melneren object on window.
            addJavascriptInterface(JavascriptBridge(), "Melneren")
            webViewClient = PaymentWebViewClient()
            webChromeClient = WebChromeClient()
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Cookies, third-party ones included for this WebView, are accepted for the
                // payment session.
                setAcceptThirdPartyCookies(this@webView, true)
            }
            var url = ""
            try {
                appCore.appDoc.mLoginInfoHttp.apply {
                    // Each value is URL-encoded as EUC-KR; if an encoding error is thrown, only
                    // the parameters appended before it remain in the query.
                    url += "LoginKey=" + URLEncoder.encode(login_key, "EUC-KR")
                    url += "&LoginType=" + URLEncoder.encode("1", "EUC-KR")
                    url += "&ShopId=" + URLEncoder.encode(shop_key.toString(), "EUC-KR")
                    url += "&Amt=" + URLEncoder.encode(chargeAmount, "EUC-KR")
                }
            } catch (e: UnsupportedEncodingException) {
                Log.e(TAG, "onCreate: ", e)
            }
            Log.e(TAG, "initView: Billing url is [https://api.payment-host.example/pg/payster/]")
            loadUrl("https://api.payment-host.example/pg/payster/?$url")
        }
    }

    /**************************************************************************
     * Getter and Setter
     **************************************************************************/
    val chargeAmount: String?
        get() = intent.getStringExtra(KEY_AMOUNT)

    /**************************************************************************
     * Listeners
     **************************************************************************/
    override fun onClick(v: View) {
        when (v.id) {
            R.id.toolbar_btn_back -> finish()
        }
    }

    /**************************************************************************
     * Override Function
     **************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_cash_point_card_request)
        // The layout is set first, but when the app-life check fails the activity exits through
        // checkAppErrorExit and neither the toolbar nor the WebView is set up.
        if (!checkAppLife()) {
            checkAppErrorExit()
            return
        }
        initToolbar()
        initWebView()
    }

    /**************************************************************************
     * Inner classes
     **************************************************************************/
    inner class JavascriptBridge() {
        @JavascriptInterface
        fun closeActivity() {
            Log.e(TAG, "closeActivity() called")
            finish()
        }

        @JavascriptInterface
        fun requestShopCashAmount() {
            Log.e(TAG, "requestShopCashAmount() called")
            // Requests the shop cash amount through appCore with no extra arguments, then finishes
            // the activity.
            appCore.onRequestJsonData(ProtocolHttpRest.HTTP.SHOP_CASH_AMOUNT_GET, null, null, null, false, null)
            finish()
        }
    }

    inner class PaymentWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            Log.i(TAG, "url : $url")
            try {
                // External schemes, antivirus or app download links and store URLs are matched by
                // prefix or substring; a null url skips this branch and fails at url!!, which the
                // outer catch turns into false so the WebView handles it itself.
                if (url != null && (url.startsWith("intent:")
                        || url.contains("market://")
                        || url.contains("vguard")
                        || url.contains("droidxantivirus")
                        || url.contains("v3mobile")
                        || url.contains(".apk")
                        || url.contains("mvaccine")
                        || url.contains("smartwall://")
                        || url.contains("nidlogin://")
                        || url.contains("onestore://")
                        || url.contains("http://m.ahnlab.com/kr/site/download"))
                ) {
                    val intent: Intent
                    try {
                        // Parsed by intent-scheme rules; a malformed URI returns false so the
                        // WebView handles it.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    } catch (e: URISyntaxException) {
                        Log.e(TAG, "[error] Bad request uri format : [$url] =" + e.message)
                        return false
                    }
                    // If any installed activity resolves the intent, its data URI is opened with
                    // ACTION_VIEW.
                    val existPackage = packageManager.resolveActivity(intent, 0)
                    if (existPackage != null) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.dataString)))
                        return true
                    }
                    val packageName = intent.getPackage()
                    if (packageName != null) {
                        // Otherwise, when the intent names a package, the store is searched for
                        // that package name.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName)))
                        return true
                    }
                } else {
                    // Other URLs are loaded into the same view by hand, and the final return true
                    // tells the WebView not to load them again.
                    view.loadUrl(url!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            // Also reached when a matched URL neither resolves nor names a package, so that URL is
            // not loaded at all.
            return true
        }

    }
}
