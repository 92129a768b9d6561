/*
 * Bundles the edit operations that result from a snap with a map, per snapping geometry type, of
 * the style target providers that feedback is drawn from. The two-argument constructor copies the
 * map and each of its collections, so later changes to the caller's map or collections do not show
 * here. The one-argument constructor leaves the map null, and both getters then answer with empty
 * collections.
 */
package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class wrapping a series of edit operations together with the style target providers
 * used to visualize the snapping.
 */
public class TLspSnapOperation {

  /**
   * Null when built with the one-argument constructor; the getters below treat that as no feedback
   * at all.
   */
  private final Map<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> styleTargetProviders;
  private final List<TLspEditOperation> editOperations;

  public TLspSnapOperation(List<TLspEditOperation> aEditOperationList) {
    // An unmodifiable view rather than a copy, so changes to the caller's list still show through.
    editOperations = Collections.unmodifiableList(aEditOperationList);
    styleTargetProviders = null;
  }

  public TLspSnapOperation(List<TLspEditOperation> aEditOperationList, Map<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> aVisualComponentsMap) {
    editOperations = Collections.unmodifiableList(aEditOperationList);
    styleTargetProviders = new HashMap<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>>();
    // Each collection is copied into a new ArrayList, so only the keys and providers are shared
    // with the caller.
    for (Map.Entry<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> entry : aVisualComponentsMap.entrySet()) {
      styleTargetProviders.put(entry.getKey(), new ArrayList<ALspStyleTargetProvider>(entry.getValue()));
    }

  }

  public List<TLspEditOperation> getEditOperations() {
    return editOperations;
  }

  public Collection<ALspStyleTargetProvider> getStyleTargetProviders(TLspSnapperGeometryType aType) {
    if (styleTargetProviders == null) {
      return Collections.emptyList();
    }
    Collection<ALspStyleTargetProvider> targetProviders = styleTargetProviders.get(aType);
    // A type without an entry yields an empty list instead of null, so callers such as the styler
    // can call isEmpty or iterate without checks.
    return targetProviders == null ? Collections.<ALspStyleTargetProvider>emptyList() : targetProviders;
  }

  public Collection<TLspSnapperGeometryType> getSnapperVisualComponentTypes() {
    return styleTargetProviders != null ? Collections.unmodifiableCollection(styleTargetProviders.keySet()) : Collections.<TLspSnapperGeometryType>emptyList();
  }
}
