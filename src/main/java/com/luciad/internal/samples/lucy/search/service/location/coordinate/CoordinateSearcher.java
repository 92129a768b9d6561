package com.luciad.internal.samples.lucy.search.service.location.coordinate;

import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.text.Format;
import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * The CoordinateSearcher will try to parse a string to a valid coordinate.
 * <p/>
 * The format of the string can be supplied using a {@link Format format} object from the outside.
 * The {@link CoordinateSearchService.PointFormatProvider} object must be used to retrieve the format from.
 * <p/>
 * The result of a search is a point in either a geodetic or a grid reference.
 */
final class CoordinateSearcher implements DataSet {

  private final CoordinateSearchService.PointFormatProvider formatProvider;
  private final CoordinateSearchService searchService;

  CoordinateSearcher(CoordinateSearchService.PointFormatProvider aFormatProvider, CoordinateSearchService aSearchService) {
    formatProvider = aFormatProvider;
    searchService = aSearchService;
  }

  /**
   * Gives at most one result. Input that does not parse, or that parses to some other type, gives
   * nothing.
   */
  @Override
  public void search(Pattern aSearchPattern, SearchResultCollector aSearchResultCollector) {
    try {
      // Fetched for each search, so a format change takes effect on the next query.
      Format format = formatProvider.retrieveFormat();
      //The source string of the pattern is what gets parsed
      Object point = format.parseObject(aSearchPattern.toString());
      // Lon/lat points, with or without height, are tied to a new geodetic reference.
      if (point instanceof TLcdLonLatPoint || point instanceof TLcdLonLatHeightPoint) {
        CoordinateSearchResult coordinateSearchResult = new CoordinateSearchResult((ILcdPoint) point, new TLcdGeodeticReference(), aSearchPattern, formatProvider, searchService);
        aSearchResultCollector.add(coordinateSearchResult);
      } else if (point instanceof TLcdXYPoint || point instanceof TLcdXYZPoint) {
        CoordinateSearchResult coordinateSearchResult = new CoordinateSearchResult((ILcdPoint) point, new TLcdGridReference(), aSearchPattern, formatProvider, searchService);
        aSearchResultCollector.add(coordinateSearchResult);
      }
    } catch (ParseException e) {
      //Do nothing on Parse failure, simply no result will be added
    }
  }

  @Override
  public SearchSpeed getSpeed() {
    // Parsing is local and does no I/O.
    return SearchSpeed.FAST;
  }

}
