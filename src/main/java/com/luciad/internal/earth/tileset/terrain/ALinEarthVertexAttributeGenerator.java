/*
 * Base for a generator that owns one attribute, taking componentCount floats starting at component
 * fOffset of every vertex. For curtain and stitch vertices it copies that slice unchanged, from
 * the base vertex into the curtain vertex in the grid, or from the parent vertex array into the
 * stitch vertex array, and leaves generate to subclasses.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.shape.ILcdPoint;

/**
 * Internal class. Not to be used by clients.
 */
public abstract class ALinEarthVertexAttributeGenerator implements ILinEarthVertexDataGenerator {

  private final int fOffset;
  private final int componentCount;

  protected ALinEarthVertexAttributeGenerator(int aOffset, int aComponentCount) {
    fOffset = aOffset;
    componentCount = aComponentCount;
  }

  @Override
  public void generateCurtainVertex(ILcdPoint aBaseModelPoint, float[] aBaseVertex, ILcdPoint aModelPoint, int aVertexIndex, TLinEarthVertexGrid aVertexGrid) {
    aVertexGrid.setVec(getOffset(), aVertexIndex, aBaseVertex, getOffset(), getComponentCount());
  }

  @Override
  public void generateStitchVertex(ALcdEarthTile aParentTile, ALinEarthVertexGrid aParentGrid, float[] aParentVertex, ALcdEarthTile aTile, ALinEarthVertexGrid aGrid, float[] aVertex, TLinEarthStitchEdges aStitchEdge) {
    System.arraycopy(aParentVertex, getOffset(), aVertex, getOffset(), getComponentCount());
  }

  public int getOffset() {
    return fOffset;
  }

  public int getComponentCount() {
    return componentCount;
  }

}
