/*
 * Base for entity types that build themselves from database rows. Subclasses implement MapItem to
 * copy cursor columns into fields. The static loaders create instances by reflection through a
 * public constructor taking DataBaseHelper, run a raw query and call MapItem once per row. Each
 * instance keeps the helper so that lazy getters in subclasses can issue further queries.
 */
package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseObject {

    protected DataBaseHelper _dataBaseHelper;

    public BaseObject(DataBaseHelper dataBaseHelper) {
        _dataBaseHelper = dataBaseHelper;
    }

    protected abstract void MapItem(Cursor c);

    @SuppressWarnings("unchecked")
    protected static <E extends BaseObject> E GetItem(DataBaseHelper dataBaseHelper, String qry, String[] selectionArgs, final Class<E> cls) {
        E newItem = null;
        try {
            Constructor<E> constructor = cls.getConstructor(DataBaseHelper.class);
            Cursor c;
            c = dataBaseHelper.getDatabase().rawQuery(qry, selectionArgs);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                newItem = constructor.newInstance(dataBaseHelper);
                newItem.MapItem(c);
            }
            c.close();
        } catch (Exception e) {
            ErrorLogger.LogError("BaseObject",e);
        }
        return newItem;
    }


    @SuppressWarnings("unchecked")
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
