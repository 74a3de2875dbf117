// Stand-in for the LitePal ORM library (not served here): the entry point the app calls.
// The work is done by org.litepal.crud.DataSupport, a small ORM on android.database.sqlite.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import org.litepal.crud.DataSupport;

import java.util.Collection;
import java.util.List;

public class LitePal {
    /** Opens (or reopens, for a new Context) the app's database. */
    public static void initialize(Context context) {
        DataSupport.open(context);
    }

    public static DataSupport.Query where(String... conditions) {
        return DataSupport.where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataSupport.findAll(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataSupport.deleteAll(modelClass, conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return DataSupport.updateAll(modelClass, values, conditions);
    }

    public static boolean saveAll(Collection<? extends DataSupport> models) {
        return DataSupport.saveAll(models);
    }
}
