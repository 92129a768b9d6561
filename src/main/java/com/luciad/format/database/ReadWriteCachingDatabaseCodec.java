package com.luciad.format.database;

import com.luciad.util.ILcdFunction;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Internal class.
 * A caching database codec that forwards inserts, updates and deletes to an encoder
 * and keeps the object cache in sync with them.
 */
class ReadWriteCachingDatabaseCodec extends ReadOnlyCachingDatabaseDecoder implements CachingDatabaseCodec {

  private ILcdDatabaseEncoder encoder;

  /**
   * Creates a new ReadWriteCachingDatabaseCodec with the given decoder + encoder strategies.
   * @param aDatabaseDecoder The database decoder.
   * @param aDatabaseEncoder The database encoder.
   * @param aMaxCacheSize    The maximum number of objects in the cache.
   */
  public ReadWriteCachingDatabaseCodec(ILcdDatabaseDecoder aDatabaseDecoder,
                                       ILcdDatabaseEncoder aDatabaseEncoder,
                                       int aMaxCacheSize) {
    super(aDatabaseDecoder, aMaxCacheSize);
    encoder = aDatabaseEncoder;
  }

  /**
   * The descriptor is forwarded only to the current encoder. An encoder set later with setEncoder
   * does not receive it.
   */
  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) {
    super.setDatabaseModelDescriptor(aDatabaseModelDescriptor);
    if (encoder != null) {
      encoder.setDatabaseModelDescriptor(aDatabaseModelDescriptor);
    }
  }

  /**
   * Sets an encoder.
   */
  public void setEncoder(ILcdDatabaseEncoder aDatabaseEncoder) {
    encoder = aDatabaseEncoder;
  }

  /**
   * Returns the encoder.
   */
  public ILcdDatabaseEncoder getEncoder() {
    return encoder;
  }

  /**
   * Inserts the given objects into the database and the cache.
   *
   * @param aEnumeration the objects to be inserted.
   * @throws java.io.IOException in case of IO errors.
   */
  public synchronized void insertObjects(Enumeration aEnumeration) throws IOException {
    // An empty enumeration returns before the encoder is reached, so the encoder is never called
    // with nothing to do.
    if (!aEnumeration.hasMoreElements()) {
      return;
    }
    aEnumeration = wrapWithCacheUpdate(aEnumeration);
    encoder.insertObjects(aEnumeration);
  }

  public boolean supportsUpdate() {
    // Updates are possible only with an ILcdDatabaseEncoder2. Callers must check this before
    // calling updateObjects2, or the cast there fails.
    return encoder instanceof ILcdDatabaseEncoder2;
  }

  public synchronized void updateObjects2(Enumeration aEnumeration) throws IOException {
    if (!aEnumeration.hasMoreElements()) {
      return;
    }
    aEnumeration = wrapWithCacheUpdate(aEnumeration);
    ((ILcdDatabaseEncoder2) encoder).updateObjects(aEnumeration);
  }

  /**
   * Deletes objects from the database/cache.
   *
   * @param aEnumeration the objects to be removed.
   * @throws IOException in case of an IO error.
   */
  public synchronized void deleteGeometries(Enumeration aEnumeration) throws IOException {
    if (!aEnumeration.hasMoreElements()) {
      return;
    }
    // Each object leaves the cache only after the encoder has moved past it, so objects not
    // reached before a failure stay cached.
    aEnumeration = wrapWithCacheRemoval(aEnumeration);
    encoder.deleteObjects(aEnumeration);
  }

  /**
   * Deletes all objects from the database/cache.
   *
   * @throws IOException in case of an IO error.
   */
  public synchronized void deleteAllGeometries() throws IOException {
    // The cache is cleared only after the database delete succeeds. If the encoder throws, the
    // cache is kept.
    encoder.deleteAllObjects();
    super.clearCache();
  }

  /**
   * Each object enters the cache only after the encoder has moved past it, so an insert that fails
   * partway leaves the unreached objects uncached.
   */
  private Enumeration wrapWithCacheUpdate(Enumeration aEnumeration) {
    return new ApplyingEnumeration(aEnumeration, new ILcdFunction() {
      public boolean applyOn(Object aObject) {
        insertCached(aObject);
        return true;
      }
    });
  }

  private Enumeration wrapWithCacheRemoval(Enumeration aEnumeration) {
    return new ApplyingEnumeration(aEnumeration, new ILcdFunction() {
      public boolean applyOn(Object aObject) {
        removeCached(aObject);
        return true;
      }
    });
  }

  /**
   * Enumeration that applies a function to each element once the caller moves past it.
   */
  private static class ApplyingEnumeration implements Enumeration {

    private Enumeration source;
    private ILcdFunction function;
    private Object lastElement;

    public ApplyingEnumeration(Enumeration aEnumeration, ILcdFunction aFunction) {
      source = aEnumeration;
      function = aFunction;
    }

    /**
     * The function runs on the previous element here, when the consumer asks for more. The final
     * element is handled only if the consumer calls hasMoreElements once after taking it, and null
     * elements are never passed to the function.
     */
    public boolean hasMoreElements() {
      if (lastElement != null) {
        function.applyOn(lastElement);
        lastElement = null;
      }
      return source.hasMoreElements();
    }

    public Object nextElement() {
      return lastElement = source.nextElement();
    }
  }
}
