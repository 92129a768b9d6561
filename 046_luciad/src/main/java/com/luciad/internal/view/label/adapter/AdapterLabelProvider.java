/*
 * Bridges a LabelPlacer into the AbstractLabelPlacer flow. createLabelIterator runs the placer
 * once for all labels. It returns an iterator that, as it advances, files each placement in its
 * label's context cache. createLabelPlacementIterator later reads that single placement back under
 * the same key. The per-label iterator therefore finds a placement only after the label iterator
 * has handed out that label. Quality is fixed at 1.0, and setQuality has no effect.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.labeling.algorithm.LabelPlacer;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.label.placement.PlacementEvaluator;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import lombok.SneakyThrows;

import java.util.Iterator;
import java.util.List;

/**
 * Adapts a {@code LabelPlacer} to the {@code AbstractLabelPlacer} API: all placements are computed up front and
 * handed out again through the placement context.
 */
public class AdapterLabelProvider extends AbstractLabelPlacer {
  private static final String PLACEMENTS_KEY = "adapterPlacements";
  private final LabelPlacer placer;

  public AdapterLabelProvider(LabelPlacer aPlacer) {
    placer = aPlacer;
  }

  @Override
  public void setQuality(double quality) {
    // ignored, the quality is fixed
  }

  @Override
  public double getQuality() {
    return 1.0;
  }

  @Override
  @SneakyThrows
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, PlacementContext aContext, ILspLabelConflictChecker aGroup, ILspView aView) {
    // The placer works on a clone of the conflict checker, not on the group passed in.
    // SneakyThrows lets a checked exception from clone propagate without being declared.
    List<TLspLabelPlacement> placements = placer.placeLabels(aLabels, aContext, (ILspLabelConflictChecker) aGroup.clone(), aView);
    // Appending the identity hash ties the cache key to this adapter instance. Both iterator
    // factories must build the key the same way, or the per-label iterator finds nothing.
    String cacheKey = PLACEMENTS_KEY + System.identityHashCode(this);
    return new PlacementIterator(placements, aContext, cacheKey);
  }

  @Override
  protected Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aPlacementParams, PlacementContext aContext, ILspLabelConflictChecker aGrp, ILspView aView) {
    String cacheKey = PLACEMENTS_KEY + System.identityHashCode(this);
    return new SinglePlacementIterator(aLabel, aContext, cacheKey);
  }

  @Override
  protected PlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, PlacementContext aContext,
                                                             ILspLabelConflictChecker aGroup, ILspView aView) {
    return new Gate();
  }

}
