/*
 * Reports progress as a total together with the amount done so far.
 */
package com.luciad.internal.fusion.tilestore.coverage;

public interface ProgressCallback {

    void onProgress(int total, long progress);

}
