/*
 * Gson type that keeps the ListReason element type of an ArrayList.
 */
package co.id.evdavel.dedriver.Views.Activities

import co.id.evdavel.dedriver.Entities.Model.ListReason

import com.google.gson.reflect.TypeToken

class StatusTypeToken : TypeToken<ArrayList<ListReason>>()
