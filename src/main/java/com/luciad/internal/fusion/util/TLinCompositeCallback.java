/*
 * Fans one completion or failure out to every registered callback. Each callback is removed as it
 * is notified, so it hears at most one outcome per registration.
 */
package com.luciad.internal.fusion.util;

import com.luciad.fusion.util.ILfnCallback;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link ILfnCallback} that delegates to multiple {@link ILfnCallback}s.
 * Each added callback is removed when it is notified.
 */
public class TLinCompositeCallback<R> implements ILfnCallback<R> {
  // uses a thread safe collection impl that allows concurrent modifications 
  private final Collection<ILfnCallback<R>> callbacks = new CopyOnWriteArrayList<ILfnCallback<R>>();

  /**
   * Duplicates are kept: a callback added twice sits in the snapshot twice, loses one copy per
   * notification and is notified twice.
   */
  public void addCallback(ILfnCallback<R> aCallback) {
    callbacks.add(aCallback);
  }

  /**
   * {@inheritDoc}
   * NOTE: this method does not guard against another thread having called this method for associated callback before.
   */
  @Override
  public void completed(R aResult) {
    // Iterates a snapshot of the list, so callbacks added meanwhile are not notified now but stay
    // registered for a later call.
    for (ILfnCallback<R> delegate : callbacks) {
      // remove the delegate first, so later calls no longer notify it
      callbacks.remove(delegate);
      delegate.completed(aResult);
    }
  }

  /**
   * {@inheritDoc}
   * NOTE: this method does not guard against another thread having called this method for associated callback before.
   */
  @Override
  public void threw(Throwable aThrowable) {
    for (ILfnCallback<R> delegate : callbacks) {
      // remove the delegate first, so later calls no longer notify it
      callbacks.remove(delegate);
      delegate.threw(aThrowable);
    }
  }
}
