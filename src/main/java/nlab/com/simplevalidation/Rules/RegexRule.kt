/*
 * Accepts the field when the regular expression matches part of its text.
 */
package nlab.com.simplevalidation.Rules

import android.widget.EditText

import java.util.regex.Pattern

import nlab.com.simplevalidation.ValidationRules

class RegexRule(val editText: EditText, var regex: String) : ValidationRules {

    /**
     * find() accepts a match anywhere in the text; use ^ and $ to require the whole text.
     */
    override fun validation() = Pattern.compile(regex).matcher(editText.text.toString()).find()

    override fun getData() = editText.text.toString()

}
