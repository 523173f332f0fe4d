/*
 * Shows a full-screen age-check popup that asks the user to tap four digit buttons in the order of
 * a random four-digit code shown above them. showPremiumPopup picks the code, shows it, and gives
 * the buttons the same digits in shuffled order. The buttons' click listeners share one string of
 * tapped digits. That string is checked after every fourth tap. shuffleArray reorders the code's
 * characters in place for the buttons, and any exception while building the popup is only logged.
 */
package com.sellelor.webviewapp.ui.purchase

import android.animation.Animator
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.utils.animateBounce
import com.sellelor.webviewapp.utils.animateBounceError
import com.sellelor.webviewapp.utils.toast
import com.sellelor.webviewapp.utils.triggerVibration
import java.util.Random

class PopupAgeCheck(val mContext: Context) {


    /**
     * rootView must contain a greyShade layout. It is made visible here and is hidden again only
     * after a correct entry.
     */
    fun showPremiumPopup(rootView: View) {
        try {
            // Holds the digits tapped so far. All four button listeners append to it, and it is
            // cleared after each fourth tap.
            var t = ""

            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_age_check, null)

            val popupWindow =
                PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


            val tvRandomNumber = popupView.findViewById<TextView>(R.id.tvRandomNumber)

            val greyShade = rootView.findViewById<RelativeLayout>(R.id.greyShade)
            greyShade.visibility = View.VISIBLE

            popupWindow.isFocusable = false
            popupWindow.isOutsideTouchable = false
            // Each digit chosen is removed from this pool, so the code never repeats a digit. For
            // example, picking indexes 4, 0, 5, 0 from 0..9 gives "4061".
            val list = ArrayList<Int>()
            for (i in 0 until 10) list.add(i)

            var randomNumber = ""
            val random = Random()

            for (i in 0 until 4) {
                val rand = random.nextInt(list.size)
                val a = list[rand]
                list.removeAt(rand)
                randomNumber += "$a"
            }

            tvRandomNumber.text = randomNumber

            val bt1 = popupView.findViewById<Button>(R.id.btDigit1)
            val bt2 = popupView.findViewById<Button>(R.id.btDigit2)
            val bt3 = popupView.findViewById<Button>(R.id.btDigit3)
            val bt4 = popupView.findViewById<Button>(R.id.btDigit4)

            val listButton = ArrayList<Button>()
            listButton.add(bt1)
            listButton.add(bt2)
            listButton.add(bt3)
            listButton.add(bt4)

            val intList: CharArray = randomNumber.toCharArray()

            // The array is shuffled in place, so the buttons show exactly the code's digits, just
            // in another order.
            val shuffleList = shuffleArray(intList)

            var numDisplay = shuffleList!!.joinToString("")

            for (i in listButton.indices) {
                listButton[i].text = numDisplay[i].toString()
                // The listener reads the button's text when tapped, so it appends whatever digit
                // that button shows.
                listButton[i].setOnClickListener {
                    it.animateBounce()

                    t += listButton[i].text

                    // The code is compared only once four taps are in. Tapping one button twice
                    // repeats a digit, which can never match a code with distinct digits.
                    if (t.length == 4) {
                        if (t == randomNumber) {
                            YoYo.with(Techniques.RollOut)
                                .duration(500)
                                .interpolate(AccelerateDecelerateInterpolator()) // Adds a smooth effect
                                .withListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {

                                    }

                                    // The popup is dismissed only after the roll-out animation
                                    // ends, so the animation stays visible. The grey shade is
                                    // hidden along with it.
                                    override fun onAnimationEnd(animation: Animator) {
                                        if (popupWindow.isShowing) {
                                            popupWindow.dismiss();
                                        }
                                        greyShade.visibility = View.GONE
                                    }

                                    override fun onAnimationCancel(animation: Animator) {

                                    }

                                    override fun onAnimationRepeat(animation: Animator) {}
                                })
                                .playOn(popupWindow.contentView)
                        } else {
                            popupView.animateBounceError()
                            triggerVibration(mContext, 200L)
                            toast(mContext, mContext.getString(R.string.incorrect_try_again))

                        }
                        // Clearing after both outcomes lets the user start a fresh four-tap
                        // attempt.
                        t = ""
                    }
                }


            }
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)


        }catch (e:Exception){
            Log.e("dkfjldskf",e.message.toString())
        }
    }


    /**
     * Walks length down from the array size to 1. Each step swaps the last unvisited slot with a
     * random index below length. It returns the same array it was given, never null.
     */
    private fun shuffleArray(x: CharArray): CharArray? {
        var length = x.size
        while (length > 0) {
            // Math.random() is in [0, 1), so index stays within 0 to length - 1.
            val index = (Math.random() * length).toInt()
            val tmp = x[length - 1]
            x[length - 1] = x[index]
            x[index] = tmp
            length--
        }
        return x
    }
}
