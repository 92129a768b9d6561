/*
 * Holds the fixed description of one data set hit: its bounds and geo reference, the pattern that
 * matched, the category that found it and two display strings. Subclasses add only createModel,
 * which DataSetLoadWorker calls on a background thread to build the model the user picked.
 * getService returns the same category as getProvider.
 */
package com.luciad.internal.samples.lucy.search.service.dataset;

import com.luciad.internal.samples.lucy.search.SearchCategory;
import com.luciad.internal.samples.lucy.search.SearchItem;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.regex.Pattern;

public abstract class DataSetSearchResult implements SearchItem {

  private final DataSetSearchCategory provider;
  private final ILcdBounds bounds;
  private final Pattern pattern;
  private final com.luciad.reference.ILcdGeoReference reference;
  private final String sourceName;
  private final String displayName;

  protected DataSetSearchResult( ILcdBounds aBounds, com.luciad.reference.ILcdGeoReference aReference, DataSetSearchCategory aProvider,
                                 Pattern aPattern, String aSourceName, String aDisplayName ) {
    bounds = aBounds;
    reference = aReference;
    provider = aProvider;
    pattern = aPattern;
    sourceName = aSourceName;
    displayName = aDisplayName;
  }

  @Override
  public final Object getResult() {
    // The result object is the bounds, the same value that getBounds returns.
    return getBounds();
  }

  @Override
  public final com.luciad.reference.ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public final Pattern getPattern() {
    return pattern;
  }

  public final DataSetSearchCategory getProvider() {
    return provider;
  }

  @Override
  public final ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Called from DataSetLoadWorker.loadModel on the worker thread; an IOException thrown here
   * reaches done as an ExecutionException and is logged.
   */
  public abstract ILcdModel createModel() throws IOException;

  public final String getSourceName() {
    return sourceName;
  }

  public final String getDisplayName() {
    return displayName;
  }

  @Override
  public SearchCategory getService() {
    return getProvider();
  }
}
