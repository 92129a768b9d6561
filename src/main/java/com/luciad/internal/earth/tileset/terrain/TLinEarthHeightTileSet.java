/*
 * Presents a multivalued raster tile set whose first parameter is height as a tile set with one
 * elevation coverage. Tile requests go to the wrapped set's multivalued coverage, and each
 * returned tile is re-labelled with the elevation coverage and the elevation format. The nested
 * EarthElevationTileSet turns the first value array into elevation data. Its factory builds an
 * ElevationProvider with a resolution derived from a pixel density property. setElevationProvider
 * points every level's provider at a terrain elevation source, and this must happen before values
 * are sampled.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProviderFactory;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Exposes a TLinEarthMultivaluedTileSet as a tile set with a single elevation coverage.
 *
 */
public class TLinEarthHeightTileSet extends ALcdEarthTileSet {

  private final ILcdBounds bounds;

  private final ILcdGeoReference nativeGeoReference;

  private final TLinEarthMultivaluedTileSet multivaluedTileSet;

  private final ILcdEarthMultivaluedRasterTileSetCoverage multivaluedCoverage;
  private final ILcdEarthRasterTileSetCoverage elevationCoverage;

  /**
   * Creates the wrapped set as an EarthElevationTileSet, which uses MultivaluedProviderFactory;
   * that factory's providers are the ElevationProvider type that setElevationProvider casts to.
   */
  public TLinEarthHeightTileSet(ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileWidth, int aTileHeight,
                                ILcdGeoReference aModelReference) {
    this(new EarthElevationTileSet(aLevels, aLevel0Rows, aLevel0Columns, aBounds, aModelReference, aTileWidth, aTileHeight));
  }

  public TLinEarthHeightTileSet(TLinEarthMultivaluedTileSet aMultivaluedTileSet) {
    // Level count and level-0 grid size are copied from the wrapped set, so both sets address a
    // tile by the same level, x and y.
    super(aMultivaluedTileSet.getLevelCount(), aMultivaluedTileSet.getTileRowCount(0), aMultivaluedTileSet.getTileColumnCount(0));

    bounds = aMultivaluedTileSet.getBounds();
    ILcdEarthMultivaluedRasterTileSetCoverage multivaluedCoverage = aMultivaluedTileSet.getMultivaluedCoverage();
    nativeGeoReference = multivaluedCoverage.getNativeGeoReference();

    multivaluedTileSet = aMultivaluedTileSet;
    // Parameter index 0 is the single HEIGHT entry of heightParameters. Its default starts at 0.0,
    // and getDefaultElevationValue and setDefaultElevationValue read and write this same slot.
    multivaluedTileSet.setBoundsZDimension(0);
    multivaluedTileSet.setDefaultValue(0, 0.0);

    // The exposed coverage reuses the native reference and level-0 tile size of the multivalued
    // coverage, so only its name, type and format differ.
    elevationCoverage = new TLinEarthRasterTileSetCoverage(
        this,
        "Elevation",
        ILcdEarthTileSetCoverage.CoverageType.ELEVATION,
        TLinEarthTileSetUtil.ELEVATION_FORMAT,
        multivaluedCoverage.getNativeGeoReference(),
        multivaluedCoverage.getTileWidth(0),
        multivaluedCoverage.getTileHeight(0)
    );
    // The coverage every produceTile request is sent to.
    this.multivaluedCoverage = multivaluedTileSet.getMultivaluedCoverage();
  }

  /**
   * Casts each level's provider to ElevationProvider, so the wrapped set must hand out that type,
   * as EarthElevationTileSet's factory does. Each provider gets this set's bounds and the native
   * reference; sampled points are read in that reference.
   */
  public void setElevationProvider(ALcdEarthTerrainElevationProvider aElevationProvider) {
    for (int i = 0; i < getLevelCount(); i++) {
      ((ElevationProvider) multivaluedTileSet.getMultiValueProvider(i)).setSource(getBounds(), nativeGeoReference, aElevationProvider);
    }
  }

  public double getDefaultElevationValue() {
    return multivaluedTileSet.getDefaultValue(0);
  }

  public void setDefaultElevationValue(double aValue) {
    multivaluedTileSet.setDefaultValue(0, aValue);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Runs the synchronous produceTile on the calling thread and reports through the callback. A
    // null tile becomes tileNotAvailable with no reason or exception, and I/O or runtime failures
    // go to the shared reporting helper instead of propagating.
    try {
      ALcdEarthTile tile = produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext);
      if (tile == null) {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
      } else {
        aCallback.tileAvailable(tile, aContext);
      }
    } catch (IOException e) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e);
    } catch (RuntimeException e) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // The request is made on the multivalued coverage whatever aCoverage is, so any coverage
    // argument yields an elevation tile.
    ALcdEarthTile multiValuedTile = multivaluedTileSet.produceTile(multivaluedCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    if (multiValuedTile == null) {
      return null;
    }
    // The data object is passed through unchanged; EarthElevationTileSet.createTileData makes it
    // elevation data. The coverage field is the exposed elevation coverage.
    return new TLcdEarthTile(
        multiValuedTile.getBounds(),
        multiValuedTile.getData(),
        multiValuedTile.getLevel(),
        multiValuedTile.getTileX(),
        multiValuedTile.getTileY(),
        elevationCoverage,
        multiValuedTile.getGeoReference(),
        TLinEarthTileSetUtil.ELEVATION_FORMAT,
        multiValuedTile.getCreationDate()
    );
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    // Answers by coverage identity only. Level and tile position are not checked, so every
    // position counts as present for the elevation coverage.
    return aCoverage == getElevationTileSetCoverage();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return elevationCoverage.getName().equals(aCoverageName) ? elevationCoverage : null;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // The index is ignored because there is exactly one coverage.
    return elevationCoverage;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return elevationCoverage.getName().equals(aCoverageName);
  }

  public ILcdEarthRasterTileSetCoverage getElevationTileSetCoverage() {
    return elevationCoverage;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Samples a terrain elevation source at a resolution fixed when the factory creates the
   * provider. setSource must be called before retrieveValuesSFCT, which dereferences the source.
   */
  private static class ElevationProvider implements ILcdEarthMultivaluedProvider {
    private final double resolution;
    private ILcdBounds bounds;
    private ILcdGeoReference geoReference;
    private ALcdEarthTerrainElevationProvider elevationProvider;

    public ElevationProvider(double aResolution) {
      resolution = aResolution;
    }

    public void setSource(ILcdBounds aBounds, ILcdGeoReference aGeoReference, ALcdEarthTerrainElevationProvider aElevationProvider) {
      bounds = aBounds;
      geoReference = aGeoReference;
      elevationProvider = aElevationProvider;
    }

    @Override
    public List<TLcdEarthMultivaluedDataParameter> getParameters() {
      return heightParameters;
    }

    @Override
    public void retrieveValuesSFCT(ILcdPoint aPoint, double[] aValues) {
      // Only slot 0 is written, matching the single HEIGHT parameter.
      aValues[0] = elevationProvider.retrieveElevationAt(aPoint, geoReference, resolution);
    }

    @Override
    public ILcdBounds getBounds() {
      return bounds;
    }
  }

  private static class MultivaluedProviderFactory implements ILcdEarthMultivaluedProviderFactory {

    @Override
    public ILcdEarthMultivaluedProvider createMultivaluedProvider(ILcdModel aModel, Map<String, Object> aProperties) {
      // The properties must hold a Double under pixelDensity; unboxing a missing value throws. The
      // density becomes the resolution that the provider passes to the elevation source.
      double pixelDensity = (Double) aProperties.get("pixelDensity");
      double resolution = TLinPixelDensityUtil.pixelDensityToDesiredResolution(pixelDensity);
      return new ElevationProvider(resolution);
    }

    @Override
    public List<TLcdEarthMultivaluedDataParameter> getParameters(ILcdModel aModel) {
      return heightParameters;
    }
  }

  /**
   * Single HEIGHT parameter in metres, shared by the factory, the providers and the tile set. Its
   * position 0 is why values, defaults and min/max are all read at index 0.
   */
  private static final List<TLcdEarthMultivaluedDataParameter> heightParameters = Collections.singletonList(
      new TLcdEarthMultivaluedDataParameter(
          "HEIGHT",
          "Height",
          "m"
      )
  );

  public static class EarthElevationTileSet extends TLinEarthMultivaluedTileSet {

    public EarthElevationTileSet(int aLevels, long aLevel0Rows, long aLevel0Columns, ILcdBounds aBounds, ILcdGeoReference aModelReference, int aTileWidth, int aTileHeight) {
      super(aLevels, aLevel0Rows, aLevel0Columns, aBounds, aModelReference, aTileWidth, aTileHeight, new MultivaluedProviderFactory(), null, heightParameters);
    }

    @Override
    protected TLcdEarthMultivaluedData createTileData(int aWidth, int aHeight, double[][] aValues, Double[][] aMinMaxValue) {
      // Keeps only parameter 0: its value array and the two entries of its min/max row become the
      // elevation data for an aWidth by aHeight tile.
      return new TLcdEarthElevationData(
          aValues[0],
          aWidth,
          aHeight,
          aMinMaxValue[0][0],
          aMinMaxValue[0][1]
      );
    }
  }
}
