package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.internal.view.clip.GreedyLabelSettings;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYLabelPriority;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.placement.PlacementHandler;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A labeling algorithm that, while collecting the label information, computes for each label its possible
 * locations together with their bounds and rotations, and stores them in the properties of the label.
 * </p>
 */
public class GreedyLabeling extends PriorityLabelingAlgorithm {

	/**
	 * Supplies the forced painting threshold, the label iterator, the placement iterator and the
	 * placement evaluator, so a threshold set here applies to all three.
	 */
	private GreedyLabelSettings engine = new GreedyLabelSettings();

	/**
	 * Creates a new GreedyLabeling.
	 */
	public GreedyLabeling() {
		super();
	}

	/**
	 * Creates a copy of this object.
	 *
	 * @return a copy of this object.
	 */
	@Override
	public GreedyLabeling clone() {
		GreedyLabeling copy = (GreedyLabeling)super.clone();
		copy.engine = new GreedyLabelSettings();
		copy.engine.setForcedPaintingThresholdPriority(engine.getForcedPaintingThresholdPriority());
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
		engine.setForcedPaintingThresholdPriority(priority);
	}

	/**
	 * Returns the label priority threshold above which labels are painted even if they overlap with others.
	 *
	 * @return the priority threshold
	 *
	 * @see #setForcedPaintingThresholdPriority(int)
	 */
	public int getForcedPaintingThresholdPriority() {
		return engine.getForcedPaintingThresholdPriority();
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
	 * After collecting labels, the possible locations of each label are also collected.
	 */
	@Override
	public LabelCollection collectLabelInfo(
			List<ObjectLocator> aDomainObjects, Graphics aGraphics, ILcdGXYView aView) {
		//base collection
		LabelCollection collection = super.collectLabelInfo(aDomainObjects, aGraphics, aView);

		//store greedy locations for each label
		DeltaGXYContext gxyContext = new DeltaGXYContext();
		// The context is reset only when the layer changes. Consecutive labels of one layer share
		// it, while labels that alternate between layers reset it each time.
		for (CollectedLabel cLabel : collection.getLabels()) {
			ILcdGXYLayer labeledObjectParent = (ILcdGXYLayer) cLabel.getCollectedObject().getLayer();
			if (gxyContext.getGXYLayer() != labeledObjectParent) {
				gxyContext.reset(labeledObjectParent, aView);
			}

			storeGreedyLocations(cLabel, aGraphics, gxyContext);
		}

		return collection;
	}

	/**
	 * Stores three lists under the "greedy..." keys in the label properties. The lists are index
	 * aligned: entry i of the locations, bounds and rotations lists describes the same candidate.
	 * A candidate whose bounds throw GXYException is left out of all three, so the lists can be
	 * shorter than the candidate count, or empty.
	 */
	void storeGreedyLocations(CollectedLabel aLabel, Graphics aGraphics, ILcdGXYContext aLabelContext) {
		GXYLabelPainter descr = aLabelContext.getGXYLayer().getGXYLabelPainter(aLabel.getLabelIdentifier().getDomainObject());
		LabelLocationDelegate delegate = new LabelLocationDelegate(descr);
		delegate.setLabelIndex(aLabel.getLabelIdentifier().getLabelIndex());
		delegate.setSubLabelIndex(aLabel.getLabelIdentifier().getSubLabelIndex());

		List<LabelLocation> locations = collectCandidateLocations(aGraphics, aLabel, delegate);

		List<LabelLocation> greedyLocations = new ArrayList<LabelLocation>();
		List<Rectangle> greedyBounds = new ArrayList<Rectangle>();
		List<Double> greedyRotations = new ArrayList<Double>();
		for (LabelLocation location : locations) {
			delegate.setLabelLocation(location);
			try {
				// Each candidate needs a fresh rectangle, because the stored list keeps a
				// reference to each one.
				Rectangle bounds = new Rectangle();
				double rotation = delegate.labelBoundsSFCT(aGraphics, getAnchorFlags(aLabel), aLabelContext, bounds);
				greedyLocations.add(location);
				greedyBounds.add(bounds);
				greedyRotations.add(rotation);
			} catch (TLcdNoBoundsException e) {
				//ignore
			}
		}

		// Code that reads these properties must use the same key strings.
		aLabel.getProperties().put("greedyLabelLocationsKey", greedyLocations);
		aLabel.getProperties().put("greedyLabelBoundsKey", greedyBounds);
		aLabel.getProperties().put("greedyLabelRotationsKey", greedyRotations);
	}

	/**
	 * A null from isLineLabel is handled like false: both return 17, and only true returns 33.
	 */
	static int getAnchorFlags(CollectedLabel aLabel) {
		if (aLabel.getCollectedObject().isLineLabel() == null) {
			return 17;
		} else if (aLabel.getCollectedObject().isLineLabel()) {
			return 33;
		} else {
			return 17;
		}
	}

	/**
	 * Builds one candidate for each location index 0..count-1, each cloned from the prototype. The
	 * previous location is used only if the label was painted last time. A candidate matching it
	 * moves to the front, so it is evaluated first. A previous index of -1 never matches, because
	 * i starts at 0. An index whose clone fails is skipped.
	 */
	private List<LabelLocation> collectCandidateLocations(Graphics aGraphics, CollectedLabel aLabel, LabelLocationDelegate aDelegate) {
		List<LabelLocation> locations = new ArrayList<LabelLocation>();

		LabelPlacement previousPlacement = aLabel.getPreviousLabelPlacement();
		LabelLocation previousLocation = (previousPlacement == null ? null : previousPlacement.getLabelLocation());
		if (!aLabel.isPreviousPainted()) {
			previousLocation = null;
		}

		int locationCount = aDelegate.getPossibleLocationCount(aGraphics);
		for (int i = 0; i < locationCount; ++i) {
			try {
				LabelLocation location = (LabelLocation) aLabel.getLabelLocationPrototype().clone();
				location.setLocationIndex(i);
				location.setLabelEditMode(2);
				location.setParentBounds(null, 0.0);

				if (previousLocation != null && sameLocation(location, previousLocation)) {
					//try this location first.
					locations.add(0, location);
				} else {
					locations.add(location);
				}
			} catch (CloneNotSupportedException e) {
				//ignore
			}
		}
		return locations;
	}

	/**
	 * Two nulls are equal, and one null is not. The indexes must match. When both are -1, the X
	 * and Y coordinates must match too; otherwise equal indexes are enough.
	 */
	private boolean sameLocation(LabelLocation aL1, LabelLocation aL2) {
		if (aL1 == null && aL2 == null) {
			return true;
		} else if (aL1 == null) {
			return false;
		} else if (aL2 == null) {
			return false;
		} else if (aL1.getLocationIndex() != aL2.getLocationIndex()) {
			return false;
		} else if (aL1.getLocationIndex() == -1) {
			if (aL1.getLocationX() != aL2.getLocationX()) {
				return false;
			} else if (aL1.getLocationY() != aL2.getLocationY()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected Iterator<CollectedLabel> createLabelIterator(LabelCollection aLabels, LabelContainer aCache, ILcdGXYView aView) {
		return engine.iterateLabels(aLabels);
	}

	@Override
	protected Iterator<LabelPlacement> createLabelPlacementIterator(CollectedLabel aLabel, LabelCollection aLabels, LabelContainer aCache, ILcdGXYView aView) {
		return engine.iteratePlacements(aLabel);
	}

	@Override
	protected PlacementHandler createLabelPlacementEvaluator(LabelCollection aLabels, LabelContainer aCache, ILcdGXYView aView) {
		return engine.createPlacementEvaluator();
	}
}
