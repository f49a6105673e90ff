// Stand-in for LitePal's LitePal (org.litepal:core): a real store in the host's SQLite, one table per entity class.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static Context context;
    private static Context dbContext;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static void initialize(Context c) {
        context = c;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> c) {
        return query(c);
    }

    public static synchronized int deleteAll(Class<?> c, String... conditions) {
        List<Object> args = new ArrayList<>();
        return (int) exec(c, "DELETE FROM " + c.getSimpleName() + where(conditions, args), args, false);
    }

    /** Insert (all fields), or update the rows matching the conditions with the fields not at their default. */
    public static synchronized long write(LitePalSupport o, boolean insert, String... conditions) {
        List<Object> args = new ArrayList<>();
        StringBuilder names = new StringBuilder("id"), marks = new StringBuilder("NULL"), sets = new StringBuilder("id = id");
        try {
            for (Field f : fields(o.getClass())) {
                Object v = f.get(o);
                if (!insert && (v == null || v instanceof Number && ((Number) v).longValue() == 0)) {
                    continue;
                }
                args.add(v);
                names.append(", ").append(f.getName());
                marks.append(", ?");
                sets.append(", ").append(f.getName()).append(" = ?");
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = o.getClass().getSimpleName();
        return exec(o.getClass(), insert ? "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")"
                : "UPDATE " + table + " SET " + sets + where(conditions, args), args, insert);
    }

    static synchronized <T> List<T> query(Class<T> c, String... conditions) {
        List<Object> args = new ArrayList<>();
        String sql = "SELECT * FROM " + c.getSimpleName() + where(conditions, args) + " ORDER BY id";
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db(c).rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T o = c.newInstance();
                ((LitePalSupport) o).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                for (Field f : fields(c)) {
                    int i = cursor.getColumnIndex(f.getName());
                    Class<?> t = f.getType();
                    if (!cursor.isNull(i)) {
                        f.set(o, t == String.class ? cursor.getString(i) : t == int.class ? (Object) cursor.getInt(i) : cursor.getLong(i));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static String where(String[] conditions, List<Object> args) {
        if (conditions.length == 0) {
            return "";
        }
        args.addAll(Arrays.asList(conditions).subList(1, conditions.length));
        return " WHERE " + conditions[0];
    }

    private static long exec(Class<?> c, String sql, List<Object> args, boolean insert) {
        SQLiteStatement statement = db(c).compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Opens the database of the current application, and makes the class's table when first needed. */
    private static SQLiteDatabase db(Class<?> c) {
        if (db == null || dbContext != context) {
            // The file name is fixed in this stub, while LitePal itself takes the database name
            // and version from litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = context;
            tables.clear();
        }
        if (tables.add(c)) {
            // Tables are made here on first use of each class and never altered, while LitePal
            // creates the tables of the classes listed in litepal.xml and upgrades them when the
            // version rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(c)) {
                sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql + ")");
        }
        return db;
    }

    /** The declared fields stored: not static, not transient, of the types the entities use (String, int, long). */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Fields of any other type are ignored here, while LitePal also stores boolean, float,
            // double and Date fields.
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && (t == String.class || t == int.class || t == long.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
