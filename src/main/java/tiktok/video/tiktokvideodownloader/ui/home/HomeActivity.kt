/*
 * Turns a shared or pasted video link into a queued download and a preview. The link is checked in
 * checkUrl, loaded into a WebView with JavaScript on, and the page HTML comes back through the
 * htmlContent bridge. getVideoID then takes an id from the page's canonical link, and getTiktokApi
 * sends it with Jsoup to an endpoint whose URL and Host header come from Firebase Remote Config,
 * parsing the JSON reply into a VideoModel for a bottom sheet. When the sheet calls
 * onClickDownload, DownloadManager queues the file, and a broadcast receiver matching downloadID
 * shows the preview. requestApiUrl, hostEndPoint, downloadID and videoModel carry state between
 * these steps, and viewVisibleStatusForDownload switches the five status layouts.
 */
package tiktok.video.tiktokvideodownloader.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Patterns
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.coroutines.await
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.kobakei.ratethisapp.RateThisApp
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import tiktok.video.tiktokvideodownloader.R
import tiktok.video.tiktokvideodownloader.data.VideoModel
import tiktok.video.tiktokvideodownloader.ui.download.DownloadActivity
import tiktok.video.tiktokvideodownloader.ui.help.HelpActivity
import tiktok.video.tiktokvideodownloader.utils.AdManager
import tiktok.video.tiktokvideodownloader.utils.Analytics
import tiktok.video.tiktokvideodownloader.utils.hide
import tiktok.video.tiktokvideodownloader.utils.isNetworkConnected
import tiktok.video.tiktokvideodownloader.utils.isValidUrl
import tiktok.video.tiktokvideodownloader.utils.loadImage
import tiktok.video.tiktokvideodownloader.utils.openTikTok
import tiktok.video.tiktokvideodownloader.utils.show
import tiktok.video.tiktokvideodownloader.utils.showToast

/**
 * Implements DownloadListener so the bottom sheet, which is built with this activity in
 * openBottomSheetDialog, can report back through onClickDownload and onCloseDialog.
 */
class HomeActivity : AppCompatActivity(), DownloadListener {

    private lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Minimum age, in seconds, of a fetched config before Remote Config fetches again; 3600 means
     * a fetch less than an hour old is reused.
     */
    private var cacheExpiration: Long = 3600
    /**
     * tikTokApi names the config parameter holding a JSON string, and apiUrl and host name the two
     * fields read from inside that JSON.
     */
    private val tikTokApi = "TikTokApi"
    private val apiUrl = "TikTokApiUrl"
    private val host = "Host"
    /**
     * Both stay empty strings until getData sees a successful fetch, and getTiktokApi uses
     * whatever value they hold when it runs.
     */
    private var requestApiUrl: String = ""
    private var hostEndPoint: String = ""

    /**
     * Id from DownloadManager.enqueue for the most recent download; the completion receiver acts
     * only on a broadcast carrying this id.
     */
    private var downloadID: Long = 0

    /**
     * Set by onClickDownload, read by the completion receiver to fill the preview, then reset to
     * null there.
     */
    private var videoModel: VideoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Starts the asynchronous config fetch that supplies the API URL and Host used later by
        // getTiktokApi.
        setupRemoteConfig()
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The receiver is registered for the activity's whole lifetime (until onDestroy) so it can
        // match downloadID when a download completes.
        registerReceiver(onDownloadComplete, filter)

        // RateThisApp records this launch before deciding whether its rating dialog is due.
        RateThisApp.onCreate(this)
        RateThisApp.showRateDialogIfNeeded(this)

        // Starts in the idle state, with only the paste and download controls shown.
        viewVisibleStatusForDownload(findViewById(R.id.llItemPasteDownload))


        // Runs before the click handlers are set, so a link shared into the app is already in
        // etItemUrl when the screen appears.
        handleIntent()
        paste()
        clicks()
        showBannerAds()
    }

    private fun setupRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = cacheExpiration
        }

        // Both calls are asynchronous and not awaited; the in-app defaults in
        // R.xml.remote_config_defaults apply until a fetched value is activated.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        getData()
    }

    private fun getData() {
        // The listener is registered with this activity, so the Tasks API drops it when the
        // activity stops and a late result is then ignored.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val apiConfig = remoteConfig.getString(tikTokApi)
                    // keep only the JSON object part of the config value
                    val apiJson=apiConfig.substring(apiConfig.indexOf("{"), apiConfig.lastIndexOf("}") + 1)
                    val apiData=JSONObject(apiJson)
                    requestApiUrl=apiData.getString(apiUrl)
                    hostEndPoint=apiData.getString(host)
                }
            }
    }

    /**
     * Only an ACTION_SEND intent of type text/plain is used; its EXTRA_TEXT is put into the field
     * as is and is checked only when the download button is pressed. Errors are logged to
     * Analytics, not thrown.
     */
    private fun handleIntent() {
        try {
            val action = intent.action
            val type = intent.type
            if (Intent.ACTION_SEND == action && type != null) {
                if ("text/plain" == type) {
                    val url = intent.getStringExtra(Intent.EXTRA_TEXT)
                    etItemUrl.setText(url)
                    Analytics.logEvent("home_activity", "handle_intent", "successful")
                }
            }
        } catch (e: Exception) {
            Analytics.logEvent("home_activity", "handle_intent", "Error_HandleIntent : $e")
        }
    }

    private fun clicks() {
        imgItemHelpActivity.setOnClickListener {
            Analytics.logEvent("home_activity", "click", "help_button")
            startActivity(Intent(this, HelpActivity::class.java))
        }

        // The checks run in order: hide the old preview, require a network, require non-empty
        // text, require a matching host, then ask for storage permission before any page loads.
        llItemDownload.setOnClickListener {
            rvItemVideoPreview.hide()

            if (isNetworkConnected()) {
                Analytics.logEvent("home_activity", "click", "download_button")
                val url = etItemUrl?.text.toString()
                if (url.isNotEmpty()) {
                    if (checkUrl(url)) {
                        lifecycleScope.launch {
                            // await suspends inside lifecycleScope until the user answers; the
                            // preparing state and the page load start only when every requested
                            // permission is granted.
                            permissionsBuilder(Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
                                .await().let {
                                    if (it.allGranted()) {
                                        viewVisibleStatusForDownload(llItemVideoPreparing)
                                        setWebView(url)
                                    } else {
                                        showToast(getString(R.string.permission_required))
                                    }
                                }
                        }
                    } else {
                        showToast(getString(R.string.please_enter_valid_url))
                    }
                } else {
                    showToast(getString(R.string.please_enter_valid_url))
                }
            } else {
                showToast(getString(R.string.no_internet))
            }
        }

        imgItemDrawerButton.setOnClickListener {
            if (drawerItemLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerItemLayout.closeDrawer(Gravity.LEFT)
            } else {
                drawerItemLayout.openDrawer(Gravity.LEFT)
            }
        }

        imgItemOpenTikTokApp.setOnClickListener {
            Analytics.logEvent("home_activity", "click", "open_tiktok_app")
            openTikTok()
        }

        // Tapping the preview card opens DownloadActivity.
        rvItemVideoPreview.setOnClickListener {
            Analytics.logEvent("home_activity", "click", "preview_button")
            startActivity(Intent(this, DownloadActivity::class.java))
        }
    }

    /**
     * Copies the text of the first clipboard item into the URL field; an empty clipboard makes the
     * chain yield null, and setText(null) clears the field.
     */
    private fun paste() {
        try {
            llItemPaste.setOnClickListener {
                rvItemVideoPreview.hide()

                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

                val url = clipboard
                    .primaryClip
                    ?.getItemAt(0)
                    ?.text
                etItemUrl.setText(url)
                Analytics.logEvent("home_activity", "paste_button", "successful")
            }
        } catch (e: Exception) {
            Analytics.logEvent("home_activity", "paste_button", "Error_Paste : $e")
        }
    }

    private fun checkUrl(url: String): Boolean {
        return if (url.isValidUrl()) {
            val newUrl = when {
                url.startsWith("http://") || url.startsWith("https://") -> {
                    url
                }
                else -> {
                    "http://$url"
                }
            }
            val urlHost = try {
                java.net.URI(newUrl).host
            } catch (e: Exception) {
                null
            }
            urlHost != null && (urlHost.equals("tiktok.com", ignoreCase = true) ||
                    urlHost.endsWith(".tiktok.com", ignoreCase = true))
        } else {
            false
        }
    } // checkUrl

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebView(url: String, extractHtml:Boolean=true) {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView != null) {
            webView.webViewClient = HtmlExtractingWebViewClient(extractHtml)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.mediaPlaybackRequiresUserGesture=true
            // Registered under the name the client's script calls, window.htmlContent; each call
            // registers it again under the same name.
            webView.addJavascriptInterface(HtmlBridge(), "htmlContent")
            webView.settings.userAgentString =
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36"
            webView.loadUrl(url)
        }
    }

    inner class HtmlBridge {
        @JavascriptInterface
        fun showHTML(html: String) {
            lifecycleScope.launch {
                getVideoID(html)
            }
        }
    }

    suspend fun getVideoID(html: String) {
        try {
                val webView=findViewById<WebView>(R.id.webView)
            webView?.clearCache(true)
            webView?.clearHistory()
            setWebView("file:///android_asset/empty.html",false)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            val doc = Jsoup.parse(html)
            val canonicalLinks: org.jsoup.select.Elements = doc.select("link[rel=\"canonical\"]")
            // When the page has no canonical link, first() gives null and the attr call throws,
            // which the catch below turns into failure.
            val canonicalLink =canonicalLinks.first()
            val url = canonicalLink.attr("href")
            if (url != "") {
                if (url.contains("video/")) {
                    val id = url.split("video/").toTypedArray()
                    // Everything between the first and a second "video/" is taken, including any
                    // query string: ".../video/123?lang=en" gives "123?lang=en".
                    getTiktokApi(id[1])
                    return
                }
            }
            val wentWrong=resources.getString(R.string.went_wrong)
            failure(wentWrong)
        } catch (e: Exception) {
            e.printStackTrace()
            val wentWrong=resources.getString(R.string.went_wrong)
            failure(wentWrong)
        }


    }

    /**
     * The request is a GET to requestApiUrl with the id as the aweme_id parameter, run on
     * Dispatchers.IO; the code after withContext resumes on the caller's main-thread dispatcher.
     * ignoreContentType lets Jsoup accept a JSON reply instead of rejecting a non-HTML type. A
     * failed request returns null, and the !! below then throws into the outer catch, reaching
     * failure.
     */
    private suspend fun getTiktokApi(videoId: String) {
        try {
            val headers = HashMap<String, String>()
            headers["Cookie"] = "1"
            headers["User-Agent"] = "1"
            headers["Accept"] = "application/json"
            headers["Host"] = hostEndPoint
            headers["Connection"] = "keep-alive"
            val doc: Document? = withContext(Dispatchers.IO) {
                try {
                    return@withContext Jsoup.connect(requestApiUrl)
                        .data("aweme_id", videoId)
                        .ignoreContentType(true)
                        .headers(headers)
                        .get()


                } catch (e: Exception) {
                    return@withContext null
                }
            }
            // Jsoup wraps the JSON reply in a body element; its whole text, unescaped, is the JSON.
            val ret = doc!!.body().wholeText()
            // Gson returns null for an empty body, which the next check sends to failure.
            videoModel= Gson().fromJson(ret, VideoModel::class.java)


            if(videoModel == null){
                val wentWrong=resources.getString(R.string.went_wrong)
                failure(wentWrong)
                return
            }
            // The bottom sheet gets this activity and the model; its choice comes back through
            // onClickDownload or onCloseDialog.
            openBottomSheetDialog(videoModel!!)

        } catch (e: Exception) {
            val wentWrong=resources.getString(R.string.went_wrong)
            failure(wentWrong)
        }
    }

    /**
     * After each page finishes, when extractHtml is set, a javascript: URL wraps the html
     * element's innerHTML in <html> tags and passes it to the bridge's showHTML.
     */
    class HtmlExtractingWebViewClient(val extractHtml:Boolean) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (extractHtml && view !=null) {
                view.loadUrl("javascript:window.htmlContent.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
            }
        }

    }

    /**
     * Shows an interstitial, then queues only URLs matching Patterns.WEB_URL; anything else goes
     * to failure. The file goes to Downloads/TiktokVideos/fileName, with a notification kept after
     * it completes, and the request carries browser-style headers including Origin and Referer.
     */
    private fun downloadFile(url: String, fileName: String) {
        AdManager.showInterstitial()
        if (Patterns.WEB_URL.matcher(url).matches()) {
            val request = DownloadManager.Request(Uri.parse(url.trim()))
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setTitle(resources.getString(R.string.app_name))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TiktokVideos/$fileName")
            request.allowScanningByMediaScanner()
            request.addRequestHeader(
                "User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
            )
            request.addRequestHeader(
                "Origin",
                "https://www.tiktok.com"
            )
            request.addRequestHeader(
                "Referer",
                "https://www.tiktok.com/"
            )
            request.addRequestHeader(
                "Sec-Fetch-Dest",
                "empty"
            )
            request.addRequestHeader(
                "Sec-Fetch-Mode",
                "cors"
            )
            request.addRequestHeader(
                "Sec-Fetch-Site",
                "cross-site"
            )
            try {
                val downloadManager = this.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                // Each enqueue overwrites downloadID, so only the latest download's completion
                // drives the preview.
                downloadID = downloadManager.enqueue(request)
                Analytics.logEvent("home_activity", "download_1", "successful")
            } catch (e: Exception) {
                Analytics.logEvent("home_activity", "download_1", "Error_Download_1 : $e")
                e.printStackTrace()
                failure(resources.getString(R.string.went_wrong))
                return
            }
            // By here the download is already queued, so errors from these UI steps are only
            // logged and do not reach failure.
            try {
                Analytics.logEvent("home_activity", "download_2", "successful")
                viewVisibleStatusForDownload(llItemVideoDownloadStart)
                showToast(getString(R.string.downloading_start))
            } catch (e: Exception) {
                Analytics.logEvent("home_activity", "download_2", "Error_Download_2 : $e")
            }

        } else {
            failure(resources.getString(R.string.went_wrong))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun videoPreview(imagePath: String, authorName: String, videoDesc: String, fileSize:Long) {
        runOnUiThread {
            rvItemVideoPreview.show()
            imgItemVideoPreview.loadImage(imagePath)
            tvAuthorName.text = authorName

            if (videoDesc.isNotEmpty()) {
                tvVideoDesc.text = videoDesc
                tvVideoDesc.show()
            }
            tvVideoSize.text=Formatter.formatFileSize(this, fileSize)
        }
    }

    /**
     * Shows the downloaded state, then returns to the idle state after 4000 ms via a main-looper
     * Handler.
     */
    private fun done() {
        runOnUiThread {
            showToast(getString(R.string.download_complete))
        }
        viewVisibleStatusForDownload(llItemVideoDownloaded)
        Handler(Looper.getMainLooper()).postDelayed({
            viewVisibleStatusForDownload(llItemPasteDownload)
        }, 4000)

    }

    @SuppressLint("SetTextI18n")
    private fun failure(errorMessage: String) {
        runOnUiThread {
            showToast(errorMessage)
            tvItemErrorMessage.text = errorMessage
        }
        viewVisibleStatusForDownload(llItemVideoError)
        Handler(Looper.getMainLooper()).postDelayed({
            viewVisibleStatusForDownload(llItemPasteDownload)
            rvItemVideoPreview.hide()
        }, 2000)
    }

    /**
     * Hides all five status layouts, shows the given one, then animates the others to alpha 0 and
     * the given one to alpha 1 over 500 ms. Because hidden layouts are left at alpha 0, the next
     * one shown fades in from transparent.
     */
    private fun viewVisibleStatusForDownload(visibleView: LinearLayoutCompat) {
        runOnUiThread {
            llItemPasteDownload.hide()
            llItemVideoPreparing.hide()
            llItemVideoDownloadStart.hide()
            llItemVideoDownloaded.hide()
            llItemVideoError.hide()
            visibleView.show()
            llItemPasteDownload.animate()
                .translationX(0F)
                .alpha(0.0F)
                .setDuration(500)
            llItemVideoPreparing.animate()
                .translationX(0F)
                .alpha(0.0F)
                .setDuration(500)
            llItemVideoDownloadStart.animate()
                .translationX(0F)
                .alpha(0.0F)
                .setDuration(500)
            llItemVideoDownloaded.animate()
                .translationX(0F)
                .alpha(0.0F)
                .setDuration(500)
            llItemVideoError.animate()
                .translationX(0F)
                .alpha(0.0F)
                .setDuration(500)
            visibleView.animate()
                .translationX(0F)
                .alpha(1F)
                .setDuration(500)
        }
    }

    /**
     * A missing id extra reads as -1, and downloadID starts at 0, so no broadcast matches before
     * the first enqueue. On a match it clears cookies and WebView data, builds the preview from
     * videoModel, calls done, and then drops the model.
     */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                //Fetching the download id received with the broadcast
                val id = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                //Checking if the received broadcast is for our enqueued download by matching download id
                if (downloadID == id) {
                    try {
                        CookieManager.getInstance().removeAllCookies(null)
                        CookieManager.getInstance().flush()

                        findViewById<WebView>(R.id.webView)?.clearCache(true)
                        findViewById<WebView>(R.id.webView)?.clearFormData()
                        findViewById<WebView>(R.id.webView)?.clearHistory()
                        findViewById<WebView>(R.id.webView)?.clearSslPreferences()
                    } catch (e: Exception) {

                    }
                    // Size stays 0 unless both url_list and data_size are present, so a model
                    // without a play address gives a zero size in the preview.
                    var fileSize = 0L
                    if (videoModel?.aweme_detail?.video?.play_addr?.url_list != null) {
                        if (videoModel?.aweme_detail?.video?.play_addr?.data_size != null) {
                            fileSize = videoModel?.aweme_detail?.video?.play_addr?.data_size!!
                        }
                    }
                    // An absent or empty cover list gives an empty image path.
                    val imagePath = videoModel?.aweme_detail?.video?.cover?.url_list?.firstOrNull() ?: ""
                    val description = videoModel?.aweme_detail?.desc
                    // A null or empty description becomes "", which keeps the description view
                    // from being shown.
                    val videoDesc = if (description.isNullOrEmpty()) "" else description
                    val authorName = videoModel?.aweme_detail?.author?.nickname ?: ""
                    videoPreview(imagePath, authorName, videoDesc, fileSize)
                    done()
                    // The next onClickDownload sets a new model before the following download is
                    // queued.
                    videoModel=null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any error here still shows the downloaded state, without a preview.
                done()
            }
        }
    }

    /**
     * AdManager is given this activity before the two banner containers are loaded.
     */
    private fun showBannerAds(){

        AdManager.setActivity(this)
        AdManager.loadBanner300x250(findViewById(R.id.rvItemAdViewContainer_300_250))
        AdManager.loadBanner300x50(findViewById(R.id.rvItemAdViewContainer_300_50))
    }

    /**
     * The model is stored before queueing because the completion receiver reads it later.
     */
    override fun onClickDownload(url: String, fileName: String, responseModel: VideoModel) {
        videoModel= responseModel
        downloadFile(url, fileName)
    }

    override fun onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(onDownloadComplete)
        super.onDestroy()
    }

    /**
     * Back closes an open drawer first; otherwise it asks for confirmation before leaving.
     */
    override fun onBackPressed() {
        if (drawerItemLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerItemLayout.closeDrawer(Gravity.LEFT)
        } else {
            openExitDialog()
        }
    } // onBackPressed

    /**
     * The dialog is shown before its views are looked up. Yes calls super.onBackPressed, skipping
     * this class's override, so the activity leaves without the dialog opening again.
     */
    private fun openExitDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.item_dialog_exit)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.show()
        val yes = dialog.findViewById<AppCompatButton>(R.id.btn_yes)
        val no = dialog.findViewById<AppCompatButton>(R.id.btn_no)
        val rvItemDialogAdViewContainer_300_250=dialog.findViewById<RelativeLayout>(R.id.rvItemDialogAdViewContainer_300_250)
        AdManager.loadBanner300x250(rvItemDialogAdViewContainer_300_250)
        yes.setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }
        no.setOnClickListener { dialog.dismiss() }
    }

    private fun openBottomSheetDialog(videoModel: VideoModel) {
        ChooseBottomDialogFragment.newInstance(this,videoModel)
            .show(supportFragmentManager, "multi")
    }

    /**
     * Closing the sheet without a download returns to idle; after a download the state is left as
     * downloadFile set it.
     */
    override fun onCloseDialog(isDownload:Boolean) {
        if(!isDownload){
            viewVisibleStatusForDownload(llItemPasteDownload)
        }
    }
}
