/*
 * Supplies the lock debugging utility that the static checks use for a given model.
 */
package com.luciad.internal.util.async.guard;

import com.luciad.model.AbstractModel;

public interface LockDebugProvider {
  LockDebugUtil getLockDebugUtil(AbstractModel model);
}
