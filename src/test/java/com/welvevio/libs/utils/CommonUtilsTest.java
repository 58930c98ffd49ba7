package com.welvevio.libs.utils;

import static org.junit.Assert.assertEquals;

import com.welvevio.libs.AppConstant;

import org.junit.Before;
import org.junit.Test;

/** Request, page and MD5 addresses follow the configured server roots. */
public class CommonUtilsTest {

    @Before
    public void setUp() {
        AppConstant.SERVER_URL_ROOT = "http://api.webapp.example:8080/vega";
        AppConstant.SERVER_RESOUCE_URL = "http://res.webapp.example";
        AppConstant.SERVER_RESOUCE_NEW_URL = "http://wx.webapp.example/h5";
        AppConstant.SERVER_BUNDLE_URL = "http://oss.webapp.example/ssz";
    }

    @Test
    public void requestAddressIsRootPlusPath() {
        assertEquals("http://api.webapp.example:8080/vega/task/mytask/1/2",
                CommonUtils.getRequestAddressUrl("/task/mytask/1/2"));
        // A root changed at run time (developer screen) is used by the next request.
        AppConstant.SERVER_URL_ROOT = "http://dev.webapp.example/vega";
        assertEquals("http://dev.webapp.example/vega/user/login", CommonUtils.getRequestAddressUrl("/user/login"));
        assertEquals("http://dev.webapp.example/vega/demo/task/3.html", CommonUtils.getHtmlUrl() + "/demo/task/3.html");
    }

    @Test
    public void pageAndMd5AddressesUseTheirOwnRoots() {
        assertEquals("http://wx.webapp.example/h5/sign.html", CommonUtils.getWeiXinUrl("/sign.html"));
        assertEquals("http://res.webapp.example/app", CommonUtils.getResourceUrl() + "/app");
        assertEquals("http://oss.webapp.example/ssz/SuiShouZhuan.md5", CommonUtils.getFileMD5Path("/SuiShouZhuan.md5"));
    }

    @Test
    public void urlUtilsAssemblesRelativePathsOnly() {
        String full = CommonUtils.getRequestAddressUrl("/base/checkNewVersion/0/2-3-1");
        // UpdateVersion passes an assembled address through getUrl again: it must stay as it is.
        assertEquals(full, UrlUtils.getUrl(full));
        assertEquals("http://api.webapp.example:8080/vega/graphql/bVegaGraphQL", UrlUtils.getUrl("/graphql/bVegaGraphQL"));
        assertEquals("http://api.webapp.example:8080/vega/user/a%3d%3d", UrlUtils.getUrlForSpecialMark("/user/a=="));
    }
}
