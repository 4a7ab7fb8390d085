/*
 * Drives the Performa tab of HomeActivity, the reviews page and the finished-order history through
 * Robolectric, after building orders with stub calls and the driver's order API. Each test signs
 * in first and keeps the id in driver, which order, drive and finished all read, so those helpers
 * only work once it is set. The screens load their data asynchronously, so every check waits
 * through settle for the expected text before asserting it. Screens opened by a tap are rebuilt
 * from the Intent the app queued, through started.
 */
package co.id.evdavel.dedriver

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.id.evdavel.dedriver.Services.locationupdate.LocationUpdatesService
import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Views.Activities.DeExpress.DeexpressDetailPesananSelesaiActivity
import co.id.evdavel.dedriver.Views.Activities.DeFood.DefoodPesananDetailSelesaiActivity
import co.id.evdavel.dedriver.Views.Activities.DeRide.DeRideDetailPesananSelesaiActivity
import co.id.evdavel.dedriver.Views.Activities.HomeActivity
import co.id.evdavel.dedriver.Views.Activities.ListPesananActivity
import co.id.evdavel.dedriver.Views.Activities.UlasanActivity
import co.id.evdavel.dedriver.Views.Fragments.Home.PerformaFragment
import co.id.evdavel.dedriver.Views.Fragments.ListPesanan.ListPesananDeCar
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.Collections

/** The Performa tab, its reviews and the finished-order history, against the stand-in server. */
class PerformaJobsTest : AppTest() {
    /**
     * Set by each test from signIn, or by finishedOfEveryService. It is lateinit, so a helper that
     * reads it earlier throws.
     */
    private lateinit var driver: String

    @Before
    fun androidHost() {
        // Retrofit hands replies to the main thread only on Dalvik, and Robolectric binds a service with no binder
        retrofitOnMainThread()
        bindable(app, LocationUpdatesService::class.java)
        // Stores the session's tutorial flag before any test builds HomeActivity, so every home
        // screen starts from the same setting.
        SessionData(app).isShowTutorial(true)
    }

    /**
     * Creates an order for the current driver and returns its transaction id, read from
     * data.transaksi.id of the reply. Any extra fields, such as price or payment, are passed
     * through as given.
     */
    private fun order(service: String = "deride", vararg fields: Pair<String, Any>): Int =
            stub("/stub/order", "service" to service, "idDriver" to driver, *fields)
                    .getJSONObject("data").getJSONObject("transaksi").getInt("id")

    /** The driver's side of an order through the order API, e.g. "accept", "pickup", "complete". */
    private fun drive(id: Int, vararg steps: String, service: String = "deride") =
            steps.forEach { stub("/api/$service/transaksi/driver/$it", "idTransaksi" to id, "idDriver" to driver) }

    /**
     * An order taken through accept, pickup and complete. Only when a rating is passed does the
     * customer's rating and note get added, so the count tests leave it null and the rating tests
     * pass values.
     */
    private fun finished(rating: Int? = null, note: String = ""): Int {
        val id = order()
        drive(id, "accept", "pickup", "complete")
        if (rating != null) stub("/stub/order/rate", "id" to id, "rating" to rating, "keterangan" to note)
        return id
    }

    /** HomeActivity with the Performa tab chosen on the bottom bar. */
    private fun performa(): PerformaFragment {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        home.findViewById<AHBottomNavigation>(R.id.tab).setCurrentItem(1)
        settle(until = { home.findViewById<ViewPager>(R.id.container).currentItem == 1 })
        return home.supportFragmentManager.fragments.filterIsInstance<PerformaFragment>().single()
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The four counters in the order the tests compare them: total, complete, cancel, skip.
     */
    private fun PerformaFragment.counts() = listOf(R.id.txt_total, R.id.txt_complete, R.id.txt_cancel, R.id.txt_skip).map { text(it) }
    /**
     * Runs a toolbar menu action as if it were chosen, without opening the menu.
     */
    private fun PerformaFragment.menu(id: Int) = requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    private fun PerformaFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()
    /**
     * The resource id that the ImageView's drawable was created from, as Robolectric's shadow
     * records it. This is how the tests tell which badge image is shown.
     */
    private fun badge(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Takes the next Intent the activity queued, checks that it names T, and builds T from it.
     * reified lets the inline function read T's class.
     */
    private inline fun <reified T : Activity> started(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Two completed orders, one cancelled through the stub, one rejected by the driver and one
     * left untouched give a total of 5, with 2 complete and 1 each under cancel and skip. The
     * untouched order counts only in the total. The points equal the two completed orders, and the
     * bonus stays 0.
     */
    @Test
    fun todaysPerformanceCountsEveryOutcomeAndThePoints() {
        driver = signIn("statusAktif" to true).getString("id")
        finished()
        finished()
        val cancelled = order()
        stub("/stub/order/cancel", "id" to cancelled)
        drive(order(), "reject")
        order()

        val performa = performa()
        settle(until = { performa.text(R.id.txt_total) == "5" })
        assertEquals(listOf("5", "2", "1", "1"), performa.counts())
        assertTrue(performa.text(R.id.txt_title), performa.text(R.id.txt_title).endsWith("| Hari Ini"))
        settle(until = { performa.text(R.id.txt_total_point) == "2" })
        assertEquals(listOf("2", "0"), listOf(performa.text(R.id.txt_total_point), performa.text(R.id.bonus_point)))
    }

    /**
     * Ten finished orders give 10 points: the 10 badge lights, the 20 badge shows its not-reached
     * image and the bonus reads 25.000. Ten more give 20 points, both badges lit and a bonus of
     * 50.000.
     */
    @Test
    fun pointBadgesLightAtTenAndTwentyPoints() {
        driver = signIn("statusAktif" to true).getString("id")
        repeat(10) { finished() }
        val performa = performa()
        val ten = performa.requireView().findViewById<ImageView>(R.id.point_10)
        val twenty = performa.requireView().findViewById<ImageView>(R.id.point_20)
        settle(until = { performa.text(R.id.txt_total_point) == "10" })
        assertEquals(listOf(R.drawable.ic_point_10, R.drawable.ic_belum_tercapai_20), listOf(badge(ten), badge(twenty)))
        assertEquals(listOf("10", "25.000"), listOf(performa.text(R.id.txt_total_point), performa.text(R.id.bonus_point)))

        repeat(10) { finished() }
        // The calendar action makes the tab load again, so the ten new orders show in the points.
        performa.menu(R.id.action_calendar)
        settle(until = { performa.text(R.id.txt_total_point) == "20" })
        assertEquals(listOf(R.drawable.ic_point_10, R.drawable.ic_point_20), listOf(badge(ten), badge(twenty)))
        assertEquals(listOf("20", "50.000"), listOf(performa.text(R.id.txt_total_point), performa.text(R.id.bonus_point)))
    }

    @Test
    fun aDayPickedOnTheCalendarStripShowsThatDay() {
        driver = signIn("statusAktif" to true).getString("id")
        finished()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        val cancelled = order()
        stub("/stub/order/cancel", "id" to cancelled)
        // createdAt is set on the server's record after the cancel, which moves that order onto
        // the day before.
        server.store.orders[cancelled]!!.createdAt = yesterday.timeInMillis
        val performa = performa()
        settle(until = { performa.text(R.id.txt_complete) == "1" })

        // the strip shows this week, Sunday first; on a Sunday, yesterday is on the week before
        val pager = performa.requireView().findViewById<ViewPager>(R.id.pager_calendar)
        // The page at count - 2 is the one before the last, which the test takes as the previous
        // week. On any other day the current page already holds yesterday.
        if (yesterday.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) pager.currentItem = pager.adapter!!.count - 2
        val week = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the child
        // index on a strip that starts with Sunday. For example, Tuesday (3) is child 2.
        val day = yesterday.get(Calendar.DAY_OF_WEEK) - 1
        // Waits until the week's list has laid out all seven day cells, so that getChildAt(day)
        // finds a view.
        settle(until = { week.view?.findViewById<RecyclerView>(R.id.list_calendar)?.childCount == 7 })
        week.requireView().findViewById<RecyclerView>(R.id.list_calendar).getChildAt(day).performClick()
        settle(until = { performa.text(R.id.txt_title).endsWith("| Kemarin") && performa.text(R.id.txt_cancel) == "1" })
        assertTrue(performa.text(R.id.txt_title).endsWith("| Kemarin"))
        assertEquals(listOf("1", "0", "1", "0"), performa.counts())

        finished()
        performa.menu(R.id.action_calendar)
        settle(until = { performa.text(R.id.txt_title).endsWith("| Hari Ini") && performa.text(R.id.txt_total) == "2" })
        assertTrue(performa.text(R.id.txt_title).endsWith("| Hari Ini"))
        assertEquals(listOf("2", "2", "0", "0"), performa.counts())
    }

    /**
     * Records every request path, then checks that the week view asks for its Sunday-to-Saturday
     * range and the month view for the 1st through the last day of the month, and that each total
     * counts only the orders in that range. The list is synchronized because the interceptor may
     * run on a thread other than the test's.
     */
    @Test
    fun weeksAndMonthsAskForTheirOwnDays() {
        val asked = Collections.synchronizedList(ArrayList<String>())
        interceptCalls {
            asked.add(it.request().url.encodedPath)
            it.proceed(it.request())
        }
        driver = signIn("statusAktif" to true).getString("id")
        // Formats a date the way the path expects. Calendar months start at 0, so one is added,
        // and only the day is zero-padded. For example, MONTH 2 with DAY_OF_MONTH 5 gives "-3-05".
        fun day(c: Calendar) = "${c.get(Calendar.YEAR)}-${c.get(Calendar.MONTH) + 1}-%02d".format(c.get(Calendar.DAY_OF_MONTH))
        // the latest week whose Saturday reaches into the next month, with two orders on its Sunday
        fun sunday(week: Int) = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            set(Calendar.HOUR_OF_DAY, 12)
            // week counts whole weeks from the current one: sunday(0) is this week's Sunday at
            // noon and sunday(-1) the Sunday before it.
            add(Calendar.DATE, 7 * week)
        }
        var week = 0
        // Steps back one week at a time and stops at the latest week, 0 or earlier, whose
        // following Sunday falls in a different month.
        while (sunday(week).get(Calendar.MONTH) == sunday(week + 1).get(Calendar.MONTH)) week--
        repeat(2) { server.store.orders[finished()]!!.createdAt = sunday(week).timeInMillis }
        // This order keeps today's date, so it counts only in the current week's and current
        // month's views.
        finished()

        val performa = performa()
        performa.menu(R.id.menu_mingguan)
        // One btn_prev tap per week back; for example, week -2 means two taps.
        repeat(-week) { performa.tap(R.id.btn_prev) }
        // The expected range runs from that Sunday to six days later, its Saturday.
        val range = "/api/mitradriver/performa/$driver/${day(sunday(week))}/${day(sunday(week).apply { add(Calendar.DATE, 6) })}"
        // With week 0 all three orders fall in the range; otherwise only the two back-dated ones
        // do.
        val inWeek = if (week == 0) "3" else "2"
        settle(until = { range in asked && performa.text(R.id.txt_total) == inWeek })
        assertTrue(asked.toString(), range in asked)
        assertEquals(inWeek, performa.text(R.id.txt_total))
        assertTrue(performa.text(R.id.txt_title).endsWith(if (week == 0) "| Minggu Ini" else "| Mingguan"))

        performa.menu(R.id.menu_bulanan)
        val now = Calendar.getInstance()
        val month = "/api/mitradriver/performa/$driver/${now.get(Calendar.YEAR)}-${now.get(Calendar.MONTH) + 1}-1/" +
                "${now.get(Calendar.YEAR)}-${now.get(Calendar.MONTH) + 1}-${now.getActualMaximum(Calendar.DAY_OF_MONTH)}"
        // The month view covers the current month. It shows 3 when the back-dated Sunday is also
        // in this month, and otherwise only today's 1.
        val inMonth = if (sunday(week).get(Calendar.MONTH) == now.get(Calendar.MONTH)) "3" else "1"
        settle(until = { month in asked && performa.text(R.id.txt_total) == inMonth })
        assertTrue(asked.toString(), month in asked)
        assertEquals(inMonth, performa.text(R.id.txt_total))
        assertTrue(performa.text(R.id.txt_title).endsWith("| Bulan Ini"))
        // btn_next moves to the next month, which has no orders, and the title changes from "Bulan
        // Ini" to "Bulanan".
        performa.tap(R.id.btn_next)
        settle(until = { performa.text(R.id.txt_total) == "0" })
        assertEquals("0", performa.text(R.id.txt_total))
        assertTrue(performa.text(R.id.txt_title).endsWith("| Bulanan"))
    }

    /**
     * Ratings of 4, 4 and 5 average about 4.33. The nearest half star is 4.5, and it shows both in
     * the text and on the RatingBar.
     */
    @Test
    fun theAverageRatingIsRoundedToHalfAStar() {
        driver = signIn("statusAktif" to true).getString("id")
        finished(4)
        finished(4)
        finished(5)
        val performa = performa()
        settle(until = { performa.text(R.id.txt_rating) == "(4.5)" })
        assertEquals("(4.5)", performa.text(R.id.txt_rating))
        assertEquals(4.5f, performa.requireView().findViewById<RatingBar>(R.id.rating_bar_list_tukang).rating)
    }

    @Test
    fun reviewsArePagedAndABlankOneShowsADash() {
        driver = signIn("statusAktif" to true).getString("id")
        // the server lists the newest first: the blank review is the oldest, on page 2
        server.store.orders[finished(3, "")]!!.updatedAt -= 60000
        // These ten keep their normal time, so they all sort ahead of the order moved back a
        // minute, leaving the blank review last.
        repeat(10) { finished(5, "Mantap") }
        val performa = performa()
        performa.tap(R.id.btn_ulasan)
        val ulasan = started<UlasanActivity>(performa.requireActivity())
        val list = ulasan.findViewById<RecyclerView>(R.id.list)
        settle(until = { list.adapter?.itemCount == 10 })
        val first = list.getChildAt(0)
        assertEquals("Mantap", first.findViewById<TextView>(R.id.txt_ulasan).text.toString())
        assertEquals("( 5 )", first.findViewById<TextView>(R.id.txt_jumlah_rating).text.toString())

        // Scrolling to the last row of the first page of ten loads the next page. The test waits
        // for the count to reach 11, then scrolls to the new row so its holder gets bound.
        list.scrollToPosition(9)
        settle(until = { list.adapter?.itemCount == 11 })
        list.scrollToPosition(10)
        settle(until = { list.findViewHolderForAdapterPosition(10) != null })
        val last = list.findViewHolderForAdapterPosition(10)!!.itemView
        assertEquals("-", last.findViewById<TextView>(R.id.txt_ulasan).text.toString())
        assertEquals(3f, last.findViewById<RatingBar>(R.id.rating_bar).rating)
    }

    /**
     * With no rated orders the empty text shows. Once the driver is removed from the server's
     * store, the page shows the reply's "Driver not found" as a toast.
     */
    @Test
    fun reviewsWithNoneOrAnUnknownDriver() {
        driver = signIn("statusAktif" to true).getString("id")
        val empty = Robolectric.buildActivity(UlasanActivity::class.java).setup().get()
        settle(until = { empty.findViewById<View>(R.id.txt_empty_data).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.txt_empty_data).visibility)

        server.store.drivers.remove(driver)
        Robolectric.buildActivity(UlasanActivity::class.java).setup()
        settle(until = { ShadowToast.getTextOfLatestToast() == "Driver not found" })
        assertEquals("Driver not found", ShadowToast.getTextOfLatestToast())
    }

    /** A food order the customer cancelled, a delivery paid by DeSaldo and a ride, all finished. */
    private fun finishedOfEveryService(): List<Int> {
        // Sets driver as well, so callers need not sign in first. The history later shows the
        // delivery's 20000 less its 5000 discount as Rp 15.000 and the ride's 12000 as Rp 12.000.
        driver = signIn("statusAktif" to true).getString("id")
        val food = order("defood", "storeName" to "Warung Bu Sri", "price" to 8000, "items" to "[{\"name\": \"Nasi Goreng\", \"harga\": 20000, \"jumlah\": 2}]",
                "promoKode" to "HEMAT", "promoType" to "menu", "discount" to 5000)
        // The food order is cancelled before any driver step, and it still appears in the history,
        // marked DIBATALKAN in its detail.
        stub("/stub/order/cancel", "id" to food)
        val express = order("deexpress", "recipientName" to "Sari", "recipientNumber" to "081300000009", "price" to 20000, "discount" to 5000, "payment" to "desaldo")
        drive(express, "accept", "pickup", "complete", service = "deexpress")
        val ride = order("deride", "price" to 12000)
        drive(ride, "accept", "pickup", "complete")
        return listOf(food, express, ride)
    }

    /**
     * Opens the history from the Performa tab's button and builds ListPesananActivity from the
     * Intent that tap queued.
     */
    private fun history(): ListPesananActivity {
        val performa = performa()
        performa.tap(R.id.btn_list_pesanan)
        return started(performa.requireActivity())
    }

    /** The list of the history tab at the index, once it holds a row. */
    private fun ListPesananActivity.tab(index: Int): RecyclerView {
        // Selecting the tab makes its page load. Each test here makes one order per service, so a
        // single child row shows the list has loaded.
        findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        val page = (findViewById<ViewPager>(R.id.pager).adapter as FragmentPagerAdapter).getItem(index)
        settle(until = { page.view?.findViewById<RecyclerView>(R.id.list)?.childCount == 1 })
        return page.requireView().findViewById(R.id.list)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Tabs 0, 1 and 2 hold food, delivery and ride. A desaldo payment shows DE-SALDO and the
     * others show CASH. In the store-name field the delivery row shows "Pelanggan" and the ride
     * row shows its order id.
     */
    @Test
    fun theHistoryListsFinishedOrdersPerService() {
        val (food, express, ride) = finishedOfEveryService()
        val history = history()
        val foodRow = history.tab(0).getChildAt(0)
        assertEquals(listOf("#$food", "Warung Bu Sri", "Rp 45.000", "CASH"),
                listOf(R.id.txt_id_pesanan, R.id.txt_nama_restoran, R.id.txt_jumlah_tagihan, R.id.text_payment_type).map { foodRow.text(it) })
        val expressRow = history.tab(1).getChildAt(0)
        assertEquals(listOf("#$express", "Pelanggan", "Rp 15.000", "DE-SALDO"),
                listOf(R.id.txt_id_pesanan, R.id.txt_nama_restoran, R.id.txt_jumlah_tagihan, R.id.text_payment_type).map { expressRow.text(it) })
        val rideRow = history.tab(2).getChildAt(0)
        assertEquals(listOf("#$ride", "Rp 12.000", "CASH"),
                listOf(R.id.txt_nama_restoran, R.id.txt_jumlah_tagihan, R.id.text_payment_type).map { rideRow.text(it) })
    }

    /**
     * Each row opens the detail screen of its service. The food detail lists its one item and
     * shows DIBATALKAN with the discount, the delivery shows Selesai and the help text, and the
     * ride shows SELESAI with its badge in the off state.
     */
    @Test
    fun aFinishedOrderOpensItsDetail() {
        val (food, _, _) = finishedOfEveryService()
        val history = history()

        history.tab(0).getChildAt(0).performClick()
        val foodDetail = started<DefoodPesananDetailSelesaiActivity>(history)
        val items = foodDetail.findViewById<RecyclerView>(R.id.list)
        settle(until = { items.adapter?.itemCount == 1 })
        assertEquals("Nasi Goreng", items.getChildAt(0).text(R.id.txt_nama))
        assertEquals(listOf("#$food", "DIBATALKAN", "-Rp 5.000", "Rp 45.000"),
                listOf(R.id.txt_title, R.id.txt_status, R.id.txt_jumlah_potongan, R.id.txt_total_bayar).map { foodDetail.text(it) })

        history.tab(1).getChildAt(0).performClick()
        val expressDetail = started<DeexpressDetailPesananSelesaiActivity>(history)
        assertEquals(listOf("Selesai", "Sari", "Rp 15.000"),
                listOf(R.id.text_status, R.id.text_nama_penerima, R.id.text_total).map { expressDetail.text(it) })
        assertEquals(View.VISIBLE, expressDetail.findViewById<View>(R.id.text_butuh_bantuan).visibility)

        history.tab(2).getChildAt(0).performClick()
        val rideDetail = started<DeRideDetailPesananSelesaiActivity>(history)
        assertEquals(listOf("SELESAI", "Rp 12.000"), listOf(R.id.txt_status, R.id.text_total).map { rideDetail.text(it) })
        assertEquals(R.drawable.ic_de_ride_octagon_background_off, badge(rideDetail.findViewById(R.id.img_logo)))
    }

    @Test
    fun aFoodDetailWhoseItemsFailToLoadOffersARetry() {
        val (food, _, _) = finishedOfEveryService()
        val history = history()
        history.tab(0).getChildAt(0).performClick()
        val kept = server.store.orders.remove(food)!!
        // Keeps whichever dialog was latest before the detail is built, so the wait below can tell
        // when the detail shows a newer one.
        val shortcut = ShadowDialog.getLatestDialog()
        val detail = started<DefoodPesananDetailSelesaiActivity>(history)
        settle(until = { ShadowDialog.getLatestDialog() !== shortcut })
        // The food order was removed after the tap, so the detail's item request fails. Its dialog
        // joins the server's message with a line of its own.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Transaksi tidak ditemukan\nGagal memuat list pesanan.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // The order goes back into the store before the retry, so pressing the positive button
        // loads the one item.
        server.store.orders[food] = kept
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val items = detail.findViewById<RecyclerView>(R.id.list)
        settle(until = { items.adapter?.itemCount == 1 })
        assertEquals(1, items.adapter?.itemCount)
    }

    /**
     * A car driver's finished decar order whose discount equals its price shows FREE. It opens the
     * ride detail screen, which shows the rental badge.
     */
    @Test
    fun theDeCarHistoryListsCarRides() {
        driver = signIn("statusAktif" to true, "vehicle" to "car").getString("id")
        val car = order("decar", "price" to 30000, "discount" to 30000)
        drive(car, "accept", "pickup", "complete")
        val decar = Robolectric.buildActivity(ListPesananDeCar::class.java).setup().get()
        val list = decar.findViewById<RecyclerView>(R.id.list)
        settle(until = { list.childCount == 1 })
        assertEquals(listOf("#$car", "FREE"), listOf(R.id.txt_nama_restoran, R.id.txt_jumlah_tagihan).map { list.getChildAt(0).text(it) })
        list.getChildAt(0).performClick()
        val detail = started<DeRideDetailPesananSelesaiActivity>(decar)
        assertEquals(R.drawable.ic_de_rental_gray, badge(detail.findViewById(R.id.img_logo)))
    }
}
