/*
 * Stores a square grid of samples, each an x, y and height triple, with a border of extra rows and
 * columns on every side. Indices therefore run from -border to size+border-1 on both axes. The
 * triples sit interleaved in one flat array. Every accessor maps (i, j) through indexOf, which
 * throws IndexOutOfBoundsException for indices outside that range. fillFrom copies a whole grid,
 * border included, from another height field; the getters, emit and accept then read the stored
 * values.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MovablePoint2D;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.Vertex;

public class ElevationGridBuffer implements HeightField {
  private final double[] samples;
  private final int size;
  private final int border;
  private final int stride;

  public ElevationGridBuffer(int aSize, int aBorderSize) {
    border = aBorderSize;
    size = aSize;
    // Row length in samples with both borders; e.g. size 4 and border 1 give stride 6 and a 6*6*3
    // = 108 element array.
    stride = size + 2 * border;
    samples = new double[stride * stride * 3];
  }

  @Override
  public int getSampleCount() {
    // Reports only the interior size, without the border.
    return size;
  }

  public void fillFrom(HeightField aElevationGrid) {
    Point3D point = new Point3D();
    for (int j = -border; j < size + border; j++) {
      for (int i = -border; i < size + border; i++) {
        // One Point3D is reused for every cell; setPoint copies its coordinates into the array
        // before the next emit overwrites them.
        aElevationGrid.emit(i, j, point);
        setPoint(i, j, point);
      }
    }
  }

  @Override
  public void accept(int i, int j, MovablePoint2D aPoint) {
    int idx = indexOf(i, j) * 3;
    aPoint.move2D(samples[idx + 0], samples[idx + 1]);
  }

  @Override
  public void emit(int i, int j, Vertex aPoint) {
    int idx = indexOf(i, j) * 3;
    aPoint.move3D(samples[idx + 0], samples[idx + 1], samples[idx + 2]);
  }

  public double getX(int i, int j) {
    return samples[indexOf(i, j) * 3];
  }

  public double getY(int i, int j) {
    return samples[indexOf(i, j) * 3 + 1];
  }

  @Override
  public double sampleAt(int i, int j) {
    return samples[indexOf(i, j) * 3 + 2];
  }

  public void setElevation(int i, int j, double h) {
    samples[indexOf(i, j) * 3 + 2] = h;
  }

  public void setPoint(int i, int j, ILcdPoint aPoint) {
    setSample(i, j, aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void setSample(int i, int j, double aX, double aY, double h) {
    int idx = indexOf(i, j) * 3;
    samples[idx + 0] = aX;
    samples[idx + 1] = aY;
    samples[idx + 2] = h;
  }

  private int indexOf(int i, int j) {
    if (!isInside(i, j)) {
      throw new IndexOutOfBoundsException("(" + i + "," + j + ") is not in [" + (-border) + "," + (size + border) + "[");
    }
    // Shifting by border makes (-border, -border) map to 0; with stride 6 and border 1, (0, 0)
    // gives 7, which is array elements 21 to 23.
    return (j + border) * stride + (i + border);
  }

  public boolean isInside(int i, int j) {
    return i + border >= 0 && i + border < stride &&
           j + border >= 0 && j + border < stride;
  }
}
