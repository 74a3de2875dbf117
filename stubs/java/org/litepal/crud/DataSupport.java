// Stand-in for the LitePal ORM library (not served here): the base class of the app's models and
// the static CRUD calls, a small working ORM on android.database.sqlite. One table per model class,
// named after the class, with an auto "id" column plus one column per non-static field of a simple
// type (int/long/short/boolean/float/double, their boxes, String). Tables are created on first use
// and gain columns when a model gains fields. Where-strings are plain SQL ("Tag = ?", "ja= ?") whose
// values are bound as ? arguments; SQLite matches column names case-insensitively.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Set<Class<?>> READY = new HashSet<>();

    /** Row id once saved or loaded (0 = not saved); a model's own "id" field mirrors it. */
    protected long rowId;

    public static synchronized void open(Context context) {
        if (helper != null) helper.close();
        READY.clear();
        // The database name and version are fixed here and both helper callbacks do nothing,
        // whereas LitePal takes the name, the version and the mapped classes from its litepal.xml
        // and upgrades the tables when that version changes.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override public void onCreate(SQLiteDatabase db) { }
            @Override public void onUpgrade(SQLiteDatabase db, int oldV, int newV) { }
        };
    }

    /** A query built by where(); find(Class) runs it. */
    public static class Query {
        private final String[] conditions;
        Query(String[] conditions) { this.conditions = conditions; }

        public <T> List<T> find(Class<T> modelClass) {
            return select(modelClass, conditions);
        }
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return select(modelClass, new String[0]);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static synchronized boolean saveAll(Collection<? extends DataSupport> models) {
        if (models.isEmpty()) return true;
        SQLiteDatabase db = db(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (DataSupport m : models) if (!m.save()) return false;
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts this model, or updates its row when it was saved or loaded before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            Class<?> c = getClass();
            SQLiteDatabase db = db(c);
            ContentValues values = new ContentValues();
            try {
                for (Field f : fields(c)) {
                    if (f.getName().equalsIgnoreCase("id")) continue;
                    Object v = f.get(this);
                    if (v == null) values.putNull(f.getName());
                    else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                    else values.put(f.getName(), v.toString());
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (rowId > 0) return db.update(table(c), values, "id = ?", new String[]{"" + rowId}) == 1;
            long id = db.insert(table(c), null, values);
            if (id <= 0) return false;
            setRowId(id);
            return true;
        }
    }

    private void setRowId(long id) {
        rowId = id;
        try {
            for (Field f : fields(getClass())) {
                if (!f.getName().equalsIgnoreCase("id")) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(this, (int) id);
                else if (t == long.class || t == Long.class) f.set(this, id);
                else if (t == String.class) f.set(this, "" + id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized <T> List<T> select(Class<T> c, String[] conditions) {
        List<T> out = new ArrayList<>();
        Cursor cur = db(c).query(table(c), null, clause(conditions), args(conditions), null, null, "id");
        try {
            while (cur.moveToNext()) {
                T m = c.getDeclaredConstructor().newInstance();
                for (Field f : fields(c)) {
                    int i = cur.getColumnIndex(f.getName());
                    if (i < 0 || cur.isNull(i) || f.getName().equalsIgnoreCase("id")) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(m, cur.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(m, cur.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(m, cur.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(m, cur.getShort(i));
                    else if (t == float.class || t == Float.class) f.set(m, cur.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(m, cur.getDouble(i));
                    else f.set(m, cur.getInt(i) != 0);
                }
                ((DataSupport) m).setRowId(cur.getLong(cur.getColumnIndex("id")));
                out.add(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cur.close();
        }
        return out;
    }

    private static String table(Class<?> c) {
        return c.getSimpleName();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The model's stored fields: non-static, non-transient, of a simple type, up to DataSupport. */
    private static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = FIELDS.get(c);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        FIELDS.put(c, list);
        return list;
    }

    /**
     * Fields of any other type get no column and are never saved or loaded here, whereas LitePal
     * also stores java.util.Date fields and maps fields of model or collection types as
     * associations.
     */
    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t.isPrimitive() && t != char.class && t != byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    /** The database, with the model's table created or given its missing columns on first use. */
    private static synchronized SQLiteDatabase db(Class<?> c) {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        SQLiteDatabase db = helper.getWritableDatabase();
        if (READY.add(c)) {
            String t = table(c);
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + t + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> have = new HashSet<>();
            Cursor cur = db.rawQuery("PRAGMA table_info(\"" + t + "\")", null);
            while (cur.moveToNext()) have.add(cur.getString(cur.getColumnIndex("name")).toLowerCase());
            cur.close();
            for (Field f : fields(c)) {
                if (have.add(f.getName().toLowerCase()))
                    db.execSQL("ALTER TABLE \"" + t + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f));
            }
        }
        return db;
    }
}
