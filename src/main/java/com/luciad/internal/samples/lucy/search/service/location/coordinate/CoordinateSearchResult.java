/*
 * Holds one coordinate that CoordinateSearcher parsed from the search text and exposes it through
 * LocationSearchResult. It keeps the reference the searcher chose (geodetic for lon/lat points,
 * grid for XY points), the originating pattern and the owning service. All fields are final, and
 * the display name is the only value computed on each call.
 */
package com.luciad.internal.samples.lucy.search.service.location.coordinate;

import com.luciad.internal.samples.lucy.search.SearchService;
import com.luciad.internal.samples.lucy.search.service.location.LocationSearchResult;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.regex.Pattern;

final class CoordinateSearchResult implements LocationSearchResult {

  private final ILcdPoint fPoint;
  private final ILcdGeoReference reference;
  private final Pattern searchPattern;
  private final ILcdBounds fBounds;
  private final CoordinateSearchService searchService;
  private final CoordinateSearchService.PointFormatProvider formatProvider;

  public CoordinateSearchResult(ILcdPoint aPoint, ILcdGeoReference aPointReference, Pattern aSearchPattern, CoordinateSearchService.PointFormatProvider aPointFormatProvider, CoordinateSearchService aSearchService) {
    fPoint = aPoint;
    reference = aPointReference;
    searchPattern = aSearchPattern;
    // Bounds are taken from the point once here, so aPoint must not be null.
    fBounds = aPoint.getBounds();
    formatProvider = aPointFormatProvider;
    searchService = aSearchService;
  }

  @Override
  public ILcdPoint getPoint() {
    return fPoint;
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

  @Override
  public String getDisplayName() {
    // Formatted anew on each call with the provider's current Format, giving the same text the
    // renderer highlights.
    return formatProvider.retrieveFormat().format(fPoint);
  }

  @Override
  public String getLabel() {
    // Coordinate results carry no separate label, so callers get null here.
    return null;
  }

  @Override
  public Object getResult() {
    // Returns the same point instance as getPoint.
    return getPoint();
  }
}
