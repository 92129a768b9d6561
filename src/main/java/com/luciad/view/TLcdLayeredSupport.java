package com.luciad.view;

import com.luciad.internal.gui.swing.PriorityLayeredListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Base utility class to help implement ILcdLayered.
 */
public class TLcdLayeredSupport implements ILcdLayered {

  /**
   * The logger is never used in this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLayeredSupport.class.getName());

  /**
   * Source of every fired event; while null, layer changes happen silently and no events are
   * fired.
   */
  private ILcdLayered fLayeredToSupport;
  /**
   * fLayerList holds the order (index 0 is the bottom, the last index is the top); fLayerSet
   * mirrors it so membership checks are fast, and both must be changed together.
   */
  private Vector<ILcdLayer> fLayerList = new Vector<ILcdLayer>();
  private HashSet<ILcdLayer> fLayerSet = new HashSet<ILcdLayer>();
  /**
   * Created lazily on the first listener; until then it is null and firing does nothing.
   */
  private Vector<ILcdLayeredListener> fLayeredListeners;

  /**
   * Read once from the system property when the class loads; a SecurityException while reading it
   * keeps the default of false.
   */
  private static boolean fireInitialEvents = false;
  static {
    try {
      String value = System.getProperty("com.luciad.view.TLcdLayeredSupport.fireInitialEvents");
      // An empty property value leaves the default; any value other than "true" (case ignored)
      // gives false.
      if (value != null && value.length() > 0)
        fireInitialEvents = Boolean.valueOf(value).booleanValue();
    } catch (SecurityException ignore) {};
  }

  /**
   * Indicates if, upon registering a ILcdLayeredListener, events should be sent out describing the
   * currently registered layers of the ILcdLayered.
   * If 'false', no events are sent and the receiving ILcdLayeredListener is assumed to initialize
   * through some other mechanism.
   * If 'true', events are sent for every currently registered ILcdLayer.
   * This should be set in the JVM wide properties, by setting the system property:
   * com.luciad.view.TLcdLayeredSupport.fireInitialEvents to "true" or "false"
   * The default value is 'false'.
   */
  public static boolean isFireInitialEvents() {
    return fireInitialEvents;
  }

  /**
   * Sets if, upon registering a ILcdLayeredListener, events should be sent out describing the
   * currently registered layers of the ILcdLayered.
   * If 'false', no events are sent and the receiving ILcdLayeredListener is assumed to initialize
   * through some other mechanism.
   * If 'true', events are sent for every currently registered ILcdLayer.
   * The default value is 'false'.
   */
  public static void setFireInitialEvents(boolean aFireInitialEvents) {
    fireInitialEvents = aFireInitialEvents;
  }

  /**
   * Creates a new TLcdLayeredSupport for the given ILcdLayered.
   * The given ILcdLayered will be used as source for layered events.
   */
  public TLcdLayeredSupport(ILcdLayered aLayeredToSupport) {
    fLayeredToSupport = aLayeredToSupport;
  }

  /**
   * Creates a new TLcdLayeredSupport for a ILcdLayered to be set later.
   * If not set later the TLcdLayeredSupport cannot fire layered specific events.
   */
  public TLcdLayeredSupport() {
  }

  public ILcdLayered getLayeredToSupport() {
    return fLayeredToSupport;
  }

  /**
   * The layered can be set only once: setting the same instance again does nothing, and setting a
   * different one throws.
   */
  public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
    if (fLayeredToSupport == null) {
      fLayeredToSupport = aLayeredToSupport;
    } else if (fLayeredToSupport != aLayeredToSupport) {
      throw new IllegalArgumentException("Trying to set ILcdLayered["+aLayeredToSupport+"] while ["+fLayeredToSupport+"] is already set");
    }
  }

  // implementation of ILcdLayered

  public synchronized int layerCount() {
    return fLayerList.size();
  }

  public Enumeration layers() {
    return fLayerList.elements();
  }

  /**
   * Walks from the top layer down to the bottom without copying the list, so changing the list
   * while iterating can skip or repeat layers.
   */
  public Enumeration layersBackwards() {
    return new Enumeration() {
      int index = fLayerList.size();
      public boolean hasMoreElements() {
        return index > 0;
      }
      public Object nextElement() {
        return fLayerList.elementAt(--index);
      }
    };
  }

  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    int index = fLayerList.indexOf(aLayer);
    if (index < 0) {
      // A null layer that is not in the list throws NullPointerException here instead, because
      // getLabel is called on it.
      throw new NoSuchElementException("Layer["+aLayer.getLabel()+"] not in list");
    }
    return index;
  }

  public synchronized void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    int index = fLayerList.indexOf(aLayer);
    if (index < 0) {
      throw new NoSuchElementException("Layer["+aLayer+"] not in list");
    }
    // The target must be an existing position, so it goes from 0 to size - 1, unlike addLayer,
    // which also accepts size.
    if (aIndex < 0 || aIndex >= fLayerList.size()) {
      throw new ArrayIndexOutOfBoundsException("Bad index["+aIndex+"]");
    }
    // Removing first shifts the later elements down, so inserting at size - 1 then places the
    // layer last; the append branch gives the same result.
    if (aIndex == fLayerList.size() - 1) {
      fLayerList.removeElement(aLayer);
      fLayerList.addElement(aLayer);
    } else {
      fLayerList.removeElement(aLayer);
      fLayerList.insertElementAt(aLayer, aIndex);
    }
    if (fLayeredToSupport != null) {
      // The event carries the old index and the new one; for example, moving from 0 to 2 gives (0,
      // 2).
      TLcdLayeredEvent layer_list_event = new TLcdLayeredEvent
        (fLayeredToSupport, 9, aLayer, index, aIndex);
      fireLayeredEvent(layer_list_event);
    }
  }

  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return fLayerList.elementAt(aIndex);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer)enumeration.nextElement();
      if (layer.getModel() == aModel) {
        return layer;
      }
    }
    throw new NoSuchElementException("No layer containing model["+aModel+"]");
  }

  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    if (fLayeredListeners == null) {
      fLayeredListeners = new Vector<ILcdLayeredListener>();
    }
    // Priority listeners are put at the front, so they are notified before all the others; the
    // most recently added priority listener comes first.
    if (aLayeredListener instanceof PriorityLayeredListener) {
      fLayeredListeners.add(0, aLayeredListener);
    } else {
      fLayeredListeners.addElement(aLayeredListener);
    }
    // Replays each existing layer to the new listener only, as a removal (type 5) followed by an
    // addition (type 3) at its current index.
    if (isFireInitialEvents() && fLayeredToSupport != null) {
      for (Enumeration e = layers(); e.hasMoreElements();) {
        ILcdLayer layer = (ILcdLayer)e.nextElement();
        TLcdLayeredEvent layered_event = new TLcdLayeredEvent
          (fLayeredToSupport, 5, layer, indexOf(layer), -1);
        aLayeredListener.layeredStateChanged(layered_event);
        layered_event = new TLcdLayeredEvent
          (fLayeredToSupport, 3, layer, -1, indexOf(layer));
        aLayeredListener.layeredStateChanged(layered_event);
      }
    }
  }

  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    if (fLayeredListeners != null) {
      fLayeredListeners.removeElement(aLayeredListener);
    }
  }

  /**
   *
   * Fires the given TLcdLayeredEvent to all registered layered listeners of this TLcdLayeredSupport.
   *
   * @param aLayeredEvent TLcdLayeredEvent
   */
  public void fireLayeredEvent(TLcdLayeredEvent aLayeredEvent) {
    if (fLayeredListeners != null) {
      // Iterates over a copy, so listeners may add or remove listeners during notification without
      // disturbing this loop.
      for (Enumeration e = ((Vector<ILcdLayeredListener>)fLayeredListeners.clone()).elements(); e.hasMoreElements();) {
        ILcdLayeredListener listener = (ILcdLayeredListener)e.nextElement();
        listener.layeredStateChanged(aLayeredEvent);
      }
    }
  }

  /**
   * Removes all objects of all layers.
   */
  public void removeAllObjects() {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer)enumeration.nextElement();
      // Assumes every layer has a non-null model.
      layer.getModel().removeAllElements(0);
    }
  }

  /**
   * Checks to see whether this layered contains the given layer as a layer.
   */
  public boolean containsLayer(ILcdLayer aLayer) {
    // Uses the set, so this check costs constant time instead of a list scan.
    return fLayerSet.contains(aLayer);
  }

  /**
   * Returns the bottom layer.
   */
  public ILcdLayer bottomLayer() throws NoSuchElementException {
    // Throws NoSuchElementException when there are no layers; topLayer does the same.
    return fLayerList.firstElement();
  }

  /**
   * Returns the top layer.
   */
  public ILcdLayer topLayer() throws NoSuchElementException {
    return fLayerList.lastElement();
  }

  /**
   * Adds a new TLcdLayer to the top of the component.
   */
  public synchronized boolean addLayer(ILcdLayer aLayer) {
    return addLayer(aLayer, fLayerList.size());
  }

  /**
   * Adds a new TLcdLayer at the specific index. A TLcdLayeredEvent is generated with the added ILcdLayer.
   */
  public synchronized boolean addLayer(ILcdLayer aLayer, int aIndex) {
    // An index equal to size appends the layer on top; anything outside 0 to size throws before
    // any change is made.
    if (aIndex < 0 || aIndex > fLayerList.size()) {
      throw new ArrayIndexOutOfBoundsException("Bad index["+aIndex+"]. Maximum value for the index is "
          + fLayerList.size() + " for layer " + aLayer.getLabel());
    }
    // Adding a layer that is already present changes nothing, fires no event and returns false.
    if (!fLayerSet.contains(aLayer)) {
      fLayerList.insertElementAt(aLayer, aIndex);
      fLayerSet.add(aLayer);
      if (fLayeredToSupport != null) {
        TLcdLayeredEvent layer_list_event = new TLcdLayeredEvent
          (fLayeredToSupport, 3, aLayer, -1, aIndex);
        fireLayeredEvent(layer_list_event);
      }
      return true;
    }
    return false;
  }

  /**
   * Removes a given TLcdLayer. A TLcdLayeredEvent is generated with the removed ILcdLayer.
   */
  public synchronized void removeLayer(ILcdLayer aLayer) {
    int index = fLayerList.indexOf(aLayer);
    // An absent layer gives index -1, which removeLayerAt ignores, so nothing happens and no event
    // is fired.
    removeLayerAt(index);
  }

  private void removeLayerAt(int aIndex) {
    if (aIndex != -1) {
      ILcdLayer layer = fLayerList.get(aIndex);
      fLayerList.removeElementAt(aIndex);
      fLayerSet.remove(layer);
      if (fLayeredToSupport != null) {
        TLcdLayeredEvent layer_list_event = new TLcdLayeredEvent
          (fLayeredToSupport, 5,
             layer, aIndex, -1);
        fireLayeredEvent(layer_list_event);
      }
    }
  }

  /**
   * Removes all layers. A TLcdLayeredEvent is generated for each removed ILcdLayer.
   */
  public synchronized void removeAllLayers() {
    // Removing from the top down means no later elements need to shift, and each event reports the
    // index the layer actually had.
    while (!fLayerList.isEmpty()) {
      removeLayerAt(fLayerList.size() - 1);
    }
  }

  /**
   * Removes the layer that has a the given label.
   *
   * @param aLayerLabel the label of the {@link ILcdLayer layer} to remove
   */
  public synchronized void removeLayer(String aLayerLabel) {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      // The label match ignores case, and layer.getLabel() must not be null. Removing during this
      // enumeration shifts the list, so when two matching layers are adjacent the second one can
      // be skipped.
      if (layer.getLabel().equalsIgnoreCase(aLayerLabel)) {
        removeLayer(layer);
      }
    }
  }

  /**
   * Returns the first layer containing the model.
   * @return the :ILcdLayer or null is not found
   */
  public ILcdLayer findModelLayer(ILcdModel aModel) {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer)enumeration.nextElement();
      if (layer.getModel() == aModel) {
        return layer;
      }
    }
    return null;
  }
}
