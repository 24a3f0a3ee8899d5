/*
 * Keeps string values by key in the LitePal-backed Information table, one row per key through
 * saveOrUpdate.
 */
package com.example.gw.insurance.common.db;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DBManager {
    public static void setInformation(String key, String value) {
        try {
            Information information = new Information();
            information.setKey(key);
            information.setValue(value);
            // Updates the rows whose key matches, or inserts a new row when none does; failures
            // are only printed.
            information.saveOrUpdate("key=?", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getInformation(String key) {
        String value = "";
        try {
            // A missing key or any query error yields an empty string; with duplicate rows the
            // first one found wins.
            List<Information> found = DataSupport.where("key = ?", key).find(Information.class);
            if (found.size() == 0) {
                value = "";
            } else {
                value = found.get(0).getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void delInformation(String key) {
        // Unlike the other two methods, exceptions here are not caught and reach the caller.
        DataSupport.deleteAll(Information.class, "key = ?", key);
    }
}
