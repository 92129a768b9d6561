package com.luciad.view;

import com.luciad.internal.gui.swing.PriorityLayeredListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the ordered child layers of a root layer group and forwards the registered
 * listeners to these layers.
 */
public class LayerContainer  implements ILcdLayered {

  private static final Logger logger = LoggerFactory.getLogger(LayerContainer.class);
  /**
   * layerList keeps the order and layerSet gives containsLayer a constant-time lookup. insertLayer
   * and removeLayerAt always change both together. moveLayerAt only reorders the list, which
   * leaves membership unchanged.
   */
  private final ArrayList<ILcdLayer> layerList = new ArrayList<ILcdLayer>();
  private final HashSet<ILcdLayer> layerSet = new HashSet<ILcdLayer>();

  private LayerGroup rootLayer;

  /**
   * Every listener kept in these lists is also registered on each child. insertLayer attaches them
   * to new children and removeLayerAt detaches them, so the lists must stay in step with the
   * children.
   */
  private ArrayList<PropertyChangeListener> propertyListeners = new ArrayList<PropertyChangeListener>();
  private ArrayList<ILcdSelectionListener> selectionListeners = new ArrayList<ILcdSelectionListener>();
  /**
   * The copy-on-write lists let a listener add or remove listeners while fireLayeredStateChanged
   * is iterating, for example a WeakLayeredListener that removes itself.
   */
  private CopyOnWriteArrayList<ILcdLayeredListener> layeredListeners = new CopyOnWriteArrayList<ILcdLayeredListener>();
  private CopyOnWriteArrayList<ILcdLayeredListener> treeLayeredListeners = new CopyOnWriteArrayList<ILcdLayeredListener>();
  private boolean eventsEnabled = false;
  private LayerIndexProvider layerIndexProvider = null;

  /**
   * The root layer is the source of every fired event, answers the duplicate check in insertLayer
   * and supplies the label in error messages.
   */
  public LayerContainer(LayerGroup rootLayer) {
    this.rootLayer = rootLayer;
  }

  /**
   * Adds a layer at the index given by the layer index provider, or at the end if there is none.
   *
   * @param layer the layer to add
   * @return false if the root layer already contains the layer
   */
  public boolean addLayer(ILcdLayer layer) throws IllegalArgumentException {
    // A provider must return an index from 0 to layerCount() inclusive, or insertLayer throws
    // IndexOutOfBoundsException. Without a provider the layer is appended.
    return insertLayer(layer, getLayerIndexProvider() != null ? getLayerIndexProvider().getInitialLayerIndex(layer, rootLayer) : layerList.size());
  }

  /**
   * Inserts a layer at a specific position.
   *
   * @param layer the layer to insert
   * @param index the position of the layer
   * @return false if the root layer already contains the layer
   */
  public boolean insertLayer(ILcdLayer layer, int index) throws IndexOutOfBoundsException,
                                                                IllegalArgumentException {
    // A null layer gives a NullPointerException, not the declared IllegalArgumentException.
    if (layer == null) {
      throw new NullPointerException("Cannot add null to the tree");
    }
    if (index < 0) {
      throw new IndexOutOfBoundsException("Index must be greater than or equal to zero");
    }
    // An index equal to the size appends, so with 3 layers the valid indices are 0 to 3.
    if (index > layerList.size()) {
      throw new IndexOutOfBoundsException("Index must be smaller than or equal to "
                                          + layerList.size());
    }
    // The duplicate check asks the root layer, not layerSet. A layer it already contains is
    // refused with no change and no event.
    if (rootLayer.containsLayer(layer)) {
      return false;
    }
    layerList.add(index, layer);
    layerSet.add(layer);
    // Groups also receive the tree listeners so that changes nested inside them reach those
    // listeners. Plain layers only get the property and selection listeners.
    if (layer instanceof LayerGroup) {
      LayerGroup layered = (LayerGroup) layer;
      for (ILcdLayeredListener listener : treeLayeredListeners) {
        layered.addNotifyingListener(listener);
      }
      for (PropertyChangeListener listener : propertyListeners) {
        layered.addPropertyListener(listener);
      }
      for (ILcdSelectionListener selectionListener : selectionListeners) {
        layered.addListener(selectionListener);
      }
    } else {
      for (PropertyChangeListener listener : propertyListeners) {
        layer.addPropertyChangeListener(listener);
      }

      for (ILcdSelectionListener selectionListener : selectionListeners) {
        layer.addSelectionListener(selectionListener);
      }
    }
    // The event is fired after the listeners are attached, so a listener reacting to it sees the
    // new layer already forwarding events. The -1 marks that there was no previous index.
    fireLayeredStateChanged(new TLcdLayeredEvent(rootLayer, 3, layer, -1, index));
    return true;
  }

  /**
   * Removes the given layer if it is present.
   *
   * @param layer the child layer to remove
   */
  @Override
  public void removeLayer(ILcdLayer layer) {
    if (layer != null) {
      int index = layerList.indexOf(layer);
      if (index != -1) {
        removeLayerAt(index);
      }
    }
  }

  /**
   * Removes the layer at the given index.
   *
   * @param index the index of the layer to remove.
   */
  public void removeLayerAt(int index) {
    // The layer is removed first, so an out-of-range index throws IndexOutOfBoundsException before
    // any listener is detached or any event is fired.
    ILcdLayer layer = layerList.remove(index);
    layerSet.remove(layer);

    // This mirrors insertLayer, so the removed layer keeps none of this container's listeners.
    if (layer instanceof LayerGroup) {
      LayerGroup layered = (LayerGroup) layer;
      for (ILcdLayeredListener listener : treeLayeredListeners) {
        layered.removeNotifyingListener(listener);
      }
      for (PropertyChangeListener pl : propertyListeners) {
        layered.removePropertyListener(pl);
      }
      for (ILcdSelectionListener selectionListener : selectionListeners) {
        layered.removeListener(selectionListener);
      }
    } else {
      for (PropertyChangeListener pl : propertyListeners) {
        layer.removePropertyChangeListener(pl);
      }
      for (ILcdSelectionListener selectionListener : selectionListeners) {
        layer.removeSelectionListener(selectionListener);
      }
    }
    // The event carries the old index and -1 as the new index.
    fireLayeredStateChanged(new TLcdLayeredEvent(rootLayer, 5, layer, index, -1));
  }

  /**
   * Plain layered listeners always run before the tree listeners.
   */
  private void fireLayeredStateChanged(TLcdLayeredEvent e) {
    for (ILcdLayeredListener listener : layeredListeners) {
      listener.layeredStateChanged(e);
    }
    for (ILcdLayeredListener listener : treeLayeredListeners) {
      listener.layeredStateChanged(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdLayer getLayer(int index) throws IndexOutOfBoundsException {
    return layerList.get(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int layerCount() {
    return layerList.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Enumeration layers() {
    // This is a live iterator, so adding or removing a layer while enumerating typically makes the
    // next call throw ConcurrentModificationException.
    Iterator iterator = layerList.iterator();
    return new LayerEnumeration(this, iterator);
  }

  /**
   * Moves the given layer to the given index.
   */
  @Override
  public void moveLayerAt(int index, ILcdLayer layer) throws NoSuchElementException,
                                                                ArrayIndexOutOfBoundsException {
    if (layer == null) {
      throw new NullPointerException("Cannot move null layer node");
    }
    // Unlike insertLayer, index == layerCount() is rejected, because the layer already takes a
    // slot.
    if (index < 0 || index >= layerCount()) {
      throw new ArrayIndexOutOfBoundsException("The index [" + index + "] must be positive and " +
                                               "smaller than " +
                                               layerCount());
    }
    // This throws NoSuchElementException before anything changes if the layer is not a child.
    int fromIndex = indexOf(layer);
    if (fromIndex != index) {
      // The index is the final position after removal. For [A,B,C], moving A to 2 gives [B,C,A].
      // If the layer is already at the index, nothing changes and no event is fired.
      layerList.remove(layer);
      layerList.add(index, layer);
      fireLayeredStateChanged(new TLcdLayeredEvent(rootLayer, 9, layer, fromIndex, index));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int indexOf(ILcdLayer layer) throws NoSuchElementException {
    int index = layerList.indexOf(layer);
    if (index == -1) {
      throw new NoSuchElementException("Layer " + layer.getLabel() + " is not a child of " + rootLayer.getLabel());
    }
    return index;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addLayeredListener(ILcdLayeredListener listener) {
    if (listener != null) {
      layeredListeners.add(listener);
    } else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  /**
   * Removes a layered listener.
   *
   * @param listener the layered listener to remove
   */
  @Override
  public void removeLayeredListener(ILcdLayeredListener listener) {
    if (listener != null) {
      layeredListeners.remove(listener);
    } else {
      throw new NullPointerException("A null listener cannot be removed");
    }
  }


  /**
   * Adds a tree layered listener, also to all child layer groups.
   *
   * @param listener the listener to add.
   */
  public void addTreeLayeredListener(ILcdLayeredListener listener) {
    // Only child groups get tree listeners. Plain layers never receive them.
    if (listener != null) {
      if (listener instanceof PriorityLayeredListener) {
        // These listeners are notified before all others.
        treeLayeredListeners.add(0, listener);
      } else {
        treeLayeredListeners.add(listener);
      }
      // Groups that are already present get the listener now. Groups added later get it through
      // insertLayer.
      Enumeration enumeration = layers();
      while (enumeration.hasMoreElements()) {
        Object object = enumeration.nextElement();
        if (object instanceof LayerGroup) {
          ((LayerGroup) object).addNotifyingListener(listener);
        }
      }
    } else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  /**
   * Removes a tree layered listener.
   *
   * @param listener the tree layered listener to remove.
   */
  public void removeTreeLayeredListener(ILcdLayeredListener listener) {
    if (listener != null) {
      treeLayeredListeners.remove(listener);
      Enumeration enumeration = layers();
      while (enumeration.hasMoreElements()) {
        Object object = enumeration.nextElement();
        if (object instanceof LayerGroup) {
          ((LayerGroup) object).removeNotifyingListener(listener);
        }
      }
    } else {
      throw new NullPointerException("A null listener cannot be removed");
    }
  }

  /**
   * Adds a property change listener.
   *
   * @param listener the property change listener to add
   */
  public void addPropertyChangeListener2(PropertyChangeListener listener) {
    if (listener != null) {
      propertyListeners.add(listener);
      Enumeration e = layers();
      Object object;
      while (e.hasMoreElements()) {
        object = e.nextElement();
        if (object instanceof LayerGroup) {
          ((LayerGroup) object).addPropertyListener(listener);
        } else {
          ((ILcdLayer) object).addPropertyChangeListener(listener);
        }
      }
      // The root layer also gets the listener directly, which the tree listeners do not.
      rootLayer.addPropertyChangeListener(listener);
    } else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  /**
   * Adds a selection listener.
   *
   * @param listener the selection listener to add
   */
  public void addSelectionListener3(ILcdSelectionListener listener) {
    if (listener != null) {
      selectionListeners.add(listener);
      Enumeration e = layers();
      Object object;
      while (e.hasMoreElements()) {
        object = e.nextElement();
        if (object instanceof LayerGroup) {
          ((LayerGroup) object).addListener(listener);
        } else {
          ((ILcdLayer) object).addSelectionListener(listener);
        }
      }
      rootLayer.addSelectionListener(listener);
    } else {
      throw new NullPointerException("A null listener cannot be added");
    }
  }

  /**
   * Removes a selection listener.
   *
   * @param listener the selection listener to remove.
   */
  public void removeSelectionListener2(ILcdSelectionListener listener) {
    // A null listener is ignored here instead of throwing.
    if (listener != null) {
      selectionListeners.remove(listener);
      Enumeration e = layers();
      Object object;
      while (e.hasMoreElements()) {
        object = e.nextElement();
        if (object instanceof LayerGroup) {
          ((LayerGroup) object).removeListener(listener);
        } else {
          ((ILcdLayer) object).removeSelectionListener(listener);
        }
      }
      rootLayer.removeSelectionListener(listener);
    }

  }

  /**
   * Removes a property change listener.
   *
   * @param listener the property change listener to remove
   */
  public void removePropertyChangeListener2(PropertyChangeListener listener) {
    if (listener != null) {
      propertyListeners.remove(listener);
      Enumeration e = layers();
      Object object;
      while (e.hasMoreElements()) {
        object = e.nextElement();
        if (object instanceof LayerGroup) {
          ((LayerGroup) object).removePropertyListener(listener);
        } else {
          ((ILcdLayer) object).removePropertyChangeListener(listener);
        }
      }
      rootLayer.removePropertyChangeListener(listener);
    } else {
      throw new NullPointerException("A null listener cannot be removed");
    }
  }

  /**
   * Removes all layers, last one first, firing one event for each removed layer.
   */
  @Override
  public void removeAllLayers() {
    int end;
    // The count is re-read on each pass. Removing from the end leaves the indices of the remaining
    // layers unchanged, so 3 layers fire removals at 2, 1 and 0.
    while ((end = layerCount()) > 0) {
      removeLayerAt(end - 1);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Enumeration layersBackwards() {
    // The iterator starts past the last element, so it can only walk from the last layer back to
    // the first.
    ListIterator iterator = layerList.listIterator(layerCount());
    return new ReversedIteratorEnumeration(this, iterator);
  }

  /**
   * Returns the first layer having the given model.
   *
   * @param aModel the model for which the layer must be returned.
   * @return the first layer having the given model.
   * @throws java.util.NoSuchElementException
   *          if no layer has the given model.
   */
  @Override
  public ILcdLayer layerOf(ILcdModel aModel)
      throws NoSuchElementException {
    for (Enumeration e = layers(); e.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) e.nextElement();
      // The model is compared by identity, and the first match in list order is returned.
      if (layer.getModel() == aModel) {
        return layer;
      }
    }
    throw new NoSuchElementException("No layer containing model[" + aModel + "]");
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer){
    // Only direct children of this container count.
    return layerSet.contains(aLayer);
  }

  public boolean isEventsEnabled() {
    return eventsEnabled;
  }

  /**
   * The flag is only stored. fireLayeredStateChanged fires regardless of it.
   */
  public void setEventsEnabled(boolean enabled) {
    this.eventsEnabled = enabled;
  }

  /**
   * Setting null makes addLayer append again.
   */
  public void setLayerIndexProvider(LayerIndexProvider layerIndexProvider) {
    this.layerIndexProvider = layerIndexProvider;
  }

  public LayerIndexProvider getLayerIndexProvider() {
    return layerIndexProvider;
  }
}
