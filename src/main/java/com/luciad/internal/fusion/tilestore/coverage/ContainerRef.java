/*
 * Counts the holders of one opened container so the repository can drop it from its map when the
 * count returns to zero; writer acquisitions are also tallied in writerCount, which release leaves
 * unchanged.
 */
package com.luciad.internal.fusion.tilestore.coverage;

class ContainerRef {
  private final TileStorage container;
  private int refCount = 0;
  private int writerCount = 0;

  public ContainerRef(TileStorage container) {
    this.container = container;
  }

  public TileStorage getContainer() {
    return container;
  }

  public boolean isUnused() {
    return refCount == 0;
  }

  public int getWriterCount() {
    return writerCount;
  }

  public void acquire(boolean writer) {
    refCount++;
    if (writer) {
      writerCount++;
    }
  }

  public void release() {
    refCount--;
  }

  @Override
  public String toString() {
    return container + "#" + refCount + "(" + writerCount + ")";
  }
}
