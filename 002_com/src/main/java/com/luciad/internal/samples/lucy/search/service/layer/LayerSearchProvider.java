/*
 * Runs a capped query on the model of one layer and reports matches to a callback. search takes a
 * read lock, gets a query from the subclass through createQuery, streams the model's answers and
 * passes each one to processResult. processResult calls addResult for the hits it wants to report,
 * and addResult wraps them in SearchEntry objects tied to this layer and owner. The callback and
 * the result counter are instance state set only for the length of one search, so addResult
 * reports nothing outside a running search.
 */
package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.lucy.search.SearchCallback;
import com.luciad.internal.samples.lucy.search.SearchProvider;
import com.luciad.internal.samples.lucy.search.SearchSpeed;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.n;
import com.luciad.view.ILcdLayer;

import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public abstract class LayerSearchProvider implements SearchProvider {

  /**
   * At most 100 entries are reported per search; the same value is passed to createQuery as its
   * limit.
   */
  private static final int MAX_RESULTS = 100;
  private final LayerSearchCategory owner;
  private final ILcyLucyEnv context;
  private final ILcdModel model;
  private final ILcdLayer layer;
  private SearchCallback callback;
  private int resultCount;

  protected LayerSearchProvider( LayerSearchCategory owner, ILcdModel aModel, ILcdLayer aLayer, ILcyLucyEnv aContext ) {
    this.owner = owner;
    model = aModel;
    layer = aLayer;
    context = aContext;
  }

  protected final ILcdModel getModel() {
    return model;
  }

  protected final ILcdLayer getLayer() {
    return layer;
  }

  protected final ILcyLucyEnv getContext() {
    return context;
  }

  protected final LayerSearchCategory getOwner() {
    return owner;
  }

  @Override
  public final void search( final Pattern aPattern, SearchCallback aCallback ) {
    resultCount = 0;
    callback = aCallback;
    try {
      // The read lock is held for the whole query and iteration, and is closed before the finally
      // block resets the state.
      try ( com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock( model ) ) {
        long start = System.currentTimeMillis();
        n query = createQuery( aPattern, MAX_RESULTS );
        // A null query means there is nothing to search for this pattern; the early return still
        // runs the finally block.
        if ( query == null ) {
          return;
        }
        if ( callback.isCancelled() ) return;
        try ( Stream<?> objectByQuery = model.query( query ) ) {
          Iterator<?> iterator = objectByQuery.iterator();
          // The loop stops at the end of the stream, on cancel, or once 100 entries have been
          // counted. processResult may add several entries for one object, but addResult drops any
          // entry beyond the cap.
          while ( iterator.hasNext() && !callback.isCancelled() && resultCount < MAX_RESULTS ) {
            processResult( aPattern, iterator.next() );
          }
        }
      }
    } finally {
      // Clearing the callback turns any later addResult call outside a search into a no-op.
      callback = null;
      resultCount = 0;
    }
  }

  protected abstract n createQuery( Pattern aPattern, int aMaxResults );

  protected abstract void processResult( Pattern aPattern, Object aResult );

  protected final void addResult( Object aResult, String[] aNamePath, Object aBounds, com.luciad.shape.ILcdBounds aBbox, com.luciad.reference.ILcdGeoReference aReference, Pattern aPattern ) {
    if ( callback != null && resultCount < MAX_RESULTS ) {
      callback.onResult( new SearchEntry(
          aResult, aNamePath, aBounds, aBbox, aReference, aPattern, layer, context, owner
      ) );
      resultCount++;
    }
  }

  @Override
  public final SearchSpeed getSpeed() {
    return SearchSpeed.SLOW;
  }

}
