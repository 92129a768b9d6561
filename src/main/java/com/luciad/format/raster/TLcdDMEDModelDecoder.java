package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A model decoder for DMED elevation files.<p>
 *
 * The DMED data is combined with the DTED data of the same region into a single multilevel image.
 * When the DMED level is included, the DMED data forms the first level, followed by the DTED levels.
 */
public class TLcdDMEDModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {
  public static final String DEFAULT_DISPLAY_NAME = "DMED";
  public static final String SHADING_DISPLAY_NAME = "Shaded DMED";
  public static final String DEFAULT_EXTENSION = "dmed";
  public static final String ALTERNATIVE_EXTENSION = "dmed.";

  /**
   * Sample strategy: use the elevation of the northwest corner.
   */
  public static final int NORTH_WEST_CORNER = 0;

  /**
   * Sample strategy: use the elevation of the southwest corner.
   */
  public static final int SOUTH_WEST_CORNER = 1;

  /**
   * Sample strategy: use the elevation of the northeast corner.
   */
  public static final int NORTH_EAST_CORNER = 2;

  /**
   * Sample strategy: use the elevation of the southeast corner.
   */
  public static final int SOUTH_EAST_CORNER = 3;

  /**
   * Sample strategy: use the minimum elevation of the four corners.
   */
  public static final int MINIMUM = 4;

  /**
   * Sample strategy: use the maximum elevation of the four corners.
   */
  public static final int MAXIMUM = 5;

  /**
   * Sample strategy: use the average elevation of the four corners.
   */
  public static final int AVERAGE = 6;

  /**
   * Sample strategy: use an interpolated elevation, based on the position within the four corners.
   */
  public static final int BILINEAR = 7;

  private TLcdDTEDRasterDecoderParams decoderParams;
  private String fDisplayName;
  /**
   * Defaults to true, so a new decoder puts the DMED data in as the first level.
   */
  private boolean includeDMEDLevel = true;

  /**
   * Creates a new DMED reader with default buffer.
   */
  public TLcdDMEDModelDecoder() {
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Creates a new DMED reader with the given buffer.
   * @param aBuffer the buffer to use for reading input streams.
   */
  public TLcdDMEDModelDecoder(ILcdBuffer aBuffer) {
    this(aBuffer, false);
  }

  /**
   * Creates a new DMED reader with the given buffer.
   * @param aBuffer  the buffer to use for reading input streams.
   * @param aShading <code>true</code> if shading must be applied, <code>false</code> otherwise.
   */
  public TLcdDMEDModelDecoder(ILcdBuffer aBuffer, boolean aShading) {
    decoderParams = new TLcdDTEDRasterDecoderParams(aBuffer, aShading);
    // The display name also decides later which model descriptor decode creates.
    fDisplayName = aShading ? SHADING_DISPLAY_NAME : DEFAULT_DISPLAY_NAME;
  }

  /**
   * Sets the buffer, used to read the file.
   * @param aBuffer the buffer to use for reading input streams.
   */
  public void setBuffer(ILcdBuffer aBuffer) {
    decoderParams.setBuffer(aBuffer);
  }

  /**
   * Sets the <code>ILcdInputStreamFactory</code> that is used to create the <code>InputStream</code>.
   *
   * @param aInputStreamFactory a factory to create input streams
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    decoderParams.setInputStreamFactory(aInputStreamFactory);
  }

  /**
   * Returns the <code>ILcdInputStreamFactory</code> that is used to create the <code>InputStream</code>.
   * @return a factory to create input streams.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return decoderParams.getInputStreamFactory();
  }

  /**
   * Sets the color model of the decoded layer.
   * @param aColorModel a <code>java.awt.image.ColorModel</code> that reflects the color mappings for elevation values.
   */
  public void setColorModel(ColorModel aColorModel) {
    decoderParams.setColorModel(aColorModel);
  }

  /**
   * Returns the color model of the decoded layer.
   * @return a <code>java.awt.image.ColorModel</code> that reflects the color mappings for elevation values.
   */
  public ColorModel getColorModel() {
    return decoderParams.getColorModel();
  }

  /**
   * Sets whether the DMED data is included as an extra first level, before the DTED levels.
   *
   * @param aIncludeDMEDLevel true if the DMED level must be included, false if only the DTED levels are used
   */
  public void setIncludeDMEDLevel(boolean aIncludeDMEDLevel) {
    this.includeDMEDLevel = aIncludeDMEDLevel;
  }

  /**
   * Indicates whether the DMED data is included as an extra first level.
   */
  public boolean isIncludeDMEDLevel() {
    return includeDMEDLevel;
  }

  /**
   * Sets the level with the lowest elevation resolution.
   * @param aMinLevel the index of the level with the lowest elevation resolution that can be returned.
   */
  public void setMinLevel(int aMinLevel) {
    decoderParams.setMinLevel(aMinLevel);
  }

  /**
   * Returns the index of the level with the lowest elevation resolution.
   * @return the index of the level with the lowest elevation resolution that can be returned.
   */
  public int getMinLevel() {
    return decoderParams.getMinLevel();
  }

  /**
   * Sets the highest resolution of elevation that can be returned.
   * @param aMaxLevel the index of the level with the highest elevation resolution.
   */
  public void setMaxLevel(int aMaxLevel) {
    decoderParams.setMaxLevel(aMaxLevel);
  }

  /**
   * Returns the index of the level with the highest elevation resolution.
   * @return the index of the level with the highest elevation resolution that can be returned.
   */
  public int getMaxLevel() {
    return decoderParams.getMaxLevel();
  }

  /**
   * Sets whether or not to check for availability of tiles at the time of decoding.
   * @param aCheckTilesImmediately <code>true</code> to check the availability of tiles at the time of decoding.
   */
  public void setCheckTilesImmediately(boolean aCheckTilesImmediately) {
    decoderParams.setCheckTilesImmediately(aCheckTilesImmediately);
  }

  /**
   * Returns whether or not to check for availability of tiles at the time of decoding.
   * @return <code>true</code> to check the availability of tiles at the time of decoding.
   */
  public boolean isCheckTilesImmediately() {
    return decoderParams.isCheckTilesImmediately();
  }

  /**
   * Sets whether or not to fall back on higher resolution tiles when the requested tile does not exist.
   * @param aFallBackOnHigherResolution <code>true</code> to fall back on tiles with a higher resolution.
   */
  public void setFallBackOnHigherResolution(boolean aFallBackOnHigherResolution) {
    decoderParams.setFallBackOnHigherResolution(aFallBackOnHigherResolution);
  }

  /**
   * Returns whether or not to fall back on higher resolution tiles when the requested tile does not exist.
   * @return <code>true</code> to fall back on tiles with a higher resolution.
   */
  public boolean isFallBackOnHigherResolution() {
    return decoderParams.isFallBackOnHigherResolution();
  }

  /**
   * Sets whether or not to fall back on lower resolution tiles when the requested tile does not exist.
   * @param aFallBackOnLowerResolution <code>true</code> to fall back on tiles with a lower resolution.
   */
  public void setFallBackOnLowerResolution(boolean aFallBackOnLowerResolution) {
    decoderParams.setFallBackOnLowerResolution(aFallBackOnLowerResolution);
  }

  /**
   * Returns whether or not to fall back on lower resolution tiles when the requested tile does not exist.
   * @return <code>true</code> to fall back on tiles with a lower resolution.
   */
  public boolean isFallBackOnLowerResolution() {
    return decoderParams.isFallBackOnLowerResolution();
  }

  /**
   * Sets the file extension of the lowest resolution DTED level.
   * @param aLevel0Extension the file extension of the lowest resolution file if multi-resolution is desired.
   */
  public void setLevel0Extension(String aLevel0Extension) {
    decoderParams.setLevel0Extension(aLevel0Extension);
  }

  /**
   * Returns the file extension of the lowest resolution DTED level.
   * @return the file extension of the lowest resolution DTED level.
   */
  public String getLevel0Extension() {
    return decoderParams.getLevel0Extension();
  }

  /**
   * Sets the strategy used to compute elevation values at lower resolutions.
   * <p>
   * The different possibilities are:
   * <ul>
   * <li><code>NORTH_WEST_CORNER, SOUTH_WEST_CORNER, NORTH_EAST_CORNER, SOUTH_EAST_CORNER</code>: a single
   * elevation value is chosen and used for the new pixel.</li>
   * <li><code>MINIMUM, MAXIMUM, AVERAGE</code>: a single value is calculated from the four corner values.
   * </li>
   * <li><code>BILINEAR</code>: a value depending on the position of the new pixel within the four corner values is computed.
   * </li>
   * </ul>
   * @param aSampleStrategy the sample strategy.
   */
  public void setSampleStrategy(int aSampleStrategy) {
    decoderParams.setSampleStrategy(aSampleStrategy);
  }

  /**
   * Returns the strategy used to compute elevation values at lower resolutions.
   * @return the sample strategy that is used when zooming out.
   */
  public int getSampleStrategy() {
    return decoderParams.getSampleStrategy();
  }

  /**
   * Sets whether or not the reader supports geoid datums.
   * @param aSupportGeoidDatums <code>true</code> when the reader should support this feature.
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    decoderParams.setSupportGeoidDatums(aSupportGeoidDatums);
  }

  /**
   * Returns whether the reader supports geoid datums.
   * @return <code>true</code> when the reader supports this feature.
   */
  public boolean isSupportGeoidDatums() {
    return decoderParams.isSupportGeoidDatums();
  }

  /**
   * Activates or disables geoid corrections of the decoded elevation values.
   * @param aApplyGeoidDatums whether to apply or not to apply geoid datums.
   */
  public void setApplyGeoidDatums(boolean aApplyGeoidDatums) {
    // Turning corrections on stores a geoid datum from the factory, and turning them off stores
    // null. isApplyGeoidDatums only tests for non-null.
    ILcdGeodeticDatum datum = (aApplyGeoidDatums ? new TLcdGeoidGeodeticDatumFactory().createGeodeticDatum(3) : null);
    decoderParams.setCorrectingGeodeticDatum(datum);
  }

  /**
   * Returns whether geoid corrections will be applied to the decoded elevation values.
   * @return <code>true</code> if geoid will be applied (<code>false</code> otherwise).
   */
  public boolean isApplyGeoidDatums() {
    return decoderParams.getCorrectingGeodeticDatum() != null;
  }

  /**
   * Only the main extension is reported, not ALTERNATIVE_EXTENSION.
   */
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // The suffix check ignores case, so "N30.DMED" is accepted too.
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, DEFAULT_EXTENSION) ||
           TLcdStringUtil.endsWithIgnoreCase(aSourceName, ALTERNATIVE_EXTENSION);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    try {
      TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);

      // Clone the decoder parameters
      TLcdDTEDRasterDecoderParams decoder_params = decoderParams.clone();
      decoder_params.setInputStreamFactory(new TLcdDTEDInputStreamFactory(decoder_params.getInputStreamFactory()));

      //create image
      ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) createImage(aSourceName, decoder_params);
      // A raster count of zero means neither DMED nor DTED data was found, which is reported as an
      // error instead of returning an empty model.
      if (multilevel_raster.getRasterCount() > 0) {

        //create model
        TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();

        //determine display name
        String display_name = aSourceName;
        if (display_name.length() > DEFAULT_EXTENSION.length() && TLcdStringUtil.endsWithIgnoreCase(display_name, DEFAULT_EXTENSION)) {
          // This drops the extension plus the one character before it. For example, "n30.dmed" (8
          // chars) becomes "n30", since 8 - (4 + 1) = 3. Only the "dmed" suffix is checked here,
          // so a name ending in "dmed." keeps its extension.
          display_name = display_name.substring(0, display_name.length() - (DEFAULT_EXTENSION.length() + 1));
        }
        display_name = TLcdIOUtil.getFileName(display_name);

        //create model descriptor
        model.setModelDescriptor(fDisplayName.equals(SHADING_DISPLAY_NAME) ? new TLcdShadedDMEDModelDescriptor(aSourceName, display_name, fDisplayName) : new TLcdDMEDModelDescriptor(aSourceName, display_name, fDisplayName));

        //set model reference
        model.setModelReference(((ALcdImage) multilevel_raster).getConfiguration().getImageReference());

        //add multilevel raster to model
        model.addElement(multilevel_raster, 2);

        return performance_logger.finish(model);
      } else {
        throw new IOException("DMED/DTED data set empty [" + aSourceName + "]");
      }
    } catch (Exception ex) {
      // Every failure is rethrown as an IOException with the source name, including the empty data
      // set case above, so callers only need to catch IOException.
      throw (IOException) new IOException("Cannot read DMED file [" + aSourceName + "] (" + ex.getMessage() + ")").initCause(ex);
    }
  }

  /**
   * Reads an DMED file and its corresponding DTED files into a single hybrid image.
   *
   * @param aFileName      the name of the DMED file.
   * @param aDecoderParams the decoder parameters
   * @return an image that allows efficient random access to the DMED and DTED data.
   * @throws IOException when the DMED file is invalid or an I/O error occurs.
   */
  private ALcdImage createImage(String aFileName, TLcdDTEDRasterDecoderParams aDecoderParams) throws IOException {

    //create DMED raster with 1 tile containing all DMED data
    ILcdRaster dmed_raster = TLcdDMEDRasterDecoder.readRaster(aFileName, aDecoderParams);
    ILcdBounds bounds = dmed_raster.getBounds();

    //create DTED multilevel raster with DTED data
    ILcdMultilevelRaster dted_raster = TLcdDTEDMultilevelRasterDecoder.readMultilevelRaster(aFileName, bounds, aDecoderParams, false);
    // The DTED image reference is used for the whole hybrid image, so the DMED level is placed in
    // the same reference.
    ILcdModelReference ref = ((ALcdImage) dted_raster).getConfiguration().getImageReference();

    //create image builder for hybrid (DMED+DTED) image
    TLinImageAdapterBuilder builder = TLinImageAdapterBuilder.newBuilder(ref)
                                                             .sparse(true)
                                                             .variableDensity(true)
                                                             .semantics(TLcdDTEDMultilevelRasterDecoder.createSemantics(aDecoderParams.isShading()));

    //include the DMED level if requested and not known to be empty
    if (includeDMEDLevel && (!aDecoderParams.isCheckTilesImmediately() || !dmed_raster.retrieveTile(0, 0).isAllDefault())) {

      //create DTED+DMED multilevel raster
      int count = dted_raster.getRasterCount();
      // Slot 0 is for the DMED level and slots 1..count hold the DTED levels in their own order.
      ILcdRaster[] rasters = new ILcdRaster[count + 1];

      //collect the mosaics of the overview multilevel image mosaic
      List<ALcdImageMosaic> mosaics = null;
      // The mosaic list is only needed for the unshaded overview mosaic, so it stays null when
      // shading is on.
      if (!aDecoderParams.isShading()) {
        mosaics = new ArrayList<>();
      }

      //add DMED data as level 0
      ALcdBasicImage dmed_image = TLinHybridImageFactory.createHybridBasicImage(dmed_raster, ref, TLcdDTEDMultilevelRasterDecoder.createSemantics(aDecoderParams.isShading()), ELcdImageSamplingMode.AREA);
      ALcdImageMosaic dmed_mosaic = new TLinSingleImageMosaic(dmed_image);
      rasters[0] = (ILcdRaster) TLinHybridImageFactory.createHybridImageMosaic(dmed_mosaic, dmed_raster);
      if (mosaics != null) {
        mosaics.add((ALcdImageMosaic) rasters[0]);
      }

      //add DTED sub-levels
      for (int index = 0; index < count; index++) {
        rasters[index + 1] = dted_raster.getRaster(index);
        if (mosaics != null) {
          mosaics.add((ALcdImageMosaic) rasters[index + 1]);
        }
      }

      //create DMED+DTED multilevel raster
      TLcdMultilevelRaster mlr = new TLcdMultilevelRaster(bounds, rasters);

      if (aDecoderParams.isShading()) {
        // The DMED tile decoder is wrapped in a shaded decoder when shading is on, so both kinds
        // of level are already shaded and can go to the builder as they are.
        builder.multiLevelRaster(mlr);// since each DTED level has already been shaded so is the DMED level
        return builder.build();
      } else {
        //create an overview multilevel image mosaic
        ALcdMultilevelImageMosaic mlim = new TLinMultilevelImageMosaic(mosaics, ELcdLevelRelationship.OVERVIEW);

        //create multilevel hybrid image mosaic
        return TLinHybridImageFactory.createHybridMultilevelImageMosaic(mlim, mlr);
      }
    } else {
      if (aDecoderParams.isShading()) {
        builder.multiLevelRaster(dted_raster);
        return builder.build();
      } else {
        // Without a DMED level and without shading, the DTED image is returned as it is, with no
        // hybrid wrapper.
        return (ALcdImage) dted_raster;
      }
    }
  }

}
