package com.luciad.format.sqlite.lrdb;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage.CoverageType;
import com.luciad.internal.format.sqlite.tiledb.ConversionType;
import com.luciad.internal.format.sqlite.tiledb.TLcdTileDatabaseDefaultLayerFactory;
import com.luciad.internal.format.sqlite.tiledb.TileDatabaseExporter;
import com.luciad.internal.util.misc.StatusNotifier;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Model encoder that can create databases compliant with the LRDB specification.
 *
 * @see TLcdLRDBModelDecoder
 */
@LcdService(priority = 20000, service = ILcdModelEncoder.class)
public class TLcdLRDBModelEncoder
        implements ILcdModelEncoder, ILcdStatusSource {
 
  /**
   * MIME type for PNG compression.
   */
  public static final String PNG_MIME_TYPE = "image/png";
  
  /**
   * MIME type for JPEG compression.
   */
  public static final String JPEG_MIME_TYPE = "image/jpeg";

  private static final long serialVersionUID = 2540027578512382894L;
  private final StatusNotifier<TLcdLRDBModelEncoder> statusSupport;

  private float compressionQuality;
  private String compressionFormat;
  private ILcdGeoReference reference;
  private ILcdBounds areaOfInterest;
  private ILcdGeoReference areaOfInterestReference;
  private int maximumLevel;
  private ILcdGXYLayerFactory layerFactory;
  private boolean skipEmptyTiles = true;

  /**
   * Only these two earth model types are accepted by canExport and export.
   */
  private static final HashSet<CoverageType> SUPPORTED_MODEL_TYPES = new HashSet<>( Arrays.asList(
          CoverageType.IMAGE,
          CoverageType.ELEVATION
  ) );

  /**
   * Constructs a new LRDB model encoder using JPEG compression with quality 0.75,
   * no area of interest and no maximum level.
   */
  public TLcdLRDBModelEncoder() {
    maximumLevel = Integer.MAX_VALUE;
    layerFactory = new TLcdTileDatabaseDefaultLayerFactory();
    compressionQuality = 0.75f;
    compressionFormat = JPEG_MIME_TYPE;
    statusSupport = new StatusNotifier<TLcdLRDBModelEncoder>( this );
  }

  /**
   * Returns the compression quality setting.
   * @return the compression quality setting.
   */
  public float getCompressionQuality() {
    return compressionQuality;
  }

  /**
   * Sets the compression quality. Valid values range between 0.0 (maximum compression,
   * worst quality) and 1.0 (minimum compression, best quality).
   *
   * @param aCompressionQuality A new compression quality setting in the range
   *                            [0..1].
   */
  public void setCompressionQuality( float aCompressionQuality ) {
    // Both ends are inclusive, so 0.0 and 1.0 are accepted; NaN fails neither comparison and is
    // stored.
    if ( aCompressionQuality < 0 || aCompressionQuality > 1 ) {
      throw new IllegalArgumentException( "Image compression quality must be in the range [0, 1]: " + aCompressionQuality );
    }
    compressionQuality = aCompressionQuality;
  }

  /**
   * Returns the compression format the encoder will use.
   *
   * @return the compression format the encoder will use.
   */
  public String getCompressionFormat() {
    return compressionFormat;
  }

  /**
   * Sets the compression format the encoder will use for imagery. The format must be
   * one of the supported raster formats.
   *
   * @param aCompressionFormat A new compression format.
   */
  public void setCompressionFormat( String aCompressionFormat ) {
    if ( aCompressionFormat == null ) {
      throw new NullPointerException( "Image compression format must not be null" );
    }
    // Only values in TileDatabaseExporter.RASTER_FORMATS are accepted, and the null check above runs first
    // so a null gets a NullPointerException.
    if ( !TileDatabaseExporter.RASTER_FORMATS.contains( aCompressionFormat ) ) {
      throw new IllegalArgumentException( "Unsupported image compression format: " + aCompressionFormat );
    }

    compressionFormat = aCompressionFormat;
  }

  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    statusSupport.addStatusListener( aStatusListener );
  }

  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    statusSupport.removeStatusListener( aStatusListener );
  }

  /**
   * Sets the reference in which the exported model will be saved.
   *
   * @param aReference The reference for the exported model.
   */
  public void setReference( ILcdGeoReference aReference ) {
    reference = aReference;
  }

  /**
   * Returns the reference in which this encoder will save the LRDB.
   *
   * @return the reference in which this encoder will save the LRDB.
   */
  public ILcdGeoReference getReference() {
    return reference;
  }

  /**
   * Returns the area of interest of this encoder.
   *
   * @return the area of interest of this encoder
   * @see #setAreaOfInterest(Bounds, GeoReference)
   */
  public ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  /**
   * Returns the reference of the area of interest of this encoder.
   *
   * @return the reference of the area of interest of this encoder
   */
  public ILcdGeoReference getAreaOfInterestReference() {
    return areaOfInterestReference;
  }

  /**
   * Sets the area of interest for the exported model. It must have the given reference.
   * If either argument is {@code null}, both are cleared.
   *
   * @param aAreaOfInterest The area of interest for the exported model.
   * @param aReference      The reference in which the give area of interest is
   *                        expressed.
   */
  public void setAreaOfInterest( ILcdBounds aAreaOfInterest, ILcdGeoReference aReference ) {
    // Bounds and reference are kept as a pair: if either is null, both are cleared so neither is
    // ever set without the other.
    if ( aAreaOfInterest == null || aReference == null ) {
      aAreaOfInterest = null;
      aReference = null;
    }

    areaOfInterestReference = aReference;
    areaOfInterest = aAreaOfInterest;
  }

  /**
   * Returns the maximum level this encoder will export.
   *
   * @return the maximum level this encoder will export
   */
  public int getMaximumLevel() {
    return maximumLevel;
  }

  /**
   * Sets the maximum level for the exported model. Levels in the source model
   * exceeding this number will not be exported.
   *
   * @param aMaxLevel The maximum level for the exported model.
   */
  public void setMaximumLevel( int aMaxLevel ) {
    // Zero and negative levels are rejected; the default Integer.MAX_VALUE means no limit.
    if ( aMaxLevel <= 0 ) {
      throw new IllegalArgumentException( "Maximum level must be a positive value: " + aMaxLevel );
    }
    maximumLevel = aMaxLevel;
  }

  public boolean canSave( ILcdModel aModel ) {
    // save is not supported; use export instead
    return false;
  }

  /**
   * Always throws, matching canSave, which always returns false; use export instead.
   */
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    throw new IllegalArgumentException();
  }

  @Override
  public String getDisplayName() {
    return "LRDB Encoder";
  }

  public boolean canExport( ILcdModel aModel, String aDestinationName ) {
    return TileDatabaseExporter.canExport( aModel, getReference(), SUPPORTED_MODEL_TYPES );
  }

  public void export( ILcdModel aModel, String aDestinationName ) throws IllegalArgumentException, IOException {
    // Repeats the canExport test with the reference field, so a model that canExport would refuse
    // fails here with an IOException instead of a partly written file.
    if ( TileDatabaseExporter.canExport( aModel, reference, SUPPORTED_MODEL_TYPES ) ) {
      TileDatabaseExporter tileDbExporter = new TileDatabaseExporter( new LrdbDatabaseFactory() );
      // Any existing database at the destination is deleted before writing.
      tileDbExporter.setDeleteExisting( true );
      // The skipEmptyTiles flag, always true here, is passed as the verify-after-encode setting.
      tileDbExporter.setVerifyAfterEncode( skipEmptyTiles );
      tileDbExporter.setBounds( areaOfInterest, areaOfInterestReference );
      tileDbExporter.setTargetReference( reference );
      tileDbExporter.setMaxLevel( maximumLevel );
      tileDbExporter.setCompressionQuality( compressionQuality );
      tileDbExporter.setLayerFactory( layerFactory );
      tileDbExporter.setRasterFormat( compressionFormat );
      // The encoder's own listeners receive the exporter's status events because statusSupport is
      // registered as its listener.
      tileDbExporter.addStatusListener( statusSupport );
      tileDbExporter.exportModel( aModel, aDestinationName, SUPPORTED_MODEL_TYPES, ConversionType.LRDB );
    } else {
      throw new IOException( "Cannot export model " + aModel );
    }
  }
}
