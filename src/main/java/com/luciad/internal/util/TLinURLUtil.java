package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Methods for parsing URLs.</p>
 */
public class TLinURLUtil {
  /**
   * The logger for this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinURLUtil.class.getName() );

  /**
   * "REQUEST" query parameter
   */
  private static final String REQUEST = "REQUEST";
  /**
   * "SERVICE" query parameter
   */
  private static final String SERVICE = "SERVICE";
  /**
   * "VERSION" query parameter
   */
  private static final String VERSION = "VERSION";

  /**
   * Parse the supplied URL into separate base URL and query parameter components.
   *
   * @param aURL the URL to parse
   * @return the parsed result
   */
  public static Request parseRequest( String aURL ) {
    // Only the first '?' splits the URL; any later '?' stays in the query. "a?" gives an empty
    // query and no parameters.
    int index_of_question_mark = aURL.indexOf( '?' );
    String base;
    String query;
    Request request = new Request();

    if ( index_of_question_mark >= 0 ) {
      base = aURL.substring( 0, index_of_question_mark );
      query = aURL.substring( index_of_question_mark + 1 );
    } else {
      base = aURL;
      query = null;
    }

    request.setBaseUrl( base );

    if ( query != null ) {
      // StringTokenizer skips empty tokens, so "x=1&&y=2" yields two parameters. Order and
      // duplicate names are kept.
      StringTokenizer stringTokenizer = new StringTokenizer( query, "&" );
      try {
        while ( stringTokenizer.hasMoreTokens() ) {
          String token = stringTokenizer.nextToken();
          // The split is on the first '=', so "a=b=c" gives name "a" and value "b=c". A token
          // without '=' gets a null value, and toString writes it back as a bare name.
          int index_of_equal = token.indexOf( '=' );
          String name;
          String value;
          if ( index_of_equal >= 0 ) {
            // URLDecoder turns '+' into a space. A malformed %-escape throws
            // IllegalArgumentException, which is not caught here.
            name = URLDecoder.decode( token.substring( 0, index_of_equal ), "UTF-8" );
            value = URLDecoder.decode( token.substring( index_of_equal + 1 ), "UTF-8" );
          } else {
            name = URLDecoder.decode( token, "UTF-8" );
            value = null;
          }

          request.addParameter( name, value );
        }
      } catch ( UnsupportedEncodingException e ) {
        // If this is reached, parameters parsed so far are kept and the rest are dropped.
        sLogger.error( e.getMessage(), e );
      }
    }
    return request;
  }


  /**
   * Given a raw query string (everything after the question mark), extract all query parameter
   * name/value pairs  that are not  SERVICE, VERSION or REQUEST.
   *
   * @param aQuery a raw query string; can be null
   * @return a Map containing all non-standard (i.e. vendor specific) parameters in the query string and their values
   * @throws UnsupportedEncodingException if an unsupported encoding is specified
   */
  public static Map<String, String> extractVendorParameters( String aQuery ) throws UnsupportedEncodingException {
    Map<String, String> vendorParameters = new LinkedHashMap<String, String>();
    // A null query yields an empty map, not null.
    if ( aQuery == null ) {
      return vendorParameters;
    }
    StringTokenizer stringTokenizer = new StringTokenizer( aQuery, "&" );
    while ( stringTokenizer.hasMoreTokens() ) {
      String token = stringTokenizer.nextToken();
      int indexOfEqual = token.indexOf( '=' );
      // Tokens without '=' are dropped here, unlike in parseRequest.
      if ( indexOfEqual >= 0 ) {
        String name = URLDecoder.decode( token.substring( 0, indexOfEqual ), "UTF-8" );
        // Names are compared after decoding and ignoring case, so "service" and "Service" are
        // filtered too. A repeated vendor name keeps its first position but its last value.
        if ( name.equalsIgnoreCase( REQUEST ) || name.equalsIgnoreCase( SERVICE ) ||
             name.equalsIgnoreCase( VERSION ) ) {
          continue;
        }
        String value = URLDecoder.decode( token.substring( indexOfEqual + 1, token.length() ), "UTF-8" );
        vendorParameters.put( name, value );
      }
    }
    return vendorParameters;
  }

  /**
   * Given a URI, extract all query parameter name/value pairs that are not
   * SERVICE, VERSION or REQUEST.
   * <p/>
   * This method may be used to extract any vendor specific parameters from
   * a URL to pass them along verbatim in new requests.
   *
   * @param aURI a URI; can't contain uuencoded characters
   * @return a raw string containing all non-standard (i.e. vendor specific) parameters in the URI
   * @throws UnsupportedEncodingException if an unsupported encoding is specified (unlikely to ever happen)
   */
  public static String extractVendorQuery( URI aURI ) throws UnsupportedEncodingException {
    // getQuery returns the decoded query, and a null query gives "". Pairs are joined back without
    // encoding: "SERVICE=WMS&foo=a&bar=1" gives "foo=a&bar=1".
    String fullQuery = aURI.getQuery();
    String baseQuery = "";

    Map<String, String> vendorParameters = extractVendorParameters( fullQuery );

    for ( Map.Entry<String, String> entry : vendorParameters.entrySet() ) {
      if ( baseQuery.length() > 0 ) {
        baseQuery += "&";
      }
      baseQuery += entry.getKey() + "=" + entry.getValue();
    }

    return baseQuery;
  }

  /**
   * Encode a String using UTF-8 and the following additional rule :
   * - Space is encoded with %20 instead of '+'.
   *
   * @param aText a String
   * @return the provided String with encoded non safe ascii chars
   */
  public static String urlEncodeSpaceAsPercent20( String aText ) {
    try {
      // URLEncoder will simply replace spaces with "+"
      String urlEncoded = URLEncoder.encode( aText, "UTF-8" );
      // Spaces should be URI/URL encoded using "%20" and not with the "+" sign
      return urlEncoded.replaceAll("\\+", "%20");
    }
    catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UTF-8 should always be supported but it isn't", e);
    }
  }

  /**
   * Convert a KeyValue Pair Map into a String
   *
   * @param aKeyValuePairs a Map with Key/Value pairs
   * @return A String representing the Key/Value pair
   */
  public static String encodeKVPString( Map aKeyValuePairs ) {
    // Keys must be Strings. Values must be Strings or Lists, whose elements are encoded one by one
    // and joined with commas: {LAYERS=[a b, c]} gives "LAYERS=a%20b,c".
    StringBuilder kvpBuffer = new StringBuilder();
    Iterator entries = aKeyValuePairs.entrySet().iterator();
    int i = 0;
    while ( entries.hasNext() ) {
      Map.Entry entry = (Map.Entry) entries.next();
      if ( i > 0 ) {
        kvpBuffer.append( "&" );
      }

      kvpBuffer.append( urlEncodeSpaceAsPercent20( (String) entry.getKey() ) );
      kvpBuffer.append( "=" );
      if ( entry.getValue() instanceof List ) {
        List<?> values = (List<?>) entry.getValue();
        for ( Object object : values ) {
          kvpBuffer.append( urlEncodeSpaceAsPercent20( object.toString() ) ).append( "," );
        }
        kvpBuffer.deleteCharAt( kvpBuffer.length() - 1 );
      } else {
        kvpBuffer.append( urlEncodeSpaceAsPercent20( (String) entry.getValue() ) );
      }
      i++;
    }
    return kvpBuffer.toString();
  }

  /**
   * Encapsulates a generic HTTP GET.
   */
  public static class Request {

    /**
     * The parameters of this request.
     */
    private final Vector parameters = new Vector();

    /**
     * base query
     */
    private String baseUrl;

    /**
     * <p>Constructor of the request.</p>
     */
    public Request() {
    }

    /**
     * Add a parameter to the vector of parameters
     *
     * @param aName  the parameter name
     * @param aValue the parameter value
     */
    public void addParameter( String aName,
                              String aValue ) {
      // No duplicate check; repeated names are all kept and written in insertion order.
      parameters.addElement( new Parameter( aName, aValue ) );
    }


    /**
     * Add a parameter to the vector of parameters
     *
     * @param aParameter a name-value pair
     */
    public void addParameter( Parameter aParameter ) {
      parameters.addElement( aParameter );
    }

    /**
     * Get  a parameter
     *
     * @param aIndex index of the parameter to retrieve
     * @return the indexed parameter
     */
    public Parameter getParameter( int aIndex ) {
      return (Parameter) parameters.elementAt( aIndex );
    }

    /**
     * Get the number of parameters associated with this request
     *
     * @return the number of parameters stored in this request
     */
    public int getParameterCount() {
      return parameters.size();
    }

    /**
     * Delete a parameter.
     *
     * @param aParameter the parameter to remove
     * @return true if this parameter was found and removed from the parameter vector. False otherwise.
     */
    public boolean deleteParameter( Parameter aParameter ) {
      return parameters.removeElement( aParameter );
    }


    /**
     * Get base URL
     *
     * @return the base URL for this request
     */
    public String getBaseUrl() {
      return baseUrl;
    }

    /**
     * Set base URL
     *
     * @param aBaseUrl the base URL for this request
     */
    public void setBaseUrl( String aBaseUrl ) {
      baseUrl = aBaseUrl;
    }

    /**
     * Sets the <em>first</em> parameter with the given name to the given value. Or adds the parameter and sets the value if no
     * such parameter is found.
     *
     * @param aName            the parameter name to find
     * @param aValue           the parameter value to set
     * @param aIsCaseSensitive whether the parameter name comparison should be case sensitive
     */
    public void setOrAddParameter( String aName, String aValue, boolean aIsCaseSensitive ) {
      // Only the first matching parameter is updated. Later duplicates keep their old values, and
      // parameters with a null name never match.
      for ( int i = 0; i < parameters.size(); i++ ) {
        Parameter parameter = (Parameter) parameters.elementAt( i );
        if ( parameter.fName != null && (
                  aIsCaseSensitive && parameter.fName.equals( aName ) ||
                  !aIsCaseSensitive && parameter.fName.equalsIgnoreCase( aName ) ) ) {
          parameter.setValue( aValue );
          return;
        }
      }
      addParameter( aName, aValue );
    }
    /**
     * Only adds the parameter with the given value if the given parameter is not already in this request.
     *
     * @param aName the parameter name to find
     * @param aValue  the parameter value to set
     * @param aIsCaseSensitive whether the parameter name comparison should be case sensitive
     */
    public void addIfMissing(String aName, String aValue, boolean aIsCaseSensitive) {
      // Leaves an existing value unchanged, even if it differs from aValue.
      for (int i = 0; i < parameters.size(); i++) {
        Parameter parameter = (Parameter) parameters.elementAt(i);
        if (parameter.fName != null &&
            (aIsCaseSensitive && parameter.fName.equals(aName) ||
            !aIsCaseSensitive && parameter.fName.equalsIgnoreCase(aName))) {
          return;
        }
      }
      addParameter(aName, aValue);
    }

    /**
     * Constructs a string representing this request.
     *
     * @return the string representing this request as it will be contacted via HTTP
     */
    @Override
    public String toString() {
      StringBuilder uri = new StringBuilder();
      if ( baseUrl != null ) {
        int index_of_question_mark = baseUrl.indexOf( '?' );
        uri.append( baseUrl );
        if ( index_of_question_mark == -1 ) {
          uri.append( '?' );
        }

        // The buffer cannot be empty here: a base without '?' just had one appended.
        char lastChar = uri.charAt( uri.length() - 1 );
        if ( lastChar != '&' && lastChar != '?' ) {
          uri.append( '&' );
        }
      }

      try {
        for ( int i = 0; i < parameters.size(); i++ ) {
          Parameter parameter = (Parameter) parameters.elementAt( i );
          String key = parameter.getName();
          String value = parameter.getValue();

          // Parameters with a null name are left out. A null value writes the name without '='.
          if ( key != null ) {
            if ( i > 0 ) uri.append( '&' );
            // URLEncoder encodes spaces as '+', unlike urlEncodeSpaceAsPercent20.
            uri.append( URLEncoder.encode( key, "UTF-8" ) );
            if ( value != null ) {
              uri.append( '=' );
              uri.append( URLEncoder.encode( value, "UTF-8" ) );
            }
          }
        }
      } catch ( UnsupportedEncodingException e ) {
        sLogger.error( e.getMessage(), e );
      }
      return uri.toString();
    }
  }

  /**
   * Encapsulation of a generic name-value parameter pair.
   */
  public static class Parameter {
    /**
     * Parameter name
     */
    private String fName;
    /**
     * Parameter value
     */
    private String value;

    /**
     * Create a Parameter
     *
     * @param aName  name of the parameter.
     * @param aValue value of the parameter.
     */
    public Parameter( String aName, String aValue ) {
      fName = aName;
      value = aValue;
    }

    /**
     * Get the parameter name
     *
     * @return a Parameter name-value pair name.
     */
    public String getName() {
      return fName;
    }

    public void setName( String aName ) {
      fName = aName;
    }

    /**
     * Get the parameter value
     *
     * @return  a Parameter name-value pair value.
     */
    public String getValue() {
      return value;
    }

    /**
     * Reset the value of the parameter.
     *
     * @param aValue the new parameter value.
     */
    public void setValue( String aValue ) {
      value = aValue;
    }

  }
}
