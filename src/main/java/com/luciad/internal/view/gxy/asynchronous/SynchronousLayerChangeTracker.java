/*
 * Records what changes on one layer and can write a recorded batch back to it. Two listeners fill
 * shared buffers: the last new value for each property name, plus net sets of selected and
 * deselected objects. getChanges hands over those buffers and starts empty ones. applyChanges
 * replays a batch onto the layer with recording switched off, so the tracker does not log its own
 * writes. All buffer access locks the tracker instance.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SynchronousLayerChangeTracker implements ILcdGXYLayerChangeTracker {
  private final ILcdGXYLayer layer;
  /**
   * While false, both listeners drop incoming events; applyChanges clears it during its replay.
   */
  private boolean listening;
  /**
   * Keyed by property name, so repeated events keep only the latest value: visible set to false
   * and then true leaves visible=true.
   */
  private Map<String, Object> propertyChanges;
  private Set<Object> selectedObjects;
  private Set<Object> deselectedObjects;

  public SynchronousLayerChangeTracker(ILcdGXYLayer aLayer) {
    listening = true;
    propertyChanges = new HashMap<String, Object>();
    selectedObjects = new HashSet<Object>();
    deselectedObjects = new HashSet<Object>();
    layer = aLayer;
    layer.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Locks the same monitor as getChanges and applyChanges, so an event never lands in a
        // buffer that is being swapped out.
        synchronized (SynchronousLayerChangeTracker.this) {
          if (!listening) {
            return;
          }
          propertyChanges.put(evt.getPropertyName(), evt.getNewValue());
        }
      }
    });
    layer.addSelectionListener(new ILcdSelectionListener() {
      public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
        synchronized (SynchronousLayerChangeTracker.this) {
          Object o;
          if (!listening) {
            return;
          }
          Enumeration enumeration = aSelectionEvent.selectedElements();
          while (enumeration.hasMoreElements()) {
            o = enumeration.nextElement();
            // Adding here and removing from the opposite set keeps the two sets disjoint, so an
            // object deselected and then reselected ends up only in selectedObjects.
            selectedObjects.add(o);
            deselectedObjects.remove(o);
          }
          enumeration = aSelectionEvent.deselectedElements();
          while (enumeration.hasMoreElements()) {
            o = enumeration.nextElement();
            deselectedObjects.add(o);
            selectedObjects.remove(o);
          }
        }
      }
    });
  }

  public synchronized ILcdGXYLayerChanges getChanges() {
    Map<String, Object> changes = propertyChanges;
    Set selectedElements = selectedObjects;
    Set deselectedElements = deselectedObjects;
    // New collections replace the old ones, so the returned changes keep the old sets and later
    // events cannot alter them.
    propertyChanges = new HashMap<String, Object>();
    selectedObjects = new HashSet<Object>();
    deselectedObjects = new HashSet<Object>();
    // Returns null when nothing was recorded; applyChanges treats null as nothing to do.
    return changes.isEmpty() && selectedElements.isEmpty() && deselectedElements.isEmpty() ? null : new TLinGXYLayerChanges(changes, selectedElements, deselectedElements);
  }

  public synchronized void applyChanges(ILcdGXYLayerChanges aChanges) {
    TLinGXYLayerChanges changes = (TLinGXYLayerChanges) aChanges;
    if (changes == null) {
      return;
    }
    Map<String, Object> propertyChanges = changes.getPropertyChanges();
    boolean selectionChanges = !changes.getSelectedObjects().isEmpty() ||
                               !changes.getDeselectedObjects().isEmpty();


    // Pending selection changes are fired before listening is switched off.
    if (selectionChanges) {
      layer.fireCollectedSelectionChanges();
    }

    listening = false;


    if (!propertyChanges.isEmpty()) {
      // Only these six property names are written back; any other recorded property is left
      // unapplied.
      if (propertyChanges.containsKey("editable")) {
        layer.setEditable((Boolean) propertyChanges.get("editable"));
      }
      if (propertyChanges.containsKey("selectable")) {
        layer.setSelectable((Boolean) propertyChanges.get("selectable"));
      }
      if (propertyChanges.containsKey("visible")) {
        layer.setVisible((Boolean) propertyChanges.get("visible"));
      }
      if (propertyChanges.containsKey("labeled")) {
        layer.setLabeled((Boolean) propertyChanges.get("labeled"));
      }
      if (propertyChanges.containsKey("label")) {
        layer.setLabel((String) propertyChanges.get("label"));
      }
      if (propertyChanges.containsKey("icon")) {
        layer.setIcon((ILcdIcon) propertyChanges.get("icon"));
      }
    }
    if (selectionChanges) {
      Iterator iterator = changes.getSelectedObjects().iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();
        layer.selectObject(o, true, 1);
      }
      iterator = changes.getDeselectedObjects().iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();
        layer.selectObject(o, false, 1);
      }
      // The selection events from the individual selectObject calls are fired together here, after
      // all selects and deselects are done.
      layer.fireCollectedSelectionChanges();
    }
    // Recording resumes only after every property and selection write above has been made.
    listening = true;
  }
}
