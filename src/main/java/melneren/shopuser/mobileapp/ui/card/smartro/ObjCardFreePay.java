/*
 * Builds the Intents for the FreePay app's "kr.co.smartro.freepay.request" action and reads that
 * app's reply. The requests send only bizNo, serialNo, mode, amount and installment, plus reqNid
 * for self pay and the approval data for a cancel. The amount is passed in by the caller. A reply
 * is read with KICC's readResultExtras, then getOrderCardPayResultFreePay maps it under VAN id 9
 * and adds the tax-free cost from the request.
 */
package melneren.shopuser.mobileapp.ui.card.smartro;

import android.content.Intent;

import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayApprovalList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.ui.card.kicc.ObjCardPayKicc;
import melneren.shopuser.mobileapp.ui.card.kis.ObjCardPayKis;

/**
 * FreePay (VAN 9). The payment app answers through onActivityResult with result code 0 on
 * success; its result extras carry the PayResult field names.
 */
public class ObjCardFreePay {

	public static class PayResult extends ObjCardPayKis.PayResult {
	}

	public static ObjOrderCardPayResult getOrderCardPayResultFreePay(ObjOrderCardPayRequestInfo obj, ObjCardFreePay.PayResult payResult) {
		// Uses the shared KICC/KIS mapping, with 9 written as res_van_id.
		ObjOrderCardPayResult objRet = ObjCardPayKicc.getOrderCardPayResult(obj, payResult, 9);
		// This is written after the mapping, so the request's tax-free cost replaces whatever the
		// mapping put in res_taxfree_cost. For example, 2000 becomes "2000".
		objRet.res_taxfree_cost = Integer.toString(obj.taxfree_cost);
		return objRet;
	}

	/**
	 * Unlike the KICC builders, the amount is a separate argument rather than read from a request
	 * object, and no uuid or tax-free amount is sent.
	 */
	public static Intent getPayRequestActivityStartIntent(
			int payAmount,
			int nInstallment,
			ObjOrderCardPayInfo objOrderCardPayInfo) {
		Intent intent = new Intent("kr.co.smartro.freepay.request");
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num);
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", payAmount);
		intent.putExtra("installment", nInstallment);
		return intent;
	}

	public static Intent getSelfPayRequestActivityStartIntent(
			int payAmount,
			int nInstallment,
			ObjLoginInfoHttp objLoginInfoHttp,
			long reqNid) {
		Intent intent = new Intent("kr.co.smartro.freepay.request");
		intent.putExtra("bizNo", objLoginInfoHttp.shop_biz_num);
		intent.putExtra("serialNo", objLoginInfoHttp.van_tid);
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", payAmount);
		intent.putExtra("installment", nInstallment);
		intent.putExtra("reqNid", reqNid);
		return intent;
	}

	public static Intent getPayCancelActivityStartIntent(
			ObjOrderCardPayApprovalList.Item item,
			ObjOrderCardPayInfo objOrderCardPayInfo) {
		Intent intent = new Intent("kr.co.smartro.freepay.request");
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num);
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("mode", "cancel");
		intent.putExtra("amount", item.pay_request_amount);
		intent.putExtra("approvalNo", item.proc_result_approval_memo);
		intent.putExtra("approvalDate", item.pay_request_tran_date);
		return intent;
	}

	/**
	 * Unlike KICC's reader, this leaves PayResult.taxfree_cost unset. The tax-free cost is added
	 * to the mapped result instead.
	 */
	public static PayResult getPayRequestResultData(Intent data) {
		PayResult res = new PayResult();
		ObjCardPayKicc.readResultExtras(data, res);
		return res;
	}
}
