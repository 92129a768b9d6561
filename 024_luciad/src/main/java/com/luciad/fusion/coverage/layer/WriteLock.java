package com.luciad.fusion.coverage.layer;

import com.luciad.util.locks.ModelLocks;

/**
 * A write lock handed out by TileStoreModel; it takes the write model lock of the shared tile
 * store, not of the per-view model.
 */
class WriteLock extends ModelLockBase {

  final TileStoreModel owner;


  WriteLock(TileStoreModel owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public void lock() {
    ModelLocks.lockWrite(owner.tileStore);
  }

  @Override
  public void unlock() {
    ModelLocks.unlockWrite(owner.tileStore);
  }

}
