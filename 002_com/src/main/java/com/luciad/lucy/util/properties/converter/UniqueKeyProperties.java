/*
 * Properties table that throws a RuntimeException when a key is put a second time, which makes a
 * duplicate key in one stream fail the whole read; the codec creates a new one for each stream it
 * reads.
 */
package com.luciad.lucy.util.properties.converter;

import com.luciad.internal.lucy.util.config.OrderedProperties;

import java.io.InputStream;

/**
 * An OrderedProperties that disallows duplicate keys.
 */
class UniqueKeyProperties extends OrderedProperties {
  final String source;
  final InputStream inputStream;
  final PropertyFileCodec owner;

  UniqueKeyProperties( PropertyFileCodec aOwner, String aSource, InputStream aInputStream ) {
    owner = aOwner;
    source = aSource;
    inputStream = aInputStream;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object put( Object key, Object value ) {
    if ( containsKey( key ) ) {
      // Streams read through readFromStream arrive with a null source, so the stream's own text
      // names them in the message.
      String name = source != null ? source : inputStream.toString();
      throw new RuntimeException( "Duplicate key [" + key + "] found while decoding " + name );
    } else {
      return super.put( key, value );
    }
  }
}
