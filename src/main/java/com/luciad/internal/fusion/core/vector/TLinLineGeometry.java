/*
 * Adds to the merged line parts of its parent the id of the feature element the line belongs to,
 * which getId returns.
 */
package com.luciad.internal.fusion.core.vector;

/**
 * The line geometry of one feature element: the edges it has in the tiles it crosses, merged into
 * parts of consecutive edges as in {@link TLinMinMergedLineGeometry}, known by the id of its
 * feature element.
 */
public class TLinLineGeometry extends TLinMinMergedLineGeometry {

  private final TLinFeatureElementId featureElementId;

  public TLinLineGeometry(TLinFeatureElementId aFeatureElementId, String aInterpolation) {
    super(aInterpolation);
    featureElementId = aFeatureElementId;
  }

  public TLinFeatureElementId getId() {
    return featureElementId;
  }
}
