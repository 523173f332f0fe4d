/*
 * Picks a random daily notification title and body for the running app. The candidate set depends
 * on the app's package name. The list is rebuilt on every call.
 */
package com.sellelor.webviewapp.repo

import android.content.Context
import com.sellelor.webviewapp.models.DailyNot

fun getRandomNotificationMessage(mContext: Context): DailyNot {

    val listOfObj: ArrayList<DailyNot> = ArrayList()

    // The package "jigsaw.games.puzzles" gets four puzzle-themed pairs. Any other package falls
    // through to the six painting-themed pairs below.
    when(mContext.packageName) {

        "jigsaw.games.puzzles" -> {

            listOfObj.add(DailyNot("Fun with puzzles!!", "Find the missing pieces to complete the image."))
            listOfObj.add(DailyNot("Unveil the hidden!!", "Solve the puzzle and see the hidden image"))
            listOfObj.add(DailyNot("Play, solve and have fun!!", "Complete the picture by solving the puzzle"))
            listOfObj.add(DailyNot("Unlock a new puzzle🔓", "Join the missing pieces to crack this level"))

        }

        else -> {

            listOfObj.add(DailyNot("New image for you🖼\n", "Tap to know what surprises we have for you"))
            listOfObj.add(DailyNot("New day new surprises!!", "Guess what pictures you will get today"))
            listOfObj.add(DailyNot("Unfold the new pictures!!🧧", "Tap to know today’s surprising image"))
            listOfObj.add(DailyNot("Not painted this yet❓", "Guess what images we have picked for you!"))
            listOfObj.add(DailyNot("Unlock new images🔓", "Try out these new pictures now!"))
            listOfObj.add(DailyNot("Best picks till now!!", "New set of images for you to paint"))
        }
    }
    // Both branches add entries, so the list is never empty when random() runs. Each pair is
    // equally likely, for example 1 in 4 in the puzzle branch.
    return listOfObj.random()
}
