package com.luciad.internal.view.gxy.layerstate;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.range.Range;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.asynchronous.LabelState;
import com.luciad.view.gxy.asynchronous.LabelStateSource;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Records the property and selection changes of a LayerState between snapshots, and applies such
 * deltas back to the state without recording them again.
 */
public class LayerStateTracker implements LabelStateSource {

  public static final String MODEL_QUERY_CONFIGURATION_KEY = "modelQueryConfiguration";

  private LayerState layerState;

  // Enable or disable the recording of changes in the layer state.
  private boolean recording = true;

  private Map<String, Object> changedProperties = new HashMap<String, Object>();
  private Set<Object> addedObjects = new HashSet<Object>();
  private Set<Object> removedObjects = new HashSet<Object>();

  public LayerStateTracker(LayerState layerState) {
    this.layerState = layerState;

    this.layerState.addPropertyChangeListener(
        evt -> {
          if (!recording) {
            return;
          }
          // Only the last new value per property is kept. For example, visible true then false
          // leaves only false.
          changedProperties.put(evt.getPropertyName(), evt.getNewValue());
        });

    this.layerState.addSelectionListener(
        (SelectionListener<Object> & Serializable) e -> {
          if (!recording) {
            return;
          }
          // Added and removed objects are kept disjoint. For example, select A then deselect A
          // leaves A only in removedObjects.
          for (Enumeration selected = e.getSelectedObjects(); selected.hasMoreElements(); ) {
            Object selectedObject = selected.nextElement();
            addedObjects.add(selectedObject);
            removedObjects.remove(selectedObject);
          }

          for (Enumeration selected = e.getDeselectedObjects(); selected.hasMoreElements(); ) {
            Object deSelectedObject = selected.nextElement();
            removedObjects.add(deSelectedObject);
            addedObjects.remove(deSelectedObject);
          }
        });
  }

  /**
   * The collections are swapped out under the lock, so the next recorded changes go into fresh
   * sets. Returns null when nothing changed.
   */
  @Override
  public synchronized LabelState takeSnapshot() {
    // Take a 'snapshot' of the collected changes
    Map tempChangedProperties = changedProperties;
    Set tempAddedObjects = addedObjects;
    Set tempRemovedObjects = removedObjects;
    // Reset the local collections
    changedProperties = new HashMap<String, Object>();
    addedObjects = new HashSet<Object>();
    removedObjects = new HashSet<Object>();

    // Based on the gathered changes create the correct delta.
    return ((tempChangedProperties.isEmpty() && tempAddedObjects.isEmpty() && tempRemovedObjects.isEmpty()) ? null :
            new LayerStateDelta(tempChangedProperties, tempAddedObjects, tempRemovedObjects));

  }

  @Override
  public synchronized void applyState(LabelState aLabelState) {
    // A null argument is allowed because the cast of null succeeds; any other type that is not a
    // LayerStateDelta throws ClassCastException.
    LayerStateDelta state = (LayerStateDelta) aLabelState;
    if (aLabelState == null) {
      return;
    }

    Map changedProperties = state.getChangedProperties();

    boolean selectionChanged = !state.getAddedObjects().isEmpty() || !state.getRemovedObjects().isEmpty();

    // Selection changes still pending are fired first, so they are not mixed with the restored
    // ones.
    if (selectionChanged) {
      // Fire the pending selection changes before restoring.
      layerState.fireCollectedSelectionChanges();
    }

    // We're applying the changed state, so the layerState should not be recording the current state.
    recording = false;

    // Values are cast by property name. A key of the wrong type throws, and recording stays false
    // because no finally resets it.
    if (!changedProperties.isEmpty()) {
      // Apply the changed properties
      if (changedProperties.containsKey("editable")) {
        layerState.setEditable(((Boolean) changedProperties.get("editable")).booleanValue());
      }
      if (changedProperties.containsKey("selectable")) {
        layerState.setSelectable(((Boolean) changedProperties.get("selectable")).booleanValue());
      }
      if (changedProperties.containsKey("visible")) {
        layerState.setVisible(((Boolean) changedProperties.get("visible")).booleanValue());
      }
      if (changedProperties.containsKey("labeled")) {
        layerState.setLabeled(((Boolean) changedProperties.get("labeled")).booleanValue());
      }
      if (changedProperties.containsKey("label")) {
        layerState.setLabel((String) changedProperties.get("label"));
      }
      if (changedProperties.containsKey("icon")) {
        layerState.setIcon((ILcdIcon) changedProperties.get("icon"));
      }
      if (changedProperties.containsKey("GXYPen")) {
        layerState.setGXYPen((GXYPen) changedProperties.get("GXYPen"));
      }
      if (changedProperties.containsKey("modelXYWorldTransfoClass")) {
        layerState.setModelXYWorldTransfoClass((Class) changedProperties.get("modelXYWorldTransfoClass"));
      }
      if (changedProperties.containsKey("scaleRange")) {
        layerState.setScaleRange((ILcdInterval) changedProperties.get("scaleRange"));
      }
      if (changedProperties.containsKey("labelScaleRange")) {
        layerState.setLabelScaleRange((ILcdInterval) changedProperties.get("labelScaleRange"));
      }
      if (changedProperties.containsKey("mapScaleRange")) {
        layerState.setMapScaleRange((Range) changedProperties.get("mapScaleRange"));
      }
      if (changedProperties.containsKey("labelMapScaleRange")) {
        layerState.setLabelMapScaleRange((Range) changedProperties.get("labelMapScaleRange"));
      }
      if (changedProperties.containsKey("selectableSupported")) {
        layerState.setSelectableSupported(((Boolean) changedProperties.get("selectableSupported")).booleanValue());
      }
      if (changedProperties.containsKey("editableSupported")) {
        layerState.setEditableSupported(((Boolean) changedProperties.get("editableSupported")).booleanValue());
      }
      if (changedProperties.containsKey("labeledSupported")) {
        layerState.setLabeledSupported(((Boolean) changedProperties.get("labeledSupported")).booleanValue());
      }
      if (changedProperties.containsKey("model")) {
        layerState.setModel((ILcdModel) changedProperties.get("model"));
      }
      if (changedProperties.containsKey("")) {
        // An event named "" passes on a generic change to listeners.
        layerState.firePropertyChangeEvent(new PropertyChangeEvent(layerState.getSource(), "", null, null));
      }
      if (changedProperties.containsKey("filter") || changedProperties.containsKey(MODEL_QUERY_CONFIGURATION_KEY)) {
        //fire an event to indicate the filter was changed
        layerState.firePropertyChangeEvent(new PropertyChangeEvent(layerState.getSource(), "", null, null));
      }
    }

    if (selectionChanged) {
      // Selection is changed with type 1. Additions are applied before removals, and the sets do
      // not overlap.
      for (Object addedObject : state.getAddedObjects()) {
        layerState.selectObject(addedObject, true, 1);
      }
      for (Object removedObject : state.getRemovedObjects()) {
        layerState.selectObject(removedObject, false, 1);
      }

      // Fire selection change events (not the ones from before).
      layerState.fireCollectedSelectionChanges();
    }

    recording = true;
  }
}
