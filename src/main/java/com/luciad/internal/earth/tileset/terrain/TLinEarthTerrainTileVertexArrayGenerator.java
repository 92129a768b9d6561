/*
 * Builds vertex arrays for terrain tiles. The constructor registers position, texture coordinate
 * and normal generators, each writing at its offset within one shared vertex layout, and can also
 * enable curtains. createVertexArray then packages a finished vertex grid's buffer, bounds,
 * origin, resolution and elevation validity into the result. The two support checks decide which
 * references and tile formats this generator accepts.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.internal.earth.tileset.TLinEarthVertexArray2VertexList;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.transformation.TLcdGeoReference2GeoReference;

/**
 * Builds vertex arrays that can be used for rendering terrain tiles.
 */
public class TLinEarthTerrainTileVertexArrayGenerator extends ALinEarthVertexArrayGenerator<TLcdEarthTerrainTileVertexArray> {

  /**
   * The layout is looked up once and shared. createVertexArray writes the same format code into
   * every array, so the two codes must stay equal.
   */
  private static final TLinEarthVertexArray2VertexList.VertexFormatInfo VERTEX_FORMAT_INFO = TLinEarthVertexArray2VertexList.getVertexFormatInfo(10795);

  /**
   * Constructs a generator for vertex buffers that are optimized for rendering.
   *
   * @param aHasCurtains Whether the generator should create curtains.
   *
   */
  public TLinEarthTerrainTileVertexArrayGenerator(boolean aHasCurtains) {
    super(VERTEX_FORMAT_INFO.getSize(), // the total vertex size
          false);
    addGenerator(new TLinEarthVertexPositionGenerator(VERTEX_FORMAT_INFO.getPositionOffset()));
    addGenerator(new TLinEarthVertexTextureCoordinateGenerator(VERTEX_FORMAT_INFO.getTextureCoordinateOffset()));
    addGenerator(new TLinEarthVertexNormalGenerator(VERTEX_FORMAT_INFO.getNormalOffset(), VERTEX_FORMAT_INFO.getPositionOffset()));
    if (aHasCurtains) {
      addCurtains();
    }
  }

  @Override
  protected TLcdEarthTerrainTileVertexArray createVertexArray(TLinEarthVertexGrid aVertexGrid) {
    TLcdEarthTerrainTileVertexArray vertexArray = new TLcdEarthTerrainTileVertexArray();

    vertexArray.setVertices(aVertexGrid.getBuffer());
    vertexArray.setBounds(aVertexGrid.getBounds());
    vertexArray.setCoordinateOrigin(aVertexGrid.getOrigin());
    vertexArray.setTileWidth(aVertexGrid.getTileResolution());
    vertexArray.setPrimitiveType(4);
    vertexArray.setVertexFormat(10795);
    // The curtain flag comes from this generator's setting, not from the grid.
    vertexArray.setHasCurtains(areCurtainsEnabled());
    vertexArray.setVertexElevationsValid(aVertexGrid.getVertexElevationsValid());

    return vertexArray;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdGeoReference aGeoReference, ILcdGeoReference aTileSetReference) {
    // A reference is supported when a transformation from the tile set reference to it is valid.
    return new TLcdGeoReference2GeoReference(aTileSetReference, aGeoReference).isValid();
  }

  @Override
  public boolean isFormatSupported(TLcdEarthTileFormat aFormat) {
    // && binds tighter than ||, so a format matches if it equals the terrain format, or if it has
    // a non-null class that is a supertype of the terrain format's class.
    return aFormat.equals(TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT) ||
           aFormat.getFormatClass() != null && aFormat.getFormatClass().isAssignableFrom(TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT.getFormatClass());
  }

}
