/*
 * Keeps a registry of pending quad-tree tile requests in two hash maps: one for requests made by
 * level and tile coordinates, one for requests made for an existing tile. Each map is keyed by the
 * request itself, so an equal request replaces or blocks an earlier one. Every request registers
 * itself as the callback, so when a tile arrives or fails it first removes itself from the cache
 * through a weak back-reference and only then notifies the caller. Subclasses observe changes
 * through empty hook methods, all of which run while the cache's monitor is held.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TileRequestCache<E> {

  /**
   * Key and value are the same instance, so a lookup with an equal key returns the stored request.
   */
  private final HashMap<TileRequest<E>, TileRequest<E>> produceRequests;
  private final HashMap<TileRequest<E>, TileRequest<E>> updateRequests;

  /**
   * Shared by every request made here so that a pending request does not keep the cache reachable;
   * once the cache is collected, finishing requests skip the release step.
   */
  private final WeakReference<TileRequestCache<E>> supportRef = new WeakReference<TileRequestCache<E>>(this);

  public TileRequestCache() {
    produceRequests = new HashMap<TileRequest<E>, TileRequest<E>>();
    updateRequests = new HashMap<TileRequest<E>, TileRequest<E>>();
  }

  public synchronized TileRequest<E> produce(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    return put(createProduceRequest(aLevel, aTileX, aTileY, aCallback), produceRequests);
  }

  public synchronized TileRequest<E> update(TLinQuadTreeTile aQuadTreeTile, ILinQuadTreeTileCallback aCallback) {
    return put(createUpdateRequest(aQuadTreeTile, aCallback), updateRequests);
  }

  /**
   * Unconditional insert: an equal request already present is evicted and reported through
   * onReplaced before the new one is reported through onAdded.
   */
  private TileRequest<E> put(TileRequest<E> aRequest, HashMap<TileRequest<E>, TileRequest<E>> aRequestMap) {
    TileRequest<E> overwritten = aRequestMap.put(aRequest, aRequest);
    if (overwritten != null) {
      onReplaced(overwritten);
    }
    onAdded(aRequest);
    return aRequest;
  }

  public synchronized TileRequest<E> produceIfAbsent(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    TileRequest<E> request = createProduceRequest(aLevel, aTileX, aTileY, aCallback);
    return addIfAbsent(request, produceRequests);
  }

  public synchronized TileRequest<E> updateIfAbsent(TLinQuadTreeTile aQuadTreeTile, ILinQuadTreeTileCallback aCallback) {
    return addIfAbsent(createUpdateRequest(aQuadTreeTile, aCallback), updateRequests);
  }

  /**
   * Returns null and fires no hook when an equal request is already pending, so callers can tell
   * whether they must start work for the new request.
   */
  private TileRequest<E> addIfAbsent(TileRequest<E> aRequest, HashMap<TileRequest<E>, TileRequest<E>> aRequestMap) {
    if (!aRequestMap.containsKey(aRequest)) {
      TileRequest<E> overwritten = aRequestMap.put(aRequest, aRequest);
      if (overwritten == null) {
        onAdded(aRequest);
        return aRequest;
      }
    }
    return null;
  }


  /**
   * Builds one key from the coordinates and callback and uses that same key to remove the equal
   * entry from both maps.
   */
  public synchronized Collection<TileRequest<E>> cancel(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    TileRequest<E> request = createLookupRequest(aLevel, aTileX, aTileY, aCallback);

    TileRequest<E> produceRequest = produceRequests.remove(request);
    TileRequest<E> updateRequest = updateRequests.remove(request);

    // A second removal with the same key only finds something if more than one equal entry sits in
    // a map; in that case every match is drained and reported together.
    TileRequest<E> produceRequest2 = produceRequest != null ? produceRequests.remove(request) : null;
    TileRequest<E> updateRequest2 = updateRequest != null ? updateRequests.remove(request) : null;

    // Common case: each map gave at most one request, and each one found is reported through
    // onReplaced.
    if (produceRequest2 == null && updateRequest2 == null) {
      if (produceRequest != null && updateRequest != null) {
        onReplaced(produceRequest);
        onReplaced(updateRequest);
        return Arrays.asList(produceRequest, updateRequest);
      } else if (produceRequest != null) {
        onReplaced(produceRequest);
        return Collections.singletonList(produceRequest);
      } else if (updateRequest != null) {
        onReplaced(updateRequest);
        return Collections.singletonList(updateRequest);
      } else {
        return Collections.emptyList();
      }
    } else {
      ArrayList<TileRequest<E>> requests = new ArrayList<TileRequest<E>>();
      if (produceRequest != null) requests.add(produceRequest);
      if (produceRequest2 != null) requests.add(produceRequest2);
      if (updateRequest != null) requests.add(updateRequest);
      if (updateRequest2 != null) requests.add(updateRequest2);

      while ((produceRequest2 = produceRequests.remove(request)) != null) {
        requests.add(produceRequest2);
      }
      while ((updateRequest2 = updateRequests.remove(request)) != null) {
        requests.add(updateRequest2);
      }

      // Unlike the branch above, the whole list is reported once instead of per request.
      onRequestsRemoved(requests);
      return requests;
    }
  }

  /**
   * Collects produce requests first, then update requests, empties both maps and reports the list
   * once; onRemoved is not fired per request.
   */
  public synchronized Collection<TileRequest<E>> removeAll() {
    ArrayList<TileRequest<E>> ret = new ArrayList<TileRequest<E>>(produceRequests.values());
    ret.addAll(updateRequests.values());
    produceRequests.clear();
    updateRequests.clear();
    onRequestsRemoved(ret);
    return ret;
  }


  private TileRequest<E> createProduceRequest(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    return new TileRequest<E>(supportRef, aLevel, aTileX, aTileY, aCallback);
  }

  private TileRequest<E> createUpdateRequest(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback) {
    return new TileRequest<E>(supportRef, aTile, aCallback);
  }

  private TileRequest<E> createLookupRequest(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    return new TileRequest<E>(supportRef, aLevel, aTileX, aTileY, aCallback);
  }

  /**
   * isByIndex tells which constructor made the request and so which map holds it.
   */
  private synchronized void releaseRequest(TileRequest<E> aRequest) {
    removeFrom(aRequest, aRequest.isByIndex() ? produceRequests : updateRequests);
  }

  protected void onAdded(TileRequest<E> aRequest) {
  }

  protected void onRemoved(TileRequest<E> aRequest) {
  }

  protected void onReplaced(TileRequest<E> aRequest) {
  }

  protected void onRequestsRemoved(List<TileRequest<E>> aRequests) {
  }

  /**
   * Removes only the exact instance. Example: produce is called twice for the same tile, so the
   * second request replaces the first; when the first one's callback fires, remove returns the
   * second, which is put back so it stays pending, and onRemoved is not fired.
   */
  private void removeFrom(TileRequest<E> aRequest, HashMap<TileRequest<E>, TileRequest<E>> aRequestMap) {
    TileRequest<E> removed = aRequestMap.remove(aRequest);
    if (removed != null) {
      if (removed != aRequest) {
        // This was not the element we wanted to remove - restore the original
        aRequestMap.put(removed, removed);
      } else {
        onRemoved(removed);
      }
    }
  }

  /**
   * Request that records whether it was made by coordinates or from a tile, carries a payload of
   * type E, and intercepts its own completion.
   */
  public static class TileRequest<E> extends QuadTreeTileRequest implements ILinQuadTreeTileCallback {

    private final WeakReference<TileRequestCache<E>> supportRef;
    private final boolean byIndex;

    /**
     * Payload set and read by users of the cache; the cache's own code does not read it.
     */
    private E element;

    public TileRequest(WeakReference<TileRequestCache<E>> aSupportRef, TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback) {
      super(aTile, aCallback);
      supportRef = aSupportRef;
      byIndex = false;
    }

    public TileRequest(WeakReference<TileRequestCache<E>> aSupportRef, int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
      super(aLevel, aTileX, aTileY, aCallback);
      supportRef = aSupportRef;
      byIndex = true;
    }

    public boolean isByIndex() {
      return byIndex;
    }

    public E get() {
      return element;
    }

    public void set(E aElement) {
      element = aElement;
    }


    /**
     * Returns this request instead of the caller's callback, so whoever serves the request reports
     * back here first; the callback held by the superclass stays reachable through
     * getSuperCallback.
     */
    @Override
    public ILinQuadTreeTileCallback getCallback() {
      return this;
    }

    public ILinQuadTreeTileCallback getSuperCallback() {
      return super.getCallback();
    }

    /**
     * Releases the request before forwarding, so the cache no longer lists it when the caller's
     * callback runs.
     */
    @Override
    public void tileAvailable(TLinQuadTreeTile aQuadTreeTile) {
      finish();
      getSuperCallback().tileAvailable(aQuadTreeTile);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, Exception aException) {
      finish();
      getSuperCallback().tileNotAvailable(aLevel, aTileX, aTileY, aException);
    }

    private void finish() {
      TileRequestCache<E> support = supportRef.get();
      if (support != null) {
        support.releaseRequest(this);
      }
    }
  }
}
