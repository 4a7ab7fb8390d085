/*
 * Pairs a short address string with its full form; both are set together by the constructor and
 * can then be replaced one at a time.
 */
package co.id.evdavel.dedriver.Entities.Model.DeExpress;

public class AlamatModel {

    String alamat;
    String alamatFull;

    public AlamatModel(String alamat, String alamatFull) {
        this.alamat = alamat;
        this.alamatFull = alamatFull;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getAlamatFull() {
        return alamatFull;
    }

    public void setAlamatFull(String alamatFull) {
        this.alamatFull = alamatFull;
    }
}
