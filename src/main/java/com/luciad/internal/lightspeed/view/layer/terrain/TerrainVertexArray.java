/*
 * Exposes an earth terrain tile vertex array through the LightSpeed indexed and mutable vertex
 * array interfaces. The data of every vertex attribute is the single float vertex buffer of the
 * wrapped array, and bounds, origin, tile width and per-vertex elevation validity are read
 * straight from that array. Only one element array is reported through the interface. When the
 * tile has stitches, a separate set of element arrays indexed by TLinEarthStitchEdges ordinal is
 * kept, and getStitchElementArray picks the one for the current stitch edges. Callers can
 * serialize access with lock and unlock.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.internal.earth.tileset.terrain.TLinEarthCompactVertexGrid;
import com.luciad.internal.earth.tileset.terrain.TLinEarthStitchEdges;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspMutableVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A LightSpeed vertex array for terrain geometry.
 * This class provides a delegating interface to the underlying
 * {@link TLcdEarthTerrainTileVertexArray}.
 */
public class TerrainVertexArray implements ILspIndexedVertexArray, ILspMutableVertexArray {

  /**
   * Reentrant, so a thread that already holds it can lock again, but it must unlock once for each
   * lock.
   */
  private final Lock mutex = new ReentrantLock();

  private final TLcdEarthTerrainTileVertexArray earthVertexArray;
  private final List<ILspVertexAttribute> vertexAttributes;
  private final int vertexCount;
  private final int vertexComponentCount;
  private final ILspElementArray[] elementArrays;
  private final TLinEarthCompactVertexGrid compactVertexGrid;
  private final boolean hasStitches;

  private final ILspVertexAttribute positionAttribute;
  private final ILspVertexAttribute texCoordAttribute;

  private boolean dirty = false;

  private ILspElementArray defaultElementArray;
  private TLinEarthStitchEdges stitchEdges;

  public TerrainVertexArray(ILspElementArray[] aElementArrays, List<ILspVertexAttribute> aVertexAttributes,
                            TLcdEarthTerrainTileVertexArray aEarthVertexArray, int aVertexComponentCount,
                            TLinEarthCompactVertexGrid aCompactVertexGrid, boolean aHasStitches) {
    earthVertexArray = aEarthVertexArray;
    vertexAttributes = aVertexAttributes;
    vertexComponentCount = aVertexComponentCount;
    // Vertex count is the float capacity divided by the components per vertex; for example, 1445
    // floats with 5 components give 289 vertices. Integer division drops any remainder.
    vertexCount = earthVertexArray.getVertices().capacity() / vertexComponentCount;
    compactVertexGrid = aCompactVertexGrid;
    hasStitches = aHasStitches;
    // The full set of arrays is kept only when there are stitches; without them only the first
    // entry is used.
    elementArrays = hasStitches ? aElementArrays : null;
    stitchEdges = TLinEarthStitchEdges.NONE;
    // With stitches, the default is the entry at the ordinal of NONE; otherwise it is index 0.
    defaultElementArray = hasStitches ? aElementArrays[TLinEarthStitchEdges.NONE.ordinal()] : aElementArrays[0];
    // Looked up once here; either may be null when no attribute has that semantics.
    positionAttribute = findAttribute(ILspVertexAttribute.AttributeSemantics.POSITION);
    texCoordAttribute = findAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES);
  }

  public ILspElementArray getStitchElementArray() {
    // Uses stitchEdges, which the constructor sets to NONE, so this returns the default array
    // until stitchEdges changes.
    return hasStitches ? elementArrays[stitchEdges.ordinal()] : defaultElementArray;
  }

  @Override
  public int getElementArrayCount() {
    return 1;
  }

  @Override
  public ILspElementArray getElementArray(int aElementArrayIndex) {
    // The index is ignored; the default element array is the only one exposed.
    return defaultElementArray;
  }

  @Override
  public int getVertexAttributeCount() {
    return vertexAttributes.size();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int aVertexAttributeIndex) {
    return vertexAttributes.get(aVertexAttributeIndex);
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute aVertexAttribute) {
    return vertexAttributes.contains(aVertexAttribute);
  }

  @Override
  public void lock() {
    mutex.lock();
  }

  @Override
  public void unlock() {
    mutex.unlock();
  }

  public FloatBuffer getVertexBuffer() {
    return earthVertexArray.getVertices();
  }

  /**
   * Both overloads ignore their argument and return the whole vertex buffer, because every
   * attribute reads from it.
   */
  public FloatBuffer getAttributeBuffer(int aVertexAttributeIndex) {
    return earthVertexArray.getVertices();
  }

  public FloatBuffer getAttributeBuffer(ILspVertexAttribute aVertexAttribute) {
    return earthVertexArray.getVertices();
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return earthVertexArray.getCoordinateOrigin();
  }

  @Override
  public int getSize() {
    return vertexCount;
  }

  public int getVertexComponentCount() {
    return vertexComponentCount;
  }

  /**
   * Returns the first attribute with the given semantics, or null when none has it.
   */
  public ILspVertexAttribute findAttribute(ILspVertexAttribute.AttributeSemantics aSemantics) {
    for (int i = 0; i < vertexAttributes.size(); i++) {
      ILspVertexAttribute vertexAttribute = vertexAttributes.get(i);
      if (vertexAttribute.getSemantics() == aSemantics) {
        return vertexAttribute;
      }
    }
    return null;
  }

  public ILspVertexAttribute getPositionAttribute() {
    return positionAttribute;
  }

  public ILspVertexAttribute getTexCoordAttribute() {
    return texCoordAttribute;
  }

  public ILspVertexAttribute findAttributeByName(String aName) {
    for (int i = 0; i < vertexAttributes.size(); i++) {
      ILspVertexAttribute vertexAttribute = vertexAttributes.get(i);
      // A null aName throws NullPointerException here.
      if (aName.equals(vertexAttribute.getName())) {
        return vertexAttribute;
      }
    }
    return null;
  }

  public ILcdBounds getBounds() {
    return earthVertexArray.getBounds();
  }

  public int getTileWidth() {
    return earthVertexArray.getTileWidth();
  }

  public boolean isVertexElevationValid(int aVertexIndex) {
    return earthVertexArray.isVertexElevationValid(aVertexIndex);
  }

  public boolean isRegularGrid() {
    // Regularity and edge validity come from the compact vertex grid, not from the wrapped earth
    // array.
    return compactVertexGrid.isRegularlySampledGrid();
  }

  public boolean hasValidEdges() {
    return !compactVertexGrid.hasInvalidEdges();
  }

  public boolean hasStitches() {
    return hasStitches;
  }

  public TLinEarthCompactVertexGrid getCompactVertexGrid() {
    return compactVertexGrid;
  }

  public void setDirty(final boolean aDirty) {
    dirty = aDirty;
  }

  /**
   * Both getData overloads go through getAttributeBuffer and therefore return the same vertex
   * buffer.
   */
  @Override
  public Buffer getData(ILspVertexAttribute attribute) {
    return getAttributeBuffer(attribute);
  }

  @Override
  public Buffer getData(int i) {
    return getAttributeBuffer(i);
  }

}
