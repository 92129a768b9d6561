package com.luciad.io;

import com.luciad.internal.io.DuplicableBufferedInputStream;
import com.luciad.internal.io.RandomAccessFileInputStream;
import com.luciad.internal.io.ILinSeekableInputStream;
import com.luciad.internal.io.SimpleSeekableStream;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.io.UriNormalizer;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.StringCase;
import com.luciad.util.StringStore;
import com.luciad.util.annotations.TraceConfig;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import org.apache.hc.client5.http.auth.AuthChallenge;
import org.apache.hc.client5.http.auth.AuthScheme;
import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.ChallengeType;
import org.apache.hc.client5.http.auth.CredentialsProvider;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.auth.AuthChallengeParser;
import org.apache.hc.client5.http.impl.auth.BasicScheme;
import org.apache.hc.client5.http.impl.auth.CredentialsProviderBuilder;
import org.apache.hc.client5.http.impl.auth.DigestScheme;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.message.ParserCursor;
import org.apache.hc.core5.util.Asserts;
import org.apache.hc.core5.util.CharArrayBuffer;

/**
 * <p>This class creates input streams for a variety of locations,
 * including filenames and URLs.</p>
 * <p>If the location is a URL, a connection is set up and content encoding is applied as follows:
 *  <ul>
 *    <li>"content-encoding" is "gzip" or path ends with ".gz/.GZ" => decoded as gzip</li>
 *    <li>"content-encoding" is "deflate" => decoded as zlib/deflate</li>
 *    <li>"content-encoding" is "compress" or path ends with ".zip/.ZIP" => decoded as zip (first entry only)</li>
 *  </ul>
 * </p>
 * <p>Local files are read through a {@link com.luciad.internal.io.RandomAccessFileInputStream},
 * or through NIO when that is enabled and allowed.
 * </p>
 */
@TraceConfig( loggerClass = ILcdInputStreamFactory.class, maxEntries = 20000 )
public class TLcdInputStreamFactory implements ILcdInputStreamFactory
{

  /**
   * Requires a scheme of at least two characters before "://", so a Windows path like "C:\data" or
   * "C:/data" is not taken for a URL.
   */
  private static final Pattern URL_SCHEME_PATTERN = Pattern.compile( "^[a-zA-Z][a-zA-Z0-9.+-]+://" );

  private static final int DEFAULT_BUFFER_SIZE = 8192;

  private static boolean mayUseNIO = true;

  /**
   * Set to true if NIO may be used,
   * set to false if you can not use NIO in an untrusted environment.
   */
  public static void setMayUseNIO( boolean aMayUseNIO )
  {
    mayUseNIO = aMayUseNIO;
  }

  /**
   * Returns <code>true</code> if this factory is allowed to use NIO.
   *
   * @return <code>true</code> to allow NIO, <code>false</code> otherwise
   */
  public static boolean getMayUseNIO()
  {
    return mayUseNIO;
  }

  private Hashtable defaultRequestProperties;
  private boolean useCaches = true;
  private boolean allowUserInteraction = true;
  private boolean useNIO = false;
  private boolean unzipAutomatically = true;
  private StringStore passwordProvider;
  private Authenticator authenticator;
  private int bufferSize;
  private Integer connectTimeout;
  private Integer readTimeout;
  /**
   * Read once at class load; only the value at construction time affects an instance, because the
   * header is set in the constructor.
   */
  private static boolean acceptCompressedEncoding = !"false".equals( System.getProperty( "com.luciad.io.TLcdInputStreamFactory.acceptHttpCompressedEncoding" ) );

  private static Logger sLogger = LoggerFactory.getLogger( TLcdInputStreamFactory.class );

  /**
   * Sets a trace flag for the class.
   */
  @SuppressWarnings( "deprecation" )
  @Deprecated
  public static void setClassTraceOn( boolean aTraceOn )
  {
    sLogger = LogConfig.configure( sLogger, aTraceOn );
  }

  /**
   * Creates a new stream factory.
   */
  public TLcdInputStreamFactory()
  {
    this( DEFAULT_BUFFER_SIZE, acceptCompressedEncoding );
  }

  /**
   * Creates a new stream factory with a given buffer size.
   */
  public TLcdInputStreamFactory( final int aBufferSize )
  {
    this( aBufferSize, acceptCompressedEncoding );
  }

  private TLcdInputStreamFactory( int aBufferSize, boolean aAcceptCompressedEncoding )
  {
    setBufferSize( aBufferSize );
    if ( aAcceptCompressedEncoding )
    {
      // Stored as an ordinary default request property, so setDefaultRequestProperty with a null
      // value removes it again for this instance.
      setDefaultRequestProperty( "Accept-Encoding", "gzip, deflate, compress" );
    }
  }

  public static void setAcceptCompressedEncoding( boolean aAcceptCompressedEncoding )
  {
    acceptCompressedEncoding = aAcceptCompressedEncoding;
  }

  /**
   * Sets a trace flag for this object.
   */
  @SuppressWarnings( "deprecation" )
  @Deprecated
  public void setTraceOn( boolean aTraceOn )
  {
    sLogger = LogConfig.configure( sLogger, this, aTraceOn );
  }

  /**
   * Returns a trace flag for this object.
   */
  @SuppressWarnings( "deprecation" )
  @Deprecated
  public boolean isTraceOn()
  {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the default value for the allowUserInteraction field for URLConnection objects.
   *
   * @param aAllowUserInteraction if true the flag is set to true, if false the
   *                              default is set to false.
   * @see java.net.URLConnection#setAllowUserInteraction
   */
  public void setDefaultAllowUserInteraction( boolean aAllowUserInteraction )
  {
    allowUserInteraction = aAllowUserInteraction;
  }

  /**
   * Returns the default value of the allowUserInteraction field for URLConnections.
   *
   * @see java.net.URLConnection#getAllowUserInteraction
   */
  public boolean getDefaultAllowUserInteraction()
  {
    return allowUserInteraction;
  }

  /**
   * Sets the default value of the useCaches field for URLConnections.
   *
   * @see java.net.URLConnection#setUseCaches
   */
  public void setDefaultUseCaches( boolean aUseCaches )
  {
    useCaches = aUseCaches;
  }

  /**
   * Returns the default value of the useCaches field for URLConnections.
   *
   * @see java.net.URLConnection#setUseCaches
   */
  public boolean getDefaultUseCaches()
  {
    return useCaches;
  }

  /**
   * Puts the specified field in the default request properties dictionary
   * for URLConnections.
   *
   * @see java.net.URLConnection#setRequestProperty
   */
  public void setDefaultRequestProperty( String aKey, String aValue )
  {
    if ( defaultRequestProperties == null )
    {
      defaultRequestProperties = new Hashtable();
    }
    if ( aValue != null )
    {
      defaultRequestProperties.put( aKey, aValue );
    }
    else
    {
      // A null value removes the key, because a Hashtable cannot hold null values.
      defaultRequestProperties.remove( aKey );
    }
  }

  /**
   * Returns the default value for the specified request property field.
   *
   * @see java.net.URLConnection#getRequestProperty
   */
  public String getDefaultRequestProperty( String aField )
  {
    return defaultRequestProperties != null ? (String) defaultRequestProperties.get( aField ) : null;
  }

  /**
   * Turn on/off the use of NIO (default = false).
   *
   * @see #getUseNIO
   */
  public void setUseNIO( boolean aUseNIO )
  {
    useNIO = aUseNIO;
  }

  /**
   * Checks if the input stream uses NIO
   */
  public boolean getUseNIO()
  {
    return useNIO;
  }

  /**
   * Set the flag which determines if zip input streams should be unzipped automatically.
   * The default flag value is true.
   */
  public void setUnzipAutomatically( boolean aUnzipAutomatically )
  {
    unzipAutomatically = aUnzipAutomatically;
  }

  /**
   * Returns the flag which determines if zip input streams should be unzipped automatically.
   * If true each zip stream is unzipped and only its first entry is returned.
   * If false the stream is returned as a zipped stream, so one can read the entries
   * of such a stream.
   */
  public boolean getUnzipAutomatically()
  {
    return unzipAutomatically;
  }

  /**
   * Sets an easy password provider to handle passwords for HTTP authentication.
   *
   * @param aPasswordProvider an easy password provider to handle passwords, or
   *                          null if no HTTP authentication should be supported.
   */
  public void setPasswordProvider( StringStore aPasswordProvider )
  {
    passwordProvider = aPasswordProvider;
  }

  /**
   * Returns the current HTTP password provider.
   *
   * @return the HTTP password provider
   * @see #setPasswordProvider
   */
  public StringStore getPasswordProvider()
  {
    return passwordProvider;
  }

  /**
   * Returns the buffer size for this stream factory.
   * The buffer is used to repeatedly read data from the stream and to buffer lots of data,
   * when available.
   *
   * @return a buffer size for this stream factory.
   */
  public int getBufferSize()
  {
    return bufferSize;
  }

  /**
   * Sets the buffer size to use for this stream factory.
   * The buffer is used to repeatedly read data from the stream and to buffer lots of data,
   * when available.
   */
  public void setBufferSize( int aNewBufferSize )
  {
    if ( aNewBufferSize <= 0 )
    {
      throw new IllegalArgumentException( "The buffer size must be larger than 0, but got: " + aNewBufferSize );
    }
    bufferSize = aNewBufferSize;
  }

  /**
   * <p>
   * The connect timeout in milliseconds, applied
   * when creating a URL connection. If the connect timeout
   * elapses before the connect completes, an
   * {@link java.io.InterruptedIOException} will be thrown.  Timeouts cannot be
   * negative: negative values will be rejected with an
   * {@link IllegalArgumentException}.
   * </p>
   * <p>If no timeout is set,
   * the underlying default will be used.
   * </p>
   *
   * @param aTimeout connect timeout in milliseconds, or {@code 0} for no timeout
   * @see TLcdInputStreamFactory#getConnectTimeout
   * @see URLConnection#setConnectTimeout
   */
  public void setConnectTimeout( int aTimeout )
  {
    if ( aTimeout < 0 )
    {
      throw new IllegalArgumentException( "timeout cannot be negative" );
    }
    connectTimeout = aTimeout;
  }

  /**
   * Returns the set connect timeout in milliseconds, or {@code 0} is no
   * timeout is set.
   *
   * @see TLcdInputStreamFactory#setConnectTimeout
   */
  public int getConnectTimeout()
  {
    return connectTimeout == null ? 0 : connectTimeout;
  }

  /**
   * <p>
   * The read timeout in milliseconds, applied when a reading from a created
   * InputStream. If the timeout elapses before data becomes available, an
   * {@link java.io.InterruptedIOException} will be thrown.  Timeouts cannot be
   * negative: negative values will be rejected with an
   * {@link IllegalArgumentException}.
   * </p>
   * <p>If no timeout is set,
   * the underlying default will be used.
   * </p>
   *
   * @param aTimeout read timeout in milliseconds, or {@code 0} for no timeout
   * @see TLcdInputStreamFactory#getReadTimeout
   * @see URLConnection#setReadTimeout
   */
  public void setReadTimeout( int aTimeout )
  {
    if ( aTimeout < 0 )
    {
      throw new IllegalArgumentException( "timeout cannot be negative" );
    }
    readTimeout = aTimeout;
  }

  /**
   * Returns the set read timeout in milliseconds, or {@code 0} is no
   * timeout is set.
   *
   * @see TLcdInputStreamFactory#setReadTimeout
   */
  public int getReadTimeout()
  {
    return readTimeout == null ? 0 : readTimeout;
  }

  @Override
  public boolean canCreateInputStream( String aSourceName )
  {
    if ( aSourceName == null || aSourceName.isEmpty() )
    {
      return false;
    }
    // Names with a scheme must also parse as a java.net.URL; anything without a scheme is accepted
    // as a possible file path and only checked when opened.
    if ( URL_SCHEME_PATTERN.matcher( aSourceName ).find() )
    {
      try
      {
        new URL( aSourceName );
        return true;
      }
      catch ( MalformedURLException e )
      {
        return false;
      }
    }

    //this string is likely to be a file path
    return true;
  }

  @Override
  public InputStream createInputStream( String aSourceName ) throws IOException
  {
    Objects.requireNonNull( aSourceName, "Source name must not be null" );
    if ( aSourceName.isEmpty() )
    {
      throw new IllegalArgumentException( "Source name must not be empty" );
    }
    ILinSeekableInputStream seekableSource = resolveStream( aSourceName );
    // The resolved source is always wrapped in a buffer of bufferSize bytes, so callers get the
    // same stream type for files and URLs.
    return new DuplicableBufferedInputStream( (InputStream) seekableSource, bufferSize );
  }


  private ILinSeekableInputStream resolveStream( final String aSourceName ) throws IOException
  {
    sLogger.debug( () -> "Resolving " + aSourceName );
    // A readable local file is preferred over interpreting the name as a URI.
    Path localFile = ResourceLocator.locate( aSourceName );
    try
    {
      if ( localFile != null && Files.isReadable( localFile ) )
      {
        return createFileStream( localFile.toFile() );
      }
    }
    catch ( SecurityException e )
    {
      // Ignore this, we'll try again with URLs
    }

    try
    {
      URI uri = new URI( UriNormalizer.normalize( aSourceName ) );
      // A URI without a scheme makes getScheme() return null, and the resulting
      // NullPointerException is turned into FileNotFoundException below.
      if ( !uri.getScheme().equalsIgnoreCase( "file" ) )
      {
        return openUrlStream( uri.toURL() );
      }
      else
      {
        return createFileStream( new File( uri ) );
      }
    }
    catch ( URISyntaxException | IllegalArgumentException | NullPointerException e )
    {
      // No valid URL, so this is no file name either. Tell the caller the name of the file we tried to read.
      throw new FileNotFoundException( "Could not find " + aSourceName );
    }
  }

  void setAuthenticator2( Authenticator aAuthenticator )
  {
    authenticator = aAuthenticator;
  }

  private ILinSeekableInputStream createFileStream( File aFile ) throws IOException
  {
    // NIO is used only when both the global switch and this instance allow it.
    InputStream result = ( mayUseNIO && useNIO )
                         ? new NioFileInputStream( aFile )
                         : new RandomAccessFileInputStream( aFile );
    String filename = aFile.getName();
    // A .gz file is always decompressed, while a .zip file is unpacked only when
    // unzipAutomatically is set.
    if ( StringCase.endsWithIgnoreCase( filename, ".gz" ) )
    {
      return createGzipStream( result );
    }
    else if ( StringCase.endsWithIgnoreCase( filename, ".zip" ) && unzipAutomatically )
    {
      return createZipStream( result );
    }
    // Both stream types used above are expected to implement SeekableSource; the cast fails
    // otherwise.
    return (ILinSeekableInputStream) result;
  }

  private ILinSeekableInputStream createGzipStream( InputStream aInputStream ) throws IOException
  {
    return new SimpleSeekableStream( new GZIPInputStream( aInputStream ) );
  }

  private ILinSeekableInputStream openUrlStream( URL aURL ) throws IOException
  {
    URL url = normalizeUrl( aURL );
    sLogger.debug( () -> "Connecting to " + url );

    URLConnection urlConnection = url.openConnection();
    if ( urlConnection instanceof HttpURLConnection )
    {
      if ( url.getAuthority() == null )
      {
        throw new IOException( "Invalid URL, no host specified: " + url );
      }
    }

    if ( connectTimeout != null )
    {
      urlConnection.setConnectTimeout( connectTimeout );
    }
    if ( readTimeout != null )
    {
      urlConnection.setReadTimeout( readTimeout );
    }
    // Settings are applied before connect(), after which URLConnection no longer accepts them.
    try
    {
      urlConnection.setAllowUserInteraction( allowUserInteraction );
      urlConnection.setUseCaches( useCaches );
      // setDefaultUseCaches changes the JVM-wide default for all new URLConnections, not only this
      // one.
      urlConnection.setDefaultUseCaches( useCaches );

      if ( defaultRequestProperties != null )
      {
        Enumeration e = defaultRequestProperties.keys();
        while ( e.hasMoreElements() )
        {
          String key = (String) e.nextElement();
          urlConnection.setRequestProperty( key, (String) defaultRequestProperties.get( key ) );
        }
      }
    }
    catch ( IllegalAccessError ex )
    {
      // Connection settings that cannot be applied are ignored
    }

    // Given authenticator object is only applicable for http connections
    if ( ( authenticator != null ) && ( urlConnection instanceof HttpURLConnection ) )
    {
      ( (HttpURLConnection) urlConnection ).setAuthenticator( authenticator );
    }

    // Authentication loop: each 401 with a challenge opens a new connection with an Authorization
    // header and retries; it ends on any other response or when the provider throws.
    if ( passwordProvider != null )
    {
      if ( urlConnection instanceof HttpURLConnection )
      {
        // Open http connection and see if return code is 401 = AUTHORIZATION_REQUIRED
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        // Realm of the last challenge; together with lastUserName it records which credentials
        // were tried and failed.
        String authUrlWithUserName = null;
        String lastUserName = null;
        while ( true )
        {
          if ( sLogger.isTraceEnabled() )
          {
            sLogger.trace( "Connecting with HttpURLConnection..." );
          }
          connection.connect();
          int responseCode;
          try
          {
            responseCode = connection.getResponseCode();
          }
          catch ( FileNotFoundException e )
          {
            // Treated as an authorization failure
            responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
          }
          if ( sLogger.isTraceEnabled() )
          {
            sLogger.trace( "Response code = " + responseCode );
          }
          if ( responseCode == HttpURLConnection.HTTP_UNAUTHORIZED )
          {
            String authHeaderValue = connection.getHeaderField( "WWW-Authenticate" );
            if ( authHeaderValue != null )
            {
              // We already tried to use an authentication...failed
              if ( lastUserName != null )
              {
                // Passes the last user name back to the provider after the previous attempt was
                // rejected.
                passwordProvider.setString( authUrlWithUserName, lastUserName );
              }
              // Access denied -- get user name and password and authenticate
              if ( sLogger.isTraceEnabled() )
              {
                sLogger.trace( "Getting user and password (challenge = " + authHeaderValue + ")..." );
              }

              // A used HttpURLConnection cannot be resent, so a fresh one is opened to carry the
              // Authorization header.
              connection = (HttpURLConnection) url.openConnection();
              connection.setDefaultUseCaches( useCaches );
              if ( connectTimeout != null )
              {
                connection.setConnectTimeout( connectTimeout );
              }
              if ( readTimeout != null )
              {
                connection.setReadTimeout( readTimeout );
              }
              if ( defaultRequestProperties != null )
              {
                Enumeration keys = defaultRequestProperties.keys();
                while ( keys.hasMoreElements() )
                {
                  String key = (String) keys.nextElement();
                  connection.setRequestProperty( key, (String) defaultRequestProperties.get( key ) );
                }
              }
              if ( authenticator != null )
              {
                connection.setAuthenticator( authenticator );
              }
              try
              {
                AuthChallenge authChallenge = parseAuthChallenge( authHeaderValue );
                // The realm, which may be null, is the key for looking up credentials in the
                // password provider.
                authUrlWithUserName = extractRealm( authChallenge );
                String userName = passwordProvider.getString( authUrlWithUserName );
                if ( userName == null )
                {
                  throw new IOException( "No user for accessing URL [" + url + ']' );
                }
                lastUserName = userName;
                String password = passwordProvider.getString( authUrlWithUserName, userName );
                if ( password == null )
                {
                  throw new IOException( "No password for accessing URL [" + url + ']' );
                }
                HttpClientContext clientContext = HttpClientContext.create();
                // Uses the host and port of the URL passed in, not of the normalized URL; a port
                // of -1 means the default port.
                HttpHost host = new HttpHost( aURL.getHost(), aURL.getPort() );
                HttpGet httpGetRequest = new HttpGet( url.toURI() );
                String scheme = authChallenge.getSchemeName();
                CredentialsProvider credentialsProvider = CredentialsProviderBuilder.create()
                    .add( new AuthScope( host, authUrlWithUserName, scheme ), userName, password.toCharArray() )
                    .build();
                AuthScheme authScheme;
                // Scheme names are matched case-sensitively, so a challenge such as "basic" is
                // rejected as unsupported.
                switch ( scheme )
                {
                  case "Basic":
                    authScheme = new BasicScheme();
                    break;
                  case "Digest":
                    authScheme = new DigestScheme();
                    break;
                  default:
                    throw new IOException( "Unsupported authentication scheme: " + scheme );
                }

                String responseValue = null;
                authScheme.processChallenge( authChallenge, clientContext );
                if ( authScheme.isResponseReady( host, credentialsProvider, clientContext ) )
                {
                  responseValue = authScheme.generateAuthResponse( host, httpGetRequest, clientContext );
                }

                if ( responseValue != null )
                {
                  connection.setRequestProperty( "Authorization", responseValue );
                }
              }
              catch ( Exception e )
              {
                throw new IOException( "Can't process password for accessing URL [" + url + ']', e );
              }
              continue;
            }
          }
          // Ok, no need for password provider, return value will be used
          urlConnection = connection;
          break;
        }
      }
    }
    // Redirects are followed manually here, also when the protocol changes
    if ( urlConnection instanceof HttpURLConnection )
    {
      final HttpURLConnection connection = (HttpURLConnection) urlConnection;
      int responseCode = connection.getResponseCode();
      // Any other non-OK status falls through, and getInputStream below then throws for error
      // responses.
      if ( responseCode != HttpURLConnection.HTTP_OK )
      {
        boolean tryRedirect = responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
        if ( tryRedirect )
        {
          final URL newUrl = StreamUtil.getRedirectUrl( connection );
          if ( newUrl != null )
          {
            if ( !newUrl.equals( url ) )
            {
              sLogger.debug( () -> "Redirecting to " + newUrl );
              // An https to http downgrade is still followed, only with a warning.
              if ( "https".equals( url.getProtocol() ) && "http".equals( newUrl.getProtocol() ) )
              {
                sLogger.warn( () -> "Redirecting from https to " + newUrl );
              }
              return openUrlStream( newUrl );
            }
            else
            {
              throw new IOException( url + ": server redirect loop to " + newUrl );
            }
          }
          else
          {
            throw new IOException( url + ": server redirects but does not supply the new location" );
          }
        }
      }
    }

    InputStream inputStream = urlConnection.getInputStream();
    String path = url.getPath();
    // Content encoding is read only for HTTP; other protocols are decoded by path suffix alone.
    String contentEncoding = urlConnection instanceof HttpURLConnection ? urlConnection.getContentEncoding() : null;
    // Gzip is checked before zip and deflate, so a ".gz" path is gunzipped whatever the header
    // says.
    if ( "gzip".equalsIgnoreCase( contentEncoding ) || "x-gzip".equalsIgnoreCase( contentEncoding ) || StringCase.endsWithIgnoreCase( path, ".gz" ) )
    {
      return createGzipStream( inputStream );
    }
    else if ( "compress".equalsIgnoreCase( contentEncoding ) || "x-compress".equalsIgnoreCase( contentEncoding ) || StringCase.endsWithIgnoreCase( path, ".zip" ) )
    {
      return createZipStream( inputStream );
    }
    else if ( "deflate".equalsIgnoreCase( contentEncoding ) )
    {
      return createDeflateStream( inputStream );
    }
    return new SimpleSeekableStream( inputStream );
  }

  /**
   * Servers send "deflate" either with a zlib header or as raw deflate data; the first two bytes
   * decide which form the Inflater expects.
   */
  ILinSeekableInputStream createDeflateStream( InputStream aInputStream ) throws IOException
  {
    BufferedInputStream bufferedInputStream = new BufferedInputStream( aInputStream, 1024 );
    // Marks enough to read the two header bytes and rewind so the inflater sees the whole stream.
    bufferedInputStream.mark( 2 );
    int cmf = bufferedInputStream.read();
    int flg = bufferedInputStream.read();
    bufferedInputStream.reset();
    // Raw deflate data unless a zlib header is present
    boolean noWrap = !( cmf == 0x78 && ( flg == 0x01 || flg == 0x5E || flg == 0x9C || flg == 0xDA ) );
    return new SimpleSeekableStream( new InflaterInputStream( bufferedInputStream, new Inflater( noWrap ) ) );
  }

  private ILinSeekableInputStream createZipStream( InputStream aInputStream ) throws IOException
  {
    ZipInputStream zin = new ZipInputStream( aInputStream );
    // Positions the stream at the first entry; the remaining entries are not reachable through the
    // returned stream, and an empty zip reads as end of stream.
    zin.getNextEntry();
    return new SimpleSeekableStream( zin );
  }

  private static String extractRealm( AuthChallenge aAuthChallenge )
  {
    // Realm names are compared case-insensitively; a challenge without a realm gives null.
    return aAuthChallenge.getParams().stream()
        .filter( nvp -> "realm".equalsIgnoreCase( nvp.getName() ) )
        .map( NameValuePair::getValue )
        .findFirst()
        .orElse( null );
  }

  /**
   * Resolves the 'dot path segments' of an http or https URL manually.
   *
   * @param aUrl the URL to normalize.
   * @return the normalized URL.
   * @throws IOException when something went wrong during reading.
   */
  private URL normalizeUrl( URL aUrl ) throws IOException
  {
    // Only http and https paths containing "/." are rewritten; all other URLs are returned
    // unchanged.
    if ( !( "http".equals( aUrl.getProtocol() ) || "https".equals( aUrl.getProtocol() ) ) || !aUrl.getPath().contains( "/." ) )
    {
      return aUrl;
    }
    try
    {
      // Example: "/a/b/../c/./d" resolves to the segments "", "a", "c", "d" and the path "/a/c/d",
      // since the leading empty segment restores the leading slash.
      String[] components = aUrl.getPath().split( "/" );
      Stack<String> resolved = new Stack<>();
      for ( String component : components )
      {
        if ( "..".equals( component ) )
        {
          // Too many ".." segments empty the stack, and the resulting EmptyStackException becomes
          // an IllegalArgumentException below.
          resolved.pop();
        }
        else if ( !".".equals( component ) )
        {
          resolved.push( component );
        }
      }
      String path = resolved.stream().reduce( ( x, y ) -> x + "/" + y ).orElse( "" );
      if ( aUrl.getQuery() != null )
      {
        path += "?" + aUrl.getQuery();
      }
      // The fragment is dropped, and a host-relative path without a leading slash can only come
      // from a fully popped stack.
      return new URL( aUrl.getProtocol(), aUrl.getHost(), aUrl.getPort(), path );
    }
    catch ( IOException | IllegalArgumentException e )
    {
      throw e;
    }
    catch ( Exception e )
    {
      throw new IllegalArgumentException( "Could not resolve " + aUrl, e );
    }
  }

  private static AuthChallenge parseAuthChallenge( String aHeaderValue ) throws ParseException
  {
    final CharArrayBuffer buffer = new CharArrayBuffer( aHeaderValue.length() );
    buffer.append( aHeaderValue );
    final ParserCursor cursor = new ParserCursor( 0, buffer.length() );
    List<AuthChallenge> parsed = AuthChallengeParser.INSTANCE.parse( ChallengeType.TARGET, buffer, cursor );
    int count = parsed.size();
    // A header carrying several challenges fails here, and this check throws
    // IllegalStateException, which the caller wraps in an IOException.
    Asserts.check( count == 1, "Expected one auth challenge, but got " + count );
    return parsed.get( 0 );
  }

}
