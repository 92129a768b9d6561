/*
 * Base for keys that group and sort label batches by z order and overlay; compareStyleKey gives
 * the shared first part of the order, and equals and hashCode use the same two fields.
 */
package com.luciad.internal.view.lightspeed.painter.label.vertexarray;

/**
 * Key of a batch of label quads painted together: its z order, and whether it is painted over the
 * view (in view coordinates) rather than in the world. Subclasses add what else the batch shares
 * and define the full order in {@link #compareTo(Object)}.
 */
public abstract class StyleKeyBase implements Comparable {

  private final int zOrder;
  private final boolean overlay;

  protected StyleKeyBase(int aZOrder, boolean aOverlay) {
    zOrder = aZOrder;
    overlay = aOverlay;
  }

  public int getZOrder() {
    return zOrder;
  }

  public boolean isOverlay() {
    return overlay;
  }

  /**
   * Orders by z order first; at equal z order batches painted in the world come before batches
   * painted over the view, so overlays paint on top.
   */
  public int compareStyleKey(StyleKeyBase aOther) {
    if (zOrder != aOther.zOrder) {
      // Compares without subtracting, so extreme z orders cannot overflow.
      return zOrder < aOther.zOrder ? -1 : 1;
    }
    if (overlay != aOther.overlay) {
      return overlay ? 1 : -1;
    }
    // Returns 0 when both fields match, leaving any further ordering to subclasses.
    return 0;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // Comparing classes makes keys of different subclasses unequal even when both fields match.
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    StyleKeyBase that = (StyleKeyBase) aObject;
    return zOrder == that.zOrder && overlay == that.overlay;
  }

  @Override
  public int hashCode() {
    return 31 * zOrder + (overlay ? 1 : 0);
  }
}
