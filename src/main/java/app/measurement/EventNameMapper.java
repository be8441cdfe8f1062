package app.measurement;

/** Maps event names between the engine's short internal names (SHORT_NAMES) and their public names (PUBLIC_NAMES), index for index. */
public final class EventNameMapper {
    /**
     * Paired by index with SHORT_NAMES, so both arrays must keep the same order; e.g. index 7
     * pairs "error" with "_err".
     */
    public static final String[] PUBLIC_NAMES = {"app_clear_data", "app_exception", "app_remove", "app_upgrade", "app_install",
            "app_update", "ga_campaign", "error", "first_open", "first_visit", "in_app_purchase", "notification_dismiss",
            "notification_foreground", "notification_open", "notification_receive", "os_update", "session_start",
            "user_engagement", "ad_exposure", "adunit_exposure", "ad_query", "ad_activeview", "ad_impression",
            "ad_click", "ad_reward", "screen_view", "firebase_extra_parameter"};
    public static final String[] SHORT_NAMES = {"_cd", "_ae", "_ui", "_ug", "_in", "_au", "_cmp", "_err", "_f", "_v", "_iap",
            "_nd", "_nf", "_no", "_nr", "_ou", "_s", "_e", "_xa", "_xu", "_aq", "_aa", "_ai", "_ac", "_ar", "_vs", "_ep"};

    private EventNameMapper() {
    }

    /** The name in to at the index of name in from, or null when from lacks it. */
    public static String map(String name, String[] from, String[] to) {
        // Bounded by the shorter array, so an extra entry on either side is never matched.
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
            // The first match wins; a null name matches nothing.
            if (from[i].equals(name)) return to[i];
        }
        return null;
    }

    /** The log form of an event name: its public name when it has one. */
    public static String publicName(String name) {
        String mapped = map(name, SHORT_NAMES, PUBLIC_NAMES);
        // A name with no public form, e.g. "custom", comes back unchanged; "_s" becomes
        // "session_start".
        return mapped == null ? name : mapped;
    }
}
