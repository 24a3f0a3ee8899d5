package com.example.gw.insurance.common.db;

import org.litepal.crud.DataSupport;

/**
 * One key/value row of the app's settings table, read and written through DBManager.
 */
public class Information extends DataSupport {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
