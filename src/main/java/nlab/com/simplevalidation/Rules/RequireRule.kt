/*
 * Accepts the field when it holds at least one character, so whitespace alone counts as filled.
 */
package nlab.com.simplevalidation.Rules

import android.widget.EditText

import nlab.com.simplevalidation.ValidationRules

class RequireRule(val editText: EditText) : ValidationRules {
    override fun validation() = editText.text.isNotEmpty()

    override fun getData() = editText.text.toString()
}
