/*
 * Reformats an EditText after each edit as comma-grouped digits, dropping every other character
 * and moving the cursor to the end.
 */
package melneren.shopuser.mobileapp.tsutility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/**
 * Keeps the field in money format: "12000" is shown as "12,000".
 */
public class TsMoneyInputWatcher implements TextWatcher {
    private final EditText editText;

    public TsMoneyInputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Signs and decimal points are stripped as well, so "-1.5" becomes "15".
        String digits = s.toString().replaceAll("[^0-9]", "");
        String formatted = digits;
        if (!digits.isEmpty()) {
            try {
                // For example, "1234567" becomes "1,234,567". More than 19 digits overflows a
                // long, and then the raw digits are shown.
                formatted = String.format(Locale.KOREA, "%,d", Long.parseLong(digits));
            } catch (NumberFormatException e) {
                // 범위를 넘는 숫자는 그대로 둔다
            }
        }
        // Setting the text only when it differs also ends the re-entry once the text is formatted.
        if (!formatted.equals(s.toString())) {
            // setText 가 이 메서드를 다시 부르므로 잠시 떼어 둔다
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // The cursor always moves to the end, even after an edit in the middle.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
