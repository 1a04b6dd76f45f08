/*
 * Stand-in for LitePal's FluentQuery (not the library): a where clause with its values.
 */
package org.litepal;

import android.database.Cursor;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The first matching row as a new modelClass object, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        String table = LitePal.table(modelClass);
        String where = conditions.length > 0 ? " WHERE " + conditions[0] : "";
        try (Cursor cursor = LitePal.getDatabase().rawQuery("SELECT * FROM \"" + table + "\"" + where + " LIMIT 1", LitePal.args(conditions))) {
            return cursor.moveToFirst() ? LitePal.read(cursor, modelClass) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
