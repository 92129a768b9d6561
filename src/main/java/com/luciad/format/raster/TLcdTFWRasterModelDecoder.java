package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.internal.util.TLinMultiCaseErrorHandler;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;

/**
 * <p/>
 * Class for decoding world file formats. The model reference is obtained from the
 * {@link #setModelReferenceDecoder(com.luciad.model.ILcdModelReferenceDecoder) model reference decoder},
 * falling back to the default model reference set with
 * {@link TLcdTFWRasterModelDecoder#setModelReference(com.luciad.model.ILcdModelReference)}.
 */
public class TLcdTFWRasterModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdTFWRasterModelDecoder.class );
  /**
   * Parallel to imageExtensions: the world file extension at index i belongs with the image
   * extension at index i. Both lists must keep the same order and length, and every entry must
   * stay three characters long because decode replaces exactly three suffix characters.
   */
  private static final String[] worldFileExtensions = new String[]{"tfw", "jgw", "bpw", "gfw", "pgw"};
  private static final String[] imageExtensions = new String[]{"tif", "jpg", "bmp", "gif", "png"};

  public static final String DEFAULT_DISPLAY_NAME = "World File";
  /**
   * Derived from the first entry, so it is "tfw".
   */
  public final static String DEFAULT_EXTENSION = worldFileExtensions[ 0 ];

  static {
    // Runs once when the class is loaded, so the JAI tile cache is set up before any instance
    // decodes an image.
    TLcdJAITileCache.init( JAI.getDefaultInstance() );
  }

  private TLcdJAIRasterModelDecoder jaiRasterDecoder = new TLcdJAIRasterModelDecoder();

  private ILcdInputStreamFactory inputStreamFactory;

  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference modelReference;

  /**
   * Creates a new <code>TLcdTFWRasterModelDecoder</code> with default settings.
   */
  public TLcdTFWRasterModelDecoder() {
    jaiRasterDecoder.setTypeName( DEFAULT_DISPLAY_NAME );
    inputStreamFactory = new TLcdInputStreamFactory();
    // No model reference decoder is passed in, so the default one is used.
    modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
  }

  /**
   * Creates a new <code>TLcdTFWRasterModelDecoder</code>.
   *
   * @param aLevelCount       number of resolution levels (see {@link #setLevelCount(int)}).
   * @param aLevelScaleFactor scale factor between each two consecutive levels (see {@link #setLevelScaleFactor(double)}).
   */
  public TLcdTFWRasterModelDecoder( int aLevelCount,
                                    double aLevelScaleFactor ) {
    jaiRasterDecoder.setTypeName( DEFAULT_DISPLAY_NAME );
    inputStreamFactory = new TLcdInputStreamFactory();
    modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
    jaiRasterDecoder.setLevelCount( aLevelCount );
    jaiRasterDecoder.setLevelScaleFactor( aLevelScaleFactor );
  }

  /**
   * Creates a new <code>TLcdTFWRasterModelDecoder</code> with a default model reference.
   *
   * @param aLevelCount       number of resolution levels (see {@link #setLevelCount(int)}).
   * @param aLevelScaleFactor scale factor between each two consecutive levels (see {@link #setLevelScaleFactor(double)}).
   * @param aModelReference   implementation of <code>ILcdModelReference</code> for providing model reference for decoded model
   */
  public TLcdTFWRasterModelDecoder( int aLevelCount,
                                    double aLevelScaleFactor,
                                    ILcdModelReference aModelReference ) {
    jaiRasterDecoder.setTypeName( DEFAULT_DISPLAY_NAME );
    inputStreamFactory = new TLcdInputStreamFactory();
    modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
    jaiRasterDecoder.setLevelCount( aLevelCount );
    jaiRasterDecoder.setLevelScaleFactor( aLevelScaleFactor );
    jaiRasterDecoder.setModelReference( aModelReference );
    modelReference = aModelReference;
  }

  /**
   * <p>
   * Creates a new <code>TLcdTFWRasterModelDecoder</code>.
   * </p>
   *
   * @param aLevelCount            number of resolution levels
   *                               (see {@link #setLevelCount(int)}).
   * @param aLevelScaleFactor      scale factor between each two
   *                               consecutive levels
   *                               (see {@link #setLevelScaleFactor(double)}).
   * @param aModelReferenceDecoder implementation of
   *                               <code>ILcdModelReferenceDecoder</code>
   *                               for determining the model reference for the
   *                               decoded raster.
   *
   */
  public TLcdTFWRasterModelDecoder( int aLevelCount,
                                    double aLevelScaleFactor,
                                    ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    jaiRasterDecoder.setTypeName( DEFAULT_DISPLAY_NAME );
    inputStreamFactory = new TLcdInputStreamFactory();
    // This default is overwritten by aModelReferenceDecoder just below. Passing null leaves only
    // the default model reference in use.
    modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
    jaiRasterDecoder.setLevelCount( aLevelCount );
    jaiRasterDecoder.setLevelScaleFactor( aLevelScaleFactor );
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Sets the JAI operator for rendering the image.
   * @param aJAIOperator The operator to use.
   * @see JAI#create(String, java.awt.image.renderable.ParameterBlock)
   */
  public void setJAIOperator( String aJAIOperator ) {
    jaiRasterDecoder.setJAIOperator( aJAIOperator );
  }

  /**
   * Returns the JAI operator for rendering the image.
   * @return The operator to use.
   */
  public String getJAIOperator() {
    return jaiRasterDecoder.getJAIOperator();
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
   * Set an implementation of <code>ILcdInputStreamFactory</code> used by JAI to read the images
   * in an image file.
   *
   * @param aInputStreamFactory implementation of <code>ILcdInputStreamFactory</code> used by JAI to read the images
   *                            in an image file.
   */
  public void setImageInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    jaiRasterDecoder.setImageInputStreamFactory( aInputStreamFactory );
  }

  /**
   * Retrieve the implementation of <code>ILcdInputStreamFactory</code> used by JAI to read the images
   * in an image file.
   *
   * @return implementation of <code>ILcdInputStreamFactory</code> used by JAI to read the images
   *         in an image file.
   */
  public ILcdInputStreamFactory getImageInputStreamFactory() {
    return jaiRasterDecoder.getImageInputStreamFactory();
  }

  /**
   * Set the number of level for which to read the image data beyond level 0.
   *
   * @param aLevelCount the number of levels.
   */
  public void setLevelCount( int aLevelCount ) {
    jaiRasterDecoder.setLevelCount( aLevelCount );
  }

  /**
   * Retrieve the number of level for which to read the image data beyond level 0.
   *
   * @return the number of levels.
   */
  public int getLevelCount() {
    return jaiRasterDecoder.getLevelCount();
  }

  /**
   * Set the scale factor between each two consecutive levels.
   *
   * @param aLevelScaleFactor the scale factor between each two consecutive levels.
   */
  public void setLevelScaleFactor( double aLevelScaleFactor ) {
    jaiRasterDecoder.setLevelScaleFactor( aLevelScaleFactor );
  }

  /**
   * Retrieve the scale factor between each two consecutive levels.
   *
   * @return the scale factor between each two consecutive levels.
   */
  public double getLevelScaleFactor() {
    return jaiRasterDecoder.getLevelScaleFactor();
  }

  /**
   * Sets the interpolation method used to recalculate pixel values
   * when the image level is rescaled.
   *
   * @param aLevelInterpolation interpolation method
   */
  public void setLevelInterpolation( Interpolation aLevelInterpolation ) {
    jaiRasterDecoder.setLevelInterpolation( aLevelInterpolation );
  }

  /**
   * Returns the interpolation method for image levels
   * when the image level is rescaled.
   *
   * @return the interpolation method.
   */
  public Interpolation getLevelInterpolation() {
    return jaiRasterDecoder.getLevelInterpolation();
  }

  /**
   * <p/>
   * Sets the color model of the input raster.
   * The color model supplied in this method will overrule the color model
   * that is inherent to the source data.
   * </p>
   *
   * @param aColorModel the color model for this input raster.
   */
  public void setColorModel( ColorModel aColorModel ) {
    jaiRasterDecoder.setColorModel( aColorModel );
  }


  /**
   * Returns the color model that is forced upon the input raster.
   *
   * @return the forced color model, or <code>null</code> if the color model
   *         is not been forced.
   */
  public ColorModel getColorModel() {
    return jaiRasterDecoder.getColorModel();
  }

  /**
   * Sets the default data value to set the raster data to.
   */
  public void setDefaultValue( int aDefaultValue ) {
    jaiRasterDecoder.setDefaultValue( aDefaultValue );
  }

  /**
   * Gets the default data value.
   */
  public int getDefaultValue() {
    return jaiRasterDecoder.getDefaultValue();
  }

  /**
   * Sets the transparent color index that is forced upon the input raster.
   *
   * @param aForcedTransparentColorIndex The color index that is forced upon the input raster
   */
  public void setForcedTransparentColorIndex( int aForcedTransparentColorIndex ) {
    jaiRasterDecoder.setForcedTransparentColorIndex( aForcedTransparentColorIndex );
  }

  /**
   * Returns the forced transparent color.
   *
   * @return The forced transparent color.
   */
  public int getForcedTransparentColorIndex() {
    return jaiRasterDecoder.getForcedTransparentColorIndex();
  }

  /**
   * Sets the default model reference. This model reference defines the default
   * of the resulting <code>ILcdModel</code> when no model reference
   * is found in the stream.
   *
   * @param aDefaultModelReference the default model reference.
   */
  public void setModelReference( ILcdModelReference aDefaultModelReference ) {
    // Used only when the reference decoder is null, throws an IOException, or returns null.
    modelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference.
   *
   * @return the default model reference of the decoded model.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Set an implementation of <code>ILcdModelReferenceDecoder</code>
   * used to decode the model reference. If set to <code>null</code>, only
   * the {@link #getModelReference() model reference}
   * will be used, otherwise first the model reference decoder will be used, then
   * falling back to the model reference if no success.
   *
   * @param aModelReferenceDecoder implementation of <code>ILcdModelReferenceDecoder</code> .
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder.
   *
   * @return The model reference decoder, or <code>null</code> if only the
   *         default model reference is used.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  // Implementations for ILcdModelDecoder

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    // Only the file name suffix is checked; the file itself is never opened here.
    return findExtensionIndex( aSourceName ) >= 0;
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

    int extensionIndex = findExtensionIndex( aSourceName );
    if ( extensionIndex < 0 ) {
      throw new IOException( "Unsupported world extension [" + aSourceName + "]" );
    }

    // First, try to read the model reference with all different techniques
    TLinMultiCaseErrorHandler errorHandler = new TLinMultiCaseErrorHandler( sLogger );
    ILcdModelReference model_reference = null;
    // Only IOExceptions are recorded and retried through the fallback. Runtime exceptions from the
    // reference decoder propagate out of decode.
    if ( modelReferenceDecoder != null ) {
      try {
        model_reference = modelReferenceDecoder.decodeModelReference( aSourceName );
      } catch ( IOException ex ) {
        errorHandler.attemptFailed( "model reference from reference decoder", ex );
      }
    }
    if ( model_reference == null ) model_reference = getModelReference();
    // Both sources failed. The combined message includes any failure recorded by the reference
    // decoder.
    if ( model_reference == null ) {
      throw new IOException( "Could not decode model reference. " + errorHandler.getCombinedMessage() );
    }

    // Swaps the last three characters for the paired image extension, for example "map.tfw"
    // becomes "map.tif" and "map.pgw" becomes "map.png".
    String image_filename = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, 3, imageExtensions[ extensionIndex ] );
    RenderedImage rendered_image;
    try {
      rendered_image = jaiRasterDecoder.decodeRenderedImage( image_filename );
    } catch ( RuntimeException ex ) {
      // Fall back to passing the input stream directly to the JAI "imageread" operation.
      try {
        InputStream stream = inputStreamFactory.createInputStream( image_filename );
        ParameterBlock pb = new ParameterBlock();
        pb.add( stream );
        // The arguments are positional for "imageread": the input, the image index (0 is the first
        // image), then the flags for reading metadata, reading thumbnails and verifying the input.
        pb.add( new Integer( 0 ) );
        pb.add( Boolean.FALSE );
        pb.add( Boolean.FALSE );
        pb.add( Boolean.FALSE );
        rendered_image = JAI.create( "imageread", pb );
        // JAI operations are evaluated lazily. Asking for the sample model forces the read now, so
        // a failure surfaces inside this try instead of later during rendering.
        rendered_image.getSampleModel();
      } catch ( RuntimeException ex2 ) {
        // The first failure is the one reported; the exception from the fallback attempt is
        // dropped.
        throw (IOException) new IOException( ex.getMessage() ).initCause( ex );
      }
    }
    // The image has to be decoded before the world file is parsed, because the raster reference
    // needs the pixel dimensions.
    int width = rendered_image.getWidth();
    int height = rendered_image.getHeight();

    ILcdRasterReference raster_reference = readRasterReference( aSourceName, width, height, model_reference );
    // These setters change state shared across calls on this decoder. They must all run before the
    // decodeRenderedImage call below, which reads them.
    jaiRasterDecoder.setSourceName( aSourceName );
    jaiRasterDecoder.setDisplayName( TLcdIOUtil.getFileName( aSourceName ) );
    // Uses the reference returned by the parsed raster reference, not the model reference chosen
    // earlier.
    jaiRasterDecoder.setModelReference( raster_reference.getModelReference() );
    jaiRasterDecoder.setModelBounds( raster_reference.getBounds() );

    ILcdModel model = jaiRasterDecoder.decodeRenderedImage( rendered_image );
    return performance_logger.finish( model );
  }

  /**
   * Returns the index of the extension in the list of supported world file extensions.
   *
   * @param aSourceAsString the name of the world file.
   * @return the index of the extension in the list of supported extensions or
   *         -1 if none of them can be found.
   */
  private int findExtensionIndex( String aSourceAsString ) {
    for ( int index = 0; index < worldFileExtensions.length; index++ ) {
      // The match includes the dot and ignores case, so "X.TFW" matches but "xtfw" does not. The
      // first matching entry wins.
      if ( TLcdStringUtil.endsWithIgnoreCase( aSourceAsString, "." + worldFileExtensions[ index ] ) ) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Reads the raster reference of a TFW file with the specified
   * name.
   *
   * @param aTFWFileName    the name of the TFW file.
   * @param aWidth          the width of the corresponding image
   * @param aHeight         the height of the corresponding image
   * @param aModelReference the model reference to create the raster reference for
   * @return the imported raster reference.
   */
  private ILcdRasterReference readRasterReference( String aTFWFileName,
                                                   int aWidth, int aHeight,
                                                   ILcdModelReference aModelReference )
      throws IOException {
    // The world file is read through this decoder's own stream factory. The first image attempt
    // goes through the JAI decoder's image stream factory instead.
    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStreamFactory.createInputStream( aTFWFileName ) ) );
    try {
      return new TLcdTFWParser( aModelReference, aWidth, aHeight ).parseRasterReference( reader );
    } finally {
      // Closed even when parsing fails.
      reader.close();
    }
  }

}
