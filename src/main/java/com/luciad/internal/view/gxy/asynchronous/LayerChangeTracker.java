/*
 * Records the property and selection changes that an ObservableLayerState reports through its
 * listeners, and replays a batch of such changes onto that same layer. getChanges hands out
 * everything recorded so far and starts fresh collections. applyChanges pushes a
 * TLinGXYLayerChanges into the layer with recording switched off, so the replay does not land in
 * the next batch. The listeners and both public methods synchronize on the tracker, so a snapshot
 * is never taken halfway through recording an event.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChangeTracker;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Object collecting layer changes. Changes applied on a shared layer can be picked up by
 * calling {@link #getChanges()} and applied to an observable layer, by calling {@link
 * #applyChanges(ILcdGXYLayerChanges)}.
 *
 */
public class LayerChangeTracker implements ILcdGXYLayerChangeTracker {

  /**
   * The layer whose listeners feed this tracker and which applyChanges writes to; it is set once
   * in the constructor.
   */
  private ObservableLayerState layer;
  /**
   * False only while applyChanges runs, so the events its own setter and selectObject calls
   * trigger are dropped instead of being recorded back.
   */
  private boolean recording = true;
  /**
   * Keeps only the last new value per property name: visible set to true and then to false leaves
   * just "visible" mapped to false.
   */
  private HashMap<String, Object> propertyChanges = new HashMap<String, Object>();
  /**
   * The selected and deselected sets are kept disjoint, and an element ends up in whichever set
   * its latest event put it in. Selecting A and then deselecting A leaves A only in
   * deselectedElements.
   */
  private HashSet<Object> selectedElements = new HashSet<Object>();
  private HashSet<Object> deselectedElements = new HashSet<Object>();

  public LayerChangeTracker(ObservableLayerState aLayer) {
    layer = aLayer;

    layer.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The tracker lock makes recording exclusive with getChanges and applyChanges. When
        // applyChanges triggers this listener on its own thread, the reentrant lock lets it in and
        // the recording check drops the event.
        synchronized (LayerChangeTracker.this) {
          if (!recording) {
            return;
          }
          propertyChanges.put(evt.getPropertyName(), evt.getNewValue());
        }
      }
    });
    layer.addSelectionListener(new ILcdSelectionListener() {
      @Override
      public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
        synchronized (LayerChangeTracker.this) {
          if (!recording) {
            return;
          }
          Enumeration enumeration = aSelectionEvent.selectedElements();
          while (enumeration.hasMoreElements()) {
            Object e = enumeration.nextElement();
            selectedElements.add(e);
            deselectedElements.remove(e);
          }
          enumeration = aSelectionEvent.deselectedElements();
          while (enumeration.hasMoreElements()) {
            Object e = enumeration.nextElement();
            deselectedElements.add(e);
            selectedElements.remove(e);
          }
        }
      }
    });
  }

  @Override
  public synchronized ILcdGXYLayerChanges getChanges() {
    // The current collections go into the result as they are, and fresh ones replace them, so
    // later events cannot alter the returned batch.
    HashMap<String, Object> oldChanges = propertyChanges;
    HashSet<Object> oldSelected = selectedElements;
    HashSet<Object> oldDeselected = deselectedElements;

    propertyChanges = new HashMap<String, Object>();
    selectedElements = new HashSet<Object>();
    deselectedElements = new HashSet<Object>();

    return new TLinGXYLayerChanges(oldChanges, oldSelected, oldDeselected);
  }

  @Override
  public synchronized void applyChanges(ILcdGXYLayerChanges aChanges) {
    // Only batches built by getChanges are accepted; any other ILcdGXYLayerChanges throws
    // ClassCastException here.
    TLinGXYLayerChanges linChanges = (TLinGXYLayerChanges) aChanges;

    Map propertyChanges = linChanges.getPropertyChanges();

    boolean selectionChanges = (!(linChanges.getSelectedObjects().isEmpty() &&
                                  linChanges.getDeselectedObjects().isEmpty()));

    // This flush runs before recording is switched off, so selection events still pending in the
    // layer are recorded as local changes.
    if (selectionChanges) {
      // Make sure all calls to selectObject that follow now, will be re-fired in one event.
      layer.fireCollectedSelectionChanges();
    }
    recording = false;

    // A property is applied only if the batch holds it, and the layer fires an event only when the
    // value differs, so replaying a value the layer already has stays silent. Properties come
    // before the selection, so if a selectable change clears the selection, the batch's own
    // selection is applied afterwards.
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
    if (propertyChanges.containsKey("GXYPen")) {
      layer.setGXYPen((ILcdGXYPen) propertyChanges.get("GXYPen"));
    }
    if (propertyChanges.containsKey("modelXYWorldTransfoClass")) {
      layer.setModelXYWorldTransfoClass((Class) propertyChanges.get("modelXYWorldTransfoClass"));
    }
    if (propertyChanges.containsKey("scaleRange")) {
      layer.setScaleRange((ILcdInterval) propertyChanges.get("scaleRange"));
    }
    if (propertyChanges.containsKey("labelScaleRange")) {
      layer.setLabelScaleRange((ILcdInterval) propertyChanges.get("labelScaleRange"));
    }
    if (propertyChanges.containsKey("selectableSupported")) {
      layer.setSelectableSupported((Boolean) propertyChanges.get("selectableSupported"));
    }
    if (propertyChanges.containsKey("editableSupported")) {
      layer.setEditableSupported((Boolean) propertyChanges.get("editableSupported"));
    }
    if (propertyChanges.containsKey("labeledSupported")) {
      layer.setLabeledSupported((Boolean) propertyChanges.get("labeledSupported"));
    }
    if (propertyChanges.containsKey("model")) {
      layer.setModel((ILcdModel) propertyChanges.get("model"));
    }
    if (propertyChanges.containsKey("")) {
      layer.firePropertyChangeEvent(new PropertyChangeEvent(layer.getSource(), "", null, null));
    }

    if (selectionChanges) {
      Iterator iterator = linChanges.getSelectedObjects().iterator();
      while (iterator.hasNext()) {
        layer.selectObject(iterator.next(), true, 1);
      }
      iterator = linChanges.getDeselectedObjects().iterator();
      while (iterator.hasNext()) {
        layer.selectObject(iterator.next(), false, 1);
      }
      // Fires the replayed selectObject calls as one collected event while recording is still off,
      // so this tracker's selection listener ignores it.
      layer.fireCollectedSelectionChanges();
    }
    recording = true;
  }
}
