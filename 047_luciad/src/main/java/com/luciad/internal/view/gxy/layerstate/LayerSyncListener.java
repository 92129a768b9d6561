/*
 * Records one layer's property and selection changes between snapshots and replays them onto the
 * layer later. The constructor registers two listeners that collect changes only while
 * suppressEvents is true. takeSnapshot hands the collected changes out as a LayerStateDelta, or
 * null when nothing changed, and starts fresh collections. applyState turns recording off while it
 * pushes a delta onto the layer, so the events it causes are not collected again. The pending
 * collections are only touched under this object's lock.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.SelectionChange;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.LabelState;
import com.luciad.view.gxy.asynchronous.LabelStateSource;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This listener tracks any changes made to the given layer.
 * It serves the purpose of supplying a {@link LabelState} object describing the changes
 * made to the layer since the last {@link LabelState}.
 */
public class LayerSyncListener implements LabelStateSource {

  private final ILcdGXYLayer layer;
  /**
   * True means incoming events are recorded; applyState sets it false while it writes to the
   * layer.
   */
  private boolean suppressEvents = true;

  /**
   * Holds the latest value per property name; a later event for the same name overwrites the
   * earlier value.
   */
  private Map<String, Object> pendingProperties = new HashMap<String, Object>();
  /**
   * An object sits in at most one of these two sets, because each selection event moves it out of
   * the opposite set.
   */
  private Set<Object> pendingSelected = new HashSet<Object>();
  private Set<Object> pendingDeselected = new HashSet<Object>();

  /**
   * Creates a new <code>LayerSyncListener</code> for a given layer
   *
   * @param aLayer the layer to listen to
   */
  public LayerSyncListener(ILcdGXYLayer aLayer) {
    layer = aLayer;


    layer.addPropertyChangeListener(
        (aPropertyChangeEvent) -> {
          // Inside the lambda, this is the listener instance, so recording shares the lock with
          // takeSnapshot and applyState.
          synchronized (this) {
            if (!suppressEvents) return;
            pendingProperties.put(aPropertyChangeEvent.getPropertyName(),
                                  aPropertyChangeEvent.getNewValue());
          }
        }
    );

    layer.addSelectionListener(this::onSelectionChanged);
  }

  /**
   * Returns the tracked layer.
   *
   * @return the layer
   */
  protected ILcdGXYLayer getLayer() {
    return layer;
  }

  /**
   * Swaps in new collections instead of clearing them, so the returned delta keeps the old ones
   * and later events cannot change it.
   */
  @Override
  public synchronized LabelState takeSnapshot() {
    //copy variables
    Map<String, Object> propertyMap = pendingProperties;
    Set<Object> pendingSelectedMap = this.pendingSelected;
    Set<Object> pendingDeselectedMap = this.pendingDeselected;
    //reset variables
    pendingProperties = new HashMap<String, Object>();
    pendingSelected = new HashSet<Object>();
    pendingDeselected = new HashSet<Object>();
    //return object
    return (propertyMap.isEmpty() && pendingSelectedMap.isEmpty() && pendingDeselectedMap.isEmpty()) ? null :
           new LayerStateDelta(propertyMap, pendingSelectedMap, pendingDeselectedMap);
  }

  @Override
  public synchronized void applyState(LabelState aState) {
    LayerStateDelta delta = (LayerStateDelta) aState;
    // takeSnapshot returns null when nothing was pending, so a null state is ignored.
    if (delta == null) return;
    Map<String, Object> properties = delta.getProperties();
    boolean selectionChanged = !delta.getSelectedObjects().isEmpty() ||
                               !delta.getDeselectedObjects().isEmpty();
    // First instruct the layer to describe changes,
    // then one by one, set the properties using events
    if (selectionChanged) layer.fireCollectedSelectionChanges();
    // With recording off, the setter and selection events fired below are not stored as new
    // pending changes.
    suppressEvents = false;
    if (!properties.isEmpty()) {
      // Only these six property names are replayed, each cast to the type its setter takes; any
      // other recorded name is dropped.
      if (properties.containsKey("editable")) layer.setEditable((Boolean) properties.get("editable"));
      if (properties.containsKey("selectable")) layer.setSelectable((Boolean) properties.get("selectable"));
      if (properties.containsKey("visible")) layer.setVisible((Boolean) properties.get("visible"));
      if (properties.containsKey("labeled")) layer.setLabeled((Boolean) properties.get("labeled"));
      if (properties.containsKey("label")) layer.setLabel((String) properties.get("label"));
      if (properties.containsKey("icon")) layer.setIcon((ILcdIcon) properties.get("icon"));
    }
    //object selection
    if (selectionChanged) {
      for (Object selected : delta.getSelectedObjects()) {
        layer.selectObject(selected, true, 1);
      }
      for (Object deselected : delta.getDeselectedObjects()) {
        layer.selectObject(deselected, false, 1);
      }
      // Fires the collected selection changes once, after every select and deselect call.
      layer.fireCollectedSelectionChanges();
    }

    suppressEvents = true;
  }

  private synchronized void onSelectionChanged(SelectionChange aSelectionChange) {
    if(!suppressEvents) return;

    Enumeration<?> selected = aSelectionChange.getSelectedObjects();
    // For example, selecting A and then deselecting it before a snapshot leaves A only in
    // pendingDeselected.
    while (selected.hasMoreElements()) {
      Object key = selected.nextElement();
      pendingSelected.add(key);
      pendingDeselected.remove(key);
    }
    Enumeration<?> deselected = aSelectionChange.getDeselectedObjects();
    while (deselected.hasMoreElements()) {
      Object key = deselected.nextElement();
      pendingDeselected.add(key);
      pendingSelected.remove(key);
    }
  }
}
