package nlab.com.simplevalidation

interface ValidationDelegate {
    /**
     * Called when every rule passed, with each field's value under its key.
     */
    fun validationSuccess(data: HashMap<String, String>)
}
