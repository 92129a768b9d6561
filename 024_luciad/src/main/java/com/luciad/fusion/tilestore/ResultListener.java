/*
 * Callback type for readAsync and writeAsync, adding onEvent to the inherited methods.
 */
package com.luciad.fusion.tilestore;

public interface ResultListener<R>
extends com.luciad.fusion.d.b<R> {
    public void onEvent(com.luciad.fusion.d.e event);
}
