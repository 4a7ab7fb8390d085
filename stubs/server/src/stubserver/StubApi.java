/*
 * Stand-in for what the customers and the company do on the real server, which is not here: plain HTTP calls
 * under /stub/ (seed a driver or customer, place an order, the customer cancels or rates it, a top-up or a
 * withdrawal is approved, an identity is verified, an app update is published, read the last SMS sent to a phone).
 * A call that the real server would push to the phone returns the Firebase data map under "push"
 * ({"payload": "<json text>"}, as Services/FirebaseMessaging reads it), since Firebase Cloud Messaging is not here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import static stubserver.Store.ApiError;
import static stubserver.Store.Customer;
import static stubserver.Store.Driver;
import static stubserver.Store.Order;
import static stubserver.Store.iso;
import static stubserver.Store.now;
import static stubserver.Store.obj;
import static stubserver.Store.ok;

final class StubApi {
    private StubApi() {
    }

    static void routes(StubServer s, Store st) {
        s.route("POST", "/stub/driver", r -> {
            String phone = Store.phone(r.get("phone")), email = r.opt("email", "");
            if (st.driverByPhone(phone) != null || !email.isEmpty() && st.driverByEmail(email) != null)
                throw new ApiError(409, "Nomor telepon atau email sudah terdaftar");
            Driver d = new Driver();
            d.id = "drv" + st.nextId();
            d.name = r.get("name");
            d.phone = phone;
            d.email = email;
            d.noPolisi = r.opt("no_polisi", "B 1234 XYZ");
            d.vehicle = vehicle(r.opt("vehicle", "motor"));
            d.saldo = r.params.containsKey("saldo") ? r.num("saldo") : 0;
            d.uangTunai = r.params.containsKey("uang_tunai") ? r.num("uang_tunai") : 0;
            d.statusAktif = DriverApi.bool(r.opt("statusAktif", "false"));
            d.editable = DriverApi.bool(r.opt("editable", "true"));
            st.drivers.put(d.id, d);
            return ok("Driver terdaftar", d);
        });
        s.route("GET", "/stub/driver/{id}", r -> ok("OK", st.driver(r.get("id"))));
        s.route("POST", "/stub/customer", r -> ok("Pelanggan terdaftar", customer(st, r.get("phone"), r.get("name"), r)));
        s.route("POST", "/stub/order", r -> newOrder(s, st, r));
        s.route("GET", "/stub/order/{id}", r -> ok("OK", st.order(r.get("id"))));
        s.route("POST", "/stub/order/cancel", r -> {
            Order o = st.order(r.get("id"));
            OrderApi.cancel(o, r.opt("reason", "Dibatalkan oleh pelanggan"), "user");
            return pushed(ok("Order dibatalkan pelanggan", obj("status", o.status)),
                    push(o.service, "cancel", o.id, "Order dibatalkan", "Order #" + o.id + " dibatalkan: " + o.cancelReason));
        });
        s.route("POST", "/stub/order/rate", r -> {
            Order o = st.order(r.get("id"));
            if (!o.status.equals("complete")) throw new ApiError(400, "Hanya order selesai yang bisa dinilai");
            long rating = r.num("rating");
            if (rating < 1 || rating > 5) throw new ApiError(400, "rating harus 1 sampai 5");
            o.rating = (int) rating;
            o.ratingNote = r.opt("keterangan", "");
            o.updatedAt = now();
            return ok("Penilaian tersimpan", null);
        });
        s.route("POST", "/stub/topup/approve", r -> {
            Store.TopUp t = st.topups.get((int) r.num("id"));
            if (t == null) throw new ApiError(404, "Top up tidak ditemukan");
            st.expire(t);
            if (!t.status.equals(Store.TOPUP_WAITING) && !t.status.equals(Store.TOPUP_CONFIRMED))
                throw new ApiError(400, "Top up sudah " + t.status);
            Driver d = st.drivers.get(t.idDriver);
            long paid = t.nominal + t.kodeUnik;
            t.status = "Success";
            t.updatedAt = now();
            d.saldo += paid;
            st.book("driver", d.id, "topup", String.valueOf(t.id), "Top up " + t.bank.toUpperCase(), paid, 0, d.saldo);
            return pushed(ok("Top up disetujui", WalletApi.confirm(t)),
                    push("topup", "", t.id, "DeSaldo - Top Up", "Top up Rp " + paid + " berhasil masuk ke saldo anda"));
        });
        s.route("POST", "/stub/withdraw/done", r -> {
            Store.Withdraw w = st.withdraws.get(r.get("id"));
            if (w == null) throw new ApiError(404, "Penarikan tidak ditemukan");
            if (!w.status.equals("Diproses")) throw new ApiError(400, "Penarikan sudah " + w.status);
            w.status = "Berhasil";
            return pushed(ok("Penarikan selesai", WalletApi.withdraw(st, w)),
                    push("withdraw", "", w.id, "DeSaldo - Tarik Dana", "Tarik dana Rp " + w.nominal + " ke " + w.bank + " berhasil"));
        });
        s.route("POST", "/stub/identity/verify", r -> {
            Driver d = st.driver(r.get("idDriver"));
            if (!d.identityUploaded) throw new ApiError(400, "Driver belum mengunggah identitas");
            d.identityVerified = true;
            return ok("Identitas terverifikasi", null);
        });
        s.route("POST", "/stub/logout", r -> {
            Driver d = st.driver(r.get("idDriver"));
            d.token = null;
            return pushed(ok("Sesi diakhiri", null), push("", "logout", "", "Sesi berakhir", "Akun anda masuk di perangkat lain"));
        });
        s.route("POST", "/stub/release", r -> {
            Store.Release v = new Store.Release();
            v.id = st.nextId();
            v.jenisApk = r.opt("jenisApk", "dedriver");
            v.versionNumber = r.get("versionNumber");
            v.versionCode = String.valueOf(r.num("versionCode"));
            v.packageName = r.opt("packageName", "co.id.evdavel.dedriver");
            v.url = r.get("url");
            v.jenisUpdate = DriverApi.bool(r.opt("jenisUpdate", "false"));
            v.createdAt = now();
            st.releases.add(v);
            return ok("Versi diterbitkan", v);
        });
        s.route("POST", "/stub/heatmap", r -> {
            // Customers looking for a ride around a place: points on a spiral up to about 2 km out.
            double lat = r.dec("lat", -6.1754), lon = r.dec("lon", 106.8272);
            long count = r.num("count");
            if (count < 1 || count > 2000) throw new ApiError(400, "count harus 1 sampai 2000");
            for (int i = 0; i < count; i++) {
                double radius = 0.018 * Math.sqrt((i + 0.5) / count), angle = i * 2.39996;
                st.heat.add(new double[]{lon + radius * Math.cos(angle), lat + radius * Math.sin(angle)});
            }
            return ok("Titik ditambahkan", obj("total", st.heat.size()));
        });
        s.route("POST", "/stub/message", r -> {
            s.emit("new message", obj("username", r.get("username"), "message", r.get("message")));
            return ok("Pesan terkirim", null);
        });
        s.route("GET", "/stub/sms", r -> {
            List<Store.Sms> sent = st.sms.get(Store.phone(r.get("phone")));
            if (sent == null) throw new ApiError(404, "Belum ada SMS ke nomor ini");
            return ok("OK", sent.get(sent.size() - 1));
        });
    }

    /** A new order from a customer, assigned to the driver; the driver must be active and have the right vehicle. */
    private static Object newOrder(StubServer s, Store st, StubServer.Req r) {
        String service = r.get("service");
        if (!OrderApi.REASONS.containsKey(service)) throw new ApiError(400, "service harus deride, decar, deexpress, defood atau deshop");
        Driver d = st.driver(r.get("idDriver"));
        if (!d.statusAktif) throw new ApiError(409, "Driver tidak aktif");
        Order o = new Order();
        o.service = OrderApi.service(service);
        o.vehicle = service.equals("decar") ? "car" : "motor";
        if (o.service.equals("deride") && !o.vehicle.equals(d.vehicle)) throw new ApiError(409, "Kendaraan driver tidak sesuai");
        Customer c = customer(st, r.opt("customerPhone", "081300000001"), r.opt("customerName", "Pelanggan"), null);
        o.driverId = d.id;
        o.userId = c.id;
        o.pickLat = r.dec("pickLat", -6.1754);
        o.pickLon = r.dec("pickLon", 106.8272);
        o.destLat = r.dec("destLat", -6.1950);
        o.destLon = r.dec("destLon", 106.8230);
        o.pickAddress = r.opt("pickAddress", "Jl. Medan Merdeka, Jakarta Pusat");
        o.destAddress = r.opt("destAddress", "Jl. M.H. Thamrin, Jakarta Pusat");
        o.distance = Math.round(Store.km(o.pickLat, o.pickLon, o.destLat, o.destLon) * 10) / 10.0;
        // Tariff per km with a minimum, unless the price is given.
        long perKm = o.vehicle.equals("car") ? 4000 : o.service.equals("deexpress") ? 3000 : 2500;
        o.price = r.params.containsKey("price") ? r.num("price") : Math.max(perKm * 4, Math.round(o.distance * perKm / 500) * 500);
        o.discount = r.params.containsKey("discount") ? r.num("discount") : 0;
        o.payment = r.opt("payment", "cash");
        if (!o.payment.equals("cash") && !o.payment.equals("desaldo")) throw new ApiError(400, "payment harus cash atau desaldo");
        o.note = r.opt("note", "");
        o.waktu = (int) (r.params.containsKey("waktu") ? r.num("waktu") : 30);
        if (o.service.equals("deexpress")) {
            o.senderName = r.opt("senderName", c.name);
            o.senderNumber = r.opt("senderNumber", c.phone);
            o.recipientName = r.get("recipientName");
            o.recipientNumber = r.get("recipientNumber");
            o.packageInfo = r.opt("packageInfo", "Paket");
        }
        if (OrderApi.isFood(o)) {
            o.storeName = r.get("storeName");
            o.storePhone = r.opt("storePhone", "");
            o.catatanAlamat = r.opt("catatanAlamat", "");
            o.biayaAdmin = r.params.containsKey("biayaAdmin") ? r.num("biayaAdmin") : 2000;
            JsonArray items;
            try {
                items = JsonParser.parseString(r.get("items")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(400, "items harus JSON: [{\"name\", \"harga\", \"jumlah\", \"catatan\", \"potongan\"}]");
            }
            for (JsonElement e : items) {
                JsonObject j = e.getAsJsonObject();
                Store.Item i = new Store.Item();
                i.name = j.get("name").getAsString();
                i.harga = j.get("harga").getAsLong();
                i.jumlah = j.has("jumlah") ? j.get("jumlah").getAsInt() : 1;
                i.potongan = j.has("potongan") ? j.get("potongan").getAsLong() : 0;
                i.catatan = j.has("catatan") ? j.get("catatan").getAsString() : "";
                o.items.add(i);
            }
            if (o.items.isEmpty()) throw new ApiError(400, "items wajib diisi");
            if (r.params.containsKey("promoKode")) {
                o.promoKode = r.get("promoKode");
                o.promoType = r.get("promoType");
                if (!o.promoType.matches("menu|restoran|ongkir")) throw new ApiError(400, "promoType harus menu, restoran atau ongkir");
            }
        }
        o.id = st.nextOrderId();
        o.createdAt = o.updatedAt = now();
        st.orders.put(o.id, o);
        s.emit("newPendingOrder", obj("message", "Order baru #" + o.id, "idTransaksi", o.id, "idDriver", d.id));
        JsonObject data = obj("transaksi", OrderApi.isFood(o) ? OrderApi.food(o) : OrderApi.trip(o), "user", OrderApi.user(st, o), "waktu", o.waktu);
        // Car orders are pushed as "deride" too: the only ride kind the app's push handler routes.
        return pushed(ok("Order dibuat", data), push(o.service, "order", o.id, "Order baru", "Ada order " + service + " #" + o.id + " untuk anda"));
    }

    private static Customer customer(Store st, String phone, String name, StubServer.Req r) {
        Customer c = st.customerByPhone(phone);
        if (c != null) {
            if (r != null) throw new ApiError(409, "Nomor telepon sudah terdaftar");
            return c;
        }
        c = new Customer();
        c.id = "usr" + st.nextId();
        c.name = name;
        c.phone = Store.phone(phone);
        c.saldo = r != null && r.params.containsKey("saldo") ? r.num("saldo") : 0;
        st.customers.put(c.id, c);
        return c;
    }

    private static String vehicle(String v) {
        if (!v.equals("motor") && !v.equals("car")) throw new ApiError(400, "vehicle harus motor atau car");
        return v;
    }

    /** The Firebase data map the app reads: {"payload": "{jenis, title, body, proses, idTransaksi, date}"}. */
    static JsonObject push(String jenis, String proses, Object id, String title, String body) {
        return obj("payload", obj("jenis", jenis, "title", title, "body", body, "proses", proses,
                "idTransaksi", String.valueOf(id), "date", iso(now())).toString());
    }

    private static JsonObject pushed(JsonObject reply, JsonObject push) {
        reply.add("push", push);
        return reply;
    }
}
