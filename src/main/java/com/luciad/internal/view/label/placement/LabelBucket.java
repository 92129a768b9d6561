/*
 * Holds the LabelState of each label key for one domain object, keeping a lone entry in two fields
 * and switching to a HashMap only when a second key arrives. update() compares new options and
 * visibility with the stored state and swaps in a new LabelState only on a change. lookup() and
 * collect() turn the stored states into LabelPlacementState results.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.LabelPlacementState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class LabelBucket {

  // A single entry is kept inline; a map is only created once a second key is added
  private Object singleKey = null;
  private LabelState singleState = null;
  private Map<Object, LabelState> states = null;

  /**
   * Returns true only if an entry was removed. Once the map exists it is kept even when emptied,
   * so later keys keep going into the map.
   */
  public boolean remove(Object aLabelKey) {
    if (singleKey != null && singleKey.equals(aLabelKey)) {
      singleKey = null;
      singleState = null;
      return true;
    }

    return states != null && (states.remove(aLabelKey) != null);
  }

  /**
   * Returns whether the stored state changed; a key seen for the first time always counts as a
   * change. Example: equal options with visibility flipped from true to false store a new
   * LabelState and return true, while equal options and unchanged visibility return false and keep
   * the old state.
   */
  public boolean update(TLspLabelID aLabel, LabelOptions aLabelOptions, boolean aVisibility) {
    LabelState state = findState(aLabel.getSubLabelID());
    if (state != null) {
      LabelOptions oldOptions = state.getStyle();

      boolean modified = aVisibility != state.isVisible();

      if (aLabelOptions == null && oldOptions != null) {
        modified = true;
      } else if (aLabelOptions != oldOptions && !aLabelOptions.equals(oldOptions)) {
        // A missing or differently typed old options object cannot take the new values, so what
        // copy() returns is stored; otherwise the existing instance is overwritten with copyFrom
        // and reused.
        if (oldOptions == null || oldOptions.getClass() != aLabelOptions.getClass()) {
          aLabelOptions = aLabelOptions.copy();
          modified = true;
        } else {
          oldOptions.copyFrom(aLabelOptions);
          aLabelOptions = oldOptions;
          modified = true;
        }
      }

      if (modified) {
        state = new LabelState(aLabelOptions, aVisibility);
        putState(aLabel.getSubLabelID(), state);
      }

      return modified;
    } else {
      state = new LabelState(aLabelOptions == null ? null : aLabelOptions.copy(), aVisibility);
      putState(aLabel.getSubLabelID(), state);
      return true;
    }
  }

  private LabelState findState(Object aKey) {
    if (singleKey != null && singleKey.equals(aKey)) {
      return singleState;
    }

    return states == null ? null : states.get(aKey);
  }

  /**
   * A second distinct key moves the inline entry into a new map before adding, so the inline
   * fields and the map are never populated at the same time.
   */
  private void putState(Object aKey, LabelState aState) {
    if (singleKey != null && singleKey.equals(aKey)) {
      singleState = aState;
      return;
    }

    if (singleKey == null && states == null) {
      singleKey = aKey;
      singleState = aState;
      return;
    }

    if (singleKey != null) {
      states = new HashMap<Object, LabelState>();
      states.put(singleKey, singleState);
      singleKey = null;
      singleState = null;
    }

    states.put(aKey, aState);
  }

  public LabelPlacementState lookup(TLspLabelID aLabel) {
    if (singleKey != null && singleKey.equals(aLabel.getSubLabelID())) {
      return new LabelPlacementState(aLabel, singleState.getStyle(), singleState.isVisible());
    }

    LabelState state = states == null ? null : states.get(aLabel.getSubLabelID());
    if (state == null) {
      return new LabelPlacementState(aLabel, null, false);
    }

    return new LabelPlacementState(aLabel, state.getStyle(), state.isVisible());
  }

  public int size() {
    return singleKey != null ? 1 : states != null ? states.size() : 0;
  }

  /**
   * The bucket stores only sub-label keys, so a full TLspLabelID is rebuilt for each one from the
   * given layer, representation and domain object.
   */
  public void collect(Object aObject, ILspLayer aLayer, TLspPaintRepresentation aRepresentation, Collection<LabelPlacementState> aResult) {
    if (singleKey != null) {
      TLspLabelID label = new TLspLabelID(aLayer, aRepresentation, aObject, singleKey);
      aResult.add(new LabelPlacementState(label, singleState.getStyle(), singleState.isVisible()));
    } else if (states != null) {
      for (Map.Entry<Object, LabelState> perStyle : states.entrySet()) {
        LabelState labelState = perStyle.getValue();
        TLspLabelID label = new TLspLabelID(aLayer, aRepresentation, aObject, perStyle.getKey());
        aResult.add(new LabelPlacementState(label, labelState.getStyle(), labelState.isVisible()));
      }
    }
  }
}
