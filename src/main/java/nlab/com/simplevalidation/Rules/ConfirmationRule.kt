/*
 * Passes when both fields hold exactly the same text, case included; getData returns the first
 * field's text.
 */
package nlab.com.simplevalidation.Rules

import android.widget.EditText

import nlab.com.simplevalidation.ValidationRules

class ConfirmationRule(val editText: EditText, val confirmField:
        EditText) : ValidationRules {

    override fun validation() = confirmField.text.toString() == editText.text.toString()

    override fun getData() = editText.text.toString()
}
