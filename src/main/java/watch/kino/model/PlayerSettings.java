package watch.kino.model;

/**
 * Plain holder for player and connection settings; no setter checks or copies its input, and
 * credentials, key and token are kept as plain strings.
 */
public class PlayerSettings {

    private String serverUrl = "";
    private String apiKey = "";
    private String cachePath = "";
    private String username = "";
    private String password = "";
    private String sessionToken = "";
    private int bufferSize = 0;
    private int timeoutSeconds = 0;
    private int retryCount = 0;
    /**
     * Connection and thread counts default to 1 while buffer size, timeout and retries default to
     * 0, so code reading them must treat 0 as its own case.
     */
    private int maxConnections = 1;
    private int threadCount = 1;
    private boolean debugEnabled = false;
    /**
     * Default cache level is 1; no range is enforced by the setter.
     */
    private int cacheLevel = 1;
    /**
     * Default external player is "mx_player"; any string is accepted.
     */
    private String externalPlayer = "mx_player";
    /**
     * Quality and protocol defaults are the strings "best" and "http"; no other values are checked
     * here.
     */
    private String quality = "best";
    private String protocol = "http";
    private boolean prefetchEnabled = false;

    private boolean offlineMode = false;

    private String deviceModel = "";
    private String deviceName = "";
    private String region = "";
    private String language = "";
    /**
     * networkConfig and listener have no default and stay null until their setters are called.
     */
    private Playlist networkConfig;
    private ItemDetails listener;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setListener(ItemDetails listener) {
        this.listener = listener;
    }

    public void setExternalPlayer(String externalPlayer) {
        this.externalPlayer = externalPlayer;
    }

    public void setNetworkConfig(Playlist networkConfig) {
        this.networkConfig = networkConfig;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setPrefetchEnabled(boolean prefetchEnabled) {
        this.prefetchEnabled = prefetchEnabled;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setCacheLevel(int cacheLevel) {
        this.cacheLevel = cacheLevel;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public ItemDetails getListener() {
        return listener;
    }

    public String getExternalPlayer() {
        return externalPlayer;
    }

    public Playlist getNetworkConfig() {
        return networkConfig;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getQuality() {
        return quality;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getCacheLevel() {
        return cacheLevel;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isPrefetchEnabled() {
        return prefetchEnabled;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Replaces the token outright; null is accepted and then returned by getSessionToken.
     */
    public void setSessionToken(String value) {
        this.sessionToken = value;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** The title shown to the player (cachePath). */
    public String getTitle() {
        return cachePath;
    }

    public void setTitle(String title) {
        this.cachePath = title;
    }

    /** The item's own title (password), as in "Трейлер " + name. */
    public String getName() {
        return password;
    }

    /** Whether a trailer is playing (offlineMode). */
    public boolean isTrailer() {
        return offlineMode;
    }
}
