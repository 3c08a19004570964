/*
 * Exercises the search DAO on an in-memory Room database: the session row, tag targets, detected
 * tags and clearFullSession, read both through suspend calls and through the first value of the
 * Flow reads. runBlocking runs the suspend DAO calls in order on the test thread.
 */
package com.example.nexusrfid.data.local

import androidx.room.Room
import com.example.nexusrfid.data.local.entities.DetectedTagEntity
import com.example.nexusrfid.data.local.entities.SearchSessionEntity
import com.example.nexusrfid.data.local.entities.TagTargetEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchDaoTest {
    @Test
    fun sessionTargetsAndDetectedTagsRoundTrip() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        val dao = db.searchDao()
        try {
            assertNull(dao.getSession())
            dao.upsertSession(SearchSessionEntity(productInput = "401122", readCount = 7, lastUpdated = 5L))
            dao.upsertSession(SearchSessionEntity(productInput = "502210", readCount = 9, lastUpdated = 6L))
            // The second upsert replaces the first instead of adding a row, so getSession returns
            // only the latest values.
            assertEquals(SearchSessionEntity(productInput = "502210", readCount = 9, lastUpdated = 6L), dao.getSession())

            dao.insertTarget(TagTargetEntity("E2801", "Tag"))
            dao.insertTarget(TagTargetEntity("E2802", "Ean13", "Calca Jeans Reta", 42L))
            // Inserting E2801 again replaces its earlier row, Tag becoming Reduced, instead of
            // failing or adding a duplicate.
            dao.insertTarget(TagTargetEntity("E2801", "Reduced"))
            assertEquals(
                listOf(TagTargetEntity("E2802", "Ean13", "Calca Jeans Reta", 42L), TagTargetEntity("E2801", "Reduced")),
                dao.getAllTargets().sortedBy { it.epc }.reversed(),
            )
            // The entity passed in lacks the stored name and number, yet the row goes, so deletion
            // matches on EPC alone.
            dao.deleteTarget(TagTargetEntity("E2802", "Ean13"))
            assertEquals(listOf("E2801"), dao.getAllTargetsFlow().first().map { it.epc })

            dao.insertDetectedTags(
                listOf(
                    DetectedTagEntity("A", 30, null, null, 1L, null),
                    DetectedTagEntity("B", 80, "-45 dBm", "Camiseta", 2L, "E2801"),
                ),
            )
            // The flow lists B before A, the reverse of insertion order.
            assertEquals(listOf("B", "A"), dao.getAllDetectedTagsFlow().first().map { it.epc })
            assertEquals("-45 dBm", dao.getAllDetectedTagsFlow().first().first().rawRssiString)

            dao.clearFullSession()
            // After clearing, a session row still exists with its productInput emptied, while all
            // targets and detected tags are gone.
            assertEquals("", dao.getSession()!!.productInput)
            assertEquals(emptyList<TagTargetEntity>(), dao.getAllTargets())
            assertEquals(emptyList<DetectedTagEntity>(), dao.getAllDetectedTagsFlow().first())
        } finally {
            // Closed in finally so a failed assertion does not leave the database open.
            db.close()
        }
    }
}
