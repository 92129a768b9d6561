package com.luciad.format.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBuilder;
import com.luciad.band.PixelDomain;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.internal.circle.GeoidDatums;
import com.luciad.internal.format.raster.DtedFiles;
import com.luciad.internal.format.raster.DtedSettings;
import com.luciad.internal.format.raster.NamedCell;
import com.luciad.internal.imaging.decoding.DecodedRenderedImage;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferPool;
import com.luciad.util.StringCase;
import com.luciad.util.service.LcdService;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Model decoder for single DTED files.
 */
@LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdDTEDModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  public static final String DTED_TYPE_NAME = "DTED";
  public static final String SHADED_DTED_TYPE_NAME = "Shaded DTED";

  /**
   * List of the extensions that are used for DTED in general.
   */
  public static final String[] EXTENSIONS = new String[] {".dt0", ".dt1", ".dt2", ".dted", ".avg", ".min", ".max"};

  public static final int DTED_LEVEL_0 = 0;
  public static final int DTED_LEVEL_1 = 1;
  public static final int DTED_LEVEL_2 = 2;
  public static final int DTED_LEVEL_3 = 3;
  public static final int DTED_LEVEL_4 = 4;
  public static final int DTED_LEVEL_5 = 5;
  public static final int DTED_LEVEL_6 = 6;
  public static final int DTED_LEVEL_7 = 7;

  private DtedSettings rasterDecoder;
  private String displayName;
  private boolean useFastPath = GeoidDatums.isGeoidSupportEnabled();

  /**
   * Constructs a TLcdDTEDModelDecoder with default settings.
   */
  public TLcdDTEDModelDecoder() {
    this( BufferPool.getBuffer() );
  }

  /**
   * Constructs a TLcdDTEDModelDecoder with the given pixel buffer.
   *
   * @param aBuffer a pixel buffer.
   */
  public TLcdDTEDModelDecoder( Buffer2 aBuffer ) {
    this( aBuffer, false );
  }

  /**
   * Constructs a TLcdDTEDModelDecoder that can decode Shaded DTED models.
   *
   * @param aBuffer  a pixel buffer.
   * @param aIsShaded whether this decoder should decode Shaded DTED models.
   */
  public TLcdDTEDModelDecoder( Buffer2 aBuffer, boolean aIsShaded ) {
    rasterDecoder = new DtedSettings( aBuffer, aIsShaded );
    displayName = aIsShaded ? SHADED_DTED_TYPE_NAME : DTED_TYPE_NAME;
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
   * <p>Sets the preferred DTED level to be read.</p>
   */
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
   * <p>Returns whether a fallback datum will be used when decoding a DTED file.</p>
   *
   * @return the option.
   * @see #setFallbackDatumEnabled(boolean)
   */
  public boolean isFallbackDatumEnabled() {
    return rasterDecoder.isGeographic();
  }

  /**
   * <p>Sets whether a fallback datum will be used when decoding a DTED file.
   * When enabled and no geoid datum is set, a single datum is used for the full grid.</p>
   *
   * @param aFallbackToWGS84 the option.
   * @see #setGeoidEnabled(boolean)
   */
  public void setFallbackDatumEnabled( boolean aFallbackToWGS84 ) {
    rasterDecoder.setGeographic( aFallbackToWGS84 );
  }

  /**
   * <p>Sets whether the decoded DTED file should be combined with a geoid datum
   * from {@link TLcdGeoidGeodeticDatumFactory}.</p>
   *
   * @param aCombineWithGeoid whether to combine the decoded DTED file with the geoid datum.
   *
   * @see #hasGeoidDatum()
   * @see #isFallbackDatumEnabled()
   */
  public void setGeoidEnabled( boolean aCombineWithGeoid ) {
    // A null datum turns the correction off. hasGeoidDatum reports whether one is set.
    GeodeticDatum datum = aCombineWithGeoid ? new TLcdGeoidGeodeticDatumFactory().getDatum( 3 ) : null;
    rasterDecoder.setElevationCorrection( datum );
  }

  /**
   * <p>Returns whether the decoded DTED file should be combined with the geoid datum.
   * This property will return {@code true} when the {@link #setGeoidEnabled}
   * option has been set to {@code true}.</p>
   *
   * @return {@code true} if the decoded DTED file should be combined with the geoid datum.
   *
   * @see #setGeoidEnabled(boolean)
   */
  public boolean hasGeoidDatum() {
    return rasterDecoder.getElevationCorrection() != null;
  }

  // Implementations for ILcdModelDecoder.

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean canDecodeSource( String aSource ) {
    for ( int i = 0; i < EXTENSIONS.length; i++ ) {
      if ( StringCase.endsWithIgnoreCase( aSource, EXTENSIONS[i] ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    DecodingMonitor metrics = new DecodingMonitor( this );

    RasterLevel level = DtedTileFactory.openTile( aSource, rasterDecoder );

    // Some discovery, to get region bounds, and headers.
    Tile tile = level.retrieveTile( 0, 0 );
    // The first tile may be a ClippedRaster wrapper, whose source is unwrapped to reach the
    // header. Any other tile type throws ClassCastException.
    DtedTile dtedTile = (DtedTile) ( tile instanceof DtedTile ? tile : ( (ClippedRaster) tile ).getSource() );
    UniformHeader header = dtedTile.getHeader();

    // The cell name and descriptor come from the level bounds, not from the file name.
    NamedCell cell = DtedFiles.fromBounds( aSource, level.getBounds() );
    String cellName = cell.getDisplayName();
    boolean isGeocentric = !rasterDecoder.isShaded();
    DtedDataset ds = new DtedDataset( aSource, cellName, displayName, header, isGeocentric );
    TLcdGeodeticReference reference = new TLcdGeodeticReference( resolveDatum( level ) );
    ModelMetadata descriptor = DtedFiles.createModelDescriptor( cell, rasterDecoder );
    BoundsIndexedModel container = new BoundsIndexedModel( reference, ds );
    // The function ignores the decoded model and always returns the descriptor built from the
    // cell.
    container.setModelMetadataFunction( decoded -> descriptor );
    if ( !rasterDecoder.isShaded() ) {
      // Only use fast path for non-shaded DTED
      DecodedRenderedImage image = new DecodedRenderedImage( new DtedRasterSource( aSource, getInputStreamFactory(), rasterDecoder.getElevationCorrection() ) );
      // Bounds and reference match the raster level, so the image and the level cover the same
      // area in the same reference.
      BasicImage container2D = ImageBuilder.create()
          .addRenderedImageWithConversion( image, false )
          .setBounds( level.getBounds() )
          .setModelReference( container.getModelReference() )
          .setSamplingMode( PixelDomain.POINT )
          .setSemantics( DtedFiles.getElevationDescriptors( false ) )
          .build();
      // The image and the level end up in one model.
      RasterModel model = RasterImageBuilder.forReference( container.getModelReference() ).addImage( container2D ).addRaster( level ).build();
      container.addElement( model, 2 );
    }
    else {
      // Shaded DTED: build the model from the raster level only
      RasterModel model = RasterImageBuilder.forReference( container.getModelReference() ).setSemantics( DtedFiles.getElevationDescriptors( rasterDecoder.isShaded() ) ).addRaster( level ).build();
      container.addElement( model, 2 );
    }
    return metrics.logDecodingTime( container );
  }

  @Override
  public ModelMetadata decodeMetadata( String aSource ) throws IOException {
    // A null source fails up front, before any path or stream lookup.
    Objects.requireNonNull( aSource );
    if ( DtedFiles.matchesDtedPath( aSource ) ) {
      // The bounds can be determined from the path itself.
      return DtedFiles.createModelFromPath( aSource, rasterDecoder );
    }
    // Otherwise only the header is read. try-with-resources closes the stream even when reading
    // fails.
    try ( InputStream in = rasterDecoder.getInputStreamFactory().createInputStream( aSource ) ) {
      UniformHeader header = UniformHeader.read( in );
      return DtedFiles.createModelFromBounds( aSource, header.getBounds(), rasterDecoder );
    }
  }

  private GeodeticDatum resolveDatum( RasterLevel aLevel ) {
    // The fallback applies only without a geoid correction, and then the tiles are not inspected.
    if ( isFallbackDatumEnabled() && !hasGeoidDatum() ) {
      return GeoidDatums.geoidDatumOrDefault( 3, TLcdGeodeticDatum::new );
    }
    // Row-major scan in which the first DtedTile decides the datum for the whole model.
    // ClippedRaster tiles are unwrapped to their source, as in decode.
    for ( int row = 0; row < aLevel.getTileRowCount(); row++ ) {
      for ( int col = 0; col < aLevel.getTileColumnCount(); col++ ) {
        Tile tile = aLevel.retrieveTile( row, col );
        Object source = tile instanceof ClippedRaster ? ( (ClippedRaster) tile ).getSource() : tile;
        if ( source instanceof DtedTile ) {
          String ref = ( (DtedTile) source ).getHeader().getHorizontalDatum();
          TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
          // The datum is picked by looking up the header's horizontal-datum name in this factory's
          // name table.
          return factory.getDatum( factory.getNameTable().indexOf( ref ) );
        }
      }
    }
    // No DTED tile found: use a default datum.
    return new TLcdGeodeticDatum();
  }
}
