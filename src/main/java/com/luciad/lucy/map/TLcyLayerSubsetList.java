package com.luciad.lucy.map;

import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * This default implementation of an <code>ILcyLayerSubsetList</code>
 * can be used as a structure to store the created subsets per layer.
 * </p>
 */
public class TLcyLayerSubsetList implements ILcyLayerSubsetList {

  /**
   * Keeps every object across all layers, so size and elements need no walk over the per-layer
   * lists.
   */
  private final Vector<Object> fVector;
  private final TLcdAssocList layerAssocs;

  /**
   * Default constructor.
   */
  public TLcyLayerSubsetList() {
    fVector = new Vector<Object>();
    layerAssocs = new TLcdAssocList();
  }

  @Override
  public synchronized void addElement(Object aObject, ILcdLayer aLayer) {
    // Add object in layer subset list and in global list.
    Vector vector = (Vector) layerAssocs.getValue(aLayer);
    if (vector == null) {
      vector = new Vector();
      layerAssocs.put(aLayer, vector);
    }
    // Membership uses identity over all layers, so an object already held for one layer is never
    // added to another; the empty list for aLayer is still registered.
    if (!contains(aObject)) {
      vector.addElement(aObject);
      fVector.addElement(aObject);
    }
  }

  @Override
  public synchronized void removeElement(Object aObject, ILcdLayer aLayer) {

    // Remove object first from layer subset list.
    Vector vector = (Vector) layerAssocs.getValue(aLayer);
    // If aLayer has no list, the object stays in the global list even when another layer holds it.
    if (vector != null) {
      vector.removeElement(aObject);
      // Remove object from global list.
      fVector.removeElement(aObject);

      // Remove the entire vector if it's empty.
      if (vector.isEmpty()) {
        layerAssocs.remove(aLayer);
      }
    }
  }

  @Override
  public Enumeration layers() {
    return layerAssocs.keys();
  }

  @Override
  public Enumeration layerSubset(ILcdLayer aLayer) {
    Object subset = layerAssocs.getValue(aLayer);
    return subset != null ? ((Vector) subset).elements() : TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public ILcdLayer retrieveLayer(Object aObject) {
    ILcdAssoc[] assocs = layerAssocs.getAssocs();
    for (int i = 0; i < assocs.length; i++) {
      ILcdLayer layer = (ILcdLayer) assocs[i].getKey();
      Vector vector = (Vector) assocs[i].getValue();
      // Vector.contains uses equals, unlike contains here, which uses identity.
      if (vector.contains(aObject)) {
        return layer;
      }
    }

    return null;
  }

  @Override
  public ILcdAssoc[] asAssocs() {
    return layerAssocs.getAssocs();
  }

  @Override
  public synchronized void removeAllElements() {
    fVector.removeAllElements();
    layerAssocs.removeAll();
  }

  // Utilities.

  @Override
  public Enumeration elements() {
    return fVector.elements();
  }

  @Override
  public int size() {
    return fVector.size();
  }

  @Override
  public boolean contains(Object aObject) {
    // Identity comparison: an object that is only equal to a stored one counts as absent.
    for (int i = 0; i < fVector.size(); ++i) {
      if ((fVector.elementAt(i) == aObject)) {
        return true;
      }
    }
    return false;
  }

}
