package com.luciad.internal.util;

import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Utility functions for sanitizing URLs.
 * <p>
 * This includes url en/decoding and formatting the query
 * by assuring there are no spaces in the query.
 * </p>
 */
public class UriSanitizer {

  private static Logger sLogger = LoggerFactory.getLogger(UriSanitizer.class.getName());


  private static final String REQUEST_PARAM = "REQUEST";
  private static final String SERVICE_PARAM = "SERVICE";
  private static final String VERSION_PARAM = "VERSION";

  /**
   * Parses the given URL (which may or may not contain a query), and returns a URL object containing a baseURL
   * and a list of name-value query parameters. All names and values are automatically URL-decoded.
   * <p/>
   * Note: the URL-decoding is performed for query parameters only -- not for the base URL.
   *
   * @param iURLString a URL that may or may not contain a query.
   * @return a UrlWithParameters object.
   */
  public static UrlWithParameters parseUrl(String iURLString) {
    String base = iURLString;
    String query = null;
    String param;

    int idx = iURLString.indexOf('?');
    UrlWithParameters url = new UrlWithParameters();
    if (idx >= 0) {
      base = iURLString.substring(0, idx);
      query = iURLString.substring(idx + 1);
    }
    url.setBaseUrl(base);

    if (query != null) {
      // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two parameters.
      StringTokenizer token = new StringTokenizer(query, "&");
      try {
        while (token.hasMoreTokens()) {
          param = token.nextToken();
          String name;
          String value;
          // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c".
          int eqIdx = param.indexOf('=');
          if (eqIdx >= 0) {
            name = URLDecoder.decode(param.substring(0, eqIdx), "UTF-8");
            value = URLDecoder.decode(param.substring(eqIdx + 1), "UTF-8");
          } else {
            name = URLDecoder.decode(param, "UTF-8");
            value = null;
          }
          url.addParameter(name, value);
        }
      } catch (UnsupportedEncodingException ex) {
        // Parameters parsed before the failure stay in the result.
        sLogger.error(ex.getMessage(), ex);
      }
    }
    return url;
  }

  /**
   * Returns the query parameters as a Map.
   */
  public static Map<String, String> parseQuery(String iQuery) throws UnsupportedEncodingException {
    return parseQueryFiltered(iQuery, null);
  }

  /**
   * Returns the query parameters as a Map. The parameters filtered by the filter are not copied.
   */
  public static Map<String, String> parseQueryFiltered(String iQuery,
                                                       ILcdFilter<String> filter) throws UnsupportedEncodingException {
    // Insertion order follows the query. A repeated key keeps its first position but its last
    // value.
    Map<String, String> result = new LinkedHashMap<>();
    if (iQuery == null) {
      return result;
    }

    // REQUEST, SERVICE and VERSION are always dropped, in any case, on top of whatever the given
    // filter accepts. Here "accept" means "leave out".
    filter = new ReservedParamFilter(filter);
    StringTokenizer token = new StringTokenizer(iQuery, "&");
    while (token.hasMoreTokens()) {
      String param = token.nextToken();
      int eqIdx = param.indexOf('=');
      // Unlike parseUrl, parameters without '=' are dropped here.
      if (eqIdx >= 0) {
        String key = URLDecoder.decode(param.substring(0, eqIdx), "UTF-8");
        if (!filter.accept(key)) {
          result.put(key, URLDecoder.decode(param.substring(eqIdx + 1), "UTF-8"));
        }
      }
    }
    return result;
  }

  /**
   * Returns the valid encoded query string from the given URI.
   */
  public static String queryString(URI iURI) throws UnsupportedEncodingException {
    return queryStringFiltered(iURI, null);
  }

  /**
   * Returns the valid encoded query string from the given URI. The parameters
   * filtered by the filter are not copied.
   */
  public static String queryStringFiltered(URI iURI,
                                           ILcdFilter<String> filter) throws UnsupportedEncodingException {
    // A URI without a query yields an empty string.
    return buildQuery(parseQueryFiltered(iURI.getRawQuery(), filter));
  }

  public static String urlEncode(String iURL) {
    try {
      // URLEncoder turns a space into '+'. A literal '+' is already "%2B", so this replacement
      // only affects spaces: "a b" becomes "a%20b".
      return URLEncoder.encode(iURL, "UTF-8").replaceAll("\\+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UTF-8 should always be supported but it isn't", e);
    }
  }

  /**
   * Create a url query string from a map. All keys and values are url-encoded according to the
   * UTF-8 standard. List values are converted to a comma-separated string.
   *
   * @param iQueryParams a map of query parameters. Values must be strings or list-of-strings only.
   * @return the url query string. Never null.
   */
  public static String buildQuery(Map<?, ?> iQueryParams) {
    // Keys must be Strings, and values must be Strings or Lists, or the cast throws
    // ClassCastException. In a List, each element is encoded and the commas are not: ["a", "b c"]
    // gives "a,b%20c".
    Function<Object, String> encodeKey = key -> urlEncode((String) key);
    Function<Object, String> encodeValue = value -> {
      if (value instanceof List) {
        //noinspection unchecked
        return ((List<Object>) value)
            .stream()
            .map(Object::toString)
            .map(UriSanitizer::urlEncode)
            .collect(Collectors.joining(","));
      } else {
        return urlEncode((String) value);
      }
    };

    // Order follows the map's iteration order. An empty map gives "".
    return iQueryParams.entrySet().stream()
                       .map(entry -> encodeKey.apply(entry.getKey()) + "=" + encodeValue.apply(entry.getValue()))
                       .collect(Collectors.joining("&"));
  }

  /**
   * Check if the given url cannot be found.
   *
   * @param iURLString The url to check.
   * @return {@code true} if the url cannot be found, {@code false} if it can be found.
   */
  public static boolean isUrlNotFound(String iURLString) {
    URL url;
    HttpURLConnection huc;
    try {
      url = new URL(iURLString);
    } catch (MalformedURLException e) {
      // A malformed URL counts as found.
      return false;
    }
    try {
      URLConnection connection = url.openConnection();
      // Non-HTTP connections, such as file URLs, are never reported as not found.
      if (!(connection instanceof HttpURLConnection)) {
        return false;
      }
      huc = (HttpURLConnection) connection;
      int responseCode = huc.getResponseCode();
      return 404 == responseCode; // Not found
    } catch (IOException e) {
      return true;
    }
  }
}
