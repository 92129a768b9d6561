/*
 * Computes candidate label rectangles around a labeled object's anchor point, one per entry of an
 * ordered compass-location list, for a discrete labeling algorithm. The placement iterator first
 * offers the label's previous placement, if it has one. It then walks the location list, calling
 * getLocationBounds for each index, cloning the label location prototype and deriving the location
 * from the bounds; an index whose inputs are missing is skipped. The evaluator decides, per
 * conflict, whether to accept a placement, fall back, or try the next one, and reads the forced
 * painting threshold from this placer. hasNext computes and caches the next placement, and next
 * hands it out and clears it, so hasNext must come before each next.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;
import com.luciad.view.labeling.util.TLcdLabelingUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Places a label on fixed locations, depending on <code>locationList</code>,
 * based on a label anchor point (= object anchor).
 * <p>
 * Example : <br>
 * <blockquote><code>{@link TLcdGXYLocationListLabelingAlgorithm.Location#SOUTH_EAST SOUTH_EAST},
 * {@link TLcdGXYLocationListLabelingAlgorithm.Location#CENTER CENTER},
 * {@link TLcdGXYLocationListLabelingAlgorithm.Location#NORTH NORTH}</code></blockquote>
 * <br>
 * This will try to position the label at the SOUTH_EAST of the label anchor point.
 * When that fails, try to center the label on the label anchor point and when
 * that still fails, put the label on the NORTH of the label anchor point.
 */
class LocationListLabelPlacer implements ILcdCloneable {

  /**
   * The rotation is fixed at zero, so SIN_ROTATION is 0 and COS_ROTATION is 1, and the rotation
   * step in getLocationBounds leaves the position unchanged.
   */
  private static final double ZERO_ANGLE = 0.0;
  private static final double SIN_ROTATION = Math.sin(ZERO_ANGLE);
  private static final double COS_ROTATION = Math.cos(ZERO_ANGLE);

  /**
   * On a conflict, a label whose priority is at or below this value falls back instead of trying
   * another placement; with the default of -1, only priorities of -1 or less qualify.
   */
  private int forcedPaintingThresholdPriority = -1;
  /**
   * Pixel gap added between the anchor-centered box and the label along each axis the location
   * shifts on.
   */
  private int shiftLabelLocation = 4;
  /**
   * Default order of candidates: the four diagonals first, then the four sides, and CENTER last.
   */
  private TLcdGXYLocationListLabelingAlgorithm.Location[] locationList = {
      TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_EAST,
      TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_WEST,
      TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_EAST,
      TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_WEST,
      TLcdGXYLocationListLabelingAlgorithm.Location.EAST,
      TLcdGXYLocationListLabelingAlgorithm.Location.WEST,
      TLcdGXYLocationListLabelingAlgorithm.Location.NORTH,
      TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH,
      TLcdGXYLocationListLabelingAlgorithm.Location.CENTER
  };

  public void setForcedPaintingThresholdPriority(int aPriority) {
    forcedPaintingThresholdPriority = aPriority;
  }

  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  /**
   * Both parameters are ignored; the count equals the location list length, so placement indices
   * run from 0 to length - 1.
   */
  public int getMaxLocationCount(TLcdCollectedLabelInfo aLabelInfo, TLcdCollectedLabelInfoList aLabelInfoList) {
    return getLocationList().length;
  }

  public double getLocationBounds(TLcdCollectedLabelInfo aLabelInfo,
                                  int aPlacementIndex,
                                  TLcdCollectedLabelInfoList aLabelInfoList,
                                  Rectangle aBoundsSFCT
  ) throws IllegalArgumentException {
    //Calculate the label position
    int distance_modifier = getShiftLabelLocation();

    // aPlacementIndex must lie within the location list, otherwise array indexing throws.
    TLcdGXYLocationListLabelingAlgorithm.Location location = getLocationList()[aPlacementIndex];

    Point object_anchor_point = aLabelInfo.getLabeledObject().getObjectAnchorPoint();
    if (object_anchor_point == null) {
      // PlacementIterator catches this exception and moves on to the next location index.
      throw new IllegalArgumentException("No object anchor point available.");
    }
    Dimension dimension = aLabelInfo.getLabelDimension();
    if (dimension == null) {
      throw new IllegalArgumentException("No dimension available.");
    }

    // Horizontal sign: the east locations shift right, the west locations shift left, and NORTH,
    // SOUTH and CENTER stay centered.
    int direction_x = 0;
    if (location == TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_EAST ||
        location == TLcdGXYLocationListLabelingAlgorithm.Location.EAST ||
        location == TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_EAST) {
      direction_x = 1;
    } else if (location == TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_WEST ||
               location == TLcdGXYLocationListLabelingAlgorithm.Location.WEST ||
               location == TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_WEST) {
      direction_x = -1;
    }

    // Screen y grows downward, so the south locations get +1 and the north locations get -1;
    // CENTER leaves both signs at zero.
    int direction_y = 0;
    if (location == TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_EAST ||
        location == TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH ||
        location == TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_WEST) {
      direction_y = 1;
    } else if (location == TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_EAST ||
               location == TLcdGXYLocationListLabelingAlgorithm.Location.NORTH ||
               location == TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_WEST) {
      direction_y = -1;
    }

    //First set position of bounds SFCT in its own (label) coordinates
    int x = object_anchor_point.x - (int) (dimension.getWidth() / 2);
    // Example: anchor (100,50), label 40x20, shift 4, SOUTH_EAST. The centered box starts at
    // (80,40), then x += (20+4)*1 gives 104 and y += (10+4)*1 gives 54, so the label sits 4 pixels
    // right of and below the anchor.
    int y = object_anchor_point.y - (int) (dimension.getHeight() / 2);
    if (direction_x != 0) {
      // The integer cast truncates odd sizes, so a width of 41 uses a half of 20.
      x += (((int) (dimension.getWidth() / 2)) + distance_modifier) * direction_x;
    }
    if (direction_y != 0) {
      y += (((int) (dimension.getHeight() / 2)) + distance_modifier) * direction_y;
    }

    //Now, rotate bounds back to their original location
    aBoundsSFCT.setBounds(x, y, dimension.width, dimension.height);
    double half_w = aBoundsSFCT.getWidth() / 2;
    double half_h = aBoundsSFCT.getHeight() / 2;
    double middle_x = x + half_w;
    double middle_y = y + half_h;

    // With zero rotation this reduces to middle_x - half_w and middle_y - half_h, which is the x
    // and y computed above.
    x = (int) (middle_x - COS_ROTATION * half_w + SIN_ROTATION * half_h);
    y = (int) (middle_y - COS_ROTATION * half_h - SIN_ROTATION * half_w);
    aBoundsSFCT.setLocation(x, y);
    // PlacementIterator passes this value on as the placement's rotation.
    return ZERO_ANGLE;
  }

  public void setLocationList(TLcdGXYLocationListLabelingAlgorithm.Location[] aPositionList) {
    // The array is kept by reference, so later changes to it by the caller change the candidates;
    // a copy shares the same array.
    locationList = aPositionList;
  }

  public TLcdGXYLocationListLabelingAlgorithm.Location[] getLocationList() {
    return locationList;
  }

  public void setShiftLabelLocation(int aShift) {
    shiftLabelLocation = aShift;
  }

  public int getShiftLabelLocation() {
    return shiftLabelLocation;
  }

  /**
   * super.clone copies every field, so the clone shares the locationList array with this placer. A
   * CloneNotSupportedException is turned into an unchecked exception.
   */
  public LocationListLabelPlacer copy() {
    try {
      LocationListLabelPlacer clone = (LocationListLabelPlacer) super.clone();
      clone.forcedPaintingThresholdPriority = forcedPaintingThresholdPriority;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  public Iterator<TLcdCollectedLabelInfo> labelIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
    return new LabelIterator(aLabelInfoList);
  }

  public Iterator<TLcdLabelPlacement> placementIterator(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList) {
    return new PlacementIterator(aLabel, aLabelInfoList);
  }

  /**
   * Hands out the labels of the list in order, by index; removal is rejected.
   */
  private static class LabelIterator implements Iterator {

    private List<TLcdCollectedLabelInfo> labels;
    private int index = 0;

    public LabelIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
      labels = aLabelInfoList.getLabels();
    }

    @Override
    public boolean hasNext() {
      return index < labels.size();
    }

    public TLcdCollectedLabelInfo nextLabel() {
      return labels.get(index++);
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }

    @Override
    public Object next() {
      return nextLabel();
    }
  }

  /**
   * Non-static so that it calls this placer's getMaxLocationCount and getLocationBounds.
   */
  private class PlacementIterator implements Iterator {

    private TLcdCollectedLabelInfoList labelInfoList;
    private TLcdCollectedLabelInfo label;
    /**
     * -1 stands for reusing the previous placement; indices 0 and up address the location list.
     */
    private int placementIndex = -1;
    private TLcdLabelPlacement nextPlacement = null;
    /**
     * Read once at construction, so a later setLocationList does not change the count for an
     * iterator already created.
     */
    private int maxLocationCount;

    public PlacementIterator(TLcdCollectedLabelInfo aLabel,
                             TLcdCollectedLabelInfoList aLabelInfoList) {
      labelInfoList = aLabelInfoList;
      label = aLabel;
      maxLocationCount = getMaxLocationCount(aLabel, aLabelInfoList);
    }

    @Override
    public boolean hasNext() {
      // Repeated hasNext calls do not advance, because findNextPlacement returns the cached
      // placement while it is set.
      nextPlacement = findNextPlacement();
      return nextPlacement != null;
    }

    /**
     * Returns null if hasNext was not called since the last take.
     */
    public TLcdLabelPlacement takeNextPlacement() {
      TLcdLabelPlacement next_placement = nextPlacement;
      nextPlacement = null;
      return next_placement;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
    }

    // Index -1 reuses the previous placement; the other indices follow the location list.
    private TLcdLabelPlacement findNextPlacement() {
      if (nextPlacement != null) {
        return nextPlacement;
      }

      // The index is captured before the increment so that each recursive call tries the following
      // index. With nine locations, candidates come from -1 through 8, and index 9 ends the
      // iteration.
      int current_placement_index = placementIndex;

      placementIndex++;

      if (current_placement_index == maxLocationCount) {
        return null;
      }

      Point object_anchor_point = label.getLabeledObject().getObjectAnchorPoint();
      if (object_anchor_point == null) {
        // Without an anchor point no bounds can be placed, so this index is skipped by recursing.
        return findNextPlacement();
      }

      if (current_placement_index == -1) {
        if (label.getPreviousLabelPlacement() != null &&
            label.getPreviousLabelPlacement().getLabelLocation() != null) {
          // A clone is returned so that changes to the candidate do not touch the stored previous
          // placement.
          return label.getPreviousLabelPlacement().clone();
        } else {
          return findNextPlacement();
        }
      }

      Point label_anchor_offset = label.getLabelAnchorOffset();
      if (label_anchor_offset == null) {
        // The anchor offset is needed to derive the label location from the bounds below.
        return findNextPlacement();
      }

      Rectangle bounds = new Rectangle();

      try {
        final double rotation = getLocationBounds(label, current_placement_index, labelInfoList, bounds);

        TLcdLabelLocation label_location = createLabelLocation(label);

        TLcdLabelPlacement placement = new TLcdLabelPlacement(label);
        placement.setLabelLocation(label_location);
        placement.setBounds(bounds, rotation);

        // Fills the placement's label location from its bounds, the object anchor point and the
        // label anchor offset.
        TLcdLabelingUtil.adjustLabelLocationFromBoundsSFCT(object_anchor_point, label_anchor_offset, placement);

        return placement;
      } catch (IllegalArgumentException ignored) {
        //just ignore this placement try another one
      }

      // Reached only after getLocationBounds rejected this index; the search continues with the
      // next one.
      return findNextPlacement();
    }

    private TLcdLabelLocation createLabelLocation(TLcdCollectedLabelInfo aLabel) {
      try {
        // Each candidate gets its own copy of the prototype, so candidates do not share a mutable
        // location.
        return (TLcdLabelLocation) aLabel.getLabelLocationPrototype().clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cloning is not supported for this object : " + aLabel.getLabelLocationPrototype());
      }
    }

    @Override
    public Object next() {
      return takeNextPlacement();
    }
  }

  private static class PlacementEvaluator implements ILcdLabelPlacementEvaluator {

    private LocationListLabelPlacer algorithm;

    public PlacementEvaluator(LocationListLabelPlacer aAlgorithm) {
      algorithm = aAlgorithm;
    }

    @Override
    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement,
                                             ILcdLabelConflictChecker.Conflict aConflict,
                                             List<TLcdLabelPlacement> aPlacedLabels) {
      // A placement without a conflict is accepted as is.
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      }

      TLcdCollectedLabelInfo label_info = aLabelPlacement.getLabel();

      Integer priority = label_info.getPriority();
      // Example: with a threshold of 2, a label of priority 1 falls back and one of priority 3
      // goes on to the checks below. A null priority skips this rule.
      if ((priority != null) && (priority <= algorithm.getForcedPaintingThresholdPriority())) {
        return PlacementResult.FALLBACK;
      }
      // Falls back only when the label merely pokes out of the view; any overlap with placed
      // labels or obstacles leads to another placement being tried.
      if (aConflict.isPartiallyOutsideView() && !(aConflict.isOverlapWithLabelPlacements() || aConflict.isOverlapWithLabelObstacles())) {
        return PlacementResult.FALLBACK;
      }

      return PlacementResult.TRY_NEW_PLACEMENT;
    }

    /**
     * Both callbacks do nothing, so the evaluator keeps no state between placements.
     */
    @Override
    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels) {
    }

    @Override
    public void noPlacementApplied(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels) {
    }
  }

  /**
   * The evaluator keeps a reference to this placer, so a threshold change takes effect on its next
   * evaluation.
   */
  public ILcdLabelPlacementEvaluator placementEvaluator() {
    return new PlacementEvaluator(this);
  }

  @Override
  public Object clone() {
    // Delegates to copy, so clone and copy produce the same result.
    return copy();
  }
}
