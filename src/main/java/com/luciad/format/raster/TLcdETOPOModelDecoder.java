package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * This class decodes ETOPO raster data.
 */
public class TLcdETOPOModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  public static final String DEFAULT_DISPLAY_NAME = "ETOPO";

  public static final String ETOPO1_ICE_C_NAME  = "etopo1_ice_c_i2.bin";
  public static final String ETOPO1_BED_C_NAME  = "etopo1_bed_c_i2.bin";
  public static final String ETOPO1_ICE_G_NAME  = "etopo1_ice_g_i2.bin";
  public static final String ETOPO1_BED_G_NAME  = "etopo1_bed_g_i2.bin";
  public static final String ETOPO2v2c_NAME     = "ETOPO2v2c_i2_MSB.bin";
  public static final String ETOPO2v2g_NAME     = "ETOPO2v2g_i2_MSB.bin";
  public static final String ETOPO2v2_NAME      = "ETOPO2v2_MSB.raw";
  public static final String ETOPO2_NAME        = "ETOPO2.raw.bin";
  public static final String ETOPO5_NAME        = "ETOPO5.DAT";

  private static final ColorModel DEFAULT_COLOR_MODEL = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();

  private ILcdBuffer fBuffer;
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ColorModel fColorModel = DEFAULT_COLOR_MODEL;
  private boolean supportGeoidDatums;
  private boolean applyGeoidDatums;

  /**
   * Creates a new ETOPO decoder.
   */
  public TLcdETOPOModelDecoder() {
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Creates a new ETOPO decoder using the given buffer.
   */
  public TLcdETOPOModelDecoder( ILcdBuffer aBuffer ) {
    fBuffer = aBuffer;
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the color model that this decoder uses when decoding elevation.
   *
   * @param aColorModel the color model
   */
  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  /**
   * Gets the color model that this decoder uses when decoding elevation.
   *
   * @return the color model
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Sets whether or not to support elevation expressed with respect to a geoid datum.
   * <p>If you pass in {@code true} to this method and geoid datums are not applied, the decoded model reference
   * uses a geoid datum, so that the elevation is interpreted with respect to that vertical datum.</p>
   * <p>By default, this is set to {@code false}.</p>
   *
   * @param aSupportGeoidDatums whether or not different geoid datums should be supported
   */
  public void setSupportGeoidDatums( boolean aSupportGeoidDatums ) {
    supportGeoidDatums = aSupportGeoidDatums;
  }

  public boolean isSupportGeoidDatums() {
    return supportGeoidDatums;
  }

  /**
   * If this is set to {@code true}, the decoded model reference will always use a geodetic datum,
   * and the elevation will be converted to ellipsoidal heights using a geoid datum.
   * If this is set to {@code false}, no conversion of the elevation will be performed; the decoded model reference
   * then uses a geoid datum if geoid datums are supported.
   * @param aApplyGeoidDatums whether the elevation should be corrected using a geoid datum
   */
  public void setApplyGeoidDatums( boolean aApplyGeoidDatums ) {
    applyGeoidDatums = aApplyGeoidDatums;
  }

  public boolean isApplyGeoidDatums() {
    return applyGeoidDatums;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    String fileName = TLcdIOUtil.getFileName( aSourceName );
    return ETOPO1_ICE_C_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO1_BED_C_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO1_ICE_G_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO1_BED_G_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO2v2c_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO2v2g_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO2v2_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO2_NAME.equalsIgnoreCase( fileName ) ||
           ETOPO5_NAME.equalsIgnoreCase( fileName );
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    // attempt to create an input stream to check whether we can read aSourceName
    InputStream inputStream = inputStreamFactory.createInputStream( aSourceName );
    inputStream.close();
    TLinDecoderPerformanceLogger performanceLogger = new TLinDecoderPerformanceLogger( this );

    // A name accepted by canDecodeSource but matching none of the branches below would leave width
    // and height at zero.
    int width = 0, height = 0;
    int tileHeight = 0, tileWidth = 0;
    boolean isLittleEndian = false;
    double originLon = 0.0;
    String name = null;
    ELcdImageSamplingMode samplingMode = ELcdImageSamplingMode.AREA;

    String fileName = TLcdIOUtil.getFileName( aSourceName );
    if ( ETOPO5_NAME.equalsIgnoreCase( fileName ) ) {
      // The files sampled on cell centres have even dimensions and AREA sampling. The files
      // sampled on grid lines have one extra row and column and POINT sampling, for example 21601
      // by 10801.
      width = 4320;
      height = 2160;
      tileWidth = 432;
      tileHeight = 432;
      isLittleEndian = false;
      // ETOPO5 starts at longitude 0, so its bounds run from 0 to 360 instead of -180 to 180.
      originLon = 0.0;
      name = "ETOPO5";
    } else
    if ( ETOPO2_NAME.equalsIgnoreCase( fileName ) ||
         ETOPO2v2_NAME.equalsIgnoreCase( fileName ) ||
         ETOPO2v2c_NAME.equalsIgnoreCase( fileName ) ) {
      width = 10800;
      height = 5400;
      tileWidth = 540;
      tileHeight = 540;
      isLittleEndian = false;
      originLon = -180.0;
      name = "ETOPO2";
    } else if ( ETOPO1_BED_C_NAME.equalsIgnoreCase( fileName ) || ETOPO1_ICE_C_NAME.equalsIgnoreCase( fileName ) ) {
      width = 21600;
      height = 10800;
      tileWidth = 540;
      tileHeight = 540;
      // The ETOPO1 files are stored little-endian, while the ETOPO2 and ETOPO5 files are
      // big-endian.
      isLittleEndian = true;
      originLon = -180.0;
      name = "ETOPO1";
    } else if ( ETOPO1_BED_G_NAME.equalsIgnoreCase( fileName ) || ETOPO1_ICE_G_NAME.equalsIgnoreCase( fileName ) ) {
      width = 21601;
      height = 10801;
      tileWidth = 541;
      tileHeight = 541;
      isLittleEndian = true;
      originLon = -180.0;
      samplingMode = ELcdImageSamplingMode.POINT;
      name = "ETOPO1";
    } else if ( ETOPO2v2g_NAME.equalsIgnoreCase( fileName ) ) {
      width = 10801;
      height = 5401;
      tileWidth = 541;
      tileHeight = 541;
      isLittleEndian = false;
      originLon = -180.0;
      samplingMode = ELcdImageSamplingMode.POINT;
      name = "ETOPO2";
    }

    // A geoid datum is put in the reference only when geoid datums are supported and the heights
    // are not converted. Once they are converted to ellipsoidal heights, the plain geodetic datum
    // applies.
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference( supportGeoidDatums && !applyGeoidDatums ? createGeoidDatum() : new TLcdGeodeticDatum() );
    ILcdBounds modelBounds = new TLcdLonLatBounds( originLon, -90, 360, 180 );
    // Samples are one band of 16 bits, so each row takes 2 * width bytes; for example an ETOPO1
    // row takes 43200 bytes.
    TLcdBILTileDecoder tileDecoder = new TLcdBILTileDecoder( width, height, 1, 16, isLittleEndian, 0, 2 * width, fColorModel );
    tileDecoder.setInputStreamFactory( inputStreamFactory );

    // optionally apply geoid correction
    ILcdTileDecoder finalTileDecoder = applyGeoidDatums ? new TLcdCorrectedElevationTileDecoder( tileDecoder, createGeoidDatum(), modelBounds ) : tileDecoder;

    // -32767 is used as the default value of both the tile and the raster, and the band semantics
    // below take it from the raster.
    ILcdTile tile = new TLcdBufferedTile( aSourceName,
                                          0,
                                          width,
                                          height,
                                          tileWidth,
                                          tileHeight,
                                          finalTileDecoder,
                                          fBuffer,
                                          16,
                                          -32767,
                                          fColorModel );
    Object raster = new TLcdSingleTileRaster( modelBounds, tile, -32767, fColorModel );
    List<ALcdBandSemantics> semantics =
        TLinImageSemanticsUtil.createSemantics(
            TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
            ALcdBandSemantics.DataType.SIGNED_SHORT,
            ( (ILcdRaster) raster ).getDefaultValue()
        );

    final TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder( modelReference ).samplingMode( samplingMode ).semantics( semantics );

    imageBuilder.raster( (ILcdRaster) raster );
    // The raster is wrapped into an image carrying the same reference, sampling mode and elevation
    // semantics.
    raster = imageBuilder.build();

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelDescriptor( new TLcdETOPOModelDescriptor( aSourceName, name ) );
    model.setModelReference( modelReference );
    model.addElement( raster, 2 );

    return performanceLogger.finish( model );
  }


  private ILcdGeodeticDatum createGeoidDatum() {
    TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
    return factory.createGeodeticDatum( 3 );
  }
}
