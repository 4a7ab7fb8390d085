/*
 * Callbacks for a photo upload list: one adds a photo, one deletes the photo at a list position.
 */
package co.id.evdavel.dedriver.Modules;

public interface OnChangeUploadFotoListener {
    void onAddFoto();

    void onDeletFoto(int position);
}
