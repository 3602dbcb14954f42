/*
 * Shared base for the plural lookup classes. Its static GetData turns every row of a raw query
 * into an entity instance, using the entity's DataBaseHelper constructor and its MapItem.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseObjectCollection {

    /**
     * On an exception the error is logged and the partly filled list is returned, so the result is
     * never null but may be incomplete.
     */
    protected static <E extends BaseObject> List<E> GetData(DataBaseHelper dataBaseHelper, String qry, String[] selectionArgs, final Class<E> cls) {
        List<E> colItems = new ArrayList<>();
        try {
            Constructor<E> constructor = cls.getConstructor(DataBaseHelper.class);
            Cursor c;
            c = dataBaseHelper.getDatabase().rawQuery(qry, selectionArgs);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                E newItem = constructor.newInstance(dataBaseHelper);
                newItem.MapItem(c);
                colItems.add(newItem);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            ErrorLogger.LogError("BaseObjectCollection",e);
        }
        return colItems;
    }

}
