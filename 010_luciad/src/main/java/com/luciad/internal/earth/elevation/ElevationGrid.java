/*
 * Wraps a square grid of interleaved per-vertex float channels with the references,
 * transformation, height calculator and height field of one elevation tile, so other code can
 * write and read channel values by column/row or by flat vertex index. Each vertex owns
 * nrOfChannels consecutive floats in the shared buffer, and a channel offset picks the slot within
 * that block. The height field must be attached through setHeightField before getValidMask or
 * toTile is called. toTile then turns the filled grid, with its packed normals, validity mask, Z
 * range, level and tile coordinates, into an ElevationTile2.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.nio.FloatBuffer;
import java.util.BitSet;

import org.hiranabe.vecmath.Vector2f;
import org.hiranabe.vecmath.Vector3f;
import org.hiranabe.vecmath.Vector4f;

public class ElevationGrid extends GridBase {

  private final com.luciad.internal.earth.core.ElevationSource elevationSource;
  private final com.luciad.reference.ILcdGeoReference modelReference;
  private final com.luciad.reference.ILcdGeoReference worldReference;
  /**
   * Picked once in the constructor and then fixed; NormalGenerator uses it to carry height-field
   * points that lie outside the grid into world coordinates.
   */
  private final com.luciad.transformation.CoordinateTransformation transformation;
  private final com.luciad.earth.util.HeightCalculator heightCalculator;
  private final double defaultZ;
  private final double referenceHeight;
  private ILcdBounds fBounds;
  /**
   * Set together with the inherited complete flag by setHeightField; it stays null until that
   * call.
   */
  private HeightField heightField;

  public ElevationGrid(com.luciad.internal.earth.core.ElevationSource aElevationSource, com.luciad.reference.ILcdGeoReference aModelReference, com.luciad.reference.ILcdGeoReference aWorldReference, FloatBuffer aVertices, int aNrOfChannels, int aNrOfVerticesPerRow,
                       com.luciad.earth.util.HeightCalculator aHeightCalculator, double aDefaultZ, double aReferenceHeight, int aIndexOffset, int aIndexCount, boolean aCreateTransformation) {
    super(aNrOfVerticesPerRow, aVertices, aNrOfChannels, aIndexOffset, aIndexCount);
    elevationSource = aElevationSource;
    modelReference = aModelReference;
    worldReference = aWorldReference;
    heightCalculator = aHeightCalculator;
    defaultZ = aDefaultZ;
    referenceHeight = aReferenceHeight;

    // The true branch casts the model reference to ILcdModelReference and the world reference to
    // XYZWorldReference, so it throws ClassCastException when the references are not of those
    // types. The false branch maps the two references directly.
    if (aCreateTransformation) {
      com.luciad.transformation.ILcdModelXYWorldTransformation geo2model = new com.luciad.transformation.ILcdModelXYWorldTransformation();
      geo2model.setModelReference((ILcdModelReference) modelReference);
      geo2model.setXYZWorldReference((com.luciad.view.XYZWorldReference) worldReference);
      transformation = new com.luciad.internal.transformation.TransformationAdapter(geo2model, 0d);
    } else {
      transformation = new com.luciad.transformation.ReferenceToReferenceTransformation(modelReference, worldReference);
    }
  }

  public com.luciad.internal.earth.core.ElevationSource getElevationSource() {
    return elevationSource;
  }

  public com.luciad.reference.ILcdGeoReference getModelReference() {
    return modelReference;
  }

  public com.luciad.reference.ILcdGeoReference getWorldReference() {
    return worldReference;
  }

  public com.luciad.transformation.CoordinateTransformation getTransformation() {
    return transformation;
  }

  public void setShape(ILcdPoint aShape) {
    shape = aShape;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  public double getDefaultZ() {
    return defaultZ;
  }

  public com.luciad.earth.util.HeightCalculator getHeightCalculator() {
    return heightCalculator;
  }

  /**
   * Passes the model reference and the reference height fixed at construction, so callers give
   * only the geographic point.
   */
  public double getHeight(ILcdPoint geoPoint) {
    return heightCalculator.getHeight(geoPoint, modelReference, referenceHeight);
  }

  public HeightField getHeightField() {
    return heightField;
  }

  public void setHeightField(HeightField aHeightField, boolean aComplete) {
    heightField = aHeightField;
    complete = aComplete;
  }

  /**
   * Flat float position is vertex index times nrOfChannels plus the channel offset. For example,
   * with 6 channels, vertex index 10 and offset 3, the value goes to float 63.
   */
  public void setValue(int channelOffset, int col, int row, float value) {
    int index = indexOf(col, row);
    vertices.put(index * nrOfChannels + channelOffset, value);
  }

  public void setValue2(int channelOffset, int col, int row, float x, float y) {
    setValueAt(channelOffset, indexOf(col, row), x, y);
  }

  /**
   * Writes the two components to consecutive floats starting at the channel slot, so the channel
   * must have at least two free floats before the next vertex block. The 3- and 4-component
   * variants below follow the same layout.
   */
  public void setValueAt(int channelOffset, int index, float x, float y) {
    int fi = index * nrOfChannels + channelOffset;
    vertices.put(fi, x);
    vertices.put(fi + 1, y);
  }

  public void setValue3(int channelOffset, int col, int row, float x, float y, float z) {
    setValueAt3(channelOffset, indexOf(col, row), x, y, z);
  }

  public void setValueAt3(int channelOffset, int index, float x, float y, float z) {
    int ai = index * nrOfChannels + channelOffset;
    vertices.put(ai, x);
    vertices.put(ai + 1, y);
    vertices.put(ai + 2, z);
  }

  public void setValue4(int channelOffset, int col, int row, float x, float y, float z, float w) {
    setValueAt4(channelOffset, indexOf(col, row), x, y, z, w);
  }

  public void setValueAt4(int channelOffset, int index, float x, float y, float z, float w) {
    int ai = index * nrOfChannels + channelOffset;
    vertices.put(ai, x);
    vertices.put(ai + 1, y);
    vertices.put(ai + 2, z);
    vertices.put(ai + 3, w);
  }

  public void readVector2f(int channelOffset, int col, int row, Vector2f out) {
    readVector2fAt(channelOffset, indexOf(col, row), out);
  }

  public void readVector2fAt(int channelOffset, int index, Vector2f out) {
    int ai = index * nrOfChannels + channelOffset;
    out.set(vertices.get(ai), vertices.get(ai + 1));
  }

  public void readVector3f(int channelOffset, int col, int row, Vector3f out) {
    readVector3fAt(channelOffset, indexOf(col, row), out);
  }

  public void readVector3fAt(int channelOffset, int index, Vector3f out) {
    int ai = index * nrOfChannels + channelOffset;
    out.set(vertices.get(ai), vertices.get(ai + 1), vertices.get(ai + 2));
  }

  public void readVector4f(int channelOffset, int col, int row, Vector4f out) {
    readVector4fAt(channelOffset, indexOf(col, row), out);
  }

  public void readVector4fAt(int channelOffset, int index, Vector4f out) {
    int ai = index * nrOfChannels + channelOffset;
    out.set(vertices.get(ai), vertices.get(ai + 1), vertices.get(ai + 2), vertices.get(ai + 3));
  }

  public void setNormal(PackedNormal aNormal) {
    setEncodedNormal(aNormal.getX(), aNormal.getY(), aNormal.getZ(), aNormal.getW());
  }

  /**
   * The packed-normal storage is sized from gridSize and allocated on first use only, so later
   * calls write into the same store.
   */
  public void setEncodedNormal(int x, int y, int z, int w) {
    if (packedNormals == null) {
      packedNormals = PackedNormal.allocate(gridSize);
    }
    packedNormals.set(PackedNormal.encode(gridSize, x, y, z, w));
  }

  /**
   * Bit indexOf(x, y) is set only when the height field has a non-NaN height at that column and
   * row, so holes in the height field become cleared bits.
   */
  public BitSet getValidMask() {

    BitSet validVertexMask = new BitSet();
    for (int y = 0; y < gridSize; y++) {
      for (int x = 0; x < gridSize; x++) {
        // Throws NullPointerException if setHeightField has not been called yet.
        boolean valid = !Double.isNaN(heightField.getHeight(x, y));
        validVertexMask.set(indexOf(x, y), valid);
      }
    }

    return validVertexMask;
  }

  public ElevationTile2 toTile() {
    // duplicate() gives the tile its own position and limit over the same float content, so later
    // writes through this grid stay visible in the tile.
    ElevationTile2 result = new ElevationTile2(gridSize, nrOfChannels, packedNormals, getValidMask(), complete, vertices.duplicate(), shape, indexOffset, indexCount);
    result.setMinimumZ(getMinimumZ());
    result.setMaximumZ(getMaximumZ());
    result.setLevel(getLevel());
    result.setTileCoordinates(getTileCoordinates());
    return result;
  }

}
