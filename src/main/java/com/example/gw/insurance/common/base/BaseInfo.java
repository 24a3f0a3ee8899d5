package com.example.gw.insurance.common.base;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

public class BaseInfo {
    public static String getNMWURL() {
        return host("https://app.agri-service.example/agriser/app/");
    }

    /**
     * Same base as getInsuranceUrl, so requestNotify and requestBX post to the same host.
     */
    public static String getNotifyURL() {
        return host("https://bx.agri-service.example/insurance/app/");
    }

    public static String getInsuranceUrl() {
        return host("https://bx.agri-service.example/insurance/app/");
    }

    /**
     * Plain http on a fixed host and port, unlike the other https bases.
     */
    public static String getVlcUrl() {
        return host("http://203.0.113.37:8080/finbiosafetyiot/webiot/");
    }

    // 1 = images, 2 = round images, 3 = sound; anything else falls back to images
    public static String getQiNiuUrl(int i) {
        if (i == 1) {
            return host("https://img.agri-service.example/");
        }
        return host(i == 2 ? "https://round.agri-service.example/" : i == 3 ? "https://sound.agri-service.example/" : "https://img.agri-service.example/");
    }

    /**
     * With the system property insurance.server set (e.g. http://127.0.0.1:8090), a URL keeps its
     * path and takes that scheme, host and port; unset, the URL is returned as it is.
     */
    private static String host(String url) {
        String server = System.getProperty("insurance.server");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Where Qiniu uploads go: the server of the insurance.server setting over http, else Qiniu's own.
     */
    public static Configuration getQiNiuConfig() {
        String server = System.getProperty("insurance.server");
        if (server == null) {
            return new Configuration.Builder().build();
        }
        return new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{server.substring(server.indexOf("//") + 2)})).build();
    }
}
