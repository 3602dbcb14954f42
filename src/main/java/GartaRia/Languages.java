/*
 * Loads Language rows: GetAll returns them all ordered by SortOrder, and GetByID serves single
 * languages from a shared static map keyed by the ID as a string, filling it from Language.GetByID
 * on a miss.
 */
package GartaRia;

import java.util.Hashtable;
import java.util.List;

public class Languages extends BaseObjectCollection
{
	public static Hashtable<String, Language> _Languages;

	public static List<Language> GetAll(DataBaseHelper dataBaseHelper)
	{
		String qry = "Select * from Language Order By SortOrder";
		return GetData(dataBaseHelper, qry, null, Language.class);
	}

	public static Language GetByID(DataBaseHelper dataBaseHelper, int languageID)
	{
		if (_Languages == null)
		{
			_Languages = new Hashtable<String, Language>();
		}

		Language tmpLanguage = _Languages.get(String.valueOf(languageID));
		if (tmpLanguage == null)
		{
			tmpLanguage = Language.GetByID(dataBaseHelper, languageID);
			// A null result is not stored, so an unknown ID reaches the database again on every
			// call.
			if (tmpLanguage != null)
				_Languages.put(String.valueOf(tmpLanguage.ID), tmpLanguage);
		}

		return tmpLanguage;
	}
}
