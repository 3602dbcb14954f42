package GartaRia;

import GartaRia.CBBHelpers.ErrorLogger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * Serves a prepopulated database copied from assets rather than one built with SQL, which is why
 * onCreate does nothing.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	//The Android's default system path of your application database.
	private String DB_PATH;

	private static String DB_NAME = "cbb.db";

    /**
     * Raising this makes onUpgrade replace the database with the asset copy and re-insert the
     * saved favourites.
     */
    public static final int DATABASE_VERSION = 105;

    private static final String SP_KEY_DB_VER = "db_ver";

	private SQLiteDatabase myDataBase;

	private int _LanguageID = 1;

	private final Context myContext;

    private List<FavouriteItem> _FavouriteItems;

    private List<FavoriteJourney> _FavoriteJourneys;
	
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		
		// Runs in the constructor, so the first helper created copies the asset file when none
		// exists.
		initialize();
	}	


	/**
	 * Set Language ID
	 * @param value to set
	 */
	public void setLanguageID(int value)
	{
		_LanguageID = value;
	}

	/**
	 * Get Language ID
	 * @return Language ID
	 */
	public int getLanguageID()
	{
		return this._LanguageID;
	}
	/**
	 * Initialize the database
	 */
	private void initialize() {

		if (!this.databaseExists()) {
			// Creates the databases folder and an empty file, which copyDataBase then overwrites once
			// the helper's connection to it is closed.
			this.getReadableDatabase();
			this.close();
			try {
				this.copyDataBase();
			} catch (IOException ioe) {
	            // A failed copy is only logged here, and construction carries on.
	            ErrorLogger.LogError( "initialize.getDatabase", ioe);
			}
		}
	}

	/**
	 * Checks if the database exists
	 * @return true if database with name DB_NAME exists, false otherwise
	 */
	private boolean databaseExists() {
		File dbFile = this.myContext.getDatabasePath(DB_NAME);
		return dbFile.exists();
	}	

	/**
	 * Copies the database from the assets unless it already exists, to avoid re-copying the file each time you open the application.
     @throws IOException
	 */
	public void createDataBase() throws IOException{
		boolean dbExist = checkDataBase();
		if(!dbExist){
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				ErrorLogger.LogError("createDataBase", e);
				// Unlike initialize(), a failed copy here is fatal.
				throw new Error("Error copying database");
			}
		}
	}


     /**
      * Copies the database from the local assets-folder over the one in the system folder
      * and reopens it from there.
      * @return true if the copy succeeded, false otherwise
       */
     public boolean forceCopyDataBase()
     {
         boolean fail = false;
         try {
             copyDataBase();
             // getDatabase() opens a connection when none exists, so the reopen below runs
             // whenever the call returns an open handle.
             if (getDatabase().isOpen())
             {
                 myDataBase.close();
                 openDataBase();        // ensure that access is direct from the local storage folder
             }

         } catch (IOException e) {
             fail = true;
             ErrorLogger.LogError("DatabaseHelper", e);
         } catch (SQLException sqle) {
             ErrorLogger.LogError("DatabaseHelper", sqle);
             throw new Error(sqle);
         }
         // Returns false only when the copy throws IOException. SQL errors raise Error instead.
         return !fail;
     }

	/**
	 * Checks if the database already exist to avoid re-creation
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
			SetDatabasePath();
			String myPath = DB_PATH + DB_NAME;
			// Opened read-only just to test that it opens. Any open failure counts as "does not
			// exist".
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){
			ErrorLogger.LogError("checkDataBase", e);
		}

		if(checkDB != null){
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException{
    	
    	SetDatabasePath();

    	// Get an open stream to the database file (copy)
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	
    	// Path to the just created empty db
    	String outFileName = DB_PATH + DB_NAME;
    	
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read() returns -1 at end of stream, which stops the loop.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    	
    }
    
    /**
     * Opens the database ready for use
     */
    public void openDataBase() throws SQLException{
    	
    	SetDatabasePath();
    	//Open the database
        String fullPath = DB_PATH + DB_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(fullPath, null, SQLiteDatabase.OPEN_READWRITE);
    	
    }
	
    /**
     * Sets the database path inside the application's data folder.
     */
    private void SetDatabasePath() {

    	DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";

    }
    
    /**
     * Close the database if exists
     */
	@Override
	public synchronized void close() {
		// Closes the directly opened handle as well as the helper's own. getDatabase() then opens
		// a new one.
		if (this.myDataBase != null) {
			this.myDataBase.close();
			this.myDataBase = null;
		}
		super.close();
	}

    // Not used as database is pre-populated
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	//On a version change the database is replaced by the one from the assets, keeping the user's favourites
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        myDataBase = db;    // necessary for saving the favourite items
			if (newVersion > oldVersion) {
               Log.v("Database Upgrade", "Database version higher, upgrading");
               //retrieve favourite items etc. first
               saveUserData();

                //Delete the old database, then copy the db from assets-folder to the system folder,
                //from where it can be accessed and handled.
                try {
                    // Favourites must already be read above, because this deletes the file they
                    // live in.
                    myContext.deleteDatabase(DB_NAME);
                    // Cleared so the next getDatabase() opens the freshly copied file, and
                    // copyUserData then writes into it.
                    myDataBase = null;
                    copyDataBase();
                } catch (IOException e) {
                    ErrorLogger.LogError("onUpgrade", e);
                    throw new Error("Error upgrading database");
                }
                  //restore favourite items etc.
                 copyUserData();
			}
	}
	
	public SQLiteDatabase getDatabase()
	{
		// Lazily copies (if missing) and opens the database. Failures surface as Error.
		if(myDataBase == null)
		{
			try {
				this.createDataBase();
				this.openDataBase();
			} catch (IOException ioe) {
				ErrorLogger.LogError("getDatabase", ioe);
				throw new Error("Unable to create database");
			} catch (SQLException sqle) {
				ErrorLogger.LogError("getDatabase", sqle);
				throw new Error(sqle);
			}
		}
		return myDataBase;
	}

    private void saveUserData()
    {
        try {
            _FavoriteJourneys = FavoriteJourneys.GetAllIncludingDeleted(this);
            _FavouriteItems = FavouriteItems.GetAllIncludingDeleted(this);
        } catch (Exception ex) {
            // On failure the lists keep their earlier values, possibly null, and nothing is
            // restored for them.
            ErrorLogger.LogError( "Databasehelper->saveUserData", ex);
        }
    }

    private void copyUserData() {
        try {
            if (_FavoriteJourneys != null) {
                for (FavoriteJourney item : _FavoriteJourneys) {
                    // An ID of 0 makes SaveItem insert a new row, so restored items get new IDs.
                    item.FavoriteJourneyID = 0;
                    item.SaveItem();
                }
            }
            if (_FavouriteItems != null) {
                for (FavouriteItem item : _FavouriteItems) {
                    item.ID = 0;
                    item.SaveItem();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.LogError("Databasehelper->copyUserData", ex);
        }
    }
}
