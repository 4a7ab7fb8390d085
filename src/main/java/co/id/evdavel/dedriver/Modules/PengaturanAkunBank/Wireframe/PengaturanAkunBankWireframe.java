/*
 * Keeps one lazily created instance behind getInstance through the holder class, and offers no
 * navigation method of its own.
 */
package co.id.evdavel.dedriver.Modules.PengaturanAkunBank.Wireframe;

public class PengaturanAkunBankWireframe {

    private PengaturanAkunBankWireframe(){}

    public static PengaturanAkunBankWireframe getInstance(){
        return PengaturanAkunBankWireframe.SingleTonHelper.INSTANCE;
    }

    private static class SingleTonHelper{
        private static final PengaturanAkunBankWireframe INSTANCE = new PengaturanAkunBankWireframe();
    }
}
