package com.luciad.io;

import com.luciad.internal.util.ThrowableUtils;
import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This input stream factory moves through a list of ILcdInputStreamFactory. It will try to use one factory after the other until a
 * stream can be created. If none of the factories is able to create a stream an IOException will be thrown.
 * <p/>
 * The factories are defined by an Iterable of ILcdInputStreamFactory. One of the convenience constructors
 * can be used to accept a fixed number of parameters.
 * <p/>
 * Each factory is asked whether it can create the required input stream. Only factories providing
 * an affirmative answer can potentially be used.
 */

public class TLcdCompositeInputStreamFactory implements ILcdInputStreamFactory
{

  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdCompositeInputStreamFactory.class );

  /**
   * Only used when no iterable was given; the varargs constructor and callers of getFactories()
   * fill it.
   */
  private final List<ILcdInputStreamFactory> factories = new ArrayList<>( 0 );
  private final Iterable<? extends ILcdInputStreamFactory> factoriesIterable;

  /**
   * Creates an empty composite input stream factory. Use {@link #getFactories()} to add factories to it.
   */
  public TLcdCompositeInputStreamFactory()
  {
    // Passing null selects the mutable internal list as the active set of factories.
    this( (Iterable<? extends ILcdInputStreamFactory>) null );
  }

  /**
   * Creates a composite input stream factory using the iterable of factories.
   *
   * @param someInputStreamFactories the iterable containing the factories to be used.
   */
  public TLcdCompositeInputStreamFactory(
      Iterable<? extends ILcdInputStreamFactory> someInputStreamFactories )
  {
    factoriesIterable = someInputStreamFactories;
  }

  /**
   * Creates a composite input stream factory using the supplied factories.
   *
   * @param someInputStreamFactories the factories.
   */
  public TLcdCompositeInputStreamFactory( ILcdInputStreamFactory... someInputStreamFactories )
  {
    // The iterable stays null, so the supplied factories end up in the internal list and remain
    // editable through getFactories().
    this( (Iterable<? extends ILcdInputStreamFactory>) null );
    factories.addAll( Arrays.asList( someInputStreamFactories ) );
  }

  /**
   * Returns the input stream factories used when creating an input stream. If the factories were supplied as an iterable,
   * the returned list is unmodifiable and is the snapshot of the factories present in the iterable.
   *
   * @return the list of input stream factories.
   */
  public List<ILcdInputStreamFactory> getFactories()
  {
    if ( factoriesIterable != null )
    {
      // A fresh copy on every call, so changes to the iterable after this call are not reflected
      // in the returned list.
      return Collections.unmodifiableList( CollectionUtils.toList( factoriesIterable ) );
    }
    return factories;
  }

  private Iterable<? extends ILcdInputStreamFactory> getActiveFactories()
  {
    if ( factoriesIterable != null )
    {
      // The iterable is walked on every call, so factories added to it later are picked up without
      // rebuilding this object.
      return factoriesIterable;
    }
    else
    {
      return factories;
    }
  }

  @Override
  public boolean canCreateInputStream( String aSourceName )
  {
    for ( ILcdInputStreamFactory factory : getActiveFactories() )
    {
      if ( factory.canCreateInputStream( aSourceName ) )
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public InputStream createInputStream( final String aSourceName ) throws IOException
  {
    // Distinguishes an empty factory set from one where every factory declined or failed, which
    // gives a different message.
    boolean noElement = true;
    LinkedList<IOException> ioExceptions = new LinkedList<>();
    for ( ILcdInputStreamFactory inputStreamFactory : getActiveFactories() )
    {
      noElement = false;
      InputStream inputStream = tryCreateInputStream( inputStreamFactory, aSourceName, ioExceptions );
      if ( inputStream != null )
      {
        LOGGER.debug( () -> "Created inputStream for source [" + aSourceName + "] using " + inputStreamFactory );
        return inputStream;
      }
    }
    if ( noElement )
    {
      throw new IOException( "No ILcdInputStreamFactory objects registered" );
    }

    // Expected to throw when at least one factory failed with an IOException; if none did, every
    // factory declined and the line below throws instead.
    ThrowableUtils.throwCombinedIOException( ioExceptions, "Could not create an InputStream for " + aSourceName + " using any of the available ILcdInputStreamFactory instances" );

    throw new IOException( "No suitable input stream factory found for " + aSourceName );
  }

  private static InputStream tryCreateInputStream( ILcdInputStreamFactory aInputStreamFactory, String aSourceName, Collection<IOException> aInputStreamCreationExceptions )
  {
    // A factory that declines is skipped without recording an exception, so it does not appear in
    // the combined error.
    if ( !aInputStreamFactory.canCreateInputStream( aSourceName ) )
    {
      return null;
    }
    try
    {
      return aInputStreamFactory.createInputStream( aSourceName );
    }
    catch ( IOException e )
    {
      // IOExceptions are collected so later factories still get a chance; runtime exceptions
      // propagate at once and stop the search.
      aInputStreamCreationExceptions.add( e );
      return null;
    }
  }

}
