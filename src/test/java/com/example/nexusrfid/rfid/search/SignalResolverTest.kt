/*
 * Checks SignalResolver.resolve. It turns one read into a strategy kind, a percent, a confidence
 * and a distance hint. The model chooses the scale. A per-key history smooths later reads. reset
 * drops one key's history, and cleanup drops histories older than a given age. After either, the
 * next read is handled as a first read.
 */
package com.example.nexusrfid.rfid.search

import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidTagRead
import org.junit.Assert.assertEquals
import org.junit.Test

class SignalResolverTest {
    /**
     * Every read carries the EPC E200. The tests vary only resolve's first argument and the read's
     * values.
     */
    private fun read(rssi: Int?, raw: String?, at: Long = 1_000L) =
        RfidTagRead(epc = "E200", rssi = rssi, rawRssiString = raw, seenAtMillis = at)

    @Test
    fun dbmReadingMapsToPercentWithItsStrategyAndDistance() {
        val signal = SignalResolver().resolve("E200", read(-57, "-57 dBm"), CollectorModel.SIMULADOR)
        assertEquals(SignalStrategyKind.NegativeRssi, signal.strategy)
        assertEquals(51, signal.percent)
        // 82 base + one sample (3) + a negative reading (6)
        assertEquals(91, signal.confidencePercent)
        assertEquals("Estimado ~5m", signal.distanceHint)
    }

    @Test
    fun rssiTextIsParsedWhenNoNumberIsGivenAndNothingMeansNoSignal() {
        val resolver = SignalResolver()
        // With rssi null, the text rssi:-57.2 is parsed. It gives the same 51 percent as -57, so
        // the fraction does not change the result here.
        assertEquals(51, resolver.resolve("A", read(null, "rssi:-57.2"), CollectorModel.SIMULADOR).percent)

        val none = resolver.resolve("B", read(null, null), CollectorModel.SIMULADOR)
        assertEquals(SignalStrategyKind.Unknown, none.strategy)
        assertEquals(0, none.percent)
        assertEquals("Sem sinal", none.distanceHint)
    }

    @Test
    fun positiveRssiOnR6UsesItsOwnScale() {
        // On R6 a positive 128 selects PositiveRssi and maps to 50 percent.
        val signal = SignalResolver().resolve("E200", read(128, "128"), CollectorModel.R6)
        assertEquals(SignalStrategyKind.PositiveRssi, signal.strategy)
        assertEquals(50, signal.percent)
    }

    @Test
    fun risesAreSmoothedAndResetForgetsTheHistory() {
        val resolver = SignalResolver()
        resolver.resolve("E200", read(-57, "-57"), CollectorModel.SIMULADOR)
        // from 51 toward 100 with the simulator's 0.5 rise factor
        assertEquals(76, resolver.resolve("E200", read(-20, "-20", 1_200L), CollectorModel.SIMULADOR).percent)

        // Without the reset, this -20 would be smoothed again. After it, -20 maps straight to 100.
        resolver.reset("E200")
        assertEquals(100, resolver.resolve("E200", read(-20, "-20", 1_400L), CollectorModel.SIMULADOR).percent)
    }

    @Test
    fun c72CapsAFirstReadAndOldHistoryIsCleanedUp() {
        val resolver = SignalResolver()
        // On C72 a first -30 read is held to 28 percent.
        assertEquals(28, resolver.resolve("E200", read(-30, "-30"), CollectorModel.C72).percent)

        // At 5000 the history from the read at 1000 is 4000 ms old, past the 1500 ms limit.
        resolver.cleanup(now = 5_000L, maxAgeMillis = 1_500L)
        // the history is gone, so the next read is a first read again (capped, not smoothed)
        assertEquals(28, resolver.resolve("E200", read(-30, "-30", 5_100L), CollectorModel.C72).percent)
    }
}
