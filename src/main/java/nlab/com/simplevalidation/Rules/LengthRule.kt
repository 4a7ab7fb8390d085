/*
 * Accepts the field when its character count lies within an inclusive range.
 */
package nlab.com.simplevalidation.Rules

import android.widget.EditText

import nlab.com.simplevalidation.ValidationRules

class LengthRule(val editText: EditText, val minLength: Int, val
maxLength: Int) : ValidationRules {
    override fun validation(): Boolean {
        val length = editText.text.length
        // With bounds 2 and 5, lengths 2 to 5 pass and 6 fails.
        return (minLength <= length && maxLength >= length)
    }

    override fun getData() = editText.text.toString()
}
