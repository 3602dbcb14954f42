/*
 * Maps one row of the Language table into an object. MapItem reads its four columns by position,
 * and GetByID looks a row up by its LanguageID through a bound parameter.
 */
package GartaRia;

import android.database.Cursor;

public class Language extends BaseObject{

    public int ID;
    public String Code;
    public int SortOrder;
    public String Image;

    public Language(DataBaseHelper dataBaseHelper){
        super(dataBaseHelper);
    }

    @Override
    protected void MapItem(Cursor c) {
        ID = c.getInt(0);
        Code = c.getString(1);
        SortOrder = c.getInt(2);
        Image = c.getString(3);
    }

    public static Language GetByID(DataBaseHelper dataBaseHelper , int languageID){
        String qry = "Select * from Language where LanguageID=?";
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(languageID)}, Language.class);
    }
}
