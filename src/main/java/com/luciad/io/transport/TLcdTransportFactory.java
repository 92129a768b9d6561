package com.luciad.io.transport;

import com.luciad.internal.io.transport.TLinApacheHttpTransport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;

/**
 * Concrete ILcdTransportFactory which creates an ILcdTransport
 * implementation based on the Apache Http client. The apache http client
 * is configurable and allows for caching of http responses based on the
 * caching headers.
 *
 * Configuration for the TLcdTransportFactory is simply done by adjusting the
 * properties on the instance of this factory.
 */
public class TLcdTransportFactory implements ILcdTransportFactory {
  static {
    // route Apache commons logging to java.util.logging
    LogFactory.getFactory()
              .setAttribute( "org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger" );
  }

  /**
   * Fields are volatile so setters called on one thread are seen by createConfiguration on
   * another; changes affect only configurations created afterwards.
   */
  private volatile boolean caching = false;
  private volatile int maxCacheEntries = 1000;
  private volatile int maxConnectionsPerRoute = 2;
  private volatile int maxTotalConnections = 20;

  private ILcdLogger fLogger = TLcdLoggerFactory.getLogger( getClass() );

  @Override
  public ILcdTransport createTransport() {
    return new TLinApacheHttpTransport( createConfiguration(), fLogger );
  }

  public boolean isCaching() {
    return caching;
  }

  /**
   * Turn caching on and off for all transport objects. By default this setting is false.
   * Turning caching on is as easy as simply instantiating a different implementation of the
   * HTTPClient.
   *
   * @param aOn whether to turn on caching or not.
   */
  public void setCaching( boolean aOn ) {
    caching = aOn;
  }

  /**
   * Get the maximum number of cached http request (when caching is on!)
   *
   * @return the max number of cached entries
   */
  public int getMaxCacheEntries() {
    return maxCacheEntries;
  }

  /**
   * Set the maximum number of cached http requests (when caching is on!)
   *
   * @param aMaxCacheEntries the maximum number of cache entries.
   */
  public void setMaxCacheEntries( int aMaxCacheEntries ) {
    maxCacheEntries = aMaxCacheEntries;
  }

  /**
   * Get the maximum number of concurrent connections per route.
   *
   * @return the maximum number of concurrent connections to any single host.
   */
  public int getMaxConnectionsPerRoute() {
    return maxConnectionsPerRoute;
  }

  /**
   * Set the maximum number of concurrent connections per route.
   *
   * @param aMaxConnectionsPerRoute the maximum number of concurrent connections to any single host.
   */
  public void setMaxConnectionsPerRoute( int aMaxConnectionsPerRoute ) {
    maxConnectionsPerRoute = aMaxConnectionsPerRoute;
  }

  /**
   * Get the maximum number of concurrent connections over all routes.
   *
   * @return the maximum number of concurrent connections to all routes.
   */
  public int getMaxTotalConnections() {
    return maxTotalConnections;
  }

  /**
   * Set the maximum number of concurrent connections over all routes.
   *
   * @param aMaxTotalConnections the maximum number of concurrent connections to all routes.
   */
  public void setMaxTotalConnections( int aMaxTotalConnections ) {
    maxTotalConnections = aMaxTotalConnections;
  }

  /**
   * The configuration is passed on unchecked; it is expected to be an object returned by
   * createConfiguration, so that several transports can share one client.
   */
  public ILcdTransport createTransport( Object aConfiguration ) {
    return new TLinApacheHttpTransport( aConfiguration, fLogger );
  }

  /**
   * Creates a configuration object instance to use when creating a transport. Use this method when
   * you intend to create multiple ILcdTransports objects that share this configuration object
   * with the current settings.
   *
   * @return the configuration to use when creating a transport.
   */
  public Object createConfiguration() {
    // Each call builds a new client from the current settings; transports created earlier keep the
    // client they were given.
    HttpClient httpclient = TLinApacheHttpTransport.createHttpClient( maxConnectionsPerRoute, maxTotalConnections );
    // Caching wraps the plain client, so the connection limits still apply underneath the cache.
    if ( caching ) {
      CacheConfig cacheConfig = new CacheConfig();
      // A non-shared cache is a private, per-client cache, so responses marked private may also be
      // cached.
      cacheConfig.setSharedCache( false );
      cacheConfig.setMaxCacheEntries( maxCacheEntries );
      // Responses larger than 10,000,000 bytes (about 10 MB) are not stored in the cache.
      cacheConfig.setMaxObjectSize( 10000000L );

      return new CachingHttpClient( httpclient, cacheConfig );
    }
    else {
      return httpclient;
    }
  }
}
