package account;

/**
 * The signed-in Google account: what the sign-in returned and DriveManager keeps in its encrypted
 * preferences.
 */
public class UserAccount {
    private final String email;
    private final String name;
    private final String photoUrl;
    private final String token;

    public UserAccount(String email, String name, String photoUrl, String token) {
        this.email = email;
        this.name = name;
        this.photoUrl = photoUrl;
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getToken() {
        return token;
    }
}
