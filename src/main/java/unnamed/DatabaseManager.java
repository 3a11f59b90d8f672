package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinofen.phone.PhoneApplication;

public abstract class DatabaseManager
{

    public DatabaseManager()
    {
        openDatabase(PhoneApplication.getInstance(), AppConfig.getNetworkType());
    }

    private void closeDatabase()
    {
        if(database != null)
        {
            database.close();
            database = null;
        }
    }

    private void openDatabase(Context context, int i)
    {
        if(helper == null)
            helper = new PhoneDatabaseHelper(context, i);
        if(database == null)
            database = helper.getWritableDatabase();
    }

    private void ensureDatabase(boolean flag)
    {
        if(database == null)
            if(flag)
                database = helper.getReadableDatabase();
            else
                database = helper.getWritableDatabase();
    }

    public final void reopenDatabase()
    {
        closeDatabase();
        ensureDatabase(false);
        Logger.d("[SQLiteManager] reopen this db.");
    }

    protected final SQLiteDatabase getDatabase()
    {
        ensureDatabase(false);
        return database;
    }

    public static final String logTag = DatabaseManager.class.getName();
    private static SQLiteDatabase database = null;
    private static PhoneDatabaseHelper helper = null;

}
