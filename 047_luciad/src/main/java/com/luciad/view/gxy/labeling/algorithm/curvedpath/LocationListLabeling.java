package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.GXYLabelPriority;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.support.LabelCollectionUpdater;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.placement.PlacementHandler;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A labeling algorithm, which assigns a position of a configurable list
 * to a label.
 * </p>
 */
public class LocationListLabeling extends PriorityLabelingAlgorithm {

	/**
	 * The delegate calls back into this object for the location count, bounds, list and shifts, so
	 * subclass overrides of those methods take effect inside the location algorithm.
	 */
	private LocationListDelegate delegate = new LocationListDelegate(this);

	/**
	 * Creates a new LocationListLabeling.
	 */
	public LocationListLabeling() {
		super();
	}

	/**
	 * Creates a copy of this object with its own copy of the location settings.
	 *
	 * @return a copy of this object.
	 */
	@Override
	public LocationListLabeling clone() {
		LocationListLabeling copy = (LocationListLabeling)super.clone();
		// The copied delegate is repointed at the copy. Otherwise the clone's algorithm would keep
		// calling back into the original and use its settings and overrides.
		copy.delegate = delegate.copy();
		copy.delegate.owner = copy;
		return copy;
	}

	/**
	 * Sets the label priority threshold above which labels are painted even if they overlap with others.
	 *
	 * @param priority the priority threshold
	 *
	 * @see #getForcedPaintingThresholdPriority()
	 */
	public void setForcedPaintingThresholdPriority(int priority) {
		delegate.setForcedPaintingThresholdPriority(priority);
	}

	/**
	 * Returns the label priority threshold above which labels are painted even if they overlap with others.
	 *
	 * @return the priority threshold
	 *
	 * @see #setForcedPaintingThresholdPriority(int)
	 */
	public int getForcedPaintingThresholdPriority() {
		return delegate.getForcedPaintingThresholdPriority();
	}

	/**
	 * Returns the priority provider to use for all labels.
	 */
	@Override
	public GXYLabelPriority getLabelPriorityProvider() {
		return super.getLabelPriorityProvider();
	}

	/**
	 * Sets a priority provider to use for all labels
	 */
	@Override
	public void setLabelPriorityProvider(GXYLabelPriority aLabelPriorityProvider) {
		super.setLabelPriorityProvider(aLabelPriorityProvider);
	}

	/**
	 * Delegates to {@link LocationLabelingAlgorithm#getMaxLocationCount(com.luciad.view.labeling.core.CollectedLabel, com.luciad.view.labeling.core.LabelCollection)}.
	 *
	 * @param aLabel      a label
	 * @param aCollection a collection containing the label
	 *
	 * @return the number of locations available
	 */
	protected int getMaxLocationCount(CollectedLabel aLabel, LabelCollection aCollection) {
		// Goes to the base implementation through the delegate. Calling the delegate's
		// getMaxLocationCount here would route back to this method and recurse without end.
		return delegate.baseMaxLocationCount(aLabel, aCollection);
	}

	/**
	 * Delegates to {@link LocationLabelingAlgorithm#getLocationBounds(com.luciad.view.labeling.core.CollectedLabel, int, com.luciad.view.labeling.core.LabelCollection, java.awt.Rectangle)}.
	 *
	 * @param aLabel             a label
	 * @param aLocationIndex     a valid index for a location for this label
	 * @param aCollection        a collection containing the label
	 * @param aDestinationBounds destination for the bounds
	 *
	 * @return the rotation of the label to be in the specified bounds
	 *
	 * @throws IllegalArgumentException
	 */
	protected double getLocationBounds(CollectedLabel aLabel, int aLocationIndex,
									   LabelCollection aCollection, Rectangle aDestinationBounds)
			throws IllegalArgumentException {

		// Uses the base implementation for the same reason, to avoid an endless loop between
		// delegate and owner.
		return delegate.baseLocationBounds(aLabel, aLocationIndex, aCollection, aDestinationBounds);
	}

	/**
	 * Sets the list of label positions in which the label will be attempted to be placed.
	 *
	 * @param aList an array of label positions
	 *
	 * @see #getLocationList()
	 */
	public void setLocationList(LabelPosition[] aList) {
		delegate.setLocationList(aList);
	}

	/**
	 * Returns the location list
	 *
	 * @see #setLocationList(com.luciad.view.gxy.labeling.algorithm.curvedpath.LabelPosition[])
	 */
	public LabelPosition[] getLocationList() {
		// Reads the stored list through the base getter, again to avoid the loop.
		return delegate.baseLocationList();
	}

	/**
	 * Sets both the horizontal and the vertical shift of the label location.
	 *
	 * @param aShiftLabelLocation the shift in pixels
	 *
	 * @deprecated Use setShiftLabelLocationX and setShiftLabelLocationY instead.
	 */
	@Deprecated
	public void setShiftLabelLocation(int aShiftLabelLocation) {
		// Sets both shifts to one value, so getShiftLabelLocation then returns that value.
		delegate.setShiftLabelLocationX(aShiftLabelLocation);
		delegate.setShiftLabelLocationY(aShiftLabelLocation);
	}

	/**
	 * Returns the shift of the label location, when the horizontal and vertical shifts are equal.
	 *
	 * @deprecated Use getShiftLabelLocationX and getShiftLabelLocationY instead.
	 */
	@Deprecated
	public int getShiftLabelLocation() {
		int xShift = delegate.baseShiftLabelLocationX();
		int yShift = delegate.baseShiftLabelLocationY();
		// Only a shared shift can be returned: X=4, Y=4 gives 4, while X=2, Y=3 throws.
		if (xShift != yShift) {
			throw new UnsupportedOperationException("Use getShiftLabelLocationX() and getShiftLabelLocationY() when offsets differ.");
		}
		return xShift;

	}

	/**
	 * Sets the horizontal shift of the label location.
	 *
	 * @param aShiftLabelLocation the shift in pixels
	 */
	public void setShiftLabelLocationX(int aShiftLabelLocation) {
		delegate.setShiftLabelLocationX(aShiftLabelLocation);
	}

	/**
	 * Sets the vertical shift of the label location.
	 *
	 * @param aShiftLabelLocation the shift in pixels
	 */
	public void setShiftLabelLocationY(int aShiftLabelLocation) {
		delegate.setShiftLabelLocationY(aShiftLabelLocation);
	}

	/**
	 * Returns the horizontal shift of the label location.
	 *
	 * @return the shift in pixels
	 */
	public int getShiftLabelLocationX() {
		return delegate.baseShiftLabelLocationX();
	}

	/**
	 * Returns the vertical shift of the label location.
	 *
	 * @return the shift in pixels
	 */
	public int getShiftLabelLocationY() {
		return delegate.baseShiftLabelLocationY();
	}

	/**
	 * Collects the information about all labels and assigns their location indexes.
	 */
	@Override
	public LabelCollection collectLabelInfo(List<ObjectLocator> aDomainObjects, Graphics aGraphics, ILcdGXYView aView) {
		// Warns about unsupported painters first; collection still goes ahead.
		warnIfUnsupportedPainters(aDomainObjects);
		LabelCollection collection = super.collectLabelInfo(aDomainObjects, aGraphics, aView);

		// Interactive flags and label bounds are refreshed before location indexes are assigned.
		LabelCollectionUpdater.updateInteractiveFlags(collection, aView, aGraphics);
		LabelCollectionUpdater.updateLabelBounds(collection, aView, aGraphics);

		delegate.assignLocationIndexes(collection);
		return collection;
	}

	@Override
	protected Iterator<CollectedLabel> createLabelIterator(LabelCollection aLabels, LabelContainer aCache, ILcdGXYView aView) {
		// The label iterator, the placement iterator and the evaluator all come from the delegate,
		// which holds the location list and shift settings.
		return delegate.iterateLabels(aLabels);
	}

	@Override
	protected Iterator<LabelPlacement> createLabelPlacementIterator(CollectedLabel aLabel, LabelCollection aLabels, LabelContainer aCache, ILcdGXYView aView) {
		return delegate.iteratePlacements(aLabel, aLabels);
	}

	@Override
	protected PlacementHandler createLabelPlacementEvaluator(LabelCollection aLabels, LabelContainer aCache, ILcdGXYView aView) {
		return delegate.createPlacementEvaluator();
	}
}
