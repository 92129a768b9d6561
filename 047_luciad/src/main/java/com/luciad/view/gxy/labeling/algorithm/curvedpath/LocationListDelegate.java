/*
 * Lets a LocationListLabeling stand in as the settings source for a LocationLabelingAlgorithm.
 * Each overridden getter forwards to the owner, and the owner's default implementations call back
 * into the matching base method here, which reaches the superclass. A subclass of
 * LocationListLabeling can therefore change bounds, counts, positions or shifts, and the algorithm
 * picks up the change.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.awt.Rectangle;

/**
 * Location labeling algorithm that takes its overridable settings from the owning {@link LocationListLabeling}.
 */
class LocationListDelegate extends LocationLabelingAlgorithm {

	/**
	 * Target of every overridden getter; LocationListLabeling.clone reassigns it on the copied
	 * delegate so that the copy forwards to the new owner.
	 */
	LocationListLabeling owner;

	LocationListDelegate(LocationListLabeling aOwner) {
		super();
		owner = aOwner;
	}

	public LocationListDelegate copy() {
		return (LocationListDelegate)super.copyAlgorithm();
	}

	/**
	 * Goes through the owner so an override there takes effect; the owner's default comes back
	 * through baseLocationBounds, so the calls end in the superclass and do not loop.
	 */
	@Override
	public double getLocationBounds(CollectedLabel aLabel, int aLocationIndex, LabelCollection aCollection, Rectangle aDestinationBounds) throws IllegalArgumentException {
		return owner.getLocationBounds(aLabel, aLocationIndex, aCollection, aDestinationBounds);
	}

	@Override
	public int getMaxLocationCount(CollectedLabel aLabel, LabelCollection aCollection) {
		return owner.getMaxLocationCount(aLabel, aCollection);
	}
	@Override
	public LabelPosition[] getLocationList() {
		return owner.getLocationList();
	}

	@Override
	public int getShiftLabelLocationX() {
		return owner.getShiftLabelLocationX();
	}

	@Override
	public int getShiftLabelLocationY() {
		return owner.getShiftLabelLocationY();
	}

	/**
	 * These base methods use super to skip this class's forwarding overrides, giving the owner the
	 * plain superclass behaviour.
	 */
	public double baseLocationBounds(CollectedLabel aLabel, int aLocationIndex, LabelCollection aCollection, Rectangle aDestinationBounds) throws IllegalArgumentException {
		return super.getLocationBounds(aLabel, aLocationIndex, aCollection, aDestinationBounds);
	}
	public int baseMaxLocationCount(CollectedLabel aLabel, LabelCollection aCollection) {
		return super.getMaxLocationCount(aLabel, aCollection);
	}
	public LabelPosition[] baseLocationList() {
		return super.getLocationList();
	}

	public int baseShiftLabelLocationX() {
		return super.getShiftLabelLocationX();
	}

	public int baseShiftLabelLocationY() {
		return super.getShiftLabelLocationY();
	}

	/**
	 * Both copyAlgorithm and clone return copy(), which calls the superclass copyAlgorithm
	 * directly, so this override does not recurse.
	 */
	@Override
	public LocationLabelingAlgorithm copyAlgorithm() {
		return copy();
	}

	@Override
	public Object clone() {
		return copy();
	}
}
