package com.luciad.model.transform;

import com.luciad.util.ILcdFilter;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;

import java.util.Enumeration;
import java.util.List;

/**
 * Fills the loop's list with the original objects the layer filter accepts; if shouldAbort returns
 * true, the list stays empty.
 */
class CollectTask implements Runnable {

  final List collected;
  final TransformLoop owner;

  CollectTask(TransformLoop owner, List collected) {
    this.owner = owner;
    this.collected = collected;
  }

  public void run() {
    // check whether we should abort the loop
    if (owner.shouldAbort()) return;

    // add all objects that match the filter to the list
    try (LockHandle lock = Locks.readLock(owner.state.originalModel)) {
      // check whether we should abort the loop
      if (owner.shouldAbort()) return;

      // collect matching objects
      ILcdFilter filter = owner.source.getLayer().getLayerFilter();
      // The whole walk runs under the original model's read lock, so the list reflects one
      // consistent pass over the elements.
      Enumeration enumeration = owner.state.originalModel.elements();
      while (enumeration.hasMoreElements()) {
        Object object = enumeration.nextElement();
        if (filter.accept(object)) {
          collected.add(object);
        }
      }
    }
  }
}
