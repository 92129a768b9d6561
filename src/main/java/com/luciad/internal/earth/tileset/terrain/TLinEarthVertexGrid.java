package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.transformation.TLinFlattenModelXYZWorldTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.nio.FloatBuffer;
import java.util.BitSet;

import org.hiranabe.vecmath.Vector2f;
import org.hiranabe.vecmath.Vector3f;
import org.hiranabe.vecmath.Vector4f;

/**
 * A subclass of {@link ALinEarthVertexGrid} that stores vertex attributes in a float buffer
 * with a fixed number of floats per vertex.
 *
 * It also keeps the transformation from the model reference to the target geo/XYZ reference,
 * and the sampled vertex positions in the model space.
 */
public class TLinEarthVertexGrid extends ALinEarthVertexGrid {

  private final TLinGridCellBounds tileBounds;
  private final ILcdGeoReference modelReference;
  private final ILcdGeoReference targetGeoReference;
  private final ILcdModelModelTransformation transformation;
  private final ALcdEarthTerrainElevationProvider elevationProvider;
  private final double defaultElevationValue;
  private final double desiredElevationResolution;

  private ILcdBounds fBounds;
  private ILinEarth3DPointGrid vertexModelPositions;

  /**
   * Initializes a vertex grid for the given tile bounds and model and destination geo/XYZ references.
   *
   * @param aTileBounds                   the bounds of the tile that the vertex grid belongs to
   * @param aModelReference               the model reference of the grid with the vertex elevations
   * @param aTargetGeoReference           the target geo/XYZ reference
   * @param aBuffer                       a float buffer to initialize the grid with
   * @param aTileResolution               the number of vertices along each side of the vertex grid
   * @param aVertexSize                   the number of floats per vertex
   * @param aElevationProvider            the provider used to sample heights
   * @param aDefaultElevationValue        the default elevation value
   * @param aDesiredElevationResolution   the desired elevation resolution
   * @param aStitchVertexOffset           the offset of the stitch vertices
   * @param aCurtainVertexOffset          the offset of the curtain vertices
   * @param aFlatten                      {@code true} to use a flattening model-to-world transformation
   */
  public TLinEarthVertexGrid(TLinGridCellBounds aTileBounds,
                             ILcdGeoReference aModelReference,
                             ILcdGeoReference aTargetGeoReference,
                             FloatBuffer aBuffer,
                             int aTileResolution,
                             int aVertexSize,
                             ALcdEarthTerrainElevationProvider aElevationProvider,
                             double aDefaultElevationValue,
                             double aDesiredElevationResolution,
                             int aStitchVertexOffset,
                             int aCurtainVertexOffset,
                             boolean aFlatten) {
    super(aVertexSize, aBuffer, aTileResolution, aStitchVertexOffset, aCurtainVertexOffset);
    tileBounds = aTileBounds;
    modelReference = aModelReference;
    targetGeoReference = aTargetGeoReference;
    elevationProvider = aElevationProvider;
    defaultElevationValue = aDefaultElevationValue;
    desiredElevationResolution = aDesiredElevationResolution;

    // When flattening, both references are cast to ILcdModelReference and ILcdXYZWorldReference,
    // so a reference that is not of those types fails here with a ClassCastException.
    if (aFlatten) {
      TLcdDefaultModelXYZWorldTransformation modelWorldTransformation = new TLcdDefaultModelXYZWorldTransformation();
      modelWorldTransformation.setModelReference((ILcdModelReference) aModelReference);
      modelWorldTransformation.setXYZWorldReference((ILcdXYZWorldReference) aTargetGeoReference);
      // The flattening transformation wraps the regular model-to-world transformation, so the
      // grid's transformation always maps from the model reference to the target reference.
      transformation = new TLinFlattenModelXYZWorldTransformation(modelWorldTransformation, 0);
    } else {
      // Without flattening, points are converted directly between the two geo references.
      transformation = new TLcdGeoReference2GeoReference(modelReference, targetGeoReference);
    }
  }

  /**
   * Returns the bounds of the tile for which a vertex grid is created.
   */
  public TLinGridCellBounds getTileBounds() {
    return tileBounds;
  }

  public ILcdGeoReference getModelReference() {
    return modelReference;
  }

  public ILcdGeoReference getTargetGeoReference() {
    return targetGeoReference;
  }

  public ILcdModelModelTransformation getTransformation() {
    return transformation;
  }

  /**
   * Sets the origin of the vertex grid.
   *
   * @param aOrigin the grid's origin
   */
  public void setOrigin(ILcdPoint aOrigin) {
    fOrigin = aOrigin;
  }

  /**
   * Returns the bounds of the vertex grid.
   *
   * @return the bounds, may be {@code null}
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Sets the bounds of the vertex grid.
   *
   * @param aBounds the new bounds
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Returns the default elevation value, used for missing elevation data.
   *
   * @return the default elevation value
   */
  public double getDefaultElevationValue() {
    return defaultElevationValue;
  }

  /**
   * Returns a provider to obtain elevation samples in the model space.
   *
   * @return a provider
   */
  public ALcdEarthTerrainElevationProvider getElevationProvider() {
    return elevationProvider;
  }

  /**
   * Heights are sampled in the model reference at the desired elevation resolution given at
   * construction; the result may be NaN where no data exists.
   */
  public double sampleHeight(ILcdPoint aPoint) {
    return elevationProvider.retrieveElevationAt(aPoint, modelReference, desiredElevationResolution);
  }

  /**
   * Returns a grid of sampled vertex positions in the model space.
   *
   * @return a grid of sampled vertex positions in the model space
   */
  public ILinEarth3DPointGrid getVertexModelPositions() {
    // This stays null until setVertexModelPositions is called, and callers such as
    // getVertexElevationsValid dereference it without a check.
    return vertexModelPositions;
  }

  /**
   * Sets the grid of sampled vertex positions in the model space.
   *
   * @param aVertexModelPositions a grid with sampled vertex model positions
   * @param aRegularlySampledGrid {@code true} if the sampling was done regularly
   */
  public void setVertexModelPositions(ILinEarth3DPointGrid aVertexModelPositions,
                                      boolean aRegularlySampledGrid) {
    // The regular-sampling flag is stored together with the positions so the two always describe
    // the same sampling.
    this.vertexModelPositions = aVertexModelPositions;
    this.fRegularlySampledGrid = aRegularlySampledGrid;
  }

  public void setFloat(int aOffset, int aI, int aJ, float aValue) {
    // Vertex attributes are interleaved: each vertex takes fVertexSize floats and aOffset selects
    // the attribute inside it. For example, with 8 floats per vertex, vertex 5 and offset 3 give
    // index 43.
    int index = vertexIndex(aI, aJ) * fVertexSize + aOffset;
    fBuffer.put(index, aValue);
  }

  public void setVec2(int aOffset, int aI, int aJ, float aX, float aY) {
    setVec2(aOffset, vertexIndex(aI, aJ), aX, aY);
  }

  /**
   * The attribute at aOffset must have room for 2 floats inside one vertex, otherwise it spills
   * into the next vertex's data.
   */
  public void setVec2(int aOffset, int aVertexIndex, float aX, float aY) {
    int index = aVertexIndex * fVertexSize + aOffset;
    fBuffer.put(index + 0, aX);
    fBuffer.put(index + 1, aY);
  }

  public void setVec3(int aOffset, int aI, int aJ, float aX, float aY, float aZ) {
    setVec3(aOffset, vertexIndex(aI, aJ), aX, aY, aZ);
  }

  /**
   * The absolute put methods leave the buffer position unchanged, so the buffer can be written in
   * any order.
   */
  public void setVec3(int aOffset, int aVertexIndex, float aX, float aY, float aZ) {
    int index = aVertexIndex * fVertexSize + aOffset;
    fBuffer.put(index + 0, aX);
    fBuffer.put(index + 1, aY);
    fBuffer.put(index + 2, aZ);
  }

  public void setVec4(int aOffset, int aI, int aJ, float aX, float aY, float aZ, float aW) {
    setVec4(aOffset, vertexIndex(aI, aJ), aX, aY, aZ, aW);
  }

  public void setVec4(int aOffset, int aVertexIndex, float aX, float aY, float aZ, float aW) {
    int index = aVertexIndex * fVertexSize + aOffset;
    fBuffer.put(index + 0, aX);
    fBuffer.put(index + 1, aY);
    fBuffer.put(index + 2, aZ);
    fBuffer.put(index + 3, aW);
  }

  public void getVec2(int aOffset, int aI, int aJ, Vector2f aResultSFCT) {
    getVec2(aOffset, vertexIndex(aI, aJ), aResultSFCT);
  }

  /**
   * The result is written into aResultSFCT, so callers can reuse one vector across a loop without
   * allocating.
   */
  public void getVec2(int aOffset, int aVertexIndex, Vector2f aResultSFCT) {
    int index = aVertexIndex * fVertexSize + aOffset;
    aResultSFCT.set(fBuffer.get(index + 0), fBuffer.get(index + 1));
  }

  public void getVec3(int aOffset, int aI, int aJ, Vector3f aResultSFCT) {
    getVec3(aOffset, vertexIndex(aI, aJ), aResultSFCT);
  }

  public void getVec3(int aOffset, int aVertexIndex, Vector3f aResultSFCT) {
    int index = aVertexIndex * fVertexSize + aOffset;
    aResultSFCT.set(fBuffer.get(index + 0), fBuffer.get(index + 1), fBuffer.get(index + 2));
  }

  public void getVec4(int aOffset, int aI, int aJ, Vector4f aResultSFCT) {
    getVec4(aOffset, vertexIndex(aI, aJ), aResultSFCT);
  }

  public void getVec4(int aOffset, int aVertexIndex, Vector4f aResultSFCT) {
    int index = aVertexIndex * fVertexSize + aOffset;
    aResultSFCT.set(fBuffer.get(index + 0), fBuffer.get(index + 1), fBuffer.get(index + 2), fBuffer.get(index + 3));
  }

  public void markEdgeInvalid(Edge aEdge) {
    markEdgeInvalid(aEdge.getFirstI(), aEdge.getFirstJ(), aEdge.getSecondI(), aEdge.getSecondJ());
  }

  /**
   * Marks the underlying edge between the two given vertex pairs as invalid.
   *
   * @param aI1 i value of the first vertex
   * @param aJ1 j value of the first vertex
   * @param aI2 i value of the second vertex
   * @param aJ2 j value of the second vertex
   */
  public void markEdgeInvalid(int aI1, int aJ1, int aI2, int aJ2) {
    // The invalid-edge bit set is created lazily on the first invalid edge, so a grid with no
    // invalid edges keeps it null and passes null on to the compact grid.
    if (fInvalidEdges == null) {
      fInvalidEdges = Edge.createCellBitSet(fTileResolution);
    }
    // The edge index is computed from the tile resolution, so both vertices must lie inside the
    // tile.
    fInvalidEdges.set(Edge.encodeEdge(fTileResolution, aI1, aJ1, aI2, aJ2));
  }

  /**
   * Computes and returns a BitSet indicating the validity of vertex elevation values.
   * A set bit indicates a valid elevation value, a cleared bit indicates an invalid value.
   *
   * @return the bit set, indexed by vertex index
   */
  public BitSet getVertexElevationsValid() {
    // Vertices are marked by their model Z only; a NaN height makes the vertex invalid even if its
    // X and Y are valid.
    BitSet elevationsValid = new BitSet();
    for (int j = 0; j < fTileResolution; j++) {
      for (int i = 0; i < fTileResolution; i++) {
        boolean valid = !Double.isNaN(vertexModelPositions.getZ(i, j));
        elevationsValid.set(vertexIndex(i, j), valid);
      }
    }
    return elevationsValid;
  }

  /**
   * Returns a compact representation of this earth vertex grid, sharing the content of the
   * float buffer through a duplicate of it.
   *
   * @return a compact earth vertex grid
   */
  public TLinEarthCompactVertexGrid getCompactVertexGrid() {
    // The compact grid shares the float contents through a duplicate, which has its own position
    // and limit; later writes to this grid's buffer remain visible in the compact grid.
    TLinEarthCompactVertexGrid compactGrid = new TLinEarthCompactVertexGrid(
        fTileResolution,
        fVertexSize,
        fInvalidEdges,
        getVertexElevationsValid(),
        fRegularlySampledGrid,
        fBuffer.duplicate(),
        fOrigin,
        fStitchVertexOffset,
        fCurtainVertexOffset);

    // The Z statistics and properties are copied as they are at this moment, so call this after
    // they are final.
    compactGrid.setMinimumZ(getMinimumZ());
    compactGrid.setMaximumZ(getMaximumZ());
    compactGrid.setAverageZ(getAverageZ());
    compactGrid.setProperties(getProperties());

    return compactGrid;
  }

}
