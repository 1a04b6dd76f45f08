/*
 * Stand-in for LitePal (not the library): a small object store over SQLite. Each model class gets
 * a table named after it (made on first use) with an integer primary key "id" and one column per
 * own field of type String, int, long, boolean, float or double. Values always go as parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.LitePalSupport;

public class LitePal {

    /**
     * A fixed file name; LitePal reads the database name, version and mapped classes from
     * litepal.xml or LitePal.use.
     */
    private static final String DATABASE = "litepal.db";

    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Deletes the rows of modelClass matching the conditions (all rows without any); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = table(modelClass);
        String where = conditions.length > 0 ? conditions[0] : null;
        return getDatabase().delete(table, where, args(conditions));
    }

    /**
     * Stand-in plumbing for LitePalSupport.save(): inserts the model, or replaces its row when its
     * id field is already set, and writes the row id back to that field.
     */
    public static boolean saveModel(LitePalSupport model) {
        String table = table(model.getClass());
        ContentValues values = new ContentValues();
        try {
            Field idField = idField(model.getClass());
            Object current = idField == null ? null : idField.get(model);
            // Whether the row is replaced rests on the model's own id field, but LitePal chooses
            // insert or update by the id it keeps in LitePalSupport (getBaseObjId, isSaved).
            if (current != null && ((Number) current).longValue() > 0) {
                values.put("id", ((Number) current).longValue());
            }
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            // An SQLite error from this call or from table() escapes save() here, whereas
            // LitePal's save() catches it and returns false.
            long id = getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id == -1) {
                return false;
            }
            if (idField != null && (idField.getType() == int.class || idField.getType() == Integer.class)) {
                idField.set(model, (int) id);
            } else if (idField != null) {
                idField.set(model, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /** The table of modelClass, created if it does not exist yet. */
    static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        // This runs on every call and never alters a table that exists, so a field added later
        // gets no column; LitePal builds the mapped tables when the database is created and
        // upgrades them when the version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        getDatabase().execSQL(sql.append(")").toString());
        return table;
    }

    /** Reads the cursor's current row into a new modelClass object. */
    static <T> T read(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        List<Field> fields = columns(modelClass);
        Field idField = idField(modelClass);
        if (idField != null) {
            fields.add(idField);
        }
        for (Field field : fields) {
            int i = cursor.getColumnIndex(field.getName());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(model, cursor.getString(i));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(i) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(i));
            } else {
                field.set(model, cursor.getDouble(i));
            }
        }
        return model;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())
                        && (type == int.class || type == Integer.class || type == long.class || type == Long.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The stored fields of modelClass and its superclasses below LitePalSupport, except id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && !field.getName().equalsIgnoreCase("id") && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }
}
