package com.luciad.view.lightspeed.label;

import com.luciad.util.ILcdCloneable;

import java.awt.Rectangle;
import java.util.List;

/**
 * Specifies what functionality a conflict checker should have
 * to participate in the Lightspeed label placement algorithm.
 * <p/>
 * Implementations of this interface should maintain a collection of label placements
 * and a collection of label obstacles.
 * <p/>
 * The implementations should be able to correctly register the potential conflicts of
 * these collections, given a certain area.
 */
public interface ILspLabelConflictChecker extends ILcdCloneable {

  /**
   * Resets the label conflict checker, given a certain view bounds.
   * This is used by implementations to discriminate between label placements within
   * the view bounds or outside of the view bounds.
   *
   * @param aViewBounds The view bounds.
   */
  void reset( Rectangle aViewBounds );

  /**
   * Add a label obstacle to this conflict checker.
   *
   * @param aObstacle The label obstacle.
   */
  void addObstacle( TLspLabelObstacle aObstacle );

  /**
   * Removes a label obstacle from this conflict checker.
   *
   * @param aObstacle The label obstacle.
   */
  void removeObstacle( TLspLabelObstacle aObstacle );

  /**
   * Returns a collection containing all label obstacles of this conflict checker.
   * This collection of obstacles is what will be used to register conflicts with label placements.
   *
   * @return a collection containing all label obstacles.
   */
  List<TLspLabelObstacle> getObstacles();

  /**
   * Add a label placement to this conflict checker.
   *
   * @param aPlacement The label placement to add.
   */
  void addPlacement( TLspLabelPlacement aPlacement );

  /**
   * Remove a label placement from this conflict checker.
   *
   * @param aPlacement The label placement to remove.
   */
  void removePlacement( TLspLabelPlacement aPlacement );

  /**
   * Returns a collection containing all label placements of this conflict checker.
   *
   * @return a collection containing all label placements.
   */
  List<TLspLabelPlacement> getPlacements();

  /**
   * Returns a {@link Conflict} instance,
   * given a certain label placement.
   *
   * @param aPlacement The placement for which conflicts should be checked.
   *
   * @return A Conflict instance, which yields whether the given placement has conflicts
   *         with label placements of this conflict checker, label obstacles or the view bounds.
   *         This method may return null.
   */
  Conflict getConflict( TLspLabelPlacement aPlacement );

  /**
   * Specifies the conflict of a label placement.
   * An instance of this class registers whether the label placement:
   *
   * <ul>
   * <li>is partially outside the view bounds.</li>
   * <li>is completely outside the view bounds.</li>
   * <li>overlaps with any other placement.</li>
   * <li>overlaps with any obstacle.</li>
   * </ul>
   */
  public static class Conflict {

    /**
     * The four flags are independent; nothing here forces partiallyOutsideView to be set when
     * outsideView is, so callers should test each flag they care about.
     */
    private boolean outsideView;
    private boolean partiallyOutsideView;
    private boolean overlapWithPlacements;
    private boolean overlapWithObstacles;

    /**
     * Creates a new Conflict instance.
     *
     * @param aOutsideView             whether the label is completely outside the view.
     * @param aPartiallyOutsideView    whether the label is partially outside the view.
     * @param aOverlapWithBounds       whether the label overlaps with another label placement.
     * @param aOverlapWithObstacles    whether the label overlaps with a label obstacle.
     */
    public Conflict( boolean aOutsideView, boolean aPartiallyOutsideView, boolean aOverlapWithBounds, boolean aOverlapWithObstacles ) {
      // The third constructor argument is stored as the overlap-with-placements flag despite its
      // parameter name.
      outsideView = aOutsideView;
      partiallyOutsideView = aPartiallyOutsideView;
      overlapWithPlacements = aOverlapWithBounds;
      overlapWithObstacles = aOverlapWithObstacles;
    }

    /**
     * Returns whether the label was completely outside the view bounds.
     * @return whether the label was completely outside the view bounds.
     */
    public boolean isOutsideView() {
      // True means the whole label lies outside the view bounds given to the last reset.
      return outsideView;
    }

    /**
     * Return whether the label was at least partially outside the view bounds.
     *
     * @return whether the label was at least partially outside the view bounds.
     */
    public boolean isPartiallyOutsideView() {
      // Checkers decide whether a fully outside label also reports true here; read isOutsideView
      // for that case.
      return partiallyOutsideView;
    }

    /**
     * Returns whether the label overlaps with another label placement.
     *
     * @return whether the label overlaps with another label placement.
     */
    public boolean isOverlapWithPlacements() {
      // Refers only to placements registered in the same checker, so labels in other placement
      // groups never set this.
      return overlapWithPlacements;
    }

    /**
     * Returns whether the label overlaps with a label obstacle.
     *
     * @return whether the label overlaps with a label obstacle.
     */
    public boolean isOverlapWithObstacles() {
      // Obstacles are those added to this checker, normally supplied per placement group by
      // obstacle providers.
      return overlapWithObstacles;
    }
  }
}
