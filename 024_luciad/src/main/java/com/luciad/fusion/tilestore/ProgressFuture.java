/*
 * Future that writeTile returns; it also forwards d(done, max) calls to the wrapped callback.
 */
package com.luciad.fusion.tilestore;

class ProgressFuture
extends DelegatingFuture<GetResult, B>
implements B {
    ProgressFuture(B callback) {
        super(callback);
    }

    @Override
    public void d(long done, long max) {
        this.callback.d(done, max);
    }
}
