package co.id.evdavel.dedriver.Views

import androidx.appcompat.app.AppCompatActivity

/**
 * An empty subclass that adds nothing to AppCompatActivity.
 */
class PesananMasukBaseActivity : AppCompatActivity()
