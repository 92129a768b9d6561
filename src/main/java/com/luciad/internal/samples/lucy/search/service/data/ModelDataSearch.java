/*
 * A search keeps the collector and a result count only for the duration of one search call. search
 * stores them, queries the model under a read lock, and feeds each element to searchDomainObject
 * until the limit is reached. Subclasses report matches through addSearchResult, which counts them
 * and wraps them as ModelDataSearchResults tied to this layer and service. Because that state is
 * shared, search is synchronized and clears the collector when it is done.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;

import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The search in the model of one layer: the elements that the model returns for the query of a
 * subclass are handed to the subclass, which reports its matches through
 * {@link #addSearchResult(Object, String[], Object, ILcdBounds, ILcdGeoReference, Pattern)}. A search
 * stops after {@link #MAX_SEARCH_RESULTS} matches.
 */
public abstract class ModelDataSearch implements DataSet {

  /**
   * The same limit is passed to createQuery, so a query can cap its own output as well.
   */
  public static final int MAX_SEARCH_RESULTS = 100;

  private final ModelDataSearchService searchService;
  private final ILcdModel model;
  private final ILcdLayer layer;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Set only while search runs; addSearchResult ignores calls made outside a search.
   */
  private SearchResultCollector collector;
  private int resultCount;

  protected ModelDataSearch(ModelDataSearchService aSearchService, ILcdModel aModel, ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    searchService = aSearchService;
    model = aModel;
    layer = aLayer;
    fLucyEnv = aLucyEnv;
  }

  protected final ILcdModel getModel() {
    return model;
  }

  protected final ILcdLayer getLayer() {
    return layer;
  }

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * The query of the model elements to search, or null when the model has none to search.
   */
  protected abstract ILcdModel.Query createQuery(Pattern aSearchPattern, int aMaxNumberOfSearchResults);

  protected abstract void searchDomainObject(Pattern aSearchPattern, Object aDomainObject);

  @Override
  public synchronized void search(Pattern aSearchPattern, SearchResultCollector aSearchResultCollector) {
    ILcdModel.Query query = createQuery(aSearchPattern, MAX_SEARCH_RESULTS);
    if (query == null) {
      return;
    }
    collector = aSearchResultCollector;
    resultCount = 0;
    // The read lock is held for the whole iteration of the query stream; both are closed in
    // reverse order when the loop ends or throws.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model); Stream<Object> elements = model.query(query)) {
      Iterator<Object> iterator = elements.iterator();
      // The limit counts matches, not elements: once 100 matches have been reported, the loop
      // stops before the next element, whether or not it would match.
      while (iterator.hasNext() && resultCount < MAX_SEARCH_RESULTS) {
        searchDomainObject(aSearchPattern, iterator.next());
      }
    } finally {
      // Cleared in finally, so an addSearchResult that comes after a finished or failed search is
      // dropped.
      collector = null;
    }
  }

  protected final void addSearchResult(Object aDomainObject, String[] aPropertyPath, Object aValue, ILcdBounds aBounds,
                                       ILcdGeoReference aReference, Pattern aSearchPattern) {
    // Checked here too because one domain object may report several matching properties; for
    // example, at 99 results an object with two matching properties adds only one.
    if (collector != null && resultCount < MAX_SEARCH_RESULTS) {
      resultCount++;
      collector.add(new ModelDataSearchResult(searchService, layer, aDomainObject, aPropertyPath, aValue, aBounds, aReference, aSearchPattern));
    }
  }

  @Override
  public SearchSpeed getSpeed() {
    // All layer searches run in the FAST pass, before any SLOW data set.
    return SearchSpeed.FAST;
  }

  @Override
  public String toString() {
    return "Search in " + layer.getLabel();
  }
}
