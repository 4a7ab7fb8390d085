package co.id.evdavel.dedriver.Supports

interface IView {
    fun showLoading(status: Boolean)
    fun requestSuccess(response: Any)
    fun requestFailure(response: String)
    fun requestUpdate(response: Any)

    fun setupView()
}
