package com.garsavan.kdzygjx

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garsavan.kdzygjx.databinding.ActivityLoginBinding

/**
 * The login screen that the web app asks for: the login page is one of the web app's own pages,
 * so it is handed on to MainActivity, which shows it with the toolApp bridge.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", getIntent().getStringExtra("url"))
        startActivity(intent)
        finish()
    }
}
