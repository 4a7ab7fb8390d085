/*
 * Stand-in for the DeSaldo wallet part of the company's driver API server (https://driver-api.example:3000):
 * balance, top-up requests (create -> confirm / cancel, approved by the company through /stub/), withdrawals to a
 * registered bank account, transfers between members, the 6-digit PIN (set, check, change, forgotten with an SMS
 * code), the identity check and the paged transaction history.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.ApiError;
import static stubserver.Store.Driver;
import static stubserver.Store.TopUp;
import static stubserver.Store.iso;
import static stubserver.Store.now;
import static stubserver.Store.obj;
import static stubserver.Store.ok;

final class WalletApi {
    private WalletApi() {
    }

    /** The company's account for each bank a top-up can be paid to, and the amounts offered. */
    static final Map<String, String> ACCOUNTS = new LinkedHashMap<>();
    static final List<Long> AMOUNTS = Arrays.asList(50000L, 100000L, 150000L, 200000L, 250000L, 300000L, 500000L, 750000L, 1000000L);
    static final long MIN_WITHDRAW = 25000, WITHDRAW_FEE = 2500;

    static {
        ACCOUNTS.put("bca", "8730012345");
        ACCOUNTS.put("mandiri", "1370012345678");
        ACCOUNTS.put("bni", "0812345678");
        ACCOUNTS.put("bri", "034101000123456");
    }

    static void routes(StubServer s, Store st) {
        s.route("GET", "/api/desaldo/saldo/driver/{idUser}", r -> ok("Saldo anda", st.driver(r.get("idUser")).saldo));
        s.route("GET", "/general/desaldo/topupsettings", r -> {
            JsonArray data = new JsonArray();
            for (String bank : ACCOUNTS.keySet()) data.add(obj("bank", bank, "logo", "", "amounts", AMOUNTS));
            return ok("OK", data);
        });
        s.route("POST", "/api/desaldo/topup/driver", r -> {
            Driver d = st.driver(r.get("idDriver"));
            String bank = r.get("bank").toLowerCase();
            if (!ACCOUNTS.containsKey(bank)) throw new ApiError(400, "Bank tidak tersedia untuk top up");
            long nominal = r.num("nominal");
            if (nominal < AMOUNTS.get(0)) throw new ApiError(400, "Minimal top up Rp " + AMOUNTS.get(0));
            TopUp t = new TopUp();
            t.id = st.nextId();
            t.idDriver = d.id;
            t.bank = bank;
            t.nominal = nominal;
            t.kodeUnik = 100 + st.random.nextInt(900);
            t.createdAt = t.updatedAt = now();
            st.topups.put(t.id, t);
            return ok("Top up dibuat, silakan transfer", detail(t));
        });
        s.route("GET", "/api/desaldo/topup/driver/detail/{idTopup}", r -> ok("OK", detail(topUp(st, r.get("idTopup")))));
        s.route("GET", "/api/desaldo/topup/driver/onprogress/{idUser}", r -> {
            Driver d = st.driver(r.get("idUser"));
            JsonArray data = new JsonArray();
            for (TopUp t : st.topups.values()) {
                st.expire(t);
                if (t.idDriver.equals(d.id) && (t.status.equals(Store.TOPUP_WAITING) || t.status.equals(Store.TOPUP_CONFIRMED)))
                    data.add(obj("id", t.id, "nominal", t.nominal + t.kodeUnik, "status", t.status, "limit", LIMIT_SECONDS, "createdAt", iso(t.createdAt)));
            }
            return ok("OK", data);
        });
        s.route("POST", "/api/desaldo/topup/driver/confirm", r -> {
            TopUp t = waiting(topUp(st, r.get("idTopup")));
            t.status = Store.TOPUP_CONFIRMED;
            t.updatedAt = now();
            return ok("Konfirmasi diterima, top up sedang diperiksa", confirm(t));
        });
        s.route("POST", "/api/desaldo/topup/driver/cancel", r -> {
            TopUp t = topUp(st, r.get("idTopup"));
            if (!t.idDriver.equals(r.get("idDriver"))) throw new ApiError(403, "Top up ini bukan milik anda");
            waiting(t).status = "Cancelled";
            t.updatedAt = now();
            return ok("Top up dibatalkan", confirm(t));
        });
        s.route("GET", "/api/desaldo/transaksi/{jenisTransaksi}/{jenisMember}/{idMember}/{page}", r -> {
            String jenis = r.get("jenisTransaksi");
            if (!jenis.equals("credit") && !jenis.equals("debit")) throw new ApiError(400, "jenisTransaksi harus credit atau debit");
            List<JsonElement> all = new ArrayList<>();
            for (int i = st.ledger.size() - 1; i >= 0; i--) {
                Store.Ledger l = st.ledger.get(i);
                if (l.idMember.equals(r.get("idMember")) && l.jenisMember.equals(r.get("jenisMember"))
                        && (jenis.equals("credit") ? l.credit : l.debit) > 0)
                    all.add(obj("id", l.id, "jenisMember", l.jenisMember, "idMember", l.idMember, "jenisTransaksi", l.jenisTransaksi,
                            "idTransaksi", l.idTransaksi, "keterangan", l.keterangan, "credit", l.credit, "debit", l.debit,
                            "saldo", l.saldo, "createdAt", iso(l.createdAt), "updatedAt", iso(l.createdAt)));
            }
            return ok("OK", Store.page(all, (int) r.num("page")));
        });

        s.route("POST", "/api/desaldo/bank/list", r -> {
            JsonArray data = new JsonArray();
            for (Store.Bank b : member(st, r).banks) data.add(bank(b));
            return ok("OK", data);
        });
        s.route("POST", "/api/desaldo/bank", r -> {
            Driver d = member(st, r);
            String no = r.get("no_rekening");
            if (!no.matches("[0-9]{6,20}")) throw new ApiError(400, "Nomor rekening harus 6 sampai 20 angka");
            for (Store.Bank b : d.banks)
                if (b.noRekening.equals(no) && b.bank.equalsIgnoreCase(r.get("bank"))) throw new ApiError(409, "Rekening sudah terdaftar");
            Store.Bank b = new Store.Bank();
            b.id = "bank" + st.nextId();
            b.nama = r.get("nama");
            b.noRekening = no;
            b.bank = r.get("bank");
            d.banks.add(b);
            return ok("Rekening berhasil ditambahkan", bank(b));
        });
        s.route("DELETE", "/api/desaldo/bank", r -> {
            Driver d = member(st, r);
            if (!d.banks.removeIf(b -> b.id.equals(r.get("idBank")))) throw new ApiError(404, "Rekening tidak ditemukan");
            return ok("Rekening berhasil dihapus", null);
        });
        s.route("POST", "/api/desaldo/withdraw", r -> {
            Driver d = member(st, r);
            Store.Bank to = null;
            for (Store.Bank b : d.banks)
                if (b.noRekening.equals(r.get("no_rekening")) && b.bank.equalsIgnoreCase(r.get("bank"))) to = b;
            if (to == null) throw new ApiError(400, "Rekening tujuan belum terdaftar");
            long nominal = r.num("nominal");
            if (nominal < MIN_WITHDRAW) throw new ApiError(400, "Minimal penarikan adalah Rp. 25.000");
            if (nominal + WITHDRAW_FEE > d.saldo) throw new ApiError(400, "Maaf, Saldo tidak mencukupi");
            Store.Withdraw w = new Store.Withdraw();
            w.id = "wd" + st.nextId();
            w.idDriver = d.id;
            w.nama = r.get("nama");
            w.noRekening = to.noRekening;
            w.bank = to.bank;
            w.nominal = nominal;
            w.biayaAdmin = WITHDRAW_FEE;
            w.createdAt = now();
            st.withdraws.put(w.id, w);
            d.saldo -= nominal + WITHDRAW_FEE;
            st.book("driver", d.id, "withdraw", w.id, "Tarik dana ke " + to.bank + " " + to.noRekening, 0, nominal + WITHDRAW_FEE, d.saldo);
            return ok("Permintaan tarik dana sedang diproses", withdraw(st, w));
        });
        s.route("POST", "/api/desaldo/withdraw/onprogress", r -> {
            Driver d = member(st, r);
            JsonArray data = new JsonArray();
            for (Store.Withdraw w : st.withdraws.values())
                if (w.idDriver.equals(d.id) && w.status.equals("Diproses")) data.add(withdraw(st, w));
            return ok("OK", data);
        });
        s.route("POST", "/api/desaldo/withdraw/detail", r -> {
            Store.Withdraw w = st.withdraws.get(r.get("idWithdraw"));
            if (w == null) throw new ApiError(404, "Penarikan tidak ditemukan");
            return ok("OK", withdraw(st, w));
        });

        s.route("POST", "/api/desaldo/transfer/check", r -> {
            JsonArray data = new JsonArray();
            Store.Customer c = st.customerByPhone(r.get("phoneNumber"));
            Driver d = st.driverByPhone(r.get("phoneNumber"));
            if (c != null) data.add(obj("name", c.name, "tipe", "user"));
            if (d != null) data.add(obj("name", d.name, "tipe", "driver"));
            return ok(data.size() == 0 ? "Nomor tidak terdaftar" : "OK", data);
        });
        s.route("POST", "/api/desaldo/transfer", r -> {
            Driver from = st.driver(r.get("idPengirim"));
            long nominal = r.num("nominal");
            if (nominal <= 0) throw new ApiError(400, "Nominal transfer harus lebih dari 0");
            String kind = r.get("jenisMemberPenerima"), phone = r.get("phoneNumber");
            Store.Customer c = kind.equals("user") ? st.customerByPhone(phone) : null;
            Driver d = kind.equals("driver") ? st.driverByPhone(phone) : null;
            if (c == null && d == null) throw new ApiError(404, "Nomor penerima tidak terdaftar");
            if (d == from) throw new ApiError(400, "Tidak dapat transfer ke akun sendiri");
            if (nominal > from.saldo) throw new ApiError(400, "Saldo tidak mencukupi");
            String name = c != null ? c.name : d.name, note = r.opt("catatan", "");
            String id = "tf" + st.nextId();
            from.saldo -= nominal;
            st.book("driver", from.id, "transfer", id, "Transfer ke " + name + " " + Store.phone(phone)
                    + (note.isEmpty() ? "" : " (" + note + ")"), 0, nominal, from.saldo);
            long after = c != null ? (c.saldo += nominal) : (d.saldo += nominal);
            st.book(kind, c != null ? c.id : d.id, "transfer", id, "Transfer dari " + from.name + " " + from.phone
                    + (note.isEmpty() ? "" : " (" + note + ")"), nominal, 0, after);
            return ok("Transfer Rp " + nominal + " ke " + name + " berhasil", obj("id", id, "saldo", from.saldo));
        });

        s.route("POST", "/api/depayment/pin/check", r -> pin(member(st, r).pin != null, "OK"));
        s.route("POST", "/api/depayment/pin/create", r -> {
            Driver d = member(st, r);
            if (d.pin != null) throw new ApiError(409, "PIN sudah dibuat, gunakan ubah PIN");
            d.pin = sixDigits(r.get("pin"));
            return pin(true, "PIN berhasil dibuat");
        });
        s.route("POST", "/api/depayment/pin/compare", r -> {
            Driver d = member(st, r);
            if (d.pin == null) throw new ApiError(400, "PIN belum dibuat");
            boolean same = d.pin.equals(r.get("pin"));
            return pin(same, same ? "PIN benar" : "PIN salah");
        });
        s.route("POST", "/api/depayment/pin/update", r -> {
            Driver d = member(st, r);
            if (d.pin == null) throw new ApiError(400, "PIN belum dibuat");
            if (!d.pin.equals(r.get("oldpin"))) throw new ApiError(400, "PIN lama salah");
            d.pin = sixDigits(r.get("newpin"));
            return pin(true, "PIN berhasil diubah");
        });
        s.route("POST", "/api/depayment/pin/forget", r -> {
            Driver d = member(st, r);
            d.pinResetOk = false;
            st.sendCode(d.phone, "pin");
            return pin(true, "Kode verifikasi telah dikirim ke " + d.phone);
        });
        s.route("POST", "/api/depayment/pin/forget/confirm", r -> {
            Driver d = member(st, r);
            st.checkCode(d.phone, "pin", r.get("code"), "Kode verifikasi salah");
            d.pinResetOk = true;
            return pin(true, "Kode verifikasi benar");
        });
        s.route("POST", "/api/depayment/pin/forget/update", r -> {
            Driver d = member(st, r);
            if (!d.pinResetOk) throw new ApiError(403, "Verifikasi kode SMS terlebih dahulu");
            d.pin = sixDigits(r.get("newpin"));
            d.pinResetOk = false;
            return pin(true, "PIN berhasil diubah");
        });

        s.route("POST", "/api/desaldo/identity", r -> {
            Driver d = member(st, r);
            st.files.put("selfie-" + d.id, r.file("foto_pribadi"));
            st.files.put("ktp-" + d.id, r.file("foto_identitas"));
            d.identityUploaded = true;
            d.identityVerified = false;
            return ok("Data identitas berhasil diunggah, menunggu verifikasi", null);
        });
        s.route("POST", "/api/desaldo/identity/status", r -> {
            Driver d = member(st, r);
            String message = d.identityVerified ? "Driver sudah ter-verifikasi"
                    : d.identityUploaded ? "Driver belum ter-verifikasi" : "Data identity tidak ditemukan!";
            return ok(message, d.identityVerified);
        });
    }

    /** The driver a wallet form names (idMember, jenisMember "driver"). */
    private static Driver member(Store st, StubServer.Req r) {
        if (!r.get("jenisMember").equals("driver")) throw new ApiError(400, "jenisMember harus driver");
        return st.driver(r.get("idMember"));
    }

    private static TopUp topUp(Store st, String id) {
        TopUp t = null;
        try {
            t = st.topups.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (t == null) throw new ApiError(404, "Top up tidak ditemukan");
        st.expire(t);
        return t;
    }

    private static TopUp waiting(TopUp t) {
        if (!t.status.equals(Store.TOPUP_WAITING)) throw new ApiError(400, "Top up sudah " + t.status);
        return t;
    }

    /** The whole window in seconds: the app counts it from createdAt. */
    private static final long LIMIT_SECONDS = Store.TOPUP_LIMIT / 1000;

    /** What to transfer: the amount plus the unique code, to the company's account at the chosen bank. */
    private static JsonObject detail(TopUp t) {
        return obj("id", t.id, "limit", LIMIT_SECONDS, "rekening", ACCOUNTS.get(t.bank), "bank", t.bank, "atasNama", "PT Mitra Pengemudi",
                "nominal", t.nominal + t.kodeUnik, "status", t.status, "createdAt", iso(t.createdAt));
    }

    static JsonObject confirm(TopUp t) {
        return obj("id", t.id, "jenisMember", "driver", "idMember", t.idDriver, "bank", t.bank, "nominal", t.nominal,
                "kodeUnik", t.kodeUnik, "status", t.status, "createdAt", iso(t.createdAt), "updatedAt", iso(t.updatedAt));
    }

    static JsonObject withdraw(Store st, Store.Withdraw w) {
        return obj("id", w.id, "nama_user", st.drivers.get(w.idDriver).name, "nama_rekening", w.nama, "no_rekening", w.noRekening,
                "nama_bank", w.bank, "nominal", w.nominal, "biaya_admin", w.biayaAdmin, "note", w.note, "status", w.status,
                "createdAt", iso(w.createdAt));
    }

    private static JsonObject bank(Store.Bank b) {
        return obj("id", b.id, "nama_pemilik", b.nama, "nama_bank", b.bank, "no_rekening", b.noRekening);
    }

    private static String sixDigits(String pin) {
        if (!pin.matches("[0-9]{6}")) throw new ApiError(400, "PIN harus 6 angka");
        return pin;
    }

    private static JsonObject pin(boolean status, String message) {
        return ok(message, obj("status", status));
    }
}
