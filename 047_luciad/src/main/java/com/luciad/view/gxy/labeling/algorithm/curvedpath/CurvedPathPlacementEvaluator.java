/*
 * Evaluates and records placements for the curved-path algorithm. evaluatePlacement decides from
 * the visibility flags alone whether to accept a placement, try another one, or fall back.
 * placementApplied reserves the label's width around the chosen path position. When the owner has
 * caching enabled and the domain object is an ILcdCache, it also records the segment index and
 * span in a LabelPlacementCache, which lives in that object's cache keyed by the owner.
 * noPlacementApplied does nothing.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.util.ILcdCache;
import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.labeling.core.evaluation.EvaluationResult;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;

import java.util.List;

class CurvedPathPlacementEvaluator implements PlacementEvaluator {
  /**
   * Supplies the cacheEnabled switch and serves as the cache key, so each algorithm instance keeps
   * its own cached placements on a domain object.
   */
  final CurvedPathLabelingAlgorithm2 owner;

  CurvedPathPlacementEvaluator(CurvedPathLabelingAlgorithm2 aOwner) {
    owner = aOwner;
  }

  public EvaluationResult evaluatePlacement(LabelPlacement aLabelPlacement, VisibilityFlags aFlags, List<LabelPlacement> aPlacements) {
    // Without flags there is nothing to check, so the placement is accepted as SUCCESS.
    if (aFlags == null) {
      return EvaluationResult.SUCCESS;
    } else if (!aFlags.getCollisionFree() || aFlags.getClipped() || aFlags.getInteractive()) {
      return EvaluationResult.TRY_NEW_PLACEMENT;
    } else {
      return EvaluationResult.FALLBACK;
    }
  }

  public void placementApplied(LabelPlacement aLabelPlacement, List<LabelPlacement> aPlacements) {
    PathPlacementIterator placementIterator = (PathPlacementIterator) aLabelPlacement.getOwner().getProperties().get(CurvedPathLabelingAlgorithm.PATH_INFO_KEY);
    PathPlacementParameter placementParameter = (PathPlacementParameter) aLabelPlacement.getProperties().get("placementParameterKey");

    // A placement without the parameter stored under "placementParameterKey" is ignored. Nothing
    // is reserved or cached, and a trace message is logged only when tracing is on.
    if (placementParameter == null) {
      if (CurvedPathLabelingAlgorithm2.sLogger.isTraceEnabled()) {
        CurvedPathLabelingAlgorithm2.sLogger.trace("CurvedPathLabelPlacementEvaluator could not extract PLACEMENT_PARAMETER from label location - has the label been edited manually?");
      }
      return;
    }
    // Reserves a span as wide as the label's dimension around the placement parameter on the
    // iterator stored with the label.
    placementIterator.reserveSpanAround(aLabelPlacement.getOwner().getLabelDimension().getWidth(), placementParameter);
    Object domainObject = aLabelPlacement.getOwner().getLabelIdentifier().getDomainObject();

    // Remember where the label was placed on cacheable domain objects.
    if (owner.cacheEnabled && domainObject instanceof ILcdCache) {
      // Start and end are taken at the placement position on the current segment. Storing them
      // again for the same label overwrites the earlier record.
      double start = placementParameter.pathInfo.getSegmentStart(placementParameter.position);
      double end = placementParameter.pathInfo.getSegmentEnd(placementParameter.position);
      int segment = placementParameter.pathInfo.getSegmentIndex();
      ObjectLocator label = aLabelPlacement.getOwner().getLabelIdentifier();
      ILcdCache travelObject = (ILcdCache) domainObject;
      LabelPlacementCache labelPlacements = (LabelPlacementCache) travelObject.getCachedObject(owner);
      // The first placement on this object creates the cache and inserts it under the owner key.
      // Later placements reuse that cache.
      if (labelPlacements == null) {
        labelPlacements = new LabelPlacementCache();
        travelObject.insertIntoCache(owner, labelPlacements);
      }
      labelPlacements.storePlacement(label, segment, start, end);
    }

  }

  public void noPlacementApplied(CollectedLabel aCollectedLabel, List<LabelPlacement> aPlacements) {

  }
}
