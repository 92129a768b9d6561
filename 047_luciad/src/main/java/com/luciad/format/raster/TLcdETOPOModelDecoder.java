package com.luciad.format.raster;

import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.PixelDomain;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.circle.GeoidDatums;
import com.luciad.internal.format.raster.TLinCorrectedElevationTileDecoder;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.BufferPool;
import com.luciad.util.Buffer2;
import com.luciad.util.service.LcdService;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * <p>Model decoder for ETOPO elevation data sets. A data set is recognized by its file name
 * (compared case-insensitively), which must be one of:</p>
 * <ul>
 * <li>etopo1_ice_c_i2.bin</li>
 * <li>etopo1_bed_c_i2.bin</li>
 * <li>etopo1_ice_g_i2.bin</li>
 * <li>etopo1_bed_g_i2.bin</li>
 * <li>ETOPO2v2c_i2_MSB.bin</li>
 * <li>ETOPO2v2g_i2_MSB.bin</li>
 * <li>ETOPO2v2_MSB.raw</li>
 * <li>ETOPO2.raw.bin</li>
 * <li>ETOPO5.DAT</li>
 * </ul>
 *
 * <p>The decoded model contains a single elevation image covering the whole globe.</p>
 */

@LcdService(
   service = ILcdModelDecoder.class,
   priority = 20000
)
public class TLcdETOPOModelDecoder implements
                                   InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * The string name that you can use to identify this decoder.
   */
  public static final String DISPLAY_NAME = "ETOPO";

  // File names of some well-known ETOPO data sets

  public static final String ETOPO1_ICE_C_FILE = "etopo1_ice_c_i2.bin";
  public static final String ETOPO1_BED_C_FILE = "etopo1_bed_c_i2.bin";
  public static final String ETOPO1_ICE_G_FILE = "etopo1_ice_g_i2.bin";
  public static final String ETOPO1_BED_G_FILE = "etopo1_bed_g_i2.bin";
  public static final String ETOPO2V2_C_FILE = "ETOPO2v2c_i2_MSB.bin";
  public static final String ETOPO2V2_G_FILE = "ETOPO2v2g_i2_MSB.bin";
  public static final String ETOPO2V2_RAW_FILE = "ETOPO2v2_MSB.raw";
  public static final String ETOPO2_RAW_FILE = "ETOPO2.raw.bin";
  public static final String ETOPO5_FILE = "ETOPO5.DAT";
  private static final ColorModel DEFAULT_COLOR_MODEL = TLcdDTEDColorModelFactory.getInstance().getColorModel();
  private Buffer2 fBuffer;
  /**
   * Data is read through this factory both for the open check in decode and by the tile decoder.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  private ColorModel fColorModel = DEFAULT_COLOR_MODEL;
  /**
   * The default follows whether geoid support is enabled.
   */
  private boolean useGeodetic = GeoidDatums.isGeoidSupportEnabled();
  private boolean correctElevation;

  /**
   * Creates a new instance.
   */
  public TLcdETOPOModelDecoder() {
    this(BufferPool.getBuffer());
  }

  /**
   * Creates a new instance that uses the given buffer.
   */
  public TLcdETOPOModelDecoder(Buffer2 aBuffer2) {
    fBuffer = aBuffer2;
  }

  // From InputStreamFactoryAware

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the color model that is used for rendering the raster tiles of the created model.
   *
   * @param aColorModel the color model.
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the color model that is used for rendering the raster tiles of the created model.
   *
   * @return the color model that is used for rendering.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets whether the model reference uses the geoid datum. This setting is ignored when elevation correction
   * is enabled.
   *
   * @param aUseGeodetic value.
   */
  public void setUseGeodetic(boolean aUseGeodetic) {
    useGeodetic = aUseGeodetic;
  }

  /**
   * Indicates whether the model reference uses the geoid datum.
   *
   * @return whether the model reference uses the geoid datum.
   */
  public boolean isUseGeodetic() {
    return useGeodetic;
  }

  /**
   * Sets whether the elevations are corrected using the geoid datum. The default is false.
   *
   * @param aCorrectElevation whether the elevations are corrected.
   */
  public void setCorrectElevation(boolean aCorrectElevation) {
    correctElevation = aCorrectElevation;
  }

  /**
   * Indicates whether the elevations are corrected using the geoid datum. The default is false.
   *
   * @return true if the elevations are corrected, false otherwise.
   */
  public boolean isCorrectElevation() {
    return correctElevation;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  // From ILcdModelDecoder

  @Override
  public boolean canDecodeSource(String aSource) {
    String lFileName = ResourceLocator.getLastPathSegment(aSource);
    // Only the last path segment is compared, so the directory does not matter.
    return ETOPO1_ICE_C_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO1_BED_C_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO1_ICE_G_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO1_BED_G_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO2V2_C_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO2V2_G_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO2V2_RAW_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO2_RAW_FILE.equalsIgnoreCase(lFileName) ||
           ETOPO5_FILE.equalsIgnoreCase(lFileName);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Check whether the input stream can be opened
    InputStream lTest = inputStreamFactory.createInputStream(aSource);
    // If successfully opened, close it again
    lTest.close();

    DecodingMonitor lDecodingMonitor = new DecodingMonitor(this);

    // A name not matched below leaves these sizes zero and lFileName null.
    int lWidth = 0;
    int lHeight = 0;
    int lTileWidth = 0;
    int lTileHeight = 0;
    boolean lFlipY = false;
    double lWest = 0;
    String lFileName = null;
    PixelDomain lPixelDomain = PixelDomain.AREA;

    String lSource360Degrees = ResourceLocator.getLastPathSegment(aSource);

    // Model dimensions are determined based on the data set name.

    // ETOPO 5
    if (ETOPO5_FILE.equalsIgnoreCase(lSource360Degrees)) {
      // 4320 x 2160 posts at 5 arc-minutes (360 * 60 / 5 = 4320), in 10 x 5 tiles of 432. This
      // grid starts at 0 degrees longitude rather than -180.
      lWidth = 4320;
      lHeight = 2160;
      lTileWidth = 432;
      lTileHeight = 432;
      lFlipY = false;
      lWest = 0;
      lFileName = "ETOPO5";
    }
    // ETOPO 2
    else if ((ETOPO2_RAW_FILE.equalsIgnoreCase(lSource360Degrees)) ||
             (ETOPO2V2_RAW_FILE.equalsIgnoreCase(lSource360Degrees)) ||
             (ETOPO2V2_C_FILE.equalsIgnoreCase(lSource360Degrees))) {
      // 2 arc-minute cells: 360 * 30 = 10800 columns, in 20 x 10 tiles of 540.
      lWidth = 10800;
      lHeight = 5400;
      lTileWidth = 540;
      lTileHeight = 540;
      lFlipY = false;
      lWest = -180;
      lFileName = "ETOPO2";
    }
    // ETOPO 1
    else if (ETOPO1_BED_C_FILE.equalsIgnoreCase(lSource360Degrees) ||
             ETOPO1_ICE_C_FILE.equalsIgnoreCase(lSource360Degrees)) {

      // Cell registered data set with a flipped y-axis

      lWidth = 21600;
      // 1 arc-minute cells: 21600 x 10800, in 40 x 20 tiles of 540. lFlipY makes the BIL decoder
      // reverse the row order.
      lHeight = 10800;
      lTileWidth = 540;
      lTileHeight = 540;
      lFlipY = true;
      lWest = -180;
      lFileName = "ETOPO1";
    }
    // ETOPO 1
    else if (ETOPO1_BED_G_FILE.equalsIgnoreCase(lSource360Degrees) ||
             ETOPO1_ICE_G_FILE.equalsIgnoreCase(lSource360Degrees)) {

      // Point registered data set with a flipped y-axis

      lWidth = 21601;
      // Point-registered grids have one more post than cells along each axis, so posts lie on both
      // edges.
      lHeight = 10801;
      lTileWidth = 541;
      lTileHeight = 541;
      lFlipY = true;
      lWest = -180;
      lFileName = "ETOPO1";
      lPixelDomain = PixelDomain.POINT;
    }
    // ETOPO 2 v2 g
    else if (ETOPO2V2_G_FILE.equalsIgnoreCase(lSource360Degrees)) {

      // Point registered data set

      lWidth = 10801;
      // Same layout as the 2 arc-minute cell set with one extra post per axis, and no row flip.
      lHeight = 5401;
      lTileWidth = 541;
      lTileHeight = 541;
      lFlipY = false;
      lWest = -180;
      lFileName = "ETOPO2";
      lPixelDomain = PixelDomain.POINT;
    }

    // The geoid datum is used for the reference only when correction is off. With correction on,
    // the tile decoder applies it to the values and the reference gets a CustomGeodeticDatum.
    GeodeticDatum lDatum = selectGeodesy();

    // Create a geodetic reference
    TLcdGeodeticReference lReference = new TLcdGeodeticReference(lDatum);

    // The bounds cover the whole globe
    GeoBox2D lBounds = new GeoBox2D(lWest, -90, 360, 180);

    // One 16-bit band at offset 0 with a row stride of lWidth * 2 bytes, e.g. 43200 bytes for
    // ETOPO1 cell data.
    TLcdBILTileDecoder lECWTileDecoder = new TLcdBILTileDecoder(lWidth, lHeight, 1, 16, lFlipY, 0, lWidth * 2, fColorModel);
    lECWTileDecoder.setInputStreamFactory(inputStreamFactory);

    // Correction wraps the BIL decoder, so corrected values pass through the same tiling.
    ImageDecoder lImageDecoder = correctElevation ? new TLinCorrectedElevationTileDecoder(lECWTileDecoder, createGeodesy(), lBounds) : lECWTileDecoder;

    // -32767 is the no-data value, the same as the DTED VOID_VALUE.
    TiledRaster lTiledRaster = new TiledRaster(aSource, 0, lWidth, lHeight, lTileWidth, lTileHeight, lImageDecoder, fBuffer, 16, -32767, fColorModel);

    RasterLevel lRaster = new SingleTileRaster(lBounds, lTiledRaster, -32767, fColorModel);

    // Create the semantic for a single band of elevation data
    List lSemantics = RasterSemantics.createSingleBand(
        RasterSemantics.ELEVATION_UNIT,
        DataType.SIGNED_SHORT,
        lRaster.getDefaultValue());

    // Build the data model for the raster
    RasterImageBuilder lBuilder = RasterImageBuilder.forReference(lReference).setMode(lPixelDomain).setSemantics(lSemantics);

    lBuilder.addRaster(lRaster);

    ImageBase lRasterCollection = lBuilder.build();

    // Build a model for all image data
    BoundsIndexedModel lBoundsIndexedModel = new BoundsIndexedModel();
    lBoundsIndexedModel.setModelDescriptor(new EtopoModelDescriptor(aSource, lFileName));
    lBoundsIndexedModel.setModelReference(lReference);

    lBoundsIndexedModel.addElement(lRasterCollection, 2);

    // The model is returned unchanged after its decoding time is logged.
    return lDecodingMonitor.logDecodingTime(lBoundsIndexedModel);
  }

  private GeodeticDatum selectGeodesy() {
    if (useGeodetic && !correctElevation) {
      return createGeodesy();
    }
    return new TLcdGeodeticDatum();
  }

  private GeodeticDatum createGeodesy() {
    return GeoidDatums.geoidDatumOrDefault(3, TLcdGeodeticDatum::new);
  }
}
