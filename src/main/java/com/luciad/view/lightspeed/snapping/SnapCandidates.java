package com.luciad.view.lightspeed.snapping;

import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of a snap query.
 */
public class SnapCandidates {

  private final Map<SnapTargetType, Collection<ALspStyleTargetProvider>> styleOverrides;
  private final List<TLspEditOperation> features;

  /**
   * Creates a new instance
   *
   * @param aFeatures List of features from the snap query
   */
  public SnapCandidates(List<TLspEditOperation> aFeatures) {
    // unmodifiableList wraps rather than copies, so later changes to aFeatures show through; a
    // null list throws.
    features = Collections.unmodifiableList(aFeatures);
    // Without overrides, getStyles always returns an empty list.
    styleOverrides = null;
  }

  /**
   * Creates a new instance
   *
   * @param aFeatures       list of features from the snap query
   * @param aStyleOverrides custom style overrides
   */
  public SnapCandidates(List<TLspEditOperation> aFeatures, Map<SnapTargetType, Collection<ALspStyleTargetProvider>> aStyleOverrides) {
    features = Collections.unmodifiableList(aFeatures);
    // The map and each collection are copied, so later changes to the caller's map do not affect
    // this instance.
    styleOverrides = new HashMap<SnapTargetType, Collection<ALspStyleTargetProvider>>();
    for (Map.Entry<SnapTargetType, Collection<ALspStyleTargetProvider>> entry : aStyleOverrides.entrySet()) {
      styleOverrides.put(entry.getKey(), new ArrayList<ALspStyleTargetProvider>(entry.getValue()));
    }
  }

  /**
   * @return the list of features from the snap query
   */
  public List<TLspEditOperation> getFeatures() {
    return features;
  }

  /**
   * @param aType the type for which to return the style
   * @return styles that replace the default style for a certain snap target
   */
  public Collection<ALspStyleTargetProvider> getStyles(SnapTargetType aType) {
    if (styleOverrides == null) {
      return Collections.emptyList();
    }

    Collection<ALspStyleTargetProvider> styles = styleOverrides.get(aType);

    if (styles == null) {
      return Collections.emptyList();
    }

    // The stored list is returned directly and is not read-only.
    return styles;
  }

  /**
   * @return the types for which a style is available
   */
  public Collection<SnapTargetType> getStyleTypes() {
    return styleOverrides != null ? Collections.unmodifiableCollection(styleOverrides.keySet()) : Collections.<SnapTargetType>emptyList();
  }
}
