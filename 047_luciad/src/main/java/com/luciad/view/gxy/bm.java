package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * <p>
 * Default implementation of {@link F}, keeping the elements per layer.
 * </p>
 *
 */
public class bm implements F {

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger(bm.class.getName());

  /**
   * Identity map, so membership is by reference, not equals; each element maps to itself.
   */
  private IdentityHashMap elementSet;
  private com.luciad.util.af layerElements;

  /**
   * Static factory method that parses a {@link N}.
   * Each selected object is being added to a <code>bm</code> instance along
   * with the layer that claims to contain the object.
   * @param aView the view to be parsed for selected objects.
   * @return a bm containing all the selected objects.
   */
  public static bm ar(N aView) {
    bm lSnapSet = new bm();
    Enumeration lLayerEnum = aView.hz();
    // An object selected in several layers is kept only under the first layer that holds it.
    while (lLayerEnum.hasMoreElements()) {
      A lCurrentLayer = (A) lLayerEnum.nextElement();
      Enumeration lSelectionEnum = lCurrentLayer.selectedObjects();
      while (lSelectionEnum.hasMoreElements()) {
        lSnapSet.addElement(lSelectionEnum.nextElement(), lCurrentLayer);
      }
    }
    return lSnapSet;

  }

  /** Default constructor, creates an empty bm instance. */
  public bm() {
    elementSet = new IdentityHashMap();
    layerElements = new com.luciad.util.af();
  }

  @Override
  public synchronized void addElement(Object aElement, A aLayer) {
    Vector lLayerElements = (Vector) layerElements.getValue(aLayer);
    if (lLayerElements == null) {
      lLayerElements = new Vector();
      layerElements.e(aLayer, lLayerElements);
    }
    // An element already present under any layer is not added again.
    if (!contains(aElement)) {
      lLayerElements.addElement(aElement);
      elementSet.put(aElement, aElement);
    }
  }

  @Override
  public synchronized void removeElement(Object aElement, A aLayer) {
    Vector lLayerElements = (Vector) layerElements.getValue(aLayer);
    if (lLayerElements != null) {
      lLayerElements.removeElement(aElement);
      elementSet.remove(aElement);
      // Emptied layer entries are dropped, so layers() lists only layers that still hold elements.
      if (lLayerElements.size() == 0) {
        layerElements.remove(aLayer);
      }
    }
  }

  @Override
  public Enumeration layers() {
    return layerElements.keys();
  }

  @Override
  public Enumeration layerSubset(A aLayer) {
    Object lElements = layerElements.getValue(aLayer);
    if (lElements == null) {
      // Returns an empty enumeration, never null, for an unknown layer.
      return com.luciad.util.c.g.gfz();
    } else {
      return ((Vector) lElements).elements();
    }
  }


  @Override
  public A retrieveGXYLayer(Object aElement) {
    // Returns the first layer whose list holds the element, or null when no layer holds it.
    com.luciad.util.k[] lAssoc = layerElements.kM();
    for (int i = 0; i < lAssoc.length; i++) {
      A lLayer = (A) lAssoc[i].getKey();
      Vector lObjects = (Vector) lAssoc[i].getValue();
      if (lObjects.contains(aElement)) {
        return lLayer;
      }
    }
    return null;
  }

  @Override
  public com.luciad.util.k[] asAssocs() {
    return layerElements.kM();
  }

  @Override
  public synchronized void removeAllElements() {
    // Both structures are cleared together so contains() and layerSubset() agree.
    elementSet.clear();
    layerElements.removeAll();
  }

  @Override
  public Enumeration elements() {
    // Follows the identity map's order, not insertion order.
    return Collections.enumeration(elementSet.keySet());
  }

  @Override
  public int size() {
    return elementSet.size();
  }

  @Override
  public boolean contains(Object aElement) {
    return elementSet.containsKey(aElement);
  }


}
