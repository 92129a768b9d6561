/*
 * Answers the label placer's conflict questions by adapting the lightspeed label types to the
 * shared ALinLabelConflictCheckerSupport. Each interface call is forwarded to one private
 * BoundsConflictChecker. That checker turns every obstacle or placement into a rotated MyBounds
 * box, and the support class compares those boxes. Callers reset first in each round, then add
 * obstacles and placements and ask for conflicts. The support's conflict result is copied into
 * this interface's own Conflict type.
 */
package com.luciad.view.lightspeed.label;

import com.luciad.internal.view.labeling.algorithm.ALinLabelConflictCheckerSupport;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;

import java.awt.Rectangle;

/**
 * Register obstacles and placed labels for the conflict calculations
 * and check if the given candidate label conflicts with them.
 * It delegates the real work to an internal {@link ALinLabelConflictCheckerSupport ALinLabelConflictCheckerSupport}
 * implementation that is using {@code TLspLabelObstacle, TLspLabelPlacement, ILspLabelConflictChecker.Conflict} wrappers
 * for the base implementation.
 */
public class TLspLabelConflictChecker implements ILspLabelConflictChecker {

  /**
   * All registered obstacles and placements are kept through this delegate, so it is the only
   * field a clone must replace.
   */
  private BoundsConflictChecker boundsChecker = new BoundsConflictChecker();

  @Override
  public TLspLabelConflictChecker clone() {
    try {
      TLspLabelConflictChecker clone = (TLspLabelConflictChecker) super.clone();
      // super.clone copies only the field reference, so the clone gets its own
      // BoundsConflictChecker; without this, a reset or add on one checker would reach the other.
      clone.boundsChecker = boundsChecker.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this class : " + this, e);
    }
  }

  @Override
  public void reset(Rectangle aViewBounds) {
    boundsChecker.reset(aViewBounds);
  }

  @Override
  public void addObstacle(TLspLabelObstacle aLabelObstacle) {
    boundsChecker.addLabelObstacle(aLabelObstacle);
  }

  @Override
  public void addPlacement(TLspLabelPlacement aPlacement) {
    boundsChecker.addLabelPlacement(aPlacement);
  }

  @Override
  public Conflict getConflict(TLspLabelPlacement aPlacement) {
    ILcdLabelConflictChecker.Conflict conflict = boundsChecker.getConflict(aPlacement);
    // The flags are passed in the constructor's order: fully outside, partly outside, overlap with
    // placements, overlap with obstacles. A null support result means no conflict and stays null.
    return conflict == null ? null : new Conflict(conflict.isOutsideView(), conflict.isPartiallyOutsideView(), conflict.isOverlapWithLabelPlacements(), conflict.isOverlapWithLabelObstacles());
  }

  private static class BoundsConflictChecker extends ALinLabelConflictCheckerSupport {

    private double margin = 0;

    /**
     * Placement boxes reuse the sine and cosine cached in TLspLabelPlacement, then are widened by
     * the margin.
     */
    protected MyBounds placementBounds(TLspLabelPlacement aPlacement) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aPlacement.getX();
      bounds.fY = aPlacement.getY();
      bounds.fW = aPlacement.getWidth();
      bounds.fH = aPlacement.getHeight();
      bounds.fRotation = aPlacement.getRotation();
      bounds.fSinRotation = aPlacement.getSinRotation();
      bounds.fCosRotation = aPlacement.getCosRotation();

      applyMargin(bounds);

      return bounds;
    }

    // Grows the rotated bounds by the margin on every side.
    private void applyMargin(MyBounds aBounds) {
      if (margin > 0) {
        double dWidthX = aBounds.fCosRotation;
        double dWidthY = aBounds.fSinRotation;
        double dHeightX = -aBounds.fSinRotation;
        double dHeightY = aBounds.fCosRotation;

        // With rotation 0 (cos 1, sin 0) and margin 2, a box at (10, 20) of 30 by 8 becomes (8,
        // 18) of 34 by 12. The corner moves back by the margin along both the rotated width axis
        // and the rotated height axis, and each size grows by twice the margin.
        aBounds.fX = aBounds.fX - dWidthX * margin - dHeightX * margin;
        aBounds.fY = aBounds.fY - dWidthY * margin - dHeightY * margin;
        aBounds.fW += 2 * margin;
        aBounds.fH += 2 * margin;
      }
    }

    protected MyBounds obstacleBounds(TLspLabelObstacle aObstacle) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aObstacle.getX();
      bounds.fY = aObstacle.getY();
      bounds.fW = aObstacle.getWidth();
      bounds.fH = aObstacle.getHeight();
      bounds.fRotation = aObstacle.getRotation();
      // Obstacles keep no cached values, so sine and cosine are computed anew for every box built
      // here.
      bounds.fSinRotation = Math.sin(bounds.fRotation);
      bounds.fCosRotation = Math.cos(bounds.fRotation);
      return bounds;
    }

    @Override
    public BoundsConflictChecker clone() {
      return (BoundsConflictChecker) super.clone();
    }

    @Override
    protected MyBounds createObstacleBounds(Object o) {
      // The support passes untyped objects, so anything other than a TLspLabelObstacle here throws
      // ClassCastException; the same holds for placements below.
      return obstacleBounds((TLspLabelObstacle) o);
    }

    @Override
    protected MyBounds createPlacementBounds(Object o) {
      return placementBounds((TLspLabelPlacement) o);
    }

  }

}
