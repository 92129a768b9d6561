package com.luciad.internal.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.Action2;

/**
 * This class is a helper class to do the actual updating of the recency
 * window.
 */
class WindowUpdateTask implements Action2 {
  final QueryableDomainObjectCache owner;
  final int queryId;
  final ILcdBounds bounds;

  WindowUpdateTask(QueryableDomainObjectCache owner, int queryId, ILcdBounds bounds) {
    this.owner = owner;
    this.queryId = queryId;
    this.bounds = bounds;
  }

  @Override
  public void execute() {
    // The query counter, window start and cache capacity are all read under the owner's lock, so a
    // newer query cannot change them between the checks.
    synchronized (owner.lock) {
      // the window is only updated if this is the most recent query
      // and all of its elements fit into the cache
      if (queryId == owner.queryCounter &&
          owner.windowStart <= owner.objectCache.getCapacity()) {
        // Only the most recent query whose element count fits the cache replaces the window
        // bounds. For example, 120 elements with capacity 100 keep the previous bounds.
        owner.windowBounds = bounds;
      }
      else if (queryId != owner.queryCounter) {
        if (owner.logger.isTraceEnabled()) {
          owner.logger.trace(
              owner.appendInstanceId("queryGeometries: finished enumerating over the elements queried for bounds " +
                  "[" + bounds + "]. However, a new query has been started already, so the recent window is not updated."));
        }
      }
      else if (owner.windowStart > owner.objectCache.getCapacity()) {
        if (owner.logger.isTraceEnabled()) {
          owner.logger.trace(
              owner.appendInstanceId("queryGeometries: finished enumerating over the elements queried for bounds " +
                  "[" + bounds + "]. The number of elements returned by the query [" + owner.windowStart + "] does not fit into the cache " +
                  "[" + owner.objectCache.getCapacity() + "], so the recent window is not updated."));
        }
      }
    }
  }
}
