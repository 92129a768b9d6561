package com.luciad.io.transport;

import com.luciad.internal.io.transport.HttpTransport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import org.apache.hc.client5.http.HttpRequestRetryStrategy;
import org.apache.hc.client5.http.impl.DefaultHttpRequestRetryStrategy;
import org.apache.hc.client5.http.impl.cache.CacheConfig;
import org.apache.hc.client5.http.impl.cache.CachingHttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.core5.util.TimeValue;

/**
 * This class is used to create HTTP based Transport objects.
 *
 * The starting point for using this factory:
 * <pre>
 * {@code
 *  HttpTransportFactory factory = new HttpTransportFactory();
 *  Transport transport = factory.createTransport();
 * }
 * </pre>
 */
public class HttpTransportFactory implements TransportFactory {
  /**
   * Fixed pause between retries, passed to every retry strategy this factory builds.
   */
  private static final TimeValue retryInterval = TimeValue.ofMilliseconds(100L);

  /**
   * Fields are volatile so a setter called on one thread is seen by a later createHttpClient on
   * another thread.
   */
  private volatile boolean cachingEnabled = false;
  private volatile int cacheMaxEntries = 1000;
  /**
   * Only the retry count is checked in its setter; these pool and cache sizes are handed to the
   * client as given.
   */
  private volatile int maxConnections = 2;
  private volatile int maxConnectionsPerRoute = 20;
  private volatile int retryCount = 0;

  private final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Creates a new instance of this factory.
   */
  public HttpTransportFactory() {
  }

  /**
   * Create an Apache http-based transport.
   *
   * @return a transport
   */
  @Override
  public Transport createTransport() {
    // Every call builds a new HTTP client, so transports from one factory share no connection
    // pool.
    return new HttpTransport(createHttpClient(), logger);
  }

  /**
   * Whether or not caching is enabled
   *
   * @return whether to use caching
   */
  public boolean isCachingEnabled() {
    return cachingEnabled;
  }

  /**
   * Enable or disable caching
   *
   * @param aCachingEnabled whether or not to enable caching
   */
  public void setCachingEnabled( boolean aCachingEnabled ) {
    cachingEnabled = aCachingEnabled;
  }

  /**
   * Returns the number of max entries in the cache
   *
   * @return the number of max entries in the cache
   */
  public int getCacheMaxEntries() {
    return cacheMaxEntries;
  }

  /**
   * Specifies the number of max entries in the cache
   *
   * @param aMaxEntries the max number of entries in the cache
   */
  public void setCacheMaxEntries( int aMaxEntries ) {
    cacheMaxEntries = aMaxEntries;
  }

  /**
   * Get the maximum number of allowed connections across all routes to HTTP hosts.
   *
   * @return Maximum number of connections to all hosts.
   */
  public int getMaxConnections() {
    return maxConnections;
  }

  /**
   * Set the maximum number of allowed connections across all routes to HTTP hosts.
   *
   * @param aMaxConnections Maximum number of connections to all hosts.
   */
  public void setMaxConnections( int aMaxConnections ) {
    maxConnections = aMaxConnections;
  }

  /**
   * Get the maximum number of allowed connections for each route to HTTP hosts.
   *
   * @return Maximum number of connections allowed to each host.
   */
  public int getMaxConnectionsPerRoute() {
    return maxConnectionsPerRoute;
  }

  /**
   * Set the maximum number of allowed connections for each route to HTTP hosts.
   *
   * @param aMaxConnectionsPerRoute Maximum number of connections allowed to each host.
   */
  public void setMaxConnectionsPerRoute( int aMaxConnectionsPerRoute ) {
    maxConnectionsPerRoute = aMaxConnectionsPerRoute;
  }


  /**
   * Set maximum number of retries of a request.
   * Zero to disable automatic retries.
   *
   * @param aRetryCount number of retries
   */
  public void setRetryCount( int aRetryCount ) {
    // Negative counts are refused here, so createHttpClient only ever sees zero or more.
    if ( aRetryCount < 0 ) {
      throw new IllegalArgumentException( "Retry count must be 0 or a positive value, but got: " + aRetryCount );
    }
    retryCount = aRetryCount;
  }

  /**
   * Get maximum number of retries of a request.
   *
   * @return number of retries
   */
  public int getRetryCount() {
    return retryCount;
  }

  /**
   * Create a transport backed by the provided HTTP client.
   *
   * @param aHttpClient HTTP client implementation
   * @return transport
   */
  public Transport createTransport( Object aHttpClient ) {
    // The client is passed through without a type check; a wrong kind of object only shows up
    // inside HttpTransport.
    return new HttpTransport( aHttpClient, logger );
  }


  /**
   * Returns a configured http client based on the settings of this factory.
   *
   * @return http client based on the settings of this factory
   */
  public Object createHttpClient() {
    // A null strategy means no retries, the result when the retry count is zero.
    HttpRequestRetryStrategy strategy = null;
    if ( retryCount > 0 ) {
      strategy = createRetryStrategy();
    }

    // The plain client is built first, even when caching is on.
    CloseableHttpClient client = HttpTransport.createHttpClient( maxConnections, maxConnectionsPerRoute, strategy );

    // With caching on, the plain client built above is not returned; the caching builder makes a
    // separate client.
    if ( cachingEnabled ) {
      // Private cache, at most cacheMaxEntries responses, each response body cached only up to
      // 10,000,000 bytes.
      CacheConfig cacheConfig = CacheConfig.custom()
                                           .setSharedCache( false )
                                           .setMaxCacheEntries( cacheMaxEntries )
                                           .setMaxObjectSize( 10_000_000L )
                                           .build();
      // The caching builder does not take the pool sizes; they were applied only to the plain
      // client.
      CachingHttpClientBuilder builder = CachingHttpClientBuilder.create().setCacheConfig( cacheConfig );
      // The retry strategy is copied over so retries still happen when caching is on.
      if ( strategy!= null){
        builder.setRetryStrategy( strategy );
      }
      return builder.build();
    } else {
      return client;
    }
  }

  /**
   * Package-private, so code in this package can supply a different retry strategy.
   */
  HttpRequestRetryStrategy createRetryStrategy() {
    // Example: retryCount 3 gives up to 3 retries of one request, 100 ms apart.
    return new DefaultHttpRequestRetryStrategy( retryCount , retryInterval);
  }
}
