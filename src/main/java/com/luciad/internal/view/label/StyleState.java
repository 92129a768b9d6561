/*
 * Holds what a label or domain object was styled with: paint state, placement group, priority
 * provider, labeling algorithm provider, elevation mode and a hidden flag. select asks the stored
 * algorithm provider for a label's algorithm, passing this state's own paint state. Fields are set
 * once, and equals and hashCode both use all six.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * Immutable style state dataclass
 */
class StyleState {

  /**
   * Default selector mechanisms for a given style state
   */
  private final ILspLabelingAlgorithmProvider selector;
  /**
   * TLspLabelID priority provider for a given style state
   */
  private final ILspLabelPriorityProvider filter;
  /**
   * Default styling state for labels
   */
  private final TLspPaintState paintState;
  /**
   * Default placement group for labels in this style
   */
  private final String groupName;
  /**
   * Is the label hidden?
   */
  private final boolean hidden;
  /**
   * Elevation mode of the labels in this style
   */
  private final ElevationMode dependency;

  /**
   * Default base state for an object with no submitted styles: it has no priority provider, uses
   * the default algorithm provider and object-dependent elevation, and is hidden. It stays hidden
   * until a submission with styles derives a new state from it.
   */
  StyleState(TLspPaintState aPaintState, String aGroupName) {
    paintState = aPaintState;
    groupName = aGroupName;
    filter = null;
    selector = StyleSubmission.DEFAULT_SELECTOR;
    dependency = ElevationMode.OBJECT_DEPENDENT;
    hidden = true;
  }

  StyleState(TLspPaintState aPaintState, String aGroupName, ILspLabelPriorityProvider aFilter, ILspLabelingAlgorithmProvider aSelector, ElevationMode aElevationMode, boolean aHidden) {
    paintState = aPaintState;
    groupName = aGroupName;
    filter = aFilter;
    selector = aSelector;
    dependency = aElevationMode;
    hidden = aHidden;
  }

  public String getGroupName() {
    return groupName;
  }

  public ILspLabelingAlgorithmProvider getSelector() {
    return selector;
  }

  public TLspPaintState getPaintState() {
    return paintState;
  }

  public ILspLabelPriorityProvider getFilter() {
    return filter;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * The algorithm comes from the stored provider with this state's paint state, not one chosen by
   * the caller.
   */
  public ILspLabelingAlgorithm select(TLspLabelID aLabel, TLspContext aLayerRef) {
    return selector.getLabelingAlgorithm(aLabel, paintState, aLayerRef);
  }

  public ElevationMode getDependency() {
    return dependency;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StyleState that = (StyleState) o;

    if (selector != null ? !selector.equals(that.selector) : that.selector != null)
      return false;
    // groupName must be non-null here and in hashCode, unlike filter and selector, which are
    // null-checked.
    if (!groupName.equals(that.groupName)) return false;
    if (paintState != that.paintState) return false;
    if (hidden != that.hidden) return false;
    if (filter != null ? !filter.equals(that.filter) : that.filter != null)
      return false;
    return dependency == that.dependency;

  }

  @Override
  public int hashCode() {
    int result = groupName.hashCode();
    result = 31 * result + (filter != null ? filter.hashCode() : 0);
    result = 31 * result + (selector != null ? selector.hashCode() : 0);
    // Hidden and visible states add different constants, so states that differ only in visibility
    // hash differently.
    result = 31 * result + (hidden ? 321 : 654);
    result = 31 * result + paintState.hashCode();
    result = 31 * result + dependency.hashCode();
    return result;
  }
}
