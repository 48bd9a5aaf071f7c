/*
 * Robolectric tests that drive MainActivity and inspect the system WebView beneath its wrapper
 * widget through ShadowWebView, reading loaded URLs, evaluated JavaScript and the object
 * registered as "toolApp". Each test starts its activities with start(), sometimes after seeding
 * the "web_url" value in the "config" preferences, because the page address is read when the
 * activity is created. Bridge methods are called directly on MainActivity.AndroidtoJs. Results
 * that are posted to the main looper show up only after idle(). Glide is torn down after each
 * test.
 */
package com.garsavan.kdzygjx

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutManagerCompat
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * The id holds a wrapper widget, and its view property is the platform WebView that
     * Robolectric can shadow.
     */
    private fun systemWebView(activity: MainActivity) =
        activity.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview).view as WebView

    private fun webOf(activity: MainActivity): ShadowWebView = shadowOf(systemWebView(activity))

    /**
     * The object exists only on pages under the app address, as urlExtraChoosesThePage shows. On
     * other pages this cast fails.
     */
    private fun bridgeOf(activity: MainActivity) =
        webOf(activity).getJavascriptInterface("toolApp") as MainActivity.AndroidtoJs

    /**
     * commit() writes synchronously, so the next start() reads the new value.
     */
    private fun saveAddress(url: String) =
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("web_url", url).commit()

    /**
     * Runs work queued on the main looper, such as dialog button listeners and the JavaScript
     * callbacks sent back by the shortcut bridge.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun shortcutIds() =
        ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC).map { it.id }.toSet()

    /**
     * Glide keeps a process-wide instance, and tearing it down stops one test's image loading
     * state from leaking into the next.
     */
    @After
    fun tearDownGlide() {
        Glide.tearDown()
    }

    @Test
    fun startLoadsSavedAddressAndRegistersBridge() {
        val web = webOf(start())
        assertEquals("https://app.example/app/", web.lastLoadedUrl)
        assertNotNull(web.getJavascriptInterface("toolApp"))
    }

    /**
     * The first launch publishes four dynamic shortcuts with labels from string resources. After
     * one is removed, a later launch pushes nothing again, so only three remain.
     */
    @Test
    fun firstStartPushesFourShortcutsOnce() {
        start()
        val shortcuts = ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)
        assertEquals(
            mapOf("resistance" to R.string.attr, "attack" to R.string.calculator,
                "record" to R.string.record, "activity" to R.string.activity).mapValues { app.getString(it.value) },
            shortcuts.associate { it.id to it.shortLabel.toString() })
        val record = shortcuts.first { it.id == "record" }.intent
        assertEquals("https://app.example/app/record", webOf(start(record)).lastLoadedUrl)

        ShortcutManagerCompat.removeDynamicShortcuts(app, listOf("attack"))
        start()
        assertEquals(setOf("resistance", "record", "activity"), shortcutIds())
    }

    @Test
    fun urlExtraChoosesThePage() {
        saveAddress("http://127.0.0.1:8000/app/")
        assertEquals("http://127.0.0.1:8000/app/record", webOf(start(Intent().putExtra("url", "/record"))).lastLoadedUrl)

        // A full URL outside the saved /app/ path is loaded as given, with the address button
        // hidden, the tool and tool1 views shown and no bridge.
        val page = start(Intent().putExtra("url", "http://127.0.0.1:8000/help"))
        assertEquals("http://127.0.0.1:8000/help", webOf(page).lastLoadedUrl)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivBtn).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tool).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tool1).visibility)
        assertNull(webOf(page).getJavascriptInterface("toolApp"))
        // A full URL under the saved app path still gets the bridge, so the bridge follows the
        // address, not whether the extra was absolute.
        assertNotNull(webOf(start(Intent().putExtra("url", "http://127.0.0.1:8000/app/help"))).getJavascriptInterface("toolApp"))
        // On the outside-page layout, the back view finishes the activity.
        page.findViewById<View>(R.id.back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun addressChooserSavesOnOkOnly() {
        saveAddress("http://127.0.0.1:8000/app/")
        val page = start()
        val prefs = app.getSharedPreferences("config", Context.MODE_PRIVATE)

        page.findViewById<View>(R.id.ivBtn).performClick()
        var dialog = latestDialog()
        dialog.listView.performItemClick(null, 0, 0)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Dialog button listeners are posted, so their effects appear only once the looper runs.
        idle()
        assertEquals("http://127.0.0.1:8000/app/", prefs.getString("web_url", null))
        assertEquals("http://127.0.0.1:8000/app/", webOf(page).lastLoadedUrl)

        page.findViewById<View>(R.id.ivBtn).performClick()
        dialog = latestDialog()
        dialog.listView.performItemClick(null, 0, 0)
        // Confirming the same pick stores the address and reloads the page with it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://app.example/app/", prefs.getString("web_url", null))
        assertEquals("https://app.example/app/", webOf(page).lastLoadedUrl)
    }

    /**
     * Back uses WebView history first. With history it calls goBack once and keeps the activity,
     * and with none it finishes.
     */
    @Test
    fun systemBackGoesBackInHistoryElseCloses() {
        val page = start()
        val web = webOf(page)
        web.setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(page.isFinishing)

        web.setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun fileInputGetsTheChosenImageOrNull() {
        val page = start()
        val chrome = webOf(page).webChromeClient
        // Starts as an empty array, not null, so the final assertNull proves the callback was
        // really given null.
        var received: Array<Uri>? = arrayOf()
        val callback = ValueCallback<Array<Uri>> { received = it }

        assertTrue(chrome.onShowFileChooser(systemWebView(page), callback, null))
        val chooser = shadowOf(page).nextStartedActivityForResult
        val content = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, content.action)
        assertEquals("image/*", content.type)
        val image = Uri.parse("content://media/external/images/media/7")
        // An OK result with data hands exactly that one URI to the page's callback.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), received)

        // A cancelled second request with no data reports null.
        chrome.onShowFileChooser(systemWebView(page), callback, null)
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(received)
    }

    /**
     * storage(action, key, value): set returns null, get returns the stored string and gives null
     * after remove, and clear returns null.
     */
    @Test
    fun bridgeStorageKeepsStrings() {
        val bridge = bridgeOf(start())
        assertNull(bridge.storage("set", "token", "abc"))
        assertEquals("abc", bridge.storage("get", "token", null))
        bridge.storage("remove", "token", null)
        assertNull(bridge.storage("get", "token", null))
        bridge.storage("set", "token", "abc")
        assertNull(bridge.storage("clear", "token", null))
    }

    /**
     * navigateTo starts a new MainActivity with the path as its url extra and keeps the caller
     * open, while back() finishes the caller.
     */
    @Test
    fun bridgeNavigateToOpensAPageAndBackClosesIt() {
        val page = start()
        bridgeOf(page).navigateTo("/record")
        val next = shadowOf(page).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("/record", next.getStringExtra("url"))
        assertFalse(page.isFinishing)
        bridgeOf(page).back()
        assertTrue(page.isFinishing)
    }

    @Test
    fun replaceToLoginClosesEveryOpenPage() {
        val first = start()
        bridgeOf(first).navigateTo("/record")
        // Starting from the intent that navigateTo fired builds a real two-page chain.
        val second = start(shadowOf(first).nextStartedActivity)

        // An ordinary replace opens the new page and finishes only the calling page.
        bridgeOf(second).replace("/record")
        assertEquals("/record", shadowOf(second).nextStartedActivity.getStringExtra("url"))
        assertTrue(second.isFinishing)
        assertFalse(first.isFinishing)

        val third = start(Intent().putExtra("url", "/record"))
        // Replacing to /login starts LoginActivity and finishes every open page, including first,
        // which did not make the call.
        bridgeOf(third).replace("/login")
        val login = shadowOf(third).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Comparing the whole flags value means FLAG_ACTIVITY_CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.flags)
        assertTrue(first.isFinishing)
        assertTrue(third.isFinishing)
    }

    @Test
    fun loginScreenHandsTheLoginPageToMainActivity() {
        val page = start()
        bridgeOf(page).replace("/login?from=record")
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("https://app.example/app/login?from=record", webOf(start(next)).lastLoadedUrl)
        assertTrue(login.isFinishing)
    }

    @Test
    fun saveImgDownloadsIntoPicturesWithPermission() {
        // Seven bytes served as the image. The saved file must match them byte for byte, even
        // though its name ends in .jpg.
        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.png") { exchange ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            // With the permission already granted, saveImg skips the request path covered by the
            // next test.
            shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val page = start()
            // saveImg first shows a confirm dialog, and only its positive button starts the
            // download.
            val save = {
                bridgeOf(page).saveImg("http://127.0.0.1:${server.address.port}/a.png")
                latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                idle() // the button's listener is posted; it starts the download
                // The download is an AsyncTask on the serial executor: this runs once it has finished.
                val done = CountDownLatch(1)
                AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
                assertTrue(done.await(20, TimeUnit.SECONDS))
                idle()
            }
            save()
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fuke")
            // A completed save shows this toast and leaves exactly one file, named by digits plus
            // .jpg, in a fuke folder under public Pictures.
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
            val saved = dir.listFiles()!!.single()
            assertTrue(saved.name.matches(Regex("\\d+\\.jpg")))
            assertArrayEquals(bytes, saved.readBytes())
            // The new file is announced to the media scanner by a broadcast that carries its file
            // URI.
            val scan = shadowOf(page.application).broadcastIntents.last()
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
            assertEquals(Uri.fromFile(saved), scan.data)

            // A plain file where the folder belongs makes the second save fail, and a failed save
            // must show no toast at all.
            dir.deleteRecursively()
            dir.writeText("")
            val shown = ShadowToast.shownToastCount()
            save()
            assertEquals(shown, ShadowToast.shownToastCount())
        } finally {
            // Delay 0 closes the server at once, even when an assertion above threw.
            server.stop(0)
        }
    }

    /**
     * Without the grant, confirming asks for WRITE_EXTERNAL_STORAGE with request code 1. A denial
     * then shows the refusal toast.
     */
    @Test
    fun saveImgWithoutPermissionAsksAndToastsTheRefusal() {
        val page = start()
        bridgeOf(page).saveImg("http://127.0.0.1:8000/a.png")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(page).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in request.requestedPermissions)
        // Answers every requested permission as denied, one result per entry, as the framework
        // reports them.
        page.onRequestPermissionsResult(1, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("您可能已拒绝了应用的读写权限，请在设置里面进行权限配置，谢谢！", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Each shortcut bridge call answers by evaluating javascript:nameCb("value") in the page, so
     * each check waits for idle(). addShortcut takes a JSON object with id, url and label.
     */
    @Test
    fun bridgeShortcutsCallBackIntoThePage() {
        val page = start()
        val bridge = bridgeOf(page)
        val web = webOf(page)

        bridge.addShortcut("""{"id":"skill","url":"/skill","label":"Skill"}""")
        idle()
        assertEquals("javascript:addShortcutCb(\"true\")", web.lastEvaluatedJavascript)
        assertTrue("skill" in shortcutIds())

        bridge.getShortcut()
        idle()
        // Captures the text between the quotes, a comma-joined list of ids whose set must equal
        // the current dynamic shortcuts.
        val ids = Regex("javascript:getShortcutCb\\(\"(.*)\"\\)").matchEntire(web.lastEvaluatedJavascript)!!.groupValues[1]
        assertEquals(shortcutIds(), ids.split(",").toSet())

        bridge.removeShortcut("skill")
        idle()
        assertEquals("javascript:removeShortcutCb(\"true\")", web.lastEvaluatedJavascript)
        assertFalse("skill" in shortcutIds())

        // Reports the platform's per-activity shortcut limit as a string.
        bridge.getMaxShortcut()
        idle()
        assertEquals("javascript:getMaxShortcutCb(\"${ShortcutManagerCompat.getMaxShortcutCountPerActivity(app)}\")",
            web.lastEvaluatedJavascript)
    }
}
