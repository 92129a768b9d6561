/*
 * Judges path-label placements and, once one is applied, reserves its width along the label's
 * path. When caching is on, it also records where the placement went in the domain object's cache.
 * evaluatePlacement reads only the visibility flags. placementApplied relies on the "pathInfoKey"
 * property of the label and the "placementParameterKey" property of the placement.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.d.offsetlabel.PlacementCandidate;
import com.luciad.util.Cache;
import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.placement.PlacementHandler;
import com.luciad.view.placement.PlacementResult;

import java.awt.Dimension;
import java.util.List;

class PathPlacementEvaluator2 implements PlacementHandler {

	final PathLabelingContext owner;

	PathPlacementEvaluator2(PathLabelingContext aLabeling) {
		owner = aLabeling;
	}

	public PlacementResult evaluatePlacement(LabelPlacement aPlacement, VisibilityFlags aVisibility, List<LabelPlacement> aPlacements) {
		// No flags means nothing to check, so the placement is accepted outright.
		if (aVisibility == null) {
			return PlacementResult.SUCCESS;
		} else if (aVisibility.getCollisionFree() && !aVisibility.getClipped() && !aVisibility.getInteractive()) {
			return PlacementResult.FALLBACK;
		} else {
			return PlacementResult.TRY_NEW_PLACEMENT;
		}
	}

	public void placementApplied(LabelPlacement aPlacement, List<LabelPlacement> aPlacements) {
		//reserve space along the path
		//register the placement in the cache of the domain object

		PathLabelInfo paths = (PathLabelInfo)aPlacement.getOwner().getProperties().get("pathInfoKey");
		PlacementCandidate param = (PlacementCandidate)aPlacement.getProperties().get("placementParameterKey");
		// A placement without a stored candidate cannot reserve path space, so the method returns
		// before touching the path or the cache.
		if (param == null) {
			if (PathLabelingContext.logger.isTraceEnabled()) {
				PathLabelingContext.logger.trace("OnPathLabelPlacementEvaluator could not extract PLACEMENT_PARAMETER from label location - has the label been edited manually?");
			}
			return;
		}
		Dimension size = aPlacement.getOwner().getLabelDimension();
		// Reserving the label width excludes that stretch of the path from later candidates.
		paths.getPathPlacement().reserveSpace(size.getWidth(), param);

		Object domainObject = aPlacement.getOwner().getLabelIdentifier().getDomainObject();
		// Measure, angle and index at the candidate's ratio are stored per label identifier, in a
		// LabelPlacementCache keyed by the owning context and created on first use.
		if (owner.cacheEnabled && domainObject instanceof Cache) {
			double lastPlacementMeasure = param.label.getMeasureAt(param.ratio);
			double lastPlacementOffset = param.label.getAngleAt(param.ratio);
			int lastPlacementViewSideIndex = param.label.getIndex();
			ObjectLocator unclipped = aPlacement.getOwner().getLabelIdentifier();

			Cache cacheOwner = (Cache) domainObject;
			LabelPlacementCache cache = (LabelPlacementCache) cacheOwner.getCachedObject(owner);
			if (cache == null) {
				cache = new LabelPlacementCache();
				cacheOwner.insertIntoCache(owner, cache);
			}

			cache.storePlacement(unclipped, lastPlacementViewSideIndex, lastPlacementMeasure, lastPlacementOffset);
		}
	}

	public void noPlacementApplied(CollectedLabel aLabel, List<LabelPlacement> aPlacements) {
	}

}
