package com.luciad.format.raster;

import com.luciad.band.ImageBase;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.internal.format.raster.DtedFiles;
import com.luciad.internal.format.raster.DtedSettings;
import com.luciad.internal.format.raster.NamedCell;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ResourceLocator;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferPool;
import com.luciad.util.StringCase;
import com.luciad.util.service.RegisteredService;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>Decoder for a collection of DTED files contained in a DTED directory structure.
 * Compared to {@link TLcdDTEDModelDecoder}, which loads single DTED files, this decoder decodes all
 * DTED files inside the requested source name.</p>
 *
 * @see TLcdDTEDModelDecoder
 */
@RegisteredService(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdDTEDDirectoryModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  /**
   * Covers the whole globe in degrees. It is already whole-degree, so setBounds leaves it
   * unchanged.
   */
  private static final ILcdBounds DEFAULT_BOUNDS = new GeoBox2D( -180, -90, 360, 180 );

  public static final String DTED_TYPE_NAME = "DTED";
  public static final String SHADED_DTED_TYPE_NAME = "Shaded DTED";

  /** The suffix of DTED directory names. */
  public static final String DTED_EXTENSION = "dted";

  public static final int DTED_LEVEL_0 = 0;
  public static final int DTED_LEVEL_1 = 1;
  public static final int DTED_LEVEL_2 = 2;
  public static final int DTED_LEVEL_3 = 3;
  public static final int DTED_LEVEL_4 = 4;
  public static final int DTED_LEVEL_5 = 5;
  public static final int DTED_LEVEL_6 = 6;
  public static final int DTED_LEVEL_7 = 7;

  private ILcdBounds bounds;
  private DtedSettings rasterDecoder;
  private String displayName;
  private boolean clipToTiles = true;

  /**
   * Constructs a TLcdDTEDDirectoryModelDecoder with default settings.
   */
  public TLcdDTEDDirectoryModelDecoder() {
    this( BufferPool.getBuffer() );
  }

  /**
   * Constructs a TLcdDTEDDirectoryModelDecoder with the given pixel buffer.
   *
   * @param aBuffer a pixel buffer.
   */
  public TLcdDTEDDirectoryModelDecoder( Buffer2 aBuffer ) {
    this( aBuffer, DEFAULT_BOUNDS );
  }

  /**
   * Constructs a TLcdDTEDDirectoryModelDecoder with the given pixel buffer and maximum bounds.
   *
   * @param aBuffer a pixel buffer.
   * @param aBounds the maximum bounds of the model decoded by this model decoder,
   *                expressed in the native reference of the DTED files.
   */
  public TLcdDTEDDirectoryModelDecoder( Buffer2 aBuffer, ILcdBounds aBounds ) {
    this( aBuffer, aBounds, false );
  }

  /**
   * Constructs a TLcdDTEDDirectoryModelDecoder that can decode Shaded DTED models.
   *
   * @param aBuffer a pixel buffer.
   * @param aIsShaded whether this decoder should decode Shaded DTED models.
   */
  public TLcdDTEDDirectoryModelDecoder( Buffer2 aBuffer, boolean aIsShaded ) {
    this( aBuffer, DEFAULT_BOUNDS, aIsShaded );
  }

  /**
   * Constructs a TLcdDTEDDirectoryModelDecoder with the given buffer and maximum bounds, which can decode Shaded DTED models.
   *
   * @param aBuffer  a pixel buffer.
   * @param aBounds  the maximum bounds of the model decoded by this model decoder,
   *                 expressed in the native reference of the DTED directory.
   * @param aIsShaded whether this decoder should decode Shaded DTED files.
   */
  public TLcdDTEDDirectoryModelDecoder( Buffer2 aBuffer, ILcdBounds aBounds, boolean aIsShaded ) {
    // setBounds reads only aBounds, so it can run before the settings exist. A null aBounds throws
    // NullPointerException here.
    setBounds( aBounds );
    rasterDecoder = new DtedSettings( aBuffer, aIsShaded );
    displayName = aIsShaded ? SHADED_DTED_TYPE_NAME : DTED_TYPE_NAME;
  }

  /**
   * Sets the maximum bounds of the model decoded by this model decoder, according to the native reference of the DTED directory.
   * The bounds are widened to whole degrees.
   *
   * @param aBounds The maximum bounds of the model decoded by this model decoder, according to the native reference of the DTED directory
   */
  public void setBounds( ILcdBounds aBounds ) {
    ILcdPoint location = aBounds.getLocation();
    // Widen outward to whole degrees. For example, x 4.3 with width 1.5 gives x0 4 and x1
    // ceil(5.8) = 6, so width 2. An origin of -0.5 floors to -1.
    double x0 = Math.floor( location.getX() );
    double y0 = Math.floor( location.getY() );
    double x1 = Math.ceil( location.getX() + aBounds.getWidth() );
    double y1 = Math.ceil( location.getY() + aBounds.getHeight() );
    ILcd2DEditableBounds newBounds = aBounds.cloneAs2DEditableBounds();
    newBounds.move2D( x0, y0 );
    newBounds.setWidth( x1 - x0 );
    newBounds.setHeight( y1 - y0 );
    bounds = newBounds;
  }

  /**
   * Returns the bounds set for this {@code TLcdDTEDDirectoryModelDecoder} instance.
   *
   * @return the bounds set for this {@code TLcdDTEDDirectoryModelDecoder} instance.
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Specifies whether the models decoded by this decoder should be limited.
   * The property defaults to {@code true}.
   *
   * When {@code true}, the model bounds are limited to the union of the bounds of the DTED files covering the model.
   *
   * @param aEnabled whether the models decoded by this decoder should be limited.
   */
  public void setClipToTiles( boolean aEnabled ) {
    this.clipToTiles = aEnabled;
  }

  /**
   * Returns whether the models decoded by this decoder should be limited.
   * Defaults to {@code true}.
   *
   * @see TLcdDTEDDirectoryModelDecoder#setClipToTiles(boolean)
   */
  public boolean isClipToTiles() {
    return clipToTiles;
  }

  // Implementations for InputStreamFactoryAware.

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    rasterDecoder.setInputStreamFactory( aInputStreamFactory );
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return rasterDecoder.getInputStreamFactory();
  }

  /**
   * <p>Sets the {@link ColorModel} to use when decoding elevation data of DTED files.</p>
   *
   * @param aColorModel the {@link ColorModel} to use when decoding elevation data of DTED files.
   */
  public void setColorModel( ColorModel aColorModel ) {
    rasterDecoder.setColorModel( aColorModel );
  }

  /**
   * <p>Returns the {@link ColorModel} to use when decoding elevation data of DTED files.</p>
   *
   * @return the {@link ColorModel} to use when decoding elevation data of DTED files.
   */
  public ColorModel getColorModel() {
    return rasterDecoder.getColorModel();
  }

  /**
   * Inclusive lower level bound. decode and decodeMetadata drop listed files whose level is below
   * it.
   */
  public void setMinLevel( int aMinLevel ) {
    rasterDecoder.setMinLevel( aMinLevel );
  }

  public int getMinLevel() {
    return rasterDecoder.getMinLevel();
  }

  /**
   * Inclusive upper level bound, used by the same filter as getMinLevel.
   */
  public void setMaxLevel( int aMaxLevel ) {
    rasterDecoder.setMaxLevel( aMaxLevel );
  }

  public int getMaxLevel() {
    return rasterDecoder.getMaxLevel();
  }

  /**
   * Stored as the settings' skip-voids flag. When true, decodeMetadata uses the interface default
   * instead of listing the directory.
   */
  public void setCachingEnabled( boolean aEnabled ) {
    rasterDecoder.setSkipVoids( aEnabled );
  }

  public boolean isCachingEnabled() {
    return rasterDecoder.isSkipVoids();
  }

  public void setCropEnabled( boolean aEnabled ) {
    rasterDecoder.setPreferDmed( aEnabled );
  }

  public boolean isCropEnabled() {
    return rasterDecoder.isPreferDmed();
  }

  public void setSmoothingEnabled( boolean aEnabled ) {
    rasterDecoder.setCheckBounds( aEnabled );
  }

  public boolean isSmoothingEnabled() {
    return rasterDecoder.isCheckBounds();
  }

  public void setSourceName( String aName ) {
    rasterDecoder.setExtension( aName );
  }

  public String getSourceName() {
    return rasterDecoder.getExtension();
  }

  public void setPreferredLevel( int aIndex ) {
    rasterDecoder.setDtedIndex( aIndex );
  }

  /**
   * <p>Returns the preferred DTED level to be read.</p>
   */
  public int getPreferredLevel() {
    return rasterDecoder.getDtedIndex();
  }

  /**
   * <p>Returns whether a fallback datum will be used when decoding DTED files.</p>
   *
   * @return the option.
   * @see #setFallbackDatumEnabled(boolean)
   */
  public boolean isFallbackDatumEnabled() {
    return rasterDecoder.isGeographic();
  }

  /**
   * <p>Sets whether a fallback datum will be used when decoding DTED files.</p>
   *
   * @param aFallbackToWGS84 the option.
   * @see #setGeoidEnabled(boolean)
   */
  public void setFallbackDatumEnabled( boolean aFallbackToWGS84 ) {
    rasterDecoder.setGeographic( aFallbackToWGS84 );
  }

  /**
   * <p>Sets whether the decoded DTED files should be combined with a geoid datum
   * from {@link TLcdGeoidGeodeticDatumFactory}, or whether the reference ellipsoid of the DTED files should be used instead.</p>
   *
   * @param aCombineWithGeoid whether to combine the decoded DTED files with the geoid datum.
   *
   * @see #hasGeoidDatum()
   * @see #isFallbackDatumEnabled()
   */
  public void setGeoidEnabled( boolean aCombineWithGeoid ) {
    // A null datum turns the correction off. hasGeoidDatum reads back whether one is set.
    GeodeticDatum datum = aCombineWithGeoid ? new TLcdGeoidGeodeticDatumFactory().getDatum( 3 ) : null;
    rasterDecoder.setElevationCorrection( datum );
  }

  /**
   * <p>Returns whether the decoded DTED files should be combined with the geoid datum.
   * This property will return {@code true} when the {@link #setGeoidEnabled}
   * option has been set to {@code true}.</p>
   *
   * @return {@code true} if the decoded DTED files should be combined with the geoid datum.
   *
   * @see #setGeoidEnabled(boolean)
   */
  public boolean hasGeoidDatum() {
    return rasterDecoder.hasElevationCorrection();
  }

  // Implementations for ILcdModelDecoder.

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean canDecodeSource( String aSource ) {
    // A trailing separator is removed first, so "data/DTED/" is accepted as well as "data/dted".
    // The test is a case-insensitive suffix, not a whole path segment.
    return StringCase.endsWithIgnoreCase( StreamUtil.stripTrailingSeparator( aSource ), DTED_EXTENSION );
  }

  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    DecodingMonitor metrics = new DecodingMonitor( this );

    // Settings are copied per call, and only the copy gets the case-tolerant factory.
    // rasterDecoder keeps the configured factory, so repeated decodes do not nest wrappers.
    DtedSettings decoder = rasterDecoder.copy();
    decoder.setInputStreamFactory( new TLcdDTEDInputStreamFactory( decoder.getInputStreamFactory() ) );

    // Clip the bounds to the tiles
    ILcdBounds bounds = this.bounds;
    // Stays empty when the source is not a readable local path. Then no listing is done and the
    // configured bounds are used unclipped.
    List<ModelMetadata> descriptors = Collections.emptyList();
    Path sourcePath = ResourceLocator.toPath( aSource );
    if ( sourcePath != null && Files.isReadable( sourcePath ) ) {
      List<NamedCell> nonRestrictedFiles = DtedFiles.listDtedFiles( sourcePath );
      // A readable directory without any DTED file is rejected before filtering. Files removed
      // only by the level filter do not trigger this.
      if ( nonRestrictedFiles.isEmpty() ) {
        throw new IOException( "Invalid or empty DTED directory: " + aSource );
      }
      // Keeps files whose level lies in [getMinLevel(), getMaxLevel()], both ends inclusive.
      descriptors = nonRestrictedFiles.stream()
          .filter( dted -> dted.getLevel() >= getMinLevel() && dted.getLevel() <= getMaxLevel() )
          .map( dted -> DtedFiles.createModelDescriptor( dted, rasterDecoder ) )
          .collect( Collectors.toList() );
      if ( isClipToTiles() ) {
        // Union of the tile bounds, then intersection with the configured bounds, so the model
        // never extends beyond either.
        GeoBox2D tileBounds = new GeoBox2D();
        descriptors.stream()
            .map( ModelMetadata::getBounds )
            .forEach( tileBounds::setTo2DUnion );
        tileBounds.setTo2DIntersection( bounds );
        bounds = tileBounds;
      }
    }
    // An undefined result, such as a clip with no matching tiles, fails here instead of producing
    // an empty model.
    if ( !bounds.isDefined() ) {
      throw new IOException( "DTED data set empty [" + aSource + "]" );
    }
    RasterModel model = DtedLoader.loadDted( aSource, bounds, decoder, true );
    // The loader can still find no levels; that is treated the same as an empty data set.
    if ( model.getLevelCount() <= 0 ) {
      throw new IOException( "DTED data set empty [" + aSource + "]" );
    }

    // descriptors is reassigned above, so the lambda needs this effectively final copy.
    List<ModelMetadata> finalDescriptors = descriptors;
    DmedModel dmed = new DmedModel( aSource, toDisplayName( aSource ) );
    // The container takes its reference from the loaded raster, not from the settings.
    BoundsIndexedModel container = new BoundsIndexedModel( ( (ImageBase) model ).getDescriptor().getModelReference(), dmed );
    // Metadata is rebuilt from the decoded model on each call, with the per-file descriptors
    // attached as children.
    container.setModelMetadataFunction( decoded -> ModelMetadata.builder().fromModel( decoded ).source( new ModelSource( decoded.getModelDescriptor().getSourceName(), null ) ).children( finalDescriptors ).build() );
    container.addElement( model, 2 );
    return metrics.logDecodingTime( container );
  }

  private String toDisplayName( String aSource ) {
    String name = aSource;
    // Strip the "dted" directory suffix together with the separator before it.
    if ( name.length() > DTED_EXTENSION.length() && StringCase.endsWithIgnoreCase( name, DTED_EXTENSION ) ) {
      // For example, "/data/DTED" (10 characters) becomes "/data". The length check leaves a bare
      // "dted" unchanged.
      name = name.substring( 0, name.length() - DTED_EXTENSION.length() - 1 );
    }
    return DisplayNames.sourceNameToDisplayName( name, DTED_EXTENSION );
  }

  @Override
  public ModelMetadata decodeMetadata( String aSource ) throws IOException {
    // With the skip-voids flag set, metadata comes from the interface default rather than from the
    // directory listing.
    if ( rasterDecoder.isSkipVoids() ) {
      return ILcdModelDecoder.super.decodeMetadata( aSource );
    }
    Set dataTypes = DtedFiles.getDataTypes( rasterDecoder );

    // Unlike decode, there is no readability check here. An empty listing is rejected.
    List<NamedCell> nonRestrictedFiles = DtedFiles.listDtedFiles( ResourceLocator.toPath( aSource ) );
    if ( nonRestrictedFiles.isEmpty() ) {
      throw new IOException( "Invalid or empty DTED directory: " + aSource );
    }
    List<ModelMetadata> descriptors = nonRestrictedFiles.stream()
        .filter( f -> f.getLevel() >= getMinLevel() && f.getLevel() <= getMaxLevel() )
        .map( f -> DtedFiles.createModelDescriptor( f, rasterDecoder ) )
        .collect( Collectors.toList() );
    // If the level filter removes every file, the bounds stay as freshly constructed and children
    // is empty.
    GeoBox2D bounds = new GeoBox2D();
    descriptors.forEach( d -> bounds.setTo2DUnion( d.getBounds() ) );
    return ModelMetadata.builder()
        .source( new ModelSource( aSource, null ) )
        .formatName( "DMED" )
        .displayName( toDisplayName( aSource ) )
        .kind( ModelKind.RASTER )
        .dataTypes( dataTypes )
        .modelReference( DtedFiles.createReference( rasterDecoder ) )
        .bounds( bounds )
        .children( descriptors )
        .build();
  }
}
