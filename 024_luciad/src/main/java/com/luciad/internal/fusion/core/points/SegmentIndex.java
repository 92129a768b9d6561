/*
 * Feature store and curve view that also reports segment and ring counts.
 */
package com.luciad.internal.fusion.core.points;

public interface SegmentIndex extends FeatureStore, CurveFeatureView {

  int getSegmentCount();

  int getRingCount();

}
