/*
 * Shows languages as radio buttons in a RecyclerView and keeps only one of them checked by
 * remembering the last checked button in a field that every row holder shares. Each bind first
 * checks the row whose code matches the current language in ColorApp.appPref and reports it to the
 * listener. A tap then unchecks the remembered button, records the tapped one and reports its
 * DataLang. Rows are rebound as they scroll into view, so the matching row reports again each time
 * it is bound, not only when tapped.
 */
package com.sellelor.webviewapp.ui.language

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.databinding.AdapterItemLanguageBinding

import java.util.ArrayList

class LanguageAdapter(
    private val langList: ArrayList<DataLang>,
    val listener: (DataLang, Int) -> Unit
) :
    RecyclerView.Adapter<LanguageAdapter.LangListHolder>() {
    /**
     * Because LangListHolder is an inner class, every holder reads and writes this one field. A
     * newly checked button uses it to uncheck the one checked before.
     */
    var lastCheckedButton: RadioButton? = null

    inner class LangListHolder(val itemBinding: AdapterItemLanguageBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(dataLang: DataLang, listener: (DataLang, Int) -> Unit) {
            itemBinding.radioLang.text = dataLang.name
            // The listener is removed before isChecked is reset, so a recycled view does not fire
            // the callback it kept from the row it showed before.
            itemBinding.radioLang.setOnCheckedChangeListener(null)
            itemBinding.radioLang.isChecked = false
            // This runs on every bind of the matching row. It calls the listener without any user
            // tap.
            if (dataLang.code == ColorApp.appPref.currentLanguage.code) {
                if (lastCheckedButton != null) {
                    lastCheckedButton?.isChecked = false
                }
                itemBinding.radioLang.isChecked = true
                lastCheckedButton = itemBinding.radioLang
                listener(dataLang, 0)
            }
            // A RadioButton calls only the CompoundButton callback.
            itemBinding.radioLang.setOnCheckedChangeListener(object :
                RadioGroup.OnCheckedChangeListener,
                CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                }

                // Unchecking the previous button fires its own callback with isChecked false. That
                // branch only sets it false again, so the two calls do not recurse.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        if (lastCheckedButton != null) {
                            lastCheckedButton?.isChecked = false
                        }
                        itemBinding.radioLang.isChecked = true
                        lastCheckedButton = itemBinding.radioLang
                        listener(dataLang, 0)
                    } else {
                        itemBinding.radioLang.isChecked = false
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LangListHolder {
        return LangListHolder(
            AdapterItemLanguageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: LangListHolder, position: Int) {
        holder.bind(langList[position], listener)
    }

    override fun getItemCount(): Int {
        return langList.size
    }


}
