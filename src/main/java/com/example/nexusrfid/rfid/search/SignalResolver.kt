/*
 * Turns each RFID tag read into a 0–100 signal percent with a confidence score and a distance
 * hint. The read's RSSI, or a number parsed from its raw text, is scored under several
 * interpretations and the highest-weighted one wins. That percent is smoothed against the tag's
 * stored history, then the history is updated and confidence is computed from it. On C72 the
 * result is also capped. Histories live per tag key until reset or cleanup removes them.
 */
package com.example.nexusrfid.rfid.search

import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidTagRead
import kotlin.math.abs
import kotlin.math.roundToInt

class SignalResolver {

    /**
     * One mutable history per tag key; resolve creates and updates entries, and only reset and
     * cleanup remove them.
     */
    private val histories = mutableMapOf<String, SignalHistory>()

    /**
     * Smoothing must read the previous history before updateHistory replaces it, while confidence
     * and the C72 cap read the updated one, so the current read already counts as a sample.
     */
    fun resolve(epcKey: String, read: RfidTagRead, model: CollectorModel): ResolvedSignal {
        val normalizedRssi = read.rssi ?: extractNumericSignal(read.rawRssiString)
        val candidate = selectCandidate(
            normalizedRssi = normalizedRssi,
            rawRssiString = read.rawRssiString,
            model = model
        )

        val previousHistory = histories[epcKey]
        val smoothedPercent = smoothPercent(previousHistory, candidate.percent, model)
        val history = updateHistory(epcKey, previousHistory, smoothedPercent, read.seenAtMillis)
        val confidence = computeConfidence(candidate, history, normalizedRssi)
        val stabilizedPercent = stabilizePercentForModel(
            smoothedPercent = smoothedPercent,
            confidence = confidence,
            history = history,
            model = model
        )

        return ResolvedSignal(
            percent = stabilizedPercent,
            confidencePercent = confidence,
            strategy = candidate.strategy,
            distanceHint = distanceHintFor(stabilizedPercent, model, confidence),
            rawRssiString = read.rawRssiString,
            normalizedRssi = normalizedRssi
        )
    }

    fun reset(epcKey: String? = null) {
        if (epcKey == null) histories.clear() else histories.remove(epcKey)
    }

    /**
     * Drops tags whose last read is strictly older than maxAgeMillis before now; an entry exactly
     * at the limit stays.
     */
    fun cleanup(now: Long, maxAgeMillis: Long) {
        histories.entries.removeAll { now - it.value.lastSeenAtMillis > maxAgeMillis }
    }

    private fun selectCandidate(
        normalizedRssi: Int?,
        rawRssiString: String?,
        model: CollectorModel
    ): SignalCandidate {
        // With no number from either source, Unknown is returned at percent 0 without any scoring.
        if (normalizedRssi == null) {
            return SignalCandidate(
                strategy = SignalStrategyKind.Unknown,
                percent = 0,
                baseConfidence = 15
            )
        }

        val raw = rawRssiString.orEmpty()
        val candidates = mutableListOf<SignalCandidate>()

        // A minus sign in the raw text also enables this path when the parsed value is not
        // negative. The range -95..-20 dBm maps linearly to 0..100, so -60 gives (35/75)*100,
        // about 47.
        if (normalizedRssi < 0 || raw.contains("-")) {
            val clamped = normalizedRssi.coerceIn(-95, -20)
            val percent = (((clamped + 95f) / 75f) * 100f).roundToInt().coerceIn(0, 100)
            candidates += SignalCandidate(SignalStrategyKind.NegativeRssi, percent, 82)
        }

        if (normalizedRssi in 0..100) {
            // Example on C72: 50 becomes 0.5 squared, which is 25, so weak direct values shrink
            // most; confidence also drops to 34.
            val percent = if (model == CollectorModel.C72) {
                // No C72 aplica uma curva quadratica ao valor direto.
                val normalized = normalizedRssi / 100f
                (normalized * normalized * 100f).roundToInt().coerceIn(0, 100)
            } else {
                normalizedRssi
            }
            val confidence = if (model == CollectorModel.C72) 34 else 72
            candidates += SignalCandidate(SignalStrategyKind.DirectPercent, percent, confidence)
        }

        if (normalizedRssi > 0) {
            // Example: on R6 a value of 200 gives 200/255, about 78 percent; values above the
            // scale clamp to 100.
            val scale = when (model) {
                CollectorModel.R6 -> 255f
                CollectorModel.C72 -> 180f
                CollectorModel.UROVO -> 180f
                else -> 100f
            }

            val percent = ((normalizedRssi / scale) * 100f).roundToInt().coerceIn(0, 100)
            val confidence = when {
                model == CollectorModel.R6 && normalizedRssi > 100 -> 74
                model == CollectorModel.C72 -> 46
                else -> 62
            }
            candidates += SignalCandidate(SignalStrategyKind.PositiveRssi, percent, confidence)
        }

        // Always added, so the pick below has at least one candidate. Negatives use a wider
        // -120..-30 dBm window than the dBm candidate, positives use a 0..255 scale, and anything
        // above 255 is 100.
        val fallbackPercent = when {
            normalizedRssi < 0 -> {
                val clamped = normalizedRssi.coerceIn(-120, -30)
                (((clamped + 120f) / 90f) * 100f).roundToInt()
            }

            normalizedRssi <= 255 -> ((normalizedRssi / 255f) * 100f).roundToInt()
            else -> 100
        }.coerceIn(0, 100)

        candidates += SignalCandidate(
            strategy = SignalStrategyKind.RelativeStrength,
            percent = fallbackPercent,
            baseConfidence = 50
        )

        // The highest base confidence plus bonus wins, and the first wins on ties. Example on C72
        // with 50: DirectPercent scores 34, PositiveRssi 46+4=50 (28 percent) and RelativeStrength
        // 50 (20 percent); PositiveRssi comes first in the list, so 28 is chosen.
        return candidates.maxByOrNull {
            it.baseConfidence + when {
                it.strategy == SignalStrategyKind.NegativeRssi && raw.contains("-") -> 10
                it.strategy == SignalStrategyKind.PositiveRssi && model == CollectorModel.R6 -> 6
                it.strategy == SignalStrategyKind.PositiveRssi && model == CollectorModel.C72 -> 4
                else -> 0
            }
        } ?: SignalCandidate(SignalStrategyKind.Unknown, 0, 15)
    }

    private fun smoothPercent(
        history: SignalHistory?,
        rawPercent: Int,
        model: CollectorModel
    ): Int {
        // A tag's first read is taken unsmoothed.
        if (history == null) return rawPercent.coerceIn(0, 100)

        val upAlpha = when (model) {
            CollectorModel.R6 -> 0.58f
            CollectorModel.C72 -> 0.28f
            CollectorModel.UROVO -> 0.32f
            CollectorModel.SIMULADOR -> 0.50f
            else -> 0.42f
        }

        val downAlpha = when (model) {
            CollectorModel.R6 -> 0.22f
            CollectorModel.C72 -> 0.10f
            CollectorModel.UROVO -> 0.14f
            CollectorModel.SIMULADOR -> 0.20f
            else -> 0.18f
        }

        // A rising signal is followed faster than a falling one, and moves under 2 points keep the
        // stored value. Example on R6: stored 40 and new 60 give a delta of 20, times 0.58, for
        // 51.6, rounded to 52.
        val delta = rawPercent - history.smoothedPercent
        val alpha = when {
            abs(delta) < 2f -> return history.smoothedPercent.roundToInt().coerceIn(0, 100)
            delta > 0 -> upAlpha
            else -> downAlpha
        }

        return (history.smoothedPercent + (delta * alpha)).roundToInt().coerceIn(0, 100)
    }

    private fun updateHistory(
        epcKey: String,
        previous: SignalHistory?,
        percent: Int,
        seenAtMillis: Long
    ): SignalHistory {
        // A new history starts at sampleCount 0 and the apply block raises it to 1; an existing
        // one is mutated and stored again. The stored percent is the smoothed value, which the
        // next call smooths against.
        val history = (previous ?: SignalHistory(
            smoothedPercent = percent.toFloat(),
            lastSeenAtMillis = seenAtMillis,
            lastPercent = percent,
            sampleCount = 0
        )).apply {
            smoothedPercent = percent.toFloat()
            lastSeenAtMillis = seenAtMillis
            lastPercent = percent
            sampleCount += 1
            recentPercents.addLast(percent)
            // Keeps only the last six percents for the jitter penalty.
            while (recentPercents.size > 6) recentPercents.removeFirst()
        }
        histories[epcKey] = history
        return history
    }

    private fun computeConfidence(
        candidate: SignalCandidate,
        history: SignalHistory,
        normalizedRssi: Int?
    ): Int {
        // Example: NegativeRssi base 82, 5 samples add 15 and negative RSSI adds 6. Recent
        // percents 40, 50, 45 average a step of 7.5, for a penalty of 8. The result is 82+15+6-8 =
        // 95, kept within 5..100.
        val sampleBonus = (history.sampleCount.coerceAtMost(8)) * 3
        val jitterPenalty = if (history.recentPercents.size < 2) {
            0
        } else {
            val avgDelta = history.recentPercents.zipWithNext { a, b -> abs(a - b) }.average()
            avgDelta.roundToInt().coerceAtMost(28)
        }
        val signalBonus = when {
            normalizedRssi == null -> -8
            normalizedRssi < 0 -> 6
            normalizedRssi > 0 -> 4
            else -> 0
        }

        return (candidate.baseConfidence + sampleBonus + signalBonus - jitterPenalty)
            .coerceIn(5, 100)
    }

    private fun extractNumericSignal(rawRssiString: String?): Int? {
        if (rawRssiString.isNullOrBlank()) return null
        // Takes the first number in the text, so "RSSI -61.4 dBm" yields -61; text without digits
        // yields null.
        val match = Regex("""-?\d+(?:\.\d+)?""").find(rawRssiString) ?: return null
        return match.value.toFloatOrNull()?.roundToInt()
    }

    /**
     * No C72 limita o percentual conforme a confianca e o numero de amostras
     * ja vistas para a etiqueta.
     */
    private fun stabilizePercentForModel(
        smoothedPercent: Int,
        confidence: Int,
        history: SignalHistory,
        model: CollectorModel
    ): Int {
        if (model != CollectorModel.C72) return smoothedPercent.coerceIn(0, 100)

        val capByConfidence = when {
            confidence < 40 -> 18
            confidence < 55 -> 32
            confidence < 70 -> 48
            else -> 100
        }

        val capByStreak = when {
            history.sampleCount < 2 -> 28
            history.sampleCount < 4 -> 45
            else -> 100
        }

        // Example: confidence 50 and 3 samples cap the percent at min(32, 45), so a smoothed 60 is
        // shown as 32.
        return minOf(
            smoothedPercent.coerceIn(0, 100),
            capByConfidence,
            capByStreak
        )
    }
}
