/*
 * Stores selected objects grouped by layer, keeping both layers and objects in the order they were
 * first added. Each layer gets one LayerContainer, an assoc whose key is the layer and whose value
 * is a Vector of its objects. An identity map next to the Vector makes membership tests
 * constant-time and ignores repeats of the same instance. asAssocs hands out these containers
 * directly, so their values are the same Vectors that addElement appends to.
 */
package com.luciad.internal.view.gxy.controller;

import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.enumeration.TLcdMorphedEnumeration;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

public class TLinOrderedGXYLayerSubsetList implements ILcdGXYLayerSubsetList {

  /**
   * Marker value for the identity map; only the presence of a key matters.
   */
  private static final Object PRESENT = new Object();
  private Vector containers;

  public TLinOrderedGXYLayerSubsetList() {
    containers = new Vector();
  }

  @Override
  public void addElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    LayerContainer container = getOrCreateContainer(aGXYLayer);
    container.add(aObject);
  }

  @Override
  public Enumeration layers() {
    // Lists layers in the order their first object was added.
    return new TLcdMorphedEnumeration(containers.elements(), new ContainerToLayerFunction());
  }

  @Override
  public Enumeration layerSubset(ILcdGXYLayer aGXYLayer) {
    LayerContainer container = findContainer(aGXYLayer);
    if (container != null) {
      return container.getElements().elements();
    }
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public ILcdAssoc[] asAssocs() {
    // The array holds the containers themselves, ordered by first insertion.
    return (ILcdAssoc[]) containers.toArray(new ILcdAssoc[containers.size()]);
  }

  @Override
  public int size() {
    // Sums the object counts over all layers.
    int size = 0;
    for (int i = 0; i < containers.size(); i++) {
      size += ((LayerContainer) containers.elementAt(i)).getElements().size();
    }
    return size;
  }

  public boolean contains(Object aObject, ILcdGXYLayer aGXYLayer) {
    LayerContainer container = findContainer(aGXYLayer);
    return container != null && container.contains(aObject);
  }

  /**
   * Linear scan comparing layers by identity; returns null when the layer has no objects yet.
   */
  private LayerContainer findContainer(ILcdGXYLayer aGXYLayer) {
    for (int i = 0; i < containers.size(); i++) {
      LayerContainer container = (LayerContainer) containers.get(i);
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
      containers.add(container);
    }
    return container;
  }

  private static class ContainerToLayerFunction implements ILcdMorphingFunction {
    @Override
    public Object morph(Object aObject) {
      return ((LayerContainer) aObject).getGXYLayer();
    }
  }

  private static class LayerContainer extends TLcdAssoc {

    /**
     * Mirrors the Vector's contents, keyed by object identity.
     */
    private IdentityHashMap members;

    LayerContainer(ILcdGXYLayer aGXYLayer) {
      super(aGXYLayer, new Vector());
      this.members = new IdentityHashMap();
    }

    public ILcdGXYLayer getGXYLayer() {
      return (ILcdGXYLayer) getKey();
    }

    public Vector getElements() {
      return (Vector) getValue();
    }

    void add(Object aObject) {
      // put returns null only the first time an instance is added, so each object appears at most
      // once in the Vector.
      Object previous_value = members.put(aObject, PRESENT);
      if (previous_value == null) {
        getElements().add(aObject);
      }
    }

    boolean contains(Object aObject) {
      return members.containsKey(aObject);
    }
  }
}
