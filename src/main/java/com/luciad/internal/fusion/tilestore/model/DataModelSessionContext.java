/*
 * Holds the state of one vector session: features by id, their geometries by id, a tile cache, the
 * set of initialized tiles, a request handler object and a completeness flag. The constructor
 * starts with empty collections, no handler and an incomplete state. initialize replaces every one
 * of these at once. The getters return the held collections themselves, so callers fill and read
 * the same objects.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.core.TLfnTileCoordinates;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DataModelSessionContext implements ILinVectorSessionContext {
  private Map<String, TLinMultileveledTiledVectorFeature> fFeatures;
  private Map<TLfnTileCoordinates, TLinVectorFeatureTile> tileCache;
  private Map<String, ILinFeatureGeometry> geometries;
  private Set<TLfnTileCoordinates> initializedTiles;
  private Object requestHandler = null;
  private boolean complete;
  private boolean useCoverageScalesAsLevelScales;

  /**
   * Creates a new session context.
   *
   * @param aUseCoverageScalesAsLevelScales whether the coverage scales are used as level scales
   */
  public DataModelSessionContext(boolean aUseCoverageScalesAsLevelScales) {
    this.useCoverageScalesAsLevelScales = aUseCoverageScalesAsLevelScales;
    initialize(new HashMap<TLfnTileCoordinates, TLinVectorFeatureTile>(), new HashMap<String, TLinMultileveledTiledVectorFeature>(),
               new HashMap<String, ILinFeatureGeometry>(), new HashSet<TLfnTileCoordinates>(), null, false);
  }


  @Override
  public void getFeatures(FeatureHandler aHandler) {
    for (TLinMultileveledTiledVectorFeature feature : getFeatureMap().values()) {
      ILinFeatureGeometry featureGeometry = geometries.get(feature.getId());
      // A feature is passed to the handler only when a geometry with its id exists, has attributes
      // and is initialized; any other feature is skipped without notice.
      if (featureGeometry != null && featureGeometry.hasAttributes() && featureGeometry.isGeometryInitialized()) {
        aHandler.feature(feature, featureGeometry);
      }
    }
  }

  public boolean isUseCoverageScalesAsLevelScales() {
    return useCoverageScalesAsLevelScales;
  }

  @Override
  public boolean isComplete() {
    return complete;
  }

  public void initialize(Map<TLfnTileCoordinates, TLinVectorFeatureTile> aTileCache,
                         Map<String, TLinMultileveledTiledVectorFeature> aFeatures,
                         Map<String, ILinFeatureGeometry> aGeometries,
                         Set<TLfnTileCoordinates> aInitializedTiles,
                         Object aRequestHandler,
                         boolean aComplete) {
    this.tileCache = aTileCache;
    this.fFeatures = aFeatures;
    this.geometries = aGeometries;
    this.initializedTiles = aInitializedTiles;
    this.requestHandler = aRequestHandler;
    this.complete = aComplete;
  }

  public Map<String, ILinFeatureGeometry> getGeometries() {
    return geometries;
  }

  @Override
  public ILinFeatureGeometry getGeometry(String aId) {
    ILinFeatureGeometry geometry = geometries.get(aId);
    // A geometry without attributes is reported as absent, as in getFeatures, but here it need not
    // be initialized.
    return geometry != null && geometry.hasAttributes() ? geometry : null;
  }

  public Map<String, TLinMultileveledTiledVectorFeature> getFeatureMap() {
    return fFeatures;
  }

  public Set<TLfnTileCoordinates> getInitializedTiles() {
    return initializedTiles;
  }

  public Map<TLfnTileCoordinates, TLinVectorFeatureTile> getTileCache() {
    return tileCache;
  }

  public Object getRequestHandler() {
    return requestHandler;
  }
}
