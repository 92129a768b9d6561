/*
 * Pairs a tile storage with a reference count and a count of write acquisitions; release lowers
 * only the reference count, so writeCount never decreases.
 */
package com.luciad.internal.fusion.tilestore.coverage;

class ContainerHandle {
  public final TileStorage container;
  public int refCount = 0;
  public int writeCount = 0;

  public ContainerHandle(TileStorage container) {
    this.container = container;
  }

  public TileStorage getContainer() {
    return container;
  }

  public boolean isUnused() {
    return refCount == 0;
  }

  public int getWriteCount() {
    return writeCount;
  }

  public void acquire(boolean write) {
    refCount++;
    if(write) {
      writeCount++;
    }
  }

  public void release() {
    refCount--;
  }

  @Override
  public String toString() {
    return container + "#" + refCount + "(" + writeCount + ")";
  }
}
