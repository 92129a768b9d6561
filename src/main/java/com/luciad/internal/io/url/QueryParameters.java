package com.luciad.internal.io.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key-value parameters of the query of a URI ({@code a=1&b=2}), with their names looked up
 * ignoring case, as OGC services do.
 */
public class QueryParameters {

  private final Map<String, String> parameters;

  /**
   * @param aQuery the decoded query of a URI, or null
   */
  public QueryParameters(String aQuery) {
    parameters = split(aQuery, false);
  }

  /**
   * The value of the parameter with the given name (ignoring case), or null.
   */
  public String getParameter(String aName) {
    for (Map.Entry<String, String> entry : parameters.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(aName)) {
        return entry.getValue();
      }
    }
    return null;
  }

  /**
   * The parameters of a query, in their order; names and values are URL-decoded.
   *
   * @param aQuery the query, or null
   */
  public static Map<String, String> parse(String aQuery) throws UnsupportedEncodingException {
    return split(aQuery, true);
  }

  private static Map<String, String> split(String aQuery, boolean aDecode) {
    Map<String, String> result = new LinkedHashMap<>();
    if (aQuery == null || aQuery.isEmpty()) {
      return result;
    }
    for (String pair : aQuery.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int index = pair.indexOf('=');
      String name = index < 0 ? pair : pair.substring(0, index);
      String value = index < 0 ? "" : pair.substring(index + 1);
      result.put(aDecode ? decode(name) : name, aDecode ? decode(value) : value);
    }
    return result;
  }

  private static String decode(String aText) {
    try {
      return URLDecoder.decode(aText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
