/*
 * Holds the fixed facts about one data set hit: its bounds and reference, the pattern that
 * matched, the owning service, and the server URL and name shown by the cell renderer. Every field
 * is set once in the constructor. Subclasses only supply loadModel, which the service's worker
 * calls on a background thread.
 */
package com.luciad.internal.samples.lucy.search.service.dataserver;

import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * A data set search result which fits a model to a certain area
 */
public abstract class DataSetSearchResult implements SearchResult {

  private final ILcdBounds fBounds;

  private final ILcdGeoReference fGeoReference;
  private final DataSetSearchService searchService;
  private final Pattern searchPattern;
  private final String serverURL;
  private final String dataSetName;

  protected DataSetSearchResult(ILcdBounds aBounds, ILcdGeoReference aGeoReference, DataSetSearchService aSearchService, Pattern aSearchPattern, String aServerURL, String aDataSetName) {
    fBounds = aBounds;
    fGeoReference = aGeoReference;
    searchService = aSearchService;
    searchPattern = aSearchPattern;
    serverURL = aServerURL;
    dataSetName = aDataSetName;
  }

  /**
   * The value exposed to the search framework is the bounds, not a loaded model.
   */
  @Override
  public final Object getResult() {
    return getBounds();
  }

  @Override
  public final ILcdGeoReference getReference() {
    return fGeoReference;
  }

  @Override
  public final Pattern getSearchPattern() {
    return searchPattern;
  }

  public final DataSetSearchService getSearchService() {
    return searchService;
  }

  @Override
  public final ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Called off the Event Dispatch Thread by the service's background worker. An IOException thrown
   * here reaches done() wrapped in an ExecutionException and is logged there.
   */
  public abstract ILcdModel loadModel() throws IOException;

  public final String getServerURL() {
    return serverURL;
  }

  public final String getDataSetName() {
    return dataSetName;
  }
}
