/*
 * An immutable holder of four status flags for a label: visible, collision-free, clipped and
 * interactive.
 */
package com.luciad.view.labeling.core;

/**
 * An object containing the visibility flags of a label.
 *
 */
public class VisibilityFlags {

  private boolean visible;
  private boolean collisionFree;
  private boolean clipped;
  private boolean interactive;

  /**
   * Arguments are taken in the order visible, conflict-free, clipped, then aHighlighted, and the
   * last one is stored as the interactive flag.
   */
  public VisibilityFlags(boolean aVisible, boolean aConflictFree, boolean aClipped, boolean aHighlighted) {
    visible = aVisible;
    collisionFree = aConflictFree;
    clipped = aClipped;
    interactive = aHighlighted;
  }

  public boolean getVisible() {
    return visible;
  }

  public boolean getCollisionFree() {
    return collisionFree;
  }

  public boolean getClipped() {
    return clipped;
  }

  public boolean getInteractive() {
    return interactive;
  }
}
