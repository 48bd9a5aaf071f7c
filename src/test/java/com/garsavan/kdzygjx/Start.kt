package com.garsavan.kdzygjx

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebView
import androidx.core.content.pm.ShortcutManagerCompat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches MainActivity under Robolectric as the launcher does, with the "url" extra of
 * a shortcut when -Durl= is given, prints what the page loaded and the launcher shortcuts, and saves
 * a picture of the window as target/start.png. Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun launch() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        System.getProperty("url")?.let { intent.putExtra("url", it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview).view as WebView
        println("loaded: " + shadowOf(webView).lastLoadedUrl)
        for (shortcut in ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)) {
            println("shortcut: " + shortcut.id + " \"" + shortcut.shortLabel + "\" -> " + shortcut.intent.getStringExtra("url"))
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/start.png")
    }
}
