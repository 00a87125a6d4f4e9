/*
 * Hands a card payment or cancel off to an external payment app and records what comes back. On
 * first creation it reads the pay type, cancel flag and credential choice from its launching
 * intent, then builds the matching request intent from the order data held in AppCore's document.
 * It starts that intent for a result, with the pay type as the request code. Answers return
 * through onActivityResult for types 3 and 9, or through an exported broadcast receiver for type
 * 7. Each answer is turned into an ObjOrderCardPayResult, saved with CardPayResultLog and pushed
 * onto the document before the activity finishes. Types 6, 8 and 10 only finish.
 */
package melneren.shopuser.mobileapp.ui.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Locale;

import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.appmain.AppCore;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayRequestInfo;
import melneren.shopuser.mobileapp.object.ObjOrderCardPayResult;
import melneren.shopuser.mobileapp.ui.card.kicc.ObjCardPayKicc;
import melneren.shopuser.mobileapp.ui.card.kis.ObjCardPayKis;
import melneren.shopuser.mobileapp.ui.card.nice.ObjCardPayNice;
import melneren.shopuser.mobileapp.ui.card.result.CardPayResultLog;
import melneren.shopuser.mobileapp.ui.card.smartro.ObjCardFreePay;

public class CardPayResultActivity extends AppCompatActivity {
	/**
	 * Reloaded from the AppCore singleton on every getAppCore() call, and null until the first
	 * one.
	 */
	public AppCore appCore = null;
	/**
	 * Taken from the launching intent's key_id extra and reused as the startActivityForResult
	 * request code, which is why onActivityResult switches on the same values. The default 0
	 * matches no case.
	 */
	public int payType = 0;

	// KIS 결제 앱은 결과를 브로드캐스트로 돌려줌
	public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		// Handles one broadcast with the registered action. Whatever the payload, it ends by
		// unregistering and finishing, so only the first broadcast after registration is acted on.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("KIS LOG", "Broadcast Receiving....................." + intent.hashCode() + "\n" + intent.toUri(0));
			try {
				// From API 33 the typed getSerializableExtra overload is used, since older
				// releases only have the untyped one. A missing extra gives null, which the check
				// below skips. A value of another type throws ClassCastException into the catch.
				@SuppressWarnings("unchecked")
				HashMap<String, String> resultMap = (HashMap<String, String>)(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? intent.getSerializableExtra("result", HashMap.class) : intent.getSerializableExtra("result"));
				// The request sent the oid padded to ten digits as its uuid, so the same string is
				// rebuilt here from the same shared request object for the comparison.
				ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo = getAppCoreOf(CardPayResultActivity.this).getAppDoc().mOrderCardPayRequestInfo;
				// Only the answer to this request (its uuid echoed back) is taken: any app can send this broadcast.
				if (resultMap != null && String.format(Locale.KOREA, "%010d", objOrderCardPayRequestInfo.oid).equals(resultMap.get("uuid"))) {
					ObjCardPayKis.PayResult payResult = ObjCardPayKis.getPayRequestResultData(resultMap, objOrderCardPayRequestInfo);
					ObjOrderCardPayResult res = ObjCardPayKis.getOrderCardPayResultKis(objOrderCardPayRequestInfo, payResult);
					if (res != null) {
						res.activity_result_message = payResult.result_msg;
					}
					// payType is 7 on this path, because the receiver is only registered for that
					// type.
					CardPayResultLog.saveCardPayResult(CardPayResultActivity.this, res, getPayType(CardPayResultActivity.this));
					getAppCoreOf(CardPayResultActivity.this).getAppDoc().pushOrderCardPayResult(res);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Runs after the catch as well, so a parse failure or a non-matching uuid still
			// releases the receiver and closes the activity.
			unregisterReceiver(getResultReceiver(CardPayResultActivity.this));
			finish();
		}
	};

	private AppCore getAppCore() {
		appCore = AppCore.getInstance();
		return appCore;
	}

	/**
	 * Request codes equal payType. Type 7 falls into default because its answer comes through
	 * resultReceiver, so the activity stays open until that broadcast arrives.
	 */
	@Override
	public void onActivityResult(int activity_request_code, int activity_result_code, Intent data) {
		super.onActivityResult(activity_request_code, activity_result_code, data);

		switch(activity_request_code) {
		case 3:	// KICC
			// Success needs RESULT_OK and a data intent. RESULT_OK without data shows the cancel
			// toast, any other code shows the error toast, and all three outcomes finish.
			if (RESULT_OK == activity_result_code) {
				if (null != data) {
					ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo = getAppCore().getAppDoc().mOrderCardPayRequestInfo;
					ObjCardPayKicc.PayResult payRequestResultData = ObjCardPayKicc.getPayRequestResultData(data, objOrderCardPayRequestInfo);
					ObjOrderCardPayResult objOrderCardPayResult = ObjCardPayKicc.getOrderCardPayResultKicc(objOrderCardPayRequestInfo, payRequestResultData);
					if (objOrderCardPayResult != null) {
						// The saved result records which request code and result code produced it.
						objOrderCardPayResult.activity_request_code = activity_request_code;
						objOrderCardPayResult.activity_result_code = activity_result_code;
						objOrderCardPayResult.activity_result_message = payRequestResultData.result_msg;
					}
					CardPayResultLog.saveCardPayResult(this, objOrderCardPayResult, payType);
					getAppCore().getAppDoc().pushOrderCardPayResult(objOrderCardPayResult);
				} else {
					getAppCore().showToast(getString(R.string.failed_card_pay_cancel));
				}
			} else {
				getAppCore().showToast(getString(R.string.failed_card_pay_result_err_002));
			}
			finish();
			return;

		case 9:	// FreePay
			// For this type, result code 0 is taken as success. The stored result is stamped
			// RESULT_OK, and setResult passes RESULT_OK to whoever started this activity.
			if (0 == activity_result_code) {
				if (null != data) {
					ObjCardFreePay.PayResult payResult = ObjCardFreePay.getPayRequestResultData(data);

					ObjOrderCardPayRequestInfo objOrderCardPayRequestInfo = getAppCore().getAppDoc().mOrderCardPayRequestInfo;
					ObjOrderCardPayResult objOrderCardPayResult = ObjCardFreePay.getOrderCardPayResultFreePay(objOrderCardPayRequestInfo, payResult);
					objOrderCardPayResult.activity_request_code = activity_request_code;
					objOrderCardPayResult.activity_result_code = RESULT_OK;
					objOrderCardPayResult.activity_result_message = payResult.result_msg;
					CardPayResultLog.saveCardPayResult(this, objOrderCardPayResult, payType);
					getAppCore().getAppDoc().pushOrderCardPayResult(objOrderCardPayResult);

					setResult(RESULT_OK);
				} else {
					getAppCore().showToast(getString(R.string.failed_card_pay_cancel));
				}
			} else {
				getAppCore().showToast(getString(R.string.failed_card_pay_result_err_002));
			}
			finish();
			break;

		// These types record nothing here and only close the activity.
		case 6:
		case 8:
		case 10:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null bundle marks a fresh launch, so the request is sent. With a bundle, a missing
		// AppCore closes the activity; otherwise only what is needed to receive the answer is
		// restored.
		if (null == savedInstanceState) {
			startPayActivity();
		} else if (null == getAppCore()) {
			finish();
		} else {
			// Recreated while the VAN app is in front: the request is not sent again, its answer still comes here.
			payType = getIntent().getIntExtra(getString(R.string.key_id), 0);
			// Only type 7 answers by broadcast, so only it needs the receiver registered again.
			if (7 == payType) {
				ContextCompat.registerReceiver(this, resultReceiver, ObjCardPayKis.getIntentFilter(), ContextCompat.RECEIVER_EXPORTED);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * These three static accessors are how the anonymous resultReceiver reaches this activity's
	 * payType, receiver and AppCore.
	 */
	public static int getPayType(CardPayResultActivity activity) {
		return activity.payType;
	}

	public static BroadcastReceiver getResultReceiver(CardPayResultActivity activity) {
		return activity.resultReceiver;
	}

	public static AppCore getAppCoreOf(CardPayResultActivity activity) {
		return activity.getAppCore();
	}

	/**
	 * Needs AppCore, its document, login info and a launching intent, and finishes without sending
	 * if any is missing. By default the extras give a payment rather than a cancel, self
	 * credentials and installment 0.
	 */
	public final void startPayActivity() {
		AppCore appCore = getAppCore();
		if (null == appCore) {
			finish();
			return;
		}
		if (null == appCore.getAppDoc()) {
			finish();
			return;
		}
		if (null == appCore.getAppDoc().mLoginInfoHttp) {
			finish();
			return;
		}

		Intent intent = getIntent();
		if (null == intent) {
			finish();
			return;
		}

		boolean payCancel = intent.getBooleanExtra(getString(R.string.key_boolean), false);
		boolean bSelf = intent.getBooleanExtra(getString(R.string.key_type), true);
		payType = intent.getIntExtra(getString(R.string.key_id), 0);
		int installment = intent.getIntExtra(getString(R.string.key_installment), 0);

		Intent payIntent = null;

		if (!payCancel) {
			// A payment also needs request info, whose oid, amount and req_nid feed the request
			// intents.
			if ( null == appCore.getAppDoc().mOrderCardPayRequestInfo ) {
				finish();
				return;
			}

			// bSelf picks where the terminal credentials come from: the logged-in shop's
			// mLoginInfoHttp when true, or the per-order mOrderCardPayInfo when false.
			switch(payType) {
			case 3:
				if (bSelf) {
					payIntent = ObjCardPayKicc.getSelfPayRequestActivityStartIntent(
									this,
									appCore.getAppDoc().mOrderCardPayRequestInfo,
									installment,
									appCore.getAppDoc().mLoginInfoHttp,
									appCore.getAppDoc().mOrderCardPayRequestInfo.req_nid
					);
				} else {
					payIntent = ObjCardPayKicc.getPayRequestActivityStartIntent(
							this,
							appCore.getAppDoc().mOrderCardPayRequestInfo,
							installment,
							appCore.getAppDoc().mOrderCardPayInfo
					);
				}
				break;

			case 7:
				// Registered with RECEIVER_EXPORTED before the request starts, because the answer
				// is another app's broadcast and would be missed if it came before registration.
				ContextCompat.registerReceiver(this, resultReceiver, ObjCardPayKis.getIntentFilter(), ContextCompat.RECEIVER_EXPORTED);
				if (bSelf) {
					payIntent = ObjCardPayKis.getSelfPayRequestActivityStartIntent(
							this,
							appCore.getAppDoc().mOrderCardPayRequestInfo,
							installment,
							appCore.getAppDoc().mLoginInfoHttp
					);
				} else {
					payIntent = ObjCardPayKis.getPayRequestActivityStartIntent(
							this,
							appCore.getAppDoc().mOrderCardPayRequestInfo,
							installment,
							appCore.getAppDoc().mOrderCardPayInfo
					);
				}
				break;

			case 6:
			case 8:
			case 10:
				if (bSelf) {
					payIntent = ObjCardPayNice.getSelfPayRequestActivityStartIntent(
							this,
							appCore.getAppDoc().mOrderCardPayRequestInfo,
							installment,
							appCore.getAppDoc().mLoginInfoHttp,
							payType
					);
				} else {
					payIntent = ObjCardPayNice.getPayRequestActivityStartIntent(
							this,
							appCore.getAppDoc().mOrderCardPayRequestInfo,
							installment,
							appCore.getAppDoc().mOrderCardPayInfo,
							payType
					);
				}
				break;

			case 9:
				if (bSelf) {
					payIntent = ObjCardFreePay.getSelfPayRequestActivityStartIntent(
							appCore.getAppDoc().mOrderCardPayRequestInfo.pay_amount,
							installment,
							appCore.getAppDoc().mLoginInfoHttp,
							appCore.getAppDoc().mOrderCardPayRequestInfo.req_nid
					);
				} else {
					payIntent = ObjCardFreePay.getPayRequestActivityStartIntent(
							appCore.getAppDoc().mOrderCardPayRequestInfo.pay_amount,
							installment,
							appCore.getAppDoc().mOrderCardPayInfo
					);
				}
				break;
			}
		} else {
			// A cancel needs cancel info. This switch follows the payment switch without the bSelf
			// choice, and type 7 again registers the receiver first.
			if ( null == appCore.getAppDoc().mOrderCardPayCancelInfo ) {
				finish();
				return;
			}

			switch(payType) {
			case 3:
				payIntent = ObjCardPayKicc.getPayCancelActivityStartIntent(
						this,
						appCore.getAppDoc().mOrderCardPayCancelInfo,
						appCore.getAppDoc().mOrderCardPayInfo
				);
				break;

			case 7:
				ContextCompat.registerReceiver(this, resultReceiver, ObjCardPayKis.getIntentFilter(), ContextCompat.RECEIVER_EXPORTED);
				payIntent = ObjCardPayKis.getPayCancelActivityStartIntent(
						this,
						appCore.getAppDoc().mOrderCardPayCancelInfo,
						appCore.getAppDoc().mOrderCardPayInfo,
						appCore.getAppDoc().mOrderCardPayRequestInfo
				);
				break;

			case 6:
			case 8:
			case 10:
				payIntent = ObjCardPayNice.getPayCancelActivityStartIntent(
						this,
						appCore.getAppDoc().mOrderCardPayCancelInfo,
						appCore.getAppDoc().mOrderCardPayInfo,
						appCore.getAppDoc().mOrderCardPayRequestInfo,
						payType
				);
				break;

			case 9:
				payIntent = ObjCardFreePay.getPayCancelActivityStartIntent(
						appCore.getAppDoc().mOrderCardPayCancelInfo,
						appCore.getAppDoc().mOrderCardPayInfo
				);
				break;
			}
		}

		// An unmatched payType leaves payIntent null and the activity closes.
		if (null != payIntent) {
			startActivityForResult(payIntent, payType);
		} else {
			finish();
		}
	}
}
