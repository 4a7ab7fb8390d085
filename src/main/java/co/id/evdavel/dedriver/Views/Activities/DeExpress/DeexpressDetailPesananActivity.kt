/*
 * Shows the detail of an incoming delivery order taken from the session store. onCreate loads the
 * order into detailOrderDeExpress once. initView then fills the sender, recipient, package,
 * address, distance and price views, works out the total after the discount and wires the two call
 * buttons. Every view lookup is null-safe and every field read goes through ?., so a missing view
 * or a null order leaves that part blank rather than stopping the screen. initView must run after
 * setContentView, because all its lookups go through the inflated layout.
 */
package co.id.evdavel.dedriver.Views.Activities.DeExpress

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import co.id.evdavel.dedriver.Entities.Model.DeExpress.DataDetailOrderDeExpress
import co.id.evdavel.dedriver.R
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.Utils.Utils
import co.id.evdavel.dedriver.Supports.gone
import co.id.evdavel.dedriver.Supports.visible

class DeexpressDetailPesananActivity : AppCompatActivity() {

    /**
     * Nullable, so every read below goes through ?.; it is set once in onCreate and read again by
     * the call button listeners when they are tapped.
     */
    private var detailOrderDeExpress: DataDetailOrderDeExpress?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deexpress_detail_pesanan)

        // Loaded before initView because initView reads every value from this field.
        detailOrderDeExpress = SessionData(this).getPesananMasukDeexpress()

        initView()
    }

    /**
     * Makes the toolbar's up arrow, enabled in setToolbar, act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initView() {
        setToolbar()
        var harga : String
        findViewById<TextView>(R.id.txt_nama_pengirim)?.run {
            text = detailOrderDeExpress?.transaksi?.senderName
        }
        findViewById<TextView>(R.id.txt_no_telepon_pengirim)?.run {
            text = detailOrderDeExpress?.transaksi?.senderNumber
        }
        findViewById<TextView>(R.id.txt_nama_penerima)?.run {
            text = detailOrderDeExpress?.transaksi?.recipientName
        }
        findViewById<TextView>(R.id.txt_no_telepon_penerima)?.run {
            text = detailOrderDeExpress?.transaksi?.recipientNumber
        }
        findViewById<TextView>(R.id.text_info_paket)?.run {
            text = detailOrderDeExpress?.transaksi?.packageInfo
        }
        findViewById<TextView>(R.id.txt_alamat_pengambilan)?.run {
            text = detailOrderDeExpress?.transaksi?.pickAddress
        }
        findViewById<TextView>(R.id.txt_alamat_tujuan)?.run {
            text = detailOrderDeExpress?.transaksi?.destAddress
        }
        findViewById<TextView>(R.id.text_kendaraan)?.run {
            text = detailOrderDeExpress?.transaksi?.vehicle

        }
        findViewById<TextView>(R.id.text_jarak)?.run {
            text = "${detailOrderDeExpress?.transaksi?.distance} Km"

        }

        findViewById<TextView>(R.id.note)?.run {
            text = detailOrderDeExpress?.transaksi?.note

        }

        // A missing transaksi or price falls back to 0, and so does the discount, so a null order
        // ends with a total of 0 and shows FREE.
        val harga_order = detailOrderDeExpress?.transaksi?.price ?: 0
        val promo = detailOrderDeExpress?.transaksi?.discount ?: 0
        // Both values go through their string form and String.toInt, which only succeeds when they
        // print as whole numbers. For example, price 15000 and discount 5000 give a total of
        // 10000, which is then passed to setFormatRupiah.
        val total = harga_order.toString().toInt()-promo.toString().toInt()
        harga  = Utils.setFormatRupiah(total)
        // A total of zero or below, such as price 5000 with discount 7000, replaces the formatted
        // amount with FREE in both total views.
        if (total <= 0){
            harga ="FREE"
        }

        // The voucher row is shown, with the formatted discount prefixed by a minus, only when a
        // discount exists; a discount of 0 hides it.
        if (promo!=0){
            findViewById<View>(R.id.detail)?.run {
                findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.run {
                    visible()
                }
            }
            findViewById<View>(R.id.detail)?.run {
                findViewById<TextView>(R.id.text_harga_promo)?.run {
                    text = "- ${Utils.setFormatRupiah(promo.toString().toInt())}"
                }
            }
        } else{
            findViewById<View>(R.id.detail)?.run {
                findViewById<RelativeLayout>(R.id.rl_harga_voucher_promo)?.run {
                    gone()
                }
            }
        }

        // The match ignores case, and a null payment fails it and falls into the cash branch. A
        // saldo payment shows only the saldo icon with empty text; anything else shows the cash
        // label with a wallet icon.
        if (detailOrderDeExpress?.transaksi?.payment.equals("desaldo",true)) {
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
        // The base price is shown without the discount, while both total views below get harga,
        // which already holds the discounted amount or FREE.
        findViewById<View>(R.id.detail)?.run {
            findViewById<TextView>(R.id.text_harga)?.run {
                text = Utils.setFormatRupiah(harga_order.toString().toInt())
            }
        }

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

        // The listener reads the number when tapped, not when the view is built, and passes the
        // activity as the context for dialing.
        findViewById<TextView>(R.id.btn_call_pengirim)?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    Utils.dialNumber(
                        detailOrderDeExpress?.transaksi?.senderNumber,
                        this@DeexpressDetailPesananActivity
                    )
                }
            })
        }

        findViewById<TextView>(R.id.btn_call_penerima)?.run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    Utils.dialNumber(
                        detailOrderDeExpress?.transaksi?.recipientNumber,
                        this@DeexpressDetailPesananActivity
                    )
                }
            })
        }
    }

    /**
     * Enables the up arrow and hides the title; taps on the up arrow are handled by
     * onSupportNavigateUp.
     */
    private fun setToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
        }
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
        }
    }
}
