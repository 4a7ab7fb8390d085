/*
 * Holds one chat message: its text, date string, whether it came in or went out, what kind it is,
 * and an optional image preview; all fields are plain mutable state with getters and setters.
 */
package co.id.evdavel.dedriver.Entities.Model.Chat;

import android.graphics.Bitmap;

public class ItemChatModel {
    public enum ChatSource {incoming, outgoing}
    public enum ChatType {text, photo, document, location}

    String text;
    String date;
    /**
     * Left null by the no-argument constructor until setChatSource is called.
     */
    ChatSource chatSource;
    /**
     * Only the no-argument constructor keeps this text default; the full constructor overwrites
     * it, even with null.
     */
    ChatType chatType = ChatType.text;
    /**
     * No image is required; it stays null unless passed in or set.
     */
    Bitmap imgPreview;

    public ItemChatModel(){}
    
    public ItemChatModel(String text,
                         String date,
                         ChatSource chatSource,
                         ChatType chatType,
                         Bitmap imgPreview) {
        this.text = text;
        this.date = date;
        this.chatSource = chatSource;
        this.chatType = chatType;
        this.imgPreview = imgPreview;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ChatSource getChatSource() {
        return chatSource;
    }

    public void setChatSource(ChatSource chatSource) {
        this.chatSource = chatSource;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Bitmap getImgPreview() {
        return imgPreview;
    }

    public void setImgPreview(Bitmap imgPreview) {
        this.imgPreview = imgPreview;
    }
}
