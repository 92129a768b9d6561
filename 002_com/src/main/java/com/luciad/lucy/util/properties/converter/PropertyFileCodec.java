package com.luciad.lucy.util.properties.converter;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.c;
import com.luciad.io.i;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.config.OrderedProperties;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * A PropertyCodec that loads key-value properties from a regular property file.
 * <p>
 * If you want to change the representation of these properties, you can use a
 * {@link PropertyConverter}. These converters are added to the {@link PropertyConverterChain}
 * returned by {@link #getConverters()}.
 * <p>
 * Sources listed under the <code>includeConfig</code> key are loaded as well.
 */
public class PropertyFileCodec implements PropertyCodec, PropertyWriter {

  static final String INCLUDE_CONFIG_KEY = "includeConfig";

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( PropertyFileCodec.class.getName() );

  private final PropertyConverterChain converterChain = new PropertyConverterChain();
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private c outputStreamFactory = new i();

  /**
   * Returns the PropertyConverterChain that converts the properties.
   * <p>Properties are encoded and decoded by passing them through the converters in
   * sequence, from start to end.
   *
   * @return the internal {@link PropertyConverterChain}
   */
  public PropertyConverterChain getConverters() {
    return converterChain;
  }

  /**
   * Returns the stream factory that is used to obtain InputStreams for a source name.
   *
   * @return the input stream factory.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the stream factory that is used to obtain InputStreams for a source name.
   *
   * @param aFactory The factory of the streams
   */
  public void setInputStreamFactory( ILcdInputStreamFactory aFactory ) {
    Preconditions.checkNotNull( aFactory, "The input stream factory should not be null." );
    inputStreamFactory = aFactory;
  }

  /**
   * Returns the stream factory that is used to obtain OutputStreams for a destination.
   *
   * @return the output stream factory.
   */
  public c getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets the stream factory that is used to obtain OutputStreams for a destination.
   *
   * @param aFactory The factory of the streams
   */
  public void setOutputStreamFactory( c aFactory ) {
    Preconditions.checkNotNull( aFactory, "The output stream factory should not be null." );
    outputStreamFactory = aFactory;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canDecodeSource( String aSource ) {
    // Every source name is accepted. A bad name only fails later, when loadInto opens or parses
    // it.
    return true;
  }

  public ALcyProperties load( String aSourceFile )
      throws IOException {
    ALcyProperties props = createProperties();
    // Overwrite has no effect on a fresh map; it is passed as true so every key read is stored.
    loadInto( aSourceFile, props, true );
    return props;
  }

  public ALcyProperties loadFromStream( InputStream aStream ) throws IOException {
    ALcyProperties props = createProperties();
    readFromStream( aStream, props, true );
    return props;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadInto( String aSourceFile, ALcyProperties aProperties, boolean aOverwrite ) throws IOException {
    readInto( aSourceFile, aProperties, aOverwrite, true );
  }

  private void readInto( String aSourceFile, ALcyProperties aProperties, boolean aOverwrite, boolean aDecode )
      throws IOException {

    // The stream is opened outside the try, so a failure here leaves nothing to close. Close
    // errors are dropped so they cannot hide a parse error.
    InputStream s = inputStreamFactory.createInputStream( aSourceFile );
    try {
      parseInto( s, aProperties, aOverwrite, aDecode, aSourceFile );
    } finally {
      try {
        s.close();
      } catch ( IOException e ) {
        //NOP
      }
    }
  }

  private void parseInto( InputStream aStream, ALcyProperties aProperties, boolean aOverwrite, boolean aDecode,
                          String aSourceFile ) throws IOException {
    // Included sources and this source are first merged here, with this source's values winning.
    // Only then is the result copied into aProperties under the overwrite rule.
    OrderedProperties props = new OrderedProperties();
    readProperties( aStream, props, aSourceFile );

    for ( Enumeration e = props.keys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      Object oValue = props.get( key );
      if ( oValue instanceof String ) {
        // With aOverwrite false, keys already in aProperties keep their value. Non-String values
        // are never copied.
        if ( aOverwrite || !aProperties.containsKey( key ) ) {
          aProperties.putString( key, trimValue( (String) oValue ) );
        }
      }
    }

    // The chain decodes all of aProperties, including entries that were present before this call.
    if ( aDecode ) {
      converterChain.decode( aProperties );
    }
  }

  public void readFromStream( InputStream aStream, ALcyProperties aProperties, boolean aOverwrite )
      throws IOException {
    // With a null source name, duplicate-key errors name the stream through its toString().
    parseInto( aStream, aProperties, aOverwrite, true, null );
  }

  private void loadIncluded( String aSourceFile, Properties aProperties ) throws IOException {
    InputStream stream = inputStreamFactory.createInputStream( aSourceFile );
    try {
      readProperties( stream, aProperties, aSourceFile );
    } finally {
      try {
        stream.close();
      } catch ( IOException e ) {
        //NOP
      }
    }
  }

  private void readProperties( InputStream aStream, Properties aProperties, String aSourceFile ) throws IOException {
    // Duplicate keys are rejected within this one source only. Included sources write into
    // aProperties, where a repeated key simply replaces the value.
    OrderedProperties props = new UniqueKeyProperties( this, aSourceFile, aStream );

    props.load( aStream );

    // Included sources are read first, so the values of this source override them
    String includedSources = (String) props.remove( INCLUDE_CONFIG_KEY );
    if ( includedSources != null ) {
      TLcyStringProperties dummy = new TLcyStringProperties();
      dummy.putString( INCLUDE_CONFIG_KEY, includedSources );
      // Going through a TLcyStringProperties splits the includeConfig value into several source names
      // with the same getStrings rules used for any multi-valued property.
      String[] includeSources = dummy.getStringArray( INCLUDE_CONFIG_KEY, new String[0] );
      for ( int i = 0; i < includeSources.length; i++ ) {
        String includeSource = includeSources[i];
        // Includes are read in list order through readProperties, so nested includes are followed
        // too. A later include overrides an earlier one for the same key.
        loadIncluded( includeSource, aProperties );
      }
    }

    for ( Enumeration e = props.keys(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      Object oValue = props.getProperty( key );
      if ( oValue instanceof String ) {
        aProperties.setProperty( key, trimValue( (String) oValue ) );
      }
    }
  }

  public boolean isValid( ALcyProperties aProperties, String aFileName ) {
    //Check to ensure that we can encode all values before beginning to write to disk.
    //If one of the values cannot be encoded, false is returned.

    PropertyMap objToEncode = new PropertyMap();
    // Encoding works on a copy, so the converters never change the caller's properties.
    objToEncode.putAll( aProperties );
    converterChain.encode( objToEncode );

    for ( Iterator iter = objToEncode.keys(); iter.hasNext(); ) {
      String key = (String) iter.next();
      String s = objToEncode.getString( key, null );
      // A single key whose encoded value is not a String makes the whole set invalid. store()
      // applies the same encoding but only skips such keys with a warning.
      if ( s == null ) {
        return false;
      }
    }
    return true;
  }

  private String trimValue( String aValue ) {
    if ( aValue == null ) {
      return null;
    }
    // Only space characters are trimmed; tabs stay. Example: "  a b  " becomes "a b", while "  a\\
    // " keeps its trailing escaped space and becomes "a\\ ".
    while ( aValue.startsWith( " " ) ) {
      aValue = aValue.substring( 1 );
    }
    if ( aValue.endsWith( "\\ " ) ) {
      //escaped space, keep.
      return aValue;
    }
    while ( aValue.endsWith( " " ) ) {
      aValue = aValue.substring( 0, aValue.length() - 1 );
    }
    return aValue;
  }

  /**
   * Saves the properties to a properties file.
   *
   * @param aProperties The properties that must be saved
   * @param aDestination The destination of the file
   * @throws IOException When saving failed
   */
  public void save( ALcyProperties aProperties, String aDestination ) throws IOException {
    OutputStream s = outputStreamFactory.createOutputStream( aDestination );
    // A close failure is rethrown only after store succeeded. Otherwise the exception from store
    // propagates and the close error is dropped.
    boolean success = false;
    try {
      store( aProperties, s );
      success = true;
    }
    finally {
      try {
        s.close();
      }
      catch ( IOException e ) {
        if ( success ) {
          throw e;
        }
      }
    }
  }

  /**
   * Saves the properties to the given outputstream.
   *
   * @param aProperties The properties that must be saved
   * @param aOut The output stream
   * @throws IOException When saving failed
   */
  public void store( ALcyProperties aProperties, OutputStream aOut ) throws IOException {
    PropertyMap objToEncode = new PropertyMap();
    objToEncode.putAll( aProperties );
    converterChain.encode( objToEncode );
    OrderedProperties props = new OrderedProperties();
    for ( Iterator iter = objToEncode.keys(); iter.hasNext(); ) {
      String key = (String) iter.next();
      String val = objToEncode.getString( key, null );
      if ( val != null ) {
        props.put( key, val );
      } else {
        sLogger.warn( "encode: value is null for key[" + key + "]" );
      }
    }
    props.store( aOut, null );
  }

  private ALcyProperties createProperties() {
    // load and loadFromStream therefore always return a PropertyMap.
    return new PropertyMap();
  }

}
