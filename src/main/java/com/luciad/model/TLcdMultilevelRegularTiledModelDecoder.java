/*
 * Turns a properties description file into a multilevel bounds-indexed model. decode loads the
 * file, records the file's directory as the default directory path, and hands the properties to
 * decodeProperties. decodeProperties builds a model reference, optional global bounds and one
 * shared tile decoder, then calls decodeLevel for each level, and finally sets the range array and
 * the cumulative flag. Every step first stores the key it is about to read in currentPropertyKey,
 * so the catch blocks in decodeProperties can name that key in their error message.
 */
package com.luciad.model;

import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This model decoder decodes multilevel models. see {@link TLcdMultilevel2DBoundsIndexedModel}.
 * The description file for the model is a property file with the following properties:
 * <pre>
    TLcdMultilevelRegularTiledModelDecoder.noLevels=n(int)   //number of levels.
    TLcdMultilevelRegularTiledModelDecoder.levelX.range=[double] //for X = 0..n (n + 1 values)
    TLcdMultilevelRegularTiledModelDecoder.cumulative=[true|false]
    TLcdMultilevelRegularTiledModelDecoder.ILcdTileDecoder.class=fullClassName
    + model reference properties and optional global bounds (llx, lly, modelWidth, modelHeight).
  </pre>
 * Properties for levelX: <pre>
    TLcdMultilevelRegularTiledModelDecoder.levelX.ILcdTileProvider.class=fullClassName
    TLcdMultilevelRegularTiledModelDecoder.levelX.llx=[double] //left bottom X
    TLcdMultilevelRegularTiledModelDecoder.levelX.lly=[double] //left bottom Y
    TLcdMultilevelRegularTiledModelDecoder.levelX.modelWidth=[double]
    TLcdMultilevelRegularTiledModelDecoder.levelX.modelHeight=[double]
    + tile provider properties.  </pre>
 */
public class TLcdMultilevelRegularTiledModelDecoder implements ILcdModelDecoder {

  /**
   * Used only by the catch blocks of decodeProperties, to log the failing key before rethrowing.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMultilevelRegularTiledModelDecoder.class.getName() );

  public static final String DECODER_DISPLAY_NAME = "TLcdMultilevelRegularTiledModelDecoder";

  public static final String DEFAULT_EXTENSION = "mlm";

  // general prefix for all properties used by this class
  public static final String PREFIX = "TLcdMultilevelRegularTiledModelDecoder.";

  public static final String DISPLAY_NAME = "displayName";
  public static final String SOURCE_NAME = "sourceName";
  public static final String TYPE_NAME = "typeName";
  /**
   * decode writes this key itself and the description file is not expected to contain it; a
   * DIRECTORY_PATH value in the file takes precedence over it.
   */
  public static final String DEFAULT_DIRECTORY_PATH = "defaultDirectoryPath";
  /**
   * Read globally as PREFIX + "directoryPath", and per level with the level string appended
   * directly without a dot, e.g. "TLcdMultilevelRegularTiledModelDecoder.directoryPathlevel2".
   */
  public static final String DIRECTORY_PATH = "directoryPath";

  public static final String MODEL_REFERENCE_CLASS = "ILcdModelReference.class";
  public static final String TILE_DECODER_CLASS = "ILcdTileDecoder.class";
  public static final String TILE_PROVIDER_CLASS = "ILcdTileProvider.class";

  /**
   * The four bounds keys are read by decodeBounds, either directly after PREFIX or after a
   * "levelN." part.
   */
  public static final String LLX = "llx";
  public static final String LLY = "lly";
  public static final String MODEL_WIDTH = "modelWidth";
  public static final String MODEL_HEIGHT = "modelHeight";
  public static final String NO_OF_LEVELS = "noLevels";
  /**
   * Per-level range key, built as PREFIX + "level" + N + ".range", e.g.
   * "TLcdMultilevelRegularTiledModelDecoder.level0.range".
   */
  public static final String RANGE = "range";
  public static final String CUMULATIVE = "cumulative";
  public static final String LEVEL = "level";

  // keeps track of the current property for error handling
  private String currentPropertyKey;
  /**
   * Fallback used when the properties name no tile decoder class; if it was never set, null is
   * given to every tile provider.
   */
  private ILcdTileDecoder defaultTileDecoder;

  @Override
  public String getDisplayName() {
    return DECODER_DISPLAY_NAME;
  }

  private String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  public void setDefaultTileDecoder( ILcdTileDecoder aDefaultTileDecoder ) {
    defaultTileDecoder = aDefaultTileDecoder;
  }

  public ILcdTileDecoder getDefaultTileDecoder() {
    return defaultTileDecoder;
  }

  @Override
  public boolean canDecodeSource( String aFullPathFileName ) {
    // Matches on the lower-cased name only, so "Data.MLM" is accepted; the file content is not
    // examined.
    return ( aFullPathFileName.toLowerCase().endsWith( ( "." + getDefaultExtension() ) ) );
  }

  // A multilevel model is described in a mlm which is a normal property file.
  @Override
  public ILcdModel decode( String aFullPathFileName ) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );
    // retrieve the path to be used if not given
    String path = TLcdIOUtil.getDirectoryPath( aFullPathFileName );

    Properties props = new Properties();
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName( aFullPathFileName );
    // open input stream
    InputStream in = io_util.retrieveInputStream();
    props.load( in );
    in.close();

    // set the default directory path to the directory of the multilevel file.
    props.put( PREFIX + DEFAULT_DIRECTORY_PATH, path );
    // decode into a model...
    try {
      // The decoded model is passed through the performance logger and its result is returned. An
      // IllegalArgumentException is rewrapped as an IOException with its message and cause kept;
      // the cast is needed because initCause returns Throwable.
      return performance_logger.finish( decodeProperties( props ) );
    }
    catch ( IllegalArgumentException e ) {
      throw ( IOException ) new IOException( e.getMessage() ).initCause( e );
    }
  }


  /*
  * Actual decoding starts here..
  */
  public ILcd2DBoundsIndexedModel decodeProperties( Properties aProperties ) throws IllegalArgumentException {

    ILcd2DBoundsIndexedModel model = null;

    // keep track of the current property key
    currentPropertyKey = null;
    // Missing required values show up inside this block as exceptions. A null reaching parseDouble
    // or Class.forName throws NullPointerException, and a null reaching parseInt throws
    // NumberFormatException; both are reported using the last key set.
    try {
      // the directory path property
      String directory_path = aProperties.getProperty( PREFIX + DIRECTORY_PATH );
      // A directoryPath in the file wins over the default added by decode; when decodeProperties
      // is called directly with neither key, directory_path stays null.
      if ( directory_path == null ) {
        directory_path = aProperties.getProperty( PREFIX + DEFAULT_DIRECTORY_PATH );
      }

      // obtain model reference
      currentPropertyKey = PREFIX + MODEL_REFERENCE_CLASS + ".??";
      // The factory reads its own keys under PREFIX, so the key reported for a failure here is
      // only the ".??"-suffixed class key set above.
      ILcdModelReference model_reference = TLcdModelReferenceFactory.createModelReference( PREFIX, aProperties );

      // retrieve general bounds.
      ILcdBounds bounds = decodeBounds( aProperties, model_reference, -1 );

      // obtain number of levels
      currentPropertyKey = PREFIX + NO_OF_LEVELS;
      String no_levels_string = aProperties.getProperty( currentPropertyKey );
      // Zero is accepted: the model array is then empty and only level0.range is read.
      int no_levels = parseInt( no_levels_string );

      // create tile decoder
      ILcdTileDecoder tile_decoder = createTileDecoder( aProperties );

      // loop through levels
      ILcd2DBoundsIndexedModel[] model_array = new ILcd2DBoundsIndexedModel[ no_levels ];
      // decodeLevel returns null for a level whose tile grid is empty, so entries of model_array
      // may be null.
      for ( int level = 0; level < no_levels; level++ ) {
        model_array[ level ] = decodeLevel( aProperties, bounds, tile_decoder, model_reference, directory_path, level );
      }

      // create multilevel model based on model array
      TLcdMultilevel2DBoundsIndexedModel multi_model = new TLcdMultilevel2DBoundsIndexedModel( model_array );

      // set model reference
      multi_model.setModelReference( model_reference );

      // create range array
      double[] range = new double[no_levels + 1];
      // One more bound than levels: noLevels=2 reads level0.range, level1.range and level2.range.
      // A missing value makes parseDouble throw NullPointerException, reported as a missing
      // property.
      for ( int level = 0; level <= no_levels; level++ ) {
        currentPropertyKey = PREFIX + LEVEL + level + "." + RANGE;
        String range_value = aProperties.getProperty( currentPropertyKey );
        range[ level ] = parseDouble( range_value );
      }

      multi_model.setRange( range );

      // Determine if the model is cumulative or not
      currentPropertyKey = PREFIX + CUMULATIVE;
      String str_cumulative = aProperties.getProperty( currentPropertyKey );
      // Only "true" in any letter case enables it: "TRUE" gives true, while "yes" or an absent key
      // gives false.
      boolean cumulative = ( str_cumulative == null ) ? false : str_cumulative.equalsIgnoreCase( "true" );
      multi_model.setCumulative( cumulative );
      model = multi_model;

      // Runs last, on the fully configured model; the default implementation does nothing.
      setModelDescriptorSFCT( aProperties, multi_model );
      return model;
    }

    catch ( ClassNotFoundException ex ) {
      // Each handler logs and then rethrows as IllegalArgumentException with the original as
      // cause, naming the key stored by the last step that ran.
      sLogger.error( "ClassNotFoundException for [" + currentPropertyKey + "]" );
      throw new IllegalArgumentException( "Incorrect or missing value of property [" + currentPropertyKey + "] (" + ex.getMessage() + ")", ex );
    }

    catch ( InstantiationException ex ) {
      sLogger.error( "InstantiationException for [" + currentPropertyKey + "]" );
      throw new IllegalArgumentException( "Incorrect or missing value of property [" + currentPropertyKey + "] (" + ex.getMessage() + ")", ex );
    }

    catch ( IllegalAccessException ex ) {
      sLogger.error( "IllegalAccessException" );
      throw new IllegalArgumentException( ex.getMessage(), ex );
    }

    catch ( NumberFormatException ex ) {
      sLogger.error( "NumberFormatException on [" + currentPropertyKey + "]" );
      throw new IllegalArgumentException( "Incorrect or missing value of property [" + currentPropertyKey + "] (" + ex.getMessage() + ")", ex );
    }

    catch ( NullPointerException ex ) {
      // Also catches a NullPointerException thrown inside the reference factory or a tile
      // provider; it is then reported as a missing value for whatever key was set last.
      sLogger.error( "Missing property [" + currentPropertyKey + "]." );
      throw new IllegalArgumentException( "Missing value for property [" + currentPropertyKey + "]", ex );
    }
  }

  /**
   * Extension hook with an empty body; overrides receive the raw properties and may throw
   * IllegalArgumentException to fail the decode.
   */
  protected void setModelDescriptorSFCT( Properties aProperties,
                                         TLcdMultilevel2DBoundsIndexedModel aMultilevelModel ) throws IllegalArgumentException {
  }

  /**
   * A single decoder is created here and shared by the tile providers of all levels.
   */
  private ILcdTileDecoder createTileDecoder( Properties aProperties ) throws ClassNotFoundException,
                                                                             InstantiationException,
                                                                             IllegalAccessException {
    currentPropertyKey = PREFIX + TILE_DECODER_CLASS;
    String tile_decoder_class = aProperties.getProperty( currentPropertyKey );
    if ( tile_decoder_class != null ) {
      // newInstance needs an accessible no-argument constructor; otherwise it throws
      // InstantiationException or IllegalAccessException, which decodeProperties reports with this
      // key.
      ILcdTileDecoder tile_decoder = ( ILcdTileDecoder ) Class.forName( tile_decoder_class ).newInstance();
      return tile_decoder;
    }
    else {
      return getDefaultTileDecoder();
    }
  }

  /**
   * aLevel -1 selects the global keys; aLevel 3 reads "...level3.llx" and so on. If any of the
   * four keys is absent, null is returned, so partial bounds fall back instead of failing, while a
   * non-numeric value throws NumberFormatException. Example: llx=10, lly=20, width=5 and height=4
   * give bounds spanning (10,20) to (15,24).
   */
  protected ILcdBounds decodeBounds( Properties aProperties, ILcdModelReference aModelReference, int aLevel ) {
    String suffix = aLevel >= 0 ? LEVEL + aLevel + "." : "";
    String prop_value = null;

    currentPropertyKey = PREFIX + suffix + LLX;
    prop_value = aProperties.getProperty( currentPropertyKey );
    if ( prop_value == null ) {
      return null;
    }
    double llx = parseDouble( prop_value );

    currentPropertyKey = PREFIX + suffix + LLY;
    prop_value = aProperties.getProperty( currentPropertyKey );
    if ( prop_value == null ) {
      return null;
    }
    double lly = parseDouble( prop_value );

    currentPropertyKey = PREFIX + suffix + MODEL_WIDTH;
    prop_value = aProperties.getProperty( currentPropertyKey );
    if ( prop_value == null ) {
      return null;
    }
    double width = parseDouble( prop_value );

    currentPropertyKey = PREFIX + suffix + MODEL_HEIGHT;
    prop_value = aProperties.getProperty( currentPropertyKey );
    if ( prop_value == null ) {
      return null;
    }
    double height = parseDouble( prop_value );

    // Starting from the bounds of a fresh model point gives a bounds object of the reference's own
    // point type; the editable clone is then positioned and sized.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    bounds.move2D( llx, lly );
    bounds.setWidth( width );
    bounds.setHeight( height );

    return bounds;
  }

  protected ILcd2DBoundsIndexedModel decodeLevel( Properties aProperties,
                                                  ILcdBounds aModelBounds,
                                                  ILcdTileDecoder aTileDecoder,
                                                  ILcdModelReference aModelReference,
                                                  String aDefaultDirectoryPath,
                                                  int aLevel ) throws ClassNotFoundException,
                                                                      IllegalAccessException,
                                                                      InstantiationException {

    // the prefix for each level
    String level_as_string = LEVEL + Integer.toString( aLevel );

    // instantiate the tile provider
    currentPropertyKey = PREFIX + level_as_string + "." + TILE_PROVIDER_CLASS;
    String tile_provider_class_name = aProperties.getProperty( currentPropertyKey );
    // A missing class name makes Class.forName throw NullPointerException, reported as a missing
    // property under this level's provider key.
    ILcdTileProvider tile_provider = ( ILcdTileProvider ) Class.forName( tile_provider_class_name ).newInstance();

    // get the directory property
    currentPropertyKey = PREFIX + DIRECTORY_PATH + level_as_string;
    String directory_path = aProperties.getProperty( currentPropertyKey );
    if ( directory_path == null ) {
      directory_path = aDefaultDirectoryPath;
    }
    // The provider gets its base path and the shared tile decoder before it loads its
    // level-specific properties.
    tile_provider.setBasePath( directory_path );
    tile_provider.setTileDecoder( aTileDecoder );

    // from here on the prefix for loading is 'levelX.'
    currentPropertyKey = PREFIX + level_as_string + ".??";
    // The provider reads its own keys beginning with PREFIX + "levelN."; the ".??" key above is
    // what error messages show for failures inside it.
    tile_provider.loadProperties( PREFIX + level_as_string + ".", aProperties );

    // do not try to create a model for the level if the number of rows and columns are zero
    if ( tile_provider.getNoOfRows() == 0 && tile_provider.getNoOfCols() == 0 ) {
      return null;
    }

    // try to retrieve level bounds
    ILcdBounds level_bounds = decodeBounds( aProperties, aModelReference, aLevel );

    // if null use global bounds
    if ( level_bounds == null ) {
      level_bounds = aModelBounds;
    }

    if ( level_bounds == null ) {
      // This IllegalArgumentException is not among the types caught in decodeProperties, so it
      // leaves that method with this message; decode wraps it as an IOException.
      throw new IllegalArgumentException( "No model bounds specified either globally or at level" + aLevel + "." );
    }

    TLcdRegularTiled2DBoundsIndexedModel model_at_level = new TLcdRegularTiled2DBoundsIndexedModel();
    model_at_level.setModelBounds( level_bounds );
    model_at_level.setModelReference( aModelReference );
    model_at_level.setTileProvider( tile_provider );

    return model_at_level;
  }

  private static double parseDouble( String aString ) {
    // Compares with "Infinity", the text Double.toString gives for positive infinity. A null
    // argument throws NullPointerException here, which decodeProperties reports as a missing
    // property.
    if ( aString.equals( Double.toString( Double.POSITIVE_INFINITY ) ) ) {
      return Double.POSITIVE_INFINITY;
    }
    else {
      return Double.valueOf( aString ).doubleValue();
    }
  }

  private static int parseInt( String aString ) {
    // Integer.valueOf(null) throws NumberFormatException, so a missing noLevels is reported
    // through the NumberFormatException handler as an incorrect or missing value.
    return Integer.valueOf( aString ).intValue();
  }

}
