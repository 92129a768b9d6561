/*
 * Groups objects per layer by keeping one flat vector of every object plus an association map from
 * each layer to its own vector. addElement and removeElement update both under the instance lock,
 * while the query methods read without it.
 */
package com.luciad.lucy.map;

import com.luciad.util.Association;
import com.luciad.util.AssociationMap;
import com.luciad.util.collections.Enumerations;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Bundles a group of lists into 1.
 *
 */
public class LayerSubsetList implements ILcyLayerSubsetList {

  /**
   * Every stored object in insertion order; size, elements and contains read only this vector.
   */
  private final Vector<Object> allObjects = new Vector<Object>();
  /**
   * Maps each layer to a Vector of the objects filed under it.
   */
  private final AssociationMap layerMap = new AssociationMap();

  public LayerSubsetList() {
  }

  @Override
  public synchronized void addElement(Object object, ILcdLayer layer) {
    Vector existingList = (Vector) layerMap.getValue(layer);

    // The layer's vector is created and registered even when the object turns out to be a
    // duplicate below, so a layer can end up mapped to an empty vector.
    if (null == existingList) {
      existingList = new Vector<Object>();
      layerMap.put(layer, existingList);
    }

    // Duplicates are checked across all layers by identity: adding object A under layer L2 after
    // adding it under L1 leaves it filed under L1 only.
    if (!contains(object)) {
      existingList.addElement(object);
      allObjects.addElement(object);
    }
  }

  @Override
  public synchronized void removeElement(Object object, ILcdLayer layer) {
    Vector existingList = (Vector) layerMap.getValue(layer);

    // A layer with no vector leaves both collections untouched.
    if (null != existingList) {
      existingList.removeElement(object);
      allObjects.removeElement(object);

      // Drops the layer key once its last object is gone, so layers() stops listing it.
      if (existingList.isEmpty()) {
        layerMap.remove(layer);
      }
    }
  }

  @Override
  public Enumeration layers() {
    return layerMap.keys();
  }

  @Override
  public Enumeration layerElements(ILcdLayer layer) {
    Object elementList = layerMap.getValue(layer);
    if (null != elementList) {
      return ((Vector) elementList).elements();
    }
    else {
      return Enumerations.emptyEnumeration();
    }
  }

  @Override
  public ILcdLayer layerOf(Object object) {
    // Scans each layer's vector in turn and returns the first one holding the object, or null if
    // none does; Vector.contains matches by equals, unlike contains() below.
    Association[] assocs = layerMap.getAssociations();
    for (int i = 0; i < assocs.length; i++) {
      ILcdLayer currentLayer = (ILcdLayer) (assocs[i].getKey());
      Vector objectList = (Vector) (assocs[i].getValue());
      if (objectList.contains(object)) {
        return currentLayer;
      }
    }
    return null;
  }

  @Override
  public Association[] asAssocs() {
    return layerMap.getAssociations();
  }

  @Override
  public synchronized void removeAllElements() {
    allObjects.removeAllElements();
    layerMap.removeAll();
  }

  @Override
  public Enumeration elements() {
    return allObjects.elements();
  }

  @Override
  public int size() {
    return allObjects.size();
  }

  @Override
  public boolean contains(Object object) {
    int size = allObjects.size();
    // Linear scan comparing with ==, so an equal but distinct object counts as absent.
    for (int i = 0; i < size; i++) {
      if (allObjects.elementAt(i) == object) {
        return true;
      }
    }
    return false;
  }
}
