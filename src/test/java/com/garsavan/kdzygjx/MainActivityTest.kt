package com.garsavan.kdzygjx

import android.content.Intent
import android.webkit.WebView
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun webOf(activity: MainActivity): ShadowWebView =
        shadowOf(activity.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview).view as WebView)

    private fun bridgeOf(activity: MainActivity) =
        webOf(activity).getJavascriptInterface("toolApp") as MainActivity.AndroidtoJs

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

    @Test
    fun replaceToLoginClosesEveryOpenPage() {
        val first = start()
        bridgeOf(first).navigateTo("/record")
        val second = start(shadowOf(first).nextStartedActivity)

        bridgeOf(second).replace("/record")
        assertEquals("/record", shadowOf(second).nextStartedActivity.getStringExtra("url"))
        assertTrue(second.isFinishing)
        assertFalse(first.isFinishing)

        val third = start(Intent().putExtra("url", "/record"))
        bridgeOf(third).replace("/login")
        val login = shadowOf(third).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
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
}
