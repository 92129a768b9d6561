/*
 * Receives the objects a query collected for one layer, representation and paint state, and asks
 * the StyleCache for their label states. Each state is recorded under its label id, and the label
 * id is appended to the list for the state's group name. Both output maps come from the caller and
 * are filled in place across calls.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.lightspeed.view.layer.paint.QueryAccessor;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Query accessor that collects the styled label states of the queried objects
 * and groups the labels by their label group.
 */
final class ObjectCollector
  implements QueryAccessor {

  private final Map<TLspLabelID, StyleState> paintStates;
  /**
   * Maps a group name to its label ids in the order the states arrive; each list is created when
   * its group is first seen.
   */
  private final Map<String, List<TLspLabelID>> groupedObjects;
  private final StyleCache styleCache;

  public ObjectCollector(StyleCache aStyleCache, Map<TLspLabelID, StyleState> aOutputStates,
                         Map<String, List<TLspLabelID>> aGroupedObjectsMap) {
    paintStates = aOutputStates;
    groupedObjects = aGroupedObjectsMap;
    styleCache = aStyleCache;
  }

  @Override
  public void onObjectsCollected(Collection<Object> aObjects, TLspPaintRepresentation aRepresentation, TLspPaintState aStyle, TLspContext aLayerViewRef) {
    // The guard avoids building the message string when trace logging is off.
    if (LabelPlacementManager.logger.isTraceEnabled()) {
      LabelPlacementManager.logger.trace("Collected " + aObjects.size() + " objects for " + aLayerViewRef.getLayer() + "/" + aRepresentation + "/" + aStyle);
    }
    // The cache returns both reused and freshly styled states, so every collected object with a
    // visible label is covered.
    for (TLcdPair<TLspLabelID, StyleState> labelStylePair : styleCache.collectStyledStates(aObjects, aRepresentation, aStyle, aLayerViewRef)) {
      paintStates.put(labelStylePair.getKey(), labelStylePair.getValue());
      List<TLspLabelID> labels = groupedObjects.get(labelStylePair.getValue().getGroupName());
      if (labels == null) {
        labels = new ArrayList<TLspLabelID>();
        groupedObjects.put(labelStylePair.getValue().getGroupName(), labels);
      }
      labels.add(labelStylePair.getKey());
    }
  }
}
