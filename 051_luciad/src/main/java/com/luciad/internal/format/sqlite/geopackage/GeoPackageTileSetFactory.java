package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.raster.BandDescriptor;
import com.luciad.raster.MultilevelRaster;
import com.luciad.raster.RasterData;
import com.luciad.raster.RasterLevel;
import com.luciad.raster.RasterTile;
import com.luciad.raster.SamplingMode;
import com.luciad.raster.TileGrid;
import com.luciad.raster.TileRaster;
import com.luciad.raster.TileRenderer;
import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.EarthTile;
import com.luciad.earth.tileset.TileCallback;
import com.luciad.earth.tileset.TileDataFormat;
import com.luciad.earth.tileset.TileRequestOptions;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.elevation.ElevationRaster;
import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.format.raster.RasterFormatUtil;
import com.luciad.internal.imaging.util.ImagingUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.SimpleModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Optional;

/**
 * Exposes a MultilevelRaster as a tile set.
 */
public final class GeoPackageTileSetFactory extends AbstractTileSet {

  private static final String TYPE_NAME = "FusionCoverage";

  private final MultilevelRaster dataSource;
  private final TileSetCoverage tileSetCoverage;
  private TileRenderer tileRenderer;

  private final TileDataFormat dataClass;
  private final ILcdGeoReference reference;

  /**
   * Wraps the given model in a model that contains a tile set. The raster data
   * is expected to be the first element in the model.
   *
   * @param aModel the model to wrap
   * @return the wrapped model, if aModel is supported, else an empty Optional
   */
  public static Optional<ILcdModel> tryCreateModel(ILcdModel aModel) {
    // Reads only the first element, so an empty model throws rather than returning an empty
    // Optional.
    RasterData dataSource = RasterData.fromObject(aModel.elements().nextElement());
    if (isFusionCoverage(dataSource, aModel.getModelDescriptor())) {
      return Optional.of(wrapModel((MultilevelRaster) dataSource, aModel));
    }

    return Optional.empty();
  }

  /**
   * Returns the sampling mode of the raster data in the given model. The raster data is expected
   * to be the first element in the model. If the sampling mode cannot be determined
   * null is returned.
   *
   * @param aModel the model
   * @return the sampling mode, or null if it cannot be determined
   */
  public static SamplingMode getDataType(ILcdModel aModel) {
    RasterData dataSource = RasterData.fromObject(aModel.elements().nextElement());
    if (isFusionCoverage(dataSource, aModel.getModelDescriptor())) {
      // Decoding tile (0,0) of the first level is how the sampling mode is found; if that tile is
      // absent the result is null.
      RasterLevel level = ((MultilevelRaster) dataSource).getLevel(0);
      if (level != null) {
        RasterTile tile = level.getTile(0, 0);
        if (tile != null) {
          return tile.getRaster().getSamplingMode();
        }
      }
    }

    return null;
  }

  private static boolean isFusionCoverage(RasterData aDataSource, ILcdModelDescriptor aDescriptor) {
    // Accepted only when the descriptor type name is "FusionCoverage" and the raster holds
    // elevation or image data.
    return aDataSource instanceof MultilevelRaster &&
           TYPE_NAME.equals(aDescriptor.getTypeName()) &&
           (ImagingUtil.isElevationData(aDataSource) ||
            ImagingUtil.isImageData(aDataSource));
  }

  private static ILcdModel wrapModel(MultilevelRaster aDataSource, ILcdModel aModel) {
    AbstractTileSet tileSet = createTileSet(aDataSource, aModel);
    EarthModelDescriptor modelDescriptor = new EarthModelDescriptor(aModel.getModelDescriptor().getSourceName());

    SimpleModel modelWrapper = new SimpleModel();
    // The tile set becomes the only element of the new model.
    modelWrapper.addElement(tileSet, 2);
    modelWrapper.setModelReference(aDataSource.getRootModel().getModelReference());
    modelWrapper.setModelDescriptor(modelDescriptor);
    // Disposing the wrapper model also releases the tile set and its renderer.
    modelWrapper.setModelDisposer(aMModel -> tileSet.dispose());
    return modelWrapper;
  }

  private static AbstractTileSet createTileSet(MultilevelRaster aDataSource, ILcdModel aModel) {
    int levelCount = aDataSource.getRootModel().getLevelCount();
    // Row and column counts of the first level fix the tile grid at level 0 of the tile set.
    TileGrid grid = aDataSource.getLevel(0).getGridInfo();
    long rows = grid.getRowCount();
    long columns = grid.getColumnCount();
    return new GeoPackageTileSetFactory(aDataSource, aModel, levelCount, rows, columns);
  }

  private GeoPackageTileSetFactory(MultilevelRaster aDataSource, ILcdModel aModel, int aLevelCount, long aRows, long aColumns) {
    super(aLevelCount, aRows, aColumns);
    dataSource = aDataSource;
    reference = (ILcdGeoReference) dataSource.getRootModel().getModelReference();

    // The coverage kind depends on the model, not on the raster bands; non-elevation models are
    // served as images.
    if (RasterFormatUtil.isElevationModel(aModel)) {
      dataClass = new TileDataFormat(ElevationRaster.class);
      tileSetCoverage = new GeoPackageTileSetCoverage("elevation", CoverageType.ELEVATION, dataClass, reference, dataSource);
    } else {
      dataClass = new TileDataFormat(BufferedImage.class);
      tileSetCoverage = new GeoPackageTileSetCoverage("image", CoverageType.IMAGE, dataClass, reference, dataSource);
    }

    tileRenderer = TileRenderer.create();
  }

  @Override
  public void produceTile(TileSetCoverage tileSetCoverage, int level, long tileX, long tileY, ILcdGeoReference tileReference,
                          TileDataFormat dataType, TileRequestOptions options, TileCallback callback, Object userObject) {
    // The level index is passed on unchanged, so tile set level i reads raster level i.
    RasterTile tile = dataSource.getLevel(level).getTile(tileX, tileY);
    if (tile == null) {
      callback.tileNotAvailable(level, tileX, tileY, tileSetCoverage, tileReference, dataType, userObject, "Tile does not exist", null);
    } else {
      TileRaster raster = tile.getRaster();
      int rasterWidth = raster.getWidth();
      int rasterHeight = raster.getHeight();

      //For elevation data, convert the rendered raster to an elevation raster
      if (tileSetCoverage.getCoverageType().equals(CoverageType.ELEVATION)) {
        // Samples that are NaN or equal to the first band's no-data value are left out of the min
        // and max.
        Number noDataValue = ((BandDescriptor) raster.getBands().get(0)).getNoDataValue();
        Raster image = tileRenderer.renderRaster(tile, new Rectangle(rasterWidth, rasterHeight));
        double[] data = new double[rasterWidth * rasterHeight];
        image.getPixels(0, 0, rasterWidth, rasterHeight, data);

        // If every sample is no-data, the min stays Double.MAX_VALUE and the max stays
        // -Double.MAX_VALUE.
        double minAltitude = Double.MAX_VALUE;
        double maxAltitude = -Double.MAX_VALUE;

        for (int x = 0; x < rasterWidth; x++) {
          for (int y = 0; y < rasterHeight; y++) {
            double altitude = image.getSampleDouble(x, y, 0);
            if (!Double.isNaN(altitude) && (noDataValue == null || noDataValue.doubleValue() != altitude)) {
              minAltitude = Math.min(minAltitude, altitude);
              maxAltitude = Math.max(maxAltitude, altitude);
            }
          }
        }

        //Flip the rows vertically
        double[] unflippedData = data;
        data = new double[rasterWidth * rasterHeight];
        for (int i = 0; i < rasterHeight; i++) {

          System.arraycopy(unflippedData, i * rasterWidth, data, (rasterHeight - 1 - i) * rasterWidth, rasterWidth);
        }

        ElevationRaster elevationRaster = new ElevationRaster(data, rasterWidth, rasterHeight, minAltitude, maxAltitude);
        callback.tileAvailable(new EarthTile(tile.getBounds(), elevationRaster, level, tileX, tileY, tileSetCoverage, reference,
                                             dataClass), userObject);
      } else {
        BufferedImage image = tileRenderer.renderImage(tile, new Rectangle(rasterWidth, rasterHeight));
        callback.tileAvailable(new EarthTile(tile.getBounds(), image, level, tileX, tileY, tileSetCoverage, reference, dataClass), userObject);
      }
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return dataSource.getBounds();
  }

  @Override
  public int getTileSetCoverageCount() {
    // Exactly one coverage is served, so getTileSetCoverage ignores its index.
    return 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int index) {
    return tileSetCoverage;
  }

  @Override
  public void dispose() {
    // Clearing the field makes a second dispose call skip the renderer.
    if (tileRenderer != null) {
      tileRenderer.dispose();
      tileRenderer = null;
    }
    super.dispose();
  }
}
