package com.luciad.internal.view.gxy.select;

import com.luciad.util.Association;
import com.luciad.util.enumeration.ConcatEnumeration;
import com.luciad.util.enumeration.MappedEnumeration;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.SnapSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * A map from {@link GXYLayer} to selectable objects known to
 * be in that layer. No verification is done whether an object
 * really is in the given layer.
 * </p>
 * <p>
 * Uses a fast identity search when determining
 * whether an object is already represented. As such,
 * {@link #contains(Object)} and {@link #containsInLayer(Object,GXYLayer)}
 * do not depend on the number of objects per layer.
 * </p>
 */
public class LayerElementMap implements SnapSet {

  /* place holder marker object */
  static final Object PRESENT_MARKER = new Object();

  /**
   * Holds one LayerEntry per layer in insertion order; layers are matched by identity.
   */
  private Vector layerEntries = new Vector();

  public void addElement(Object aObj, ILcdGXYLayer aLayer) {
    // Adding an object a second time to the same layer has no effect.
    getOrCreateEntry(aLayer).add(aObj);
  }

  public void removeElement(Object aObj, ILcdGXYLayer aLayer) {
    LayerEntry le = findEntry(aLayer);
    if (le != null) {
      le.remove(aObj);
      // drop entries that became empty
      if (le.getElements().size() == 0) {
        // Removing the last object of a layer drops its entry, so layers() and asAssocs() list
        // only layers that hold objects.
        layerEntries.remove(le);
      }
    }
  }

  public Enumeration layers() {
    return new MappedEnumeration(layerEntries.elements(), new EntryLayerMorph());
  }

  public Enumeration layerSubset(ILcdGXYLayer aLayer) {
    LayerEntry le = findEntry(aLayer);
    if (le != null) {
      // use the vector's enumeration directly
      return le.getElements().elements();
    }
    return NullEnumeration.getInstance();
  }

  public ILcdGXYLayer retrieveGXYLayer(Object aObj) {
    // Returns the first layer in insertion order that holds the object, or null if none does.
    for (int i = 0; i < layerEntries.size(); i++) {
      LayerEntry le = (LayerEntry) layerEntries.elementAt(i);
      if (le.contains(aObj)) {
        return le.getGXYLayer();
      }
    }
    return null;
  }

  public Association[] asAssocs() {
    Association[] assocs = new Association[layerEntries.size()];
    // Each LayerEntry is itself an Association, with the layer as key and a Vector of objects as
    // value.
    layerEntries.toArray(assocs);
    return assocs;
  }

  public void removeAllElements() {
    layerEntries.clear();
  }

  public Enumeration elements() {
    // Concatenates the objects layer by layer; an object added to two layers appears twice.
    return new ConcatEnumeration(
        new MappedEnumeration(layerEntries.elements(),
                              new EntryElementsMorph()
        ));
  }

  public int size() {
    // An object that is present in two layers is counted twice.
    int c = 0;
    for (int i = 0; i < layerEntries.size(); i++) {
      c += ((LayerEntry) layerEntries.elementAt(i)).getElements().size();
    }
    return c;
  }

  public boolean contains(final Object aObj) {
    // The cost grows with the number of layers; each check within a layer is an identity hash
    // lookup.
    for (int i = 0; i < layerEntries.size(); i++) {
      if (((LayerEntry) layerEntries.elementAt(i)).contains(aObj)) {
        return true;
      }
    }
    return false;
  }

  public boolean containsInLayer(final Object aObj, final ILcdGXYLayer aLayer) {
    LayerEntry le = findEntry(aLayer);
    return (le != null) && le.contains(aObj);
  }

  private LayerEntry findEntry(ILcdGXYLayer aLayer) {
    for (int i = 0; i < layerEntries.size(); i++) {
      LayerEntry le = (LayerEntry) layerEntries.get(i);
      if (le.getGXYLayer() == aLayer) {
        return le;
      }
    }
    return null;
  }

  private LayerEntry getOrCreateEntry(ILcdGXYLayer aLayer) {
    LayerEntry le = findEntry(aLayer);
    if (le == null) {
      le = new LayerEntry(aLayer);
      layerEntries.add(le);
    }
    return le;
  }
}
