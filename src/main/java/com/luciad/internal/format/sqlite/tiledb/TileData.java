package com.luciad.internal.format.sqlite.tiledb;

/**
 * Wrapper around tile data that additionally exposes the values a, b, c and d of an affine transform,
 * corresponding to the 3x3 affine transform matrix <p>
 * {@code a 0 b
 *         0 c d
 *         0 0 1}
 * </p>
 */
public class TileData {

  /**
   * The array is neither copied on creation nor on getData, so callers share it.
   */
  private final byte[] data;
  /**
   * From the matrix, x' = a*x + b and y' = c*y + d. For example, a = 2 and b = 10 map x = 3 to 16.
   */
  private final double transformA, transformB, transformC, transformD;

  /**
   * Returns a new TileData instance wrapping the given data.
   *
   * @param aData The image data.
   * @param aTransformA The a matrix property.
   * @param aTransformB The b matrix property.
   * @param aTransformC The c matrix property.
   * @param aTransformD The d matrix property.
   *
   * @return a new {@link TileData} for the given parameters.
   */
  public static TileData of(byte[] aData, double aTransformA, double aTransformB, double aTransformC, double aTransformD) {
    return new TileData(aData, aTransformA, aTransformB, aTransformC, aTransformD);
  }

  /**
   * Returns a new TileData instance for the given data with an identity affine transform.
   *
   * @param aData The image data.
   * @return a new {@link TileData} for the given data.
   */
  public static TileData withIdentityTransform(byte[] aData) {
    // With a = 1, b = 0, c = 1 and d = 0, every coordinate maps to itself.
    return new TileData(aData, 1.0, 0.0, 1.0, 0.0);
  }

  private TileData(byte[] aData, double aTransformA, double aTransformB, double aTransformC, double aTransformD) {
    data = aData;
    transformA = aTransformA;
    transformB = aTransformB;
    transformC = aTransformC;
    transformD = aTransformD;
  }

  public byte[] getData() {
    return data;
  }

  public double getTransformA() {
    return transformA;
  }

  public double getTransformB() {
    return transformB;
  }

  public double getTransformC() {
    return transformC;
  }

  public double getTransformD() {
    return transformD;
  }
}
