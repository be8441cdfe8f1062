package app.measurement;

/** A conditional user property (a copy of Play-services measurement's conditional property): its app id and the property with its value. */
public class ConditionalProperty {
    /**
     * Fields are public and mutable, and nothing here checks them for null.
     */
    public String appId;
    public UserAttributeParcel property;

    public ConditionalProperty(String appId, UserAttributeParcel property) {
        this.appId = appId;
        this.property = property;
    }
}
