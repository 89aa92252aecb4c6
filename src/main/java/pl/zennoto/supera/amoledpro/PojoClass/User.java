/*
 * Plain holder for the signed-in user, filled through setters and read through getters, with no
 * checks and no derived values.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

/**
 * The signed-in user. Type 1 is email, 2 Google and 3 Facebook; social users have no password.
 */
public class User {
    private int userId;
    private String name;
    private String email;
    /**
     * Kept as given; for a social user it is never set and stays null.
     */
    private String password;
    /**
     * Any int is accepted here, because nothing in this class checks it against the three codes.
     */
    private int type;
    /**
     * The provider's own id for Google or Facebook users; the tests store it under "social_id" and
     * use it to look up the server's user id.
     */
    private String socialNetworkId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSocialNetworkId() {
        return socialNetworkId;
    }

    public void setSocialNetworkId(String socialNetworkId) {
        this.socialNetworkId = socialNetworkId;
    }
}
