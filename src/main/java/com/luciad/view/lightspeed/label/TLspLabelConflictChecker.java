/*
 * Detects label conflicts for a Lightspeed placement group by forwarding every obstacle and
 * placement call to a private support object, which holds the collections and the view bounds
 * passed to reset. The support is a subclass that turns placements and obstacles into rotated
 * bounds, growing placement bounds, but not obstacle bounds, by a configurable padding.
 * getConflict translates the support's result into this interface's Conflict type.
 */
package com.luciad.view.lightspeed.label;

import com.luciad.internal.view.labeling.algorithm.ALinLabelConflictCheckerSupport;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;

import java.awt.Rectangle;
import java.util.List;

/**
 * A label conflict checker for Lightspeed view types.
 */
public class TLspLabelConflictChecker implements ILspLabelConflictChecker {

  /**
   * Zero padding leaves placement bounds exactly as given until setPadding is called.
   */
  private final static double DEFAULT_PADDING = 0.0d;

  private PaddedConflictSupport support = new PaddedConflictSupport();

  @Override
  public TLspLabelConflictChecker clone() {
    try {
      TLspLabelConflictChecker clone = (TLspLabelConflictChecker) super.clone();
      // super.clone copies only the reference, so without this line the clone and the original
      // would share one support object and its padding.
      clone.support = support.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is wrapped so clone can be declared without a throws clause.
      throw new RuntimeException( "Cloning is not supported for this class : " + this, e );

    }
  }

  /**
   * Returns the padding used to compute the conflicts.
   * @return the padding Default is 0.
   */
  public double getPadding() {
    return support.getPadding();
  }

  /**
   * Sets  the padding used to compute the conflicts.
   * @param aPadding the padding
   */
  public void setPadding( double aPadding ) {
    // Negative values are rejected; zero is accepted and makes applyPadding do nothing.
    if ( aPadding < 0.0 ) {
      throw new IllegalArgumentException( "Padding should be >= 0.0" );
    }
    support.setPadding( aPadding );
  }

  @Override
  public void reset( Rectangle aViewBounds ) {
    support.reset( aViewBounds );
  }

  @Override
  public void addObstacle( TLspLabelObstacle aLabelObstacle ) {
    support.addLabelObstacle( aLabelObstacle );
  }

  @Override
  public void removeObstacle( TLspLabelObstacle aLabelObstacle ) {
    support.removeLabelObstacle( aLabelObstacle );
  }

  @Override
  public List<TLspLabelObstacle> getObstacles() {
    return support.getLabelObstacles();
  }

  @Override
  public void addPlacement( TLspLabelPlacement aPlacement ) {
    support.addLabelPlacement( aPlacement );
  }

  @Override
  public void removePlacement( TLspLabelPlacement aPlacement ) {
    support.removeLabelPlacement( aPlacement );
  }

  @Override
  public List<TLspLabelPlacement> getPlacements() {
    return support.getLabelPlacements();
  }

  @Override
  public Conflict getConflict( TLspLabelPlacement aPlacement ) {
    ILcdLabelConflictChecker.Conflict conflict = support.getConflict( aPlacement );
    // A null from the support passes through as null; otherwise its four flags are copied across
    // in the same order.
    return conflict == null ? null : new Conflict(
        conflict.isOutsideView(),
        conflict.isPartiallyOutsideView(),
        conflict.isOverlapWithLabelPlacements(),
        conflict.isOverlapWithLabelObstacles()
    );
  }

  private static class PaddedConflictSupport extends ALinLabelConflictCheckerSupport<TLspLabelPlacement, TLspLabelObstacle> {

    private double padding = DEFAULT_PADDING;

    public double getPadding() {
      return padding;
    }

    public void setPadding( double aPadding ) {
      padding = aPadding;
    }

    /**
     * Copies the placement geometry, reusing the sine and cosine the placement caches, then pads
     * the result.
     */
    protected MyBounds createPlacementBounds( TLspLabelPlacement aPlacement ) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aPlacement.getX();
      bounds.fY = aPlacement.getY();
      bounds.fW = aPlacement.getWidth();
      bounds.fH = aPlacement.getHeight();
      bounds.fRotation = aPlacement.getRotation();
      bounds.fSinRotation = aPlacement.getSinRotation();
      bounds.fCosRotation = aPlacement.getCosRotation();
      applyPadding( bounds );
      return bounds;
    }

    // Grows the bounds by the padding on every side, along the rotated axes.
    private void applyPadding( MyBounds aBounds ) {
      if ( padding > 0.0 ) {
        double dWidthX = aBounds.fCosRotation;
        double dWidthY = aBounds.fSinRotation;
        double dHeightX = -aBounds.fSinRotation;
        double dHeightY = aBounds.fCosRotation;

        // The corner moves back one padding along the width axis (cos, sin) and one along the
        // height axis (-sin, cos). With rotation 0, padding 2, x 10, y 20, w 30, h 5 this gives x
        // 8, y 18, w 34, h 9; at rotation pi/2 the corner becomes x 12, y 18.
        aBounds.fX = aBounds.fX - dWidthX * padding - dHeightX * padding;
        aBounds.fY = aBounds.fY - dWidthY * padding - dHeightY * padding;
        aBounds.fW += padding * 2;
        aBounds.fH += padding * 2;
      }
    }

    /**
     * Obstacles get no padding, and their sine and cosine are computed afresh on each call.
     */
    protected MyBounds createObstacleBounds( TLspLabelObstacle aObstacle ) {
      MyBounds bounds = new MyBounds();
      bounds.fX = aObstacle.getX();
      bounds.fY = aObstacle.getY();
      bounds.fW = aObstacle.getWidth();
      bounds.fH = aObstacle.getHeight();
      bounds.fRotation = aObstacle.getRotation();
      bounds.fSinRotation = Math.sin( bounds.fRotation );
      bounds.fCosRotation = Math.cos( bounds.fRotation );
      return bounds;
    }

    @Override
    public PaddedConflictSupport clone() {
      return (PaddedConflictSupport) super.clone();
    }
  }
}
