// Stand-in for LitePal (org.litepal): opens the SQLite store described by assets/litepal.xml.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Opens the database named in assets/litepal.xml, with one table per mapped class: the table is
 * the class's lowercase simple name, a column per public instance field, and id as the row key.
 */
public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;

    /**
     * Remembers the application context. The database opens on the next getDatabase().
     */
    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        database = null;
    }

    /**
     * The open database, created with its tables on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            database = open();
        }
        return database;
    }

    /** Table name of a model class. */
    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The fields stored as columns: public, not static, of a supported type. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Field field : modelClass.getFields()) {
            // Only public fields of type int, long or String become columns here, while LitePal
            // itself also stores private fields and further types such as boolean, float, double
            // and Date.
            if (!Modifier.isStatic(field.getModifiers()) && columnType(field.getType()) != null) {
                result.add(field);
            }
        }
        return result;
    }

    private static String columnType(Class<?> type) {
        if (type == long.class || type == int.class) {
            return "INTEGER";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static SQLiteDatabase open() {
        String dbName = "litepal.db";
        int version = 1;
        final List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName())) {
                    dbName = value.endsWith(".db") ? value : value + ".db";
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(parser.getName())) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, mappings);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version increase this only creates tables that are missing and leaves
                // existing tables' columns unchanged, while LitePal itself alters tables to match
                // the changed models.
                createTables(db, mappings);
            }
        };
        return helper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<String> mappings) {
        for (String name : mappings) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(name.trim());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("mapped class not found: " + name, e);
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(tableName(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                if (!field.getName().equalsIgnoreCase("id")) {
                    sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
    }
}
