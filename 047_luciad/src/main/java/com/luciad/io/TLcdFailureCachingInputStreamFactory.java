package com.luciad.io;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * A wrapper input stream factory that delegates to another factory and caches
 * its failures per source name for a retry period.
 */
public final class TLcdFailureCachingInputStreamFactory implements ILcdInputStreamFactory
{
  static final Logger LOGGER = LoggerFactory.getLogger( TLcdFailureCachingInputStreamFactory.class );

  private final ILcdInputStreamFactory factory;
  private final FailureCache failureTracker;
  private final long retryPeriodMillis;

  /**
   * @param aFactory      The factory to delegate to.
   * @param aRetryPeriod  The duration in time units to keep an exception cached. Must be strictly positive.
   * @param aTimeUnit     The time unit to use.
   */
  public TLcdFailureCachingInputStreamFactory( ILcdInputStreamFactory aFactory, long aRetryPeriod, TimeUnit aTimeUnit )
  {
    factory = aFactory;
    // A zero or negative period would make a stored failure expire immediately or before it was
    // stored.
    if ( aRetryPeriod <= 0 )
    {
      throw new IllegalArgumentException( "Retry period must be strictly positive" );
    }
    failureTracker = new FailureCache();
    retryPeriodMillis = aTimeUnit.toMillis( aRetryPeriod );
  }

  @Override
  public boolean canCreateInputStream( String aSourceName )
  {
    return factory.canCreateInputStream( aSourceName );
  }

  @Override
  public InputStream createInputStream( String aSourceName ) throws IOException
  {
    // The same timestamp is used for the check and for the expiry of a new failure, so a failure
    // is cached for exactly retryPeriodMillis from the start of this attempt.
    long currentTimeMillis = System.currentTimeMillis();
    // Expected to rethrow a cached failure for this source while its expiry has not passed,
    // without calling the delegate.
    failureTracker.checkFailure( aSourceName, currentTimeMillis );
    try
    {
      return factory.createInputStream( aSourceName );
    }
    catch ( IOException e )
    {
      failureTracker.store( aSourceName, currentTimeMillis + retryPeriodMillis, e );
      throw e;
    }
    catch ( RuntimeException e )
    {
      // Runtime failures are cached too, so a source that keeps throwing them is also not retried
      // within the period.
      failureTracker.store( aSourceName, currentTimeMillis + retryPeriodMillis, e );
      throw e;
    }
  }

}
