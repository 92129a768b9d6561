package com.luciad.lucy.util.properties.codec;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.OrderedProperties;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Encoder and decoder that stores {@link com.luciad.lucy.util.properties.ALcyProperties} in the
 * key = value text format of {@link java.util.Properties}. A source can include other sources
 * through the {@code includeConfig} key.
 */
public class TLcyStringPropertiesCodec implements ILcyPropertiesDecoder, ILcyPropertiesEncoder {

  /**
   * Key whose value lists the sources to load before the other entries of a source.
   * Entries of the including source take precedence over those of the included sources.
   */
  static final String INCLUDE_CONFIG_KEY = "includeConfig";

  /**
   * Shared by all instances; used only to report values that cannot be written.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyStringPropertiesCodec.class.getName());

  private final TLcyCompositePropertyConverter converter = new TLcyCompositePropertyConverter();

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  /**
   * Returns the {@link TLcyCompositePropertyConverter} instance of this codec.
   *
   * @return the {@link TLcyCompositePropertyConverter} instance.
   */
  public TLcyCompositePropertyConverter getCompositePropertyConverter() {
    return converter;
  }

  /**
   * Returns the {@link ILcdInputStreamFactory} instance of this codec.
   *
   * @return the {@link ILcdInputStreamFactory} instance.
   */
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets one specific {@link ILcdInputStreamFactory} for this codec.
   *
   * @param aInputStreamFactory the input stream factory.
   */
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    TLinCheck.checkNotNull(aInputStreamFactory, "The input stream factory should not be null.");
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the {@link ILcdOutputStreamFactory} instance of this codec.
   *
   * @return the {@link ILcdOutputStreamFactory} instance.
   */
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Sets one specific {@link ILcdOutputStreamFactory} for this codec.
   *
   * @param aOutputStreamFactory the output stream factory.
   */
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    TLinCheck.checkNotNull(aOutputStreamFactory, "The output stream factory should not be null.");
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * {@inheritDoc}
   */
  public boolean canDecodeSource(String aSourceName) {
    // Every source name is accepted; a source that cannot be opened only fails in decode.
    return true;
  }

  /**
   * {@inheritDoc}
   *
   * @return a new properties object filled with {@code decodeSFCT(aSourceName, properties, true)}.
   */
  public ALcyProperties decode(String aSourceName) throws IOException {
    ALcyProperties props = createProperties();
    decodeSFCT(aSourceName, props, true);
    return props;
  }

  /**
   * @return decoded properties from an input stream
   * @throws IOException if reading from the input stream fails
   */
  public ALcyProperties decode(InputStream aInputStream) throws IOException {
    ALcyProperties props = createProperties();
    decodeSFCT(aInputStream, props, true);
    return props;
  }

  /**
   * {@inheritDoc}
   */
  public void decodeSFCT(String aSourceName, ALcyProperties aProperties, boolean aOverwrite) throws IOException {
    // Converters run once, after the whole include tree is merged into the target.
    decodeFile(aSourceName, aProperties, aOverwrite, true);
  }

  private void decodeFile(String aSourceName, ALcyProperties aPropertiesSFCT, boolean aOverwrite, boolean aConvert) throws IOException {
    InputStream in = inputStreamFactory.createInputStream(aSourceName);
    try {
      decodeStream(in, aPropertiesSFCT, aOverwrite, aConvert, aSourceName);
    }
    finally {
      try {
        // A close failure is ignored so it cannot hide the outcome of decoding.
        in.close();
      }
      catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Reads the data from an stream into the given object.
   *
   * @param aIn the stream from which the data will be loaded
   * @param aPropertiesSFCT the properties to load the data into
   * @param aOverwrite {@code true} if the the existing data should be overwritten, or {@code false} otherwise
   * @param aConvert {@code true} if the data should be converted, or {@code false} otherwise
   * @param aSourceName the name of the source, or {@code null} if the source doesn't have a name
   * @throws IOException if an error occurs while loading the properties
   */
  @SuppressWarnings("AssignmentToMethodParameter")
  private void decodeStream(InputStream aIn, ALcyProperties aPropertiesSFCT, boolean aOverwrite, boolean aConvert, String aSourceName) throws IOException {
    OrderedProperties propsToAdd = new OrderedProperties();
    // Includes are resolved into a scratch object first, so overwrite only applies against the
    // target's existing entries.
    loadWithIncludes(aIn, propsToAdd, aSourceName);

    Enumeration keys = propsToAdd.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      Object value = propsToAdd.get(key);
      if (!(value instanceof String)) {
        continue;
      }
      if (aOverwrite || !aPropertiesSFCT.containsKey(key)) {
        // Values are trimmed here as well as during loading; trimming twice gives the same result.
        aPropertiesSFCT.putString(key, trim((String) value));
      }
    }

    if (aConvert) {
      // Converters run on the whole target, including entries that were already there before this
      // decode.
      converter.convertAfterDecode(aPropertiesSFCT);
    }
  }

  /**
   * Decodes a properties object from an input stream.
   *
   * @param aInputStream    input stream
   * @param aPropertiesSFCT target properties object
   * @param aOverwrite      should previously existing values be overwritten?
   * @throws IOException if reading from the input stream fails
   */
  public void decodeSFCT(InputStream aInputStream, ALcyProperties aPropertiesSFCT, boolean aOverwrite) throws IOException {
    decodeStream(aInputStream, aPropertiesSFCT, aOverwrite, true, null);
  }

  /**
   * Loads the data from an other .lpf file with the given filename into the properties.
   *
   * @param aSourceName     the name of the .lpf file to load
   * @param aPropertiesSFCT the properties to load the data into
   */
  private void loadFile(String aSourceName, java.util.Properties aPropertiesSFCT) throws IOException {
    InputStream in = inputStreamFactory.createInputStream(aSourceName);
    try {
      loadWithIncludes(in, aPropertiesSFCT, aSourceName);
    }
    finally {
      try {
        in.close();
      }
      catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Loads the data from an input stream into properties, allowing for include paths to be encountered during the load.
   *
   * @param aInputStream   the stream from which the data will be loaded
   * @param aPropertiesSFCT the properties to load the data into
   * @param aSourceName    the name of the source, or {@code null} if the source doesn't have a name
   * @throws IOException if an error occurs during loading
   */
  @SuppressWarnings("AssignmentToMethodParameter")
  private void loadWithIncludes(InputStream aInputStream, java.util.Properties aPropertiesSFCT, final String aSourceName) throws IOException {
    // Duplicate detection is per source; the same key in an included file and in the including
    // file is allowed and the including file wins.
    OrderedProperties loader = new OrderedProperties() {
      @Override
      public Object put(Object aKey, Object aValue) {
        if (containsKey(aKey)) {
          // An unnamed stream is identified in the message by its toString.
          String source = (aSourceName != null) ? aSourceName : aInputStream.toString();
          throw new RuntimeException("Duplicate key [" + aKey + "] found while decoding " + source);
        }
        return super.put(aKey, aValue);
      }
    };
    loader.load(aInputStream); // duplicate keys within one source are reported instead of silently overwritten

    // Removed before copying so the include list itself never ends up as a property.
    String includes = (String) loader.remove(INCLUDE_CONFIG_KEY);
    if (includes != null) {
      // the source includes other sources
      TLcyStringProperties parser = new TLcyStringProperties();
      parser.putString(INCLUDE_CONFIG_KEY, includes);
      // Parsed through the properties' string array format so includes use the same list syntax as
      // other values.
      String[] filesToInclude = parser.getStringArray(INCLUDE_CONFIG_KEY, new String[0]);
      for (int i = 0; i < filesToInclude.length; i++) {
        // Included files load first into the shared target, so later includes and then this
        // source's own entries override them. There is no check against include cycles.
        loadFile(filesToInclude[i], aPropertiesSFCT);
      }
    }
    Enumeration keys = loader.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      Object value = loader.getProperty(key);
      // Only string values are copied.
      if (!(value instanceof String)) {
        continue;
      }
      aPropertiesSFCT.setProperty(key, trim((String) value));
    }
  }

  /**
   * {@inheritDoc}
   *
   * @return {@code true} iff all leaf values are of type String
   */
  public boolean canEncode(ALcyProperties aProperties, String aDestinationName) {
    // Works on a copy because converters remove what they convert and must not change the caller's
    // properties.
    TLcyProperties copy = new TLcyProperties();
    copy.putAll(aProperties);
    converter.convertBeforeEncode(copy);
    Iterator<String> keys = copy.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      String value = copy.getString(key, null);
      if (value == null) {
        // A value that is not a String after conversion cannot be written in this text format.
        return false; // any leaf value still left in the properties is something we can't encode
      }
    }
    return true;
  }

  /**
   * Trims the space characters of a String.
   *
   * @param aString the String to be trimmed
   * @return a trimmed String
   */
  private String trim(String aString) {
    if (aString == null) {
      return null;
    }
    // Trim from the beginning indefinitely.
    while (aString.startsWith(" ")) {
      // Only plain spaces are trimmed; tabs and other whitespace remain.
      aString = aString.substring(1);
    }

    // Preserve the space character at the end if it is escaped with a '\'.
    if (aString.endsWith("\\ ")) {
      return aString;
    }

    // Trim from the end indefinitely.
    while (aString.endsWith(" ")) {
      aString = aString.substring(0, aString.length() - 1);
    }
    return aString;
  }

  /**
   * {@inheritDoc}
   *
   * @throws IOException if an error occurs during stream handling
   */
  public void encode(ALcyProperties aProperties, String aDestinationName) throws IOException {
    OutputStream out = outputStreamFactory.createOutputStream(aDestinationName);
    // Tracks success so a close failure does not replace an exception from encoding.
    boolean finished = false;
    try {
      encode(aProperties, out);
      finished = true;
    }
    finally {
      try {
        out.close();
      }
      catch (IOException e) {
        // Only throw this exception if there wasn't already an exception thrown.
        if (finished) {
          // A close failure is reported only when encoding itself succeeded, since buffered data
          // may be lost.
          throw e;
        }
      }
    }
  }

  /**
   * Encodes a properties object to an output stream.
   *
   * @param aProperties source properties object
   * @param aOutputStream  target output stream
   * @throws IOException if something goes wrong with the output stream writing
   */
  public void encode(ALcyProperties aProperties, OutputStream aOutputStream) throws IOException {
    // Make sure not to alter aProperties directly.
    TLcyProperties copy = new TLcyProperties();
    copy.putAll(aProperties);

    // The same conversion as in canEncode, so an object that passes that check encodes without
    // dropped entries.
    converter.convertBeforeEncode(copy);
    OrderedProperties exporter = new OrderedProperties();

    Iterator<String> keys = copy.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      String value = copy.getString(key, null);
      if (value != null) {
        exporter.put(key, value);
      }
      else {
        // Entries that are not Strings after conversion are skipped with a warning rather than
        // failing the encode.
        sLogger.warn("encode: value is null for key[" + key + "]");
      }
    }

    // The stream is left open; closing it belongs to the caller.
    exporter.store(aOutputStream, null);
  }

  /**
   * Returns an object that can be used to store the data decoded using this decoder.
   *
   * @return a new, empty <code>ALcyProperties</code>
   */
  private ALcyProperties createProperties() {
    // A general properties object is used so converters can put non-String values during decoding.
    return new TLcyProperties();
  }
}
