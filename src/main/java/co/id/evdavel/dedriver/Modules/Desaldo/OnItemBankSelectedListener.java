/*
 * Callback that reports a selected bank item by its integer position.
 */
package co.id.evdavel.dedriver.Modules.Desaldo;

public interface OnItemBankSelectedListener {

    void onSelectedItem(int position);

}
