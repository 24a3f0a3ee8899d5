// Stand-in for LitePal's DataSupport on Android's SQLite: a model's table is named after its class and
// has a TEXT column for each String field; conditions are a where clause followed by its arguments,
// which are passed as selection arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                values.put(field.getName(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = getClass().getSimpleName().toLowerCase();
        if (conditions.length > 0 && db.update(table, values, conditions[0], args(conditions)) > 0) {
            return true;
        }
        // Unlike LitePal's save, this does not set the model's id after an insert.
        return db.insert(table, null, values) != -1;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(modelClass.getSimpleName().toLowerCase(),
                conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    /**
     * Creates the table on each call and never adds columns for fields added later; LitePal builds
     * and upgrades tables from litepal.xml's mapping and version.
     */
    static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(modelClass.getSimpleName().toLowerCase())
                .append(" (id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            sql.append(", \"").append(field.getName()).append("\" text");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
