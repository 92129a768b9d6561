/*
 * Contract for the generators that ALinEarthVertexArrayGenerator runs: generate fills the regular
 * grid vertices, while the curtain and stitch methods fill one extra vertex from a base vertex or
 * a parent tile's vertex. ALinEarthVertexAttributeGenerator implements both of these by copying
 * its attribute slice.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.shape.ILcdPoint;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthVertexDataGenerator {

  void generate(TLinEarthVertexGrid aVertexGrid);

  void generateCurtainVertex(ILcdPoint aBaseModelPoint, float[] aBaseVertex, ILcdPoint aModelPoint, int aVertexIndex, TLinEarthVertexGrid aVertexGrid);

  void generateStitchVertex(ALcdEarthTile aParentTile, ALinEarthVertexGrid aParentGrid, float[] aParentVertex,
                            ALcdEarthTile aTile, ALinEarthVertexGrid aGrid, float[] aVertex,
                            TLinEarthStitchEdges aStitchEdge);
}
