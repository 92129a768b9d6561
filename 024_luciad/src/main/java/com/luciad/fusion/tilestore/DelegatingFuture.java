/*
 * Joins a callback to a Future: b and bZ calls go to the wrapped callback, while cancel,
 * isCancelled, isDone and get act on an inner Future attached by setFuture. bZ also stores its
 * value. get waits on the inner Future but returns that stored value and discards the inner
 * Future's own value, so after normal completion without any bZ call it returns null.
 */
package com.luciad.fusion.tilestore;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class DelegatingFuture<R, C extends com.luciad.fusion.d.b<R>>
implements com.luciad.fusion.d.b<R>,
Future<R> {
    private volatile Future<?> future;
    final C callback;
    R result;

    DelegatingFuture(C callback) {
        this.callback = callback;
    }

    /**
     * Must be called before any Future method, since those methods dereference future.
     */
    void setFuture(Future<?> future) {
        this.future = future;
    }

    @Override
    public void b(Throwable t) {
        this.callback.b(t);
    }

    @Override
    public void bZ(R r) {
        this.result = r;
        this.callback.bZ(r);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        this.future.get();
        return this.result;
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        this.future.get(timeout, unit);
        return this.result;
    }
}
