/*
 * Future returned by readAsync and writeAsync; on top of DelegatingFuture, it forwards each
 * onEvent call to the wrapped ResultListener.
 */
package com.luciad.fusion.tilestore;

class CallbackFuture<R, C extends ResultListener<R>>
extends DelegatingFuture<R, C>
implements ResultListener<R> {
    CallbackFuture(C callback) {
        super(callback);
    }

    @Override
    public void onEvent(com.luciad.fusion.d.e event) {
        ((ResultListener)this.callback).onEvent(event);
    }
}
