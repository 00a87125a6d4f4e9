/*
 * Builds the Intents that hand a card payment, a self payment or a cancellation to the KICC
 * payment app under the action "kr.co.kicc.payment.request", and turns that app's reply back into
 * an order result. A reply Intent goes through getPayRequestResultData, which fills a PayResult
 * with readResultExtras and adds the tax-free cost from the request. getOrderCardPayResultKicc
 * then maps it with the KIS mapping and stamps VAN id 3. The FreePay class reuses readResultExtras
 * and getOrderCardPayResult, since its app answers with the same extra names.
 */
package melneren.shopuser.mobileapp.ui.card.kicc;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayApprovalList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.ui.card.kis.ObjCardPayKis;

/**
 * KICC (VAN 3). The payment app answers through onActivityResult; its result extras carry the
 * PayResult field names.
 */
public class ObjCardPayKicc {

	/**
	 * Adds no fields. It is a separate type so KICC signatures name a KICC result, while every
	 * field and the mapping come from the KIS PayResult.
	 */
	public static class PayResult extends ObjCardPayKis.PayResult {
	}

	public static ObjOrderCardPayResult getOrderCardPayResultKicc(ObjOrderCardPayRequestInfo obj, ObjCardPayKicc.PayResult payResult) {
		return getOrderCardPayResult(obj, payResult, 3);
	}

	/**
	 * The result fields that the KICC and FreePay apps answer alike, under this VAN id: KIS's mapping.
	 */
	public static ObjOrderCardPayResult getOrderCardPayResult(ObjOrderCardPayRequestInfo obj, ObjCardPayKis.PayResult payResult, int vanId) {
		// The KIS mapping builds the whole result first. res_van_id is written after it, so the id
		// passed here is the one that stays, whatever the mapping put there.
		ObjOrderCardPayResult objRet = ObjCardPayKis.getOrderCardPayResultKis(obj, payResult);
		objRet.res_van_id = vanId;
		return objRet;
	}

	public static Intent getPayRequestActivityStartIntent(
			Context context,
			ObjOrderCardPayRequestInfo obj,
			int nInstallment,
			ObjOrderCardPayInfo objOrderCardPayInfo) {
		Intent intent = new Intent("kr.co.kicc.payment.request");
		// The order id is zero-padded to ten digits under a fixed locale, so the text does not
		// follow the device's language. For example, oid 4321 gives "0000004321", and an id longer
		// than ten digits is written in full.
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", obj.oid));
		// The terminal credentials come from this order's card-pay info. The self-pay builder
		// takes the same four values from the login info instead.
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num);
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("downPasswordNo", objOrderCardPayInfo.down_password_num);
		intent.putExtra("localNo", objOrderCardPayInfo.shop_tel_num);
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", obj.pay_amount);
		// This path always sends a tax-free amount of 0, while the self-pay builder sends the
		// request's taxfree_cost.
		intent.putExtra("taxFree", 0);
		intent.putExtra("installment", nInstallment);
		return intent;
	}

	public static Intent getSelfPayRequestActivityStartIntent(
			Context context,
			ObjOrderCardPayRequestInfo obj,
			int nInstallment,
			ObjLoginInfoHttp objLoginInfoHttp,
			long reqNid) {
		Intent intent = new Intent("kr.co.kicc.payment.request");
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", obj.oid));
		intent.putExtra("bizNo", objLoginInfoHttp.shop_biz_num);
		intent.putExtra("serialNo", objLoginInfoHttp.van_tid);
		intent.putExtra("downPasswordNo", objLoginInfoHttp.down_password_num);
		intent.putExtra("localNo", objLoginInfoHttp.shop_tel_num);
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", obj.pay_amount);
		intent.putExtra("taxFree", obj.taxfree_cost);
		intent.putExtra("installment", nInstallment);
		intent.putExtra("reqNid", reqNid);
		return intent;
	}

	public static Intent getPayCancelActivityStartIntent(
			Context context,
			ObjOrderCardPayApprovalList.Item item,
			ObjOrderCardPayInfo objOrderCardPayInfo) {
		// A cancel carries no uuid and no installment. The original approval is named by its
		// approval memo and transaction date, and the amount is the item's requested amount.
		Intent intent = new Intent("kr.co.kicc.payment.request");
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num);
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("downPasswordNo", objOrderCardPayInfo.down_password_num);
		intent.putExtra("localNo", objOrderCardPayInfo.shop_tel_num);
		intent.putExtra("mode", "cancel");
		intent.putExtra("amount", item.pay_request_amount);
		intent.putExtra("approvalNo", item.proc_result_approval_memo);
		intent.putExtra("approvalDate", item.pay_request_tran_date);
		return intent;
	}

	public static PayResult getPayRequestResultData(Intent data, ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo) {
		PayResult res = new PayResult();
		readResultExtras(data, res);
		// The reply's extras do not set taxfree_cost. It is taken from the request and stored as
		// text, so 1500 becomes "1500".
		res.taxfree_cost = Integer.toString(objOrderCardPayRequestInfo.taxfree_cost);
		return res;
	}

	/** The result extras that the KICC and FreePay apps answer alike (all but the tax-free cost). */
	public static void readResultExtras(Intent data, ObjCardPayKis.PayResult res) {
		// data must not be null. getStringExtra gives null for any extra the app left out, so any
		// of these fields may be null afterwards. taxfree_cost is left as it was.
		res.tran_num = data.getStringExtra("tran_num");
		res.tran_type = data.getStringExtra("tran_type");
		res.card_num = data.getStringExtra("card_num");
		res.card_name = data.getStringExtra("card_name");
		res.total_amount = data.getStringExtra("total_amount");
		res.tax = data.getStringExtra("tax");
		res.tip = data.getStringExtra("tip");
		res.installment = data.getStringExtra("installment");
		res.result_code = data.getStringExtra("result_code");
		res.result_msg = data.getStringExtra("result_msg");
		res.approval_num = data.getStringExtra("approval_num");
		res.approval_date = data.getStringExtra("approval_date");
		res.org_approval_num = data.getStringExtra("org_approval_num");
		res.acquirer_code = data.getStringExtra("acquirer_code");
		res.acquirer_name = data.getStringExtra("acquirer_name");
		res.order_num = data.getStringExtra("order_num");
		res.stop_tid = data.getStringExtra("stop_tid");
		res.shop_biz_num = data.getStringExtra("shop_biz_num");
		res.tran_serial_num = data.getStringExtra("tran_serial_num");
		res.shop_name = data.getStringExtra("shop_name");
		res.shop_owner = data.getStringExtra("shop_owner");
		res.shop_address = data.getStringExtra("shop_address");
		res.shop_tel = data.getStringExtra("shop_tel");
	}
}
