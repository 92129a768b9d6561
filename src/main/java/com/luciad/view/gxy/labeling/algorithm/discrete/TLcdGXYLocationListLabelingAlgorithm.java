package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.util.TLcdGXYCollectedLabelInfoUtil;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Generates label painting instructions for an <code>ILcdGXYLayer</code>,
 * placing the labels next to their associated spatial objects according to a
 * user-defined list of label positions.
 */
public class TLcdGXYLocationListLabelingAlgorithm extends ALcdGXYDefaultDiscretePlacementsLabelingAlgorithm {

  /**
   * Represents a location relative to a point.
   */
  public static enum Location {
    SOUTH_EAST,
    NORTH_WEST,
    NORTH_EAST,
    SOUTH_WEST,
    EAST,
    WEST,
    NORTH,
    SOUTH,
    CENTER
  }

  /**
   * All location list behaviour lives in this delegate; the algorithm's protected methods and the
   * delegate's overrides call each other so subclasses of either side can customise placement.
   */
  private LocationDelegate locationDelegate = new LocationDelegate(this);

  @Override
  public TLcdGXYLocationListLabelingAlgorithm clone() {
    // The delegate must be copied and re-owned, otherwise the clone would share mutable location
    // settings and route callbacks to the original algorithm.
    TLcdGXYLocationListLabelingAlgorithm clone = (TLcdGXYLocationListLabelingAlgorithm) super.clone();
    clone.locationDelegate = locationDelegate.copy2();
    clone.locationDelegate.owner = clone;
    return clone;
  }

  /**
   * Set the threshold priority that separates regular from forced painting labels.
   *
   * @param aPriority parameter defining the threshold priority between regular and forced painting labels.
   */
  public void setForcedPaintingThresholdPriority(int aPriority) {
    locationDelegate.setForcedPaintingThresholdPriority(aPriority);
  }

  /**
   * Returns the threshold priority for the forced painting of labels.
   *
   * @return the threshold priority between regular and forced painting labels.
   */
  public int getForcedPaintingThresholdPriority() {
    return locationDelegate.getForcedPaintingThresholdPriority();
  }

  /**
   * Returns the label priority provider used to set priorities in the
   * label information objects.
   *
   * @return the priority provider this algorithm uses.
   */
  @Override
  public ILcdGXYMultiLabelPriorityProvider getLabelPriorityProvider() {
    return super.getLabelPriorityProvider();
  }

  /**
   * Sets the {@link ILcdGXYMultiLabelPriorityProvider} used to set priorities in the
   * label information objects.
   *
   * @param aLabelPriorityProvider an {@link ILcdGXYMultiLabelPriorityProvider}
   * that assigns each label an object priority.
   */
  @Override
  public void setLabelPriorityProvider(ILcdGXYMultiLabelPriorityProvider aLabelPriorityProvider) {
    super.setLabelPriorityProvider(aLabelPriorityProvider);
  }

  /**
   * Returns the maximum number of locations (paint instructions)
   * that this algorithm associates with one label.
   *
   * @param aLabelInfo     information about a label.
   * @param aLabelInfoList the list the label being considered is in.
   * @return the maximum number of placements that can be generated for the given label.
   */
  protected int getMaxLocationCount(TLcdCollectedLabelInfo aLabelInfo, TLcdCollectedLabelInfoList aLabelInfoList) {
    // Calls the placer's own implementation rather than the delegate override; calling the
    // delegate's getMaxLocationCount here would loop back into this method forever.
    return locationDelegate.superGetMaxLocationCount(aLabelInfo, aLabelInfoList);
  }

  /**
   * Returns the bounding box that this algorithm associates with the
   * location (descriptor of a way to paint) <code>aLocationIndex</code> of
   * the label <code>aLabelInfo</code>.
   *
   * @param aLabelInfo       information about a label.
   * @param aLocationIndex   index of the label paint instruction for which
   *                         the bounding box is to be returned.
   * @param aLabelInfoList   the list the label being considered is in.
   * @param aBoundsSFCT      the bounds associated with the label's paint instruction.
   * @return the gap this algorithm uses
   * between the object the label belongs to, and the label itself.
   * @throws IllegalArgumentException when it's called with illegal argument values
   */
  protected double getLocationBounds(TLcdCollectedLabelInfo aLabelInfo, int aLocationIndex, TLcdCollectedLabelInfoList aLabelInfoList, Rectangle aBoundsSFCT) throws IllegalArgumentException {
    // Like getMaxLocationCount, this goes through the super variant so the owner-to-delegate
    // callback chain terminates.
    return locationDelegate.superGetLocationBounds(aLabelInfo, aLocationIndex, aLabelInfoList, aBoundsSFCT);
  }

  /**
   * Specifies the list of locations to try to paint labels at and the
   * order in which to try them.
   *
   * @param aLocationList the list of locations.
   */
  public void setLocationList(Location[] aLocationList) {
    locationDelegate.setLocationList(aLocationList);
  }

  /**
   * Returns the list of locations preferred by the algorithm.
   *
   * @return the list of locations.
   */
  public Location[] getLocationList() {
    // Uses the super variant because the delegate's getLocationList calls back into this method.
    return locationDelegate.superGetLocationList();
  }

  /**
   * Sets the shift allowed around the default location, which lets the algorithm
   * place a label at a location where it overlaps with the object it is attached to.
   *
   * @param aShift the shift value described above.
   */
  public void setShiftLabelLocation(int aShift) {
    locationDelegate.setShiftLabelLocation(aShift);
  }

  /**
   * Returns the shift allowed around the default location.
   * See {@link #setShiftLabelLocation(int)}.
   *
   * @return the shift allowed around the default location.
   */
  public int getShiftLabelLocation() {
    // Uses the super variant because the delegate's getShiftLabelLocation calls back into this
    // method.
    return locationDelegate.superGetShiftLabelLocation();
  }

  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(List<TLcdLabelIdentifier> aLabelsToCollect, Graphics aGraphics, ILcdGXYView aGXYView) {
    // Painters are checked before collection so unsuitable ones are caught before any label info
    // is built.
    checkLabelPainters(aLabelsToCollect);
    TLcdCollectedLabelInfoList label_info = super.collectLabelInfo(aLabelsToCollect, aGraphics, aGXYView);
    // Anchor points, dimensions and label anchor offsets are added after base collection; the
    // location list placer presumably relies on this data to compute placements.
    TLcdGXYCollectedLabelInfoUtil.addObjectAnchorPointDataSFCT(label_info, aGXYView, aGraphics);
    TLcdGXYCollectedLabelInfoUtil.addDimensionAndLabelAnchorOffsetDataSFCT(label_info, aGXYView, aGraphics);
    return label_info;
  }

  @Override
  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return locationDelegate.labelIterator(aLabelInfoList);
  }

  @Override
  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return locationDelegate.placementIterator(aLabel, aLabelInfoList);
  }

  @Override
  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    return locationDelegate.placementEvaluator();
  }

  /**
   * Overrides forward placer queries to the owner, so overridden algorithm methods take effect;
   * the superGet methods expose the placer's default logic for the owner to call without
   * recursing.
   */
  private static class LocationDelegate extends LocationListLabelPlacer {
    private TLcdGXYLocationListLabelingAlgorithm owner;

    /**
     * The owner starts as the constructing algorithm and is replaced on clone so callbacks reach
     * the copy.
     */
    private LocationDelegate(TLcdGXYLocationListLabelingAlgorithm aDelegate) {
      owner = aDelegate;
    }

    public LocationDelegate copy2() {
      // After this copy the owner field still points at the source algorithm; callers must
      // reassign it, as clone does.
      return (LocationDelegate) super.copy();
    }

    @Override
    public double getLocationBounds(TLcdCollectedLabelInfo aLabelInfo, int aPlacementIndex, TLcdCollectedLabelInfoList aLabelInfoList, Rectangle aBoundsSFCT) throws IllegalArgumentException {
      return owner.getLocationBounds(aLabelInfo, aPlacementIndex, aLabelInfoList, aBoundsSFCT);
    }

    @Override
    public int getMaxLocationCount(TLcdCollectedLabelInfo aLabelInfo, TLcdCollectedLabelInfoList aLabelInfoList) {
      return owner.getMaxLocationCount(aLabelInfo, aLabelInfoList);
    }

    @Override
    public Location[] getLocationList() {
      return owner.getLocationList();
    }

    @Override
    public int getShiftLabelLocation() {
      return owner.getShiftLabelLocation();
    }

    public double superGetLocationBounds(TLcdCollectedLabelInfo aLabelInfo, int aPlacementIndex, TLcdCollectedLabelInfoList aLabelInfoList, Rectangle aBoundsSFCT) throws IllegalArgumentException {
      return super.getLocationBounds(aLabelInfo, aPlacementIndex, aLabelInfoList, aBoundsSFCT);
    }

    public int superGetMaxLocationCount(TLcdCollectedLabelInfo aLabelInfo, TLcdCollectedLabelInfoList aLabelInfoList) {
      return super.getMaxLocationCount(aLabelInfo, aLabelInfoList);
    }

    public Location[] superGetLocationList() {
      return super.getLocationList();
    }

    public int superGetShiftLabelLocation() {
      return super.getShiftLabelLocation();
    }

    @Override
    public LocationListLabelPlacer copy() {
      // copy and clone both go through copy2 so every copy path returns a LocationDelegate.
      return copy2();
    }

    @Override
    public Object clone() {
      return copy2();
    }
  }
}
