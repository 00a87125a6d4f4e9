/*
 * Builds the Intents that hand a card payment, a self payment or a cancellation to the NICE
 * payment app under "kr.co.nicevan.payment.request". Each Intent carries the caller's payType
 * first, then the same extras as the KICC builders. Unlike KICC, the cancel here also sends a
 * uuid, and the self-pay request has no reqNid.
 */
package melneren.shopuser.mobileapp.ui.card.nice;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import melneren.shopuser.mobileapp.object.ObjLoginInfoHttp;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayApprovalList;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;

/**
 * NICE (VAN 6, 8, 10; the VAN id travels as "payType"). Its answer is not read back.
 */
public class ObjCardPayNice {

	/**
	 * The terminal credentials come from the order's card-pay info, and the tax-free amount is
	 * fixed at 0.
	 */
	public static Intent getPayRequestActivityStartIntent(
			Context context,
			ObjOrderCardPayRequestInfo obj,
			int nInstallment,
			ObjOrderCardPayInfo objOrderCardPayInfo,
			int payType) {
		Intent intent = new Intent("kr.co.nicevan.payment.request");
		intent.putExtra("payType", payType);
		// The order id is zero-padded to ten digits, so oid 57 gives "0000000057".
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", obj.oid));
		intent.putExtra("bizNo", objOrderCardPayInfo.shop_biz_num);
		intent.putExtra("serialNo", objOrderCardPayInfo.van_tid);
		intent.putExtra("downPasswordNo", objOrderCardPayInfo.down_password_num);
		intent.putExtra("localNo", objOrderCardPayInfo.shop_tel_num);
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", obj.pay_amount);
		intent.putExtra("taxFree", 0);
		intent.putExtra("installment", nInstallment);
		return intent;
	}

	public static Intent getSelfPayRequestActivityStartIntent(
			Context context,
			ObjOrderCardPayRequestInfo obj,
			int nInstallment,
			ObjLoginInfoHttp objLoginInfoHttp,
			int payType) {
		Intent intent = new Intent("kr.co.nicevan.payment.request");
		intent.putExtra("payType", payType);
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", obj.oid));
		intent.putExtra("bizNo", objLoginInfoHttp.shop_biz_num);
		intent.putExtra("serialNo", objLoginInfoHttp.van_tid);
		intent.putExtra("downPasswordNo", objLoginInfoHttp.down_password_num);
		intent.putExtra("localNo", objLoginInfoHttp.shop_tel_num);
		intent.putExtra("mode", "pay");
		intent.putExtra("amount", obj.pay_amount);
		// Self pay sends the request's own tax-free cost, and its credentials come from the login
		// info.
		intent.putExtra("taxFree", obj.taxfree_cost);
		intent.putExtra("installment", nInstallment);
		return intent;
	}

	public static Intent getPayCancelActivityStartIntent(
			Context context,
			ObjOrderCardPayApprovalList.Item item,
			ObjOrderCardPayInfo objOrderCardPayInfo,
			ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo,
			int payType) {
		Intent intent = new Intent("kr.co.nicevan.payment.request");
		intent.putExtra("payType", payType);
		// The cancel's uuid is built from the request info's oid, not from the approval item. The
		// original approval is named by its memo and transaction date.
		intent.putExtra("uuid", String.format(Locale.KOREA, "%010d", objOrderCardPayRequestInfo.oid));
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
}
