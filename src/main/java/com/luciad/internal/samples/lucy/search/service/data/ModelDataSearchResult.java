/*
 * Immutable value holding one match: the layer and domain object, the property path and value that
 * matched, and where the match lies. Its display text is the matched value, while getResult gives
 * the whole domain object that picking the result selects.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.search.SearchService;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;

import java.util.regex.Pattern;

/**
 * A domain object of a layer whose property (at the given path of property names) matched the search.
 */
public final class ModelDataSearchResult implements SearchResult {

  private final ModelDataSearchService searchService;
  private final ILcdLayer layer;
  private final Object domainObject;
  private final String[] propertyPath;
  private final Object propertyValue;
  private final ILcdBounds bounds;
  private final ILcdGeoReference reference;
  private final Pattern searchPattern;

  ModelDataSearchResult(ModelDataSearchService aSearchService, ILcdLayer aLayer, Object aDomainObject, String[] aPropertyPath,
                        Object aPropertyValue, ILcdBounds aBounds, ILcdGeoReference aReference, Pattern aSearchPattern) {
    searchService = aSearchService;
    layer = aLayer;
    domainObject = aDomainObject;
    propertyPath = aPropertyPath;
    propertyValue = aPropertyValue;
    bounds = aBounds;
    reference = aReference;
    searchPattern = aSearchPattern;
  }

  /**
   * Kept so that picking the result selects the object in the layer it was found in.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  public String[] getPropertyPath() {
    return propertyPath;
  }

  public Object getPropertyValue() {
    return propertyValue;
  }

  @Override
  public String getDisplayName() {
    // String.valueOf turns a null value into the text "null" instead of failing.
    return String.valueOf(propertyValue);
  }

  @Override
  public Pattern getSearchPattern() {
    return searchPattern;
  }

  @Override
  public ILcdBounds getBounds() {
    // May be undefined; computeDistance then throws, and sort puts the result last.
    return bounds;
  }

  @Override
  public ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public SearchService getSearchService() {
    return searchService;
  }

  /**
   * The domain object that matched.
   */
  @Override
  public Object getResult() {
    return domainObject;
  }
}
