/*
 * Exercises SearchBatchProcessor.process. It takes a batch of reads and the current targets. It
 * returns updated targets, a found count, the highest proximity and whether a match happened this
 * cycle. It also writes each read into a registry map kept across calls. The process helper fixes
 * the model to SIMULADOR and supplies simple lambdas: prefix matching by upper case, exact
 * upper-case equality, and canonical EPCs made of upper-case letters and digits. EPCs starting
 * E2AA name the product Camiseta. Tests chain calls, passing one result's targets into the next
 * with a later now, to show how detections age.
 */
package com.example.nexusrfid.rfid.search

import com.example.nexusrfid.rfid.CollectorModel
import com.example.nexusrfid.rfid.RfidTagRead
import com.example.nexusrfid.ui.app.ReadTagItemUi
import com.example.nexusrfid.ui.components.TagTargetItemUi
import com.example.nexusrfid.ui.components.TagTargetKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchBatchProcessorTest {
    /**
     * The registry lives across the process calls in a test, so later calls see and prune earlier
     * reads.
     */
    private val processor = SearchBatchProcessor()
    private val registry = mutableMapOf<String, ReadTagItemUi>()

    /**
     * A target starts at 0 percent with the Aguardando label and no product or last-seen data.
     */
    private fun target(epc: String, kind: TagTargetKind = TagTargetKind.Tag) =
        TagTargetItemUi(epc, 0, "Aguardando", null, null, kind)

    /**
     * rawRssiString is built from rssi, so a test can tell which read a target or registry entry
     * kept.
     */
    private fun read(epc: String, rssi: Int, at: Long) = RfidTagRead(epc = epc, rssi = rssi, rawRssiString = "$rssi dBm", seenAtMillis = at)

    private fun process(batch: List<RfidTagRead>, targets: List<TagTargetItemUi>, now: Long) =
        processor.process(
            batch = batch,
            currentTargets = targets,
            collectorModel = CollectorModel.SIMULADOR,
            readRegistry = registry,
            now = now,
            matchProductNameForTag = { if (it.uppercase().startsWith("E2AA")) "Camiseta" else null },
            matchTargetIndexForTag = { epc, list -> list.indexOfFirst { epc.uppercase().startsWith(it.epc) } },
            isExactMatch = { t, epc -> t.epc == epc.uppercase() },
            canonicalizeTag = { it.uppercase().filter(Char::isLetterOrDigit) }
        )

    @Test
    fun exactReadFindsItsTargetAndEveryReadIsRegistered() {
        val result = process(
            listOf(read("e2aa01", -57, 1_000L), read("E2BB02", -80, 1_000L)),
            listOf(target("E2AA01"), target("E2CC")),
            now = 1_000L
        )
        assertTrue(result.matchFoundInCycle)
        assertEquals(1, result.foundCount)
        // A -57 dBm read gives 51 percent on the simulator scale, the same figure
        // SignalResolverTest checks.
        assertEquals(51, result.maxProximityPercent)
        val found = result.updatedTargets[0]
        assertEquals("TAG ENCONTRADA", found.proximityLabel)
        assertEquals(51, found.proximityPercent)
        assertEquals("Camiseta", found.matchedProductName)
        // The lower-case read is stored under its canonical upper-case EPC.
        assertEquals(listOf("E2AA01"), found.detectedTags.map { it.epc })
        assertEquals("Aguardando", result.updatedTargets[1].proximityLabel)
        // E2BB02 matches no target but is still registered.
        assertEquals(setOf("E2AA01", "E2BB02"), registry.keys)
        assertEquals("-57 dBm", registry.getValue("E2AA01").rawRssiString)
    }

    @Test
    fun prefixTargetGroupsItsTagsAndKeepsTheStrongest() {
        val result = process(
            listOf(read("E2AA01", -80, 1_000L), read("E2AA02", -30, 1_000L), read("--", -30, 1_000L)),
            listOf(target("E2AA", TagTargetKind.Reduced)),
            now = 1_000L
        )
        val group = result.updatedTargets.single()
        // Detected tags are ordered strongest first, -30 before -80, and the group takes the
        // strongest tag's percent.
        assertEquals(listOf("E2AA02", "E2AA01"), group.detectedTags.map { it.epc })
        assertEquals(group.detectedTags[0].proximityPercent, group.proximityPercent)
        assertEquals("Muito Proximo", group.proximityLabel)
        // foundCount counts detected tags, so one prefix target holding two tags gives 2.
        assertEquals(2, result.foundCount)
        // a read with no EPC left after canonicalising is dropped
        assertEquals(2, registry.size)
    }

    @Test
    fun aRepeatedReadReplacesTheTagsEarlierDetection() {
        val first = process(listOf(read("E2AA01", -80, 1_000L)), listOf(target("E2AA01")), now = 1_000L)
        val again = process(listOf(read("E2AA01", -30, 1_400L)), first.updatedTargets, now = 1_400L)
        val tag = again.updatedTargets[0].detectedTags.single()
        // The same EPC replaces its earlier detection instead of adding one, so there is a single
        // tag with the newer time and RSSI.
        assertEquals(1_400L, tag.lastSeenAtMillis)
        assertEquals("-30 dBm", again.updatedTargets[0].lastRawRssi)
        // still read 1200 ms ago at 2600, so the tag stays detected
        val later = process(emptyList(), again.updatedTargets, now = 2_600L)
        assertEquals(1, later.updatedTargets[0].detectedTags.size)
    }

    @Test
    fun aSilentTargetGoesBackToWaitingAndOldReadsLeaveTheRegistry() {
        val seen = process(listOf(read("E2AA01", -57, 1_000L)), listOf(target("E2AA01")), now = 1_000L)

        // One thousand ms after the read there is no match this cycle, yet the target keeps its 51
        // percent.
        val quiet = process(emptyList(), seen.updatedTargets, now = 2_000L)
        assertFalse(quiet.matchFoundInCycle)
        assertEquals(51, quiet.updatedTargets[0].proximityPercent)

        // At 1600 ms after the read the target has expired. It is back to 0, Aguardando and no
        // last-seen time, and it is not counted. With the 1200 ms case above, expiry falls between
        // 1200 and 1600 ms.
        val expired = process(emptyList(), quiet.updatedTargets, now = 2_600L)
        assertEquals(0, expired.updatedTargets[0].proximityPercent)
        assertEquals("Aguardando", expired.updatedTargets[0].proximityLabel)
        assertNull(expired.updatedTargets[0].lastSeenAtMillis)
        assertEquals(0, expired.foundCount)

        // At 6100 the only read is 5100 ms old and has left the registry, which keeps reads far
        // longer than targets keep detections.
        process(emptyList(), expired.updatedTargets, now = 6_100L)
        assertTrue(registry.isEmpty())
    }
}
