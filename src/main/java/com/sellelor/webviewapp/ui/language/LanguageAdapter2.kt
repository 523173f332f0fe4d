/*
 * Shows languages as tiles and marks the selected tile by its background, with the selection
 * stored in each DataLang's isSelected rather than in the views. A tap makes the tapped item the
 * only one selected, refreshes the adapter and passes the item and its position to the listener.
 * Binding only reads isSelected to choose the drawable.
 */
package com.sellelor.webviewapp.ui.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.databinding.AdapterItemLanguage2Binding

import java.util.ArrayList

class LanguageAdapter2(
    private var langList: ArrayList<DataLang>,
    val selectedIndex: Int,
    val listener: (DataLang, Int) -> Unit
) :
    RecyclerView.Adapter<LanguageAdapter2.LangListHolder>() {
    var lastCheckedButton: RadioButton? = null

    inner class LangListHolder(private val itemBinding: AdapterItemLanguage2Binding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(dataLang: DataLang, position: Int, listener: (DataLang, Int) -> Unit) {
            itemBinding.tvlang.text = dataLang.name
            // When isSelected is null, no background is set, so the view keeps whichever drawable
            // it last had.
            if (dataLang.isSelected != null) {
                if (dataLang.isSelected!!) {
                    itemBinding.root.setSelection(true)
                } else {
                    itemBinding.root.setSelection(false)
                }
            }
            // The position is captured at bind time. For a list of 3 items, tapping index 1 leaves
            // the flags as false, true, false.
            itemBinding.root.setOnClickListener {
                // the tapped item becomes the only selected one
                langList[position].isSelected = true
                for (i in 0 until langList.size) {
                    if (i != position) {
                        langList[i].isSelected = false
                    }
                }
                // The same list is passed back. The call matters for its notifyDataSetChanged,
                // which rebinds the visible tiles so that each one redraws its background.
                updateList(langList)
                listener(dataLang, position)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LangListHolder {
        return LangListHolder(
            AdapterItemLanguage2Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: LangListHolder, position: Int) {
        holder.bind(langList[position], position, listener)
    }

    override fun getItemCount(): Int {
        return langList.size
    }

    fun updateList(list: ArrayList<DataLang>) {
        langList = list
        notifyDataSetChanged()
    }

    /**
     * This is a View extension that is visible only inside the adapter. It maps true to the
     * selected tile drawable and false to the plain one.
     */
    fun View.setSelection(selection: Boolean) {
        if (selection) {
            this.setBackgroundResource(R.drawable.shape_language_tile_selected)
        } else {
            this.setBackgroundResource(R.drawable.shape_language_tile)
        }
    }

    fun setSelection(view: View) {
    }
}
