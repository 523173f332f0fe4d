/*
 * Declares synchronous Room queries on tb_saved_data. Read queries return rows newest-first by
 * rowid. Writes replace conflicting rows, and the delete methods return how many rows they
 * removed.
 */
package com.sellelor.webviewapp.repo.dbRoom.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.sellelor.webviewapp.models.ColorSaveData

@Dao
interface ColorSaveDataDao {

    /**
     * Ordering by rowid descending puts the latest-inserted rows first, and LIMIT 10 caps the
     * result at ten rows.
     */
    @Query("SELECT * FROM tb_saved_data ORDER BY rowid DESC LIMIT 10")
    fun getColorSaveDataFirst10(): List<ColorSaveData>


    @Query("SELECT * FROM tb_saved_data ORDER BY rowid DESC")
    fun getAllColorSaveDataData(): List<ColorSaveData>

    @Query("SELECT * FROM tb_saved_data WHERE catId =:catId ORDER BY rowid DESC")
    fun getAllColorSaveDataFromCategory(catId: String): List<ColorSaveData>

    /**
     * Returns an empty list when no row has this saveId.
     */
    @Query("SELECT * FROM tb_saved_data WHERE saveId =:saveId")
    fun getColorSaveDataBySaveId(saveId: String): List<ColorSaveData>

    /**
     * REPLACE overwrites any existing row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertColorSaveData(colorSaveData: ColorSaveData)


    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateColorSaveData(colorSaveData: ColorSaveData)

    /**
     * Matches on the primary key and returns 0 when no row matches.
     */
    @Delete
    fun deleteColorSaveData(colorSaveData: ColorSaveData): Int

    /**
     * Returns the count of rows removed for this saveId.
     */
    @Query("DELETE FROM tb_saved_data WHERE saveId = :saveId")
    fun deleteByIdDate(saveId: String): Int

    @Query("DELETE FROM tb_saved_data")
    fun deleteAll()

}
