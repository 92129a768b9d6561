package com.luciad.fusion.coverage.layer;

import com.luciad.util.locks.ModelLocks;

/**
 * A read lock handed out by TileStoreModel; it takes the read model lock of the shared tile store,
 * not of the per-view model.
 */
class ReadLock extends ModelLockBase {

  final TileStoreModel owner;

  ReadLock(TileStoreModel owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public void lock() {
    ModelLocks.lockRead(owner.tileStore);
  }

  @Override
  public void unlock() {
    ModelLocks.unlockRead(owner.tileStore);
  }

}
