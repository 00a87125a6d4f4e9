package melneren.shopuser.mobileapp.database;

import java.util.HashMap;

/**
 * Holds the name and create statement of each table, keyed by the DB_TABLE ordinal.
 */
public class DatabaseTableSchema {

    public static final String DB_FILE_NAME       = "herodv.melneren.shopuser.mobileapp_card_and_cash.db";
    /**
     * Raising this makes DatabaseHelper.onUpgrade drop and recreate every table.
     */
    public static final int    DB_FILE_VERSION   = 9;

    /**
     * Ordinals are both the map keys and the 0..count-1 loop index in DatabaseHelper, so constants
     * must stay contiguous from 0 and each needs a matching entry in the constructor.
     */
    public enum DB_TABLE {
        PAY_LOG,
        RECEIPT_LOG;

        public static DB_TABLE[] allTables() {
            return new DB_TABLE[] { PAY_LOG, RECEIPT_LOG };
        }
    }

    /**
     * Raw map of Integer ordinal to TableEntry; every lookup casts the value.
     */
    public HashMap tables;

    public class TableEntry {
        public String tableName = "";
        public String createSql = "";
    }

    public DatabaseTableSchema() {
        TableEntry entry;
        tables = new HashMap();

        // 결제 로그 테이블 추가
        entry = new TableEntry();
        entry.tableName = "pay_log";
        entry.createSql = "create table if not exists " + entry.tableName + "(" +
                "nid INTEGER primary key, " +   // NID
                "activity_request_code INTEGER, " +   // Activity requestCode
                "activity_result_code INTEGER, " +   // Activity resultCode
                "activity_result_message INTEGER, " +   // Activity resultMessage
                "approval_nid INTEGER," +   // 원거래 NID
                "req_nid INTEGER," +   // 요청 NID
                "order_id INTEGER," +   // 주문 ID
                "van_id INTEGER," +   // VAN ID
                "pay_type_category TEXT, "+   // 결제 구분
                "pay_type_cd INTEGER, " +   // PAY_TYPE_CD
                "pay_type_name TEXT, " +   // PAY_TYPE_NAME
                "pay_amount INTEGER, " +   // 결제금액
                "res_tran_num TEXT, " +   // 승인거래번호
                "res_tran_type TEXT, " +   // 거래구분
                "res_card_num TEXT, " +   // 카드번호
                "res_card_name TEXT, " +   // 카드사명
                "res_total_amount TEXT, " +   // 거래총금액
                "res_tax TEXT, " +   // 부가세
                "res_taxfree_cost TEXT, " +   // 면세금액
                "res_tip TEXT, " +   // 봉사료
                "res_installment TEXT, " +   // 할부개월
                "res_result_cd TEXT, " +   // 응답구분
                "res_result_msg TEXT, " +   // 응답메세지
                "res_approval_num TEXT, " +   // 승인번호
                "res_approval_date TEXT, " +   // 승인일시
                "res_org_approval_num TEXT, " +   // 원거래 승인번호
                "res_acquirer_code TEXT, " +   // 매입사 코드
                "res_acquirer_name TEXT, " +   // 매입사 명
                "res_order_num TEXT, " +   // 주문번호
                "res_shop_tid TEXT, " +   // TID
                "res_shop_biz_num TEXT, " +   // 사업자번호
                "res_shop_name TEXT, " +   // 가맹점명
                "res_shop_owner TEXT, " +   // 대표자명
                "res_shop_tel TEXT " +   //사업자연락처
                ")";
        // The key is an autoboxed Integer, which matches the int lookups in getTableName(int) and
        // getTableSchema(int).
        tables.put(DB_TABLE.PAY_LOG.ordinal(), entry);

        // 대금 명세서 로그 테이블 추가
        entry = new TableEntry();
        entry.tableName = "receipt_log";
        // Same columns as pay_log except that res_taxfree_cost is absent.
        entry.createSql = "create table if not exists " + entry.tableName + "(" +
                "nid INTEGER primary key, " +   // NID
                "activity_request_code INTEGER, " +   // Activity requestCode
                "activity_result_code INTEGER, " +   // Activity resultCode
                "activity_result_message INTEGER, " +   // Activity resultMessage
                "approval_nid INTEGER," +   // 원거래 NID
                "req_nid INTEGER," +   // 요청 NID
                "order_id INTEGER," +   // 주문 ID
                "van_id INTEGER," +   // VAN ID
                "pay_type_category TEXT, "+   // 결제 구분
                "pay_type_cd INTEGER, " +   // PAY_TYPE_CD
                "pay_type_name TEXT, " +   // PAY_TYPE_NAME
                "pay_amount INTEGER, " +   // 결제금액
                "res_tran_num TEXT, " +   // 승인거래번호
                "res_tran_type TEXT, " +   // 거래구분
                "res_card_num TEXT, " +   // 카드번호
                "res_card_name TEXT, " +   // 카드사명
                "res_total_amount TEXT, " +   // 거래총금액
                "res_tax TEXT, " +   // 부가세
                "res_tip TEXT, " +   // 봉사료
                "res_installment TEXT, " +   // 할부개월
                "res_result_cd TEXT, " +   // 응답구분
                "res_result_msg TEXT, " +   // 응답메세지
                "res_approval_num TEXT, " +   // 승인번호
                "res_approval_date TEXT, " +   // 승인일시
                "res_org_approval_num TEXT, " +   // 원거래 승인번호
                "res_acquirer_code TEXT, " +   // 매입사 코드
                "res_acquirer_name TEXT, " +   // 매입사 명
                "res_order_num TEXT, " +   // 주문번호
                "res_shop_tid TEXT, " +   // TID
                "res_shop_biz_num TEXT, " +   // 사업자번호
                "res_shop_name TEXT, " +   // 가맹점명
                "res_shop_owner TEXT, " +   // 대표자명
                "res_shop_tel TEXT " +   //사업자연락처
                ")";
        tables.put(DB_TABLE.RECEIPT_LOG.ordinal(), entry);
    }

    /**
     * 전체 테이블 개수
     * @return 테이블 개수
     */
    public int getTableCount() {
        // Callers use this as the loop bound, so it matches the ordinals only while the keys run
        // 0..n-1 without gaps.
        return tables.size();
    }

    /**
     * 테이블 이름
     * @param table 테이블 식별자
     * @return 테이블 이름 (DB_TABLE enum 이용)
     */
    public String getTableName(DB_TABLE table) {
        // A null table throws NullPointerException on ordinal().
        return getTableName(table.ordinal());
    }

    /**
     * 테이블 생성 구문
     * @param table 테이블 식별자
     * @return 테이블 생성 구문
     */
    public String getTableSchema(DB_TABLE table) {
        return getTableSchema(table.ordinal());
    }

    /**
     * 테이블 이름
     * @param index  테이블 인덱스
     * @return 테이블 이름
     */
    public String getTableName(int index) {
        if (tables.containsKey(index)) {
            return ((TableEntry)tables.get(index)).tableName;
        }
        // An unknown index gives null, and DatabaseHelper skips null names and statements.
        return null;
    }

    /**
     * 테이블 생성 구문
     * @param index  테이블 인덱스
     * @return 테이블 생성 구문
     */
    public String getTableSchema(int index) {
        if (tables.containsKey(index)) {
            return ((TableEntry)tables.get(index)).createSql;
        }
        return null;
    }
}
