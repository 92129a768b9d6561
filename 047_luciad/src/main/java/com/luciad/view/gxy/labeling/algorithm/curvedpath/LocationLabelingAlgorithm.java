package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import com.luciad.util.Buffer3;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.placement.PlacementHandler;

/**
 * Tries the positions in locationList around each label's anchor point, best first, and remembers
 * per domain object which position index was last applied, so the next run can try that index
 * first.
 */
class LocationLabelingAlgorithm implements Buffer3 {

  /**
   * The angle is fixed at zero, so sinAngle is 0 and cosAngle is 1.
   */
  private static final double zeroAngle = 0;
  private static final double sinAngle = Math.sin(zeroAngle);
  private static final double cosAngle = Math.cos(zeroAngle);

  /**
   * Weak keys are domain objects; an entry disappears once its domain object is no longer strongly
   * reachable. PlacementEvaluator fills it and assignLocationIndexes reads it.
   */
  final Map<Object, LocationIndexStore> placementStores;
  /**
   * PlacementEvaluator returns FALLBACK for any label whose priority is at or below this value;
   * with the default of -1 that means priorities of -1 and lower.
   */
  private int forcedPaintingThresholdPriority;

  // The number of pixels by which the anchored side is shifted along the direction of the anchor point
  private int shiftLabelLocationX;
  private int shiftLabelLocationY;

  // The list of locations the algorithm should iterate over, while searching for a
  // nice label placement. The list is sorted, best locations are placed first.
  private LabelPosition[] locationList;

  /**
   * The same key holds a LabelKey in label properties and a boxed Integer index in placement
   * properties.
   */
  static final String locationIndexKey = "locationIndexKey";

  /**
   * Constructor method, initializing the shiftLabelLocation and locationList members.
   * Also see the setShiftLabelLocation and setLocationList methods.
   */
  public LocationLabelingAlgorithm() {
    super();
    placementStores = new WeakHashMap<>();
    forcedPaintingThresholdPriority = -1;
    shiftLabelLocationX = 4;
    shiftLabelLocationY = 4;
    locationList = new LabelPosition[]{
        LabelPosition.SOUTH_EAST,
        LabelPosition.NORTH_WEST,
        LabelPosition.NORTH_EAST,
        LabelPosition.SOUTH_WEST,
        LabelPosition.EAST,
        LabelPosition.WEST,
        LabelPosition.NORTH,
        LabelPosition.SOUTH,
        LabelPosition.CENTER
    };
  }

  public void setForcedPaintingThresholdPriority(int aForcedPaintingThresholdPriority) {
    forcedPaintingThresholdPriority = aForcedPaintingThresholdPriority;
  }

  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  /**
   * Returns the number of iterations the placement is allowed to do. By default this is the size of the location list.
   *
   * @return the number of iterations
   *
   * @see #setLocationList(LabelPosition[])
   */
  public int getMaxLocationCount(CollectedLabel aCollectedLabel, LabelCollection aLabelCollection) {
    // Must not exceed the location list length, because getLocationBounds indexes the list
    // directly.
    return getLocationList().length;
  }

  /**
   * Returns the label bounds for the given label at the location with the given index in the location list.
   *
   * @param aCollectedLabel the label to compute the bounds for
   * @param aLocationIndex  the index into the location list for which the bounds are needed.
   * @param lc              the label collection.
   * @param rBounds         resulting new bounds.
   *
   * @return the rotation angle.
   *
   * @throws IllegalArgumentException when the new bounds cannot be calculated.
   */
  public double getLocationBounds(CollectedLabel aCollectedLabel, int aLocationIndex, LabelCollection lc, Rectangle rBounds) throws IllegalArgumentException {
    int shiftLabelLocationX = getShiftLabelLocationX();
    int shiftLabelLocationY = getShiftLabelLocationY();
    LabelPosition _lab_loc = getLocationList()[aLocationIndex];
    int iXSign = 0;
    int iYSign = 0;
    Point point = aCollectedLabel.getCollectedObject().getObjectAnchorPoint();

    // Thrown before rBounds is touched; for indices taken from the list, PlacementIterator catches
    // this and moves on to the next index.
    if (point == null) {
      throw new IllegalArgumentException("No object anchor point available.");
    }

    Dimension dim = aCollectedLabel.getLabelDimension();
    if (dim == null) {
      throw new IllegalArgumentException("No dimension available.");
    }

    // CENTER, NORTH and SOUTH leave iXSign at 0, so the label stays horizontally centred on the
    // anchor.
    if (_lab_loc == LabelPosition.EAST || _lab_loc == LabelPosition.NORTH_EAST ||
        _lab_loc == LabelPosition.SOUTH_EAST) {
      iXSign = 1;
    } else if (_lab_loc
        == LabelPosition.WEST || _lab_loc == LabelPosition.NORTH_WEST
        || _lab_loc
        == LabelPosition.SOUTH_WEST) {
      iXSign = -1;
    }

    // Screen y grows downwards, so the SOUTH positions get +1.
    if (_lab_loc == LabelPosition.SOUTH || _lab_loc == LabelPosition.SOUTH_EAST ||
        _lab_loc == LabelPosition.SOUTH_WEST) {
      iYSign = 1;
    } else if (_lab_loc
        == LabelPosition.NORTH || _lab_loc == LabelPosition.NORTH_EAST
        || _lab_loc
        == LabelPosition.NORTH_WEST) {
      iYSign = -1;
    }

    // Determine initial anchorPoint
    int initialX = point.x - (int) (dim.getWidth() / 2);
    int initialY = point.y - (int) (dim.getHeight() / 2);
    // Determine label location based on the pivot location
    int x = initialX;
    int y = initialY;
    // Anchor (100, 50), size 40x20, shift 4: the centred start is (80, 40); SOUTH_EAST gives
    // (80+24, 40+14) = (104, 54), with the left edge 4 px right of the anchor and the top 4 px
    // below it; CENTER stays at (80, 40).
    if (iXSign != 0) {
      x += ((int) (dim.getWidth() / 2) + shiftLabelLocationX) * iXSign;
    }
    if (iYSign != 0) {
      y += ((int) (dim.getHeight() / 2) + shiftLabelLocationY) * iYSign;
    }

    rBounds.setBounds(x, y, dim.width, dim.height);

    double halfW = rBounds.getWidth() / 2;
    double halfH = rBounds.getHeight() / 2;

    // With sinAngle 0 and cosAngle 1 this reduces to newx = x and newy = y, so the bounds set
    // above are kept.
    double newx = x + halfW - (cosAngle * halfW) + (sinAngle * halfH);
    double newy = y + halfH - (cosAngle * halfH) - (sinAngle * halfW);

    rBounds.setLocation((int) newx, (int) newy);

    return zeroAngle;
  }

  /**
   * Changes the list of preferred label locations. The locations are tried in the order of this list.
   *
   * @param llpValue the new list of preferred label spots.
   */
  public void setLocationList(LabelPosition[] llpValue) {
    // The array is kept, not copied, so later changes to it change the search order. It must not
    // be null, since getMaxLocationCount reads its length.
    locationList = llpValue;
  }

  /**
   * Returns the currently installed spot list (see setLocationList).
   *
   * @return the currently installed spot list.
   *
   * @see #setLocationList(LabelPosition[])
   */
  public LabelPosition[] getLocationList() {
    return locationList;
  }

  /**
   * Sets the number of pixels to shift the label location along the direction of the anchor point.
   *
   * @param nValue the new shift
   */
  public void setShiftLabelLocationX(int nValue) {
    shiftLabelLocationX = nValue;
  }

  /**
   * Returns the number of pixels to shift the label location along the direction of the anchor point.
   *
   * @return the shift
   */
  public int getShiftLabelLocationX() {
    return shiftLabelLocationX;
  }

  /**
   * Sets the number of pixels to shift the label location along the direction of the anchor point.
   *
   * @param nValue the new shift
   */
  public void setShiftLabelLocationY(int nValue) {
    shiftLabelLocationY = nValue;
  }

  /**
   * Returns the number of pixels to shift the label location along the direction of the anchor point.
   *
   * @return the shift
   */
  public int getShiftLabelLocationY() {
    return shiftLabelLocationY;
  }

  /**
   * Creates a copy.
   */
  public LocationLabelingAlgorithm copyAlgorithm() {
    try {
      // Object.clone copies field references, so the copy shares placementStores and locationList
      // with this instance.
      LocationLabelingAlgorithm laNew = (LocationLabelingAlgorithm) super.clone();
      laNew.forcedPaintingThresholdPriority = forcedPaintingThresholdPriority;
      return laNew;
    } catch (
        CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }

  }

  /**
   * Copies each label's remembered LabelKey into its properties so PlacementIterator tries that
   * index first. Labels with no store, or no entry for their layer and indices, are left
   * untouched.
   */
  void assignLocationIndexes(LabelCollection aLabelCollection) {
    for (CollectedLabel label : aLabelCollection.getLabels()) {
      Object domainObject = label.getLabelIdentifier().getDomainObject();
      LocationIndexStore store = placementStores.get(domainObject);
      if (store == null) {
        continue;
      }

      LabelKey placement = store.getPlacement(label.getLabelIdentifier());
      if (placement == null) {
        continue;
      }

      label.getProperties().put(locationIndexKey, placement);
    }
  }

  public Iterator<CollectedLabel> iterateLabels(LabelCollection aLabelCollection) {
    return new LabelIterator3(aLabelCollection);
  }

  public Iterator<LabelPlacement> iteratePlacements(CollectedLabel aCollectedLabel, LabelCollection lc) {
    return new PlacementIterator(this, aCollectedLabel, lc);
  }

  public PlacementHandler createPlacementEvaluator() {
    return new PlacementEvaluator(this);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Goes through copyAlgorithm, which reports failure as a RuntimeException rather than
    // CloneNotSupportedException.
    return copyAlgorithm();
  }
}
