package com.luciad.view.labeling.algorithm;

import com.luciad.util.ILcdCloneable;

import java.awt.Rectangle;

/**
 * Checks whether a label can be painted, i.e. whether it is visible and does not overlap
 * other registered labels or obstacles.
 * Other labels are registered with the {@link #addLabelPlacement(TLcdLabelPlacement) addLabelPlacement} method,
 * obstacles with the {@link #addLabelObstacle(TLcdLabelObstacle) addLabelObstacle} method.
 * The conflict of a given label placement can be retrieved by calling
 * {@link #getConflict(TLcdLabelPlacement) getConflict}.
 * The {@link #reset(java.awt.Rectangle) reset} method should be called prior to the first call to
 * {@link #getConflict(TLcdLabelPlacement) getConflict}.
 */
public interface ILcdLabelConflictChecker extends ILcdCloneable {

  /**
   * Tells this object what user-visible area we are currently painting within.
   *
   * @param aViewBounds the current user-visible bounds.
   */
  void reset( Rectangle aViewBounds );

  /**
   * Adds an obstacle that labels should not overlap with.
   * @param aLabelObstacle label obstacle
   */
  void addLabelObstacle( TLcdLabelObstacle aLabelObstacle );

  /**
   * Use this method to register a label placement this class can come across later on when trying to discover a possible
   * conflict.
   *
   * @param aPlacement a label placement that can be registered.
   */
  void addLabelPlacement( TLcdLabelPlacement aPlacement );


  /**
   * Returns the conflict for this particular placement.
   * @param aPlacement the placement to check.
   * @return a conflict for this placement.
   */
  Conflict getConflict( TLcdLabelPlacement aPlacement );

  /**
   * Use this class to represent what feature causes the label not to be displayed (if any).
   */
  public static class Conflict {
    /**
     * Flags are set only by the constructor and have no setters, so a Conflict never changes. When
     * all four are false, nothing keeps the label from being displayed.
     */
    private boolean outsideView;
    /**
     * Independent of outsideView; the constructor does not stop both from being true at once.
     */
    private boolean partiallyOutsideView;
    private boolean overlapWithLabelPlacements;
    private boolean overlapWithLabelObstacles;

    /**
     * Create a new ILcdLabelConflictChecker.Conflict with the given parameters.
     *
     * @param aOutsideView indicates whether this conflict is outside view
     * @param aPartiallyOutsideView indicates whether this conflict is partly outside view
     * @param aOverlapWithBounds indicates whether this conflict overlaps with a label
     * @param aOverlapWithObstacles indicates whether this conflict overlaps with an obstacle
     */
    public Conflict( boolean aOutsideView, boolean aPartiallyOutsideView, boolean aOverlapWithBounds, boolean aOverlapWithObstacles ) {
      outsideView = aOutsideView;
      partiallyOutsideView = aPartiallyOutsideView;
      // The third constructor argument, aOverlapWithBounds, is the overlap with other registered
      // label placements; obstacle overlap is the fourth.
      overlapWithLabelPlacements = aOverlapWithBounds;
      overlapWithLabelObstacles = aOverlapWithObstacles;
    }

    public boolean isOutsideView() {
      return outsideView;
    }

    public boolean isPartiallyOutsideView() {
      return partiallyOutsideView;
    }

    public boolean isOverlapWithLabelPlacements() {
      return overlapWithLabelPlacements;
    }

    public boolean isOverlapWithLabelObstacles() {
      return overlapWithLabelObstacles;
    }
  }

}
