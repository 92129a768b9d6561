package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Implementation of the {@link ALinEarthVertexAttributeGenerator} that expresses the model position
 * of each vertex as a coordinate relative to the tile bounds, to be used for texture sampling.
 */
public class TLinEarthVertexTextureCoordinateGenerator extends ALinEarthVertexAttributeGenerator {

  /**
   * Initializes the generator with the given offset and its default number of components (2).
   *
   * @param aOffset the offset in units of single floats in the vertex grid
   */
  public TLinEarthVertexTextureCoordinateGenerator(int aOffset) {
    super(aOffset, 2); // 2 floats per vertex texture coordinate
  }

  @Override
  public void generate(TLinEarthVertexGrid aVertexGrid) {
    // The regular grid over the tile bounds supplies the mapping from model X and Y to relative
    // coordinates.
    TLinEarthRegularPointGrid regularGrid = new TLinEarthRegularPointGrid(aVertexGrid.getTileBounds(), aVertexGrid.getTileResolution());

    TLcdXYPoint tmpPoint = new TLcdXYPoint();
    for (int j = 0; j < aVertexGrid.getTileResolution(); j++) {
      for (int i = 0; i < aVertexGrid.getTileResolution(); i++) {
        // Texture coordinates come from the sampled model positions, not from the regular grid, so
        // irregularly sampled vertices still map to their true location.
        aVertexGrid.getVertexModelPositions().get2DPoint(i, j, tmpPoint);
        aVertexGrid.setVec2(getOffset(),
                            i,
                            j,
                            (float) regularGrid.getRelativeX(tmpPoint.getX()),
                            (float) regularGrid.getRelativeY(tmpPoint.getY()));
      }
    }
  }

  @Override
  public void generateStitchVertex(ALcdEarthTile aParentTile,
                                   ALinEarthVertexGrid aParentGrid,
                                   float[] aParentVertex,
                                   ALcdEarthTile aTile,
                                   ALinEarthVertexGrid aGrid,
                                   float[] aVertex,
                                   TLinEarthStitchEdges aStitchEdge) {
    // The texture coordinate of the stitch vertex is derived from the texture coordinate of the parent vertex,
    // scaled by 2 and shifted to the child tile.
    float parentU = aParentVertex[getOffset() + 0];
    float parentV = aParentVertex[getOffset() + 1];

    if (aStitchEdge.includes(TLinEarthStitchEdges.LEFT)) {
      // The parent has half the resolution, so parent coordinates are doubled. On the left edge
      // the parent vertex lies in the neighbor to the left; for example, parentU 0.75 gives (0.75
      // - 1) * 2 = -0.5.
      aVertex[getOffset() + 0] = 0 + (parentU - 1) * 2;
      // An odd tile Y is the upper half of its parent, so 1 is subtracted after doubling; for
      // example, parentV 0.75 gives 0.5.
      aVertex[getOffset() + 1] = parentV * 2 - (aTile.getTileY() % 2 == 0 ? 0 : 1);
    } else if (aStitchEdge.includes(TLinEarthStitchEdges.RIGHT)) {
      // A right-edge parent coordinate is measured from the right neighbor, so it is shifted past
      // 1; for example, parentU 0.25 gives 1.5.
      aVertex[getOffset() + 0] = 1 + parentU * 2;
      aVertex[getOffset() + 1] = parentV * 2 - (aTile.getTileY() % 2 == 0 ? 0 : 1);
    } else if (aStitchEdge.includes(TLinEarthStitchEdges.BOTTOM)) {
      // Same approach for the bottom and top edge.
      aVertex[getOffset() + 0] = parentU * 2 - (aTile.getTileX() % 2 == 0 ? 0 : 1);
      aVertex[getOffset() + 1] = 0 + (parentV - 1) * 2;
    } else if (aStitchEdge.includes(TLinEarthStitchEdges.TOP)) {
      // Same approach for the bottom and top edge.
      aVertex[getOffset() + 0] = parentU * 2 - (aTile.getTileX() % 2 == 0 ? 0 : 1);
      aVertex[getOffset() + 1] = 1 + parentV * 2;
    }
  }
}
