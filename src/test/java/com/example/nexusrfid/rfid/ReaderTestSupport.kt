package com.example.nexusrfid.rfid

import android.os.Looper
import java.io.File
import org.robolectric.Shadows.shadowOf

/** Writes the lines to a temporary file and names it in the property a stand-in reads at run time. */
fun runTimeFile(property: String, vararg lines: String): File =
    File.createTempFile("nexusrfid", ".txt").apply {
        // Deleted when the JVM exits. The property stays set until the caller clears it.
        deleteOnExit()
        writeText(lines.joinToString("\n"))
        System.setProperty(property, path)
    }

/** Waits until [done] holds, [millis] at most, running the main looper so results posted to it are delivered. */
fun waitFor(millis: Long = 20000, done: () -> Boolean) {
    // No failure on timeout; callers assert after it returns.
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
