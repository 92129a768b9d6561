/*
 * Immutable result of ObjectVisibilityCalculator for one object: its level, the clipped zone
 * bounds, and whether it is visible and interactive.
 */
package com.luciad.internal.format.s57;

import com.luciad.shape.ILcdBounds;

/**
 * <p>Entry class for objects used in ObjectVisibilityCalculator</p>
 * @param <T> the type of the object
 */
public class VisibilityEntry<T> {
  private ILcdBounds fBounds;
  private int level;
  private T object;
  private boolean visibleFlag;
  private boolean interactive;

  /**
   * Package-private; bounds may be null, as for entries above the current level.
   */
  VisibilityEntry(ILcdBounds aBounds, int aLevel, T aObject, boolean aVisibleFlag, boolean aInteractive) {
    fBounds = aBounds;
    level = aLevel;
    object = aObject;
    visibleFlag = aVisibleFlag;
    interactive = aInteractive;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public int getLevel() {
    return level;
  }

  public T getObject() {
    return object;
  }

  public boolean isVisible() {
    return visibleFlag;
  }

  public boolean isInteractive() {
    return interactive;
  }
}
