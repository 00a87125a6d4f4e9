/*
 * Stores card payment results in the PAY_LOG table of the local SQLite database, reached through
 * DatabaseHelper, and reads or removes them again. Each static method builds its own helper, opens
 * a database, runs one insert, query or delete, and closes it before returning, so no connection
 * is held between calls. saveCardPayResult writes one row per ObjOrderCardPayResult,
 * loadCardPayLog turns every row back into a result object, and deleteCardPayResult removes rows
 * by request id. Errors are logged under TAG and reported as false or null rather than thrown, and
 * prepareSendMsgDB is the only member that keeps a helper in the instance field.
 */
package melneren.shopuser.mobileapp.ui.card.result;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

import melneren.shopuser.mobileapp.database.DatabaseHelper;
import melneren.shopuser.mobileapp.database.DatabaseTableSchema;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.tsutility.TsUtil;

public class    CardPayResultLog {

    public final static String TAG = "CardPayResultLog";
    /**
     * Set only by prepareSendMsgDB; the static methods ignore it and create a fresh helper on
     * every call.
     */
    public DatabaseHelper databaseHelper = null;

    /**
     * Deletes every PAY_LOG row whose req_nid equals reqOrderNid; when no row matches, nothing
     * changes and no error is raised. The id is bound to the ? placeholder as text through
     * String.valueOf rather than joined into the SQL.
     */
    public static void deleteCardPayResult(Context context, long reqOrderNid)
    {
        // getApplicationContext ties the helper to the application rather than to whatever
        // component was passed in as context.
        DatabaseHelper helper = new DatabaseHelper(context.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null)
            return;
        try {
            db.delete(helper.getTableName(DatabaseTableSchema.DB_TABLE.PAY_LOG), "req_nid = ?",
                    new String[]{String.valueOf(reqOrderNid)});
        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }catch(Exception e){
            Log.d(TAG, e.getMessage());
        }
        // Reached both after a successful delete and after a caught exception, so the database is
        // closed on either path.
        db.close();
    }
    /**
     * Returns one ObjOrderCardPayResult per PAY_LOG row, an empty list when the table has no rows,
     * and null when the database or cursor is null or when the query or the row reading throws.
     */
    public static ArrayList<ObjOrderCardPayResult> loadCardPayLog(Context context)
    {
        DatabaseHelper helper = new DatabaseHelper(context.getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null)
            return null;
        try {
            // The query below passes null for columns, selection, arguments, grouping, having,
            // ordering and limit, so it returns every column of every row in no guaranteed order.
            ArrayList<ObjOrderCardPayResult> cardPayResultList = new ArrayList<>();

            //select
            Cursor cursor = db.query(
                    helper.getTableName(DatabaseTableSchema.DB_TABLE.PAY_LOG),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            // The database is closed here because this early return skips the close at the end of
            // the method.
            if( cursor  == null) {
                db.close();
                return null;
            }
            /* 결과를 갖어온다 */
            while(cursor.moveToNext())
            {
                // Each column is located by name with getColumnIndex, which returns -1 for a name
                // the table lacks. The van_id column fills m_van_id, and the activity_* columns
                // written by saveCardPayResult are not read back here.
                ObjOrderCardPayResult result = new ObjOrderCardPayResult();
                int idx = cursor.getColumnIndex("approval_nid");
                result.approval_nid = cursor.getLong(idx);
                idx = cursor.getColumnIndex("req_nid");
                result.req_nid = cursor.getLong(idx);
                idx = cursor.getColumnIndex("order_id");
                result.order_id = cursor.getLong(idx);
                idx = cursor.getColumnIndex("van_id");
                result.m_van_id = cursor.getInt(idx);
                idx = cursor.getColumnIndex("pay_type_category");
                result.pay_type_category = cursor.getString(idx);
                idx = cursor.getColumnIndex("pay_type_cd");
                result.pay_type_cd = cursor.getInt(idx);
                idx = cursor.getColumnIndex("pay_type_name");
                result.pay_type_name = cursor.getString(idx);
                idx = cursor.getColumnIndex("pay_amount");
                result.pay_amount = cursor.getInt(idx);
                idx = cursor.getColumnIndex("res_tran_num");
                result.res_tran_num = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_tran_type");
                result.res_tran_type = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_card_num");
                result.res_card_num = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_card_name");
                result.res_card_name = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_total_amount");
                result.res_total_amount = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_tax");
                result.res_tax = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_taxfree_cost");
                result.res_taxfree_cost = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_tip");
                result.res_tip = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_installment");
                result.res_installment = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_result_cd");
                result.res_result_cd = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_result_msg");
                result.res_result_msg = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_approval_num");
                result.res_approval_num = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_approval_date");
                result.res_approval_date = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_org_approval_num");
                result.res_org_approval_num = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_acquirer_code");
                result.res_acquirer_code = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_acquirer_name");
                result.res_acquirer_name = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_order_num");
                result.res_order_num = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_shop_tid");
                result.res_shop_tid = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_shop_biz_num");
                result.res_shop_biz_num = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_shop_name");
                result.res_shop_name = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_shop_owner");
                result.res_shop_owner = cursor.getString(idx);
                idx = cursor.getColumnIndex("res_shop_tel");
                result.res_shop_tel = cursor.getString(idx);
                cardPayResultList.add(result);
            }
            // Cursor and database are closed before the list is returned; only the catch paths
            // fall through to the close and the null return below.
            cursor.close();
            db.close();
            return cardPayResultList;

        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }catch(Exception e){
            Log.d(TAG, e.getMessage());
        }
        db.close();
        return null;
    }

    /**
     * Inserts one PAY_LOG row built from result and returns true only when the insert yields a row
     * id. The van_id column takes the van_id parameter, not a field of result. A null result
     * returns false before any database is opened.
     */
    public static boolean saveCardPayResult(Context context, ObjOrderCardPayResult result, int van_id)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        if(result == null)
            return false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null)
            return false;
        try {
            ContentValues values = new ContentValues();
            // The activity_* values and the numeric fields go in unchanged; pay_type_category,
            // pay_type_name and every res_* field pass through TsUtil.getNotNullString first.
            values.put("activity_request_code", result.activity_request_code);
            values.put("activity_result_code", result.activity_result_code);
            values.put("activity_result_message", result.activity_result_message);
            values.put("approval_nid", result.approval_nid);
            values.put("req_nid", result.req_nid);
            values.put("order_id", result.order_id);
            values.put("van_id", van_id);
            values.put("pay_type_category", TsUtil.getNotNullString(result.pay_type_category));
            values.put("pay_type_cd", result.pay_type_cd);
            values.put("pay_type_name", TsUtil.getNotNullString(result.pay_type_name));
            values.put("pay_amount", result.pay_amount);
            values.put("res_tran_num", TsUtil.getNotNullString(result.res_tran_num));
            values.put("res_tran_type", TsUtil.getNotNullString(result.res_tran_type));
            values.put("res_card_num", TsUtil.getNotNullString(result.res_card_num));
            values.put("res_card_name", TsUtil.getNotNullString(result.res_card_name));
            values.put("res_total_amount", TsUtil.getNotNullString(result.res_total_amount));
            values.put("res_tax", TsUtil.getNotNullString(result.res_tax));
            values.put("res_taxfree_cost", TsUtil.getNotNullString(result.res_taxfree_cost));
            values.put("res_tip", TsUtil.getNotNullString(result.res_tip));
            values.put("res_installment", TsUtil.getNotNullString(result.res_installment));
            values.put("res_result_cd", TsUtil.getNotNullString(result.res_result_cd));
            values.put("res_result_msg", TsUtil.getNotNullString(result.res_result_msg));
            values.put("res_approval_num", TsUtil.getNotNullString(result.res_approval_num));
            values.put("res_approval_date", TsUtil.getNotNullString(result.res_approval_date));
            values.put("res_org_approval_num", TsUtil.getNotNullString(result.res_org_approval_num));
            values.put("res_acquirer_code", TsUtil.getNotNullString(result.res_acquirer_code));
            values.put("res_acquirer_name", TsUtil.getNotNullString(result.res_acquirer_name));
            values.put("res_order_num", TsUtil.getNotNullString(result.res_order_num));
            values.put("res_shop_tid", TsUtil.getNotNullString(result.res_shop_tid));
            values.put("res_shop_biz_num", TsUtil.getNotNullString(result.res_shop_biz_num));
            values.put("res_shop_name", TsUtil.getNotNullString(result.res_shop_name));
            values.put("res_shop_owner", TsUtil.getNotNullString(result.res_shop_owner));
            values.put("res_shop_tel", TsUtil.getNotNullString(result.res_shop_tel));

            //insert
            // db.insert reports a failed insert by returning -1 rather than throwing.
            long row = db.insert(helper.getTableName(DatabaseTableSchema.DB_TABLE.PAY_LOG), null, values);
            // Closed here so the success path returns without reaching the close after the catch
            // blocks. Example: a new row id of 5 gives true, while -1 gives false.
            db.close();
            return -1 != row;

        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }catch(Exception e){
            Log.d(TAG, e.getMessage());
        }
        db.close();
        return false;
    }

    /**
     * Creates databaseHelper once from the application context, then opens and at once closes a
     * writable database. Later calls find the helper already set and do nothing. Because the field
     * is assigned before the open, a failed open is logged and still leaves databaseHelper set, so
     * later calls skip it as well.
     */
    public void prepareSendMsgDB(Context context) {
        if (databaseHelper == null) {
            try {
                databaseHelper = new DatabaseHelper(context.getApplicationContext());
                /* 데이터 베이스에 접근하는 객체 */
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }
}
