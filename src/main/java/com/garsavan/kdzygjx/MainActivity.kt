/*
 * Runs one WebView screen. onCreate reads the base address from the "config" preferences, and
 * getWebURL picks the page to load from the launching intent's "url" extra. AndroidtoJs is exposed
 * as "toolApp" to pages under that base, so they can store strings, open or replace screens, save
 * images and manage launcher shortcuts, with answers sent back through callJS. File uploads go
 * from MyWebChromeClient through openImageChooserActivity to onActivityResult. Image saving goes
 * from saveImg through a permission check or request to download, and imgPath carries the path
 * across the permission prompt.
 */
package com.garsavan.kdzygjx

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.garsavan.kdzygjx.databinding.ActivityMainBinding
import com.garsavan.kdzygjx.utils.ActivityCollector
import com.garsavan.kdzygjx.utils.Constant
import com.garsavan.kdzygjx.utils.FileUtil
import com.garsavan.kdzygjx.vo.Shortcut
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Base address rather than the loaded page; getWebURL appends relative paths to it, so it is
     * expected to end with "/".
     */
    private var url: String = ""
    private lateinit var sp: SharedPreferences
    private var addressDialog: AlertDialog? = null
    /**
     * Callback handed over by onShowFileChooser and held until onActivityResult delivers a result
     * and clears it.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Request code that lets onActivityResult tell the image chooser result apart from any other
     * result.
     */
    private val FILE_CHOOSER_RESULT_CODE = 51
    /**
     * Set by saveImg before any permission prompt so onRequestPermissionsResult can resume the
     * download; reading it earlier throws, because it is lateinit.
     */
    lateinit var imgPath: String
    /**
     * Created during field initialisation, so its Looper is that of the thread constructing the
     * activity.
     */
    var mHandler: Handler = ActivityHandler(this)
    /**
     * Set in onDestroy; navigateTo and replace check it so a destroyed activity's bridge starts no
     * new screen.
     */
    private var isFinish: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // One preferences file holds the chosen address, the shortcut-initialised flag and
        // everything pages store through the storage bridge.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE)

        setStatusBarColor(window, ContextCompat.getColor(this, R.color.white))
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Returns the address saved by showSingleAlertDialog, or the default when none has been
        // chosen yet.
        url = sp.getString("web_url", "https://app.example/app/").toString()

        //X5内核参数设置
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true //开启极速加载
        map["use_dexloader_service"] =
            true //使用独立的dexloader service
        // Applied before the WebView is configured and loaded below.
        QbSdk.initTbsSettings(map)

        val webView = binding.webview

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setAppCacheMaxSize(8 * 1024 * 1024); //8M
        settings.setAppCachePath(applicationContext.cacheDir.absolutePath);
        settings.allowFileAccess = true; // 允许访问文件
        settings.setAppCacheEnabled(true); //应用可以有缓存
        webView.webChromeClient = MyWebChromeClient()
        // Must run after setContentView, because an absolute "url" extra makes getWebURL change
        // the visibility of views in the binding.
        val webURL = getWebURL()
        webView.loadUrl(webURL)
        //只有本应用地址下的页面可以使用toolApp
        if (webURL.startsWith(url)) webView.addJavascriptInterface(AndroidtoJs(), "toolApp")

        binding.ivBtn.setOnClickListener {
            showSingleAlertDialog()
        }
        binding.back.setOnClickListener {
            finish()
        }

        // Registration lets replace("/login...") close every registered activity through
        // finishAll.
        ActivityCollector.addActivity(this)

        //初始化shortcut
        if (!sp.getBoolean("isInitShortcut", false)) {
            var shortcut = Shortcut()
            shortcut.id = "resistance"
            shortcut.url = "/resistance"
            shortcut.label = getString(R.string.attr)
            funAddShortcut(shortcut)

            shortcut = Shortcut()
            shortcut.id = "attack"
            shortcut.url = "/attack"
            shortcut.label = getString(R.string.calculator)
            funAddShortcut(shortcut)

            shortcut = Shortcut()
            shortcut.id = "record"
            shortcut.url = "/record"
            shortcut.label = getString(R.string.record)
            funAddShortcut(shortcut)

            shortcut = Shortcut()
            shortcut.id = "activity"
            shortcut.url = "/activity"
            shortcut.label = getString(R.string.activity)
            funAddShortcut(shortcut)

            sp.edit().putBoolean("isInitShortcut", true).apply()
        }
    }

    /**
     * Builds a dynamic shortcut that relaunches MainActivity with s.url as the "url" extra, which
     * getWebURL then resolves. Pushing an id that already exists updates that shortcut, and the
     * method returns true in every case.
     */
    fun funAddShortcut(s: Shortcut): Boolean {
        val icons = arrayOf(
            R.drawable.icon_20230617175920120,
            R.drawable.icon_20230619192456209,
            R.drawable.icon_20230619192500179,
            R.drawable.icon_20230620191333254,
            R.drawable.icon_20230620191342755,
            R.drawable.icon_20230626182122755,
            R.drawable.icon_20230627183321152,
            R.drawable.icon_20230629094100071,
            R.drawable.icon_20230701033421533
        )

        val intent = Intent(this, MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.putExtra("url", s.url)
        val shortcut = ShortcutInfoCompat.Builder(this, s.id)
            .setShortLabel(s.label)
            .setIcon(IconCompat.createWithResource(this,
                icons[icons.indices.random()]))
            .setIntent(intent)
            .build()

        ShortcutManagerCompat.pushDynamicShortcut(this, shortcut)

        return true
    }

    /**
     * Only dynamic shortcuts are matched, so ids that exist only as pinned shortcuts are not
     * listed.
     */
    fun funGetShortcut(): List<String> {
        var list = ShortcutManagerCompat.getShortcuts(this, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC).map({
            it.id
        })
        return list
    }

    fun funRemoveShortcut(id: String): Boolean {
        ShortcutManagerCompat.removeDynamicShortcuts(this, listOf(id))
        return true
    }

    fun funGetMaxShortcut(): Int {
        return ShortcutManagerCompat.getMaxShortcutCountPerActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
        isFinish = true
    }


    /**
     * The weak reference means queued messages do not keep a closed activity alive; once the
     * activity is collected, messages are dropped.
     */
    class ActivityHandler(activity: MainActivity) : Handler() {
        var mActivityReference: WeakReference<MainActivity>

        init {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            activity?.handleMessage(msg)
        }
    }

    /**
     * A leading "/" is dropped and the rest appended, so "/record" becomes base + "record". A
     * value starting with "http" is used unchanged and switches the bars, hiding ivBtn and showing
     * tool and tool1. A missing, empty or other value falls back to the base.
     */
    private fun getWebURL(): String {
        var url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            if (url.startsWith("/")) {
                return "${this.url}${url.drop(1)}"
            } else if (url.startsWith("http")) {
                binding.ivBtn.visibility = View.GONE
                binding.tool.visibility = View.VISIBLE
                binding.tool1.visibility = View.VISIBLE
                return url
            }
        }
        return this.url
    }

    private fun showSingleAlertDialog() {
        // The two arrays are paired by index with the labels in items.
        var urls = arrayOf("https://app.example/app/", "http://203.0.113.17/apk/")
        var items = arrayOf("默认地址", "备用地址")
        // Comes out as -1 when the saved base matches neither entry, which leaves no item
        // preselected.
        var chooseItem = urls.indexOf(url)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("选择地址")
        builder.setSingleChoiceItems(
            items,
            chooseItem, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // The choice stays local and is only applied when the positive button is
                    // pressed.
                    chooseItem = which;
                }
            })
        builder.setPositiveButton("确定",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Persists the new base and reloads; getWebURL still reads this activity's
                    // launching intent, so a screen opened with an absolute extra reloads that
                    // same page.
                    url = urls[chooseItem]
                    sp.edit().putString("web_url", url).apply()
                    binding.webview.loadUrl(getWebURL())
                    addressDialog?.dismiss()
                }
            }
        )
        builder.setNegativeButton("取消",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    addressDialog?.dismiss()
                }
            })
        addressDialog = builder.create()
        addressDialog?.show()
    }


    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Returning true means the app now owns the callback and must answer it once; a newer
         * request replaces any earlier stored callback.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            uploadMessageAboveL = filePathCallback
            openImageChooserActivity()
            return true
        }
    }

    /**
     * Offers openable image content only; no multiple-selection flag is set.
     */
    private fun openImageChooserActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(
            Intent.createChooser(i, "Image Chooser"),
            FILE_CHOOSER_RESULT_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is waiting for a file, so the result is ignored.
            if (uploadMessage == null && uploadMessageAboveL == null) return
            var result =
                if (intent == null || resultCode != RESULT_OK) null else intent.data
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(result)
                uploadMessage = null
            }
        }
    }

    /**
     * Delivers null when the chooser was cancelled or returned no intent, which tells the WebView
     * nothing was chosen. When both clipData and dataString are present, the single data URI
     * overwrites the clip list; for example, one clip item plus data yields just the data URI. The
     * callback is cleared afterwards so the next chooser can register a new one.
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        var results: Array<Uri>? = null
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    val dataString = intent.dataString
                    val clipData = intent.clipData
                    if (clipData != null) {
                        results = Array(clipData.itemCount) { i ->
                            clipData.getItemAt(i).uri
                        }
                    }
                    if (dataString != null) results = arrayOf(Uri.parse(dataString))
                }
            }
            uploadMessageAboveL?.onReceiveValue(results)
            uploadMessageAboveL = null
        }
    }

    /**
     * Steps back through the web history first and closes the screen only when there is nothing
     * left to go back to.
     */
    override fun onBackPressed() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            finish()
        }
    }

    /**
     * Gives a coloured status bar with dark icons. Assigning systemUiVisibility replaces any flags
     * set earlier instead of adding to them.
     */
    fun setStatusBarColor(window: Window, color: Int) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        //状态栏使用深色前景
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        //清除内容视图的前景
        val contentParent = findViewById<View>(android.R.id.content)
        contentParent.foreground = null
    }

    /**
     * Glide fetches the image at original size, blocking on get() inside the background task. The
     * image is copied to Pictures/fuke as <current millis>.jpg, whatever its real format. A
     * media-scan broadcast then makes it visible in galleries.
     */
    private fun download(url: String) {
        object : AsyncTask<Void, Int, File>() {
            override fun doInBackground(vararg voids: Void): File? {
                var requestFuture: FutureTarget<File>? = null
                var file: File? = null
                try {
                    requestFuture = Glide.with(this@MainActivity)
                        .load(url)
                        .downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE)
                    file = requestFuture.get()
                    var pictures = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ).absoluteFile

                    var imgDir = File(pictures, "fuke")
                    if (!imgDir.exists()) {
                        imgDir.mkdirs()
                    }

                    var i = System.currentTimeMillis()
                    var f = File(imgDir, i.toString() + ".jpg")

                    FileUtil.CopyFile(file, f)

                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(f)
                    intent.data = uri
                    sendBroadcast(intent)
                } catch (e: Exception) {
                    // Any failure makes the task return null, so onPostExecute shows no toast and
                    // only the stack trace is printed.
                    e.printStackTrace()
                    file = null
                }
                return file
            }

            /**
             * Runs on the main thread, which lets it show the toast.
             */
            override fun onPostExecute(result: File?) {
                if (result != null) {
                    showToast("保存成功")
                }
            }
        }.execute()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun handleMessage(msg: Message) {}

    /**
     * Gives true only if every listed permission is granted; with no arguments it gives true.
     */
    fun hasPermission(vararg permissions: String): Boolean {
        var result:Boolean = true
        for (p in permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED){
                result = false
                break
            }
        }
        return result
    }

    fun requestPermission(requestCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }


    /**
     * Methods called by page script through the "toolApp" name; they run on a WebView background
     * thread rather than the main thread.
     */
    inner class AndroidtoJs() {
        @JavascriptInterface
        fun storage(func: String, key: String, data: String?): String? {
            // Only "get" returns a value; "set", "remove" and unknown func names return null.
            // Storing a null data value with putString removes the key.
            var res: String? = null
            when (func) {
                "set" -> sp.edit().putString(key, data).apply()
                "get" -> res = sp.getString(key, null)
                "remove" -> {
                    sp.edit().remove(key).apply()
                }
                else -> {

                }
            }
            return res
        }

        @JavascriptInterface
        fun navigateTo(url: String) {
            if (isFinish) return;
            val intent = Intent(this@MainActivity, MainActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }

        @JavascriptInterface
        fun back() {
            finish()
        }


        @JavascriptInterface
        fun replace(url: String) {
            if (isFinish) return;
            var intent = Intent(this@MainActivity, MainActivity::class.java)
            intent.putExtra("url", url)

            if (url.startsWith("/login")) {
                intent.setClass(this@MainActivity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            if (url.startsWith("/login")) {
                startActivity(intent)
                ActivityCollector.finishAll()
            } else {
                startActivity(intent)
                finish()
            }

        }

        @JavascriptInterface
        fun saveImg(path: String) {
            // Stored before the dialog so the permission callback can reuse the path after the
            // user grants access.
            imgPath = path
            AlertDialog.Builder(this@MainActivity).setTitle("提示").setMessage("是否保存图片？")
                .setPositiveButton(
                    "保存",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        if (hasPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            )
                        ) {
                            doSDCardPermission(path)
                        } else {
                            requestPermission(
                                Constant.WRITE_READ_EXTERNAL_CODE,
                                *Constant.WRITE_READ_EXTERNAL_PERMISSION
                            )
                        }
                        dialogInterface?.dismiss()
                    }).setNegativeButton("取消",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface?.dismiss()
                    }).show()
        }

        @JavascriptInterface
        fun addShortcut(json: String) {
            // Expects string fields "id", "url" and "label"; getString throws when one is missing,
            // and then no callback is sent.
            val jo = JSONObject(json)
            val s = Shortcut()
            s.id = jo.getString("id")
            s.url = jo.getString("url")
            s.label = jo.getString("label")
            val result = funAddShortcut(s)
            callJS("addShortcutCb", result)
        }

        @JavascriptInterface
        fun getShortcut() {
            var result = funGetShortcut()
            // Ids arrive as one comma-joined string, for example "record,attack"; an empty list
            // gives "".
            callJS("getShortcutCb", result.joinToString(","))
        }

        @JavascriptInterface
        fun removeShortcut(id: String) {
            var result = funRemoveShortcut(id)

            callJS("removeShortcutCb", result)
        }

        @JavascriptInterface
        fun getMaxShortcut() {
            var result = funGetMaxShortcut()
            callJS("getMaxShortcutCb", result)
        }
    }

    private fun doSDCardPermission(path: String) {
        download(path)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked before the saved imgPath is downloaded.
        if (requestCode == Constant.WRITE_READ_EXTERNAL_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doSDCardPermission(imgPath)
            } else {
                showToast("您可能已拒绝了应用的读写权限，请在设置里面进行权限配置，谢谢！")
            }
        }
    }

    /**
     * Every value is wrapped in double quotes, so callJS("addShortcutCb", true) runs
     * addShortcutCb("true") and the page always receives a string. The call is posted to the
     * WebView because bridge methods run off its thread, and the script's return value is
     * discarded.
     */
    fun callJS(func: String, json: Any) {
        val call = "javascript:$func(\"$json\")"
        binding.webview.post {
            binding.webview.evaluateJavascript(call) { }
        }
    }
}
