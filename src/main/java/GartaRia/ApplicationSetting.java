/*
 * Loads one localized application text row for a given setting ID and the helper's current
 * language, and maps its first three columns into public fields. GetByID passes both values as
 * bound arguments to the shared single-row loader in BaseObject.
 */
package GartaRia;

import android.database.Cursor;

public class ApplicationSetting extends BaseObject {

    public static enum Setting
    {
        FaresText(1),
        AboutText(2),
        ContactUsText(3),
        DownloadFullVersion(4);

        private int code;

        private Setting(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    }

    public ApplicationSetting(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    public int ID, LanguageID;
    public String Value;

    @Override
    protected void MapItem(Cursor c) {
        // Columns are read by position (ID, language, value), so reordering the table columns
        // would silently shift these fields.
        ID = c.getInt(0);
        LanguageID = c.getInt(1);
        Value = c.getString(2);

    }

    public static ApplicationSetting GetByID(DataBaseHelper dataBaseHelper, int ID) {
        String qry =  "Select * from ApplicationSetting where ApplicationSettingID=? AND LanguageID=?";
        // Returns null when no row exists for this setting in the current language; unlike the
        // detail lookups, there is no fallback to another language.
        return GetItem(dataBaseHelper, qry, new String[]{String.valueOf(ID),String.valueOf(dataBaseHelper.getLanguageID())}, ApplicationSetting.class);
    }


}
