package com.luciad.internal.fusion.tilestore.model;

public interface ILinVectorSessionContext {

  /**
   * Returns true if this context has all its tiles loaded.
   *
   * @return true if loading is complete, false if not.
   */
  boolean isComplete();

  /**
   * Calls the object that handles all the features loaded by this session context.
   *
   * @param aFeatureHandler object that handles all the features loaded by this session context.
   */
  void getFeatures(FeatureHandler aFeatureHandler);

  /**
   * Returns the <code>ILcdShapeList</code> representing the vector data with the given level-0 tile identifier.
   * This geometry can be polled, if available.
   *
   * @param aTileId the identifier as returned by {@link ILinMultileveledTiledVectorFeature#getId()}
   * @return the shape list containing the vector data for the given level-0 tile identifier.
   */
  ILinFeatureGeometry getGeometry(String aTileId);

  /**
   * Callback that receives each feature together with its geometry, which may be lazily loaded.
   */
  interface FeatureHandler {

    void feature(ILinMultileveledTiledVectorFeature aFeature, ILinFeatureGeometry aGeometry);

  }
}
