/*
 * Holds the mutable in-use flag that PooledPainter keeps for each pooled copy, marking it as taken
 * or free.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

class PoolEntry {
  private boolean inUse;

  public PoolEntry(boolean inUse) {
    this.inUse = inUse;
  }

  public boolean isInUse() {
    return inUse;
  }

  public void setInUse(boolean inUse) {
    this.inUse = inUse;
  }
}
