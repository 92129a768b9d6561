package com.luciad.fusion.tilestore;

import com.luciad.fusion.util.FusionCallback;

/**
 * Callback that also receives progress updates.
 */
public interface ProgressListener2 extends FusionCallback<GetResult> {

    /**
     * Called to report the number of bytes transferred.
     * @param soFar number of bytes transferred so far
     * @param total total number of bytes to transfer
     */
    void onProgress(long soFar, long total);
}
