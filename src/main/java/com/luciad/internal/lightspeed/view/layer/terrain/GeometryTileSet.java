/*
 * Builds a terrain geometry tile from the elevation tiles it is handed. createGeometryTile wraps
 * those tiles in an elevation provider, lets the vertex array generator turn them into a
 * TerrainVertexArray at the fixed tile resolution, and wraps the result in a geometry tile. The
 * tile format and the format and reference checks all come from the same generator, so the format
 * the tiles report is one the checks accept. All fields are set once in the constructor and only
 * read by every call.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.tileset.terrain.ALinEarthTileElevationProvider;
import com.luciad.internal.earth.tileset.terrain.ILinEarthElevationGeometryTileFactory;
import com.luciad.internal.earth.tileset.terrain.TLinEarthElevationToGeometryTile;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTileElevationProvider;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.reference.ILcdGeoReference;

import java.util.HashMap;

/**
 * Creates the {@link TerrainVertexArray} geometry tiles of a terrain tile set from elevation tiles,
 * with a {@link TLinEarthVertexArrayGenerator}. The level switch factor scales the pixel density of
 * the geometry coverage when the elevation resolution of a tile is chosen.
 */
public class GeometryTileSet implements ILinEarthElevationGeometryTileFactory {

  /**
   * The reference of the terrain tile set; it goes to the generator next to the requested tile's
   * own reference.
   */
  private final ILcdGeoReference tileSetReference;
  /**
   * Not read for elevation directly: each call builds a new provider from it and from that call's
   * tiles.
   */
  private final ALinEarthTileElevationProvider exampleElevationProvider;
  /**
   * Handed to the generator for every tile and reported by getTileResolution.
   */
  private final int tileResolution;
  private final double defaultElevationValue;
  private final double levelSwitchFactor;
  private final TLinEarthVertexArrayGenerator vertexArrayGenerator;

  public GeometryTileSet(ILcdGeoReference aTileSetReference,
                         ALinEarthTileElevationProvider aExampleElevationProvider,
                         int aTileResolution,
                         double aDefaultElevationValue,
                         double aLevelSwitchFactor,
                         TLinEarthVertexArrayGenerator aVertexArrayGenerator) {
    tileSetReference = aTileSetReference;
    exampleElevationProvider = aExampleElevationProvider;
    tileResolution = aTileResolution;
    defaultElevationValue = aDefaultElevationValue;
    levelSwitchFactor = aLevelSwitchFactor;
    vertexArrayGenerator = aVertexArrayGenerator;
  }

  @Override
  public ALcdEarthTile createGeometryTile(ILcdEarthTileSet aGeometryTileSet,
                                          ILcdEarthRasterTileSetCoverage aGeometryCoverage,
                                          int aLevel,
                                          long aTileX,
                                          long aTileY,
                                          ILcdGeoReference aGeoReference,
                                          HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    // Each tile reads the elevation of the tiles it was given, with the example provider as template.
    TLinEarthTileElevationProvider elevationProvider = new TLinEarthTileElevationProvider(exampleElevationProvider, aTiles);
    // The generator receives the geometry tile set and coverage, the tile position and reference,
    // the fixed settings of this factory and the new provider.
    TerrainVertexArray vertexArray = vertexArrayGenerator.generateVertexArray(aGeometryTileSet,
                                                                              aGeometryCoverage,
                                                                              tileSetReference,
                                                                              tileResolution,
                                                                              aLevel,
                                                                              aTileX,
                                                                              aTileY,
                                                                              aGeoReference,
                                                                              defaultElevationValue,
                                                                              elevationProvider,
                                                                              levelSwitchFactor);
    // The geometry tile takes its bounds from the generated vertex array and keeps the same map of
    // elevation tiles it was built from.
    return new TLinEarthElevationToGeometryTile(vertexArray.getBounds(),
                                                vertexArray,
                                                aLevel,
                                                aTileX,
                                                aTileY,
                                                aGeometryCoverage,
                                                aGeoReference,
                                                getTileFormat(),
                                                aTiles);
  }

  @Override
  public TLcdEarthTileFormat getTileFormat() {
    // The generator's format is the TerrainVertexArray format, so tiles made here and the format
    // this factory reports match.
    return vertexArrayGenerator.getTileFormat();
  }

  @Override
  public int getTileResolution() {
    return tileResolution;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdGeoReference aGeoReference, ILcdGeoReference aTileSetReference) {
    // The arguments reach the generator in this order, so it checks for a valid transformation
    // from the tile set reference to the requested reference.
    return vertexArrayGenerator.isGeoReferenceSupported(aGeoReference, aTileSetReference);
  }

  @Override
  public boolean isFormatSupported(TLcdEarthTileFormat aFormat) {
    // Accepts the TerrainVertexArray format itself, or any format whose class TerrainVertexArray
    // can be assigned to.
    return vertexArrayGenerator.isFormatSupported(aFormat);
  }
}
