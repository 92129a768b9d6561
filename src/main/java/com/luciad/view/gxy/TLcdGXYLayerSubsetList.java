/*
 * Groups objects by the ILcdGXYLayer they belong to. Each layer has its own Vector of objects,
 * held in an assoc list. Beside it, an identity map holds every object added to any layer. The
 * identity map answers contains, size and elements, and it lets addElement keep each object in at
 * most one layer subset. The per-layer vectors answer layers, layerSubset and retrieveGXYLayer.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdAssoc;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Default implementation of ILcdGXYLayerSubsetList.
 */
public class TLcdGXYLayerSubsetList
    implements ILcdGXYLayerSubsetList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYLayerSubsetList.class.getName() );

  /**
   * Identity-keyed set of all objects across all subsets: each object maps to itself, so two equal
   * but distinct objects are counted separately.
   */
  private IdentityHashMap elementSet;
  private TLcdAssocList   layerSubsets;

  public TLcdGXYLayerSubsetList() {
    elementSet = new IdentityHashMap();
    layerSubsets = new TLcdAssocList();
  }

  @Override
  public synchronized void addElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    Vector vector = (Vector) layerSubsets.getValue(aGXYLayer);
    if (vector == null) {
      vector = new Vector();
      layerSubsets.put(aGXYLayer, vector);
    }
    // The duplicate check is global and by identity: adding an object already held under any layer
    // leaves both structures unchanged, although the layer's vector is still created above.
    if(!contains(aObject)){
      vector.addElement(aObject);
      elementSet.put(aObject,aObject);
    }
  }

  public synchronized void removeElement(Object aObject, ILcdGXYLayer aGXYLayer) {
    Vector vector = (Vector) layerSubsets.getValue(aGXYLayer);
    if (vector != null) {
      vector.removeElement(aObject);
      elementSet.remove(aObject);
      // Dropping the layer once its vector is empty keeps layers() from listing layers that hold
      // no objects.
      if (vector.size() == 0) {
        layerSubsets.remove(aGXYLayer);
      }
    }
  }

  @Override
  public Enumeration layers() {
    return layerSubsets.keys();
  }

  @Override
  public Enumeration layerSubset(ILcdGXYLayer aGXYLayer) {
    Object subset = layerSubsets.getValue(aGXYLayer);
    if (subset == null) {
      return TLcdEmptyEnumeration.getInstance();
    }
    else {
      return ((Vector) subset).elements();
    }
  }

  /**
   * Linear scan over the layer entries using Vector.contains (equals), returning the first layer
   * whose subset holds the object, or null when none does.
   */
  public ILcdGXYLayer retrieveGXYLayer( Object aObject ) {
    ILcdAssoc[] assocs = layerSubsets.getAssocs();
    for ( int index = 0; index < assocs.length; index++ ) {
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer)assocs[index].getKey();
      Vector vector = (Vector)assocs[index].getValue();
      if ( vector.contains( aObject ) ) {
        return gxy_layer;
      }
    }
    return null;
  }

  @Override
  public ILcdAssoc[] asAssocs() {
    return layerSubsets.getAssocs();
  }

  public synchronized void removeAllElements() {
    elementSet.clear();
    layerSubsets.removeAll();
  }

  public Enumeration elements(){
    // Enumerates the distinct objects in identity-map order, not grouped by layer.
    return Collections.enumeration(elementSet.keySet());
  }

  @Override
  public int size() {
    return elementSet.size();
  }

  public boolean contains(Object aObject) {
    return elementSet.containsKey(aObject);
  }
}
