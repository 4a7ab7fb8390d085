/*
 * Accepts the field text only if it looks like an email address.
 */
package nlab.com.simplevalidation.Rules

import android.util.Patterns
import android.widget.EditText

import nlab.com.simplevalidation.ValidationRules

class EmailRule(var editText: EditText) : ValidationRules {
    /**
     * matches() needs the entire text to fit the pattern, so an empty field fails.
     */
    override fun validation() = Patterns.EMAIL_ADDRESS.matcher(editText.text.toString()).matches()

    override fun getData() = editText.text.toString()
}
