package co.id.evdavel.dedriver.Supports.Utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field in Indonesian form while typing: its digits regrouped with dots, e.g.
 * "1250000" becomes "1.250.000", with the cursor at the end. Subclasses may override
 * onTextChanged; the regrouping happens in afterTextChanged.
 */
open class CurrencyTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val digits = s.toString().replace(Regex("[^0-9]"), "")
        val number = if (digits.isEmpty()) "" else digits.trimStart('0').ifEmpty { "0" }
        val formatted = number.reversed().chunked(3).joinToString(".").reversed()
        if (formatted == s.toString()) return
        editText.removeTextChangedListener(this)
        editText.setText(formatted)
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(this)
    }
}
