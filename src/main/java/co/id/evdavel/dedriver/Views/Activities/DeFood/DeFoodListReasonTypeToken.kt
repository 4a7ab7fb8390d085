/*
 * Gson TypeToken that keeps the generic type ArrayList<ListReason> for parsing JSON arrays.
 */
package co.id.evdavel.dedriver.Views.Activities.DeFood

import co.id.evdavel.dedriver.Entities.Model.ListReason

import com.google.gson.reflect.TypeToken

class DeFoodListReasonTypeToken : TypeToken<ArrayList<ListReason>>()
