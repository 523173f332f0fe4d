/*
 * Activity that inflates ActivityTestBinding through view binding and shows its root view, with no
 * further behaviour.
 */
package com.sellelor.webviewapp.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sellelor.webviewapp.databinding.ActivityTestBinding

class TestActivity : AppCompatActivity() {
    lateinit var binding : ActivityTestBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
