/*
 * Captures the generic type ArrayList<ListReason> so Gson can read a JSON array into that list.
 */
package co.id.evdavel.dedriver.Views.Activities.DeRide

import co.id.evdavel.dedriver.Entities.Model.ListReason
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class DeRideStatusTypeToken : TypeToken<ArrayList<ListReason>>()
