/*
 * Builds a feature that pairs the single wrapped point with the data source.
 */
package com.luciad.format.s57;

class SinglePointFactory extends FeatureFactory {

  private S57Point point;

  public SinglePointFactory(S57Point point) {
    this.point = point;
  }

  @Override
  public FeatureBuilder createFeature() {
    return new S57Point2(dataSource, point);
  }
}
