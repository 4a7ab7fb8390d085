package nlab.com.simplevalidation

import android.widget.EditText

import nlab.com.simplevalidation.Rules.RequireRule

/**
 * Checks the registered rules in order. The first failing rule's message is shown on its field
 * and the check stops there; when all pass, the delegate gets every field's value by its key.
 */
class Validation(private val delegate: ValidationDelegate) {

    private class Entry(val editText: EditText, val rule: ValidationRules, val message: String, val key: String)

    private val entries = ArrayList<Entry>()

    /**
     * Starts a new set of rules, dropping those registered before.
     */
    fun register(): Validation {
        entries.clear()
        return this
    }

    /**
     * The field must not be empty.
     */
    fun requiredRule(editText: EditText, message: String, key: String): Validation {
        entries.add(Entry(editText, RequireRule(editText), message, key))
        return this
    }

    fun validation() {
        val data = HashMap<String, String>()
        for (entry in entries) {
            if (!entry.rule.validation()) {
                entry.editText.error = entry.message
                return
            }
            entry.editText.error = null
            data[entry.key] = entry.rule.getData()
        }
        delegate.validationSuccess(data)
    }
}
