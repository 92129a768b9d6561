/*
 * Parses a query string once and looks up its parameter values by name without regard to case.
 */
package com.luciad.internal.io.url;

import com.luciad.internal.util.TLinURLUtil;

/**
 * The key-value parameters of the query of a URI ({@code a=1&b=2}), with their names looked up
 * ignoring case, as OGC services do.
 */
public class QueryParameters {

  private final TLinURLUtil.Request request;

  /**
   * @param aQuery the query of a URI, or null
   */
  public QueryParameters(String aQuery) {
    // A null query is handled as an empty string; any other query gets a leading question mark
    // before it is handed to the parser.
    request = TLinURLUtil.parseRequest(aQuery == null ? "" : "?" + aQuery);
  }

  /**
   * The value of the first parameter with the given name (ignoring case), or null.
   */
  public String getParameter(String aName) {
    // A linear scan in query order, so with a duplicate name the first value wins and the later
    // ones are never returned.
    for (int i = 0; i < request.getParameterCount(); i++) {
      if (request.getParameter(i).getName().equalsIgnoreCase(aName)) {
        return request.getParameter(i).getValue();
      }
    }
    return null;
  }
}
