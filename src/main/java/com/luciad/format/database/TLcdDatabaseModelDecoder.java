package com.luciad.format.database;

import com.luciad.internal.format.database.ILinDatabaseFactory2;
import com.luciad.internal.format.database.ILinDatabaseModelDescriptor2;
import com.luciad.internal.format.dbmodel.DecoderAccessor;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.UnaryOperator;

import javax.sql.DataSource;

/**
 * Model decoder for loading a {@link com.luciad.format.database.TLcdDatabaseModel}.
 * <p>
 * The database property files need to specify the model's parameters, such as
 * "typeName" and "databaseFactory".
 * Sources with a ".dbp" extension are decoded by this class.
 * </p>
 * <p>
 * @see com.luciad.format.database.TLcdDatabaseModel
 * @see com.luciad.format.database.ILcdDatabaseFactory
 * </p>
 */
public class TLcdDatabaseModelDecoder implements ILcdModelDecoder {

  // Database model property names
  private final static String DATABASE_FACTORY = "databaseFactory"; // NOI18N
  private final static String SOURCE_NAME = "sourceName"; // NOI18N
  private final static String TYPE_NAME = "typeName"; // NOI18N
  private final static String DISPLAY_NAME = "displayName"; // NOI18N
  private final static String MAX_CACHE_SIZE = "maxCacheSize"; // NOI18N

  // Constants
  private static final String DEFAULT_EXTENSION = "dbp"; // NOI18N
  /**
   * Used for maxCacheSize when neither the properties nor setDefaultMaxCacheSize provide a value.
   */
  private static final int DEFAULT_CACHE_SIZE = 100;

  // Fields
  private DataSource dataSource;
  private boolean readOnly;
  private ILcdDatabaseFactory databaseFactory;
  private ILcdModelReference defaultModelReference;
  private int defaultMaxCacheSize = DEFAULT_CACHE_SIZE;
  /**
   * Applied to the column names of the SQL of the decoded models; set by internal code through
   * {@link DecoderAccessor}.
   */
  private UnaryOperator<String> columnNameEscaper;

  static {
    DecoderAccessor.setAccessor((aDecoder, aEscaper) -> aDecoder.columnNameEscaper = aEscaper);
  }

  // Initialization

  /**
   * Creates a new model decoder for generic database models. The database property file MUST contain the "databaseFactory" property
   * that identifies the ILcdDatabaseFactory that is responsible for the database geometry encoding and decoding,
   * unless a factory is set on this decoder.
   *
   * @param aReadOnly whether the connection should be read only.
   */
  public TLcdDatabaseModelDecoder( boolean aReadOnly ) {
    readOnly = aReadOnly;
  }

  /**
   * Creates a new model decoder. If the given factory is null, the database property file must contain
   * the "databaseFactory" property that identifies the ILcdDatabaseFactory that is responsible for
   * the database geometry encoding and decoding. Otherwise the given factory is used and the property is ignored.
   *
   * @param aReadOnly        whether the connection should be read only.
   * @param aDatabaseFactory the database factory to use. May be null.
   */
  public TLcdDatabaseModelDecoder( boolean aReadOnly, ILcdDatabaseFactory aDatabaseFactory ) {
    readOnly = aReadOnly;
    databaseFactory = aDatabaseFactory;
  }

  /**
   * Sets the data source.
   *
   * @param aDataSource the data source.
   */
  public void setDataSource( DataSource aDataSource ) {
    dataSource = aDataSource;
  }

  /**
   * Returns the data source.
   *
   * @return the data source.
   */
  public DataSource getDataSource() {
    return dataSource;
  }

  /**
   * Sets whether the models decoded in the future are read-only.
   *
   * @param aReadOnly whether the models decoded in the future are read-only.
   */
  public void setReadOnly( boolean aReadOnly ) {
    readOnly = aReadOnly;
  }

  /**
   * Determines whether the models decoded by this decoder are read-only.
   *
   * @return whether the models decoded by this model are read-only.
   */
  public boolean getReadOnly() {
    return readOnly;
  }

  /**
   * Sets the default factory used for decoding the models.
   * This overrules the "databaseFactory" property.
   *
   * @param aDatabaseFactory an ILcdDatabaseFactory implementation that will create
   * an ILcdDatabaseDecoder and possibly an ILcdDatabaseEncoder.
   */
  public void setDatabaseFactory( ILcdDatabaseFactory aDatabaseFactory ) {
    databaseFactory = aDatabaseFactory;
  }

  /**
   * Returns the factory used for decoding the models.
   *
   * @return the factory used for decoding the models.
   */
  public ILcdDatabaseFactory getDatabaseFactory() {
    return databaseFactory;
  }

  /**
   * Sets the default model reference, used for decoding geometries.
   * This reference is used when the database factory doesn't provide a model reference.
   *
   * @param aDefaultModelReference the default model reference.
   */
  public void setDefaultModelReference( ILcdModelReference aDefaultModelReference ) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference, used for decoding geometries.
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Sets the size of the model caches, used when the properties don't specify "maxCacheSize".
   *
   * @param aDefaultMaxCacheSize the maximum number of objects in the cache.
   */
  public void setDefaultMaxCacheSize( int aDefaultMaxCacheSize ) {
    defaultMaxCacheSize = aDefaultMaxCacheSize;
  }

  /**
   * The maximum number of elements that will be cached to make retrieving their geometry faster.
   * By default, the value of this property is 100.
   *
   * @return the maximum number of elements cached.
   */
  public int getDefaultMaxCacheSize() {
    return defaultMaxCacheSize;
  }

  // Implementations for ILcdDecoder, ILcdModelDecoder

  public String getDisplayName() {
    return "Database";
  }

  public boolean canDecodeSource( String aSourceAsString ) {
    // Only the extension is checked, ignoring case; the file itself is not opened.
    return TLcdStringUtil.endsWithIgnoreCase( aSourceAsString, ".dbp" );
  }

  public ILcdModel decode( String aSourceName ) throws IOException {
    try {
      // Retrieve input stream
      TLcdIOUtil io_util = new TLcdIOUtil();
      io_util.setSourceName( aSourceName );
      InputStream in = io_util.retrieveInputStream();

      // Load database properties
      Properties properties = new Properties();
      properties.load( in );
      // The stream is not closed if load throws.
      in.close();

      // Decode database
      ILcdModel model = decode( properties );

      // Set source name on the descriptor
      ILcdModelDescriptor model_descriptor = model.getModelDescriptor();
      // The file name given here overrides any "sourceName" property for descriptors of this
      // class.
      if ( model_descriptor instanceof TLcdDatabaseModelDescriptor ) {
        ( (TLcdDatabaseModelDescriptor) model_descriptor ).setSourceName( aSourceName );
      }

      return model;
    } catch ( IOException ex ) {
      throw (IOException) new IOException( "Can't decode database model [" + aSourceName + "]" ).initCause( ex );
    }
  }

  /**
   * Decodes a database model from the specified properties.
   *
   * @param aProperties the properties to decode. Properties can be "sourceName", "displayName",
   * "typeName", "databaseFactory", "maxCacheSize". Extra properties could be understood by
   * the ILcdDatabaseFactory implementation used to decode the database model descriptor.
   * @return an ILcdModel for this Properties specification.
   *
   * @throws java.io.IOException in case of an IO exception.
   */
  public ILcdModel decode( Properties aProperties ) throws IOException {
    try {
      TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

      // Instantiate LcdDatabaseFactory model decoder
      ILcdDatabaseFactory factory = databaseFactory;
      // A factory set on the decoder takes precedence; only without one is the "databaseFactory"
      // class name read and instantiated reflectively, which requires a public no-argument
      // constructor.
      if ( factory == null ) {
        String factory_class_name = aProperties.getProperty( DATABASE_FACTORY );
        if ( factory_class_name == null ) {
          throw new IOException( "Undefined databaseFactory property" );
        }
        factory = (ILcdDatabaseFactory) Class.forName( factory_class_name ).newInstance();
      }

      // Create database model descriptor and decoder
      ILcdDatabaseModelDescriptor descriptor = factory.createDatabaseModelDescriptor( "", aProperties );

      // Set source, type and display strings
      if ( descriptor instanceof TLcdDatabaseModelDescriptor ) {
        TLcdDatabaseModelDescriptor database_descriptor = (TLcdDatabaseModelDescriptor) descriptor;
        String source_name = aProperties.getProperty( SOURCE_NAME );
        if ( source_name != null ) {
          database_descriptor.setSourceName( source_name );
        }
        // Both "typeName" and "displayName" set the display name; "displayName" is applied last,
        // so it wins when both are present.
        String type_name = aProperties.getProperty( TYPE_NAME );
        if ( type_name != null ) {
          database_descriptor.setDisplayName( type_name );
        }
        String display_name = aProperties.getProperty( DISPLAY_NAME );
        if ( display_name != null ) {
          database_descriptor.setDisplayName( display_name );
        }
        if ( columnNameEscaper != null ) {
          database_descriptor.setColumnNameEscaper( columnNameEscaper );
        }
      }

      // Now I can decode info
      factory.decodeInfo( descriptor );

      // Retrieve some other properties
      String max_cache_size_string = aProperties.getProperty( MAX_CACHE_SIZE );
      // A value that is not an integer throws NumberFormatException, which is rethrown below as an
      // IOException.
      int max_cache_size = max_cache_size_string != null ? Integer.valueOf( max_cache_size_string ) : defaultMaxCacheSize;

      // Create model reference and decoder
      ILcdModelReference reference = factory.createModelReference( descriptor );
      if (reference == null) {
        reference = defaultModelReference;
      }

      // The factory's reference is preferred; the default applies only when the factory returns
      // null, and having neither is an error.
      if (reference == null) {
        throw new IllegalStateException("No model reference could be decoded and missing default model reference.");
      }

      // Geodetic references need lon/lat bounds, so other bounds are copied into a
      // TLcdLonLatBounds with the same location, width and height. Height values are lost in the
      // copy.
      if (reference instanceof ILcdGeodeticReference && descriptor.getBounds() != null
          && !(descriptor.getBounds() instanceof TLcdLonLatBounds)
          && !(descriptor.getBounds() instanceof TLcdLonLatHeightBounds)) {
        // The reference is geodetic, but the bounds are not lon/lat bounds.
        // Set a LonLatBounds instead.
        TLcdLonLatBounds bounds = new TLcdLonLatBounds();
        bounds.move2D(descriptor.getBounds().getLocation());
        bounds.setWidth(descriptor.getBounds().getWidth());
        bounds.setHeight(descriptor.getBounds().getHeight());
        descriptor.setBounds(bounds);
      }
      // Factories of spatial query decoders get a model that queries the database through them;
      // read-only models are given no encoder, so the factory is never asked to create one.
      if ( factory instanceof ILinDatabaseFactory2 ) {
        ILinDatabaseFactory2 factory2 = (ILinDatabaseFactory2) factory;
        return performance_logger.finish( new CachedDatabaseModel( reference, (ILinDatabaseModelDescriptor2) descriptor, factory2.createDatabaseDecoder3( descriptor ),
                                                                   readOnly ? null : factory2.createDatabaseEncoder2( descriptor ), max_cache_size, readOnly ) );
      }
      ILcdDatabaseDecoder decoder = factory.createDatabaseDecoder( descriptor );
      if ( readOnly ) {
        ReadOnlyCachingDatabaseDecoder caching_decoder = new ReadOnlyCachingDatabaseDecoder( decoder, max_cache_size );
        return performance_logger.finish( new TLcdDatabaseReadOnlyModel( reference, descriptor, caching_decoder ) );
      } else {
        ILcdDatabaseEncoder encoder = factory.createDatabaseEncoder( descriptor );
        ReadWriteCachingDatabaseCodec caching_codec = new ReadWriteCachingDatabaseCodec( decoder, encoder, max_cache_size );
        return performance_logger.finish( new TLcdDatabaseModel( reference, descriptor, caching_codec ) );
      }
    } catch ( IOException ex ) {
      throw ex;
    } catch ( Exception ex ) {
      throw (IOException) new IOException( ex.getMessage() ).initCause( ex );
    }
  }
}
