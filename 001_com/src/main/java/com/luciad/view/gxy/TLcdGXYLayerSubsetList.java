package com.luciad.view.gxy;

import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * An implementation of <code>ILcdGXYLayerSubsetList</code> that keeps
 * its elements grouped per layer.
 */
public class TLcdGXYLayerSubsetList implements ILcdGXYLayerSubsetList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYLayerSubsetList.class.getName());

  /**
   * Used as an identity set of all elements across every layer; it drives contains and size.
   */
  private IdentityHashMap elements = new IdentityHashMap();
  private TLcdAssocList layerSubsets = new TLcdAssocList();

  /**
   * Constructs an empty <code>ILcdGXYLayerSubsetList</code>.
   */
  public TLcdGXYLayerSubsetList() {
  }

  /**
   * Adds an element to the <code>ILcdGXYLayerSubset</code>.
   *
   * @param aObject   the new element.
   * @param aGXYLayer this layer is associated with the given element aObject.
   */
  public synchronized void addElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    // A layer gets an entry even when the element is a duplicate and is not added, which can leave
    // an empty vector behind.
    Vector vector = (Vector) layerSubsets.getValue(aGXYLayer);
    if (vector == null) {
      vector = new Vector();
      layerSubsets.put(aGXYLayer, vector);
    }
    // An element is stored under at most one layer; adding it again under another layer is
    // ignored.
    if (!contains(aObject)) {
      vector.addElement(aObject);
      elements.put(aObject, aObject);
    }
  }

  /**
   * Nothing happens when the layer has no entry; the element is then also kept in the element set.
   */
  public synchronized void removeElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    Vector vector = (Vector) layerSubsets.getValue(aGXYLayer);
    if (vector != null) {
      vector.removeElement(aObject);
      elements.remove(aObject);
      // Empty layer entries are dropped so layers() only lists layers that still hold objects.
      if (vector.size() == 0) {
        layerSubsets.remove(aGXYLayer);
      }
    }
  }

  /**
   * Returns an <code>Enumeration</code> over the layers from which this {@link ILcdGXYLayerSubsetList}
   * contains objects.
   *
   * @return an <code>Enumeration</code> over the layers from which this {@link ILcdGXYLayerSubsetList}
   * contains objects.
   */
  public Enumeration layers() {
    return layerSubsets.keys();
  }

  /**
   * Returns an <code>Enumeration</code> over the objects in the given aGXYLayer.
   *
   * @param aGXYLayer from this layer the objects should be returned.
   * @return an <code>Enumeration</code> over the objects in the given aGXYLayer.
   */
  public Enumeration layerSubset(ILcdGXYLayer aGXYLayer) {
    Object subset = layerSubsets.getValue(aGXYLayer);
    if (subset == null) {
      return TLcdEmptyEnumeration.getInstance();
    } else {
      return ((Vector) subset).elements();
    }
  }

  /**
   * Returns an array containing all associations in the
   * {@link ILcdGXYLayerSubsetList}.
   *
   * @return the contents of this  {@link ILcdGXYLayerSubsetList} object, as
   * an array of {@link com.luciad.util.ILcdAssoc} objects whose keys are
   * layers, and whose corresponding associated objects are {@link java.util.Vector}
   * objects containing the (selected) elements found in those layers.
   */
  public ILcdAssoc[] asAssocs() {
    return layerSubsets.getAssocs();
  }

  /**
   * Removes all elements from the <code>ILcdGXYLayerSubset</code>.
   */
  public synchronized void removeAllElements() {
    elements.clear();
    layerSubsets.removeAll();
  }

  /**
   * Returns the number of elements in the <code>ILcdGXYLayerSubset</code>.
   *
   * @return the number of elements in this <code>ILcdGXYLayerSubset</code>.
   */
  public int size() {
    // Counts distinct elements by identity, summed over all layers.
    return elements.size();
  }

  /**
   * Tests whether the given object is part of this <code>ILcdGXYLayerSubset</code>.
   *
   * @param aObject the object for which we test the existence.
   * @return <code>true</code> if it is part of this <code>ILcdGXYLayerSubset</code>, <code>false</code> otherwise.
   */
  public boolean contains(Object aObject) {
    return elements.containsKey(aObject);
  }

}
