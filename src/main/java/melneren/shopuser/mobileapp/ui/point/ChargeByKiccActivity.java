/*
 * Lets a shop pay a charge by card: it collects card details, saves them as a payment request on
 * the server, then asks the server to carry out the payment for the saved record. onCreate builds
 * the toolbar and fields, and the two list dialogs fill in the card company and user type. The OK
 * button runs submitPayment, which validates and sends the save request. Each server reply comes
 * back through onRecvControllerEvent and dispatchProtocolResult: the save reply goes to
 * onCardPayRequestSaved, which calls requestCardPay, and the payment reply goes to
 * onCardPayResult. The cardPayRequest object carries data between the two steps, and one dialog
 * field is shared by both pickers.
 */
package melneren.shopuser.mobileapp.ui.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.util.List;

import melneren.shopuser.mobileapp.ProjectColor;
import melneren.shopuser.mobileapp.R;
import melneren.shopuser.mobileapp.custom.CustomDialog;
import melneren.shopuser.mobileapp.custom.CustomDialogListener;
import melneren.shopuser.mobileapp.event.IAppNotify;
import melneren.shopuser.mobileapp.object.ObjKeyObjectPair;
import melneren.shopuser.mobileapp.object.ObjKeyStringPair;
import melneren.shopuser.mobileapp.object.ObjPgCardPayRequestKicc;
import melneren.shopuser.mobileapp.object.ObjPgCardPayResultKicc;
import melneren.shopuser.mobileapp.protocol.ProtocolHttpRest;
import melneren.shopuser.mobileapp.tsutility.TsMoneyInputWatcher;
import melneren.shopuser.mobileapp.tsutility.TsUtil;
import melneren.shopuser.mobileapp.ui.adapter.DlgKeyObjectPairAdapter;
import melneren.shopuser.mobileapp.ui.adapter.DlgKeyStringPairAdapter;
import melneren.shopuser.mobileapp.ui.base.BaseActivity;

public class ChargeByKiccActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Used as the log tag when the charge amount text cannot be parsed in validateAndFillRequest.
     */
    public static final String logTag = ChargeByKiccActivity.class.getSimpleName();

    public EditText userNameEdit = null;

    public EditText productAmountEdit = null;

    public TextView cardCodeView = null;

    public EditText cardNoEdit = null;

    public EditText expireMonthEdit = null;

    public EditText expireYearEdit = null;

    public TextView userTypeView = null;

    public EditText passwordEdit = null;

    public EditText authValueEdit = null;

    /**
     * Set by the card company dialog. While it is null, validateAndFillRequest writes "-1" as the
     * card code and rejects the request.
     */
    public ObjKeyObjectPair selectedCard = null;

    /**
     * Set by the user type dialog. While it is null, req_user_type is sent as an empty string, and
     * validation does not reject that.
     */
    public ObjKeyStringPair selectedUserType = null;

    /**
     * Shared by both picker dialogs. While it is non-null, neither picker opens another dialog. It
     * is cleared when an item is picked or OK is pressed.
     */
    public CustomDialog dialog = null;

    /**
     * Created on the first submit and reused for later attempts. After the save step it also holds
     * the server record id in nid, which the payment step reads together with req_agency_cd and
     * req_tr_cd.
     */
    public ObjPgCardPayRequestKicc cardPayRequest = null;

    /**
     * Callers must pass the amount as a string under "PAYMENT AMOUNT". initViews reads that key
     * into the amount field, which the user cannot edit.
     */
    public static Intent getStartIntent(Context context, String paymentAmount) {
        Intent intent = new Intent(context, ChargeByKiccActivity.class);
        intent.putExtra("PAYMENT AMOUNT", paymentAmount);
        return intent;
    }

    /**
     * Turns off the default action bar logo, title and home display, and uses the title view and
     * back button inside the toolbar layout instead. The title, back listener and skin tint are
     * applied only if getSupportActionBar returns non-null.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            // 기본 액션바 로고/타이틀/홈 표시 비활성화
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);

            // 타이틀 변경
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_activity_charge_cash_point_card_request);

            // 뒤로가기 버튼 리스너 등록
            toolbar.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);

            // 뒤로가기 버튼 스킨 설정
            ProjectColor.setButtonTint(this, findViewById(R.id.view_btn_back), getAppCore().getAppDoc().mSkin);
        }
    }

    /**
     * Must run after setContentView, because every field is looked up in that layout. Both picker
     * views and both buttons route their clicks to onClick.
     */
    private void initViews()
    {
        userNameEdit = findViewById(R.id.edt_req_user_nm);
        productAmountEdit = findViewById(R.id.edt_req_product_amt);
        cardCodeView = findViewById(R.id.tvw_req_card_cd);
        cardNoEdit = findViewById(R.id.edt_req_card_no);
        expireMonthEdit = findViewById(R.id.edt_req_expire_mm);
        expireYearEdit = findViewById(R.id.edt_req_expire_yy);
        userTypeView = findViewById(R.id.tvw_req_user_type);
        passwordEdit = findViewById(R.id.edt_req_password);
        authValueEdit = findViewById(R.id.edt_req_auth_value);

        cardCodeView.setOnClickListener(this);
        userTypeView.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        /*
         * EditText 내부 값 ui 처리
         */
        productAmountEdit.setEnabled(false);
        // The watcher is added before setText, so it also handles the amount passed in by the
        // caller. validateAndFillRequest later strips commas from this text before parsing it.
        productAmountEdit.addTextChangedListener(new TsMoneyInputWatcher(productAmountEdit));
        productAmountEdit.setText(getIntent().getStringExtra("PAYMENT AMOUNT"));

        // 가맹점명
        userNameEdit.setText(getAppCore().getAppDoc().mLoginInfoHttp.shop_name);
    }

    /**
     * Routes a JSON reply by its procedure name. A null result does nothing, and any procedure
     * name other than the two handled here is ignored.
     */
    private void dispatchProtocolResult(Object result) {
        if (null != result) {
            switch (((ProtocolHttpRest) result).getProcName()) {
                case PG_CARDPAY_REQUEST_KICC:
                    onCardPayResult();
                    break;

                case PG_CARDPAY_REQUEST_KICC_OBJ_SVAE:
                    onCardPayRequestSaved();
                    break;
            }
        }
    }

    /**
     * Handles the reply to requestCardPay, which is stored in mPgCardPayResult. Only ret_cd "0000"
     * counts as success. On success the result stays set until the user presses OK, and then it is
     * cleared and the activity closes. On failure ret_msg is shown and the result is cleared at
     * once. If no result is stored, only the wait flag and loading view are reset.
     */
    public final void onCardPayResult()
    {
        setWaitHttpRes(false);
        displayLoading(false);

        ObjPgCardPayResultKicc result = getAppCore().getAppDoc().mPgCardPayResult;
        if (null != result) {
            if (result.ret_cd.equals("0000")) {
                showMessageBox(getString(R.string.success_pg_card_pay_reuqest_kicc), new CustomDialogListener() {
                    @Override
                    public void onCenterClickListener() {
                    }

                    @Override
                    public void onCancelClickListener() {
                    }

                    @Override
                    public void onOkClickListener() {
                        // 결제 결과를 리셋한다.
                        getAppCore().getAppDoc().mPgCardPayResult = null;

                        // 현재 액티비티를 종료한다.
                        finish();
                    }
                });
            } else {
                showMessageBox(result.ret_msg);

                // 결제 결과를 리셋한다.
                getAppCore().getAppDoc().mPgCardPayResult = null;
            }
        }
    }

    /**
     * Handles the reply to the save request. A ret_cd above 0 means the request was saved, and
     * ret_val is taken as the saved record id. The payment step starts only if that id is
     * positive, for example nid 42 leads to requestCardPay with rid 42. Any non-empty ret_msg is
     * shown whether or not the save succeeded. mProcedureResult is cleared at the end so a later
     * reply never reuses it.
     */
    public final void onCardPayRequestSaved()
    {
        setWaitHttpRes(false);
        displayLoading(false);

        if (null != getAppCore().getAppDoc().mProcedureResult)
        {
            if (getAppCore().getAppDoc().mProcedureResult.ret_cd > 0) {
                cardPayRequest.nid = getAppCore().getAppDoc().mProcedureResult.ret_val;

                if (0 < cardPayRequest.nid) {
                    // Uses the agency code and transaction code kept from the same cardPayRequest
                    // that was saved, so both steps refer to the same payment.
                    requestCardPay(getAppCore().getAppDoc().getLoginKey(), cardPayRequest.nid, cardPayRequest.req_agency_cd, cardPayRequest.req_tr_cd);
                }
            }

            if (!TsUtil.isEmptyString(getAppCore().getAppDoc().mProcedureResult.ret_msg)) {
                getAppCore().getAppCurrentActivity().showMessageBox(getAppCore().getAppDoc().mProcedureResult.ret_msg);
            }
        }
        getAppCore().getAppDoc().mProcedureResult = null;
    }

    /**
     * Builds a form-style body from the login key, record id, agency code and transaction code,
     * for example key=K&rid=42&acd=3&tcd=00101000. It is sent as UTF-8 bytes, and the reply comes
     * back later through onRecvControllerEvent to onCardPayResult.
     */
    public final void requestCardPay(String inLoginKey, long inRecordId, int inAgencyCode, String inTransactionCode) {
        StringBuilder data = new StringBuilder();

        data.append("key=" + inLoginKey).append("&rid=" + inRecordId)
                .append("&acd=" + inAgencyCode).append("&tcd=" + inTransactionCode);

        try
        {
            // The wait flag and loading view are set before sending and are cleared in
            // onCardPayResult.
            setWaitHttpRes(true);
            displayLoading(true);
            byte[] byteData = data.toString().getBytes("UTF-8");
            getAppCore().onRequestByteData(ProtocolHttpRest.HTTP.PG_CARDPAY_REQUEST_KICC, null, byteData, false, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares cardPayRequest and sends the save request if validation passes; otherwise it shows
     * the first validation message. The object is reset with initObj on every attempt, so values
     * from an earlier attempt are not carried over.
     */
    public final void submitPayment()
    {
        if (null == cardPayRequest) {
            cardPayRequest = new ObjPgCardPayRequestKicc();
        }

        if (null != cardPayRequest)
        {
            // 객체 값 초기화
            cardPayRequest.initObj();

            // 충전요청 데이터 저장하기 위한 값 세팅
            String validMessage = validateAndFillRequest(getAppCore().getAppDoc().mOperatingState.shop_card_charge_agency_cd, cardPayRequest);

            // A null or empty message means every check in validateAndFillRequest passed.
            if (null == validMessage || 0 >= validMessage.length())
            {
                // 충전요청 데이터 저장 요청
                setWaitHttpRes(true);
                displayLoading(true);

                // Every field of cardPayRequest is sent as a "name=value" string. Fields that
                // validateAndFillRequest does not set, such as req_order_no and req_product_nm,
                // keep whatever initObj left in them.
                String[] param = new String[] {
                        "reg_user_type_cd=" + cardPayRequest.reg_user_type_cd
                        , "reg_user_id=" + cardPayRequest.reg_user_id
                        , "req_agency_cd=" + cardPayRequest.req_agency_cd
                        , "req_tr_cd=" + cardPayRequest.req_tr_cd
                        , "req_order_no=" + cardPayRequest.req_order_no
                        , "req_product_nm=" + cardPayRequest.req_product_nm
                        , "req_product_amt=" + cardPayRequest.req_product_amt
                        , "req_card_amt=" + cardPayRequest.req_card_amt
                        , "req_noint=" + cardPayRequest.req_noint
                        , "req_card_cd=" + cardPayRequest.req_card_cd
                        , "req_card_no=" + cardPayRequest.req_card_no
                        , "req_expire_date=" + cardPayRequest.req_expire_date
                        , "req_install_period=" + cardPayRequest.req_install_period
                        , "req_password=" + cardPayRequest.req_password
                        , "req_auth_value=" + cardPayRequest.req_auth_value
                        , "req_user_type=" + cardPayRequest.req_user_type
                        , "req_memb_user_no=" + cardPayRequest.req_memb_user_no
                        , "req_user_id=" + cardPayRequest.req_user_id
                        , "req_user_nm=" + cardPayRequest.req_user_nm
                        , "req_user_email=" + cardPayRequest.req_user_email
                        , "req_user_phone1=" + cardPayRequest.req_user_phone1
                        , "req_mgr_txtype=" + cardPayRequest.req_mgr_txtype
                        , "req_org_cno=" + cardPayRequest.req_org_cno
                        , "req_mgr_amt=" + cardPayRequest.req_mgr_amt
                        , "req_mgr_msg=" + cardPayRequest.req_mgr_msg
                };
                // The reply is handled in onCardPayRequestSaved, which starts the actual payment.
                getAppCore().onRequestJsonData(ProtocolHttpRest.HTTP.PG_CARDPAY_REQUEST_KICC_OBJ_SVAE, null, param, null, false, null);
            }
            else
            {
                showMessageBox(validMessage);
            }
        }
    }

    /**
     * Fills inReqData from the form and fixed values first, then runs the checks in order and
     * returns the message of the first one that fails. It returns null only when all checks pass,
     * so the caller must check the result before sending. The product amount and card amount
     * always come from the same amount field.
     */
    public final String validateAndFillRequest(int inReqAgencyCode, ObjPgCardPayRequestKicc inReqData)
    {
        String outValidMessage = null;

        // 가맹점 구분
        inReqData.reg_user_type_cd = 2;

        // 가맹점 식별 코드
        inReqData.reg_user_id = getAppCore().getAppDoc().mLoginInfoHttp.shop_key;

        // Pg 회사
        inReqData.req_agency_cd = inReqAgencyCode;

        // Pg 거래 코드
        inReqData.req_tr_cd = "00101000";

        // 결제금액
        inReqData.req_product_amt = productAmountEdit.getText().toString().replace(",", "");

        // 카드금액
        inReqData.req_card_amt = productAmountEdit.getText().toString().replace(",", "");

        inReqData.req_noint = "00";

        // 카드사 코드 (미선택 시 -1)
        inReqData.req_card_cd = (null == selectedCard) ? "-1" : selectedCard.obj.toString();

        // 카드번호
        inReqData.req_card_no = cardNoEdit.getText().toString().replace("-", "").trim();

        // 유효기간 (YYMM형식)
        inReqData.req_expire_date = String.format("%s%s", expireYearEdit.getText().toString().trim(), expireMonthEdit.getText().toString().trim());

        // 카드할부 개월수
        inReqData.req_install_period = "00";

        // 비밀번호 앞2자리
        inReqData.req_password = passwordEdit.getText().toString().trim();

        // 인증번호
        inReqData.req_auth_value = authValueEdit.getText().toString().trim();

        // 사용자 구분
        inReqData.req_user_type = (null == selectedUserType) ? "" : "" + selectedUserType.key;

        // 기타 요청값은 빈값으로 설정
        inReqData.req_mgr_txtype = "";
        inReqData.req_org_cno = "";
        inReqData.req_mgr_amt = "";
        inReqData.req_mgr_msg = "";

        // Stays 0 if the amount is empty or not numeric, so such input fails the minimum-amount
        // check. For example, "12,000" becomes "12000" and parses to 12000, while "" is logged and
        // left at 0.
        int reqCardAmount = 0;
        try {
            reqCardAmount = Integer.parseInt(inReqData.req_card_amt);
        } catch (NumberFormatException ex) {
            Log.e(logTag, "setDlgControlData: ", ex);
        }

        // Check order: the amount must be at least 1000, a card company must be chosen, the card
        // number must have at least 14 characters after dashes are removed, the year and month
        // together must be exactly 4 characters, the password must have at least 2 characters, and
        // the auth value at least 6. For example, year "25" with month "3" gives "253" and fails,
        // while month "03" gives "2503" and passes.
        if (1000 > reqCardAmount)
        {
            outValidMessage = "올바른 결제 금액을 입력 해 주십시오";
        }
        else if (inReqData.req_card_cd.equals("-1"))
        {
            outValidMessage = "카드사를 선택 해 주십시오";
        }
        else if (14 > inReqData.req_card_no.length())
        {
            outValidMessage = "올바른 카드번호를 입력 해 주십시오";
        }
        else if (4 != inReqData.req_expire_date.length())
        {
            outValidMessage = "카드의 유효일자를 입력 해 주십시오";
        }
        else if (2 > inReqData.req_password.length())
        {
            outValidMessage = "비밀번호 앞 2자리를 입력 해 주십시오";
        }
        else if (6 > inReqData.req_auth_value.length())
        {
            outValidMessage = "인증번호 값을 입력 해 주십시오";
        }

        return outValidMessage;
    }

    /**
     * Does nothing while any picker dialog is open. Otherwise it shows the card company list from
     * mDlgSelListCardTypeCd inside the custom message box.
     */
    public final void showCardCodeDialog()
    {
        if (dialog == null)
        {
            // 타이틀
            String dialogTitle = getString(R.string.text_card_kicc_card_cd);

            // 리스트 아이템
            List<ObjKeyObjectPair> items = getAppCore().getAppDoc().mDlgSelListCardTypeCd.getList();

            // 커스텀 리스트뷰
            View viewListView = LayoutInflater.from(this).inflate(R.layout.layout_listview, null);
            ListView lvwItem = viewListView.findViewById(R.id.lvw_item);
            DlgKeyObjectPairAdapter adapter = new DlgKeyObjectPairAdapter(this, items);
            lvwItem.setAdapter(adapter);

            lvwItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Closes and clears the shared dialog before handling the choice, so either
                    // picker can open again afterwards.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    // The adapter's item id is used as the index passed to getObject, and
                    // INVALID_POSITION means there is nothing to select.
                    if (ListView.INVALID_POSITION != (int) id) {
                        selectedCard = getAppCore().getAppDoc().mDlgSelListCardTypeCd.getObject((int) id);
                        // The visible label is value, while validateAndFillRequest sends
                        // obj.toString() as the card code.
                        cardCodeView.setText(selectedCard.value);
                    } else {
                        showMessageBox(getString(R.string.failed_sel_item));
                    }
                }
            });

            // 다이얼로그 생성
            dialog = createMessageBox(dialogTitle, "", new CustomDialogListener()
            {
                @Override
                public void onCancelClickListener() {
                }

                @Override
                public void onCenterClickListener() {
                }

                // Clears the shared field when the box is closed with OK without a choice, so the
                // pickers can open again.
                @Override
                public void onOkClickListener() {
                    // 다이얼로그 종료 시
                    dialog = null;
                }
            }, viewListView);

            // 다이얼로그 출력
            if (null != dialog) {
                dialog.show();
            }
        }
    }
    
    /**
     * Works like showCardCodeDialog but uses mDlgSelListCardUserType. The chosen item's key
     * becomes req_user_type and its value is shown.
     */
    public final void showUserTypeDialog()
    {
        if (dialog == null)
        {
            // 타이틀
            String dialogTitle = getString(R.string.text_card_kicc_user_type);

            // 리스트 아이템
            List<ObjKeyStringPair> items = getAppCore().getAppDoc().mDlgSelListCardUserType.getList();

            // 커스텀 리스트뷰
            View viewListView = LayoutInflater.from(this).inflate(R.layout.layout_listview, null);
            ListView lvwItem = viewListView.findViewById(R.id.lvw_item);
            DlgKeyStringPairAdapter adapter = new DlgKeyStringPairAdapter(this, items);
            lvwItem.setAdapter(adapter);

            lvwItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    if (ListView.INVALID_POSITION != (int) id) {
                        // The id is again used as the index into the same list the adapter shows.
                        selectedUserType = getAppCore().getAppDoc().mDlgSelListCardUserType.getObject((int) id);
                        userTypeView.setText(selectedUserType.value);
                    } else {
                        showMessageBox(getString(R.string.failed_sel_item));
                    }
                }
            });

            // 다이얼로그 생성
            dialog = createMessageBox(dialogTitle, "", new CustomDialogListener()
            {
                @Override
                public void onCancelClickListener() {
                }

                @Override
                public void onCenterClickListener() {
                }

                @Override
                public void onOkClickListener() {
                    // 다이얼로그 종료 시
                    dialog = null;
                }
            }, viewListView);

            // 다이얼로그 출력
            if (null != dialog) {
                dialog.show();
            }
        }
    }

    /**
     * The close button and the toolbar back button both just finish the activity. No confirmation
     * is shown and nothing is sent.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvw_req_card_cd:
                showCardCodeDialog();
                break;

            case R.id.tvw_req_user_type:
                showUserTypeDialog();
                break;

            case R.id.btn_ok:
                submitPayment();
                break;

            case R.id.btn_close:
            case R.id.toolbar_btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The layout is set before the app check. If that check fails the method returns before
     * setupToolbar and initViews, so the view fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 레이아웃 설정
        setContentView(R.layout.activity_charge_cash_point_card_request_kicc);

        // 응용프로그램 생존 여부 확인
        if(checkAppLife() == false)
        {
            // 응용프로그램 오류 종료
            checkAppErrorExit();
            return;
        }

        setupToolbar();
        initViews();
    }

    /**
     * Runs the same app check each time the activity comes back to the front, and exits with an
     * error if it fails.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // 응용프로그램 생존 여부 확인
        if(checkAppLife() == false)
        {
            // 응용프로그램 오류 종료
            checkAppErrorExit();
        }
    }

    /**
     * Replies are handled here only while the app core exists, is not exiting, and this activity
     * is visible. Otherwise, and for any notification other than WEB_RECV_JSON, the event goes to
     * the base class.
     */
    @Override
    public void onRecvControllerEvent(IAppNotify.APP_NOTIFY notify, Object obj) {
        if(getAppCore() == null || getAppCore().isAppExit() || isActivityVisible() == false)
        {
            super.onRecvControllerEvent(notify, obj);
            return;
        }

        switch (notify) {
            case WEB_RECV_JSON:
                dispatchProtocolResult(obj);
                break;

            default:
                super.onRecvControllerEvent(notify, obj);
        }
    }
}
