/*
 * Defines the Room queries over sessions, targets and detected tags. One-shot suspend reads and
 * writes sit beside Flow queries that re-emit whenever their table changes. Inserts replace on key
 * conflict, so they act as upserts keyed by session id or EPC.
 */
package com.example.nexusrfid.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.example.nexusrfid.data.local.entities.DetectedTagEntity
import com.example.nexusrfid.data.local.entities.SearchSessionEntity
import com.example.nexusrfid.data.local.entities.TagTargetEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchDao {
    /**
     * Defaults to the fixed id current_session and returns null until a row has been saved under
     * that id.
     */
    @Query("SELECT * FROM search_sessions WHERE id = :sessionId")
    suspend fun getSession(sessionId: String = "current_session"): SearchSessionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSession(session: SearchSessionEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTarget(target: TagTargetEntity)

    @Query("SELECT * FROM search_targets")
    suspend fun getAllTargets(): List<TagTargetEntity>

    @Query("SELECT * FROM search_targets")
    fun getAllTargetsFlow(): Flow<List<TagTargetEntity>>

    @Delete
    suspend fun deleteTarget(target: TagTargetEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDetectedTags(tags: List<DetectedTagEntity>)

    /**
     * The strongest signal comes first; rows with equal rssiPercent come back in no set order.
     */
    @Query("SELECT * FROM detected_tags ORDER BY rssiPercent DESC")
    fun getAllDetectedTagsFlow(): Flow<List<DetectedTagEntity>>

    @Query("DELETE FROM search_targets")
    suspend fun clearAllTargets()

    @Query("DELETE FROM detected_tags")
    suspend fun clearAllDetectedTags()

    /**
     * Runs the three steps in one transaction, so observers never see a reset session alongside
     * old targets or tags. The session row is overwritten with a default-constructed entity rather
     * than deleted.
     */
    @Transaction
    suspend fun clearFullSession() {
        upsertSession(SearchSessionEntity())
        clearAllTargets()
        clearAllDetectedTags()
    }
}
