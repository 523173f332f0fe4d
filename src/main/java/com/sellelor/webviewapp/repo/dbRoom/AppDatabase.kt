/*
 * Holds one shared Room database over the ColorSaveData table and exposes its DAO. The database is
 * created lazily on the first getAppDataBase call. destroyDataBase closes it, and the next
 * getAppDataBase call then builds a new instance.
 */
package com.sellelor.webviewapp.repo.dbRoom

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.sellelor.webviewapp.models.ColorSaveData
import com.sellelor.webviewapp.repo.dbRoom.dao.ColorSaveDataDao

/**
 * fallbackToDestructiveMigration means that if the version changes without a migration, Room drops
 * and recreates the tables and the saved data is lost.
 */
@Database(
    entities = [ColorSaveData::class],
    version = 1,
    exportSchema = false
 )
@TypeConverters(BookTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun colorSaveDataDao(): ColorSaveDataDao

    companion object {

        var INSTANCE: AppDatabase? = null

        /**
         * The builder uses the application context and names the file after the package, so "a.b"
         * gives "a.b_db". allowMainThreadQueries lets DAO calls run on the UI thread.
         */
        fun getAppDataBase(context: Context): AppDatabase? {
            if (INSTANCE == null){
                synchronized(AppDatabase::class){
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        context.packageName.toString() +"_db"
                    )
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
                }
            }
            return INSTANCE
        }

        /**
         * After this call, a later getAppDataBase opens a fresh connection.
         */
        fun destroyDataBase(){
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
