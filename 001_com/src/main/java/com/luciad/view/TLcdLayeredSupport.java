package com.luciad.view;

import com.luciad.internal.gui.swing.CommandQueue;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This is a helper class that can be used in order to support the ILcdLayered behavior. This class
 * holds a reference to the ILcdLayered and a Vector that maintains the layer ordering. Two
 * additional functions are given to see if a layer is contained in the list and to return the
 * index of a layer in the list.
 *
 */
public class TLcdLayeredSupport implements ILcdLayered {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdLayeredSupport.class.getName() );

  /**
   * Whether the initial layers should trigger initial ILcdLayeredEvents when a new
   * ILcdLayeredListener is added. This is disabled by default.
   * To enable it, set the system property
   * "com.luciad.view.TLcdLayeredSupport.fireInitialEvents" to true.
   */
  private static boolean fireInitialEvents = false;

  static {
    // If a SecurityException is thrown while reading the property, the default stays in place.
    try {
      // An absent or empty property keeps the default. Any value other than "true", in any letter
      // case, gives false.
      String value = System.getProperty("com.luciad.view.TLcdLayeredSupport.fireInitialEvents");
      if (value != null && value.length() > 0) {
        fireInitialEvents = Boolean.valueOf(value).booleanValue();
      }
    }
    catch (SecurityException e) {
    }
  }

  public static boolean isFireInitialEvents() {
    return fireInitialEvents;
  }

  private ILcdLayered layeredToSupport;
  /**
   * layerList holds the order and layerSet the membership. Every add and remove updates both, and
   * addLayer refuses layers already in the set, so the list never holds duplicates.
   */
  private Vector<ILcdLayer> layerList = new Vector<ILcdLayer>();
  private HashSet<ILcdLayer> layerSet = new HashSet<ILcdLayer>();

  private Vector<ILcdLayeredListener> layeredListeners;

  /**
   * Constructor that takes a reference to the ILcdLayered that needs to be supported.
   * @param aLayeredToSupport the reference to the ILcdLayered that needs to be supported.
   */
  public TLcdLayeredSupport(ILcdLayered aLayeredToSupport) {
    this.layeredToSupport = aLayeredToSupport;
  }

  /**
   * Constructor that does not take a reference to the ILcdLayered that needs to be supported.
   * In the case one uses this constructor, one is supposed to call the setLayeredToSupport method.
   * @see #setLayeredToSupport
   */
  public TLcdLayeredSupport() {
  }

  /**
   * Sets the ILcdLayered to support.
   * @param aLayeredToSupport the reference to the ILcdLayered that needs to be supported.
   * @throws IllegalArgumentException if another ILcdLayered has previously been set.
   */
  public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
    // Setting the same instance again is accepted silently; a different one after the first is
    // rejected. Until a layered is set, layer changes fire no events.
    if (this.layeredToSupport == null) {
      this.layeredToSupport = aLayeredToSupport;
    }
    else if (this.layeredToSupport != aLayeredToSupport) {
      throw new IllegalArgumentException("Trying to set ILcdLayered[" + aLayeredToSupport + "] while [" + this.layeredToSupport + "] is already set");
    }
  }

  @Override
  public synchronized int layerCount() {
    return layerList.size();
  }

  @Override
  public Enumeration layers() {
    // Enumerates the live list, not a copy.
    return layerList.elements();
  }

  public Enumeration layersBackwards() {
    return new Enumeration() {
      // Reads from last to first, so three layers yield indices 2, 1, 0. The start index is fixed
      // when the enumeration is created.
      int index = TLcdLayeredSupport.this.layerList.size();

      @Override
      public boolean hasMoreElements() {
        return index > 0;
      }

      @Override
      public Object nextElement() {
        return TLcdLayeredSupport.this.layerList.elementAt(--index);
      }
    };
  }

  @Override
  public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
    // An absent layer is reported with an exception rather than -1.
    int index = layerList.indexOf(aLayer);
    if (index < 0) {
      throw new NoSuchElementException("Layer[" + aLayer.getLabel() + "] not in list");
    }
    return index;
  }

  @Override
  public synchronized void moveLayerAt(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    int index = layerList.indexOf(aLayer);
    if (index < 0) {
      throw new NoSuchElementException("Layer[" + aLayer + "] not in list");
    }
    if (aIndex < 0 || aIndex >= layerList.size()) {
      throw new ArrayIndexOutOfBoundsException("Bad index[" + aIndex + "]");
    }
    // After the removal the list is one shorter, so appending puts the layer at the last index.
    // For [A, B, C], moving A to 2 gives [B, C, A] and an event with indices 0 and 2. Moving C to
    // 0 gives [C, A, B].
    if (aIndex == layerList.size() - 1) {
      layerList.removeElement(aLayer);
      layerList.addElement(aLayer);
    }
    else {
      layerList.removeElement(aLayer);
      layerList.insertElementAt(aLayer, aIndex);
    }
    if (layeredToSupport != null) {
      TLcdLayeredEvent layer_list_event = new TLcdLayeredEvent(layeredToSupport, 9, aLayer, index, aIndex);
      fireLayeredEvent(layer_list_event);
    }
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
    return layerList.elementAt(aIndex);
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    Enumeration enumeration = layers();
    while (enumeration.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) enumeration.nextElement();
      // Models are compared by identity, and the first matching layer in list order wins.
      if (layer.getModel() == aModel) {
        return layer;
      }
    }
    throw new NoSuchElementException("No layer containing model[" + aModel + "]");
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
    if (layeredListeners == null) {
      layeredListeners = new Vector<ILcdLayeredListener>();
    }
    // Listeners are notified in list order, so a CommandQueue receives each event before the
    // others.
    if (aLayeredListener instanceof CommandQueue) {
      // a CommandQueue listener is put first in the list
      layeredListeners.add(0, aLayeredListener);
    }
    else {
      // Adding the same listener twice registers it twice, and it then receives every event twice.
      layeredListeners.addElement(aLayeredListener);
    }

    if (isFireInitialEvents()) {
      // Fire the currently present layers to the new listener
      if (layeredToSupport != null) {
        // Only the new listener is told about each present layer: a removal (5) at its index,
        // followed by an addition (3) at the same index.
        Enumeration e = layers();
        while (e.hasMoreElements()) {
          ILcdLayer layer = (ILcdLayer) e.nextElement();
          TLcdLayeredEvent layered_event = new TLcdLayeredEvent(layeredToSupport, 5, layer, indexOf(layer), -1);
          aLayeredListener.layeredStateChanged(layered_event);
          layered_event = new TLcdLayeredEvent(layeredToSupport, 3, layer, -1, indexOf(layer));
          aLayeredListener.layeredStateChanged(layered_event);
        }
      }
    }
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {
    if (layeredListeners != null) {
      // Removes one occurrence only.
      layeredListeners.removeElement(aLayeredListener);
    }
  }

  public void fireLayeredEvent(TLcdLayeredEvent aLayeredEvent) {
    // Send the event to a copy of the registered listeners.
    if (layeredListeners != null) {
      // The copy lets listeners add or remove listeners during delivery without changing who
      // receives this event.
      Enumeration e = ((Vector) layeredListeners.clone()).elements();
      while (e.hasMoreElements()) {
        ILcdLayeredListener listener = (ILcdLayeredListener) e.nextElement();
        listener.layeredStateChanged(aLayeredEvent);
      }
    }
  }

  /**
   * Checks whether an ILcdLayer is contained in the list.
   * @param aLayer the ILcdLayer that is checked for existence in the list.
   * @return <code>true</code> if the layer is found in the list, <code>false</code> otherwise.
   */
  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return layerSet.contains(aLayer);
  }

  /**
   * Adds an ILcdLayer at the end of the list.
   */
  public synchronized boolean addLayer(ILcdLayer aLayer) {
    return addLayer(aLayer, layerList.size());
  }

  /**
   * Adds an ILcdLayer at a specified index in list.
   */
  public synchronized boolean addLayer(ILcdLayer aLayer, int aIndex) {
    // aIndex may equal the size, which appends the layer.
    if (aIndex >= 0 && aIndex <= layerList.size()) {
      // A layer that is already present returns false and fires no event.
      if (!layerSet.contains(aLayer)) {
        layerList.insertElementAt(aLayer, aIndex);
        layerSet.add(aLayer);
        // Listeners run while this instance's lock is held.
        if (layeredToSupport != null) {
          TLcdLayeredEvent layer_list_event = new TLcdLayeredEvent(layeredToSupport, 3, aLayer, -1, aIndex);
          fireLayeredEvent(layer_list_event);
        }
        return true;
      }
      else {
        return false;
      }
    }
    else {
      throw new ArrayIndexOutOfBoundsException("Bad index[" + aIndex + "]. Maximum value for the index is " + layerList.size() + " for layer " + aLayer.getLabel());
    }
  }

  @Override
  public synchronized void removeLayer(ILcdLayer aLayer) {
    int index = layerList.indexOf(aLayer);
    // An absent layer gives -1, which removeLayerAt ignores, so nothing changes and no event
    // fires.
    removeLayerAt(index);
  }

  private void removeLayerAt(int aIndex) {
    if (aIndex != -1) {
      ILcdLayer layer = layerList.get(aIndex);
      layerList.removeElementAt(aIndex);
      layerSet.remove(layer);
      if (layeredToSupport != null) {
        TLcdLayeredEvent layer_list_event = new TLcdLayeredEvent(layeredToSupport, 5, layer, aIndex, -1);
        fireLayeredEvent(layer_list_event);
      }
    }
  }

  public synchronized void removeAllLayers() {
    // Removing from the end keeps the other indices stable, so each event's index matches the list
    // at that moment. One removal event (5) fires per layer, and no 17 event is fired here.
    while (!layerList.isEmpty()) {
      removeLayerAt(layerList.size() - 1);
    }
  }
}
