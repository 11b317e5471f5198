/*
 * Lists the calls a WebView page can make into native code; AndroidJsInterface implements them,
 * and only the String methods return values to script.
 */
package com.elravo.lvyouyun.interf;

/**
 * 提供给javascript与java通信的接口
 */
public interface IJavascriptInterface {

    void getGDMapLocationGPS();

    void getAtoken(String atoken);

    void jsClick(int code, String param);

    void closeActivity();

    void toMap(String param);

    String getNativeLatLng();

    String hideIndex(String param);

    String navigationDrawer(int param);
}
