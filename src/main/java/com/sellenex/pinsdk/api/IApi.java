/*
 * Holds the REST endpoint constants. Both URLs are built from PROTOCOL, the ONLINE host and PORT,
 * so TEST and VERSION_TYPE do not change them here.
 */
package com.sellenex.pinsdk.api;

public interface IApi {

    public static final String TEST = "staging.example";

    public static final String ONLINE = "203.0.113.10";

    public static final String PROTOCOL = "https://";

    public static final String PORT = "10443";

    public static final String VERSION_TYPE_DEV = "dev";

    public static final String VERSION_TYPE_RELEASE = "release";

    /**
     * Currently points at the dev value.
     */
    public static final String VERSION_TYPE = VERSION_TYPE_DEV;

    public static final String PIN_URL = PROTOCOL + ONLINE + ":" + PORT + "/signalcheck-api/rest/sample";

    public static final String PING_LIST_URL = PROTOCOL + ONLINE + ":" + PORT + "/signalcheck-api/rest/pingtarget/findAll";

}
