/*
 * Builds action-based intents that ask an external card terminal app to approve or cancel a
 * payment, and converts that app's broadcast answer into this app's result model. Each request
 * carries a uuid made from the request info's oid, terminal credentials, an amount and, for
 * payments, an installment count. The credentials come from either login info or per-order pay
 * info. The answer arrives as a string map, which getPayRequestResultData reads into a PayResult.
 * getOrderCardPayResultKis then merges that PayResult with the request info into an
 * ObjOrderCardPayResult. getIntentFilter supplies the action that CardPayResultActivity registers
 * for before it sends a request.
 */
package melneren.shopuser.mobileapp.ui.card.kis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayApprovalList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;

public class ObjCardPayKis {
	static final public String kisPackage = "kr.co.kisvan.mobile.konpay";

	/**
	 * Flat holder for one answer, with every field a String. getPayRequestResultData fills some
	 * fields from the broadcast map, takes taxfree_cost from the request and sets the rest to
	 * empty strings. The SerializedName keys let Gson map it under these same names.
	 */
	public static class PayResult {
		@SerializedName("tran_num")		public String tran_num;			// 주문번호
		@SerializedName("tran_type")		public String tran_type;					// 거래유형
		@SerializedName("card_num")		public String card_num;					// 마스킹 처리된 카드정보
		@SerializedName("card_name")		public String card_name;					// 카드사명
		@SerializedName("total_amount")	public String total_amount;			// 승인금액
		@SerializedName("tax")				public String tax;			// 부가세
		@SerializedName("taxfree_cost")	public String taxfree_cost;				// 면세공급가액
		@SerializedName("tip")				public String tip;			// 봉사료
		@SerializedName("installment")	public String installment;				// 할부개월
		@SerializedName("result_code")	public String result_code;					// 응답코드
		@SerializedName("result_msg")		public String result_msg;					// 응답메시지.
		@SerializedName("approval_num")	public String approval_num;				// 승인번호
		@SerializedName("approval_date")	public String approval_date;			// 승인일자
		@SerializedName("org_approval_num")public String org_approval_num;	// 원승인번호
		@SerializedName("acquirer_code")	public String acquirer_code;				// 매입사코드
		@SerializedName("acquirer_name")	public String acquirer_name;				// 매입사명
		@SerializedName("order_num")		public String order_num;					// 기타정보
		@SerializedName("stop_tid")		public String stop_tid;						// TID
		@SerializedName("shop_biz_num")	public String shop_biz_num;				// 사업자번호
		@SerializedName("tran_serial_num")	public String tran_serial_num;			// 거래일련번호
		@SerializedName("shop_name")		public String shop_name;					// 가맹점명
		@SerializedName("shop_owner")		public String shop_owner;					// 가맹점 대표자명
		@SerializedName("shop_address")	public String shop_address;				// 가맹점 주소
		@SerializedName("shop_tel")		public String shop_tel;						// 가맹점 전화번호
	}

	/**
	 * Only broadcasts carrying this action reach the receiver, so it has to match the action the
	 * answering app broadcasts.
	 */
	public static IntentFilter getIntentFilter() {
		return new IntentFilter("co.kr.kisvan.konpay.result");
	}
	
	/**
	 * Copies the request's identity fields (approval_nid, req_nid, order_id, pay type and amount)
	 * and each PayResult field onto a new result. res_van_id is 7, the same value
	 * CardPayResultActivity uses as this path's payType. The method always returns a new object
	 * and never null.
	 */
	public static ObjOrderCardPayResult getOrderCardPayResultKis(ObjOrderCardPayRequestInfo obj, ObjCardPayKis.PayResult payResult) {
		ObjOrderCardPayResult objRet = new ObjOrderCardPayResult();
		objRet.approval_nid = obj.approval_nid;	// 매장카드결제승인NID
		objRet.req_nid = obj.req_nid;
		objRet.order_id = obj.order_id;
		objRet.pay_type_category = obj.type_category;
		objRet.pay_type_cd = obj.pay_type_cd;
		objRet.pay_type_name = obj.pay_type_name;
		objRet.pay_amount = obj.pay_amount;
		objRet.res_van_id = 7;
		objRet.res_tran_num = payResult.tran_num;
		objRet.res_tran_type = payResult.tran_type;

		String card_no = payResult.card_num;
		// Keeps only the last four characters of the card number; for example, a masked value
		// ending in 7890 becomes 7890. A value that is null or shorter than four characters passes
		// through unchanged.
		if (null != card_no && 4 <= card_no.length()) {
			card_no = payResult.card_num.substring(payResult.card_num.length() - 4);
		}

		objRet.res_card_num = card_no;
		objRet.res_card_name = payResult.card_name;
		objRet.res_total_amount = payResult.total_amount;
		objRet.res_tax = payResult.tax;
		objRet.res_taxfree_cost = payResult.taxfree_cost;
		objRet.res_tip = payResult.tip;
		objRet.res_installment = payResult.installment;
		objRet.res_result_cd = payResult.result_code;
		objRet.res_result_msg = payResult.result_msg;
		objRet.res_approval_num = payResult.approval_num;
		objRet.res_approval_date = payResult.approval_date;
		objRet.res_org_approval_num = payResult.org_approval_num;
		objRet.res_acquirer_code = payResult.acquirer_code;
		objRet.res_acquirer_name = payResult.acquirer_name;
		objRet.res_order_num = payResult.order_num;
		objRet.res_shop_tid = payResult.stop_tid;
		objRet.res_shop_biz_num = payResult.shop_biz_num;
		objRet.tran_serial_num = payResult.tran_serial_num;
		objRet.res_shop_name = payResult.shop_name;
		objRet.res_shop_owner = payResult.shop_owner;
		objRet.res_shop_tel = payResult.shop_tel;

		return objRet;
	}

	/**
	 * Payment request built from per-order credentials in ObjOrderCardPayInfo. taxFree and fee are
	 * fixed at 0, and the flags start the terminal app in a fresh task, clearing any existing one.
	 */
	public static Intent getPayRequestActivityStartIntent(
			Context context,
			ObjOrderCardPayRequestInfo obj,
			int nInstallment,
			ObjOrderCardPayInfo objOrderCardPayInfo) {
		Intent intent = new Intent("co.kr.kisvan.konpay.request");

		// The uuid is the oid zero-padded to ten digits; for example, oid 12345 gives 0000012345.
		// The answer echoes it back, and CardPayResultActivity accepts a broadcast only when it
		// matches.
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", obj.oid));
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num);
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("downPasswordNo", objOrderCardPayInfo.down_password_num);
		intent.putExtra("localNo", objOrderCardPayInfo.shop_tel_num);
		intent.putExtra("type", "card");
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", obj.pay_amount);
		intent.putExtra("taxFree", 0);
		intent.putExtra("fee", 0);
		intent.putExtra("installment", nInstallment);
		intent.putExtra("agencyApp", "herodv.melneren.shopuser.mobileapp");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			// 비밀번호는 로그에 남기지 않음
			Intent logIntent = new Intent(intent);
			// The password is stripped from a copy, so the intent returned below still carries it.
			logIntent.removeExtra("downPasswordNo");
			Log.d("ObjCardPayKis.java", logIntent.toUri(0));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return intent;
	}

	/**
	 * Self-payment variant with credentials from the logged-in shop's ObjLoginInfoHttp. taxFree is
	 * the request's taxfree_cost rather than 0, isFixedInstallment is set and no activity flags
	 * are added.
	 */
	public static Intent getSelfPayRequestActivityStartIntent(
			Context context,
			ObjOrderCardPayRequestInfo obj,
			int nInstallment,
			ObjLoginInfoHttp objLoginInfoHttp) {
		Intent intent = new Intent("co.kr.kisvan.konpay.request");

		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", obj.oid));
		intent.putExtra("type", "card");
		intent.putExtra("mode", "pay");
		intent.putExtra("bizNo", objLoginInfoHttp.shop_biz_num);
		intent.putExtra("serialNo", objLoginInfoHttp.van_tid);
		intent.putExtra("downPasswordNo", objLoginInfoHttp.down_password_num);
		intent.putExtra("localNo", objLoginInfoHttp.shop_tel_num);
		intent.putExtra("amount", obj.pay_amount);
		intent.putExtra("agencyApp", "herodv.melneren.shopuser.mobileapp");
		intent.putExtra("taxFree", obj.taxfree_cost);
		intent.putExtra("fee", 0);
		intent.putExtra("installment", nInstallment);	// 할부개월
		intent.putExtra("isFixedInstallment", true);

		try {
			// 비밀번호는 로그에 남기지 않음
			Intent logIntent = new Intent(intent);
			logIntent.removeExtra("downPasswordNo");
			Log.d("ObjCardPayKis.java", logIntent.toUri(0));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return intent;
	}

	/**
	 * Cancel request. The list item's amount, approval number and approval date identify the
	 * original approval. The uuid still comes from the shared request info, so the activity's uuid
	 * check can match the answer.
	 */
	public static Intent getPayCancelActivityStartIntent(
			Context context,
			ObjOrderCardPayApprovalList.Item item,
			ObjOrderCardPayInfo objOrderCardPayInfo,
			ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo) {
		Intent intent = new Intent("co.kr.kisvan.konpay.request");
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", objOrderCardPayRequestInfo.oid));
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num); // 사업자등록번호
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("downPasswordNo", objOrderCardPayInfo.down_password_num);
		intent.putExtra("localNo", objOrderCardPayInfo.shop_tel_num); // 전화번호
		intent.putExtra("type", "card");
		intent.putExtra("mode", "cancel");
		intent.putExtra("amount", item.pay_request_amount);
		intent.putExtra("approvalNo", item.proc_result_approval_memo);
		intent.putExtra("approvalDate", item.pay_request_tran_date);
		intent.putExtra("taxFree", 0);
		intent.putExtra("fee", 0);

		intent.putExtra("agencyApp", "herodv.melneren.shopuser.mobileapp");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}


	/**
	 * Reads the answer's keys into a PayResult, and a missing key leaves null. The exception is
	 * tran_num, where string concatenation turns a missing uuid into the text null. On the
	 * activity's path the uuid has already matched, so it is present.
	 */
	public static PayResult getPayRequestResultData(HashMap<String, String> hashMap, ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo) {
		PayResult res = new PayResult();

		res.tran_num = "" + hashMap.get("uuid");		// 주문번호
		res.tran_type = hashMap.get("mode");				// 거래유형
		res.card_num = hashMap.get("cardBinNo");					// 마스킹 처리된 카드정보
		res.card_name = hashMap.get("outIssuerName");				// 카드사명
		res.total_amount = hashMap.get("inTranAmt");		// 승인금액
		res.tax = hashMap.get("inVatAmt");		// 부가세
		// Not read from the answer but echoed from the request's taxfree_cost.
		res.taxfree_cost = Integer.toString(objOrderCardPayRequestInfo.taxfree_cost);			// 면세공급가액
		res.tip = hashMap.get("inSvcAmt");		// 봉사료
		res.installment = hashMap.get("installment");			// 할부개월
		res.result_code = hashMap.get("outReplyCode");				// 응답코드
		res.result_msg = hashMap.get("outDisplayMsg");				// 응답메시지.
		res.approval_num = hashMap.get("outAuthNo");			// 승인번호

		String kisPayDate = "";
		// outAuthDate arrives as eight digits in yyyyMMdd form and is cut to six-digit yyMMdd by
		// parsing and then reformatting. If parsing throws ParseException, the raw text is kept.
		DateFormat kisDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA); // KIS 날짜 포맷
		DateFormat defaultDateFormat = new SimpleDateFormat("yyMMdd", Locale.KOREA); // 기본 날짜 포맷
		try {
			kisPayDate = defaultDateFormat.format(kisDateFormat.parse(hashMap.get("outAuthDate"))); // KIS 날짜 포맷으로 내려온 걸 기본 날짜 포맷으로 변경
		} catch (ParseException e) {
			Log.e("ObjCardPayKis.java", "getPayRequestResultData: ", e);
			kisPayDate = hashMap.get("outAuthDate");
		}
		// outAuthTime is appended with no separator, so approval_date is the date digits followed
		// directly by the time digits.
		res.approval_date = kisPayDate + hashMap.get("outAuthTime");        // 승인일자

		// Fields the answer has no key for are set to empty strings rather than left null.
		res.org_approval_num = "";	// 원승인번호
		res.acquirer_code = hashMap.get("outAccepterCode");			// 매입사코드
		res.acquirer_name = hashMap.get("outAccepterName");			// 매입사명
		res.order_num = "";					// 기타정보
		res.stop_tid = hashMap.get("inCatId");						// TID
		res.shop_biz_num = "";				// 사업자번호
		res.tran_serial_num = ""; 				// 거래일련번호
		res.shop_name = "";					// 가맹점명
		res.shop_owner = "";					// 가맹점 대표자명
		res.shop_address = "";				// 가맹점 주소
		res.shop_tel = "";						// 가맹점 전화번호

		return res;
	}

}
