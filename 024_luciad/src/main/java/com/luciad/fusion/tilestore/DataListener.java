/*
 * Listener that writeAsync hands to doWriteAsync, built around the returned future.
 */
package com.luciad.fusion.tilestore;

public interface DataListener
extends C {
    public void onEvent(com.luciad.fusion.d.e event);

    public void onComplete();
}
