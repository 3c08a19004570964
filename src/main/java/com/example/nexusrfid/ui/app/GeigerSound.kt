package com.example.nexusrfid.ui.app

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

/**
 * The audible feedback: a Geiger-style tick whose rate follows the proximity percent, and a
 * single beep. Everything runs on the main looper.
 */
internal class GeigerSound {
    private val handler = Handler(Looper.getMainLooper())
    private var toneGenerator: ToneGenerator? = null
    private var proximityPercent = 0
    var isRunning = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            if (!isRunning) return
            tone()?.startTone(ToneGenerator.TONE_PROP_BEEP, TickMillis)
            // Re-posts itself and re-reads the percent each time, so update changes the rate from
            // the next tick.
            handler.postDelayed(this, intervalFor(proximityPercent))
        }
    }

    /**
     * Starts ticking or changes the rate; 0 or less stops it.
     */
    fun update(percent: Int) {
        proximityPercent = percent.coerceIn(0, 100)
        if (proximityPercent <= 0) {
            stop()
            return
        }
        // Posting only when stopped keeps a single tick loop; a second post would double the rate.
        if (!isRunning) {
            isRunning = true
            handler.post(tick)
        }
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(tick)
        toneGenerator?.stopTone()
    }

    fun beep() {
        tone()?.startTone(ToneGenerator.TONE_PROP_ACK, BeepMillis)
    }

    fun release() {
        stop()
        toneGenerator?.release()
        toneGenerator = null
    }

    /** A device without an audio output gives no generator; the feedback is then silent. */
    private fun tone(): ToneGenerator? {
        if (toneGenerator == null) {
            // Volume is on ToneGenerator's 0 to 100 scale.
            toneGenerator = runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, Volume) }.getOrNull()
        }
        return toneGenerator
    }

    companion object {
        private const val TickMillis = 30
        private const val BeepMillis = 120
        private const val Volume = 80

        /**
         * From about 1 s between ticks at 1% down to 60 ms at 100%.
         */
        fun intervalFor(percent: Int): Long {
            val clamped = percent.coerceIn(1, 100)
            // Integer math: 50% gives 1000 - 49*940/99 = 1000 - 465 = 535 ms.
            return (1_000L - (clamped - 1) * 940L / 99L)
        }
    }
}
