/*
 * Holds one balance transaction row as five values: an int for the transaction type's image, the
 * type text, a code, an amount and a date. The constructor needs all five up front; setters then
 * replace any one. No value is checked or converted.
 */
package co.id.evdavel.dedriver.Entities.Model;

public class TransaksiDeSaldoModel {

    /**
     * Stored as given; this class never checks that the int refers to a valid image.
     */
    private int imageJenisTransaksi;
    private String jenisTransaksi;
    private String kodeTransaksi;
    /**
     * The amount is text, so it is shown as passed, e.g. a formatted price string, and cannot be
     * added up without parsing first.
     */
    private String jumlahHargaTransaksi;
    private String tanggalTransaksi;

    public TransaksiDeSaldoModel(int imageJenisTransaksi, String jenisTransaksi, String kodeTransaksi, String jumlahHargaTransaksi, String tanggalTransaksi) {
        this.imageJenisTransaksi = imageJenisTransaksi;
        this.jenisTransaksi = jenisTransaksi;
        this.kodeTransaksi = kodeTransaksi;
        this.jumlahHargaTransaksi = jumlahHargaTransaksi;
        this.tanggalTransaksi = tanggalTransaksi;
    }

    public int getImageJenisTransaksi() {
        return imageJenisTransaksi;
    }

    public void setImageJenisTransaksi(int imageJenisTransaksi) {
        this.imageJenisTransaksi = imageJenisTransaksi;
    }

    public String getJenisTransaksi() {
        return jenisTransaksi;
    }

    public void setJenisTransaksi(String jenisTransaksi) {
        this.jenisTransaksi = jenisTransaksi;
    }

    public String getKodeTransaksi() {
        return kodeTransaksi;
    }

    public void setKodeTransaksi(String kodeTransaksi) {
        this.kodeTransaksi = kodeTransaksi;
    }

    public String getJumlahHargaTransaksi() {
        return jumlahHargaTransaksi;
    }

    public void setJumlahHargaTransaksi(String jumlahHargaTransaksi) {
        this.jumlahHargaTransaksi = jumlahHargaTransaksi;
    }

    public String getTanggalTransaksi() {
        return tanggalTransaksi;
    }

    public void setTanggalTransaksi(String tanggalTransaksi) {
        this.tanggalTransaksi = tanggalTransaksi;
    }
}
