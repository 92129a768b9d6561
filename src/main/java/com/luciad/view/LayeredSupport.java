package com.luciad.view;

import com.luciad.internal.gui.swing.PriorityLayeredListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <code>TLcdLayeredSupport</code> is a class providing default support for
 * the <code>ILcdLayered</code> interface. By encapsulating an instance of
 * this class, one may easily implement the ILcdLayered interface.
 */
public class LayeredSupport implements ILcdLayered {
  private static Logger sLogger = LoggerFactory.getLogger(LayeredSupport.class.getName());
  /**
   * Process-wide switch: when true, each listener added gets a removed/added pair for every
   * current layer.
   */
  private static boolean fireInitialEvents = false;

  static {
    // Set the property to true if the initial layered events should be fired when adding another listener
    try {
      // An empty or missing property leaves the default; any value other than "true"
      // (case-insensitive) turns the option off.
      String fireInitials = System.getProperty("com.luciad.view.TLcdLayeredSupport.fireInitialEvents");
      if (fireInitials != null && fireInitials.length() > 0)
        fireInitialEvents = Boolean.parseBoolean(fireInitials);
    }
    catch (SecurityException e) {
      // just ignore it. Use default false
    }
  }

  public static boolean isFireInitialEvents() {
    return fireInitialEvents;
  }

  public static void setFireInitialEvents(boolean fireInitialEvents) {
    LayeredSupport.fireInitialEvents = fireInitialEvents;
  }

  private ILcdLayered layered;

  /**
   * This vector contains all layers in a flat list.
   */
  Vector<ILcdLayer> layerList = new Vector<ILcdLayer>();
  /**
   * The set of layers contained in this tree
   */
  private HashSet<ILcdLayer> layerSet = new HashSet<ILcdLayer>();

  /**
   * The vector of listeners.
   */
  private Vector<ILcdLayeredListener> listeners;

  /**
   * Create a new TLcdLayeredSupport with a reference to the layered.
   *
   * @param layered the layered this support is for
   */
  public LayeredSupport(ILcdLayered layered) {
    this.layered = layered;
  }

  /**
   * Create a new TLcdLayeredSupport for delayed initialization.
   * Events are only fired once setLayered() has been called
   * to set the layered this support is for.
   */
  public LayeredSupport() {
  }

  /**
   * Get the current layered.
   * @return the layered or null
   */
  public ILcdLayered getLayered() {
    return layered;
  }

  /**
   * Set the layered this object gives layered support for. This must be called if
   * it wasn't provided in the constructor.
   * @param layered the layered
   */
  public void setLayered(ILcdLayered layered) {
    // May be set once; setting the same instance again is allowed, and a different one is
    // rejected.
    if (this.layered == null) {
      this.layered = layered;
    }
    else if (this.layered != layered) {
      throw new IllegalArgumentException("Trying to set ILcdLayered[" + layered + "] while [" + this.layered + "] is already set");
    }
  }

  // Implementations for ILcdLayered

  @Override
  public synchronized int layerCount() {
    return layerList.size();
  }

  @Override
  public Enumeration layers() {
    //Layers are stored in a Vector. We can just call it's elements() method.
    return layerList.elements();
  }

  @Override
  public Enumeration layersBackwards() {
    return new ReversedLayerEnumeration(this);
  }

  @Override
  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    int index = layerList.indexOf(layer);
    if (index < 0) {
      throw new NoSuchElementException("Layer[" + layer.getLabel() + "] not in list");
    }
    return index;
  }

  @Override
  public synchronized void moveLayerAt(int index, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    //get the current index of the layer
    int prevIndex = layerList.indexOf(layer);
    if (prevIndex < 0) {
      throw new NoSuchElementException("Layer[" + layer + "] not in list");
    }

    if (index < 0 || index >= layerList.size()) {
      throw new ArrayIndexOutOfBoundsException("Bad index[" + index + "]");
    }

    // With index as the last position, removing first and then appending puts the layer at the
    // end.
    if (index == layerList.size() - 1) {
      //if index is the last element, just remove and append.
      layerList.removeElement(layer);
      layerList.addElement(layer);
    }
    else {
      // Removing first shifts later elements down, so index refers to the list without the layer;
      // moving from 1 to 3 in [A,B,C,D] gives [A,C,D,B].
      layerList.removeElement(layer);
      layerList.insertElementAt(layer, index);
    }

    // Events are held back until a layered is known.
    if (layered != null) {
      fireLayeredEvent(new TLcdLayeredEvent(layered, TLcdLayeredEvent.LAYER_MOVED, layer, prevIndex, index));
    }
  }

  @Override
  public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    return layerList.elementAt(index);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel model) throws NoSuchElementException {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      if (layer.getModel() == model) {
        return layer;
      }
    }
    throw new NoSuchElementException("No layer containing model[" + model + "]");
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener listener) {
    if (listeners == null) {
      listeners = new Vector<ILcdLayeredListener>();
    }
    // Internal listeners are always put first
    if (listener instanceof PriorityLayeredListener) {
      listeners.add(0, listener);
    }
    else {
      listeners.addElement(listener);
    }

    if (isFireInitialEvents() && layered != null) {
      // Give the new listener an update with the current state of the layers
      for (Enumeration enumeration = layers(); enumeration.hasMoreElements(); ) {
        ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
        // Replays the current state as a remove followed by an add, so the new listener treats
        // each layer as freshly added.
        listener.layeredStateChanged(new TLcdLayeredEvent(layered, TLcdLayeredEvent.LAYER_REMOVED, layer, indexOf(layer), -1));
        listener.layeredStateChanged(new TLcdLayeredEvent(layered, TLcdLayeredEvent.LAYER_ADDED, layer, -1, indexOf(layer)));
      }
    }
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener listener) {
    if (listeners != null) {
      listeners.removeElement(listener);
    }
  }

  public void fireLayeredEvent(TLcdLayeredEvent event) {
    if (listeners != null) {
      // Dispatching from a copy lets listeners add or remove listeners while an event is being
      // fired.
      Vector<ILcdLayeredListener> listeners = (Vector<ILcdLayeredListener>) this.listeners.clone();
      for (Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements(); ) {
        ILcdLayeredListener listener = (ILcdLayeredListener) enumeration.nextElement();
        listener.layeredStateChanged(event);
      }
    }
  }

  public void clearAllModels() {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements(); ) {
      ( (ILcdLayer) enumeration.nextElement() ).getModel().removeAllElements(0);
    }
  }

  // implementation for ILcdLayeredManager

  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return layerSet.contains(layer);
  }

  /**
   * Returns the first layer added to the layer manager.
   * @return the first layer.
   * @throws NoSuchElementException if no layers were added.
   */
  public ILcdLayer getFirstLayer() throws NoSuchElementException {
    return layerList.firstElement();
  }

  /**
   * Returns the last layer added to the layer manager.
   * @return the last layer.
   * @throws NoSuchElementException if no layers were added.
   */
  public ILcdLayer getLastLayer() throws NoSuchElementException {
    return layerList.lastElement();
  }

  public synchronized boolean addLayer(ILcdLayer layer) {
    return insertLayer(layer, layerList.size());
  }

  public synchronized boolean insertLayer(ILcdLayer layer, int index) {
    // index may equal size, which means append.
    if (index < 0 || index > layerList.size()) {
      throw new ArrayIndexOutOfBoundsException("Bad index[" + index + "]." + " Maximum value for the index is " + layerList.size() + " for layer " + layer.getLabel());
    }

    // A layer already present is ignored, so it is never listed twice and no event fires.
    if (layerSet.contains(layer)) {
      return false;
    }

    layerList.insertElementAt(layer, index);
    layerSet.add(layer);

    if (layered != null) {
      fireLayeredEvent(new TLcdLayeredEvent(layered, TLcdLayeredEvent.LAYER_ADDED, layer, -1, index));
    }

    return true;
  }

  @Override
  public synchronized void removeLayer(ILcdLayer layer) {
    removeLayerAt(layerList.indexOf(layer));
  }

  private void removeLayerAt(int index) {
    // Removing a layer not in the list gives index -1 and does nothing.
    if (index != -1) {
      ILcdLayer layer = layerList.get(index);

      layerList.removeElementAt(index);
      layerSet.remove(layer);

      if (layered != null) {
        fireLayeredEvent(new TLcdLayeredEvent(layered, TLcdLayeredEvent.LAYER_REMOVED, layer, index, -1));
      }
    }
  }

  @Override
  public synchronized void removeAllLayers() {
    while (!layerList.isEmpty()) {
      // Removes from the end, so the other indices stay valid and each event reports the index the
      // layer had just before it was removed.
      removeLayerAt(layerList.size() - 1);
    }
  }

  public synchronized void removeLayersByLabel(String label) {
    // enumerate a copy, removing from the live list would skip the next layer
    for (Enumeration enumeration = new Vector<ILcdLayer>(layerList).elements(); enumeration.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      if (layer.getLabel().equalsIgnoreCase(label)) {
        removeLayer(layer);
      }
    }
  }

  public ILcdLayer findLayerByModel(ILcdModel model) {
    for (Enumeration enumeration = layers(); enumeration.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      if (layer.getModel() == model) {
        return layer;
      }
    }
    return null;
  }

}
