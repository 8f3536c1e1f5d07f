// Stand-in for LitePal (org.litepal.crud.DataSupport): a model's rows in the SQLite store.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the model classes. Each public instance field is a column of the class's table; the
 * long field id is the row key and is filled by save().
 */
public class DataSupport {

    /**
     * Inserts this object as a new row and sets its id, or, when its id names an existing row,
     * writes its fields to that row.
     */
    public boolean save() {
        long id = getIdValue();
        if (id > 0 && update(id) > 0) {
            return true;
        }
        long rowId = LitePal.getDatabase().insert(LitePal.tableName(getClass()), null, toValues(this));
        if (rowId == -1) {
            return false;
        }
        setIdValue(rowId);
        return true;
    }

    /**
     * Writes every field of this object, except id, to the row with the given id.
     *
     * @return the number of rows changed
     */
    public int update(long id) {
        return LitePal.getDatabase().update(LitePal.tableName(getClass()), toValues(this),
                "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the row with the given id; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return LitePal.getDatabase().delete(LitePal.tableName(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Deletes every row of the class's table; returns the number of rows deleted. */
    public static int deleteAll(Class<?> modelClass) {
        return LitePal.getDatabase().delete(LitePal.tableName(modelClass), "1", null);
    }

    /** Number of rows of the class's table. */
    public static int count(Class<?> modelClass) {
        return new Query().count(modelClass);
    }

    /** The row with the given id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row of the class's table. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query().find(modelClass);
    }

    /**
     * Starts a query. conditions[0] is the SQL clause, the rest are its ? arguments.
     */
    public static Query where(String... conditions) {
        return new Query().where(conditions);
    }

    /** Starts a query sorted by the given SQL order clause, e.g. "createTime desc". */
    public static Query order(String column) {
        return new Query().order(column);
    }

    /** Runs a select on the class's table and builds one object per row. */
    static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), null, selection, args,
                null, null, orderBy, limit);
        try {
            List<Field> fields = LitePal.columns(modelClass);
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setField(row, field, cursor, index);
                    }
                }
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Number of rows matching the clause, whose ? are bound to args. */
    static int count(Class<?> modelClass, String selection, String[] args) {
        SQLiteDatabase db = LitePal.getDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, LitePal.tableName(modelClass), selection, args);
    }

    private static void setField(Object row, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == long.class) {
            field.setLong(row, cursor.getLong(index));
        } else if (type == int.class) {
            field.setInt(row, cursor.getInt(index));
        } else {
            field.set(row, cursor.getString(index));
        }
    }

    private static ContentValues toValues(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(row.getClass())) {
                String name = field.getName();
                Class<?> type = field.getType();
                if (name.equalsIgnoreCase("id")) {
                    continue;
                } else if (type == long.class) {
                    values.put(name, field.getLong(row));
                } else if (type == int.class) {
                    values.put(name, field.getInt(row));
                } else {
                    values.put(name, (String) field.get(row));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private long getIdValue() {
        try {
            return getClass().getField("id").getLong(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("model has no public long id", e);
        }
    }

    private void setIdValue(long id) {
        try {
            getClass().getField("id").setLong(this, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("model has no public long id", e);
        }
    }
}
