/*
 * Supplies per-label data to the labeling algorithm during one group's placement: layer contexts,
 * priorities, previous locations, paint states, elevation modes and property maps. Each lookup is
 * cached for the life of this object, and some also keep a single last-item slot for repeated
 * queries on the same label. The constructor applies the resolver's pending layer order, so
 * priorities follow the order captured by the latest placeLabels.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.label.placement.ObjectStyleCacheManager;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides cached label information to the placement strategy.
 */
public final class RenderContext extends ILspLabelingAlgorithm.LabelContext {

  /**
   * Created on first request for each label and kept, so data the algorithm stores for a label
   * stays available for the rest of this run.
   */
  private final Map<TLspLabelID, Map<String, Object>> itemProperties = new HashMap<TLspLabelID, Map<String, Object>>();
  /**
   * One map shared by all labels in this run.
   */
  private final Map<String, Object> properties = new HashMap<String, Object>();
  private final Map<TLspLabelID, ALspLabelLocations.LocationInfo> labelCache = new HashMap<TLspLabelID, ALspLabelLocations.LocationInfo>();
  private final Map<ILspLayer, TLspContext> layerRenderers = new HashMap<ILspLayer, TLspContext>();
  private final Map<TLspLabelID, StyleState> paintStates;
  private final ALspLabelLocations labelStore;
  private final ILspLabelPriorityProvider priorityResolver;
  /**
   * The last-item slots are compared by identity, so an equal but distinct label ID misses them.
   */
  private TLspContext lastRenderer = null;
  private StyleState lastPaintState;
  private TLspLabelID lastItem;
  private TLspLabelID priorityItem;
  private final ObjectStyleCacheManager labelState;
  private int priority;

  RenderContext(ALspLabelLocations labelStore, Map<TLspLabelID, StyleState> paintStates, LayerPriorityResolver priorityResolver) {
    this.labelStore = labelStore;
    this.paintStates = paintStates;
    priorityResolver.applyPendingOrder();
    this.priorityResolver = priorityResolver;
    this.labelState = new ObjectStyleCacheManager();
  }

  @Override
  public TLspContext getContext(ILspLayer iLspLayer, ILspView glView) {
    // Reuses the last context when both layer and view match by identity. Otherwise the per-layer
    // map is used; it is keyed by layer alone, so the view counts only on the first lookup of each
    // layer.
    if (lastRenderer != null && lastRenderer.getLayer() == iLspLayer && lastRenderer.getView() == glView) {
      return lastRenderer;
    }
    TLspContext painter = layerRenderers.get(iLspLayer);
    // A null context is stored too, but it is indistinguishable from a missing entry, so it is
    // fetched again on the next lookup.
    if (painter == null) {
      painter = TLinAsynchronousContext.get(iLspLayer, glView);
      layerRenderers.put(iLspLayer, painter);
    }
    lastRenderer = painter;
    return painter;
  }

  @Override
  public int getPriority(TLspLabelID label, ILspView glView) {
    // Only the most recent label's priority is kept, so alternating between two labels recomputes
    // it each time. A priority provider from the label's style takes precedence over the
    // layer-based resolver.
    if (label != this.priorityItem) {
      StyleState stylingState = this.resolvePaintState(label);
      //Use the priority provider of the styling state if it has one. If not, use the global policy.
      ILspLabelPriorityProvider prio = stylingState.getFilter();
      if (prio == null) {
        prio = this.priorityResolver;
      }
      int priority = prio.getPriority(label, stylingState.getPaintState(), getContext(label.getLayer(), glView));
      this.priority = priority;
      this.priorityItem = label;
    }
    return priority;
  }

  @Override
  public ALspLabelLocations.LocationInfo getPreviousLocation(TLspLabelID label, ILspView glView) {
    // The first answer from the store is cached per label, so store updates made later in this run
    // are not seen here.
    ALspLabelLocations.LocationInfo groupInfo = labelCache.get(label);
    if (groupInfo == null) {
      groupInfo = labelStore.getLabelLocation(glView, label);
      labelCache.put(label, groupInfo);
    }
    return groupInfo;
  }

  @Override
  public TLspPaintState getPaintState(TLspLabelID object, ILspView glView) {
    return resolvePaintState(object).getPaintState();
  }

  @Override
  public ElevationMode getElevationMode(TLspLabelID object, ILspView glView) {
    return resolvePaintState(object).getDependency();
  }

  @Override
  public Map<String, Object> getProperties(TLspLabelID label) {
    Map<String, Object> labelProperties = itemProperties.get(label);
    if (labelProperties == null) {
      labelProperties = new HashMap<String, Object>();
      itemProperties.put(label, labelProperties);
    }
    return labelProperties;
  }

  @Override
  public Map<String, Object> getProperties() {
    return properties;
  }

  private StyleState resolvePaintState(TLspLabelID label) {
    // Single-slot cache over paintStates. A label with no entry yields null, and that null is
    // cached like any other result.
    if (label != lastItem) {
      lastItem = label;
      lastPaintState = paintStates.get(label);
    }
    return lastPaintState;
  }

  public ObjectStyleCacheManager getLabelState() {
    return labelState;
  }
}
