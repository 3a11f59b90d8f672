/*
 * Builds and migrates the app's local SQLite schema through the SQLiteOpenHelper callbacks.
 * onCreate creates every table and the free_sms triggers, adds the extra columns listed in the
 * column arrays, and seeds default settings and circle signatures. onUpgrade drops the circle
 * tables for versions below 110 and re-runs the same steps, then seeds the sms_vibration setting.
 * Every CREATE uses IF NOT EXISTS, so running it against an existing database leaves existing
 * tables and triggers as they are. Each column array holds {name, type, default} triples that
 * addMissingColumns checks against the live table before calling addColumn for each column that is
 * missing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;

class PhoneDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Names the same 24 tables that createAllTables builds, in a different order, in the String[]
     * shape that dropTables takes.
     */
    static final String[] TABLE_NAMES = new String[]{"user_reg_table", "group_id_mapping", "free_sms_threads", "free_sms", "xmessenger_setting_table", "xmessenger_account_table", "contact_state", "user_behaviour_analysis", "contacts_backup_log", "circle_list_info", "circle_members", "circle_members_data", "circle_message_info", "circle_notice_info", "circle_dynamic_info", "circle_account_signture_info", "xmessenger_account_data_table", "x_contact_members", "x_contact_members_data", "ctalk_voip_calls", "sip_config", "support_charge_type", "alipay_nocheck_orders", "banner_local_info"};
    // Each entry: column name, column type, default value ("" for none)
    static final String[][] SEND_ERROR_COLUMNS = new String[][]{new String[]{"SENDERRORCODE", "TEXT", ""}, new String[]{"SENDERRORDESC", "TEXT", ""}};
    /**
     * Both defaults are empty, so addColumn adds these columns with no default clause and existing
     * rows get NULL.
     */
    static final String[][] USER_REG_COLUMNS = new String[][]{new String[]{"MAXQUNFANUM", "TEXT", ""}, new String[]{"CALLCHARGE", "TEXT", ""}};
    /**
     * Defaults are pasted into the SQL as written: "1" becomes the numeric literal 1, while the
     * quoted entry carries its own single quotes so SQLite reads it as a text literal.
     */
    static final String[][] CONTACT_STATE_COLUMNS = new String[][]{new String[]{"SIGNATURE", "TEXT", ""}, new String[]{"BACKGROUND", "TEXT", "1"}, new String[]{"BG_URL", "TEXT", ""}, new String[]{"PRIVILEGE_BLUE", "TEXT", "'0000000000'"}, new String[]{"SIPACCOUNT", "TEXT", ""}, new String[]{"ONLINE", "TEXT", ""}};
    /**
     * Existing rows of xmessenger_account_table get 0 for PHOTOTAG when the column is added.
     */
    static final String[][] XMESSENGER_ACCOUNT_COLUMNS = new String[][]{new String[]{"PHOTOTAG", "TEXT", "0"}};
    /**
     * Existing circles get SHIELD 0 when the column is added.
     */
    static final String[][] CIRCLE_LIST_COLUMNS = new String[][]{new String[]{"SHIELD", "INTEGER", "0"}};
    static final String[][] CIRCLE_MESSAGE_COLUMNS = new String[][]{new String[]{"MID_URL", "TEXT", ""}};

    /**
     * Uses a fixed database file name and passes a null factory, so SQLiteOpenHelper uses its
     * default cursor factory.
     */
    public PhoneDatabaseHelper(Context context, int version) {
        this(context, "brinofen_phone.db", null, version);
    }

    public PhoneDatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    /**
     * Each call works on a different table and catches its own errors, so a failure on one table
     * does not stop the columns of the others from being added.
     */
    private void addNewColumns(SQLiteDatabase db) {
        addFreeSmsColumns(db);
        addUserRegColumns(db);
        addContactStateColumns(db);
        addXmessengerAccountColumns(db);
        addCircleListColumns(db);
        addCircleMessageColumns(db);
    }

    private void addUserRegColumns(SQLiteDatabase db) {
        addMissingColumns(db, USER_REG_COLUMNS, "user_reg_table");
    }

    private void addFreeSmsColumns(SQLiteDatabase db) {
        addMissingColumns(db, SEND_ERROR_COLUMNS, "free_sms");
    }

    private void addContactStateColumns(SQLiteDatabase db) {
        addMissingColumns(db, CONTACT_STATE_COLUMNS, "contact_state");
    }

    private void addXmessengerAccountColumns(SQLiteDatabase db) {
        addMissingColumns(db, XMESSENGER_ACCOUNT_COLUMNS, "xmessenger_account_table");
    }

    private void addCircleListColumns(SQLiteDatabase db) {
        addMissingColumns(db, CIRCLE_LIST_COLUMNS, "circle_list_info");
    }

    private void addCircleMessageColumns(SQLiteDatabase db) {
        addMissingColumns(db, CIRCLE_MESSAGE_COLUMNS, "circle_message_info");
    }

    /**
     * Seeds 15 settings rows; it is called only from onCreate. INSERT OR IGNORE overrides the NAME
     * column's ON CONFLICT REPLACE, so a name that already has a row keeps its value.
     */
    private void insertDefaultSettings(SQLiteDatabase db) {
        try {
            // Each index from 0 to 14 selects exactly one case, so the loop runs the 15 inserts
            // once each, in case order.
            for (int i = 0; i <= 14; i++) {
                switch (i) {
                    case 0:
                        String sql0 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('haptic_call_active','1')";
                        db.execSQL(sql0);
                        break;
                    case 1:
                        String sql1 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('haptic_call_disc','1')";
                        db.execSQL(sql1);
                        break;
                    case 2:
                        String sql2 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('sms_notification','1')";
                        db.execSQL(sql2);
                        break;
                    case 3:
                        String sql3 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('sms_pop_dialog','1')";
                        db.execSQL(sql3);
                        break;
                    case 4:
                        String sql4 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('contacts_num_null','1')";
                        db.execSQL(sql4);
                        break;
                    case 5:
                        String sql5 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('last_updata_time','0')";
                        db.execSQL(sql5);
                        break;
                    case 6:
                        String sql6 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('soft_is_first_run','1')";
                        db.execSQL(sql6);
                        break;
                    case 7:
                        String sql7 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('soft_current_version','1')";
                        db.execSQL(sql7);
                        break;
                    case 8:
                        String sql8 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('recommend_friend_info','0')";
                        db.execSQL(sql8);
                        break;
                    case 9:
                        String sql9 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('lastest_upload_time','0')";
                        db.execSQL(sql9);
                        break;
                    case 10:
                        String sql10 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('lock','0')";
                        db.execSQL(sql10);
                        break;
                    case 11:
                        String sql11 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('pushmsg','0')";
                        db.execSQL(sql11);
                        break;
                    case 12:
                        String sql12 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('dial_volume','0')";
                        db.execSQL(sql12);
                        break;
                    case 13:
                        String sql13 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('haptic_dial_out','1')";
                        db.execSQL(sql13);
                        break;
                    case 14:
                        String sql14 = "INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('call_back','1')";
                        db.execSQL(sql14);
                        break;
                }
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so an exception skips every insert after the one that
            // failed.
            e.printStackTrace();
        }
    }

    /**
     * Adds the sms_vibration row with value 1 only when no row with that name exists. onCreate
     * does not call it, so a database gets this row through onUpgrade.
     */
    private void insertSmsVibrationSetting(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.query("xmessenger_setting_table", null, "NAME='sms_vibration'", null, null, null, null);
            // A null cursor or a count of zero both lead to the insert. OR IGNORE also makes the
            // insert leave any existing row alone.
            if (c == null || c.getCount() <= 0) {
                db.execSQL("INSERT OR IGNORE INTO xmessenger_setting_table(NAME,VALUE) VALUES('sms_vibration','1')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released even when the query or the insert
            // throws.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Loads a string array resource through the PhoneApplication singleton, so the application
     * instance must exist when the schema is created. It inserts one row per entry into
     * circle_account_signture_info. That table has no unique column besides ID, so each call adds
     * a new row for every entry.
     */
    private void insertCircleSignatures(SQLiteDatabase db) {
        String[] defaultSignatures = PhoneApplication.getInstance().getResources().getStringArray(R.array.circle_create_default_signatures);
        // A null array skips seeding entirely. An empty array runs the loop zero times.
        if (defaultSignatures != null) {
            try {
                int i = 0;
                while (i < defaultSignatures.length) {
                    // The entry and DateFormatter.formatDate of the current time are embedded as
                    // quoted literals. The time is read on each iteration, so rows from one call
                    // can carry different timestamps.
                    String sql = "INSERT OR IGNORE INTO circle_account_signture_info(SIGNTURE, CREATED_DATE) VALUES('" + defaultSignatures[i] + "', '" + DateFormatter.formatDate(System.currentTimeMillis()) + "')";
                    db.execSQL(sql);
                    i++;
                }
            } catch (Exception e) {
                // An exception ends the loop, so entries after the failing one are not inserted.
                e.printStackTrace();
            }
        }
    }

    // Adds each listed column that the table does not have yet.
    private void addMissingColumns(SQLiteDatabase db, String[][] columns, String tableName) {
        Cursor c = null;
        try {
            // Selecting all rows with no filter is enough to get the column names from the cursor
            // metadata; the cursor never has to be moved. A missing table makes this throw, and
            // nothing is added.
            c = db.query(tableName, null, null, null, null, null, null);
            if (c != null) {
                ArrayList<String> updateColumnNames = new ArrayList<>();
                // Collects the table's current column names in declaration order, for example ID,
                // PHONE_NUM, STATUS, and so on for contact_state.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    updateColumnNames.add(c.getColumnName(i));
                }
                for (String[] columnInfo : columns) {
                    // ArrayList.contains compares with String.equals, which is case-sensitive.
                    // SQLite column names are case-insensitive, so a name already present in other
                    // letter case is treated as missing. The ALTER that follows then fails, and
                    // addColumn catches that failure.
                    if (!updateColumnNames.contains(columnInfo[0])) {
                        // Passes the triple as name, type, default. For example,
                        // {"BACKGROUND","TEXT","1"} on contact_state adds BACKGROUND TEXT default
                        // 1.
                        addColumn(db, tableName, columnInfo[0], columnInfo[1], columnInfo[2]);
                    }
                }
                updateColumnNames.clear();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers such as onCreate go on to the next
            // step.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Every statement sits inside one try, so the first create that throws skips all the later
     * creates; the error is logged and not rethrown. createTriggers must follow the creation of
     * free_sms and free_sms_threads, because its triggers are defined on both tables.
     */
    void createAllTables(SQLiteDatabase db) {
        try {
            createGroupIdMappingTable(db);
            createContactsBackupLogTable(db);
            createUserRegTable(db);
            createContactStateTable(db);
            createUserBehaviourTable(db);
            createFreeSmsTable(db);
            createFreeSmsThreadsTable(db);
            createXmessengerSettingTable(db);
            createXmessengerAccountTable(db);
            createTriggers(db);
            createXContactMembersTable(db);
            createXContactMembersDataTable(db);
            createCircleListTable(db);
            createCircleMessageTable(db);
            createCircleNoticeTable(db);
            createCircleMembersTable(db);
            createCircleMembersDataTable(db);
            createCircleDynamicTable(db);
            createCircleSignatureTable(db);
            createXmessengerAccountDataTable(db);
            createCtalkVoipCallsTable(db);
            createSipConfigTable(db);
            createSupportChargeTypeTable(db);
            createAlipayNocheckOrdersTable(db);
            createBannerLocalInfoTable(db);
        } catch (Exception e) {
            // The exception text is logged after DatabaseManager.logTag and is not passed to the
            // caller.
            Logger.error(DatabaseManager.logTag + " " + e.toString());
        }
    }

    /**
     * Builds an ALTER TABLE ... ADD statement. A null or empty default gives no default clause.
     * Any other default is appended as written, so a text default must carry its own quotes. For
     * example, ("circle_list_info","SHIELD","INTEGER","0") gives "alter table circle_list_info add
     * SHIELD INTEGER default 0". SQLite fills existing rows with that default.
     */
    public void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
        try {
            String sql;
            if (defaultValue == null || defaultValue.equals("")) {
                sql = "alter table " + tableName + " add " + columnName + " " + columnType;
            } else {
                sql = "alter table " + tableName + " add " + columnName + " " + columnType + " default " + defaultValue;
            }
            Logger.debug(DatabaseManager.logTag + ":" + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            // Failures, such as a column that already exists, are printed and not rethrown, so the
            // caller cannot tell whether the column was added.
            e.printStackTrace();
        }
    }

    /**
     * Drops each named table on its own, so one failure does not stop the others.
     */
    void dropTables(SQLiteDatabase db, String[] tableNames) {
        StringBuffer sqlBuffer = new StringBuffer("DROP TABLE IF EXISTS ");
        // sqlLen marks where the fixed "DROP TABLE IF EXISTS " prefix ends, so each table name is
        // appended right after it.
        int sqlLen = sqlBuffer.length();
        for (String tableName : tableNames) {
            try {
                sqlBuffer.append(tableName);
                Logger.debug(DatabaseManager.logTag + ":" + sqlBuffer.toString());
                db.execSQL(sqlBuffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so the buffer is cut back to the prefix even after a failed
                // drop. Without it, the next name would be appended to the previous one, as in
                // "...circle_list_infocircle_members".
                sqlBuffer.delete(sqlLen, sqlBuffer.length());
            }
        }
    }

    void createCircleListTable(SQLiteDatabase db) {
        // CIRCLE_ID is UNIQUE ON CONFLICT REPLACE, so a plain insert with a CIRCLE_ID that already
        // exists deletes the old row and inserts a new one with a new ID. SHIELD is added
        // afterwards from CIRCLE_LIST_COLUMNS.
        String sql = "CREATE TABLE IF NOT EXISTS circle_list_info (ID INTEGER PRIMARY KEY AUTOINCREMENT, CIRCLE_ID TEXT UNIQUE ON CONFLICT REPLACE, CIRCLE_NAME TEXT, OWNER_MDN TEXT, OWNER_NAME TEXT, ICON_STATUS INTEGER default 0, ICON_URL TEXT, ICON_TYPE INTEGER default 0, ICON_DATA BLOB default null,  CIRCLE_DESC TEXT, CIRCLE_NOTICE TEXT, MEMBER_SIZE INTEGER default 1, MEMBER_RECENT_UPDATE_TIME TEXT, SERVER_MEMBER_RECENT_UPDATE_TIME TEXT, MESSAGE_NEWEST_ID TEXT, MESSAGE_RECENT_UPDATE_TIME TEXT, MESSAGE_COUNT INTEGER default 0, MESSAGE_UNREAD_COUNT INTEGER default 0, CREATED_DATE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCircleMessageTable(SQLiteDatabase db) {
        // MESSAGE_ID follows the same replace-on-conflict rule. MID_URL is added later from
        // CIRCLE_MESSAGE_COLUMNS.
        String sql = "CREATE TABLE IF NOT EXISTS circle_message_info (ID INTEGER PRIMARY KEY AUTOINCREMENT, MESSAGE_ID TEXT UNIQUE ON CONFLICT REPLACE, OWNER_MDN TEXT, MEMBER_NAME TEXT, PHOTO_URL TEXT, PHOTO_DATA BLOB default null, CIRCLE_ID TEXT, MESSAGE TEXT, MESSAGE_TIME TEXT, PIC_URL TEXT, THUMB_URL TEXT, PIC_TYPE TEXT, PIC_MD5 TEXT, PIC_SIZE TEXT, THUMB_ICON_DATA BLOB default null, READ_OR INTEGER, SEND_OR INTEGER, CREATED_DATE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCircleMembersTable(SQLiteDatabase db) {
        // No column besides ID is unique, so the same member can be stored more than once for a
        // circle. VALID_STATE starts at 2.
        String sql = "CREATE TABLE IF NOT EXISTS circle_members (ID INTEGER PRIMARY KEY AUTOINCREMENT, MEMBER_MDN TEXT, MEMBER_NAME TEXT, CIRCLE_ID TEXT, PINYIN_NAME TEXT, SIGNATURE TEXT, PHOTO_URL TEXT, PHOTO_DATA BLOB default null, MEMBER_TYPE INTEGER default 0, USER_TYPE INTEGER default 0, COUNTRY TEXT, COUNTRY_CODE TEXT, VALID_STATE INTEGER default 2)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCircleMembersDataTable(SQLiteDatabase db) {
        // MEMBER_ID is a plain INTEGER with no REFERENCES clause, so the schema neither links
        // these rows to circle_members nor removes them when a member is deleted.
        String sql = "CREATE TABLE IF NOT EXISTS circle_members_data (ID INTEGER PRIMARY KEY AUTOINCREMENT, MEMBER_ID INTEGER, MIME_TYPE INTEGER, DATA_TYPE INTEGER, DATA TEXT, LABEL TEXT, ETC TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCircleNoticeTable(SQLiteDatabase db) {
        // NOTICE_FLAG defaults to 1 when an insert leaves it out.
        String sql = "CREATE TABLE IF NOT EXISTS circle_notice_info (ID INTEGER PRIMARY KEY AUTOINCREMENT, CIRCLE_ID TEXT, OWNER_MDN TEXT, NOTICE TEXT, NOTICE_FLAG INTEGER default 1, CREATED_DATE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCircleDynamicTable(SQLiteDatabase db) {
        // DYNAMIC_ID has no declared type, so SQLite gives it no type affinity and stores each
        // value exactly as it is given.
        String sql = "CREATE TABLE IF NOT EXISTS circle_dynamic_info (ID INTEGER PRIMARY KEY AUTOINCREMENT, DYNAMIC_ID, CIRCLE_ID TEXT, DY_MSG_TIME TEXT, DY_MSG_TYPE TEXT, DY_MESSAGE TEXT, DY_STATE INTEGER default 1, CREATED_DATE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCircleSignatureTable(SQLiteDatabase db) {
        // STATURE starts at 0. The seeded rows from insertCircleSignatures set only SIGNTURE and
        // CREATED_DATE.
        String sql = "CREATE TABLE IF NOT EXISTS circle_account_signture_info (ID INTEGER PRIMARY KEY AUTOINCREMENT, SIGNTURE TEXT, STATURE INTEGER default 0, CREATED_DATE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createXContactMembersTable(SQLiteDatabase db) {
        // STATUS defaults to 1. Phones, name parts and pinyin are all plain TEXT, with no
        // uniqueness rule.
        String sql = "CREATE TABLE IF NOT EXISTS x_contact_members (ID INTEGER PRIMARY KEY AUTOINCREMENT, OLD_PHONE TEXT, NEW_PHONE TEXT, D_NAME TEXT, N_NAME TEXT, G_NAME TEXT, F_NAME TEXT, G_PINYIN TEXT, F_PINYIN TEXT, PRE_FIX TEXT, MID_FIX TEXT, SUF_FIX TEXT, RING TEXT, NEWTAG TEXT, USER_UPDATE_TIME TEXT, STATUS INTEGER default 1)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createXContactMembersDataTable(SQLiteDatabase db) {
        // Same column layout as circle_members_data. Its MEMBER_ID is likewise not tied to any
        // table by the schema.
        String sql = "CREATE TABLE IF NOT EXISTS x_contact_members_data (ID INTEGER PRIMARY KEY AUTOINCREMENT, MEMBER_ID INTEGER, MIME_TYPE INTEGER, DATA_TYPE INTEGER, DATA TEXT, LABEL TEXT, ETC TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createContactStateTable(SQLiteDatabase db) {
        // PHONE_NUM is UNIQUE ON CONFLICT REPLACE, so inserting a number that already exists
        // replaces its row. Six more columns come from CONTACT_STATE_COLUMNS.
        String sql = "CREATE TABLE IF NOT EXISTS contact_state (ID INTEGER PRIMARY KEY AUTOINCREMENT, PHONE_NUM TEXT UNIQUE ON CONFLICT REPLACE, STATUS INTEGER, SIGN_NAME TEXT, UPDATE_TIME TEXT, PHOTO_TAG INTEGER, ACCOUNT_PHOTO BLOB default null, UPDATE_PHOTO_TIME TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createUserBehaviourTable(SQLiteDatabase db) {
        // LONG is not a SQLite type name, so by the affinity rules DATE gets NUMERIC affinity.
        String sql = "CREATE TABLE IF NOT EXISTS user_behaviour_analysis (ID INTEGER PRIMARY KEY AUTOINCREMENT, DATA_TYPE INTEGER, COUNT1 INTEGER, COUNT2 INTEGER, DATE LONG, START_TIME TEXT, END_TIME TEXT, PHONE_NUM TEXT default null)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createGroupIdMappingTable(SQLiteDatabase db) {
        // Stores GROUPID to CGID pairs with no uniqueness rule, so one GROUPID can appear in
        // several rows.
        String sql = "CREATE TABLE IF NOT EXISTS group_id_mapping (ID INTEGER PRIMARY KEY AUTOINCREMENT, GROUPID TEXT, CGID TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createContactsBackupLogTable(SQLiteDatabase db) {
        // Each backup operation gets its own row, keyed only by ID.
        String sql = "CREATE TABLE IF NOT EXISTS contacts_backup_log (ID INTEGER PRIMARY KEY AUTOINCREMENT, OPTS INTEGER, RESULT TEXT, LOCAL_ADD INTEGER, LOCAL_UPDATE INTEGER, LOCAL_DEL INTEGER, OPTS_TIME TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createFreeSmsTable(SQLiteDatabase db) {
        // OWN_THREAD_ID points at free_sms_threads.ID, and the triggers from createTriggers use
        // that link to keep thread summaries current. SENDERRORCODE and SENDERRORDESC are added
        // later from SEND_ERROR_COLUMNS.
        String sql = "CREATE TABLE IF NOT EXISTS free_sms (ID INTEGER PRIMARY KEY AUTOINCREMENT,OWN_THREAD_ID INTEGER,READ INTEGER DEFAULT 0,DATE TEXT,PHONE_ADDRESS TEXT,BODY TEXT,BOX_TYPE INTEGER DEFAULT 0,STATUS INTEGER DEFAULT 0, SENT_DATE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables must exist first: addNewColumns queries them, and the seed inserts write to
        // xmessenger_setting_table and circle_account_signture_info. On a fresh database every
        // listed column is added, because none of the CREATE statements include them.
        createAllTables(db);
        addNewColumns(db);
        insertDefaultSettings(db);
        insertCircleSignatures(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step below runs only when the stored version differs from the requested one.
        if (oldVersion != newVersion) {
            // Below version 110, the five circle tables are dropped so that createAllTables
            // rebuilds them with the current layout, and their data is lost. For example,
            // oldVersion 105 drops them, recreates them and reseeds the signatures, while
            // oldVersion 115 skips both steps.
            if (oldVersion < 110) {
                dropTables(db, new String[]{"circle_list_info", "circle_message_info", "circle_notice_info", "circle_members", "circle_members_data"});
                Logger.info("[SQLManager] onUpgrade drop finish.");
            }
            // Creates only the tables that are missing. Tables that already exist keep their old
            // layout and get new columns only through addNewColumns.
            createAllTables(db);
            if (oldVersion < 110) {
                // Runs after createAllTables, because the signature table has to exist before rows
                // go into it.
                insertCircleSignatures(db);
            }
            addNewColumns(db);
            // Below version 121, a shortcut is created unless the device brand starts with either
            // of two excluded prefixes. getBrand must return a non-null string, since startsWith
            // is called on it outside any try.
            if (oldVersion < 121 && !PhoneApplication.getInstance().getBrand().startsWith("Xiaomi")
                    && !PhoneApplication.getInstance().getBrand().startsWith("Motorola")) {
                PhoneApplication.getInstance().createShortcut();
            }
            // Runs on every upgrade. When the sms_vibration row is already present, it does
            // nothing.
            insertSmsVibrationSetting(db);
        }
    }

    void createUserRegTable(SQLiteDatabase db) {
        // MAXQUNFANUM and CALLCHARGE are added afterwards from USER_REG_COLUMNS.
        String sql = "CREATE TABLE IF NOT EXISTS user_reg_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, MDN TEXT , REGTIME INTEGER,USERPASSWD TEXT, APPSERVERIP TEXT, APPSERVERUDPPORT TEXT, APPSERVERTCPPORT TEXT, SIPSERVERIP TEXT,SIPSERVERPORT TEXT, NATTIMEOUT INTEGER, CLIENTVERSION TEXT,CLIENTVERDESC TEXT, CLIENTUPDATETAG TEXT,DOWNLOADADDR TEXT, CLIENTPASSWD TEXT,STUNSERVERIP TEXT, STUNSERVERPORT TEXT, FREESMSNUM TEXT, SMSVERIFYCODE TEXT, FREESMSDESC TEXT, INVITEMSG TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createFreeSmsThreadsTable(SQLiteDatabase db) {
        // Apart from inserts by callers, the triggers on free_sms maintain these rows: counts,
        // snippet, body, date and box_type. They match rows by ID; THREAD_ID is never read by the
        // triggers.
        String sql = "CREATE TABLE IF NOT EXISTS free_sms_threads (ID INTEGER PRIMARY KEY AUTOINCREMENT, THREAD_ID INTEGER,DATE TEXT,MESSAGE_COUNT INTEGER,PHONE_ADDRESS TEXT,SNIPPET TEXT,BODY TEXT,UNREAD_COUNT INTEGER,TYPE INTEGER,SEND_TYPE INTEGER,CONTACT_ID INTEGER,CONTACT_NAME TEXT,PHOTO_ID INTEGER,BOX_TYPE INTEGER)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createXmessengerAccountTable(SQLiteDatabase db) {
        // ACCOUNT_NUM is UNIQUE ON CONFLICT REPLACE. PHOTOTAG is added afterwards with default 0.
        String sql = "CREATE TABLE IF NOT EXISTS xmessenger_account_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, ACCOUNT_NUM TEXT UNIQUE ON CONFLICT REPLACE, DISPLAYNAME TEXT default null, IMSI TEXT, ACCOUNT_PHOTO BLOB default null)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createXmessengerSettingTable(SQLiteDatabase db) {
        // NAME is UNIQUE ON CONFLICT REPLACE, so a plain INSERT with an existing name overwrites
        // that setting. The INSERT OR IGNORE statements in this file override that rule and keep
        // the existing value.
        String sql = "CREATE TABLE IF NOT EXISTS xmessenger_setting_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE ON CONFLICT REPLACE, VALUE TEXT default 0)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createXmessengerAccountDataTable(SQLiteDatabase db) {
        // DATE is declared LONG, which gives it NUMERIC affinity, the same as in
        // user_behaviour_analysis.
        String sql = "CREATE TABLE IF NOT EXISTS xmessenger_account_data_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, PHONE_NUMBER TEXT, MIME_TYPE INTEGER, DATA_TYPE INTEGER, DATA TEXT, LABEL TEXT, ETC TEXT, DATE LONG)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createCtalkVoipCallsTable(SQLiteDatabase db) {
        // CALL_NUM defaults to 1 and DURATION to NULL when an insert leaves them out.
        String sql = "CREATE TABLE IF NOT EXISTS ctalk_voip_calls (ID INTEGER PRIMARY KEY AUTOINCREMENT, PHONE_NUMBER TEXT, DATE TEXT, DURATION TEXT default null, CALL_TYPE INTEGER, LOCATION TEXT, SIPACCOUNT TEXT, HANGUP TEXT, NETWORK TEXT, VOIP_TYPE TEXT, PSTN TEXT, CALL_NUM INTEGER default 1)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createSipConfigTable(SQLiteDatabase db) {
        // USERID is UNIQUE ON CONFLICT REPLACE, so each user id keeps at most one configuration
        // row.
        String sql = "CREATE TABLE IF NOT EXISTS sip_config (ID INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT UNIQUE ON CONFLICT REPLACE, MDN TEXT, VOIP_ACCOUNT TEXT, VOIP_PASSWORD TEXT, LOGIN_ADDR TEXT,LOGIN_PORT TEXT, SUBID TEXT, SUBPASSWD TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createSupportChargeTypeTable(SQLiteDatabase db) {
        // CODE is UNIQUE ON CONFLICT REPLACE, so reloading the type list overwrites rows by code
        // instead of adding duplicates.
        String sql = "CREATE TABLE IF NOT EXISTS support_charge_type (ID INTEGER PRIMARY KEY AUTOINCREMENT, TYPE TEXT, CODE TEXT UNIQUE ON CONFLICT REPLACE, NAME TEXT, CARDNO_LEN INTEGER, CARDWD_LEN INTEGER, CHARGE_TYPE TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createAlipayNocheckOrdersTable(SQLiteDatabase db) {
        // FLOW_ID is UNIQUE ON CONFLICT REPLACE, so storing the same flow again replaces its row.
        String sql = "CREATE TABLE IF NOT EXISTS alipay_nocheck_orders (ID INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID TEXT, FLOW_ID TEXT UNIQUE ON CONFLICT REPLACE, ORDERS TEXT, RESULT TEXT, STATUS TEXT default null)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    // Triggers that keep free_sms_threads in sync with the messages in free_sms.
    void createTriggers(SQLiteDatabase db) {
        // After a message is deleted, its thread is removed only when no remaining message points
        // to it. For example, deleting one of two messages in thread 7 keeps the thread; deleting
        // the second removes it. If any free_sms row has a NULL OWN_THREAD_ID, NOT IN matches
        // nothing and the thread is kept.
        String sql = "CREATE TRIGGER IF NOT EXISTS delete_obsolete_threads_sms AFTER DELETE ON free_sms BEGIN   DELETE FROM free_sms_threads WHERE id = old.own_thread_id AND id NOT IN (SELECT own_thread_id FROM free_sms); END;";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
        // Recomputes the old thread's summary after a delete. message_count leaves out box_type 3,
        // and unread_count counts read = 0 with box_type 1. Snippet, date, body and box_type are
        // copied from the message with the greatest DATE. DATE is TEXT, so "greatest" follows text
        // order. The LEFT JOIN does not change the count, because each message matches at most one
        // thread.
        sql = "CREATE TRIGGER IF NOT EXISTS sms_update_thread_on_delete AFTER DELETE ON free_sms BEGIN   UPDATE free_sms_threads SET message_count = (SELECT COUNT(free_sms.id) FROM free_sms LEFT JOIN free_sms_threads ON free_sms_threads.id = own_thread_id WHERE own_thread_id = old.own_thread_id AND free_sms.box_type != 3 )   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET unread_count =(SELECT COUNT(*) FROM free_sms WHERE read = 0 AND box_type = 1 AND own_thread_id = old.own_thread_id)  WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET snippet = (SELECT snippet FROM (SELECT date, body AS snippet, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET date =    (SELECT date FROM (SELECT date, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET body = (SELECT body FROM (SELECT date, body, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET box_type = (SELECT box_type FROM (SELECT date, box_type, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   END;";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
        // After an insert, date, snippet, body and box_type come straight from the new row,
        // whatever its date, and type is set to 2; then both counts are recomputed. For example, a
        // thread with messages of box_type 3, unread 1 and 2 gets an unread box_type 1 message:
        // message_count becomes 3 and unread_count becomes 2.
        sql = "CREATE TRIGGER IF NOT EXISTS sms_update_thread_on_insert AFTER INSERT ON free_sms BEGIN  UPDATE free_sms_threads SET date = new.date,snippet = new.body, body=new.body,type=2,box_type=new.box_type WHERE free_sms_threads.id = new.own_thread_id; UPDATE free_sms_threads SET message_count = (SELECT COUNT(free_sms.id) FROM free_sms LEFT JOIN free_sms_threads ON free_sms_threads.id = own_thread_id WHERE own_thread_id = new.own_thread_id AND free_sms.box_type != 3 )   WHERE free_sms_threads.id = new.own_thread_id;   UPDATE free_sms_threads SET unread_count =(SELECT COUNT(*) FROM free_sms WHERE read = 0 AND box_type = 1 AND own_thread_id = new.own_thread_id)  WHERE free_sms_threads.id = new.own_thread_id;  END;";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
        // UPDATE OF read fires only when the UPDATE statement sets the read column. It recounts
        // unread messages for the thread in old.own_thread_id.
        sql = "CREATE TRIGGER IF NOT EXISTS sms_update_thread_read_on_update AFTER  UPDATE OF read  ON free_sms BEGIN   UPDATE free_sms_threads SET unread_count =(SELECT COUNT(*) FROM free_sms WHERE read = 0 AND box_type = 1 AND own_thread_id = old.own_thread_id)  WHERE free_sms_threads.id = old.own_thread_id; END;";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
        // Fires on any update, including read changes, so a read update runs this trigger and the
        // one above. It refreshes only the latest-message fields and never changes the counts.
        sql = "CREATE TRIGGER IF NOT EXISTS sms_update_thread_on_update AFTER  UPDATE ON free_sms BEGIN   UPDATE free_sms_threads SET body = (SELECT body FROM (SELECT date, body, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET date =    (SELECT date FROM (SELECT date, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET snippet = (SELECT snippet FROM (SELECT date, body AS snippet, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   UPDATE free_sms_threads SET box_type = (SELECT box_type FROM (SELECT date, box_type, own_thread_id FROM free_sms)    WHERE own_thread_id = old.own_thread_id ORDER BY date DESC LIMIT 1)   WHERE free_sms_threads.id = old.own_thread_id;   END;";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
        // Deleting a thread deletes its messages. Each of those deletes fires the free_sms delete
        // triggers, whose updates and deletes aim at the removed thread and so match no row.
        sql = "CREATE TRIGGER IF NOT EXISTS thread_update_sms_on_delete AFTER DELETE ON free_sms_threads BEGIN DELETE FROM free_sms WHERE own_thread_id = old.id;END;";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }

    void createBannerLocalInfoTable(SQLiteDatabase db) {
        // The tab inside the column list is ordinary whitespace to SQLite. CLOSED_FLAG starts at
        // 0, and SHOW_FLAG has no default.
        String sql = "CREATE TABLE IF NOT EXISTS banner_local_info (ID INTEGER PRIMARY KEY AUTOINCREMENT, CREATED_TIME TEXT, UPDATED_TIME TEXT, START_TIME TEXT, END_TIME TEXT,\tSHOW_FLAG INTEGER, CLOSED_FLAG INTEGER default 0, IMG_LINK TEXT, IMG_URL TEXT, IMG_PATH TEXT)";
        Logger.debug(DatabaseManager.logTag + ":" + sql);
        db.execSQL(sql);
    }
}
