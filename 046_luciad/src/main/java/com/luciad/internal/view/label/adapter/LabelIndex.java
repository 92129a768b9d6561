package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for all labels reachable by layer + style + domain object, mainly used to get all labels
 * that are responsible for drawing a single path.
 */
public class LabelIndex {

  private Map<LayerObjectKey, List<TLspLabelID>> labelsByKey = new HashMap<>();
  /**
   * A single mutable key reused for lookups. It is copied before being stored, since a key changed
   * after insertion could no longer be found. This makes instances unsuitable for concurrent use.
   */
  private LayerObjectKey lookupKey = new LayerObjectKey(null, null, null);

  public void register(TLspLabelID aLabel) {
    lookupKey.setLayer(aLabel.getLayer());
    lookupKey.setModel(aLabel.getPaintRepresentation());
    lookupKey.setDomainObject(aLabel.getDomainObject());
    List<TLspLabelID> labels = labelsByKey.get(lookupKey);
    if (labels == null) {
      labelsByKey.put(lookupKey.copy(), labels = new ArrayList<>());
    }
    labels.add(aLabel);
  }

  public List<TLspLabelID> findLabels(TLspLabelID aLabel) {
    lookupKey.setLayer(aLabel.getLayer());
    lookupKey.setModel(aLabel.getPaintRepresentation());
    lookupKey.setDomainObject(aLabel.getDomainObject());
    // Null when no label with this layer, style and domain object was registered.
    return labelsByKey.get(lookupKey);
  }
}
