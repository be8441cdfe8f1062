/*
 * Gson model for a reply carrying a code, a user code, a verification URI, a polling interval and
 * an expiry. Each field maps to the snake_case key in its annotation.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceCodeResponse {

    @SerializedName("code")
    @Expose
    private String code;
    /**
     * The Java name differs from the JSON key user_code, so the field can be renamed freely but
     * changing the annotation text breaks parsing.
     */
    @SerializedName("user_code")
    @Expose
    private String userCode;
    @SerializedName("verification_uri")
    @Expose
    private String verificationUri;
    /**
     * Boxed Integer, so a reply without the interval key leaves it null, and unboxing it into an
     * int then throws NullPointerException.
     */
    @SerializedName("interval")
    @Expose
    private Integer interval;
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;

    public String getCode() {
        return code;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public Integer getInterval() {
        return interval;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getVerificationUri() {
        return verificationUri;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setVerificationUri(String verificationUri) {
        this.verificationUri = verificationUri;
    }

}
