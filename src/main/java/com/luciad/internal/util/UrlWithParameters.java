package com.luciad.internal.util;

import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Represents a URL with multiple parameters. Can be serialized/deserialized to/from a regular string.
 */
public class UrlWithParameters {

  /**
   * Keeps insertion order and allows duplicate and null names.
   */
  private final Vector<NameValuePair2> parameters = new Vector<>();
  private String baseUrl;

  public void addParameter(String iName, String iValue) {
    parameters.addElement(new NameValuePair2(iName, iValue));
  }

  public void addParameter(NameValuePair2 iParameter) {
    parameters.addElement(iParameter);
  }

  /**
   * Returns the n-th query parameter.
   *
   * @param i The index of the parameter to return, must be [0, {@link #getParameterCount()}).
   * @return The n-th query parameter.
   */
  public NameValuePair2 getParameter(int i) {
    return parameters.elementAt(i);
  }

  /**
   * Returns the number of query parameters.
   *
   * @return The number of query parameters.
   */
  public int getParameterCount() {
    return parameters.size();
  }

  public boolean removeParameter(NameValuePair2 iParameter) {
    return parameters.removeElement(iParameter);
  }

  /**
   * Returns the base URL (i.e. excluding all query parameters).
   */
  public String getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(String iURL) {
    baseUrl = iURL;
  }

  /**
   * Only the first matching parameter gets the new value, and later duplicates keep theirs. Null
   * names never match. If nothing matches, a new parameter is appended.
   */
  public void setParameter(String iParameterName, String iValue, boolean iCaseSensitive) {
    for (int i = 0; i < parameters.size(); i++) {
      NameValuePair2 nvp = parameters.elementAt(i);
      if (nvp.name != null &&
          (iCaseSensitive && nvp.name.equals(iParameterName)
              || !iCaseSensitive && nvp.name.equalsIgnoreCase(iParameterName)
          )
          ) {
        // Modify the nvp in place
        nvp.setValue(iValue);
        return;
      }
    }
    addParameter(iParameterName, iValue);
  }


  /**
   * Tries to add the given name-value pair, but only if there isn't a parameter with a matching name that is already present.
   *
   * @param iParameterName The name of the parameter.
   * @param iValue         The value of the parameter.
   * @param iCaseSensitive {@code true} to compare the parameter names in a case sensitive way.
   */
  public void addParameterIfAbsent(String iParameterName, String iValue, boolean iCaseSensitive) {
    // Matching follows the same rules as setParameter, and an existing value is never changed.
    for (int i = 0; i < parameters.size(); i++) {
      NameValuePair2 nvp = parameters.elementAt(i);
      if (nvp.name != null &&
          (iCaseSensitive && nvp.name.equals(iParameterName)
              || !iCaseSensitive && nvp.name.equalsIgnoreCase(iParameterName)
          )
          ) {
        // We found a matching parameter
        return;
      }
    }
    // No matching parameter found
    addParameter(iParameterName, iValue);
  }


  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    boolean first = true;
    if (baseUrl != null) {
      int i = baseUrl.indexOf('?');
      buf.append(baseUrl);
      first = i == -1;
      if (first) {
        buf.append('?');
      }
      char c = buf.charAt(buf.length() - 1);
      if (c != '&' && c != '?') {
        buf.append('&');
      }
    }

    // Parameters with a null name are left out. Names and values are URL-encoded here.
    String tailString = parameters.stream()
                                  .filter(x -> x.hasName())
                                  .map(x -> x.toEncodedString())
                                  .collect(Collectors.joining("&"));

    buf.append(tailString);
    return buf.toString();
  }
}
