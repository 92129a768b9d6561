/*
 * Lazily filters the input labels, in list order, down to those the provider's accessor accepts
 * and whose resolved label path has positive length. hasNext computes and caches the next match;
 * next hands it over and clears the cache, so next must follow hasNext. Path resolution shares the
 * geometry list, the per-label evaluator map and an index of all input labels across calls.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.samples.lightspeed.label.geometry.LabelGeometryFactory;
import com.luciad.internal.view.label.adapter.LabelIndex;
import com.luciad.internal.view.label.placement.LabelPlacer;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.render.ParentResolver;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An iterator of Labels, which ensures that only the visible labels
 * are returned by this method.
 */
class VisibleLabelIterator implements Iterator<TLspLabelID> {

  private final List<TLspLabelID> labels;
  private final LabelIndex labelStore;
  private final PlacementContext context;
  private final ILspView view;
  private TLspLabelID next;
  private int index;

  private List<List<List<ILcdPoint>>> geometries;
  private Map<TLspLabelID, CurvePlacementEvaluator> evaluators;
  final PathLabelProvider owner;

  public VisibleLabelIterator(PathLabelProvider labelProvider, List<TLspLabelID> labels, PlacementContext context, ILspView view) {
    owner = labelProvider;
    next = null;
    index = 0;

    geometries = new ArrayList<List<List<ILcdPoint>>>();
    evaluators = new HashMap<TLspLabelID, CurvePlacementEvaluator>();

    this.context = context;
    this.view = view;
    this.labels = labels;
    // The index receives every input label before iteration starts and is handed to
    // resolveLabelPath.
    this.labelStore = new LabelIndex();

    for (TLspLabelID label : labels) {
      labelStore.register(label);
    }
  }

  @Override
  public boolean hasNext() {
    next = computeNext();
    return next != null;
  }

  public TLspLabelID takeNext() {
    TLspLabelID current = next;
    next = null;

    return current;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  private TLspLabelID computeNext() {
    // A label cached by an earlier hasNext is returned again, so repeated hasNext calls skip
    // nothing.
    if (next != null) {
      return next;
    }

    while (index < labels.size()) {
      // index advances before the checks, so a rejected or failed label is never revisited.
      TLspLabelID label = labels.get(index++);

      if (!owner.accessor.accepts(label, context, view)) {
        continue;
      }

      Map<Object, Object> properties = context.getLabelProperties(label);

      try {
        //FILTER LABELS - REDUCE TO THE SET OF LABELS THAT ARE VISIBLE, TOO
        ParentResolver parent = LabelGeometryFactory.resolveParent(label);
        TLspContext ref = context.getLayerRef(label.getLayer(), view);

        boolean paintInView = LabelPlacer.hasNoModelReference(parent.resolveStyle(label, context.getLabelStyle(label, view), ref), ref);
        // Written into the label's shared properties; true when LabelPlacer reports no model
        // reference for the resolved style.
        properties.put("paintInViewKey", paintInView);
        Rectangle rect = new Rectangle(0, 0, view.getWidth(), view.getHeight());

        CurvePlacementEvaluator evaluator = owner.resolver.resolveLabelPath(label, context, view, labelStore, owner.pathSettings, geometries, evaluators, PathLabelProvider.EMPTY_PATH, false, paintInView, rect);
        // Null and the shared EMPTY_PATH marker both mean no usable path, and a zero-length path
        // has nowhere to sample.
        if ((evaluator != null) && (evaluator != (PathLabelProvider.EMPTY_PATH)) && (evaluator.hasPositiveLength())) {
          return label;
        }
      } catch (final TLcdNoBoundsException t) {
        //A placement failure only skips this label
        continue;
      }
    }

    // All labels are consumed; index stays at the end, so later calls keep returning null.
    return null;
  }

  @Override
  public TLspLabelID next() {
    return takeNext();
  }
}
