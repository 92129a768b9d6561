/*
 * Checks label placements against the view bounds, registered placements and obstacles by
 * forwarding every interface call to one private support object. The nested checker only supplies
 * how placements and obstacles become rotated bounds. The reset, add and conflict logic is
 * inherited from its superclass, so the interface's call order applies unchanged.
 */
package com.luciad.view.labeling.algorithm;

import com.luciad.internal.view.labeling.algorithm.ALinLabelConflictCheckerSupport;

import java.awt.Rectangle;

/**
 * Default label conflict checker.
 * See the interface documentation of {@link com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker}
 * for information about the label conflict check procedure.
 */
public class TLcdLabelConflictChecker implements ILcdLabelConflictChecker {

  /**
   * All state the interface methods act on lives behind this object, which is why clone gives each
   * copy its own.
   */
  private BoundsConflictChecker support = new BoundsConflictChecker();

  @Override
  public TLcdLabelConflictChecker clone() {
    try {
      TLcdLabelConflictChecker clone = (TLcdLabelConflictChecker) super.clone();
      // super.clone copies only the field reference, so without this line the original and the
      // clone would share one support object.
      clone.support = support.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this class : " + this, e );
    }
  }

  @Override
  public void reset( Rectangle aViewBounds ) {
    support.reset( aViewBounds );
  }

  @Override
  public void addLabelObstacle( TLcdLabelObstacle aLabelObstacle ) {
    support.addLabelObstacle( aLabelObstacle );
  }

  @Override
  public void addLabelPlacement( TLcdLabelPlacement aPlacement ) {
    support.addLabelPlacement( aPlacement );
  }

  @Override
  public Conflict getConflict( TLcdLabelPlacement aPlacement ) {
    return support.getConflict( aPlacement );
  }

  private static class BoundsConflictChecker extends ALinLabelConflictCheckerSupport {

    /**
     * A placement supplies its own precomputed sine and cosine of the rotation, and they are
     * copied as is.
     */
    protected MyBounds placementBounds( TLcdLabelPlacement aPlacement ) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aPlacement.getX();
      bounds.fY = aPlacement.getY();
      bounds.fW = aPlacement.getWidth();
      bounds.fH = aPlacement.getHeight();
      bounds.fRotation = aPlacement.getRotation();
      bounds.fSinRotation = aPlacement.getSinRotation();
      bounds.fCosRotation = aPlacement.getCosRotation();
      return bounds;
    }

    protected MyBounds obstacleBounds( TLcdLabelObstacle aObstacle ) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aObstacle.getX();
      bounds.fY = aObstacle.getY();
      bounds.fW = aObstacle.getWidth();
      bounds.fH = aObstacle.getHeight();
      bounds.fRotation = aObstacle.getRotation();
      // Obstacles carry only the angle, so sine and cosine are computed here, in radians as
      // Math.sin expects.
      bounds.fSinRotation = Math.sin( bounds.fRotation );
      bounds.fCosRotation = Math.cos( bounds.fRotation );
      return bounds;
    }

    @Override
    public BoundsConflictChecker clone() {
      return (BoundsConflictChecker) super.clone();
    }

    @Override
    protected MyBounds createObstacleBounds( Object o ) {
      // The superclass passes an untyped object here, and anything but a TLcdLabelObstacle throws
      // ClassCastException; the same holds for placements below.
      return obstacleBounds( (TLcdLabelObstacle) o );
    }

    @Override
    protected MyBounds createPlacementBounds( Object o ) {
      return placementBounds( (TLcdLabelPlacement) o );
    }
  }

}
