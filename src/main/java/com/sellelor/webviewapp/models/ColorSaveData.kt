package com.sellelor.webviewapp.models

data class ColorSaveData(
    var saveId:String,
    var catId:String,
    var imageUrl:String,
    var saveJson:String,
    var filePath:String
):java.io.Serializable
