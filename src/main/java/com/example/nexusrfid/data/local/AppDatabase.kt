/*
 * Declares the Room database over the session, target and detected-tag tables. It hands out one
 * shared instance per process through getDatabase, and the DAO it returns is the only path to
 * those tables.
 */
package com.example.nexusrfid.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.nexusrfid.data.local.dao.SearchDao
import com.example.nexusrfid.data.local.entities.DetectedTagEntity
import com.example.nexusrfid.data.local.entities.SearchSessionEntity
import com.example.nexusrfid.data.local.entities.TagTargetEntity

@Database(
    entities = [
        SearchSessionEntity::class,
        TagTargetEntity::class,
        DetectedTagEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun searchDao(): SearchDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The fast path reads the volatile INSTANCE without locking; building happens under
            // the companion object's lock.
            return INSTANCE ?: synchronized(this) {
                // Uses the application context so the singleton never holds an Activity. With
                // destructive fallback, a version bump without a migration drops and recreates the
                // tables, so stored sessions are lost.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "nexus_rfid_db"
                ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }
}
