/*
 * Builds four fixed chat entries at construction; getArrayList returns that same list object, so
 * edits a caller makes stay visible on this instance.
 */
package co.id.evdavel.dedriver.Entities.List.Chat;

import co.id.evdavel.dedriver.Entities.Model.Chat.ChatModel;

import java.util.ArrayList;

public class ListChat {

    ArrayList<ChatModel> arrayList = new ArrayList<>();

    public ListChat(){
        arrayList.add(new ChatModel("Alex Tanaka","Hi.. Okey","11:27 PM", 13,false));
        arrayList.add(new ChatModel("Rina Santoso","Hi.. Okey","11:27 PM", 7,false));
        arrayList.add(new ChatModel("Budi Hartono","The 3 golden rules professional","YESTERDAY", 13,true));
        // The third argument is free text that is never parsed, so the entries mix clock-style and
        // other labels.
        arrayList.add(new ChatModel("Sinta Kusuma","Done!","9/4/7", 13,true));
    }

    public ArrayList<ChatModel> getArrayList() {
        return arrayList;
    }
}
