package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImage;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Decodes US Military elevation data (DTED format) to an {@link ILcdModel}.
 */
public class TLcdDTEDModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  public static final String DEFAULT_DISPLAY_NAME = "DTED";
  public static final String SHADING_DISPLAY_NAME = "Shaded DTED";

  /**
   * canDecodeSource matches these suffixes ignoring case.
   */
  public static final String[] DEFAULT_EXTENSIONS = {".dt0", ".dt1", ".dt2", ".dted", ".avg", ".min", ".max"};

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the value is taken from
   * the North-West (upper left) corner of the current cell.
   */
  public static final int NORTH_WEST_CORNER = 0;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the value is taken from
   * the South-West (lower left) corner of the current cell.
   */
  public static final int SOUTH_WEST_CORNER = 1;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the value is taken from
   * the North-East (upper right) corner of the current cell.
   */
  public static final int NORTH_EAST_CORNER = 2;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the value is taken from
   * the South-East (lower right) corner of the current cell.
   */
  public static final int SOUTH_EAST_CORNER = 3;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the minimum value of the
   * current cell is taken.
   */
  public static final int MINIMUM = 4;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the maximum value of the
   * current cell is taken.
   */
  public static final int MAXIMUM = 5;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the average value of the
   * current cell is taken.
   */
  public static final int AVERAGE = 6;

  /**
   * Represents the scenario (see {@link #setSampleStrategy(int) setSampleStrategy}), in which the correct "elevation" is calculated using a
   * bi-linear interpolation between the four closest pixels based on the target location.
   */
  public static final int BILINEAR = 7;

  private TLcdDTEDRasterDecoderParams rasterDecoderParams;
  private String fDisplayName;
  private boolean supportGeoidDatums;

  /**
   * Default constructor. Initializes the decoder with
   * {@link TLcdSharedBuffer#getBufferInstance() TLcdSharedBuffer.getBufferInstance()}.
   */
  public TLcdDTEDModelDecoder() {
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Initializes the decoder with the given ILcdBuffer.
   *
   * @param aBuffer the allocator for the buffers that will be used by the decoder.
   */
  public TLcdDTEDModelDecoder(ILcdBuffer aBuffer) {
    this(aBuffer, false);
  }

  /**
   * Initializes the decoder with the given ILcdBuffer.
   *
   * @param aBuffer the allocator for the buffers that will be used by the decoder.
   * @param aShading true for data which refers to the shade values, indicating how shadowed a point is.
   *                 False for data which represents "real" elevations.
   */
  public TLcdDTEDModelDecoder(ILcdBuffer aBuffer, boolean aShading) {
    this.rasterDecoderParams = new TLcdDTEDRasterDecoderParams(aBuffer, aShading);
    // fDisplayName is passed to the model descriptor as its type name. The descriptor's display
    // name is the unit number built in decode.
    this.fDisplayName = aShading ? SHADING_DISPLAY_NAME : DEFAULT_DISPLAY_NAME;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    rasterDecoderParams.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return rasterDecoderParams.getInputStreamFactory();
  }

  /**
   * Sets the color model for the DTED files.
   *
   * @param aColorModel the color model.
   */
  public void setColorModel(ColorModel aColorModel) {
    rasterDecoderParams.setColorModel(aColorModel);
  }

  /**
   * Returns the color model that has been set for the DTED files.
   *
   * @return the color model.
   */
  public ColorModel getColorModel() {
    return rasterDecoderParams.getColorModel();
  }

  /**
   * <p>Specifies which value is taken for a cell.
   * Can be one of <code>NORTH_WEST_CORNER</code>, <code>SOUTH_WEST_CORNER</code>, <code>NORTH_EAST_CORNER</code>,
   * <code>SOUTH_EAST_CORNER</code>, <code>MINIMUM</code>, <code>MAXIMUM</code>, <code>AVERAGE</code>,
   * <code>BILINEAR</code>.</p>
   *
   * @param aSampleStrategy the cornered strategy to use.
   */
  public void setSampleStrategy(int aSampleStrategy) {
    rasterDecoderParams.setSampleStrategy(aSampleStrategy);
  }

  /**
   * Returns the strategy which is used to elaborate the value of a cell/tile. See {@link #setSampleStrategy(int)}
   * for more details.
   *
   * @return the cornered strategy to use.
   */
  public int getSampleStrategy() {
    return rasterDecoderParams.getSampleStrategy();
  }

  /**
   * Sets whether geoid datums are supported by this decoder.
   * By default, geoid datums are not supported. When they are supported and geoid datums are not applied, the model
   * reference uses a geoid datum instead of the horizontal datum of the DTED cell.
   *
   * @param aSupportGeoidDatums flag indicating whether or not geoid support is enabled in this decoder.
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    supportGeoidDatums = aSupportGeoidDatums;
  }

  /**
   * Indicates whether geoid datums are supported by this decoder.
   * @return true if geoid datums are supported, otherwise false.
   *
   * @see #setSupportGeoidDatums(boolean)
   */
  public boolean isSupportGeoidDatums() {
    return supportGeoidDatums;
  }

  /**
   * Indicates whether a Geodetic datum should be used, taking into account the geoid height of the dted data,
   * or an ellipsoidal datum alone in the case where <code>aApplyGeoidDatums</code> is {@code false}.
   *
   * @param aApplyGeoidDatums flag indicating whether or not geoid support is enabled in this decoder
   */
  public void setApplyGeoidDatums(boolean aApplyGeoidDatums) {
    // Passing true stores a geoid datum as the correcting datum. Passing false stores null, which
    // isApplyGeoidDatums reads as off.
    this.rasterDecoderParams.setCorrectingGeodeticDatum(aApplyGeoidDatums ? new TLcdGeoidGeodeticDatumFactory().createGeodeticDatum(3) : null);
  }

  /**
   * Indicates whether a Geodetic datum should be used, taking into account the geoid height of the dted data,
   * or an ellipsoidal datum alone in the case where <code>isApplyGeoidDatums()</code> is {@code false}.
   * @return true if the geoid height is applied or not.
   *
   * @see #setApplyGeoidDatums(boolean)
   */
  public boolean isApplyGeoidDatums() {
    return rasterDecoderParams.getCorrectingGeodeticDatum() != null;
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  @Override
  public boolean canDecodeSource(String aString) {
    // Only the suffix is checked, so "N45.DT1" is accepted without opening the source.
    for (int i=0; i < DEFAULT_EXTENSIONS.length; i++) {
      if (TLcdStringUtil.endsWithIgnoreCase(aString, DEFAULT_EXTENSIONS[i])) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    final TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();

    ILcdRaster raster = TLcdDTEDRasterDecoder.readRaster(aSourceName, rasterDecoderParams);
    // Only tile (0,0) supplies the cell descriptor. A clipped tile is unwrapped, and any other
    // tile type throws ClassCastException.
    ILcdTile tile = raster.retrieveTile(0, 0);
    TLcdDTEDTile dtedTile = (TLcdDTEDTile) (tile instanceof TLcdDTEDTile ?
                                            tile : ((TLcdClippedTile) tile).getTile());
    TLcdDTEDCellDescriptor cellDescriptor = dtedTile.getDTEDCellDescriptor();

    ILcdPoint bound = raster.getBounds().getLocation();
    // The positive subpattern quotes E because E is the exponent symbol. The negative subpattern
    // supplies only the W/S suffix, without a minus sign. Example: lower-left corner x=7, y=-33
    // and source "s33.dt2" give "007E 33S dt2".
    String unitNumber = new DecimalFormat("000'E';000W").format(bound.getX()) + ' ' +
                        new DecimalFormat("00N;00S").format(bound.getY()) + ' ' +
                        aSourceName.substring(aSourceName.lastIndexOf('.') + 1);
    unitNumber = TLcdIOUtil.getFileName(unitNumber);
    boolean isElevation = !rasterDecoderParams.isShading();
    model.setModelDescriptor(new TLcdDTEDModelDescriptor(aSourceName, unitNumber, fDisplayName, cellDescriptor, isElevation));
    // This must come before the image is built, because the builders below read
    // model.getModelReference().
    model.setModelReference(new TLcdGeodeticReference(findGeodeticDatum(raster)));

    // Elevation data gets an image decoded tile by tile from the source, combined with the raster.
    // Shaded data adapts only the raster and uses shading semantics.
    if (!rasterDecoderParams.isShading()) {
      TLinDecodedRenderedImage imageTileDecoder = new TLinDecodedRenderedImage(
              new TLcdDTEDRenderedImageTileDecoder(
                      aSourceName,
                      getInputStreamFactory())
      );
      ALcdBasicImage image = TLcdImageBuilder.newBuilder()
                                             .image(imageTileDecoder, false)
                                             .bounds(raster.getBounds())
                                             .imageReference(model.getModelReference())
                                             .samplingMode(ELcdImageSamplingMode.POINT)
                                             .semantics(TLcdDTEDMultilevelRasterDecoder.createSemantics(false))
                                             .buildBasicImage();

      ALcdImage adapter = TLinImageAdapterBuilder.newBuilder(model.getModelReference())
                                                 .image(image)
                                                 .raster(raster).build();
      model.addElement(adapter, 2);
    } else {
      // isShading() is always true in this branch.
      ALcdImage adapter = TLinImageAdapterBuilder.newBuilder(model.getModelReference())
                                                 .semantics(TLcdDTEDMultilevelRasterDecoder.createSemantics(rasterDecoderParams.isShading()))
                                                 .raster(raster).build();
      model.addElement(adapter, 2);
    }

    return performance_logger.finish(model);
  }

  private ILcdGeodeticDatum findGeodeticDatum(ILcdRaster aRaster) {
    // The cell's horizontal datum is replaced by a geoid datum only when support is on and
    // correction is off. When correction is on, the cell's own datum is used.
    if (supportGeoidDatums && !isApplyGeoidDatums()) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      return factory.createGeodeticDatum(3);
    }
    // The first TLcdDTEDTile in row-major order decides the datum. Clipped tiles are unwrapped, as
    // in decode.
    for(int rowIndex=0; rowIndex < aRaster.getTileRowCount(); rowIndex++) {
      for(int columnIndex=0; columnIndex < aRaster.getTileColumnCount(); columnIndex++) {
        ILcdTile tile = aRaster.retrieveTile(rowIndex, columnIndex);
        if (tile instanceof TLcdClippedTile) {
          tile = ((TLcdClippedTile) tile).getTile();
        }
        if (tile instanceof TLcdDTEDTile) {
          TLcdDTEDTile lcdDTEDTile = (TLcdDTEDTile) tile;
          TLcdDTEDCellDescriptor dtedCellDescriptor = lcdDTEDTile.getDTEDCellDescriptor();
          String horizontalDatum = dtedCellDescriptor.getHorizontalDatum();
          TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();

          // The DTED horizontal datum text is looked up among the factory's alias names.
          return factory.createGeodeticDatum(factory.getAliasNames().findID(horizontalDatum));
        }
      }
    }
    // Falls back to a default datum when no tile is a TLcdDTEDTile.
    return new TLcdGeodeticDatum();
  }
}
