package com.luciad.view.labeling.algorithm;

import com.luciad.util.ILcdCloneable;

import java.awt.Rectangle;
import java.util.List;

/**
 * This interface can be used to perform conflict checking with label placements and obstacles, used
 * by the label placement algorithms to avoid overlaps.<br>
 * The {@link #reset(java.awt.Rectangle)} method resets the structure, after which the
 * <code>add</code> methods can be used to fill up the conflict detection structure.
 */
public interface ILcdLabelConflictChecker extends ILcdCloneable
{
  /**
   * This method resets the entire structure.
   *
   * @param aViewBounds the bounds of the view.
   */
  void reset( Rectangle aViewBounds );

  /**
   * Adds an obstacle to this structure.
   *
   * @param aLabelObstacle the <code>TLcdLabelObstacle</code> to add.
   */
  void addLabelObstacle( TLcdLabelObstacle aLabelObstacle );

  /**
   * Removes an obstacle from this structure.
   *
   * @param aLabelObstacle the <code>TLcdLabelObstacle</code> to remove.
   */
  void removeLabelObstacle( TLcdLabelObstacle aLabelObstacle );

  /**
   * Returns a list with all label obstacles currently used by this conflict checker.
   *
   * @return a list with the current label obstacles.
   */
  List<TLcdLabelObstacle> getLabelObstacles();

  /**
   * Adds a label placement to this structure.
   *
   * @param aPlacement the <code>TLcdLabelPlacement</code> to add.
   */
  void addLabelPlacement( TLcdLabelPlacement aPlacement );

  /**
   * Removes a label placement from this structure.
   *
   * @param aPlacement the <code>TLcdLabelPlacement</code> to remove.
   */
  void removeLabelPlacement( TLcdLabelPlacement aPlacement );

  /**
   * Returns a list with all label placements currently used by this conflict checker.
   *
   * @return a list with the current label placements.
   */
  List<TLcdLabelPlacement> getLabelPlacements();

  /**
   * Calculates whether a label placement conflicts with obstacles or with other label placements.
   *
   * @param aPlacement the <code>TLcdLabelPlacement</code> for which to calculate the conflict with.
   *
   * @return a <code>Conflict</code> instance indicating possible conflicts between the label placement,
   *         view bounds, label placements and label obstacles.
   */
  Conflict getConflict( TLcdLabelPlacement aPlacement );

  /**
   * This class represents the conflict between a label placement, view bounds, obstacles, and other label placements.
   */
  public static class Conflict
  {
    /**
     * All four flags are set only by the constructor and have no setters, so a Conflict cannot
     * change after getConflict returns it.
     */
    private boolean outsideView;
    private boolean partiallyOutsideView;
    private boolean overlapWithLabelPlacements;
    private boolean overlapWithLabelObstacles;

    /**
     * The third argument is stored as overlapWithLabelPlacements whatever its name, and the fourth
     * as overlapWithLabelObstacles. Match argument order to the getters, not to the parameter
     * names.
     */
    public Conflict( boolean aOutsideView, boolean aPartiallyOutsideView, boolean aOverlapWithBounds, boolean aOverlapWithObstacles )
    {
      this.outsideView = aOutsideView;
      this.partiallyOutsideView = aPartiallyOutsideView;
      this.overlapWithLabelPlacements = aOverlapWithBounds;
      this.overlapWithLabelObstacles = aOverlapWithObstacles;
    }

    public boolean isOutsideView()
    {
      return outsideView;
    }

    public boolean isPartiallyOutsideView()
    {
      return partiallyOutsideView;
    }

    public boolean isOverlapWithLabelPlacements()
    {
      return overlapWithLabelPlacements;
    }

    public boolean isOverlapWithLabelObstacles()
    {
      return overlapWithLabelObstacles;
    }
  }
}
