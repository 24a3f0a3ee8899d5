// Stand-in for LitePal's ClusterQuery: the rows of a model's table that match the where conditions.
package org.litepal.crud;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        List<Field> fields = DataSupport.fields(modelClass);
        Cursor cursor = DataSupport.table(modelClass).query(modelClass.getSimpleName().toLowerCase(), null,
                conditions.length > 0 ? conditions[0] : null, DataSupport.args(conditions), null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : fields) {
                    // Only String fields are read, as text; LitePal also fills numeric, boolean
                    // and date fields from their columns.
                    field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
