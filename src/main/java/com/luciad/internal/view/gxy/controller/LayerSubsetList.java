/*
 * Keeps a selection-like list of objects grouped per layer, using one key-value container per
 * layer, where the key is the layer and the value is a Vector of its objects in insertion order.
 * Add and remove calls find or create the container by layer identity, and a container is dropped
 * once its last object is removed. Queries either walk the containers in the order their layers
 * were first added or look in a single layer's container. One object may sit under several layers,
 * and queries that search by object alone report the first such layer.
 */
package com.luciad.internal.view.gxy.controller;

import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdCompositeEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.enumeration.TLcdMorphedEnumeration;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Implementation of the ILcdGXYLayerSubsetList interface that groups objects per layer.
 */
public class LayerSubsetList implements ILcdGXYLayerSubsetList {

  /**
   * Shared placeholder value for the identity sets. Its only role is to be non-null, so that put
   * and remove can report whether the object was already present.
   */
  private static final Object MARKER = new Object();
  /**
   * Holds the LayerContainer instances in the order their layers first received an object. The
   * list never contains two containers for the same layer.
   */
  private Vector layerContainers = new Vector();

  public void addElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    LayerContainer container = getOrCreateContainer(aGXYLayer);
    container.add(aObject);
  }

  public void removeElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    LayerContainer container = findContainer(aGXYLayer);
    if (container != null) {
      container.remove(aObject);
      // Removes the container once it is empty, so layers() and asAssocs() only report layers that
      // still hold objects.
      if (container.getElements().size() == 0) {
        layerContainers.remove(container);
      }
    }
  }

  public Enumeration layers() {
    return new TLcdMorphedEnumeration(layerContainers.elements(),
                                      new LayerMorpher());
  }

  public Enumeration layerSubset(ILcdGXYLayer aGXYLayer) {
    LayerContainer container = findContainer(aGXYLayer);
    if (container != null) {
      // Enumerates the container's live Vector, so changing this layer while enumerating is not
      // isolated from the caller.
      return container.getElements().elements();
    } else {
      return TLcdEmptyEnumeration.getInstance();
    }
  }

  /**
   * Scans the layers in insertion order and returns the first one holding the object. Returns null
   * when no layer holds it.
   */
  public ILcdGXYLayer retrieveGXYLayer(Object aObject) {
    for (int i = 0; i < layerContainers.size(); i++) {
      LayerContainer layerContainer = (LayerContainer) layerContainers.elementAt(i);
      if (layerContainer.contains(aObject)) {
        return layerContainer.getGXYLayer();
      }
    }
    return null;
  }

  public ILcdAssoc[] asAssocs() {
    // Returns the containers themselves, each keyed by its layer with its element Vector as the
    // value, rather than copies of them.
    return (ILcdAssoc[]) layerContainers.toArray(new ILcdAssoc[layerContainers.size()]);
  }


  public void removeAllElements() {
    layerContainers.clear();
  }

  public Enumeration elements() {
    // Turns each container into an enumeration of its elements and concatenates them, layer by
    // layer in insertion order.
    return new TLcdCompositeEnumeration(
        new TLcdMorphedEnumeration(
            layerContainers.elements(),
            new ElementsMorpher()));
  }

  /**
   * Sums the per-layer counts. An object listed under two layers is counted twice.
   */
  public int size() {
    int size = 0;
    for (int i = 0; i < layerContainers.size(); ++i) {
      size += ((LayerContainer) layerContainers.elementAt(i)).getElements().size();
    }
    return size;
  }

  public boolean contains(Object aObject) {
    for (int i = 0; i < layerContainers.size(); i++) {
      LayerContainer layerContainer = (LayerContainer) layerContainers.elementAt(i);
      if (layerContainer.contains(aObject)) {
        return true;
      }
    }
    return false;
  }

  public boolean containsElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    LayerContainer container = findContainer(aGXYLayer);
    return container != null && container.contains(aObject);
  }

  private LayerContainer findContainer(ILcdGXYLayer aGXYLayer) {
    for (int i = 0; i < layerContainers.size(); ++i) {
      LayerContainer container = (LayerContainer) layerContainers.get(i);
      // Layers are matched by reference, not by equals().
      if (container.getGXYLayer() == aGXYLayer) {
        return container;
      }
    }
    return null;
  }

  private LayerContainer getOrCreateContainer(ILcdGXYLayer aGXYLayer) {
    LayerContainer container = findContainer(aGXYLayer);
    if (container == null) {
      container = new LayerContainer(aGXYLayer);
      layerContainers.add(container);
    }
    return container;
  }

  private static class LayerContainer extends TLcdAssoc {

    /**
     * Gives identity-based, constant-time membership checks that mirror the Vector, which keeps
     * the order.
     */
    private IdentityHashMap elementSet = new IdentityHashMap();

    LayerContainer(ILcdGXYLayer aGXYLayer) {
      super(aGXYLayer, new Vector());
    }

    public ILcdGXYLayer getGXYLayer() {
      return (ILcdGXYLayer) getKey();
    }

    public Vector getElements() {
      return (Vector) getValue();
    }

    void add(Object aObject) {
      Object previous_value = elementSet.put(aObject, MARKER);
      // A duplicate add is ignored, because put returns the existing marker for it.
      if (previous_value == null) {
        getElements().add(aObject);
      }
    }

    void remove(Object aObject) {
      Object previous_value = elementSet.remove(aObject);
      if (previous_value != null) {
        Vector elements = getElements();
        int index_to_remove = -1;
        // Searches by reference, to match the identity map, and stops at the first match. The add
        // check keeps each object in the Vector at most once.
        for (int i = 0; i < elements.size() && index_to_remove == -1; i++) {
          if (elements.elementAt(i) == aObject) {
            index_to_remove = i;
          }
        }
        if (index_to_remove != -1) {
          elements.remove(index_to_remove);
        }
      }
    }

    boolean contains(Object aObject) {
      return elementSet.containsKey(aObject);
    }
  }

  private static class ElementsMorpher implements ILcdMorphingFunction {
    public Object morph(Object aObject) {
      return ((LayerContainer) aObject).getElements().elements();
    }
  }

  private static class LayerMorpher implements ILcdMorphingFunction {
    public Object morph(Object aObject) {
      return ((LayerContainer) aObject).getGXYLayer();
    }
  }
}
