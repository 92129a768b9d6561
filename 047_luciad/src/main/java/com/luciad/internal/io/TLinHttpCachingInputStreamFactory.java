package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Caches http(s) inputstreams in memory.
 * Creates an in memory cache per thread.
 */
public class TLinHttpCachingInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * Each thread has its own map, so no synchronization is needed, but threads do not share cached
   * downloads.
   */
  private static final ThreadLocal<Map<String, SoftReference<byte[]>>> CACHE = new CacheMapThreadLocal();

  private ILcdInputStreamFactory delegate;

  public TLinHttpCachingInputStreamFactory(ILcdInputStreamFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public InputStream createInputStream( String s ) throws IOException {
    if ( s == null ) {
      throw new NullPointerException( "Source name must not be null" );
    } else if ( s.length() == 0 ) {
      throw new IllegalArgumentException( "Source name must have length > 0" );
    } else if (s.startsWith( "http" )) {

      Map<String, SoftReference<byte[]>> cache = CACHE.get();

      SoftReference<byte[]> referenceToData = cache.get( s );

      byte[] data = null;
      if (referenceToData != null) {
        // Our cache contained an entry, try to get the value
        data = referenceToData.get();
      }
      if (data  == null) {
        // We didn't have the stream in cache, or the data got garbage collected.
        InputStream ins = delegate.createInputStream( s );
        if (ins == null) {
          throw new IOException( "Could not create input stream for source " + s);
        }
        // The whole stream is read into memory before caching, so the size of the resource bounds
        // memory use.
        data = StreamUtil.readAllBytes( ins );
        cache.put( s, new SoftReference<>( data ) );
      }

      // Each call returns a new stream over the shared array, so callers read independently.
      return new ByteArrayInputStream( data );

    } else {
      return delegate.createInputStream( s );
    }
  }
}
