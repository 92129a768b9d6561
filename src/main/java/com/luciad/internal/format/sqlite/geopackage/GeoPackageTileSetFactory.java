package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Optional;

/**
 * Exposes the multilevel image mosaic of a coverage model as a tile set.
 */
public final class GeoPackageTileSetFactory extends ALcdEarthTileSet {

  private static final String TYPE_NAME = TLcdCoverageModelDescriptor.TYPE_NAME;

  private final ALcdMultilevelImageMosaic dataSource;
  private final ILcdEarthTileSetCoverage tileSetCoverage;

  private final TLcdEarthTileFormat dataClass;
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
    ALcdImage dataSource = ALcdImage.fromDomainObject(aModel.elements().nextElement());
    if (isFusionCoverage(dataSource, aModel.getModelDescriptor())) {
      return Optional.of(wrapModel((ALcdMultilevelImageMosaic) dataSource, aModel));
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
  public static ELcdImageSamplingMode getDataType(ILcdModel aModel) {
    ALcdImage dataSource = ALcdImage.fromDomainObject(aModel.elements().nextElement());
    if (isFusionCoverage(dataSource, aModel.getModelDescriptor())) {
      // Decoding tile (0,0) of the first level is how the sampling mode is found; if that tile is
      // absent the result is null.
      ALcdImageMosaic level = ((ALcdMultilevelImageMosaic) dataSource).getLevel(0);
      if (level != null) {
        ALcdBasicImage tile = level.getTile(0, 0);
        if (tile != null) {
          return tile.getConfiguration().getSamplingMode();
        }
      }
    }

    return null;
  }

  private static boolean isFusionCoverage(ALcdImage aDataSource, ILcdModelDescriptor aDescriptor) {
    // Accepted only when the descriptor type name is "FusionCoverage" and the image is a
    // multilevel mosaic of elevation or color data.
    return aDataSource instanceof ALcdMultilevelImageMosaic &&
           TYPE_NAME.equals(aDescriptor.getTypeName()) &&
           (TLinImageSemanticsUtil.isElevation(aDataSource.getConfiguration().getSemantics()) ||
            TLinImageSemanticsUtil.isColor(aDataSource.getConfiguration().getSemantics()));
  }

  private static ILcdModel wrapModel(ALcdMultilevelImageMosaic aDataSource, ILcdModel aModel) {
    ALcdEarthTileSet tileSet = createTileSet(aDataSource);
    TLcdEarthModelDescriptor modelDescriptor = new TLcdEarthModelDescriptor(aModel.getModelDescriptor().getSourceName());

    // Disposing the wrapper model also releases the tile set.
    TLcdVectorModel modelWrapper = new TLcdVectorModel(aDataSource.getConfiguration().getImageReference(), modelDescriptor) {
      @Override
      public void dispose() {
        super.dispose();
        tileSet.dispose();
      }
    };
    // The tile set becomes the only element of the new model.
    modelWrapper.addElement(tileSet, 2);
    return modelWrapper;
  }

  private static ALcdEarthTileSet createTileSet(ALcdMultilevelImageMosaic aDataSource) {
    int levelCount = aDataSource.getConfiguration().getNumberOfLevels();
    // Row and column counts of the first level fix the tile grid at level 0 of the tile set.
    ALcdImageMosaic.Configuration grid = aDataSource.getLevel(0).getConfiguration();
    long rows = grid.getRowCount();
    long columns = grid.getColumnCount();
    return new GeoPackageTileSetFactory(aDataSource, levelCount, rows, columns);
  }

  private GeoPackageTileSetFactory(ALcdMultilevelImageMosaic aDataSource, int aLevelCount, long aRows, long aColumns) {
    super(aLevelCount, aRows, aColumns);
    dataSource = aDataSource;
    reference = (ILcdGeoReference) dataSource.getConfiguration().getImageReference();

    // Elevation mosaics are served as elevation data, all others as images.
    if (TLinImageSemanticsUtil.isElevation(aDataSource.getConfiguration().getSemantics())) {
      dataClass = new TLcdEarthTileFormat(TLcdEarthElevationData.class);
      tileSetCoverage = new GeoPackageTileSetCoverage("elevation", CoverageType.ELEVATION, dataClass, reference, dataSource);
    } else {
      dataClass = new TLcdEarthTileFormat(BufferedImage.class);
      tileSetCoverage = new GeoPackageTileSetCoverage("image", CoverageType.IMAGE, dataClass, reference, dataSource);
    }
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage tileSetCoverage, int level, long tileX, long tileY, ILcdGeoReference tileReference,
                          TLcdEarthTileFormat dataType, TLcdEarthTileOperationMode options, ILcdEarthTileSetCallback callback, Object userObject) {
    // The level index is passed on unchanged, so tile set level i reads mosaic level i.
    ALcdBasicImage tile = dataSource.getLevel(level).getTile(tileX, tileY);
    if (tile == null) {
      callback.tileNotAvailable(level, tileX, tileY, tileSetCoverage, tileReference, dataType, userObject, "Tile does not exist", null);
      return;
    }
    int rasterWidth = tile.getConfiguration().getWidth();
    int rasterHeight = tile.getConfiguration().getHeight();
    ALcdImagingEngine tileRenderer = TLinSharedImagingEngine.getImagingEngine();
    try {
      //For elevation data, convert the rendered raster to an elevation raster
      if (tileSetCoverage.getCoverageType().equals(CoverageType.ELEVATION)) {
        // Samples that are NaN or equal to the first band's no-data value are left out of the min
        // and max.
        Number noDataValue = tile.getConfiguration().getSemantics().get(0).getNoDataValue();
        Raster image = tileRenderer.getImageDataReadOnly(tile, new Rectangle(rasterWidth, rasterHeight));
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

        TLcdEarthElevationData elevationRaster = new TLcdEarthElevationData(data, rasterWidth, rasterHeight, minAltitude, maxAltitude);
        callback.tileAvailable(new TLcdEarthTile(tile.getBounds(), elevationRaster, level, tileX, tileY, tileSetCoverage, reference,
                                                 dataClass), userObject);
      } else {
        BufferedImage image = tileRenderer.getBufferedImage(tile, new Rectangle(rasterWidth, rasterHeight));
        callback.tileAvailable(new TLcdEarthTile(tile.getBounds(), image, level, tileX, tileY, tileSetCoverage, reference, dataClass), userObject);
      }
    } finally {
      TLinSharedImagingEngine.releaseImagingEngine(tileRenderer);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return dataSource.getConfiguration().getBounds();
  }

  @Override
  public int getTileSetCoverageCount() {
    // Exactly one coverage is served, so getTileSetCoverage ignores its index.
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
    return tileSetCoverage;
  }

}
