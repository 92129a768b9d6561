package com.luciad.internal.view.gxy.select;

import com.luciad.util.MutableAssociation;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * A simple class tying a GXYLayer to a vector of objects
 * in the layer.
 */
class LayerEntry extends MutableAssociation {

  /*
   * <p>
   * Represents the entry's snap set as a hash map,
   * so quick {@link #contains(Object)} and {@link #add(Object)}
   * operations are possible.
   * </p>
   */
  private IdentityHashMap elementSet = new IdentityHashMap();

  /**
   * The Vector keeps insertion order for enumeration and elementSet mirrors it for lookups; both
   * must always be updated together.
   */
  LayerEntry(ILcdGXYLayer aLayer) {
    super(aLayer, new Vector());
  }

  public ILcdGXYLayer getGXYLayer() {
    return (ILcdGXYLayer) getKey();
  }

  public Vector getElements() {
    return (Vector) getValue();
  }

  void add(Object aDomainObj) {
    Object oldMarker = elementSet.put(aDomainObj, LayerElementMap.PRESENT_MARKER);
    // Only a first insertion reaches the vector, so the vector never holds the same instance
    // twice.
    if (oldMarker == null) {
      getElements().add(aDomainObj);
    }
  }

  void remove(Object aObj) {
    Object oldMarker = elementSet.remove(aObj);
    if (oldMarker != null) {
      // linear search by identity
      Vector v = getElements();
      int indexToRemove = -1;
      // Matches with == to agree with IdentityHashMap; equals() could remove an equal but distinct
      // object.
      for (int i = 0; (i < v.size()) && (indexToRemove == -1); i++) {
        if (v.elementAt(i) == aObj) {
          indexToRemove = i;
        }
      }
      if (indexToRemove != -1) {
        v.remove(indexToRemove);
      }
    }
  }

  boolean contains(Object aObj) {
    return elementSet.containsKey(aObj);
  }

}
