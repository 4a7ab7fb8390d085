/*
 * Gson wrapper for a JSON object whose data key holds an array of User records; data stays null
 * when the key is absent.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood.New;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetailTransaksis {

    @SerializedName("data")
    @Expose
    private List<User> data = null;

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }

}
