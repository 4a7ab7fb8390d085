package nlab.com.simplevalidation

/**
 * One check on one field: whether it passes, and the field's value.
 */
interface ValidationRules {
    fun validation(): Boolean
    fun getData(): String
}
