/*
 * Opens the app's SQLite database under the file name and version held by DatabaseTableSchema, and
 * builds its tables from that schema's list. On first creation it runs each table's create
 * statement. On a version change it drops every listed table and creates it again, so rows stored
 * before the upgrade are not kept. Both loops stop at the first exception and only log it.
 */
package melneren.shopuser.mobileapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite Helper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String LOG_TAG = "DatabaseHelper";

    /**
     * Its constructor fills the index-to-entry map that both loops and getTableName read.
     */
    public DatabaseTableSchema tableSchema = new DatabaseTableSchema();

    public DatabaseHelper(Context ctx) {
        // The framework compares the version stored in the file with DB_FILE_VERSION to choose
        // between onCreate and onUpgrade.
        super(ctx, DatabaseTableSchema.DB_FILE_NAME, null, DatabaseTableSchema.DB_FILE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first, because the create statements use "if not exists"; without the
        // drop, an old table would survive with its old columns.
        dropTables(db);
        createTables(db);
    }

    /**
     * 전달된 데이터베이스에 모든 테이블 생성
     * @param database 데이터베이스 객체
     */
    public final void createTables(SQLiteDatabase database) {
        try {
            String sql;
            // Indexing works because the schema keys entries by enum ordinal, 0 and 1 for its two
            // tables; a null result means no entry at that index.
            for (int i = 0; i < tableSchema.getTableCount(); i++) {
                sql = tableSchema.getTableSchema(i);
                if (sql != null) {
                    database.execSQL(sql);
                }
            }
        } catch(SQLiteException e) {
            // A failure here ends the loop, so tables after the failing one are not created, yet
            // onCreate still returns normally.
            Log.d(LOG_TAG, e.getMessage());
        } catch(Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 전달된 데이터베이스에 모든 테이블 삭제
     * @param database 데이터베이스 객체
     */
    public final void dropTables(SQLiteDatabase database) {
        try {
            String tableName;
            for (int i = 0; i < tableSchema.getTableCount(); i++) {
                tableName = tableSchema.getTableName(i);
                if (tableName != null) {
                    database.execSQL("drop table if exists " + tableName);
                }
            }
        } catch(SQLiteException e) {
            Log.d(LOG_TAG, e.getMessage());
        } catch(Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 테이블 이름 조회
     * @param dbTable 테이블 식별자
     * @return 테이블 이름
     */
    public String getTableName(DatabaseTableSchema.DB_TABLE dbTable) {
        // Returns null when the enum value has no entry in the schema map.
        return tableSchema.getTableName(dbTable);
    }
}
