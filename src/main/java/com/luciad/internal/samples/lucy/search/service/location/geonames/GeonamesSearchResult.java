/*
 * Holds one place-name match and exposes it through LocationSearchResult. Every value is supplied
 * by the creator and stored unchanged in final fields. The name doubles as display name and label,
 * and the point is the result object.
 */
package com.luciad.internal.samples.lucy.search.service.location.geonames;

import com.luciad.internal.samples.lucy.search.SearchService;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchResult;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.regex.Pattern;

final class GeonamesSearchResult implements LocationSearchResult {

  private final String fName;
  private final String countryName;
  private final ILcdPoint point;
  private final ILcdGeoReference reference;
  private final ILcdBounds fBounds;
  private final Pattern searchPattern;
  private final SearchService searchService;

  /**
   * aSearchResult is the point itself. aBounds is stored as given and is not derived from it, so
   * it may differ from the point's own bounds.
   */
  GeonamesSearchResult(String aName, String aCountryName, ILcdPoint aSearchResult, ILcdGeoReference aReference, ILcdBounds aBounds, Pattern aPattern, SearchService aSearchService) {
    fName = aName;
    countryName = aCountryName;
    point = aSearchResult;
    reference = aReference;
    fBounds = aBounds;
    searchPattern = aPattern;
    searchService = aSearchService;
  }

  @Override
  public ILcdPoint getPoint() {
    return point;
  }

  @Override
  public ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public Pattern getSearchPattern() {
    return searchPattern;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public SearchService getSearchService() {
    return searchService;
  }

  public String getName() {
    return fName;
  }

  public String getCountryName() {
    return countryName;
  }

  @Override
  public String getDisplayName() {
    return fName;
  }

  @Override
  public String getLabel() {
    // Coordinate results return null here, but place-name results use the place name as the label.
    return fName;
  }

  @Override
  public Object getResult() {
    // Returns the same point instance as getPoint.
    return getPoint();
  }
}
