/*
 * Stand-in for the order part of the company's driver API server (https://driver-api.example:3000): DeRide/DeCar,
 * DeExpress, DeFood and DeShop orders (DeShop runs through the DeFood calls) with their state machine
 * assign -> accept -> pickup -> complete, or reject / timeout / cancel (with a reason), status polling, cancel
 * reasons per service, SOS reports, price confirmation, receipts and delivery photos, and finished-order history.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.ApiError;
import static stubserver.Store.Driver;
import static stubserver.Store.Order;
import static stubserver.Store.iso;
import static stubserver.Store.now;
import static stubserver.Store.obj;
import static stubserver.Store.ok;

final class OrderApi {
    private OrderApi() {
    }

    static final Map<String, List<String>> REASONS = new HashMap<>();

    static {
        List<String> ride = Arrays.asList("Penumpang tidak bisa dihubungi", "Penumpang meminta dibatalkan",
                "Lokasi jemput terlalu jauh", "Kendaraan bermasalah");
        REASONS.put("deride", ride);
        REASONS.put("decar", ride);
        REASONS.put("deexpress", Arrays.asList("Pengirim tidak bisa dihubungi", "Barang tidak sesuai deskripsi",
                "Barang terlalu besar", "Kendaraan bermasalah"));
        List<String> food = Arrays.asList("Restoran tutup", "Menu habis", "Pelanggan tidak bisa dihubungi",
                "Kendaraan bermasalah");
        REASONS.put("defood", food);
        REASONS.put("deshop", food);
    }

    static void routes(StubServer s, Store st) {
        for (String svc : new String[]{"deride", "deexpress"}) {
            String base = "/api/" + svc + "/transaksi/driver/";
            s.route("POST", base + "accept", r -> accept(mine(st, r, svc)));
            s.route("POST", base + "reject", r -> move(mine(st, r, svc), "assign", "reject", "Order ditolak"));
            s.route("POST", base + "timeout", r -> move(mine(st, r, svc), "assign", "timeout", "Order dilewati"));
            s.route("POST", base + "pickup", r -> move(mine(st, r, svc), "accept", "pickup", "Order dijemput"));
            s.route("POST", base + "complete", r -> complete(st, mine(st, r, svc)));
            s.route("POST", base + "cancel", r -> cancel(mine(st, r, svc), r.get("reasonCancel"), "driver"));
            s.route("GET", base + "detail/{idTransaksi}", r -> {
                Order o = mine(st, r, svc);
                return ok("OK", obj("transaksi", trip(o), "user", user(st, o), "waktu", waktu(o)));
            });
        }
        s.route("GET", "/api/deride/transaksi/driver/finished/{idDriver}/{vehicle}/{page}",
                r -> ok("OK", finished(st, r, "deride", r.get("vehicle"))));
        s.route("GET", "/api/deexpress/transaksi/driver/finished/{idDriver}/{page}",
                r -> ok("OK", finished(st, r, "deexpress", null)));
        s.route("POST", "/api/deride/transaksi/driver/statusnotif", r -> {
            Order o = mine(st, r, "deride");
            o.notified = true;
            return ok("OK", obj("status", o.status));
        });
        s.route("POST", "/api/deexpress/transaksi/driver/confirm", r -> {
            Order o = mine(st, r, "deexpress");
            if (!o.status.equals("pickup")) throw invalid(o);
            o.recipient = r.get("recipient");
            o.proofFile = keep(st, "proof-" + o.id, r.file("image"));
            o.updatedAt = now();
            return ok("Foto penerima tersimpan", null);
        });

        String food = "/api/defood/transaksi/";
        s.route("GET", food + "detail/{id}", r -> {
            Order o = byId(st, r.get("id"), "defood", "deshop");
            return ok("OK", obj("transaksi", food(o), "user", user(st, o), "waktu", waktu(o), "voucher", voucher(o)));
        });
        s.route("GET", food + "keranjang/{id}", r -> {
            Order o = byId(st, r.get("id"), "defood", "deshop");
            JsonArray items = new JsonArray();
            int n = 0;
            for (Store.Item i : o.items)
                items.add(obj("_id", o.id + "-" + ++n, "idMenu", "menu-" + n, "name", i.name, "harga", String.valueOf(i.harga),
                        "jumlah", String.valueOf(i.jumlah), "potongan", i.potongan, "catatan", i.catatan, "imageUrl", ""));
            return ok("OK", obj("keranjang", Arrays.asList(obj("_id", "k" + o.id, "idTransaksi", String.valueOf(o.id), "keranjang", items)),
                    "restoran", Arrays.asList(obj("_id", "rst" + o.id, "name", o.storeName, "address", o.pickAddress, "phone", o.storePhone))));
        });
        s.route("GET", food + "user/detail/{id}", r -> {
            Store.Customer c = st.customers.get(r.get("id"));
            if (c == null) throw new ApiError(404, "User tidak ditemukan");
            return ok("OK", obj("_id", c.id, "name", c.name, "phone", c.phone));
        });
        s.route("POST", food + "accept", r -> accept(mine(st, r, "defood", "deshop")));
        s.route("POST", food + "reject", r -> move(mine(st, r, "defood", "deshop"), "assign", "reject", "Order ditolak"));
        s.route("POST", food + "reject/timeout", r -> move(mine(st, r, "defood", "deshop"), "assign", "timeout", "Order dilewati"));
        s.route("POST", food + "konfirmasi/harga", r -> {
            Order o = mine(st, r, "defood", "deshop");
            if (!o.status.equals("accept")) throw invalid(o);
            long harga = r.num("harga");
            if (harga <= 0) throw new ApiError(400, "Harga harus lebih dari 0");
            o.konfirmasiHarga = harga;
            o.updatedAt = now();
            return ok("Harga belanja dikonfirmasi", obj("harga", harga));
        });
        s.route("POST", food + "nota", r -> {
            Order o = mine(st, r, "defood", "deshop");
            Store.Upload nota = r.file("image");
            move(o, "accept", "pickup", null);
            o.notaFile = keep(st, "nota-" + o.id, nota);
            return ok("Nota tersimpan", null);
        });
        s.route("POST", food + "order/selesai", r -> complete(st, mine(st, r, "defood", "deshop")));
        s.route("POST", food + "driver/cancel", r -> cancel(mine(st, r, "defood", "deshop"), r.get("reasonCancel"), "driver"));
        s.route("POST", food + "driver/orderfinsih/{page}", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (Order o : done(st, st.driver(r.get("idDriver")).id, "defood", null)) {
                JsonObject j = food(o);
                j.addProperty("idDriver", o.driverId);
                j.addProperty("updatedAt", iso(o.updatedAt));
                j.addProperty("statusAccept", !o.status.equals("assign"));
                j.addProperty("statusCancel", o.status.equals("cancel"));
                j.addProperty("statusFinish", o.status.equals("complete"));
                j.add("voucher", voucher(o));
                all.add(j);
            }
            return ok("OK", Store.page(all, (int) r.num("page")));
        });

        s.route("POST", "/api/general/transaction/check", r -> {
            Order o = byId(st, r.get("id"), service(r.get("service")));
            return ok("OK", obj("status", o.status));
        });
        s.route("POST", "/api/general/transaction/progress", r -> {
            Driver d = st.driver(r.get("idMember"));
            JsonArray list = new JsonArray();
            for (Order o : st.orders.values())
                if (d.id.equals(o.driverId) && Arrays.asList("assign", "accept", "pickup").contains(o.status))
                    list.add(obj("service", o.service, "idTransaksi", o.id, "idDriver", o.driverId,
                            "name", st.customers.get(o.userId).name, "status", o.status, "createdAt", iso(o.createdAt)));
            return ok("OK", list);
        });
        s.route("GET", "/api/general/reasoncancel/driver/{serviceName}/order", r -> {
            List<String> texts = REASONS.get(r.get("serviceName"));
            if (texts == null) throw new ApiError(404, "Layanan tidak dikenal");
            JsonArray data = new JsonArray();
            for (String t : texts) data.add(obj("text", t));
            return ok("OK", data);
        });
        s.route("POST", "/api/general/emergency", r -> {
            Order o = mine(st, r, "deride", "deexpress", "defood", "deshop");
            Map<String, String> sos = new HashMap<>();
            for (String k : new String[]{"service", "idUser", "latitude", "longitude", "message", "from"}) sos.put(k, r.opt(k, ""));
            sos.put("createdAt", iso(now()));
            o.sos.add(sos);
            return ok("Pesan darurat terkirim", null);
        });
    }

    /** "decar" orders are DeRide orders with a car. */
    static String service(String name) {
        return name.equals("decar") ? "deride" : name;
    }

    static Order byId(Store st, String id, String... services) {
        Order o = st.order(id);
        if (!Arrays.asList(services).contains(o.service)) throw new ApiError(404, "Transaksi tidak ditemukan");
        return o;
    }

    /** The order named by idTransaksi (or the path's id); when the request names a driver, it must be the order's. */
    static Order mine(Store st, StubServer.Req r, String... services) {
        Order o = byId(st, r.opt("idTransaksi", r.opt("id", "")), services);
        String driver = r.opt("idDriver", null);
        if (driver != null && !driver.equals(o.driverId)) throw new ApiError(403, "Order ini bukan milik anda");
        return o;
    }

    static ApiError invalid(Order o) {
        return new ApiError(400, "Invalid Order: status order " + o.status);
    }

    static Object move(Order o, String from, String to, String message) {
        if (!o.status.equals(from)) throw invalid(o);
        o.status = to;
        o.updatedAt = now();
        return ok(message, obj("status", to));
    }

    private static Object accept(Order o) {
        if (o.status.equals("assign") && waktu(o) == 0) {
            move(o, "assign", "timeout", null);
            throw new ApiError(400, "Waktu menerima order sudah habis");
        }
        return move(o, "assign", "accept", "Order diterima");
    }

    /** Cancelling is possible until pickup: for the driver once accepted, for the customer also before. */
    static Object cancel(Order o, String reason, String by) {
        if (!o.status.equals("accept") && !(by.equals("user") && o.status.equals("assign")))
            throw new ApiError(400, "Order tidak dapat dibatalkan: status order " + o.status);
        o.cancelReason = reason;
        o.cancelledBy = by;
        return move(o, o.status, "cancel", "Order dibatalkan");
    }

    /** Finishing an order paid with DeSaldo credits what the customer paid to the driver's wallet. */
    private static Object complete(Store st, Order o) {
        Object reply = move(o, "pickup", "complete", "Order selesai");
        if (o.payment.equals("desaldo")) {
            Driver d = st.drivers.get(o.driverId);
            long amount = (isFood(o) ? harga(o) : 0) + o.price - o.discount;
            d.saldo += amount;
            st.book("driver", d.id, o.service, String.valueOf(o.id), "Pembayaran DeSaldo order #" + o.id, amount, 0, d.saldo);
        }
        return reply;
    }

    static boolean isFood(Order o) {
        return o.service.equals("defood") || o.service.equals("deshop");
    }

    /** What the shopping costs: the confirmed price once the driver has paid, else the menu prices. */
    static long harga(Order o) {
        if (o.konfirmasiHarga != null) return o.konfirmasiHarga;
        long sum = 0;
        for (Store.Item i : o.items) sum += i.harga * i.jumlah - i.potongan;
        return sum;
    }

    /** Seconds left to accept an assigned order. */
    static int waktu(Order o) {
        if (!o.status.equals("assign")) return 0;
        return (int) Math.max(0, o.waktu - (now() - o.createdAt) / 1000);
    }

    private static String keep(Store st, String key, Store.Upload u) {
        st.files.put(key, u);
        return key;
    }

    private static List<Order> done(Store st, String driver, String service, String vehicle) {
        List<Order> found = new ArrayList<>();
        for (Order o : st.orders.values())
            if (driver.equals(o.driverId) && (o.service.equals(service) || service.equals("defood") && isFood(o))
                    && (vehicle == null || vehicle.equals(o.vehicle))
                    && (o.status.equals("complete") || o.status.equals("cancel"))) found.add(o);
        found.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        return found;
    }

    private static JsonObject finished(Store st, StubServer.Req r, String service, String vehicle) {
        List<JsonElement> all = new ArrayList<>();
        for (Order o : done(st, st.driver(r.get("idDriver")).id, service, vehicle)) all.add(trip(o));
        return Store.page(all, (int) r.num("page"));
    }

    static JsonObject user(Store st, Order o) {
        Store.Customer c = st.customers.get(o.userId);
        return obj("_id", c.id, "id", c.id, "name", c.name, "phone", c.phone,
                "src", obj("image", "", "thumbnail", "", "_id", "img-" + c.id));
    }

    /** A DeRide / DeExpress order as the app's Transaksi reads it. */
    static JsonObject trip(Order o) {
        JsonObject t = obj("id", o.id, "vehicle", o.vehicle, "picklat", String.valueOf(o.pickLat), "picklon", String.valueOf(o.pickLon),
                "destlat", String.valueOf(o.destLat), "destlon", String.valueOf(o.destLon), "pickAddress", o.pickAddress,
                "destAddress", o.destAddress, "price", o.price, "discount", o.discount, "distance", o.distance,
                "note", o.note, "payment", o.payment, "status", o.status, "idUser", o.userId, "idDriver", o.driverId,
                "reasonCancel", o.cancelReason, "createdAt", iso(o.createdAt), "updatedAt", iso(o.updatedAt));
        if (o.service.equals("deexpress")) {
            t.addProperty("senderName", o.senderName);
            t.addProperty("senderNumber", o.senderNumber);
            t.addProperty("recipientName", o.recipientName);
            t.addProperty("recipientNumber", o.recipientNumber);
            t.addProperty("packageInfo", o.packageInfo);
        }
        return t;
    }

    /** A DeFood / DeShop order as the app's Detail reads it: the store is the pickup, the customer the destination. */
    static JsonObject food(Order o) {
        long items = 0;
        for (Store.Item i : o.items) items += i.harga * i.jumlah - i.potongan;
        return obj("id", o.id, "idUser", o.userId, "idRestoran", "rst" + o.id,
                "userlat", String.valueOf(o.destLat), "userlon", String.valueOf(o.destLon),
                "mitralat", String.valueOf(o.pickLat), "mitralon", String.valueOf(o.pickLon),
                "namaRestoran", o.storeName, "alamatRestoran", o.pickAddress, "alamatUser", o.destAddress,
                "catatanAlamat", o.catatanAlamat, "perkiraanHarga", items, "biayaAntar", o.price, "biayaAdmin", o.biayaAdmin,
                "jarakAntar", o.distance, "tipePromo", o.promoType == null ? "" : o.promoType, "potonganHarga", o.discount,
                "kodePromo", o.promoKode == null ? "" : o.promoKode, "konfirmasiHarga", o.konfirmasiHarga,
                "payment", o.payment, "status", o.status, "reasonCancel", o.cancelReason, "createdAt", iso(o.createdAt));
    }

    static JsonElement voucher(Order o) {
        if (o.promoKode == null) return JsonNull.INSTANCE;
        long base = o.promoType.equals("ongkir") ? o.price : harga(o);
        return obj("active", true, "promo", obj("_id", "promo-" + o.promoKode, "kode", o.promoKode, "type", o.promoType,
                "description", "Potongan " + o.promoType, "price", obj("discount", o.discount, "finalPrice", Math.max(0, base - o.discount))));
    }
}
