/*
 * Keeps layer selections in step from source layered objects to slave layered objects. Setting the
 * sources attaches one shared SelectionForwarder to every layer of each source layered object, and
 * a LayeredStateListener to the layered object itself so that layers added or removed later gain
 * or lose that forwarder. When a source layer's selection changes, the forwarder walks every layer
 * of each slave layered object, copies the selected and deselected objects onto selectable layers
 * with the same model, and then fires their collected changes. The updatingLayer field marks the
 * layer being written to, so the event that layer fires in return is not forwarded again. Slaves
 * are read only when an event arrives, so changing them needs no listener work.
 */
package com.luciad.view;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This class is used to link two layers or two sets of layered objects to that their selection
 * state remains in sync. All layers of the source set will be treated as masters, and all layers
 * of the target (slave) set will follow their master layers selection behavior.
 * <p/>
 * <i>State changes</i> (e.g. invisible, invalid, etc.) are not monitored.
 */
public class TLcdSelectionMediator implements Serializable {
  /**
   * {@link ILcdLogger} instance for my trace.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSelectionMediator.class.getName());

  /**
   * The returned logger replaces the static field, so class tracing changes for every instance.
   */
  static public void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * The result is stored in the static logger shared by all instances, so this changes tracing
   * beyond this one mediator.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The same listener objects are added and removed everywhere, so a remove call finds the exact
   * instance that was added.
   */
  private SelectionForwarder selectionListener = new SelectionForwarder();
  private LayeredStateListener layeredListener = new LayeredStateListener();

  /**
   * Empty arrays rather than null let the first setSourceLayered loop run zero times.
   */
  private ILcdLayered[] slaveLayers = new ILcdLayered[0];
  private ILcdLayered[] sourceLayers = new ILcdLayered[0];

  private ILcdLayer updatingLayer;//Used to make sure a layer does not hear itself returning a new selection state

  /**
   * The old sources are detached before the swap, otherwise their layers would keep forwarding
   * selections. The array is stored as given, so a null array or a null element throws a
   * NullPointerException in the loops.
   */
  public void setSourceLayered(ILcdLayered[] aSourceLayeredArray) {
    for (int index = 0; index < sourceLayers.length; index++) {
      Enumeration e = sourceLayers[index].layers();
      while (e.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) e.nextElement();
        layer.removeSelectionListener(selectionListener);
      }
      sourceLayers[index].removeLayeredListener(layeredListener);
    }
    sourceLayers = aSourceLayeredArray;
    for (int index = 0; index < sourceLayers.length; index++) {
      Enumeration e = sourceLayers[index].layers();
      while (e.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) e.nextElement();
        layer.addSelectionListener(selectionListener);
      }
      sourceLayers[index].addLayeredListener(layeredListener);
    }
  }

  public ILcdLayered[] getSourceLayered() {
    return sourceLayers;
  }

  /**
   * aIndex must be inside the current array, and the old entry there must be non-null because it
   * is detached first.
   */
  public void setSourceLayered(int aIndex,ILcdLayered aSourceLayered) {
    Enumeration e = sourceLayers[aIndex].layers();
    while (e.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) e.nextElement();
      layer.removeSelectionListener(selectionListener);
    }
    sourceLayers[aIndex].removeLayeredListener(layeredListener);

    sourceLayers[aIndex] = aSourceLayered;
    Enumeration e2 = sourceLayers[aIndex].layers();
    while (e2.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) e2.nextElement();
      layer.addSelectionListener(selectionListener);
    }
    sourceLayers[aIndex].addLayeredListener(layeredListener);
  }

  public ILcdLayered getSourceLayered(int aIndex) {
    return sourceLayers[aIndex];
  }

  /**
   * Slaves need no listeners; they are enumerated anew on each selection event.
   */
  public void setSlaveLayered(ILcdLayered[] aSlaveLayeredArray) {
    slaveLayers = aSlaveLayeredArray;
  }

  public ILcdLayered[] getSlaveLayered() {
    return slaveLayers;
  }

  public void setSlaveLayered(int aIndex, ILcdLayered aSlaveLayered) {
    slaveLayers[aIndex] = aSlaveLayered;
  }

  public ILcdLayered getSlaveLayered(int aIndex) {
    return slaveLayers[aIndex];
  }

  /**
   * Attached to each source layered object so its layer set and the forwarder's registrations stay
   * in step.
   */
  class LayeredStateListener implements ILcdLayeredListener {

    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      //For the three Layered events, we either addSelectionListener if a new layer
      //is added, removeSelectionListener if a layer is removed, or removeSelectionListener
      //for all layers if the whole set is removed (If the Layered listener is not removed first)
      if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        e.getLayer().addSelectionListener(selectionListener);
      } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        e.getLayer().removeSelectionListener(selectionListener);
      } else if (e.getID() == TLcdLayeredEvent.ALL_REMOVED) {
        // Only the layers that the layered object still reports while handling this event lose the
        // forwarder.
        ILcdLayered layered = e.getLayered();
        Enumeration enumeration = layered.layers();
        while (enumeration.hasMoreElements()) {
          ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
          layer.removeSelectionListener(selectionListener);
        }
      }
    }
  }

  class SelectionForwarder implements ILcdSelectionListener {
    @Override
    public void selectionChanged(TLcdSelectionChangedEvent e) {
      // The forwarder is only registered on layers, so the event's selection source is cast to a
      // layer.
      ILcdLayer source_layer = (ILcdLayer) e.getSelection();
      ILcdModel source_model = source_layer.getModel();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("selectionChanged: source[" + source_layer.getLabel() + "]");
      }
      // Drops the event that a slave layer fires while it is being updated, which would otherwise
      // loop back through the mediator when that layer is also a source.
      if (source_layer == updatingLayer) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  -> skipping[" + source_layer.getLabel() + "] ...");
        }
        return;
      }

      for (int index = 0; index < slaveLayers.length; index++) {
        Enumeration enumeration = slaveLayers[index].layers();
        while (enumeration.hasMoreElements()) {
          ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
          // A layer that is both the source and a slave is not written to.
          if (layer == source_layer) {
            continue; //Skip own selection
          }
          // Models are compared by reference, because the selected objects belong to the source
          // layer's model.
          if (layer.isSelectable() && layer.getModel() == source_model) {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("selectionChanged: updating[" + layer.getLabel() + "] selection");
            }

            // Set before any change is fired, so the echo from fireCollectedSelectionChanges is
            // recognised above.
            updatingLayer = layer;
            for (Enumeration selected_elements = e.selectedElements(); selected_elements.hasMoreElements();) {
              Object object = selected_elements.nextElement();
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("    selectObject[" + object + "]: true");
              }
              layer.selectObject(object, true, 1);
            }
            for (Enumeration deselected_elements = e.deselectedElements(); deselected_elements.hasMoreElements();) {
              Object object = deselected_elements.nextElement();
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("    selectObject[" + object + "]: false");
              }
              layer.selectObject(object, false, 1);
            }
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("    fireCollectedSelectionChanges ...");
            }
            // The changes collected by the selectObject calls are fired together, while
            // updatingLayer still names this layer.
            layer.fireCollectedSelectionChanges();
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("    fireCollectedSelectionChanges DONE");
            }
            // Cleared so that later user changes on this layer are forwarded again.
            updatingLayer = null;
          }
        }
      }
    }
  }
}
