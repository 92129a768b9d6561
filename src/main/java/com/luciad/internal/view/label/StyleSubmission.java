/*
 * Collects the label styles a styler submits for a batch of domain objects and turns each
 * submission into StyleState values. These are kept per object and, when labels are named, per
 * label of that object. Each new state builds on the existing state or a hidden default, replacing
 * only the group, priority provider, algorithm provider and elevation mode that the submission
 * sets. After styling, iterateStates exposes the result as label id/state pairs.
 */
package com.luciad.internal.view.label;

import com.luciad.internal.view.label.placement.LabelPlacer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builder class which configures various painting states for label placement/repainting.
 */
public class StyleSubmission
  extends ALspLabelStyleCollector {
  /**
   * Default algorithm selection strategy
   */
  static final ILspLabelingAlgorithmProvider DEFAULT_SELECTOR = new PaintStrategySelector();
  /**
   * Default label key for objects without label specific styles
   */
  public static final Object SINGLE_KEY = "single";

  /**
   * Store of known label styles per domain object
   */
  final Map<Object, StyleState> objectStates = new IdentityHashMap<Object, StyleState>();

  /**
   * Store of known label styles specific to individual labels
   */
  final Map<Object, Map<Object, StyleState>> styleStates = new IdentityHashMap<Object, Map<Object, StyleState>>();
  final TLspPaintRepresentation paintRepresentation;
  final ILspLayer layer;
  private final String groupName;

  private final TLspPaintState paintState;

  public StyleSubmission(Collection<Object> aDomainObjects, TLspPaintState aStyle, TLspPaintRepresentation aRepresentation, ILspLayer aLayer) {
    super(aDomainObjects);
    this.paintState = aStyle;
    paintRepresentation = aRepresentation;
    layer = aLayer;
    // Realtime layers default to a group name separate from that of every other layer type.
    groupName = layer.getLayerType() == LayerType.REALTIME ? "defaultRealtimeGroup" : "defaultDeclutterGroup";
  }

  /**
   * Performs the submission of the label styling configuration
   */
  @Override
  protected void submitImpl() {
    StyleState state;
    // A submission aimed at specific labels updates or creates per-label states; otherwise it
    // updates the object's own state and every per-label state the object already has.
    if (!isAllLabels()) {
      for (Object domainObject : getObjects()) {
        StyleState newState = objectStates.get(domainObject);
        if (newState == null) {
          // An object first seen through a per-label submission gets a hidden default object
          // state, which serves as the base for its label states.
          newState = new StyleState(paintState, groupName);
          objectStates.put(domainObject, newState);
        }
        Map<Object, StyleState> objectStyleStates = styleStates.get(domainObject);
        if (objectStyleStates == null) {
          objectStyleStates = new HashMap<Object, StyleState>();
          styleStates.put(domainObject, objectStyleStates);
        }
        for (Object label : getLabels()) {
          StyleState existingState = objectStyleStates.get(label);
          if (existingState == null) {
            state = createState(paintState, newState);
          }
          else {
            // A label styled before keeps its earlier paint state and any setting this submission
            // leaves unset.
            state = createState(existingState.getPaintState(), existingState);
          }
          objectStyleStates.put(label, state);
        }
      }
    }
    else {
      for (Object domainObject : getObjects()) {
        StyleState dependentState = objectStates.get(domainObject);
        if (dependentState == null) {
          // When the object has no state yet, a fresh hidden default is the base, so settings left
          // unset fall back to the defaults.
          state = createState(paintState, new StyleState(paintState, groupName));
        }
        else {
          state = createState(dependentState.getPaintState(), dependentState);
        }
        objectStates.put(domainObject, state);
        Map<Object, StyleState> styleState = styleStates.get(domainObject);
        if (styleState != null) {
          // Existing label states are rebuilt into a new map, so an all-labels submission also
          // applies on top of labels styled earlier.
          Map<Object,StyleState> dependentStyleStates = new HashMap<Object, StyleState>();
          for (Map.Entry<Object,StyleState> stylePair : styleState.entrySet()) {
            StyleState labelState = stylePair.getValue();
            labelState = createState(labelState.getPaintState(), labelState);
            dependentStyleStates.put(stylePair.getKey(), labelState);
          }
          styleStates.put(domainObject, dependentStyleStates);
        }
      }
    }
  }

  private StyleState createState(TLspPaintState aLabelStyle, StyleState aState) {
    ElevationMode dependency = resolveDependency();
    // Each setting comes from this submission when set, otherwise from the base state. The result
    // is hidden only when this submission has no styles and the base was hidden. For example, a
    // hidden base with group A and a submission setting group B with no styles gives group B,
    // still hidden.
    return new StyleState(aLabelStyle, getGroup() != null ? getGroup() : aState.getGroupName(), getPriorityProvider() != null ? getPriorityProvider() : aState.getFilter(), getAlgorithmProvider() != null ? getAlgorithmProvider() : aState.getSelector(), dependency != null ? dependency : aState.getDependency(), getStyles().isEmpty() && aState.isHidden());
  }

  private ElevationMode resolveDependency() {
    if (!getStyles().isEmpty()) {
      try {
        // The elevation mode is derived from the submitted styles; when they have no bounds, it
        // counts as unset and the base state's mode is kept.
        return LabelPlacer.resolveAnchorTypeFromList(getStyles());
      }
      catch (TLcdNoBoundsException e) {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Intended to be read after styling; each iterator walks the maps as they stand at that time.
   */
  public Iterable<TLcdPair<TLspLabelID, StyleState>> iterateStates() {
    return new EntryIterable(this);
  }

  @Override
  public void destroy() {
    super.destroy();
  }
}
