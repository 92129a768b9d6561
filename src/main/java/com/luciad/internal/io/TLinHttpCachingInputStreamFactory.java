package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>ILcdInputStreamFactory implementation which caches data from http sources.</p>
 */
public class TLinHttpCachingInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * Thread local cache containing source name to soft reference.
   */
  private static final ThreadLocal<Map<String, SoftReference<byte[]>>> sourceCache = new ThreadLocal<Map<String, SoftReference<byte[]>>>() {
    @Override
    protected Map<String, SoftReference<byte[]>> initialValue() {
      return new HashMap<String, SoftReference<byte[]>>();
    }
  };

  private ILcdInputStreamFactory delegate;

  /**
   * Creates a new factory using the given delegate.
   *
   * @param aInputStreamFactory the delegate
   */
  public TLinHttpCachingInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    delegate = aInputStreamFactory;
  }

  /**
   * <p> The {@code aInputStreamFactory} should return an {@code InputStream} whose {@code close}
   * method does not need to be called.  Calling it should however not harm anything. </p>
   *
   * @param aSourceName the source name
   * @return an inputstream for the source
   * @throws NullPointerException     when no source name is passed to this factory
   * @throws IllegalArgumentException when the source name has zero length
   * @throws IOException              if downloading data from aSourceName fails, or if nothing was
   *                                  downloaded.
   */
  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    if (aSourceName == null) {
      throw new NullPointerException("Source name must not be null");
    }
    if (aSourceName.length() == 0) {
      throw new IllegalArgumentException("Source name must have length > 0");
    }
    // Any name starting with "http", including https, is cached; other names reach the delegate
    // every time.
    if (aSourceName.startsWith("http")) {
      byte[] bytes;
      // The cache is per thread, so each thread downloads the same source separately. Keys are
      // never removed; only the byte arrays can be reclaimed.
      Map<String, SoftReference<byte[]>> cache = sourceCache.get();
      SoftReference<byte[]> cachedReference = cache.get(aSourceName);
      bytes = null;
      if (cachedReference != null) {
        // The garbage collector may have cleared the soft reference, which leaves bytes null and
        // triggers a new download.
        bytes = cachedReference.get();
      }
      if (bytes == null) {
        InputStream inputStream = delegate.createInputStream(aSourceName);

        if (inputStream == null) {
          throw new IOException("Could not create input stream for source " + aSourceName);
        } else {
          bytes = TLinIOUtil.convertToByteArrayAndClose(inputStream);
          cache.put(aSourceName, new SoftReference<byte[]>(bytes));
        }
      }
      // Each call gets its own stream over the shared array, so read positions are independent and
      // closing it leaves the cache intact.
      return new ByteArrayInputStream(bytes);
    } else {
      return delegate.createInputStream(aSourceName);
    }
  }

}
