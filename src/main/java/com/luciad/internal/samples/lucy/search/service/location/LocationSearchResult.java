package com.luciad.internal.samples.lucy.search.service.location;

import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.shape.ILcdPoint;

/**
 * A location search result represents a single location found for a query.
 */
public interface LocationSearchResult extends SearchResult {

  /**
   * Return the location that we are searching for.
   *
   * @return The location that we are searching for.
   */
  ILcdPoint getPoint();

  /**
   * Return a label describing the search location, eg, the address, or name.
   *
   * @return A label describing the search location, eg, the address, or name.
   */
  String getLabel();

  @Override
  default Object getResult() {
    return getPoint();
  }
}
