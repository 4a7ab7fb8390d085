/*
 * Stand-in for the account part of the company's driver API server (https://driver-api.example:3000): login by
 * phone or e-mail with an SMS code, FCM token, active status, cash on hand, location reports, heatmap, app-update
 * info, performance, points and ratings (computed from the orders held), and the driver's profile.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static stubserver.Store.ApiError;
import static stubserver.Store.Driver;
import static stubserver.Store.Order;
import static stubserver.Store.obj;
import static stubserver.Store.ok;

final class DriverApi {
    private DriverApi() {
    }

    static void routes(StubServer s, Store st) {
        s.route("POST", "/api/mitra/driver/login", r -> {
            String key = r.get("phone_or_email");
            Driver d = key.contains("@") ? st.driverByEmail(key) : st.driverByPhone(key);
            if (d == null) throw new ApiError(404, "Nomor telepon atau email belum terdaftar sebagai driver");
            st.sendCode(d.phone, "login");
            return ok("Kode OTP telah dikirim ke " + d.phone, obj("phone", d.phone));
        });
        s.route("POST", "/api/mitra/driver/login/confirm", r -> confirm(st, r, r.get("fcm_id")));
        s.route("POST", "/api/mitra/driver/register/confirm", r -> confirm(st, r, null));
        s.route("POST", "/api/mitra/driver/resend-code", r -> {
            Driver d = byPhone(st, r.get("phone"));
            st.sendCode(d.phone, "login");
            return ok("Kode OTP baru telah dikirim ke " + d.phone, null);
        });
        s.route("POST", "/api/driver/profile/subscribefcm", r -> {
            st.driver(r.get("idDriver")).fcmId = r.get("fcm_id");
            return ok("Token tersimpan", null);
        });

        s.route("GET", "/api/mitra/driver/status/{id}", r -> {
            Driver d = st.driver(r.get("id"));
            return ok("OK", obj("editable", d.editable, "statusAktif", d.statusAktif, "status_aktif", d.statusAktif));
        });
        s.route("PUT", "/api/mitra/driver/status/update/{id}", r -> {
            Driver d = st.driver(r.get("id"));
            d.statusAktif = bool(r.get("status_aktif"));
            return ok(d.statusAktif ? "Anda sekarang aktif" : "Anda sekarang tidak aktif", null);
        });
        s.route("GET", "/api/mitra/driver/tunai/{id}", r -> ok("OK", obj("uang_tunai", st.driver(r.get("id")).uangTunai)));
        s.route("PUT", "/api/mitra/driver/tunai/update/{id}", r -> {
            Driver d = st.driver(r.get("id"));
            long v = r.num("uang_tunai");
            if (v < 0) throw new ApiError(400, "uang_tunai tidak boleh negatif");
            d.uangTunai = v;
            return ok("Uang tunai diperbarui", obj("uang_tunai", v));
        });
        s.route("POST", "/api/driver/location", r -> {
            Driver d = st.driver(r.get("idDriver"));
            d.lat = r.dec("lat", null);
            d.lon = r.dec("lon", null);
            return ok("Lokasi diperbarui", null);
        });
        s.route("POST", "/api/driver/location/heatmap/user", r -> {
            Driver d = st.driver(r.get("idDriver"));
            List<double[]> points = new ArrayList<>(st.heat);
            for (Order o : st.orders.values()) points.add(new double[]{o.pickLon, o.pickLat});
            JsonArray data = new JsonArray();
            for (double[] p : points)
                if (d.lat == null || Store.km(d.lat, d.lon, p[1], p[0]) <= 20) data.add(Store.json(p));
            return ok("OK", data);
        });
        s.route("GET", "/api/general/check/location/driver/{latitude}/{longitude}", r -> {
            r.dec("latitude", null);
            r.dec("longitude", null);
            return ok("OK", obj("image", ""));
        });
        s.route("GET", "/api/app/update/last/android/{jenisApk}", r -> {
            Store.Release last = null;
            for (Store.Release v : st.releases)
                if (v.jenisApk.equals(r.get("jenisApk")) && (last == null || code(v) >= code(last))) last = v;
            JsonArray data = new JsonArray();
            if (last != null) data.add(obj("_id", "rel" + last.id, "versionNumber", last.versionNumber,
                    "versionCode", last.versionCode, "packageName", last.packageName, "url", last.url,
                    "createdAt", Store.iso(last.createdAt), "updatedAt", Store.iso(last.createdAt), "jenisUpdate", last.jenisUpdate));
            return ok("OK", data);
        });

        s.route("GET", "/api/mitradriver/performa/{id}/{startDate}/{endDate}", r -> {
            int total = 0, complete = 0, cancel = 0, skip = 0;
            for (Order o : ordersIn(st, r)) {
                total++;
                if (o.status.equals("complete")) complete++;
                if (o.status.equals("cancel")) cancel++;
                if (o.status.equals("reject") || o.status.equals("timeout")) skip++;
            }
            return ok("OK", obj("total", total, "complete", complete, "cancel", cancel, "skip", skip));
        });
        s.route("GET", "/api/mitradriver/point/{idDriver}/{startDate}/{endDate}", r -> {
            r.params.put("id", r.get("idDriver"));
            int point = 0;
            for (Order o : ordersIn(st, r)) if (o.status.equals("complete")) point++;
            int bonus = point >= 20 ? 50000 : point >= 10 ? 25000 : 0;
            return ok("OK", obj("summary", obj("point", point, "bonus", bonus)));
        });
        s.route("GET", "/api/mitradriver/performa/countrating/{id}", r -> {
            double sum = 0;
            List<Order> rated = rated(st, r.get("id"));
            for (Order o : rated) sum += o.rating;
            return ok("OK", rated.isEmpty() ? 0 : Math.round(sum / rated.size() * 10) / 10.0);
        });
        s.route("GET", "/api/mitradriver/performa/listrating/{id}/{page}", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (Order o : rated(st, r.get("id")))
                all.add(obj("idTransaksi", o.id, "rating", o.rating, "keterangan", o.ratingNote == null ? "" : o.ratingNote,
                        "createdAt", Store.iso(o.updatedAt)));
            return ok("OK", Store.page(all, (int) r.num("page")));
        });

        s.route("GET", "/api/defood/transaksi/mitra/detail/{id}", r -> {
            Driver d = st.drivers.get(r.get("id"));
            return ok("OK", d == null ? new JsonArray() : Store.json(Collections.singletonList(json(d))));
        });
        s.route("POST", "/api/driver/update/profile/{id}", r -> {
            Driver d = st.driver(r.get("id"));
            if (!d.editable) throw new ApiError(403, "Profil anda tidak dapat diubah");
            String phone = Store.phone(r.get("phone")), email = r.get("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "Format email salah");
            Driver other = st.driverByPhone(phone);
            if (other != null && other != d) throw new ApiError(409, "Nomor telepon sudah dipakai driver lain");
            other = st.driverByEmail(email);
            if (other != null && other != d) throw new ApiError(409, "Email sudah dipakai driver lain");
            d.name = r.get("name");
            d.phone = phone;
            d.email = email;
            d.noPolisi = r.get("no_polisi");
            if (r.files.containsKey("image")) {
                String key = "profile-" + d.id + "-" + st.nextId();
                st.files.put(key, r.file("image"));
                d.image = d.thumbnail = st.baseUrl + "/files/" + key;
            }
            return ok("Profil berhasil diperbarui", json(d));
        });
        s.route("GET", "/files/{key}", r -> {
            Store.Upload u = st.files.get(r.get("key"));
            if (u == null) throw new ApiError(404, "File tidak ditemukan");
            return u;
        });
    }

    /** Checks the code sent to the phone and opens a session; fcmId is null for the register form. */
    private static Object confirm(Store st, StubServer.Req r, String fcmId) {
        Driver d = byPhone(st, r.get("phone"));
        st.checkCode(d.phone, "login", r.get("code"), "Kode OTP salah");
        if (fcmId != null) d.fcmId = fcmId;
        d.token = UUID.randomUUID().toString();
        return ok("Login berhasil", json(d));
    }

    private static Driver byPhone(Store st, String phone) {
        Driver d = st.driverByPhone(phone);
        if (d == null) throw new ApiError(404, "Nomor telepon belum terdaftar sebagai driver");
        return d;
    }

    static JsonObject json(Driver d) {
        return obj("_id", d.id, "name", d.name, "phone", d.phone, "email", d.email, "token", d.token,
                "src", obj("thumbnail", d.thumbnail, "image", d.image, "_id", "img-" + d.id),
                "identitas_kendaraan", Collections.singletonList(obj("no_polisi", d.noPolisi, "jenis", d.vehicle)),
                "statusAktif", d.statusAktif);
    }

    static boolean bool(String v) {
        if (!v.equals("true") && !v.equals("false")) throw new ApiError(400, "Nilai harus true atau false");
        return v.equals("true");
    }

    private static int code(Store.Release v) {
        try {
            return Integer.parseInt(v.versionCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The driver's orders created between two days ("yyyy-M-d", both included). */
    private static List<Order> ordersIn(Store st, StubServer.Req r) {
        Driver d = st.driver(r.get("id"));
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-M-d");
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.get("startDate"), f);
            to = LocalDate.parse(r.get("endDate"), f);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Format tanggal salah");
        }
        List<Order> found = new ArrayList<>();
        for (Order o : st.orders.values()) {
            LocalDate day = Instant.ofEpochMilli(o.createdAt).atZone(ZoneId.systemDefault()).toLocalDate();
            if (d.id.equals(o.driverId) && !day.isBefore(from) && !day.isAfter(to)) found.add(o);
        }
        return found;
    }

    /** The driver's rated orders, newest first. */
    private static List<Order> rated(Store st, String id) {
        st.driver(id);
        List<Order> found = new ArrayList<>();
        for (Order o : st.orders.values()) if (id.equals(o.driverId) && o.rating != null) found.add(o);
        found.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        return found;
    }
}
