/*
 * Creates a feature on the first getFeature call and caches it. Subclasses override createFeature,
 * while this base version returns the data source itself.
 */
package com.luciad.format.s57;

class FeatureFactory {

  private FeatureBuilder cachedFeature;
  protected AttributeTable dataSource;

  /**
   * Call this before getFeature, because a feature that is already cached keeps the data source it
   * was built with.
   */
  public void setDataSource(AttributeTable dataSource) {
    this.dataSource = dataSource;
  }

  public FeatureBuilder getFeature() {
    if (cachedFeature == null) {
      cachedFeature = createFeature();
    }

    return cachedFeature;
  }

  public FeatureBuilder createFeature() {
    return dataSource;
  }
}
