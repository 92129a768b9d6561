/*
 * Abstract FeatureFactory base that keeps a vertex array and a matching byte array for subclasses.
 */
package com.luciad.format.s57;

abstract class S57AbstractPointList extends FeatureFactory {
  protected Vertex[] points;
  protected byte[] pointBytes;

  public S57AbstractPointList( Vertex[] points, byte[] pointBytes ) {
    this.points = points;
    this.pointBytes = pointBytes;
  }
}
