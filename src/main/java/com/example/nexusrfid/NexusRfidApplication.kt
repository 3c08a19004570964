/*
 * Installs a process-wide crash hook at application start. The hook records the crash in shared
 * preferences, then hands the exception to the handler that was installed before it.
 */
package com.example.nexusrfid

import android.app.Application
import android.content.Context
import android.util.Log

class NexusRfidApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        setupCrashHandler()
    }

    private fun setupCrashHandler() {
        // The existing handler is captured before being replaced, so its behavior, such as
        // terminating the process, still runs after the crash is recorded.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e("NexusCrashHandler", "CRASH DETECTADO na thread ${thread.name}: ${throwable.message}")
            throwable.printStackTrace()
            
            // Salva o estado de crash
            val prefs = getSharedPreferences("nexus_health", Context.MODE_PRIVATE)
            // commit() writes synchronously, so the flag reaches disk before the process
            // dies.
            prefs.edit()
                .putBoolean("last_run_crashed", true)
                .putString("last_crash_reason", throwable.localizedMessage)
                .commit()
                
            // If no earlier handler existed, the crash is only logged and recorded here.
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
