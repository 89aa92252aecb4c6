/*
 * Maps the sign-in and sign-up reply so the caller can read the status, message, user id and
 * username.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

public class SigninSignUpData {

    /**
     * The constructor does not assign this, so it stays null unless Gson finds a data key in the
     * reply.
     */
    @SerializedName("data")
    private Integer data;

    @SerializedName("status")
    private int status;

    //Server sends the user id under a different name
    @SerializedName("reg_id")
    private int userId;

    @SerializedName("message")
    private String message;

    @SerializedName("username")
    private String username;

    public SigninSignUpData(int status, int userId, String message, String username) {
        this.status = status;
        this.userId = userId;
        this.message = message;
        this.username = username;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public Integer getData() {
        return data;
    }
}
