/*
 * Listener that writeTile passes to doWriteTile, built around its ProgressFuture.
 */
package com.luciad.fusion.tilestore;

public interface ProgressListener
extends C {
    public void onRange(long done, long total);

    public void onStart();

    public void onFinish();

    public void onDone();
}
