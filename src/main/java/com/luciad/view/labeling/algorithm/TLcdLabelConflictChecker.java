/*
 * Implements the conflict checker by forwarding every interface call to a private support object
 * built on ALinLabelConflictCheckerSupport. That support works on untyped obstacles and
 * placements, and asks this class to turn each one into a MyBounds record through
 * createObstacleBounds and createPlacementBounds. Each bounds record holds position, size,
 * rotation and its sine and cosine.
 */
package com.luciad.view.labeling.algorithm;

import com.luciad.internal.view.labeling.algorithm.ALinLabelConflictCheckerSupport;

import java.awt.Rectangle;
import java.util.List;

/**
 * This class is an implementation of the {@link com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker}
 * interface, delegating to an internal conflict checking structure.
 */
public class TLcdLabelConflictChecker implements ILcdLabelConflictChecker
{

  private LabelConflictCheckerSupport support = new LabelConflictCheckerSupport();

  /**
   * Clones this object.
   *
   * @return the cloned object.
   */
  @Override
  public TLcdLabelConflictChecker clone()
  {
    try
    {
      TLcdLabelConflictChecker clone = (TLcdLabelConflictChecker) super.clone();
      // super.clone() copies fields shallowly, so without this line the clone and the original
      // would share one support object, and adding or removing on either would change both.
      clone.support = support.clone();
      return clone;
    }
    catch ( CloneNotSupportedException e )
    {
      // clone() declares no checked exception, so the failure is rethrown unchecked with the cause
      // kept.
      throw new RuntimeException( "Cloning is not supported for this class : " + this, e );
    }
  }

  @Override
  public void reset( Rectangle aViewBounds )
  {
    support.reset( aViewBounds );
  }

  @Override
  public void addLabelObstacle( TLcdLabelObstacle aLabelObstacle )
  {
    support.addLabelObstacle( aLabelObstacle );
  }

  @Override
  public void removeLabelObstacle( TLcdLabelObstacle aLabelObstacle )
  {
    support.removeLabelObstacle( aLabelObstacle );
  }

  @Override
  public List<TLcdLabelObstacle> getLabelObstacles()
  {
    return support.getLabelObstacles();
  }

  @Override
  public void addLabelPlacement( TLcdLabelPlacement aPlacement )
  {
    support.addLabelPlacement( aPlacement );
  }

  @Override
  public void removeLabelPlacement( TLcdLabelPlacement aPlacement )
  {
    support.removeLabelPlacement( aPlacement );
  }

  @Override
  public List<TLcdLabelPlacement> getLabelPlacements()
  {
    return support.getLabelPlacements();
  }

  @Override
  public ILcdLabelConflictChecker.Conflict getConflict( TLcdLabelPlacement aPlacement )
  {
    return support.getConflict( aPlacement );
  }

  private static class LabelConflictCheckerSupport extends ALinLabelConflictCheckerSupport
  {

    protected ALinLabelConflictCheckerSupport.MyBounds toPlacementBounds( TLcdLabelPlacement aPlacement )
    {
      ALinLabelConflictCheckerSupport.MyBounds bounds = new ALinLabelConflictCheckerSupport.MyBounds();
      bounds.fX = aPlacement.getX();
      bounds.fY = aPlacement.getY();
      bounds.fW = aPlacement.getWidth();
      bounds.fH = aPlacement.getHeight();
      bounds.fRotation = aPlacement.getRotation();
      // Placements cache sine and cosine until their rotation changes, so taking them from the
      // placement avoids recomputing them on every conversion.
      bounds.fSinRotation = aPlacement.getSinRotation();
      bounds.fCosRotation = aPlacement.getCosRotation();
      return bounds;
    }

    protected ALinLabelConflictCheckerSupport.MyBounds toObstacleBounds( TLcdLabelObstacle aObstacle )
    {
      ALinLabelConflictCheckerSupport.MyBounds bounds = new ALinLabelConflictCheckerSupport.MyBounds();
      bounds.fX = aObstacle.getX();
      bounds.fY = aObstacle.getY();
      bounds.fW = aObstacle.getWidth();
      bounds.fH = aObstacle.getHeight();
      bounds.fRotation = aObstacle.getRotation();
      // Obstacles keep no cached trigonometry, so it is computed on each conversion; for example,
      // rotation 0 gives sine 0 and cosine 1.
      bounds.fSinRotation = Math.sin( bounds.fRotation );
      bounds.fCosRotation = Math.cos( bounds.fRotation );
      return bounds;
    }

    @Override
    public TLcdLabelConflictChecker.LabelConflictCheckerSupport clone()
    {
      return (TLcdLabelConflictChecker.LabelConflictCheckerSupport) super.clone();
    }

    // the support class passes untyped obstacles and placements; convert them to bounds here
    @Override
    protected ALinLabelConflictCheckerSupport.MyBounds createObstacleBounds( Object aObstacle )
    {
      // The cast assumes only TLcdLabelObstacle instances reach this method; any other type throws
      // ClassCastException.
      return toObstacleBounds( (TLcdLabelObstacle) aObstacle );
    }

    @Override
    protected ALinLabelConflictCheckerSupport.MyBounds createPlacementBounds( Object aPlacement )
    {
      // Likewise, the cast assumes only TLcdLabelPlacement instances arrive here.
      return toPlacementBounds( (TLcdLabelPlacement) aPlacement );
    }
  }
}
