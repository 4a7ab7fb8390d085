/*
 * Maps one order-history JSON record through Gson: each field's @SerializedName gives its JSON
 * key, and @Expose keeps it when Gson is set to skip unannotated fields. The record covers user,
 * restaurant and driver ids, two coordinate pairs, addresses, fees, delivery distance, status
 * flags, timestamps, and promotion and payment details with an embedded DataPromo voucher.
 * Accessors only read and write fields; nothing is computed or checked. The class name List hides
 * java.util.List inside this package, so code here that needs the collection type must write it in
 * full.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New.RiwayatPesanan;

import co.id.evdavel.dedriver.Entities.Model.DataPromo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class List {

    /**
     * Boxed types throughout: any key missing from the JSON leaves the field null, and unboxing
     * such a getter result, for example in an if on getStatusAccept, throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idUser")
    @Expose
    private String idUser;
    @SerializedName("idRestoran")
    @Expose
    private String idRestoran;
    /**
     * Coordinates arrive as strings and must be parsed before use as numbers, e.g.
     * Double.parseDouble("-6.2") gives -6.2; a null or non-numeric value makes parsing fail.
     */
    @SerializedName("userlat")
    @Expose
    private String userlat;
    @SerializedName("userlon")
    @Expose
    private String userlon;
    /**
     * Second coordinate pair, kept apart from the user pair above and also stored as strings.
     */
    @SerializedName("mitralat")
    @Expose
    private String mitralat;
    @SerializedName("mitralon")
    @Expose
    private String mitralon;
    @SerializedName("namaRestoran")
    @Expose
    private String namaRestoran;
    @SerializedName("alamatRestoran")
    @Expose
    private String alamatRestoran;
    @SerializedName("alamatUser")
    @Expose
    private String alamatUser;
    @SerializedName("catatanAlamat")
    @Expose
    private String catatanAlamat;
    /**
     * Fee and price fields are whole-number Integers; this class does not sum them, so any total
     * is worked out by callers.
     */
    @SerializedName("biayaAdmin")
    @Expose
    private Integer biayaAdmin;
    @SerializedName("perkiraanHarga")
    @Expose
    private Integer perkiraanHarga;
    @SerializedName("biayaAntar")
    @Expose
    private Integer biayaAntar;
    /**
     * Delivery distance is the only fractional number among the amounts.
     */
    @SerializedName("jarakAntar")
    @Expose
    private Double jarakAntar;
    /**
     * Three separate flags plus a free-text status; the class does not tie them together, so each
     * must be read on its own.
     */
    @SerializedName("statusAccept")
    @Expose
    private Boolean statusAccept;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("statusCancel")
    @Expose
    private Boolean statusCancel;
    @SerializedName("statusFinish")
    @Expose
    private Boolean statusFinish;
    @SerializedName("idDriver")
    @Expose
    private String idDriver;
    /**
     * Timestamps are kept as raw strings, with no date parsing here.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;


    /**
     * Defaults to 0, and Gson keeps this when the JSON has no potonganHarga key, because the class
     * has a no-argument constructor that runs field initialisers.
     */
    @SerializedName("potonganHarga")
    @Expose
    private Integer potonganHarga = 0;

    /**
     * Same as above: an absent kodePromo key leaves the empty string.
     */
    @SerializedName("kodePromo")
    @Expose
    private String kodePromo = "";

    @SerializedName("payment")
    @Expose
    private String payment = "";

    /**
     * The JSON key is tipePromo while the field and its accessors use jenisPromo; renaming the
     * field alone keeps the mapping, changing the annotation breaks it.
     */
    @SerializedName("tipePromo")
    @Expose
    private String jenisPromo = "";

    /**
     * Nested object decoded into DataPromo; null when the key is missing.
     */
    @SerializedName("voucher")
    @Expose
    private DataPromo voucher;


    public void setVoucher(DataPromo voucher) {
        this.voucher = voucher;
    }

    public DataPromo getVoucher() {
        return voucher;
    }

    public Integer getBiayaAdmin() {
        return biayaAdmin;
    }

    public void setBiayaAdmin(Integer biayaAdmin) {
        this.biayaAdmin = biayaAdmin;
    }

    public void setJenisPromo(String jenisPromo) {
        this.jenisPromo = jenisPromo;
    }

    public String getJenisPromo() {
        return jenisPromo;
    }

    public void setKodePromo(String kodePromo) {
        this.kodePromo = kodePromo;
    }

    public void setPotonganHarga(Integer potonganHarga) {
        this.potonganHarga = potonganHarga;
    }

    public Integer getPotonganHarga() {
        return potonganHarga;
    }

    public String getKodePromo() {
        return kodePromo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getIdRestoran() {
        return idRestoran;
    }

    public void setIdRestoran(String idRestoran) {
        this.idRestoran = idRestoran;
    }

    public String getUserlat() {
        return userlat;
    }

    public void setUserlat(String userlat) {
        this.userlat = userlat;
    }

    public String getUserlon() {
        return userlon;
    }

    public void setUserlon(String userlon) {
        this.userlon = userlon;
    }

    public String getMitralat() {
        return mitralat;
    }

    public void setMitralat(String mitralat) {
        this.mitralat = mitralat;
    }

    public String getMitralon() {
        return mitralon;
    }

    public void setMitralon(String mitralon) {
        this.mitralon = mitralon;
    }

    public String getNamaRestoran() {
        return namaRestoran;
    }

    public void setNamaRestoran(String namaRestoran) {
        this.namaRestoran = namaRestoran;
    }

    public String getAlamatRestoran() {
        return alamatRestoran;
    }

    public void setAlamatRestoran(String alamatRestoran) {
        this.alamatRestoran = alamatRestoran;
    }

    public String getAlamatUser() {
        return alamatUser;
    }

    public void setAlamatUser(String alamatUser) {
        this.alamatUser = alamatUser;
    }

    public String getCatatanAlamat() {
        return catatanAlamat;
    }

    public void setCatatanAlamat(String catatanAlamat) {
        this.catatanAlamat = catatanAlamat;
    }

    public Integer getPerkiraanHarga() {
        return perkiraanHarga;
    }

    public void setPerkiraanHarga(Integer perkiraanHarga) {
        this.perkiraanHarga = perkiraanHarga;
    }

    public Integer getBiayaAntar() {
        return biayaAntar;
    }

    public void setBiayaAntar(Integer biayaAntar) {
        this.biayaAntar = biayaAntar;
    }

    public Double getJarakAntar() {
        return jarakAntar;
    }

    public void setJarakAntar(Double jarakAntar) {
        this.jarakAntar = jarakAntar;
    }

    /**
     * Returns the boxed flag as is, possibly null; Boolean.TRUE.equals on the result avoids an
     * unboxing error.
     */
    public Boolean getStatusAccept() {
        return statusAccept;
    }

    public void setStatusAccept(Boolean statusAccept) {
        this.statusAccept = statusAccept;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getStatusCancel() {
        return statusCancel;
    }

    public void setStatusCancel(Boolean statusCancel) {
        this.statusCancel = statusCancel;
    }

    public Boolean getStatusFinish() {
        return statusFinish;
    }

    public void setStatusFinish(Boolean statusFinish) {
        this.statusFinish = statusFinish;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(String idDriver) {
        this.idDriver = idDriver;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Starts as an empty string rather than null when the payment key is absent.
     */
    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
