package com.welvevio.sszlib;

import com.welvevio.libs.AppConstant;
import com.welvevio.reactnativelibs.ReactConstant;
import org.junit.rules.ExternalResource;
import stubserver.StubServer;

/**
 * Starts the stub server on a free port for a job test and points the app's server settings
 * (read from assets/config.properties at start, port 8090) at that port.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        String port = ":" + server.port();
        AppConstant.SERVER_URL_ROOT = AppConstant.SERVER_URL_ROOT.replace(":" + AppStart.PORT, port);
        AppConstant.SERVER_RESOUCE_URL = AppConstant.SERVER_RESOUCE_URL.replace(":" + AppStart.PORT, port);
        AppConstant.SERVER_RESOUCE_NEW_URL = AppConstant.SERVER_RESOUCE_NEW_URL.replace(":" + AppStart.PORT, port);
        AppConstant.SERVER_BUNDLE_URL = AppConstant.SERVER_BUNDLE_URL.replace(":" + AppStart.PORT, port);
        ReactConstant.REACT_UPDATE_URL = ReactConstant.REACT_UPDATE_URL.replace(":" + AppStart.PORT, port);
        ReactConstant.REACT_DOWNLOAD_FILE_URL = ReactConstant.REACT_DOWNLOAD_FILE_URL.replace(":" + AppStart.PORT, port);
        System.setProperty("oss.endpoint", "http://test.webapp.example" + port);
        System.setProperty("signalcheck.url", "http://127.0.0.1" + port + "/signalcheck-api/rest/sample");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
