package com.velvimex.secinto.qparkswebview.API;

/**
 * Logs in again with the stored credentials; the response JSONObject carries the new validation
 * and last login date. Posting the pairs is the work of SendDataToServerAsyncTask.
 */
public class AsyncTaskUpdateLLD extends SendDataToServerAsyncTask {
}
