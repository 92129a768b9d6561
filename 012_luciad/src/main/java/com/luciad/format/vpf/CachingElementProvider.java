package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.ValueReader;
import com.luciad.internal.format.vpf.feature.FeatureFactory;
import com.luciad.internal.format.vpf.table.CoordinateTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.PrimitiveTable;
import com.luciad.internal.format.vpf.table.TextTable;
import com.luciad.model.ElementFilter;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ObjectFunction;

import java.util.Map;
import java.util.WeakHashMap;

/***************************************
 * Creates new data objects and caches *
 **************************************/
class CachingElementProvider implements ValueReader {

  //The reference to the geometry objects provider
  private FeatureFactory featureFactory;
  private VPFTable featureClass;
  private ElementCache cache;
  private ObjectFunction listener;
  private ILcdBounds fBounds;
  private ElementFilter filter;

  /**
   * Weak keys: a table's shared cache is dropped once the table is no longer strongly reachable
   * elsewhere. Shared by every provider built without an explicit cache for the same table.
   */
  private final static Map<VPFTable, ElementCache> CACHES_BY_CLASS = new WeakHashMap<VPFTable, ElementCache>();

  /**
   * Constructs a new provider using a factory which creates the elements
   * and the current feature class, without a listener or bounds.
   */
  public CachingElementProvider(FeatureFactory aFeatureFactory,
                                VPFTable aFeatureClass) {
    this(aFeatureFactory, aFeatureClass, null, null, null);
  }

  /**
   * Constructs a new provider using a factory which creates the elements,
   * the current feature class and a listener.
   *
   * @param aListener A listener which is notified of each element that is provided.
   */
  public CachingElementProvider(FeatureFactory aFeatureFactory,
                                VPFTable aFeatureClass,
                                ObjectFunction aListener) {
    this(aFeatureFactory, aFeatureClass, null, aListener, null);
  }

  /**
   * Constructs a new provider using a factory which creates the elements,
   * the current feature class, a listener and bounds.
   *
   * @param aListener A listener which is notified of each element that is provided.
   * @param aBounds Only elements interacting with these bounds are passed to the listener;
   * null passes all elements.
   */
  public CachingElementProvider(FeatureFactory aFeatureFactory,
                                VPFTable aFeatureClass,
                                ObjectFunction aListener,
                                ILcdBounds aBounds) {
    this(aFeatureFactory, aFeatureClass, null, aListener, aBounds);
  }

  /**
   * Constructs a new provider using a factory which creates the elements,
   * the current feature class, a cache, a listener and bounds.
   *
   * @param aCache The cache to use; null uses a shared cache for the feature class.
   * @param aListener A listener which is notified of each element that is provided.
   * @param aBounds Only elements interacting with these bounds are passed to the listener;
   * null passes all elements.
   */
  public CachingElementProvider(FeatureFactory aFeatureFactory,
                                VPFTable aFeatureClass,
                                ElementCache aCache,
                                ObjectFunction aListener,
                                ILcdBounds aBounds) {
    this(aFeatureFactory, aFeatureClass, aCache, aListener, aBounds, null);
  }

  /**
   * Constructs a new provider using a factory which creates the elements,
   * the current feature class, a cache, a listener and bounds.
   *
   * @param aCache The cache to use; null uses a shared cache for the feature class.
   * @param aListener A listener which is notified of each element that is provided.
   * @param aBounds Only elements interacting with these bounds are passed to the listener;
   * null passes all elements.
   */
  public CachingElementProvider(FeatureFactory aFeatureFactory,
                                VPFTable aFeatureClass,
                                ElementCache aCache,
                                ObjectFunction aListener,
                                ILcdBounds aBounds,
                                ElementFilter aFilter) {
    featureFactory = aFeatureFactory;
    featureClass = aFeatureClass;
    cache = aCache;
    // The first provider created for a table without its own cache creates that table's shared
    // cache and becomes its owner; later providers reuse it.
    if (cache == null) {
      cache = CACHES_BY_CLASS.get(featureClass);
      if (cache == null) {
        cache = new WeakElementCache(this);
        CACHES_BY_CLASS.put(featureClass, cache);
      }
    }
    listener = aListener;
    fBounds = aBounds;
  }

  @Override
  public Object readValue(int aRowIndex, VpfFeatureClassTables aTables, CoordinateTable aCoords, int aFKey) {
    //First try to retrieve the element from cache
    VpfDataObject element = cache.getCached(aRowIndex, aFKey);

    //If not in cache, create a new element
    if (element == null) {
      element =
        featureFactory.createFeature(featureClass, aRowIndex, aTables,
                                       aCoords, aFKey, filter);
      cache.putCached(aRowIndex, aFKey, element);
    }

    //Notify the listener of the element
    notifyListener(aRowIndex, aFKey, element);
    return element;
  }

  @Override
  public Object readValue(int aRowIndex, VpfFeatureClassTables aTables, PrimitiveTable aCoords, int aFKey) {
    //First try to retrieve the element from cache
    VpfDataObject element = cache.getCached(aRowIndex, aFKey);

    //If not in cache, create a new element
    if (element == null) {
      element =
        featureFactory.createFeature(featureClass, aRowIndex, aTables,
                                       aCoords, aFKey, filter);
      cache.putCached(aRowIndex, aFKey, element);
    }

    //Notify the listener of the element
    notifyListener(aRowIndex, aFKey, element);
    return element;
  }

  @Override
  public Object readValue(int aRowIndex, VpfFeatureClassTables aTables, PrimitiveTable aEdgeTable, FaceTable aFaceTable, int aFKey) {
    //First try to retrieve the element from cache
    VpfDataObject element = cache.getCached(aRowIndex, aFKey);

    //If not in cache, create a new element
    if (element == null) {
      element =
        featureFactory.createFeature(featureClass, aRowIndex, aTables,
                                       aEdgeTable, aFaceTable, aFKey, filter);
      cache.putCached(aRowIndex, aFKey, element);
    }

    //Notify the listener of the element
    notifyListener(aRowIndex, aFKey, element);
    return element;
  }

  @Override
  public Object readValue(int aRowIndex, VpfFeatureClassTables aTables, TextTable aCoords, int aFKey) {
    //First try to retrieve the element from cache
    VpfDataObject element = cache.getCached(aRowIndex, aFKey);

    //If not in cache, create a new element
    if (element == null) {
      element =
        featureFactory.createFeature(featureClass, aRowIndex, aTables, aCoords, aFKey, filter);
      cache.putCached(aRowIndex, aFKey, element);
    }

    //Notify the listener of the element
    notifyListener(aRowIndex, aFKey, element);
    return element;
  }

  /**
   * The first two arguments are not used; only the element decides.
   */
  private void notifyListener(int aFid, int aElementID, VpfDataObject aElement) {
    //Notify the listener if the element lies within the bounds
    if (listener != null &&
        isWithinBounds(aElement)) {
      listener.applyOn(aElement);
    }
  }

  private boolean isWithinBounds(VpfDataObject aElement) {
    // With bounds set, every element must implement Bounded, or the cast throws.
    return (fBounds == null || fBounds.interacts2D(((Bounded) aElement).getBounds()));
  }
}
