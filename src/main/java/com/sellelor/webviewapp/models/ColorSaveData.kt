/*
 * Room row in tb_saved_data keyed by saveId, holding the category id, image URL, saved JSON and
 * file path.
 */
package com.sellelor.webviewapp.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tb_saved_data")
data class ColorSaveData(
    @PrimaryKey
    var saveId:String,
    var catId:String,
    var imageUrl:String,
    var saveJson:String,
    var filePath:String
):java.io.Serializable
