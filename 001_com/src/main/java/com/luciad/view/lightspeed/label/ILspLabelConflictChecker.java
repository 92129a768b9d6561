package com.luciad.view.lightspeed.label;

import com.luciad.util.ILcdCloneable;

import java.awt.Rectangle;

/**
 * Used by the {@link ILspLabelPlacer} to decide whether a given label placement is conflicting with already placed obstacles and labels.
 * It keeps the obstacles and the placed labels, and uses them to calculate conflicts with candidate labels.
 * These conflicts are returned in a {@link Conflict} object that also stores the type of conflict.
 */
public interface ILspLabelConflictChecker extends ILcdCloneable {

  /**
   * Resets the conflict checker to start working on the next set of candidate labels.
   * After a call to this method there can be one or more calls to:
   * <ul>
   *   <li>{@link #addObstacle(TLspLabelObstacle) addObstacle} method,
   *   to add a new element/label as obstacle for the next labels</li>
   *   <li>{@link #addPlacement(TLspLabelPlacement) addPlacement} method,
   *   to add an already placed label</li>
   *   <li>{@link #getConflict(TLspLabelPlacement) getConflict} method,
   *   to check if the given candidate label does not overlap with given obstacles or placed labels.</li>
   * </ul>
   * All these internal states have to be cleaned up in this method.
   * @param aViewBounds Bounds of the view in view coordinates.
   */
  void reset(Rectangle aViewBounds);

  /**
   * Registers an obstacle that has to be taken into account by {@link #getConflict(TLspLabelPlacement)} for its conflict calculation.
   * @param aObstacle The new label obstacle
   */
  void addObstacle(TLspLabelObstacle aObstacle);

  /**
   * Registers a placed label that has to be taken into account by {@link #getConflict(TLspLabelPlacement)} for its conflict calculation.
   * @param aPlacement The new label placement.
   */
  void addPlacement(TLspLabelPlacement aPlacement);


  /**
   * Returns a conflict if the given candidate label is conflicting with the obstacles and labels.
   * Recognized conflicts are:
   * <ul>
   *   <li>the candidate label is not lying within the view bounds</li>
   *   <li>the candidate label is overlapping with one of the labels</li>
   *   <li>the candidate label is overlapping with one of the obstacles</li>
   * </ul>
   * See {@link Conflict#isOverlapWithPlacements()} and {@link Conflict#isOverlapWithObstacles()}
   * for the elements the label might be overlapping with.
   * @param aPlacement The candidate label placement
   * @return A Conflict object that stores the type of the conflict if there is any.
   *         {@code null} is returned if no conflict is found.
   */
  ILspLabelConflictChecker.Conflict getConflict(TLspLabelPlacement aPlacement);

  /**
   * Represents a conflict that has occurred between the given candidate label and conflict checker's internal data.
   * To find out which kind of conflict it is, specific methods for each conflict type must be invoked.
   */
  class Conflict {
    /**
     * The four flags are set only by the constructor and have no setters, so a Conflict never
     * changes after creation. Any combination can be built, including all flags false.
     */
    private boolean outsideView;
    private boolean partiallyOutsideView;
    private boolean overlapWithPlacements;
    private boolean overlapWithObstacles;

    /**
     * Creates a conflict with the given conflict flags.
     */
    public Conflict(boolean aOutsideView,
                    boolean aPartiallyOutsideView,
                    boolean aOverlapWithBounds,
                    boolean aOverlapWithObstacles) {
      // Arguments are stored in declaration order. The third one, aOverlapWithBounds, becomes the
      // flag returned by isOverlapWithPlacements.
      outsideView = aOutsideView;
      partiallyOutsideView = aPartiallyOutsideView;
      overlapWithPlacements = aOverlapWithBounds;
      overlapWithObstacles = aOverlapWithObstacles;
    }

    /**
     * Indicates that the label is partly outside of the view.
     * @return {@code true} if the label is partly outside the view bounds.
     */
    public boolean isPartiallyOutsideView() {
      // Only the partial flag is returned here. A label lying wholly outside the view is recorded
      // in a separate flag given to the constructor.
      return partiallyOutsideView;
    }

    /**
     * Returns {@code true} if the candidate label conflicts with a previously placed label.
     * The actual overlap test to decide this depends on the {@code ILspLabelConflictChecker} implementation.
     * @return {@code true} if the candidate label conflicts with a previously placed label.
     */
    public boolean isOverlapWithPlacements() {
      // Mirrors the third constructor argument. TLspLabelConflictChecker fills it from the
      // placement-overlap result of its internal checker.
      return overlapWithPlacements;
    }

    /**
     * Returns {@code true} if the candidate label conflicts with a previously registered obstacle.
     * The actual overlap test to decide this depends on the {@code ILspLabelConflictChecker} implementation.
     * @return {@code true} if the candidate label conflicts with a previously registered obstacle.
     */
    public boolean isOverlapWithObstacles() {
      // Mirrors the fourth constructor argument. Placements and obstacles are tested separately,
      // so this flag and the placement flag may both be true.
      return overlapWithObstacles;
    }
  }
}
