package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds pending produce and update tile requests in two maps. Every public method locks the queue,
 * so the hooks below always run while this lock is held.
 */
public class TileRequestQueue<E>
{
  // Each map maps a request to itself, so that an already stored request can be looked up and removed using an equal request as key.
  private final HashMap<Request<E>, Request<E>> produceRequests;
  private final HashMap<Request<E>, Request<E>> updateRequests;

  /**
   * This one weak reference is shared by every request this queue creates. A queued request
   * therefore never keeps the queue reachable. If the queue has been collected, finishing a
   * request does nothing.
   */
  private final WeakReference<TileRequestQueue<E>> supportRef = new WeakReference<TileRequestQueue<E>>( this );

  public TileRequestQueue()
  {
    produceRequests = new HashMap<Request<E>, Request<E>>();
    updateRequests = new HashMap<Request<E>, Request<E>>();
  }

  /**
   * Always stores the new request. An equal produce request that is already queued is replaced and
   * reported as dropped.
   */
  public synchronized Request<E> submitProduce( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                                                ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    return storeRequest( createProduceRequest( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext ), produceRequests );
  }

  public synchronized Request<E> submitUpdate( ALcdEarthTile aEarthTile, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    return storeRequest( createUpdateRequest( aEarthTile, aCallback, aContext ), updateRequests );
  }

  /**
   * HashMap.put keeps the existing key object and replaces only the value. Lookups go by equality,
   * so they return the newest request.
   */
  private Request<E> storeRequest( Request<E> aRequest, HashMap<Request<E>, Request<E>> aRequestMap )
  {
    Request<E> overwritten = aRequestMap.put( aRequest, aRequest );
    if ( overwritten != null )
    {
      // Let cache know that an already queued request was dropped.
      onRequestDropped( overwritten );
    }
    // The old request is reported as dropped before the new one is reported as added. A counting
    // subclass can therefore see its pending count reach zero in between.
    onRequestAdded( aRequest );
    return aRequest;
  }

  /**
   * Returns null and fires no hook when an equal produce request is already queued. The queued
   * request stays in place.
   */
  public synchronized Request<E> addProduceIfAbsent( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                                                     ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    Request<E> request = createProduceRequest( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext );
    return storeIfAbsent( request, produceRequests );
  }

  public synchronized Request<E> addUpdateIfAbsent( ALcdEarthTile aEarthTile, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    return storeIfAbsent( createUpdateRequest( aEarthTile, aCallback, aContext ), updateRequests );
  }

  /**
   * Returns the stored request, or null if an equal one was already present. Only a request that
   * is actually stored is reported as added.
   */
  private Request<E> storeIfAbsent( Request<E> aRequest, HashMap<Request<E>, Request<E>> aRequestMap )
  {
    if ( aRequestMap.containsKey( aRequest ) )
    {
      return null; // Request not stored because it is already there
    }

    Request<E> overwritten = aRequestMap.put( aRequest, aRequest );
    if ( overwritten != null )
    {
      return null; // Request not stored because it was already there
    }

    onRequestAdded( aRequest );

    return aRequest;
  }

  /**
   * Cancels all requests queued for the argument coverage that match the specified tile (<em>x</em>, <em>y</em>,
   * <em>level</em>, <em>format</em>). Canceled requests are returned, empty collection means there were no such queued requests.
   *
   * @param aLevel      a level
   * @param aTileX      a tile number in x direction of aLevel
   * @param aTileY      a tile number in y direction of aLevel
   * @param aCoverage   a tiled coverage
   * @param aGeoReference aReference
   * @param aFormat     a tile format
   * @param aCallback   a callback
   * @param aContext    a non-<code>null</code> context
   * @return all matching requests, empty collection, if none matched
   */
  public synchronized Collection<Request<E>> cancelMatching( int aLevel, long aTileX, long aTileY,
                                                             ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    // Unlike produce requests, this key is built with the sub-format matching flag set. It serves
    // only as a lookup key and is never stored.
    Request<E> cancelRequest = createMatchingRequest( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext );

    // Check whether there is are matching requests for this.
    Request<E> produceRequest = produceRequests.remove( cancelRequest );
    // The same key is removed from the update map too, so matching update requests are canceled
    // together with produce requests.
    Request<E> updateRequest = updateRequests.remove( cancelRequest );

    // Check whether we have redundant requests. We only need to search for them if there is at least one request that maps to our
    // object.
    Request<E> produceRequest2 = produceRequest != null ? produceRequests.remove( cancelRequest ) : null;
    Request<E> updateRequest2 = updateRequest != null ? updateRequests.remove( cancelRequest ) : null;

    // Success if we have canceled none or exactly one request.
    if ( produceRequest2 == null && updateRequest2 == null )
    {
      if ( produceRequest != null && updateRequest != null )
      {
        onRequestDropped( produceRequest );
        onRequestDropped( updateRequest );
        return Arrays.asList( produceRequest, updateRequest );
      }
      else if ( produceRequest != null )
      {
        onRequestDropped( produceRequest );
        return Collections.singletonList( produceRequest );
      }
      else if ( updateRequest != null )
      {
        onRequestDropped( updateRequest );
        return Collections.singletonList( updateRequest );
      }
      else
      {
        return Collections.emptyList();
      }
    }

    // We have canceled multiple requests meanings that we have also found redundant data. We pull out all redundant data and
    // report back all the data that was removed.
    ArrayList<Request<E>> requests = new ArrayList<Request<E>>();
    if ( produceRequest != null )
    {
      requests.add( produceRequest );
    }
    if ( produceRequest2 != null )
    {
      requests.add( produceRequest2 );
    }
    if ( updateRequest != null )
    {
      requests.add( updateRequest );
    }
    if ( updateRequest2 != null )
    {
      requests.add( updateRequest2 );
    }
    // Drains the remaining matches. Each remove shrinks the map, so the loops stop once remove
    // returns null.
    while ( ( produceRequest2 = produceRequests.remove( cancelRequest ) ) != null )
    {
      requests.add( produceRequest2 );
    }
    while ( ( updateRequest2 = updateRequests.remove( cancelRequest ) ) != null )
    {
      requests.add( updateRequest2 );
    }

    // Tell cache that these requests were removed.
    onRequestsRemoved( requests );

    return requests;
  }

  /**
   * Returns the produce requests followed by the update requests. A request that finishes after
   * this finds nothing to remove, so no completion is reported for it.
   */
  public synchronized Collection<Request<E>> removeAllRequests()
  {
    ArrayList<Request<E>> ret = new ArrayList<Request<E>>( produceRequests.values() );
    ret.addAll( updateRequests.values() );

    produceRequests.clear();
    updateRequests.clear();

    onRequestsRemoved( ret );

    return ret;
  }

  private Request<E> createProduceRequest( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                                           ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    return new Request<E>( supportRef, aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, false );
  }

  private Request<E> createUpdateRequest( ALcdEarthTile aTile, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    return new Request<E>( supportRef, aTile, aCallback, aContext );
  }

  private Request<E> createMatchingRequest( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                                            ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext )
  {
    return new Request<E>( supportRef, aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, true );
  }

  /**
   * Called through a request's callback, so it locks the queue itself.
   */
  private synchronized void removeFinished( Request<E> aRequest )
  {
    removeRequest( aRequest, aRequest.isProduce() ? produceRequests : updateRequests );
  }

  /**
   * Default hooks do nothing. They are called with the queue lock held.
   */
  protected void onRequestAdded( Request<E> aRequest )
  {
  }

  protected void onRequestCompleted( Request<E> aRequest )
  {
  }

  protected void onRequestDropped( Request<E> aRequest )
  {
  }

  protected void onRequestsRemoved( List<Request<E>> aRequests )
  {
  }

  private void removeRequest( Request<E> aRequest, HashMap<Request<E>, Request<E>> aRequestMap )
  {
    // The map may hold a different request that is equal to this one; only this exact request may be removed.
    Request<E> removed = aRequestMap.remove( aRequest );
    if ( removed != null )
    {
      if ( removed != aRequest )
      {
        // A different request was removed, put it back.
        aRequestMap.put( removed, removed );
      }
      else
      {
        // Expected match. Let cache know that the request completed.
        onRequestCompleted( removed );
      }
    }
  }

  /**
   * A request to get or to update a tile.
   *
   * @param <E> type of the queued elements (e.g. futures)
   */
  public static class Request<E> extends TileRequest implements ILcdEarthTileSetCallback
  {
    // Weak reference to the owning queue.
    private final WeakReference<TileRequestQueue<E>> supportRef;
    /**
     * True only for the coverage-based constructor, which match requests also use. removeFinished
     * uses this flag to pick the map.
     */
    private final boolean produce;
    /**
     * An arbitrary payload attached by the owner. The queue itself never reads it.
     */
    private E element;

    public Request( WeakReference<TileRequestQueue<E>> aSupportRef, ALcdEarthTile aTile, ILcdEarthTileSetCallback aCallback, Object aContext )
    {
      super( aTile, aCallback, aContext );
      supportRef = aSupportRef;
      produce = false;
    }

    public Request( WeakReference<TileRequestQueue<E>> aSupportRef, ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                    ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext, boolean aMatchSubFormats )
    {
      super( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext, aMatchSubFormats );
      supportRef = aSupportRef;
      produce = true;
    }

    public boolean isProduce()
    {
      return produce;
    }

    public E get()
    {
      return element;
    }

    public void set( E aElement )
    {
      element = aElement;
    }

    @Override
    public ILcdEarthTileSetCallback getCallback()
    {
      return this;
    }

    public ILcdEarthTileSetCallback getDelegateCallback()
    {
      return super.getCallback();
    }

    @Override
    public void tileAvailable( ALcdEarthTile aEarthTile, Object aContext )
    {
      // Remove from queue, because this request has been resolved.
      finish();

      // Delegate result.
      getDelegateCallback().tileAvailable( aEarthTile, aContext );
    }

    @Override
    public void tileNotAvailable( int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage,
                                  ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException )
    {
      // Remove from queue, because resolved.
      finish();

      // Delegate result.
      getDelegateCallback().tileNotAvailable( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException );
    }

    private void finish()
    {
      TileRequestQueue<E> support = supportRef.get();
      if ( support != null )
      {
        support.removeFinished( this );
      }
    }
  }
}
