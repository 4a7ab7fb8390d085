/*
 * Stand-in for the data of the company's driver API server (https://driver-api.example:3000), which cannot be had
 * here: the drivers, customers, orders, wallet and messages it holds, kept in memory, and the reply envelope the
 * app reads ({"success", "message", "error_code", "data"}). Used by StubServer and its *Api classes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public final class Store {
    static final Gson GSON = new Gson();

    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, TopUp> topups = new LinkedHashMap<>();
    public final Map<String, Withdraw> withdraws = new LinkedHashMap<>();
    public final List<Ledger> ledger = new ArrayList<>();
    /** Every SMS sent, by phone number, oldest first. */
    public final Map<String, List<Sms>> sms = new HashMap<>();
    /** Pending one-time codes by phone number (login and PIN reset). */
    final Map<String, Sms> codes = new HashMap<>();
    public final List<Release> releases = new ArrayList<>();
    /** Demand points for the heatmap, {lon, lat}. */
    public final List<double[]> heat = new ArrayList<>();
    /** Uploaded files by key, served back under /files/{key}. */
    public final Map<String, Upload> files = new HashMap<>();
    final Random random = new Random();
    String baseUrl = "";
    private int seq = 0;
    private int orderSeq = 1000;

    static final long CODE_TTL = 5 * 60_000L;

    public static final class Driver {
        public String id, name, phone, email, noPolisi, vehicle = "motor", thumbnail = "", image = "";
        public String token, fcmId, pin;
        public boolean statusAktif, editable = true, pinResetOk, identityUploaded, identityVerified;
        public long uangTunai, saldo;
        public Double lat, lon;
        public final List<Bank> banks = new ArrayList<>();
    }

    public static final class Customer {
        public String id, name, phone;
        public long saldo;
    }

    public static final class Order {
        public int id;
        public String service, vehicle = "motor", driverId, userId, status = "assign", note = "", payment = "cash";
        public double pickLat, pickLon, destLat, destLon, distance;
        public String pickAddress, destAddress;
        public long price, discount, biayaAdmin;
        public int waktu = 30;
        public String senderName, senderNumber, recipientName, recipientNumber, packageInfo;
        public String storeName, storePhone, catatanAlamat = "";
        public final List<Item> items = new ArrayList<>();
        public String promoKode, promoType;
        public Long konfirmasiHarga;
        public String cancelReason, cancelledBy, recipient, notaFile, proofFile;
        public boolean notified;
        public final List<Map<String, String>> sos = new ArrayList<>();
        public Integer rating;
        public String ratingNote;
        public long createdAt, updatedAt;
    }

    public static final class Item {
        public String name, catatan = "";
        public long harga, potongan;
        public int jumlah = 1;
    }

    public static final class Bank {
        public String id, nama, noRekening, bank;
    }

    public static final class TopUp {
        public int id, kodeUnik;
        public String idDriver, bank, status = TOPUP_WAITING;
        public long nominal, createdAt, updatedAt;
    }

    static final String TOPUP_WAITING = "Waiting payment", TOPUP_CONFIRMED = "Waiting confirmation";
    static final long TOPUP_LIMIT = 3600_000L;

    public static final class Withdraw {
        public String id, idDriver, nama, noRekening, bank, note = "", status = "Diproses";
        public long nominal, biayaAdmin;
        public long createdAt;
    }

    public static final class Ledger {
        public int id;
        public String jenisMember, idMember, jenisTransaksi, idTransaksi, keterangan;
        public long credit, debit, saldo, createdAt;
    }

    public static final class Sms {
        public String phone, text, code, purpose;
        public long createdAt;
    }

    public static final class Release {
        public int id;
        public String jenisApk, versionNumber, versionCode, packageName, url;
        public boolean jenisUpdate;
        public long createdAt;
    }

    public static final class Upload {
        public String filename, contentType;
        public int size;
        transient byte[] bytes;
    }

    /** A failure the app reads as the HTTP status and the body's "message". */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- ids, time, phone numbers

    int nextId() {
        return ++seq;
    }

    int nextOrderId() {
        return ++orderSeq;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** The app sends phone numbers with a leading 0; +62 / 62 are read the same way. */
    static String phone(String raw) {
        String p = raw.replaceAll("[^0-9+]", "");
        if (p.startsWith("+62")) return "0" + p.substring(3);
        if (p.startsWith("62")) return "0" + p.substring(2);
        return p;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- look-ups

    Driver driver(String id) {
        Driver d = drivers.get(id);
        if (d == null) throw new ApiError(404, "Driver not found");
        return d;
    }

    Driver driverByPhone(String raw) {
        String p = phone(raw);
        for (Driver d : drivers.values()) if (d.phone.equals(p)) return d;
        return null;
    }

    Driver driverByEmail(String email) {
        for (Driver d : drivers.values()) if (d.email != null && d.email.equalsIgnoreCase(email.trim())) return d;
        return null;
    }

    Customer customerByPhone(String raw) {
        String p = phone(raw);
        for (Customer c : customers.values()) if (c.phone.equals(p)) return c;
        return null;
    }

    Order order(String id) {
        Order o = null;
        try {
            o = orders.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (o == null) throw new ApiError(404, "Transaksi tidak ditemukan");
        return o;
    }

    // ---- SMS codes

    /** Sends a fresh 4-digit code to the phone by SMS; the code is the text's first run of digits. */
    String sendCode(String phone, String purpose) {
        Sms s = new Sms();
        s.phone = phone;
        s.code = String.format("%04d", random.nextInt(10000));
        s.purpose = purpose;
        s.createdAt = now();
        s.text = "<#> Kode verifikasi DeDriver anda: " + s.code + ". Berlaku 5 menit, jangan berikan kepada siapa pun.";
        codes.put(phone + "/" + purpose, s);
        sms.computeIfAbsent(phone, k -> new ArrayList<>()).add(s);
        return s.code;
    }

    /** Checks and uses up the code last sent to the phone for this purpose. */
    void checkCode(String phone, String purpose, String code, String wrong) {
        Sms s = codes.get(phone + "/" + purpose);
        if (s == null || now() - s.createdAt > CODE_TTL) throw new ApiError(400, "Kode verifikasi sudah tidak berlaku, kirim ulang kode");
        if (!s.code.equals(code.trim())) throw new ApiError(400, wrong);
        codes.remove(phone + "/" + purpose);
    }

    // ---- wallet

    /** Books a wallet movement and returns the entry; the member's balance is changed by the caller first. Kinds are
     *  kept in upper case (TOPUP, DERIDE, ...), as the app's history reads them. */
    Ledger book(String jenisMember, String idMember, String jenis, String idTransaksi, String keterangan,
                long credit, long debit, long saldo) {
        Ledger l = new Ledger();
        l.id = nextId();
        l.jenisMember = jenisMember;
        l.idMember = idMember;
        l.jenisTransaksi = jenis.toUpperCase(Locale.ROOT);
        l.idTransaksi = idTransaksi;
        l.keterangan = keterangan;
        l.credit = credit;
        l.debit = debit;
        l.saldo = saldo;
        l.createdAt = now();
        ledger.add(l);
        return l;
    }

    /** A top-up still waiting for payment past its time limit expires. */
    void expire(TopUp t) {
        if (t.status.equals(TOPUP_WAITING) && now() - t.createdAt > TOPUP_LIMIT) {
            t.status = "Expired";
            t.updatedAt = now();
        }
    }

    // ---- replies

    static JsonObject ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("error_code", JsonNull.INSTANCE);
        o.add("data", json(data));
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("error_code", code);
        return o;
    }

    static JsonElement json(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    /** One page of ten, as the app pages lists: {"list": [...], "pages": {"next", "previous", "last"}}. */
    static JsonObject page(List<JsonElement> all, int page) {
        int size = 10, last = Math.max(1, (all.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return obj("list", list, "pages", obj("next", page < last ? page + 1 : 0, "previous", page > 1 ? page - 1 : 0, "last", last));
    }
}
