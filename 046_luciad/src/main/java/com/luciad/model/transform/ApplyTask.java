package com.luciad.model.transform;

import com.luciad.internal.model.transform.Snapshot;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;

/**
 * Applies one Snapshot to the target model under the state's write lock and records what was
 * applied.
 */
class ApplyTask implements Runnable {

  final Snapshot change;
  final TransformLoop owner;

  ApplyTask(TransformLoop owner, Snapshot change) {
    this.owner = owner;
    this.change = change;
  }

  public void run() {
    try {
      // check whether we should abort the loop
      if (owner.shouldAbort()) return;

      try {
        // apply change to target model
        try (LockHandle stateLock = Locks.writeLock(owner.state.lock)) {
          // check again now that the lock is held
          if (owner.shouldAbort()) return;
          // update revisions
          owner.state.sequenceB.set(owner.version);
          owner.state.sequenceC.set(owner.revision);
          // update timestamp
          owner.state.sequenceA.set(System.nanoTime());
          // mark the target model changes as not yet fired
          owner.state.updatesEnabled.set(false);
          // apply changes to the target model
          owner.transformer.restore(owner.state.targetModel, change);
        }
      }
      finally {
        // Fires after the write lock is released, even when restore throws, and only if this task
        // cleared updatesEnabled.
        if (!owner.state.updatesEnabled.get()) {
          owner.state.targetModel.fireCollectedModelChanges();
          owner.state.updatesEnabled.set(true);
        }
      }
    }
    catch (Exception e) {
      // Wrapped because Runnable.run cannot throw checked exceptions.
      throw new RuntimeException(e);
    }
  }
}
