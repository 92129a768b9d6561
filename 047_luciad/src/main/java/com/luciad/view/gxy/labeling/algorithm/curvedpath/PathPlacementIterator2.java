/*
 * Yields candidate placements for one label along the path stored in its "pathInfoKey" property.
 * hasNext does the work: it asks the label's PathPlacementAlgorithm for candidates until one fits
 * or the attempts exceed the context's maxAttempts. It first retries the position saved under
 * "previousParametersKey", then tries newly generated ones. next hands out the buffered result and
 * clears it. The constructor resets that placement algorithm for this label's width, so its
 * iteration state restarts with each new iterator.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.d.offsetlabel.PlacementCandidate;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Iterator over the candidate placements of a single label along its paths.
 *
 * @see #hasNext
 * @see #next()
 */
class PathPlacementIterator2 implements Iterator {

	final PathLabelingContext owner;
	private final com.luciad.view.labeling.core.CollectedLabel labelInfo;
	/**
	 * Counts every candidate taken, including a valid retried previous one, and keeps counting
	 * across hasNext calls; for example, with maxAttempts 2 and no retry, the loop runs at counts
	 * 0, 1 and 2, so at most three new candidates are tried.
	 */
	private int attempts;
	private com.luciad.view.labeling.core.LabelPlacement nextPlacement;
	private final Rectangle bounds;
	private final PathLabelInfo pathInfo;

	public PathPlacementIterator2(PathLabelingContext owner, com.luciad.view.labeling.core.CollectedLabel aInfo, Rectangle aBounds) {
		super();
		this.owner = owner;
		attempts = 0;
		nextPlacement = null;

		labelInfo = aInfo;
		bounds = aBounds;

		pathInfo = (PathLabelInfo)aInfo.getProperties().get("pathInfoKey");
		// A label without path info gets no candidates: findNextPlacement returns null and hasNext
		// is false.
		if (pathInfo != null) {
			pathInfo.getPathPlacement().prepareForLabel(aInfo);
		}
	}

	public boolean hasNext() {
		// Calling hasNext twice keeps the same buffered placement, since findNextPlacement returns
		// it unchanged.
		nextPlacement = findNextPlacement();
		return nextPlacement != null;
	}

	/**
	 * Only hasNext fills the buffer, so calling next without a prior hasNext returns null.
	 */
	public com.luciad.view.labeling.core.LabelPlacement consumeNext() {
		com.luciad.view.labeling.core.LabelPlacement placement = nextPlacement;
		nextPlacement = null;
		return placement;
	}

	public void remove() {
		throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
	}

	private com.luciad.view.labeling.core.LabelPlacement findNextPlacement() {
		if (nextPlacement != null) {
			return nextPlacement;
		}

		if (pathInfo == null) {
			return null;
		}

		//initialize label local parameters
		java.awt.Dimension size = labelInfo.getLabelDimension();
		java.awt.Point anchor = labelInfo.getCollectedObject().getAnchorPoint();
		java.awt.Point offset = labelInfo.getLabelAnchorOffset();

		// Without size, anchor or offset no bounds can be computed, so iteration ends.
		if (size == null || anchor == null || offset == null) {
			return null;
		}

		//first try the previously used position
		if (this.attempts == 0 && labelInfo.getProperties().containsKey("previousParametersKey")) {
			PlacementRecord previous = (PlacementRecord)labelInfo.getProperties().get("previousParametersKey");
			PlacementCandidate param =
					pathInfo.getPathPlacement().findCandidateAt(previous.segmentIndex, previous.startPosition, previous.endPosition);
			if (param != null && pathInfo.getPathPlacement().isPlacementValid(param)) {
				++attempts;
				com.luciad.view.labeling.core.LabelPlacement placement = createPlacement(param, size, anchor, offset);
				if (placement != null) {
					return placement;
				}
			}
		}

		//try newly generated positions
		com.luciad.view.labeling.core.LabelPlacement placement = null;
		// Candidates the label cannot be placed on give null and are skipped, but they still count
		// as attempts.
		while (placement == null && pathInfo.getPathPlacement().hasNext() && attempts <= owner.maxAttempts) {
			//create a new placement to be verified
			PlacementCandidate param = pathInfo.getPathPlacement().nextCandidate();
			++attempts;
			placement = createPlacement(param, size, anchor, offset);
		}
		return placement;
	}

	private com.luciad.view.labeling.core.LabelPlacement createPlacement(PlacementCandidate param, Dimension size, Point anchor, Point offset) {
		Rectangle bounds = new Rectangle();
		// computeRotation fills the local bounds for the label at this candidate, using the
		// iterator's own bounds as the limit; isLabelPlaceable then checks those bounds and the
		// angle.
		double angle = pathInfo.getPathPlacement().computeRotation(size.getWidth(), size.getHeight(), param.label, param.ratio, this.bounds, bounds);
		if (!pathInfo.getPathPlacement().isLabelPlaceable(size.getWidth(), param.label, param.ratio, this.bounds, bounds, angle)) {
			//the label cannot be placed here
			return null;
		}

		com.luciad.view.LabelLocation location = cloneLocation(labelInfo);
		com.luciad.view.labeling.core.LabelPlacement placement = new com.luciad.view.labeling.core.LabelPlacement(labelInfo);
		placement.setBounds(bounds, angle);
		placement.setLabelLocation(location);
		// The candidate is kept on the placement so that PathPlacementEvaluator2 can reserve path
		// space once it is applied.
		placement.getProperties().put("placementParameterKey", param);
		com.luciad.view.label.LabelPlacer.placeLabel(anchor, offset, placement);
		return placement;
	}

	private com.luciad.view.LabelLocation cloneLocation(com.luciad.view.labeling.core.CollectedLabel aInfo) {
		try {
			return (com.luciad.view.LabelLocation)aInfo.getLabelLocationPrototype().clone();
		} catch (CloneNotSupportedException aE) {
			throw new RuntimeException("Cloning is not supported for this object : " + aInfo.getLabelLocationPrototype());
		}
	}

	/**
	 * Returns the next label placement.
	 *
	 * @return a label placement.
	 */
	public Object next() {
		return consumeNext();
	}
}
