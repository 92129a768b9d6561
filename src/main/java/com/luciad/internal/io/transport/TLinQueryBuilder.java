package com.luciad.internal.io.transport;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Provides a convenient way to create a query part of a URI. If you have a query
 * string and want to add new parameters, then create a {@link TLinQueryBuilder} with
 * the existing query, add the other parameters, and then call the {@link #build()}
 * method. This will create a new query string that you can use in the URI of the HTTP request:
 * <pre>{@code
 * public String insertApiKey(String aQuery) {
 *   TLinQueryBuilder builder = TLinQueryBuilder.create(aQuery).appendRequiredParameter("apiKey", "1234");
 *   return builder.build();
 * }
 * }</pre>
 *
 */
public class TLinQueryBuilder {

  /**
   * Insertion order is kept and duplicate names are allowed; build() emits the pairs in this
   * order.
   */
  private final List<NameValuePair> parameters = new LinkedList<>();

  /**
   * Creates a new {@link TLinQueryBuilder} instance with an existing query. You can get this
   * string from any URI object with the {@link URI#getQuery()} method.
   * @param aQuery The query string
   */
  public TLinQueryBuilder(String aQuery) {
    // A null query gives an empty builder, for which build() returns null.
    if (aQuery != null) {
      // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two parameters and a leading or
      // trailing '&' is ignored.
      StringTokenizer tokenizer = new StringTokenizer(aQuery, "&"); //$NON-NLS-1$
      while (tokenizer.hasMoreElements()) {
        String token = tokenizer.nextToken();
        // Only the first '=' splits: "a=b=c" gives name "a" and value "b=c"; "a=" gives an empty
        // value; "a" gives a null value.
        int index = token.indexOf('=');
        String name;
        String value = null;
        if (index == -1) {
          name = token;
        } else {
          name = token.substring(0, index);
          // Names and values are stored as they appear, without decoding; build() encodes them
          // again, so a '%' in the input comes out as "%25".
          value = token.substring(index + 1, token.length());
        }
        // Goes through addParameter directly, so value-less tokens are kept with a null value
        // instead of being rejected.
        this.addParameter(name, value);
      }
    }
  }

  /**
   * Creates a new {@link TLinQueryBuilder} instance with an existing URI instance.
   * @param aUri The original URI
   */
  public TLinQueryBuilder(URI aUri) {
    // aUri must not be null. URI.getQuery() returns the decoded query, so an encoded '&' or '='
    // inside a value is treated as a separator here.
    this(aUri.getQuery());
  }

  /**
   * Creates a new {@link TLinQueryBuilder} instance without an existing query string.
   */
  public TLinQueryBuilder() {
    // The cast selects the String constructor; a bare null would be ambiguous between the String
    // and URI constructors and not compile.
    this((String) null);
  }

  /**
   * Creates a new {@link TLinQueryBuilder} instance without an existing query string.
   * This is an alternative to calling the default constructor.
   * @return The new query builder
   */
  public static TLinQueryBuilder create() {
    return new TLinQueryBuilder();
  }

  /**
   * Creates a new {@link TLinQueryBuilder} instance with an existing query. You can get this
   * string from any URI object with the {@link URI#getQuery()} method. This is an
   * alternative to calling the constructor with the same parameter.
   * @param aQuery The query string
   * @return The new query builder
   */
  public static TLinQueryBuilder create(String aQuery) {
    return new TLinQueryBuilder(aQuery);
  }

  /**
   * Generates the encoded query string with all the current parameters that
   * were added to the builder.
   * @return The encoded query string or <code>null</code> if no parameters were added to it.
   */
  public String build() {
    // An empty builder gives null rather than "", so callers can leave the query out of the URI.
    if (this.parameters.isEmpty()) {
      return null;
    }
    // Each name and value is percent-encoded and the pairs are joined with '&' in list order.
    return URLEncodedUtils.format(this.parameters, "UTF-8"); //$NON-NLS-1$
  }

  /**
   * Adds an optional parameter to the existing parameter list in the builder. If the value
   * is <code>null</code>, the parameter will not be appended.
   * @param aName The name of the parameter
   * @param aValue The value of the parameter
   * @return The builder instance
   */
  public TLinQueryBuilder appendOptionalParameter(String aName, String aValue) {
    // A null value is dropped silently, with no placeholder parameter.
    if (aValue != null) {
      return addParameter(aName, aValue);
    }
    return this;
  }

  /**
   * Adds a string parameter to the existing parameter list in the builder. If the value
   * is <code>null</code>, an {@link IllegalArgumentException IllegalArgumentException} is thrown.
   * @param aName The name of the parameter
   * @param aValue The value of the parameter
   * @return The builder instance
   */
  public TLinQueryBuilder appendRequiredParameter(String aName, String aValue) {
    // Only null is rejected; an empty string is added as an empty value.
    if (aValue == null) {
      throw new IllegalArgumentException("Missing parameter: " + aName); //$NON-NLS-1$
    }
    return addParameter(aName, aValue);
  }

  /**
   * Adds an integer parameter to the existing parameter list in the builder.
   * @param aName The name of the parameter
   * @param aValue The value of the parameter
   * @return The builder instance
   */
  public TLinQueryBuilder appendRequiredParameter(String aName, int aValue) {
    // A primitive converted to text is never null, so this overload never throws.
    return this.appendRequiredParameter(aName, Integer.toString(aValue));
  }

  /**
   * Adds a long parameter to the existing parameter list in the builder.
   * @param aName The name of the parameter
   * @param aValue The value of the parameter
   * @return The builder instance
   */
  public TLinQueryBuilder appendRequiredParameter(String aName, long aValue) {
    return this.appendRequiredParameter(aName, Long.toString(aValue));
  }

  /**
   * Removes a parameter from the existing parameter list in the builder, ignoring the text case.
   * @param aName The name of the parameter
   * @return The value of the removed parameter or <code>null</code> if no parameters have been found
   */
  public String removeParameterIgnoringCase(String aName) {
    // Only the first matching parameter is removed; later duplicates stay. A null result can mean
    // either "not found" or "found without a value".
    Iterator<NameValuePair> it = this.parameters.iterator();
    while (it.hasNext()) {
      NameValuePair nameValuePair = it.next();
      if (nameValuePair.getName().equalsIgnoreCase(aName)) {
        it.remove();
        return nameValuePair.getValue();
      }
    }
    return null;
  }

  /**
   * Gets a parameter from the existing parameter list in the builder, ignoring the text case.
   * @param aName The name of the parameter
   * @return The value of the parameter or <code>null</code> if no parameters have been found
   */
  public String getParameterIgnoringCase(String aName) {
    // The first match wins when a name occurs more than once.
    Iterator<NameValuePair> it = this.parameters.iterator();
    while (it.hasNext()) {
      NameValuePair nameValuePair = it.next();
      if (nameValuePair.getName().equalsIgnoreCase(aName)) {
        return nameValuePair.getValue();
      }
    }
    return null;
  }

  /**
   * No null check on name or value; the constructor relies on this for value-less tokens.
   */
  private TLinQueryBuilder addParameter(String aName, String aValue) {
    this.parameters.add(new BasicNameValuePair(aName, aValue));
    return this;
  }

  /**
   * Gets the current list of parameters that was added to the builder.
   * @return The current list of parameters
   */
  public List<NameValuePair> getParameters() {
    // This is the live list, so changes made through it show up in later build() calls.
    return this.parameters;
  }
}
