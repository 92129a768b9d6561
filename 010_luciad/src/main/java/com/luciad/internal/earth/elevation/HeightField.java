package com.luciad.internal.earth.elevation;

import com.luciad.shape.shape3D.Vertex;

/**
 * Height field interface.
 */
public interface HeightField extends TileShapeSink {

  /**
   * Emit the specified point at the pixel location.
   */
  void emit(int x, int y, Vertex v);

  /**
   * Sample a height at x, y
   */
  public double sampleAt( int x, int y );

  /**
   * Number of samples in the tile
   */
  public int getSampleCount();

}
