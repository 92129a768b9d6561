/*
 * Builds a surface feature from the inherited point array and point bytes, tied to the data
 * source.
 */
package com.luciad.format.s57;

class ArrayFeatureFactory extends S57AbstractPointList {

  public ArrayFeatureFactory(Vertex[] vertices, byte[] visibility) {
    super(vertices, visibility);
  }

  @Override
  public FeatureBuilder createFeature() {
    return new S57Surface(dataSource, points, pointBytes);
  }
}
