package com.sellelor.webviewapp.ui

import com.sellelor.webviewapp.app.ColorApp

fun getWebPage(): HashMap<String, String> {
    val hashMap = hashMapOf<String, String>()

    when (ColorApp.appContext.packageName) {
        "christmas.coloring.book.color",
        "coloring.book.apps.kids" -> {
            hashMap["home"] =
                "file:///android_asset/childrenbk/children_homepage.html"
            hashMap["category"] =
                "file:///android_asset/childrenbk/children_categories.html"
            hashMap["game"] =
                "file:///android_asset/childrenbk/children_coloring-book.html"
        }
        "christmas.games.jigsaw.puzzles",
        "jigsaw.games.puzzles" -> {
            hashMap["home"] =
                "file:///android_asset/jigsawpz/index.html"
            hashMap["category"] =
                "file:///android_asset/jigsawpz/puzzle_images.html"
            hashMap["game"] =
                "file:///android_asset/jigsawpz/puzzle_game.html"
        }
        "girls.color.games.book.coloring",
        "toddlers.apps.book.coloring" -> {
            hashMap["home"] =
                "file:///android_asset/toddlerbk/toddlers_homepage.html"
            hashMap["category"] =
                "file:///android_asset/toddlerbk/toddlers_categories.html"
            hashMap["game"] =
                "file:///android_asset/toddlerbk/toddlers_coloring-book.html"
        }
        "animals.book.kids.coloring" -> {
            hashMap["home"] =
                "file:///android_asset/animalsbk/animals_homepage.html"
            hashMap["category"] =
                "file:///android_asset/animalsbk/animals_categories.html"
            hashMap["game"] =
                "file:///android_asset/animalsbk/animals_coloring-book.html"
        }
        else->{
            hashMap["home"] = "file:///android_asset/"
            hashMap["category"] = "file:///android_asset/"
            hashMap["game"] = "file:///android_asset/"
        }
    }

    return hashMap
}

fun getBgAssetFromFolder(): String {

    return when (ColorApp.appContext.packageName) {
        "christmas.coloring.book.color",
        "coloring.book.apps.kids" -> "childrenbk/children/images/bg.png"
        "jigsaw.games.puzzles",
        "christmas.games.jigsaw.puzzles"-> "jigsawpz/images/main_bg.png"
        "girls.color.games.book.coloring",
        "toddlers.apps.book.coloring" -> "toddlerbk/toddlers/images/bg.png"
        "animals.book.kids.coloring" -> "animalsbk/animals/images/bg.png"
        else->"childrenbk/children/images/bg.png"
    }
}
/**
 * Returns the folder without a trailing slash. An unknown package falls back to the children image
 * folder.
 */
fun getImageAssetFolder(): String {

    return when (ColorApp.appContext.packageName) {
        "christmas.coloring.book.color",
        "coloring.book.apps.kids" -> "childrenbk/children/images"
        "jigsaw.games.puzzles",
        "christmas.games.jigsaw.puzzles"-> "jigsawpz/images"
        "girls.color.games.book.coloring",
        "toddlers.apps.book.coloring" -> "toddlerbk/toddlers/images"
        "animals.book.kids.coloring" -> "animalsbk/animals/images"
        else->"childrenbk/children/images"
    }
}
