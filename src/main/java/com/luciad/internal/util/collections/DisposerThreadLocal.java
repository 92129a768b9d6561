/*
 * Gives each thread its own DeferredDisposer, created on that thread's first get.
 */
package com.luciad.internal.util.collections;

class DisposerThreadLocal extends ThreadLocal {
  protected DeferredDisposer createDisposer() {
    return new DeferredDisposer();
  }

  @Override
  protected Object initialValue() {
    return createDisposer();
  }
}
