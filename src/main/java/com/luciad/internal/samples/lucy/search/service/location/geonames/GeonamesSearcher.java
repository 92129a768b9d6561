/*
 * Runs a place-name search on the GeoNames JSON web service and hands each returned place to a
 * result collector. search builds the query from the pattern's source text, the user name and the
 * row limit, opens an HTTP connection with fixed timeouts, parses the response's "geonames" array
 * and turns each place with coordinates into a GeonamesSearchResult. bounds gives the result the
 * place's bounding box when all four sides are present, and the point's own bounds otherwise. Any
 * I/O or URL failure is logged and ends the search; results already added stay in the collector.
 */
package com.luciad.internal.samples.lucy.search.service.location.geonames;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Searches place names with the GeoNames search web service: the search text, the user name and a
 * maximum number of rows go to the service's JSON search, and each place it returns (name, country,
 * lon/lat and, when given, its bounding box) becomes a result. The service URL is the value of the
 * system property {@value #URL_PROPERTY}, by default {@value #DEFAULT_URL}. A service that cannot be
 * reached gives no results.
 */
final class GeonamesSearcher implements DataSet {

  /**
   * The property is read on every search, so a changed value applies from the next search on.
   */
  static final String URL_PROPERTY = "com.luciad.lucy.addons.search.geonamesURL";
  static final String DEFAULT_URL = "http://api.geonames.org/searchJSON";
  /**
   * Sent as maxRows, so the service returns at most this many places per search.
   */
  private static final int MAX_ROWS = 20;
  /**
   * Used for both the connect and the read timeout, so a slow service blocks a search for about
   * ten seconds per stage at most.
   */
  private static final int TIMEOUT_MILLIS = 10000;
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(GeonamesSearcher.class);

  private final String userName;
  private final GeonamesSearchService searchService;

  GeonamesSearcher(String aUserName, GeonamesSearchService aSearchService) {
    userName = aUserName;
    searchService = aSearchService;
  }

  @Override
  public void search(Pattern aSearchPattern, SearchResultCollector aSearchResultCollector) {
    // The pattern's source string is sent as the search text, and inclBbox=true asks for the
    // bounding boxes that bounds reads; both free-text values are URL-encoded so spaces or
    // ampersands cannot break the query.
    String query = "q=" + encode(aSearchPattern.pattern()) + "&maxRows=" + MAX_ROWS + "&inclBbox=true&username=" + encode(userName);
    try {
      // URI.create throws IllegalArgumentException for a malformed URL property; the catch below
      // handles it like an I/O failure.
      HttpURLConnection connection = (HttpURLConnection) URI.create(System.getProperty(URL_PROPERTY, DEFAULT_URL) + "?" + query).toURL().openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      try (InputStream in = connection.getInputStream()) {
        // path yields a missing node when "geonames" is absent, and iterating a missing node gives
        // no elements, so such a response simply adds no results.
        JsonNode places = new ObjectMapper().readTree(in).path("geonames");
        // One geodetic reference is shared by all results of this search.
        TLcdGeodeticReference reference = new TLcdGeodeticReference();
        for (JsonNode place : places) {
          // Places without both coordinates are skipped, since no point can be made for them.
          if (!place.hasNonNull("lat") || !place.hasNonNull("lng")) {
            continue;
          }
          // GeoNames gives lat and lng separately; the point takes longitude first.
          TLcdLonLatPoint point = new TLcdLonLatPoint(place.get("lng").asDouble(), place.get("lat").asDouble());
          // A missing name or country becomes an empty string rather than null.
          aSearchResultCollector.add(new GeonamesSearchResult(place.path("name").asText(""), place.path("countryName").asText(""), point,
                                                              reference, bounds(place.path("bbox"), point), aSearchPattern, searchService));
        }
      } finally {
        // Disconnecting in finally releases the connection even when parsing or the collector
        // fails.
        connection.disconnect();
      }
    } catch (IOException | IllegalArgumentException e) {
      LOGGER.warn("The GeoNames search for [" + aSearchPattern.pattern() + "] failed: " + e.getMessage());
    }
  }

  private static ILcdBounds bounds(JsonNode aBox, TLcdLonLatPoint aPoint) {
    if (aBox.hasNonNull("west") && aBox.hasNonNull("east") && aBox.hasNonNull("south") && aBox.hasNonNull("north")) {
      double west = aBox.get("west").asDouble();
      double south = aBox.get("south").asDouble();
      // Width and height are the side differences: west 4, east 6, south 50, north 51 gives bounds
      // at (4, 50) of width 2 and height 1.
      return new TLcdLonLatBounds(west, south, aBox.get("east").asDouble() - west, aBox.get("north").asDouble() - south);
    }
    // Without a complete box the result's bounds are those of its point.
    return aPoint.getBounds();
  }

  private static String encode(String aText) {
    return URLEncoder.encode(aText, StandardCharsets.UTF_8);
  }

  @Override
  public SearchSpeed getSpeed() {
    // Reported as slow because every search waits on a remote HTTP call.
    return SearchSpeed.SLOW;
  }

  @Override
  public String toString() {
    return "GeoNames search";
  }
}
