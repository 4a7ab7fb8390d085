/*
 * Shows a finished or cancelled delivery order that arrives as JSON in the intent extra named
 * JSON. onCreate parses it into a Transaksi and then fills the status, date, address, party,
 * package and price views in one pass. The status view is written first and then read back to pick
 * its label, its colour and whether the help text shows. Price handling follows the incoming order
 * screen: the total is price minus discount, FREE is shown when it is not above zero, and the
 * voucher row is visible only for a nonzero discount.
 */
package co.id.evdavel.dedriver.Views.Activities.DeExpress

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Entities.Model.DeExpress.Transaksi
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible

class DeexpressDetailPesananSelesaiActivity : AppCompatActivity(), View.OnClickListener {

    private var json: String? = null
    /**
     * lateinit, assigned in onCreate before any view reads it; reading it earlier would throw.
     */
    private lateinit var data: Transaksi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deexpress_detail_pesanan_selesai)

        setToolbar()

        json = intent.getStringExtra("JSON")

        // Parsing happens after setToolbar and before any view is filled, since every view reads
        // from data.
        data = Utils.stringToObject(json, Transaksi::class.java)

        findViewById<TextView>(R.id.text_status)?.run {
            text = data.status
        }

        // The status text is compared, ignoring case, after it has been written to the view.
        // complete becomes Selesai in green with the help text shown, and cancel becomes
        // Dibatalkan in red with the help text hidden. Any other status keeps its raw text and
        // leaves the help text as the layout set it.
        if ("${findViewById<TextView>(R.id.text_status)?.text}".equals("complete", true)){
            findViewById<TextView>(R.id.text_status)?.run {
                text = "Selesai"
            }

            findViewById<TextView>(R.id.text_status)?.run {
                setTextColor(Color.parseColor("#4caf50"))
            }

            findViewById<TextView>(R.id.text_butuh_bantuan)?.run {
                visible()
            }
        } else if ("${findViewById<TextView>(R.id.text_status)?.text}".equals("cancel", true)){
            findViewById<TextView>(R.id.text_status)?.run {
                text = "Dibatalkan"
            }

            findViewById<TextView>(R.id.text_status)?.run {
                setTextColor(Color.parseColor("#f44336"))
            }

            findViewById<TextView>(R.id.text_butuh_bantuan)?.run {
                gone()
            }

        }

        findViewById<TextView>(R.id.txt_title)?.run {
            text = "#${data.id}"
        }

        findViewById<TextView>(R.id.text_date_time)?.run {
            // The order's update time is shown as its date, formatted with this context.
            text = Utils.timestampToDate(baseContext, data.updatedAt)
        }

        findViewById<TextView>(R.id.text_alamat_pemesan)?.run {
            text = data.pickAddress
        }

        findViewById<TextView>(R.id.text_alamat_tujuan)?.run {
            text = data.destAddress
        }

        // The vehicle is fixed text here rather than taken from data.
        findViewById<TextView>(R.id.text_kendaraan)?.run {
            text = "Sepeda Motor"
        }

        findViewById<TextView>(R.id.text_jarak)?.run {
            text = "${data.distance.toString()} Km"
        }

        findViewById<TextView>(R.id.note)?.run {
            text = data.note
        }

        findViewById<TextView>(R.id.text_nama_pengirim)?.run {
            text = data.senderName
        }

        findViewById<TextView>(R.id.text_nama_penerima)?.run {
            text = data.recipientName
        }

        findViewById<TextView>(R.id.edit_text_info_paket)?.run {
            text = data.packageInfo
        }

        var harga : String

        val harga_order = data.price
        val promo = data.discount
        // The same rule applies as on the incoming order screen: price 20000 with discount 20000
        // gives a total of 0, so harga becomes FREE.
        val total = harga_order.toString().toInt()-promo.toString().toInt()
        harga  = Utils.setFormatRupiah(total)
        if (total <= 0){
            harga ="FREE"
        }

        // Only the row's visibility depends on the discount; its amount text is set further down
        // in every case.
        if (promo==0){
            findViewById<View>(R.id.detail).run {
                findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.run {
                    gone()
                }
            }
        } else{
            findViewById<View>(R.id.detail).run {
                findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.run {
                    visible()
                }
            }
        }

        // A null payment fails this match, which ignores case, and shows the cash label with the
        // wallet icon.
        if (data.payment.equals("desaldo",true)) {
            findViewById<View>(R.id.detail)?.run {
                findViewById<TextView>(R.id.payment_type)?.run {
                    text = ""
                }
            }
            findViewById<View>(R.id.detail)?.run {
                findViewById<TextView>(R.id.payment_type)?.run {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_de_saldo, 0, 0, 0)
                }
            }
        } else {
            findViewById<View>(R.id.detail)?.run {
                findViewById<TextView>(R.id.payment_type)?.run {
                    text = getString(R.string.text_tunai)
                }
            }
            findViewById<View>(R.id.detail)?.run {
                findViewById<TextView>(R.id.payment_type)?.run {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_account_balance_wallet, 0, 0, 0)
                }
            }
        }

        findViewById<View>(R.id.detail)?.run {
            findViewById<TextView>(R.id.text_harga)?.run {
                text = Utils.setFormatRupiah(harga_order)
            }
        }

        findViewById<View>(R.id.detail)?.run {
            findViewById<TextView>(R.id.text_harga_promo)?.run {
                text = " - ${Utils.setFormatRupiah(promo)}"
            }
        }

        // Both total views show harga, the discounted amount or FREE, while text_harga keeps the
        // price before the discount.
        findViewById<View>(R.id.detail)?.run {
            findViewById<TextView>(R.id.text_total_harga)?.run {
                text = harga
            }
        }
        findViewById<View>(R.id.detail)?.run {
            findViewById<TextView>(R.id.text_total)?.run {
                text = harga
            }
        }

    }

    /**
     * Enables the up arrow, which onSupportNavigateUp handles as a back press, and hides the
     * title.
     */
    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun klikNext(){

    }

    override fun onClick(v: View) {
    }
}
