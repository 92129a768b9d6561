/*
 * Turns elevation grids into terrain vertex arrays through a staged mesh builder. The constructor
 * registers three stages in order: terrain positions, edge stitching and normals. Each stage uses
 * an offset taken from one shared vertex format, and the constructor may also start curtains. wrap
 * passes each grid to buildTile, which copies the grid's buffer view, bounds, origin, width and
 * mask into a new TerrainVertexArray. accepts and isCompatible decide which tiles and reference
 * pairs the builder takes.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.VertexBufferAccessor;
import com.luciad.internal.earth.tile.VertexFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.transformation.ReferenceTransformation;

public class GlobeMesh extends SurfaceMeshBuilder {

  /**
   * One format supplies the vertex size and every stage offset; buildTile tags arrays with the
   * same constant, so both must agree.
   */
  private static final VertexFormat TILE_SPEC = VertexBufferAccessor.getVertexFormat(10795);

  public GlobeMesh(boolean useCurtains) {
    super(TILE_SPEC.getSize(), false);
    addStage(new TerrainMeshBuilder(TILE_SPEC.getPositionOffset()));
    addStage(new EdgeStitcher(TILE_SPEC.getTextureOffset()));
    addStage(new NormalGenerator(TILE_SPEC.getNormalOffset(), TILE_SPEC.getPositionOffset()));
    if (useCurtains) {
      startCurtains();
    }
  }

  protected TerrainVertexArray buildTile(ElevationGrid elevationGrid) {
    TerrainVertexArray terrain = new TerrainVertexArray();
    terrain.setBufferView(elevationGrid.getBufferView());
    terrain.setBounds(elevationGrid.getBounds());
    terrain.setOrigin(elevationGrid.getOrigin());
    terrain.setTileWidth(elevationGrid.getWidth());
    terrain.setPrimitiveMode(4);
    terrain.setFormatFlags(10795);
    terrain.setEnabled(hasCurtains());
    terrain.setTileMask(elevationGrid.getValidMask());

    return terrain;
  }

  @Override
  public boolean isCompatible(ILcdGeoReference ogRef, ILcdGeoReference rgRef) {
    // The transformation runs from rgRef to ogRef, the reverse of the parameter order.
    return new ReferenceTransformation(rgRef, ogRef).isValid();
  }

  /*
   * Determines if this mesh is compatible with the given TileDescriptor.
   */
  @Override
  public boolean accepts(TileDescriptor descriptor) {
    return descriptor.equals(CoverageLookup.TILE_TYPE_E) ||
           (descriptor.getType() != null &&
            descriptor.getType().isAssignableFrom(
                CoverageLookup.TILE_TYPE_E.getType()));
  }

  @Override
  protected Object wrap(ElevationGrid elevationGrid) {
    return buildTile(elevationGrid);
  }
}
