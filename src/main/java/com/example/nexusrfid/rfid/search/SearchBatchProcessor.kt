/*
 * Folds one batch of RFID reads into the search screen's target list and into a shared registry of
 * recently read tags, then returns the updated targets with summary figures. Each non-blank read
 * is canonicalized, scored by the SignalResolver and recorded in the registry. When the caller's
 * matcher finds a target, the read also feeds that target's maximum percent, exact-hit flag, label
 * and detection list. Matched targets are then rebuilt, all targets pass through expiry, and the
 * registry is trimmed. The SignalResolver is kept across calls, and expiry resets its entry for
 * any target that goes stale.
 */
package com.example.nexusrfid.rfid.search

import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.ui.app.ReadTagItemUi
import com.example.nexusrfid.ui.components.DetectedTag
import com.example.nexusrfid.ui.components.TagTargetItemUi

class SearchBatchProcessor(
    private val signalResolver: SignalResolver = SignalResolver()
) {
    fun process(
        batch: List<RfidTagRead>,
        currentTargets: List<TagTargetItemUi>,
        collectorModel: CollectorModel,
        readRegistry: MutableMap<String, ReadTagItemUi>,
        now: Long,
        matchProductNameForTag: (String) -> String?,
        matchTargetIndexForTag: (String, List<TagTargetItemUi>) -> Int,
        isExactMatch: (TagTargetItemUi, String) -> Boolean,
        canonicalizeTag: (String) -> String
    ): SearchBatchProcessingResult {
        // An empty batch still ages everything: signal history is cleaned with the 1500 ms window,
        // stale targets are cleared, the registry is trimmed, and feedback is reported as false.
        if (batch.isEmpty()) {
            signalResolver.cleanup(now, ExpirationWindowMillis)
            val expiredTargets = expireTargets(currentTargets, collectorModel, now)
            trimRegistry(readRegistry, now)
            // With no reads, the best percent is the highest one that surviving targets still
            // hold, or 0 when the list is empty.
            val bestPercent = expiredTargets.maxOfOrNull { it.proximityPercent } ?: 0
            val found = countFoundEntries(expiredTargets)
            return SearchBatchProcessingResult(expiredTargets, false, bestPercent, found)
        }

        // Copied so matched targets can be replaced by index while currentTargets is left
        // untouched; indexes from matchTargetIndexForTag refer to this list.
        val workingTargets = currentTargets.toMutableList()
        // These per-target accumulators are keyed by index into workingTargets and are filled only
        // for reads that match a target.
        val aggregatedPercents = mutableMapOf<Int, Int>()
        val exactHits = mutableMapOf<Int, Boolean>()
        val labels = mutableMapOf<Int, String>()
        val reads = mutableMapOf<Int, MutableList<DetectedTag>>()
        var hasFeedback = false
        var bestPercent = 0

        batch.forEach { read ->
            val canonicalRead = canonicalizeTag(read.epc)
            // Reads whose EPC canonicalizes to blank are skipped entirely and never reach the
            // registry.
            if (canonicalRead.isBlank()) return@forEach

            val signalMeasurement = signalResolver.resolve(canonicalRead, read, collectorModel)

            // The product-name and target matchers receive the raw EPC, while the registry and
            // detection lists are keyed by the canonical form.
            val matchedName = matchProductNameForTag(read.epc)
            // Every non-blank read is registered whether or not it matches a target, and a later
            // read of the same canonical EPC overwrites the entry.
            readRegistry[canonicalRead] = ReadTagItemUi(
                epc = canonicalRead,
                matchedProductName = matchedName,
                lastSeenAtMillis = now,
                signalMeasurement.percent,
                rawRssiString = signalMeasurement.rawRssiString,
                distanceHint = signalMeasurement.distanceHint,
                signalSource = signalMeasurement.strategy.label,
                confidencePercent = signalMeasurement.confidencePercent
            )

            val targetIndex = matchTargetIndexForTag(read.epc, workingTargets)
            // A negative index means no target matched; the read stays in the registry but adds
            // nothing to targets, bestPercent or hasFeedback.
            if (targetIndex < 0) return@forEach

            val matchedTarget = workingTargets[targetIndex]
            // A target keeps the highest percent from this batch only; reads of 40 and 70 give it
            // 70 in either order.
            aggregatedPercents[targetIndex] = maxOf(
                aggregatedPercents[targetIndex] ?: 0,
                signalMeasurement.percent
            )
            bestPercent = maxOf(bestPercent, signalMeasurement.percent)
            if (isExactMatch(matchedTarget, read.epc)) {
                // Exact hits are only ever set to true, so a single exact read in the batch marks
                // the target.
                exactHits[targetIndex] = true
            }
            if (!matchedName.isNullOrBlank()) {
                // The last non-blank product name in the batch wins.
                labels[targetIndex] = matchedName
            }

            reads.getOrPut(targetIndex) { mutableListOf() }.apply {
                // Repeated reads of one EPC in a batch keep only the last measurement: reads of 70
                // then 40 leave a DetectedTag at 40, while the aggregated percent stays 70.
                removeAll { it.epc == canonicalRead }
                add(
                    DetectedTag(
                        epc = canonicalRead,
                        proximityPercent = signalMeasurement.percent,
                        proximityLabel = proximityLabelFor(signalMeasurement.percent),
                        lastRawRssi = signalMeasurement.rawRssiString,
                        lastSeenAtMillis = now,
                        distanceHint = signalMeasurement.distanceHint,
                        signalSource = signalMeasurement.strategy.label,
                        confidencePercent = signalMeasurement.confidencePercent
                    )
                )
            }
            hasFeedback = true
        }

        // Only targets matched in this batch are rebuilt here; the others are just aged by
        // expireTargets below.
        aggregatedPercents.forEach { (targetIndex, aggregatedPercent) ->
            val target = workingTargets[targetIndex]
            // Earlier detections younger than 1500 ms survive; distinctBy keeps the first
            // occurrence, so new reads go first and a fresh read of an EPC replaces the older
            // entry.
            val recentDetectedTags = target.detectedTags.filter {
                now - it.lastSeenAtMillis < ExpirationWindowMillis
            }
            val newTags = reads[targetIndex].orEmpty()
            val mergedTags = (newTags + recentDetectedTags)
                .distinctBy { it.epc }
                .sortedByDescending { it.proximityPercent }
            // The list is sorted in descending order, so its first entry is the strongest
            // detection, whether new or still recent.
            val strongest = mergedTags.firstOrNull()
            val isExactHit = exactHits[targetIndex] == true
            // The label is the exact-match text when any exact hit occurred, otherwise it is
            // derived from the batch maximum rather than from the merged tags.
            workingTargets[targetIndex] = target.copy(
                proximityPercent = aggregatedPercent,
                proximityLabel = if (isExactHit) ExactMatchLabel else proximityLabelFor(aggregatedPercent),
                matchedProductName = labels[targetIndex] ?: target.matchedProductName,
                lastSeenAtMillis = now,
                lastRawRssi = strongest?.lastRawRssi ?: target.lastRawRssi,
                detectedTags = mergedTags,
                distanceHint = strongest?.distanceHint
                    ?: distanceHintFor(aggregatedPercent, collectorModel, strongest?.confidencePercent ?: 0),
                signalSource = strongest?.signalSource ?: target.signalSource,
                confidencePercent = strongest?.confidencePercent ?: target.confidencePercent
            )
        }

        val expiredTargets = expireTargets(workingTargets, collectorModel, now)
        trimRegistry(readRegistry, now)
        // After a batch with reads, signal history is cleaned with a 3000 ms window (1500 + 1500),
        // while the empty-batch path uses 1500 ms.
        signalResolver.cleanup(now, ExpirationWindowMillis + 1500L)
        // The reported best is the larger of the highest matched read in this batch and any
        // target's percent after expiry.
        val targetBestPercent = expiredTargets.maxOfOrNull { it.proximityPercent } ?: 0
        return SearchBatchProcessingResult(
            expiredTargets,
            hasFeedback,
            maxOf(bestPercent, targetBestPercent),
            countFoundEntries(expiredTargets)
        )
    }

    /**
     * A null key is passed straight to SignalResolver.reset, which decides what it means.
     */
    fun resetSignal(epcKey: String? = null) {
        signalResolver.reset(epcKey)
    }

    private fun expireTargets(
        targets: List<TagTargetItemUi>,
        collectorModel: CollectorModel,
        now: Long
    ): List<TagTargetItemUi> {
        // Each target falls into one of three cases: if it was never seen, it is returned
        // unchanged; if it is older than 1500 ms, it is cleared and its resolver state reset;
        // otherwise only its detected tags are aged.
        return targets.map { target ->
            if (target.lastSeenAtMillis == null) {
                target
            } else if (now - target.lastSeenAtMillis > ExpirationWindowMillis) {
                // The resolver entry for this target's EPC is reset together with the target's
                // display fields.
                signalResolver.reset(target.epc)
                target.copy(
                    proximityPercent = 0,
                    proximityLabel = "Aguardando",
                    lastSeenAtMillis = null,
                    lastRawRssi = null,
                    detectedTags = emptyList(),
                    distanceHint = null,
                    signalSource = null,
                    confidencePercent = 0
                )
            } else {
                // The target test is strictly greater than 1500, but tags are kept only when
                // younger than 1500, so a target exactly 1500 ms old survives while its tags of
                // that age are dropped.
                val stableDetectedTags = target.detectedTags
                    .filter { now - it.lastSeenAtMillis < ExpirationWindowMillis }
                val strongest = stableDetectedTags.maxByOrNull { it.proximityPercent }
                target.copy(
                    detectedTags = stableDetectedTags,
                    distanceHint = strongest?.distanceHint
                        ?: target.distanceHint
                        ?: distanceHintFor(
                            target.proximityPercent,
                            collectorModel,
                            target.confidencePercent
                        ),
                    signalSource = strongest?.signalSource ?: target.signalSource,
                    confidencePercent = strongest?.confidencePercent ?: target.confidencePercent
                )
            }
        }
    }

    // Drops stale reads, then evicts the oldest entries until the registry fits its size limit.
    private fun trimRegistry(readRegistry: MutableMap<String, ReadTagItemUi>, now: Long) {
        // Entries older than 5000 ms are collected first and removed afterwards, so the map is not
        // changed while its entries are being iterated.
        val expiredKeys = readRegistry.entries
            .filter { now - it.value.lastSeenAtMillis > RegistryExpirationWindowMillis }
            .map { it.key }
        expiredKeys.forEach(readRegistry::remove)

        // Each pass removes the entry with the smallest lastSeenAtMillis, looked up by its epc;
        // with 103 entries, three passes bring the registry down to 100.
        while (readRegistry.size > MaxRegistrySize) {
            val oldest = readRegistry.values.minByOrNull { it.lastSeenAtMillis } ?: break
            // If the oldest entry has no epc, trimming stops there.
            val epc = oldest.epc ?: break
            readRegistry.remove(epc)
        }
    }

    /**
     * Counts detections rather than targets: a target with three detected tags adds 3; one with
     * none adds 0 if its percent is 0 or less and its label is not the exact-match text, and 1
     * otherwise.
     */
    private fun countFoundEntries(targets: List<TagTargetItemUi>): Int {
        var count = 0
        for (target in targets) {
            count += when {
                target.detectedTags.isNotEmpty() -> target.detectedTags.size
                target.proximityPercent <= 0 && target.proximityLabel != ExactMatchLabel -> 0
                else -> 1
            }
        }
        return count
    }

    /**
     * Time windows are in milliseconds and are compared against the caller-supplied now.
     */
    private companion object {
        const val ExactMatchLabel = "TAG ENCONTRADA"
        const val ExpirationWindowMillis = 1_500L
        const val RegistryExpirationWindowMillis = 5_000L
        /**
         * Upper bound on registry entries, enforced by trimRegistry after the 5000 ms expiry pass.
         */
        const val MaxRegistrySize = 100
    }
}
