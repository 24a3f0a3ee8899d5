package com.example.gw.insurance.common.base;

public class BaseInfo {
    public static String getNMWURL() {
        return "https://app.agri-service.example/agriser/app/";
    }

    /**
     * Same base as getInsuranceUrl, so requestNotify and requestBX post to the same host.
     */
    public static String getNotifyURL() {
        return "https://bx.agri-service.example/insurance/app/";
    }

    public static String getInsuranceUrl() {
        return "https://bx.agri-service.example/insurance/app/";
    }

    /**
     * Plain http on a fixed host and port, unlike the other https bases.
     */
    public static String getVlcUrl() {
        return "http://203.0.113.37:8080/finbiosafetyiot/webiot/";
    }

    // 1 = images, 2 = round images, 3 = sound; anything else falls back to images
    public static String getQiNiuUrl(int i) {
        if (i == 1) {
            return "https://img.agri-service.example/";
        }
        return i == 2 ? "https://round.agri-service.example/" : i == 3 ? "https://sound.agri-service.example/" : "https://img.agri-service.example/";
    }
}
