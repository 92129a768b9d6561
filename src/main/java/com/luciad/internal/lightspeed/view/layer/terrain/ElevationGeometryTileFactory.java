/*
 * Builds terrain geometry tiles from elevation data. For each request, createGeometryTile combines
 * the stored elevation provider with the caller's map of source tiles. The vertex array generator
 * then turns that provider into a vertex array, using the fixed resolution, default elevation and
 * level switch factor. The array is wrapped, together with its bounds, in a
 * TLinEarthElevationToGeometryTile. The same generator answers the format and geo reference
 * support queries, so the generator alone decides which requests the factory accepts.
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
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.util.HashMap;

/**
 * <p>A geometry tile factory that creates {@link TLinEarthElevationToGeometryTile}.</p>
 */
public class ElevationGeometryTileFactory implements ILinEarthElevationGeometryTileFactory {
  private final ILcdGeoReference tileSetReference;
  private final ALinEarthTileElevationProvider elevationProvider;
  private final int fTileResolution;
  private final double defaultElevation;
  private final double levelSwitchFactor;
  private TLinEarthVertexArrayGenerator vertexArrayGenerator;

  /**
   * All settings are fixed for the life of the factory. Only the generator is checked: a null
   * generator is rejected with IllegalArgumentException after the fields have been assigned.
   */
  public ElevationGeometryTileFactory(ILcdGeoReference aTileSetReference, ALinEarthTileElevationProvider aExampleElevationProvider, int aTileResolution, double aDefaultElevationValue, double aLevelSwitchFactor, TLinEarthVertexArrayGenerator aVertexArrayGenerator) {
    this.tileSetReference = aTileSetReference;
    this.elevationProvider = aExampleElevationProvider;
    this.fTileResolution = aTileResolution;
    this.defaultElevation = aDefaultElevationValue;
    this.levelSwitchFactor = aLevelSwitchFactor;
    this.vertexArrayGenerator = aVertexArrayGenerator;
    if (vertexArrayGenerator == null) {
      throw new IllegalArgumentException("Cannot create vertex array without vertex array generator");
    }
  }

  @Override
  public ALcdEarthTile createGeometryTile(ILcdEarthTileSet aGeometryTileSet, ILcdEarthRasterTileSetCoverage aGeometryCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    // A fresh provider for each call, built on the stored provider and the tile map of this
    // request; this local variable hides the field of the same name.
    TLinEarthTileElevationProvider elevationProvider = new TLinEarthTileElevationProvider(this.elevationProvider, aTiles);
    TerrainVertexArray vertexArray = vertexArrayGenerator.generateVertexArray(aGeometryTileSet, aGeometryCoverage, tileSetReference, fTileResolution, aLevel, aTileX, aTileY, aGeoReference, defaultElevation, elevationProvider, levelSwitchFactor);
    // The tile keeps the vertex array's own bounds and the same aTiles map that fed the elevation
    // provider.
    return new TLinEarthElevationToGeometryTile(vertexArray.getBounds(), vertexArray, aLevel, aTileX, aTileY, aGeometryCoverage, aGeoReference, TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT, aTiles);
  }

  @Override
  public TLcdEarthTileFormat getTileFormat() {
    return vertexArrayGenerator.getTileFormat();
  }

  @Override
  public int getTileResolution() {
    // The same resolution is passed to the generator for every tile this factory creates.
    return fTileResolution;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdGeoReference aGeoReference, ILcdGeoReference aTileSetReference) {
    return vertexArrayGenerator.isGeoReferenceSupported(aGeoReference, aTileSetReference);
  }

  @Override
  public boolean isFormatSupported(TLcdEarthTileFormat aFormat) {
    return vertexArrayGenerator.isFormatSupported(aFormat);
  }
}
