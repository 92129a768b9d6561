/*
 * Turns VPF primitive records read from a tile into feature objects, with one read method per
 * primitive kind: point, line, area and text. Each method looks up the feature in a cache keyed by
 * feature id and primitive id. On a miss it builds the feature with the factory and stores it. It
 * then applies an optional function, but only when the feature's bounds interact with the optional
 * bounds. The feature is returned whether or not the function ran.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.TileValueReader;
import com.luciad.internal.format.vpf.model.feature.VpfFeatureFactory;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.ShapeLineTable;
import com.luciad.internal.format.vpf.table.VpfCoordinateTable;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

class TLcdVPFPrimitive2FeatureFunction implements TileValueReader {

  private VpfFeatureFactory featureFactory;
  private TLcdVPFFeatureClass featureClass;
  private FeatureCache featureCache;
  private ILcdFunction function;
  private ILcdBounds fBounds;

  /**
   * The shorter constructors pass null for the cache, the function and/or the bounds, so they get
   * no caching, no function call or no spatial filter.
   */
  public TLcdVPFPrimitive2FeatureFunction(VpfFeatureFactory aFeatureFactory, TLcdVPFFeatureClass aFeatureClass) {
    this(aFeatureFactory, aFeatureClass, null, null, null);
  }

  public TLcdVPFPrimitive2FeatureFunction(VpfFeatureFactory aFeatureFactory, TLcdVPFFeatureClass aFeatureClass, ILcdFunction aFunction) {
    this(aFeatureFactory, aFeatureClass, null, aFunction, null);
  }

  public TLcdVPFPrimitive2FeatureFunction(VpfFeatureFactory aFeatureFactory, TLcdVPFFeatureClass aFeatureClass, ILcdFunction aFunction, ILcdBounds aBounds) {
    this(aFeatureFactory, aFeatureClass, null, aFunction, aBounds);
  }

  public TLcdVPFPrimitive2FeatureFunction(VpfFeatureFactory aFeatureFactory,
                                          TLcdVPFFeatureClass aFeatureClass,
                                          FeatureCache aFeatureCache,
                                          ILcdFunction aFunction,
                                          ILcdBounds aBounds) {
    featureFactory = aFeatureFactory;
    featureClass = aFeatureClass;
    // A null cache is replaced by DUMMY_CACHE so the read methods never need a null check; with
    // it, every read builds a new feature.
    featureCache = (aFeatureCache != null ? aFeatureCache : FeatureCache.DUMMY_CACHE);
    function = aFunction;
    fBounds = aBounds;
  }

  @Override
  public Object readValue(int aFeatureId, TLcdVPFTile aTile, VpfCoordinateTable aTable, int aPrimId) {
    // The cache key is the pair of ids, so the same feature id read through a different primitive
    // id yields a separate feature object.
    ILcdVPFFeature feature = featureCache.getFeature(aFeatureId, aPrimId);
    if (feature == null) {
      feature = featureFactory.createPointFeature(featureClass, aFeatureId, aTile, aTable, aPrimId);
      featureCache.putFeature(aFeatureId, aPrimId, feature);
    }
    // This runs on cache hits too, so a feature read twice has the function applied twice.
    applyFunction(aFeatureId, aPrimId, feature);
    return feature;
  }

  @Override
  public Object readRecord(int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, int aPrimId) {
    ILcdVPFFeature feature = featureCache.getFeature(aFeatureId, aPrimId);
    if (feature == null) {
      feature = featureFactory.createLineFeature(featureClass, aFeatureId, aTile, aEdgeTable, aPrimId);
      featureCache.putFeature(aFeatureId, aPrimId, feature);
    }
    applyFunction(aFeatureId, aPrimId, feature);
    return feature;
  }

  @Override
  public Object readIndexedValue(int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable, int aPrimId) {
    ILcdVPFFeature feature = featureCache.getFeature(aFeatureId, aPrimId);
    if (feature == null) {
      feature = featureFactory.createAreaFeature(featureClass, aFeatureId, aTile, aEdgeTable, aFaceTable, aPrimId);
      featureCache.putFeature(aFeatureId, aPrimId, feature);
    }
    applyFunction(aFeatureId, aPrimId, feature);
    return feature;
  }

  @Override
  public Object readTableValue(int aFeatureId, TLcdVPFTile aTile, ShapeLineTable aTextTable, int aPrimId) {
    ILcdVPFFeature feature = featureCache.getFeature(aFeatureId, aPrimId);
    if (feature == null) {
      feature = featureFactory.createTextFeature(featureClass, aFeatureId, aTile, aTextTable, aPrimId);
      featureCache.putFeature(aFeatureId, aPrimId, feature);
    }
    applyFunction(aFeatureId, aPrimId, feature);
    return feature;
  }

  private void applyFunction(int aFeatureId, int aPrimId, ILcdVPFFeature aFeature) {
    if (function != null && isWithinBounds(aFeature)) {
      function.applyOn(aFeature);
    }
  }

  private boolean isWithinBounds(ILcdVPFFeature aFeature) {
    // A null fBounds disables the filter. Otherwise the cast requires every factory-built feature
    // to be ILcdBounded, or a ClassCastException is thrown.
    return fBounds == null || fBounds.interacts2D(((ILcdBounded) aFeature).getBounds());
  }

  /**
   * Per-feature storage for the read methods: getFeature returns null on a miss, which makes the
   * caller create and put the feature.
   */
  public interface FeatureCache {
    /**
     * Stores nothing and always reports a miss.
     */
    FeatureCache DUMMY_CACHE = new FeatureCache() {
      @Override
      public ILcdVPFFeature getFeature(int aFeatureId, int aPrimId) {
        return null;
      }

      @Override
      public void putFeature(int aFeatureId, int aPrimId, ILcdVPFFeature aFeature) {
      }
    };

    ILcdVPFFeature getFeature(int aFeatureId, int aPrimId);

    void putFeature(int aFeatureId, int aPrimId, ILcdVPFFeature aFeature);

  }
}
