package com.example.nexusrfid

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.bluebird.sled.SledManager
import com.example.nexusrfid.backend.BackendStandIn
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowContextImpl

/**
 * The app's start here (README): the backend stand-in on 127.0.0.1 (a free port) with the app's
 * server setting pointed at it, then MainActivity under Robolectric, its screen saved to
 * target/app-start.png. The handheld's platform services the readers need are the stand-ins of
 * stubs/ (the sled service of a user build); tags and barcodes come from -Dnexusrfid.tags and
 * -Dnexusrfid.barcodes (README). Left out of the default test run; run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Started first, so its URL exists before the setting below is written.
        val backend = BackendStandIn.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        ShadowBuild.setFingerprint("handheld/sled/sled:15/AP3A/1:user/release-keys")
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("sled", SledManager())
        // commit() writes at once, so the setting is in place before MainActivity starts.
        app.getSharedPreferences("nexus_settings", Context.MODE_PRIVATE)
            .edit().putString("backend_base_url", backend.baseUrl).commit()
        println("Backend stand-in at ${backend.baseUrl}")
        // The finally frees the port even if the launch or the screenshot throws.
        try {
            launch()
        } finally {
            backend.stop()
        }
    }

    private fun launch() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            // After the looper idles the decor view is laid out; Bitmap.createBitmap throws on a
            // zero width or height.
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val out = File("target/app-start.png")
                // target/ is relative to the working directory and is made if missing.
                out.parentFile?.mkdirs()
                // PNG is lossless, so the 100 has no effect.
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("App screen saved to ${out.absolutePath}")
            }
        }
    }
}
