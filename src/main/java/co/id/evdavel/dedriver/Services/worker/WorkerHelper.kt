/*
 * Schedules and cancels the periodic LocationWorker through WorkManager. When starting, any
 * enqueued or running work with the worker's tag is cancelled first. That cancellation also
 * refreshes the active-status notification for a logged-in user.
 */
package co.id.evdavel.dedriver.Services.worker

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import co.id.evdavel.dedriver.Supports.Data.SessionData
import co.id.evdavel.dedriver.Supports.NotificationHelper
import co.id.evdavel.dedriver.Views.AppContext

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class WorkerHelper {
    companion object {
        /**
         * Cancels any existing work first, then enqueues a new periodic request, so the schedule
         * restarts from this call.
         */
        fun startLocationWorker() {
            // CHECK IF SCHEDULED
            val isScheduled = isWorkScheduledByTag(LocationWorker.TAG)
            if (isScheduled) {
                cancelLocationWorker()
            }

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Repeats every 15 minutes and runs only while a network connection is available.
            val workRequest = PeriodicWorkRequest.Builder(LocationWorker::class.java, 15, TimeUnit.MINUTES)
                .addTag(LocationWorker.TAG)
                .setConstraints(constraints)
                .build()

            // The unique name "Location" with REPLACE swaps out any earlier request under that
            // name.
            WorkManager.getInstance().enqueueUniquePeriodicWork("Location", ExistingPeriodicWorkPolicy.REPLACE, workRequest)
        }

        fun cancelLocationWorker() {
            WorkManager.getInstance().cancelAllWorkByTag(LocationWorker.TAG)

            // UPDATE STATUS ACTIVE ON NOTIFICATION
            val idAgent = AppContext.appContext?.let { SessionData(it).idUser }
            val isActive = AppContext.appContext?.let { SessionData(it).statusActive }
            // The status notification is shown only when a user id is stored and not empty, and an
            // active status is present.
            if (idAgent != null && idAgent.isNotEmpty() && isActive != null) {
                NotificationHelper.showNotificationsStatus(isActive)
            }
        }

        private fun isWorkScheduledByTag(tag: String): Boolean {
            val workManager = WorkManager.getInstance()
            val statuses = workManager.getWorkInfosByTag(tag)
            return try {
                var running = false
                // Blocks the calling thread until WorkManager answers.
                val workInfoList = statuses.get()
                if (workInfoList != null) for (workInfo in workInfoList) {
                    val state = workInfo.state
                    // True if any tagged work is enqueued or running; finished, failed or
                    // cancelled work counts as not scheduled.
                    running = running || state === WorkInfo.State.RUNNING || state === WorkInfo.State.ENQUEUED
                }
                running
            } catch (e: ExecutionException) {
                e.printStackTrace()
                // If the query fails or is interrupted, the work is treated as not scheduled, so
                // no cancel happens before enqueueing.
                false
            } catch (e: InterruptedException) {
                e.printStackTrace()
                false
            }
        }
    }
}
