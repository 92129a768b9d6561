package com.luciad.internal.view.tilecache;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Checks shapes for visibility using a {@link BaseTileSelector}.
 */
public class TileVisibilityChecker {
  /**
   * One selector per checker, reused for every check.
   */
  private final BaseTileSelector tileChecker = new BaseTileSelector();

  /**
   * Checks if a specified shape is visible.
   *
   * @param ref The layer view reference
   * @param tileRef Information about the tile that is being updated
   * @param s The shape to check against
   * @return {@code true} if {@code s} is visible
   */
  public boolean intersectsShape(TLspContext ref, ILcdBounds tileRef, ILcd3DEditablePoint s){
    // True when s is visible for the view and tile bounds.
    return tileChecker.isShapeVisible(ref, tileRef, s);
  }
}
