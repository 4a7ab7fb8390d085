/*
 * Data class grouping a title with an ArrayList of SearchResultChildModel rows.
 */
package co.id.evdavel.dedriver.Entities.Model.Defood

data class SearchResultParentModel(var title: String, var items: ArrayList<SearchResultChildModel>)
