/*
 * Builds terrain geometry tiles from elevation tiles that are already loaded. On each request,
 * createGeometryTile binds a template elevation provider to the supplied tile map. It lets the
 * vertex array generator sample the tile at a fixed resolution in the tile set reference, then
 * wraps the vertex array in a tile that also keeps the elevation tiles. Reference and format
 * support are decided by the generator, while the reported tile format is a fixed constant.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthTerrainTileVertexArray;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.util.HashMap;

/**
 * A geometry tile factory that uses a vertex array generator to create terrain geometry tiles
 * from elevation tiles.
 */
public class VertexArrayTileFactory implements ILinEarthElevationGeometryTileFactory {
  private final ALinEarthVertexArrayGenerator<TLcdEarthTerrainTileVertexArray> vertexArrayGenerator;
  private final ILcdGeoReference tileSetReference;
  /**
   * A template that is combined with each request's tile map to make a new provider. It is not
   * used for sampling on its own.
   */
  private final ALinEarthTileElevationProvider exampleElevationProvider;
  /**
   * The same value is passed to the generator on every request and is returned by
   * getTileResolution.
   */
  private final int fTileResolution;
  /**
   * The fallback elevation handed to the generator, for use where elevation data is missing.
   */
  private final double defaultElevationValue;

  public VertexArrayTileFactory(ILcdGeoReference aTileSetReference,
                                ALinEarthTileElevationProvider aExampleElevationProvider,
                                ALinEarthVertexArrayGenerator<TLcdEarthTerrainTileVertexArray> aVertexArrayGenerator,
                                int aTileResolution,
                                double aDefaultElevationValue) {
    tileSetReference = aTileSetReference;
    exampleElevationProvider = aExampleElevationProvider;
    vertexArrayGenerator = aVertexArrayGenerator;
    fTileResolution = aTileResolution;
    defaultElevationValue = aDefaultElevationValue;
  }

  /**
   * The aTiles map is read by the elevation provider and also handed to the returned tile. The
   * tile's bounds are taken from the generated vertex array, not from the coverage.
   */
  @Override
  public ALcdEarthTile createGeometryTile(ILcdEarthTileSet aGeometryTileSet,
                                          ILcdEarthRasterTileSetCoverage aGeometryCoverage,
                                          int aLevel,
                                          long aTileX,
                                          long aTileY,
                                          ILcdGeoReference aGeoReference,
                                          HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {

    // A new provider is created on every call, so sampling for this tile reads only from this
    // request's aTiles map.
    TLinEarthTileElevationProvider elevationProvider = new TLinEarthTileElevationProvider(exampleElevationProvider, aTiles);

    // generate the vertex data in the correct format
    TLcdEarthTerrainTileVertexArray vertexArray = vertexArrayGenerator.generateVertexArray(aGeometryTileSet,
                                                                                          aGeometryCoverage,
                                                                                          tileSetReference,
                                                                                          fTileResolution,
                                                                                          aLevel,
                                                                                          aTileX,
                                                                                          aTileY,
                                                                                          aGeoReference,
                                                                                          defaultElevationValue,
                                                                                          elevationProvider);

    // return a tile
    return new TLinEarthElevationToGeometryTile(vertexArray.getBounds(),
                                                vertexArray,
                                                aLevel,
                                                aTileX,
                                                aTileY,
                                                aGeometryCoverage,
                                                aGeoReference,
                                                TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT,
                                                aTiles
    );
  }

  @Override
  public TLcdEarthTileFormat getTileFormat() {
    // This format does not depend on the generator, unlike isFormatSupported, which asks the
    // generator.
    return TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT;
  }

  @Override
  public int getTileResolution() {
    return fTileResolution;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdGeoReference aGeoReference, ILcdGeoReference aTileSetReference) {
    // Both references go straight to the generator, so support depends only on it.
    return vertexArrayGenerator.isGeoReferenceSupported(aGeoReference, aTileSetReference);
  }

  @Override
  public boolean isFormatSupported(TLcdEarthTileFormat aFormat) {
    // A format can be reported as supported here even if it differs from the one getTileFormat
    // returns.
    return vertexArrayGenerator.isFormatSupported(aFormat);
  }
}
