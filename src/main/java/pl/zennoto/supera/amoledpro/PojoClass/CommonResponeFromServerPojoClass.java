/*
 * Holds a server reply made of a status, a data value and a message, which Gson fills from the
 * keys named in the annotations; there are getters only, so values do not change after
 * construction.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

public class CommonResponeFromServerPojoClass {

    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private Integer data;

    @SerializedName("message")
    private String message;

    public CommonResponeFromServerPojoClass(int status, int data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public Integer getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
