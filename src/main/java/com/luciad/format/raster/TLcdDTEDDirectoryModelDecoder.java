package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * This class is a model decoder for DTED directories.
 * This decoder returns an ILcdModel which contains the decoded DTED resource.
 * DTED cells are loaded on demand.
 */
public class TLcdDTEDDirectoryModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Whole world in degrees. It is the starting point for bound detection, and the bounds used as
   * is when detection is off.
   */
  private static final ILcdBounds DEFAULT_BOUNDS = new TLcdLonLatBounds(-180, -90, 360, 180);

  /**
   * The default display name for the model returned by this decoder.
   */
  public static final String DEFAULT_DISPLAY_NAME = "DTED";
  /**
   * The display name for the hill-shaded model returned by this decoder.
   */
  public static final String SHADING_DISPLAY_NAME = "Shaded DTED";
  /**
   *  The default extension for DTED files.
   */
  public static final String DEFAULT_EXTENSION = "dted";

  public static final int NORTH_WEST_CORNER = 0;

  public static final int SOUTH_WEST_CORNER = 1;

  public static final int NORTH_EAST_CORNER = 2;

  public static final int SOUTH_EAST_CORNER = 3;

  public static final int MINIMUM = 4;

  public static final int MAXIMUM = 5;

  /**
   * Sample strategy that averages elevations.
   *
   * @see TLcdDTEDRasterDecoderParams
   */
  public static final int AVERAGE = 6;

  public static final int BILINEAR = 7;

  private ILcdBounds fBounds;

  private TLcdDTEDRasterDecoderParams decoderParams;

  private String fDisplayName;
  private boolean autoDetectBounds = true;

  /**
   * Create a DTED directory model decoder.
   */
  public TLcdDTEDDirectoryModelDecoder() {
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Create a DTED directory model decoder.
   *
   * @param aBuffer  The buffer to be used for reading data.
   */
  public TLcdDTEDDirectoryModelDecoder(ILcdBuffer aBuffer) {
    this(aBuffer, DEFAULT_BOUNDS);
  }

  /**
   * Create a DTED directory model decoder.
   *
   * @param aBuffer  The buffer to be used for reading data.
   * @param aBounds  The geographic bounds of the DTED dataset.
   */
  public TLcdDTEDDirectoryModelDecoder(ILcdBuffer aBuffer,
                                       ILcdBounds aBounds) {
    this(aBuffer, aBounds, false);
  }

  /**
   * Create a DTED directory model decoder.
   *
   * @param aBuffer  The buffer to be used for reading data.
   * @param aShading Flag indicating that hill shading must be applied to the elevation data.
   */
  public TLcdDTEDDirectoryModelDecoder(ILcdBuffer aBuffer,
                                       boolean aShading) {
    this(aBuffer, DEFAULT_BOUNDS, aShading);
  }

  /**
   * Create a DTED directory model decoder.
   *
   * @param aBuffer  The buffer to be used for reading data.
   * @param aBounds  The geographic bounds of the DTED dataset.
   * @param aShading Flag indicating that hill shading must be applied to the elevation data.
   */
  public TLcdDTEDDirectoryModelDecoder(ILcdBuffer aBuffer,
                                       ILcdBounds aBounds,
                                       boolean aShading) {
    // Bounds are widened to whole degrees before anything else uses them.
    setBounds(aBounds);
    // All settings below live in these params. decode works on a copy of them, so a change only
    // reaches later decodes.
    decoderParams = new TLcdDTEDRasterDecoderParams(aBuffer, aShading);
    fDisplayName = aShading ? SHADING_DISPLAY_NAME : DEFAULT_DISPLAY_NAME;
  }

  /**
   * Sets the geographic bounds of a DTED dataset in arc cells.
   * The bounds are widened to whole degrees.
   *
   * @param aBounds The bounds of the dataset.
   */
  public void setBounds(ILcdBounds aBounds) {
    // Example: x 3.5 with width 2 gives floor 3 and ceil 5.5 = 6, so x becomes 3 and width 3.
    // Every cell edge then falls on an integer longitude and latitude.
    ILcdPoint location = aBounds.getLocation();
    double x1 = Math.floor(location.getX());
    double y1 = Math.floor(location.getY());
    double x2 = Math.ceil(location.getX() + aBounds.getWidth());
    double y2 = Math.ceil(location.getY() + aBounds.getHeight());
    // This works on a clone, so the caller's bounds object is left unchanged.
    ILcd2DEditableBounds bounds = aBounds.cloneAs2DEditableBounds();
    bounds.move2D(x1, y1);
    bounds.setWidth(x2 - x1);
    bounds.setHeight(y2 - y1);
    fBounds = bounds;
  }

  /**
   * Returns the geographic bounds of the DTED dataset in arc cells.
   *
   * @return The bounds of the dataset.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Sets whether the decoder detects the dataset bounds when opening the model.
   * The default state is <code>true</code>.
   * @param aAutoDetectBounds   If set to <code>true</code>, the decoder will try to determine the bounds. If set
   *                            to <code>false</code>, the user specified bounds will be used.
   */
  public void setAutoDetectBounds(boolean aAutoDetectBounds) {
    autoDetectBounds = aAutoDetectBounds;
  }

  /**
   * Returns whether the bounds should be calculated when a model is opened with this decoder.
   * @return   If <code>true</code>, the decoder will try to determine the bounds.
   * @see #setAutoDetectBounds(boolean)
   */
  public boolean isAutoDetectBounds() {
    return autoDetectBounds;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    decoderParams.setInputStreamFactory( aInputStreamFactory );
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return decoderParams.getInputStreamFactory();
  }

  /**
   * Sets the color model that will be used to interpret the color or elevation values read from DTED.
   */
  public void setColorModel(ColorModel aColorModel) {
    decoderParams.setColorModel( aColorModel );
  }

  /**
   * Returns the color model used to interpret the color or elevation values read from DTED.
   */
  public ColorModel getColorModel() {
    return decoderParams.getColorModel();
  }

  /**
   * Sets the minimum level that should be decoded by this decoder.
   *
   * @param aMinLevel  The minimum level that should be supported.
   */
  public void setMinLevel(int aMinLevel) {
    decoderParams.setMinLevel( aMinLevel );
  }

  /**
   * Returns the minimum zoom level set for this decoder.
   *
   * @return The set minimum level.
   */
  public int getMinLevel() {
    return decoderParams.getMinLevel();
  }

  /**
   * Sets the maximum zoom level that should be decoded by this decoder.
   *
   * @param aMaxLevel The maximum zoom level set for this decoder.
   */
  public void setMaxLevel(int aMaxLevel) {
    decoderParams.setMaxLevel( aMaxLevel );
  }

  /**
   * Returns the maximum zoom level set for this decoder.
   *
   * @return The set maximum level.
   */
  public int getMaxLevel() {
    return decoderParams.getMaxLevel();
  }

  /**
   * Check whether the tile files are existing when accessing the directory structure.
   * @param aCheckTilesImmediately Whether to check that all tile files exist when accessing the directory structure.
   * If disabled, the check will be performed on demand when needed by the decoder.
   * If enabled, it may cause delays when opening or creating the model.
   */
  public void setCheckTilesImmediately(boolean aCheckTilesImmediately) {
    decoderParams.setCheckTilesImmediately( aCheckTilesImmediately );
  }

  /**
   * Returns whether tile files are checked when accessing the directory structure.
   */
  public boolean isCheckTilesImmediately() {
    return decoderParams.isCheckTilesImmediately();
  }

  /**
   * If a tile request returns an I/O error for a certain resolution level,
   * an alternative only containing data from a higher resolution level might be used.
   * Setting this will enable this mechanism.
   */
  public void setFallBackOnHigherResolution(boolean aFallBackOnHigherResolution) {
    decoderParams.setFallBackOnHigherResolution( aFallBackOnHigherResolution );
  }

  /**
   * Returns whether to fall back on higher resolution tile files in case of I/O errors.
   */
  public boolean isFallBackOnHigherResolution() {
    return decoderParams.isFallBackOnHigherResolution();
  }

  /**
   * If set the decoder will fall back on lower resolution files when an I/O error occurs.
   */
  public void setFallBackOnLowerResolution(boolean aFallBackOnLowerResolution) {
    decoderParams.setFallBackOnLowerResolution( aFallBackOnLowerResolution );
  }

  /**
   * Returns whether to fall back on lower resolution tile files in case of I/O errors.
   */
  public boolean isFallBackOnLowerResolution() {
    return decoderParams.isFallBackOnLowerResolution();
  }

  public void setLevel0Extension(String aLevel0Extension) {
    decoderParams.setLevel0Extension(aLevel0Extension);
  }

  public String getLevel0Extension() {
    return decoderParams.getLevel0Extension();
  }

  /**
   * Sets the strategy for calculating elevations when resolution has to be
   * reduced. An average calculation may average away a high peak; the MAXIMUM
   * strategy keeps it.
   *
   * @param aSampleStrategy The sample strategy.
   */
  public void setSampleStrategy(int aSampleStrategy) {
    decoderParams.setSampleStrategy( aSampleStrategy );
  }

  /**
   * Returns the strategy that is used for calculating elevations
   * when resolution is reduced.
   *
   * @return The sample strategy.
   */
  public int getSampleStrategy() {
    return decoderParams.getSampleStrategy();
  }

  /**
   * Enables support for geoid datums.
   *
   * @param aSupportGeoidDatums The flag to set.
   *
   * @see TLcdGeoidGeodeticDatumFactory
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    decoderParams.setSupportGeoidDatums( aSupportGeoidDatums );
  }

  /**
   * Returns whether geoid datums are supported.
   *
   * @return The geoid datums flag.
   */
  public boolean isSupportGeoidDatums() {
    return decoderParams.isSupportGeoidDatums();
  }

  /**
   * Enables or disables geoid datums to be applied.
   * If this flag is set, a geoid datum created by {@link TLcdGeoidGeodeticDatumFactory}
   * is used to correct the decoded elevations.
   *
   * @param aApplyGeoidDatums the flag to set.
   *
   * @see TLcdGeoidGeodeticDatumFactory
   */
  public void setApplyGeoidDatums( boolean aApplyGeoidDatums ){
    // The flag is the datum itself: isApplyGeoidDatums only checks for non-null, so switching this
    // off must store null.
    decoderParams.setCorrectingGeodeticDatum(
        aApplyGeoidDatums ?
        new TLcdGeoidGeodeticDatumFactory().createGeodeticDatum( 3 ) :
        null );
  }

  /**
   * Returns the flag determining if geoid datums should be applied or not.
   *
   * @return The current state of the flag.
   *
   * @see #setApplyGeoidDatums(boolean)
   */
  public boolean isApplyGeoidDatums() {
    return decoderParams.getCorrectingGeodeticDatum() != null;
  }

  // Implementations for ILcdModelDecoder.

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Returns whether the source name ends with "<code>dted</code>" (case insensitive).
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    // A plain case-insensitive suffix test. "N45.DTED" and a directory named "dted" both match,
    // and so does any name ending in those letters with no separator.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName,
                                             DEFAULT_EXTENSION);
  }

  /**
   * Decode the directory, whose name is provided by <code>aSourceName</code>,
   * which is/must be a valid DTED directory.
   * The resulting model will contain an ILcdMultilevelRaster.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

    // The copy keeps later setter calls on this decoder from affecting the returned model. It also
    // makes the wrapping below happen once per decode instead of stacking wrappers on the shared
    // params.
    TLcdDTEDRasterDecoderParams decoderParams = this.decoderParams.clone();
    decoderParams.setInputStreamFactory( new TLcdDTEDInputStreamFactory(decoderParams.getInputStreamFactory()) );
    ILcdBounds bounds = fBounds;
    if (isAutoDetectBounds()) {
      // Detection starts from fBounds; when it is off, fBounds are used unchanged.
      bounds = TLcdDTEDMultilevelRasterDecoder.detectBounds(aSourceName, fBounds, decoderParams, true);
    }
    ILcdMultilevelRaster multilevel_raster =
        TLcdDTEDMultilevelRasterDecoder.readMultilevelRaster(aSourceName,
                                                             bounds,
                                                             decoderParams,
                                                             true);
    // An empty raster set is reported as an IOException rather than returned as an empty model.
    if (multilevel_raster.getRasterCount() <= 0) {
      throw new IOException("DTED data set empty [" + aSourceName + "]");
    }

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    String display_name = aSourceName;
    // Example: "/maps/DTED" becomes "/maps" and then "maps"; the extra -1 drops the separator
    // before the extension. The length check keeps a source named just "dted" whole.
    if (display_name.length() > DEFAULT_EXTENSION.length() &&
        TLcdStringUtil.endsWithIgnoreCase(display_name,
                                          DEFAULT_EXTENSION)) {
      display_name = display_name.substring(0,
                                            display_name.length() -
                                            DEFAULT_EXTENSION.length() - 1);
    }
    display_name = TLcdIOUtil.getFileName(display_name);
    model.setModelDescriptor(new TLcdDMEDModelDescriptor(aSourceName,
                                                         display_name,
                                                         fDisplayName));
    // The model takes its reference from the raster, so both use the same reference.
    model.setModelReference(((ALcdImage) multilevel_raster).getConfiguration().getImageReference());
    // 2: add without firing a model event
    model.addElement(multilevel_raster, 2);

    return performance_logger.finish(model);
  }

}
