/*
 * A Lock that can also report whether the current thread holds it.
 */
package com.luciad.internal.util.async;

import java.util.concurrent.locks.Lock;

public interface OwnedLock extends Lock {
  boolean isHeldByCurrentThread();
}
