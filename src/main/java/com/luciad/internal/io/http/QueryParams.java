/*
 * Holds query parameters as an ordered list of name/value pairs that keeps duplicates, built by
 * splitting a raw query string on '&' and '=' and written back out as form-urlencoded UTF-8 by
 * WWWFormCodec. Lookups match names ignoring case, and the add methods return this so calls can be
 * chained.
 */
package com.luciad.internal.io.http;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.hc.core5.net.WWWFormCodec;

/**
 * Simple, lightweight object to encode and store query parameters.
 */
public class QueryParams {

  /**
   * Insertion order is kept and repeated names are allowed; getParameters returns this same list,
   * so changes made through it change this object.
   */
  private final List<NameValuePair> parameters = new LinkedList<>();

  public QueryParams(String query) {
    if (query != null) {
      // Tokens are not URL-decoded here, and StringTokenizer skips empty tokens, so "a=1&&b" gives
      // two parameters.
      StringTokenizer st = new StringTokenizer(query, "&");
      while (st.hasMoreElements()) {
        String param = st.nextToken();
        String key;
        String value;
        // Only the first '=' splits: "k=a=b" gives key "k" with value "a=b", while "flag" gives
        // key "flag" with a null value.
        int split = param.indexOf('=');
        if (split == -1) {
          key = param;
          value = null;
        } else {
          key = param.substring(0, split);
          value = param.substring(split + 1);
        }
        this.append(key, value);
      }
    }
  }

  public QueryParams(URI uri) {
    this(uri.getQuery());
  }

  public QueryParams() {
    this((String) null);
  }

  public static QueryParams empty() {
    return new QueryParams();
  }

  public static QueryParams parse(String encoded) {
    return new QueryParams(encoded);
  }

  /**
   * An empty list gives null rather than an empty string.
   */
  public String encode() {
    if (parameters.isEmpty()) {
      return null;
    }
    return WWWFormCodec.format(parameters, StandardCharsets.UTF_8);
  }

  public QueryParams addIfPresent(String key, String value) {
    if (value != null) {
      this.append(key, value);
    }
    return this;
  }

  public QueryParams addRequired(String key, String value) {
    if (value != null) {
      return this.append(key, value);
    }
    // Do not allow missing parameters ...
    throw new IllegalArgumentException("Missing parameter: " + key);
  }

  /**
   * Integer.toString never returns null, so this and addLong always append.
   */
  public QueryParams addInt(String key, int value) {
    return this.addRequired(key, Integer.toString(value));
  }

  public QueryParams addLong(String key, long value) {
    return this.addRequired(key, Long.toString(value));
  }

  /**
   * Removes the first parameter with matching key, and if present returns its value, or {@code null} if not.
   */
  public String removeValue(String key) {
    for (Iterator<NameValuePair> it = parameters.iterator(); it.hasNext(); ) {
      NameValuePair param = it.next();
      // Matching ignores case, so removeValue("KEY") removes a pair stored as "key"; only the
      // first match is removed.
      if (param.getName().equalsIgnoreCase(key)) {
        it.remove();
        return param.getValue();
      }
    }
    return null;
  }

  /**
   * Gets the first parameter with matching key, and if present returns its value, or {@code null} if not.
   */
  public String getValue(String key) {
    for (NameValuePair param : parameters) {
      if (param.getName().equalsIgnoreCase(key)) {
        return param.getValue();
      }
    }
    return null;
  }

  public List<String> getValues(String key) {
    List<String> values = new ArrayList<>(1);
    for (NameValuePair param : parameters) {
      if (param.getName().equalsIgnoreCase(key)) {
        values.add(param.getValue());
      }
    }
    return values;
  }

  private QueryParams append(String key, String value) {
    this.parameters.add(new BasicNameValuePair(key, value));
    return this;
  }

  public List<NameValuePair> getParameters() {
    return parameters;
  }
}
