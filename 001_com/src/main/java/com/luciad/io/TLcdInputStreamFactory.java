package com.luciad.io;

import com.luciad.internal.io.ILinSeekableInputStream;
import com.luciad.internal.io.TLinBufferedInputStream;
import com.luciad.internal.io.TLinFileInputStream;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.io.TLinInputStreamFactorySupport;
import com.luciad.internal.io.TLinSeekableInputStream;
import com.luciad.util.ILcdPasswordProvider;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderValueParser;

/**
 * Creates an input stream for a given source.
 *
 * @see ILcdInputStreamFactory
 */
public class TLcdInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * Memory mapping is used only when both this static flag and the instance flag
   * memoryMappingEnabled are true; otherwise files are read through TLinFileInputStream.
   */
  private static boolean useMemoryMapping = true;
  private boolean allowUserInteraction = true;
  private boolean useCaches = true;
  private Hashtable defaultRequestProperties;
  private boolean memoryMappingEnabled = false;
  private boolean unzipZipFiles = true;

  private ILcdPasswordProvider passwordProvider;
  private final int fBufferSize;

  private Integer connectTimeout;
  private Integer readTimeout;
  /**
   * Read once, when the class loads. Only the exact value "false" turns compressed HTTP responses
   * off; an unset property or any other value leaves them on.
   */
  private static boolean acceptCompressedEncoding = !"false".equals( System.getProperty( "com.luciad.io.TLcdInputStreamFactory.acceptHttpCompressedEncoding" ) );

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdInputStreamFactory.class );

  /**
   * Creates an InputStreamFactory with default configuration.
   */
  public TLcdInputStreamFactory() {
    // -1 selects the default buffer size of TLinBufferedInputStream in createInputStream.
    this( -1, acceptCompressedEncoding );
  }

  /**
   * Constructor using the given buffer size for the stream and configuring
   * if connections support compression.
   *
   * @param aBufferSize the preferred buffer size for the stream, or -1 if the default should be used.
   * @param aAcceptCompressedEncoding whether HTTP connections support compression.
   */
  private TLcdInputStreamFactory( int aBufferSize, boolean aAcceptCompressedEncoding ) {
    fBufferSize = aBufferSize;
    if ( aAcceptCompressedEncoding ) {
      // These are the encodings that openUrl unwraps from the Content-Encoding header, so a server
      // may answer with any of them.
      setDefaultRequestProperty( "Accept-Encoding", "gzip, deflate, compress" );
    }
  }

  /**
   * Sets a default request property for URL connections
   * @see URLConnection#setRequestProperty(String, String)
   */
  public void setDefaultRequestProperty( String aKey, String aValue ) {
    if ( defaultRequestProperties == null ) {
      defaultRequestProperties = new Hashtable();
    }
    // A null value removes the key, so that property is no longer sent on later connections.
    if ( aValue != null ) {
      defaultRequestProperties.put( aKey, aValue );
    }
    else {
      defaultRequestProperties.remove( aKey );
    }
  }

  /**
   * Returns an InputStream for the given source name.
   *
   * @see ILcdInputStreamFactory#createInputStream(String)
   */
  @Override
  public InputStream createInputStream( String aSourceName ) throws IOException {
    if ( aSourceName == null ) {
      throw new NullPointerException( "Source name must not be null" );
    }
    if ( aSourceName.length() == 0 ) {
      throw new IllegalArgumentException( "Source name must have length > 0" );
    }
    // Every source is wrapped in a buffered stream, whether it is a file, a URL or a classpath
    // resource.
    ILinSeekableInputStream stream = openSource( aSourceName );
    if ( fBufferSize == -1 ) {
      return new TLinBufferedInputStream( (InputStream) stream );
    }
    return new TLinBufferedInputStream( (InputStream) stream, fBufferSize );
  }

  /**
   * Utility method to interpret the source name and open a stream to it.
   *
   * @param aSourceName the name of the data source.
   *
   * @return a stream to the given source.
   * @throws IOException if the source can't be accessed.
   */
  private ILinSeekableInputStream openSource( String aSourceName ) throws IOException {
    // 1. if absolute path or file URI => stream to file
    if ( TLinInputStreamFactorySupport.isAbsoluteFilePath( aSourceName ) ) {
      // Absolute paths are tested before any scheme lookup, so they are always opened as files and
      // never handed to URL.
      return openFile( new File( aSourceName ) );
    }
    File file = TLinInputStreamFactorySupport.convertURIToFile( aSourceName );
    if ( file != null ) {
      return openFile( file );
    }
    // 2. if scheme is defined => URL stream, otherwise:
    String scheme = TLinInputStreamFactorySupport.getScheme( aSourceName );
    if ( scheme != null ) {
      // Any source with a scheme goes to URL here, so a relative file or a classpath resource is
      // only tried when there is no scheme.
      return openUrl( new URL( aSourceName ) );
    }
    // 3. relative path => stream to file with that same path (if existent).
    file = new File( aSourceName );
    try {
      // A file that can't be read, or that the security manager refuses, falls through to the
      // classpath lookup instead of failing.
      if ( file.canRead() ) {
        return openFile( file );
      }
    }
    catch ( SecurityException e ) {
      // can't read the file => continue trying
    }
    // 4. if resource on classpath => open resource:
    URL classLoaderURL = findClassLoaderResource( aSourceName );
    if ( classLoaderURL != null ) {
      // Resources that resolve to plain files go through openFile, so they get the same .gz/.zip
      // handling and memory mapping as files named directly.
      if( classLoaderURL.getProtocol().equalsIgnoreCase("file")){
        try{
          return openFile( new File( classLoaderURL.toURI() ) );
        }
        catch (URISyntaxException e) {
          throw new IOException(e);
        }
      }else{
        return openUrl(classLoaderURL);
      }
    }
    else {
      // Reached only when no file, URL or classpath resource matched the name.
      throw new FileNotFoundException( "Could not find " + aSourceName );
    }
  }

  /**
   * Utility method to find a classloader resource.
   * @param aSourceName the classloader resource.
   * @return the URL of the resource or <tt>null</tt> if the resource can't be found.
   */
  private URL findClassLoaderResource( String aSourceName ) {
    ClassLoader loader = this.getClass().getClassLoader();
    // Classes loaded by the bootstrap loader have no class loader; Class.getResource then resolves
    // the name relative to this class's package unless it starts with "/".
    URL url = (loader != null ? loader.getResource( aSourceName ) : this.getClass().getResource( aSourceName ));
    return url;
  }

  /**
   * Utility method to open an input stream for a file. This will make sure that
   * the contents is correctly uncompressed if the filename ends with ".gz".
   *
   * @param aFile the file to open.
   *
   * @return the input stream to read from the file.
   * @throws IOException if the file can't be accessed.
   */
  private ILinSeekableInputStream openFile( File aFile ) throws IOException {
    final InputStream input_stream = useMemoryMapping && memoryMappingEnabled ? openMappedStream( aFile ) : new TLinFileInputStream( aFile );
    String fileName = aFile.getName();
    // Extensions are matched case-insensitively and ".gz" is checked first. ".zip" is unpacked
    // only when unzipZipFiles is set. A plain file is cast straight to ILinSeekableInputStream, so
    // both stream types above must implement it.
    return TLcdStringUtil.endsWithIgnoreCase( fileName, ".gz" ) ? gzipStream( input_stream ) : TLcdStringUtil.endsWithIgnoreCase( fileName, ".zip" ) && unzipZipFiles ? zipStream( input_stream ) : (ILinSeekableInputStream) input_stream;
  }

  /**
   * Utility method to decompress a gzip stream.
   *
   * @param aInput_stream the gzipped input stream.
   *
   * @return the decompressed stream.
   * @throws IOException if the gzip stream format is not recognized.
   */
  private ILinSeekableInputStream gzipStream( InputStream aInput_stream ) throws IOException {
    return new TLinSeekableInputStream( new GZIPInputStream( aInput_stream ) );
  }

  /**
   * Opens a mapped stream to the given file.
   *
   * @param aFile the file to open.
   *
   * @return a stream to the file.
   * @throws IOException if the file can't be accessed.
   */
  private FileSourceInputStream openMappedStream( File aFile ) throws IOException {
    return new FileSourceInputStream( aFile );
  }

  /**
   * Opens a stream to the given URL.
   *
   * @param aURL the resource URL to access.
   *
   * @return a stream to the given URL.
   * @throws IOException if the resource can't be accessed.
   */
  private ILinSeekableInputStream openUrl( URL aURL ) throws IOException {
    URLConnection connection;

    URL url = normalizeUrl( aURL );
    // The URL is normalized first, so the redirect-loop check and the host check below see the
    // normalized form.
    sLogger.trace( () -> "Connecting to " + url );

    connection = url.openConnection();
    // A URL such as "http:/path" has no authority and would never reach a server.
    if ( connection instanceof HttpURLConnection && url.getAuthority() == null ) {
      throw new IOException( "Invalid URL, no host specified: " + url );
    }

    if ( connectTimeout != null ) {
      connection.setConnectTimeout( connectTimeout );
    }
    if ( readTimeout != null ) {
      connection.setReadTimeout( readTimeout );
    }

    // If setting these options throws IllegalAccessError, the connection is still used with
    // whatever was applied up to that point.
    try {
      connection.setAllowUserInteraction( allowUserInteraction );
      connection.setUseCaches( useCaches );
      connection.setDefaultUseCaches( useCaches );

      if ( defaultRequestProperties != null ) {
        for ( Enumeration keys = defaultRequestProperties.keys(); keys.hasMoreElements(); ) {
          String key = (String) keys.nextElement();
          String value = (String) defaultRequestProperties.get( key );
          connection.setRequestProperty( key, value );
        }
      }
    }
    catch ( IllegalAccessError e ) {
      // ignore
    }

    if ( passwordProvider != null && connection instanceof HttpURLConnection ) {

      HttpURLConnection http_connection = (HttpURLConnection) connection;

      String realm = null;
      String user = null;

      boolean bContinue = true;

      // The loop runs until a response is not a 401, or is a 401 without a WWW-Authenticate
      // header. Each challenge gets a new connection carrying an Authorization header.
      while ( bContinue ) {

        if ( sLogger.isTraceEnabled() ) sLogger.trace( "Connecting with HttpURLConnection..." );

        http_connection.connect();

        bContinue = false;

        int response_code;

        try {
          // The connection reports some 401 responses as FileNotFoundException.
          response_code = http_connection.getResponseCode();
        }
        catch ( FileNotFoundException ex ) {
          // Treated as a 401 to trigger the challenge mechanism.
          response_code = 401;
        }

        if ( sLogger.isTraceEnabled() ) sLogger.trace( "Response code = " + response_code );

        if ( response_code == 401 ) {

          String authenticate_header_name = "WWW-Authenticate";
          String authentication_challenge = http_connection.getHeaderField( authenticate_header_name );

          if ( authentication_challenge != null ) {

            // A second challenge means the credentials sent for the previous realm were refused,
            // so the provider is told to drop them before it is asked again.
            if ( realm != null ) {
              passwordProvider.forgetPassword( realm, user );
            }

            if ( sLogger.isTraceEnabled() ) sLogger.trace( "Getting user and password (challenge = " + authentication_challenge + ")..." );

            // A connection that has already connected cannot send a new request, so the retry
            // needs a fresh connection.
            http_connection = (HttpURLConnection) url.openConnection();
            http_connection.setDefaultUseCaches( useCaches );

            try {
              BasicHeader authenticate_header = new BasicHeader( authenticate_header_name, authentication_challenge );

              // This is null when the challenge has no parameters, e.g. a bare "Basic".
              realm = parseRealm( authentication_challenge );

              user = passwordProvider.getUser( realm );
              if ( user == null ) {
                throw new IOException( "No user for accessing URL [" + url + "]" );
              }

              String password = passwordProvider.getPassword( realm, user );
              if ( password == null ) {
                throw new IOException( "No password for accessing URL [" + url + "]" );
              }

              HttpGet get = new HttpGet( url.toURI() );
              Header authenticationAnswer = null;

              // authScheme returns lower case; the comparisons below ignore case as well.
              String scheme = authScheme( authentication_challenge );

              if ( "Basic".equalsIgnoreCase( scheme ) ) {
                BasicScheme auth = new BasicScheme();
                auth.processChallenge( authenticate_header );
                authenticationAnswer = auth.authenticate( new UsernamePasswordCredentials( user, password ), get );
              }
              else if ( "Digest".equalsIgnoreCase( scheme ) ) {
                DigestScheme digest = new DigestScheme();
                digest.processChallenge( authenticate_header );
                authenticationAnswer = digest.authenticate( new UsernamePasswordCredentials(user, password), get);
              }
              else {
                throw new IOException( "Unsupported authentication scheme: " + scheme );
              }


              if ( authenticationAnswer != null ) {
                http_connection.setRequestProperty( "Authorization", authenticationAnswer.getValue() );
              }

              // Loop again so that the new connection is sent with the Authorization header and
              // its response code is checked.
              bContinue = true;
            }
            catch ( Exception ex ) {
              throw new IOException( "Can't process password for accessing URL [" + url + "]", ex );
            }
          }
        }
      }

      // Later steps must use the last authenticated connection, not the first one that got the
      // 401.
      connection = http_connection;
    }

    if ( connection instanceof HttpURLConnection ) {

      HttpURLConnection urlConnection = (HttpURLConnection) connection;

      int status = urlConnection.getResponseCode();
      if ( status != HttpURLConnection.HTTP_OK ) {
        // Only 301, 302 and 303 are followed. Any other status that is not 200 falls through to
        // getInputStream, which throws for error codes.
        if ( status == HttpURLConnection.HTTP_MOVED_TEMP
             || status == HttpURLConnection.HTTP_MOVED_PERM
             || status == HttpURLConnection.HTTP_SEE_OTHER ) {

          URL newUrl = TLinIOUtil.createUrlFromRedirection( urlConnection );
          if ( newUrl != null ) {
            // A redirect back to the same URL would recurse without end, so it fails instead.
            if ( !newUrl.equals( url ) ) {
              sLogger.trace( () -> "Redirecting to " + newUrl );
              if ( "https".equals( url.getProtocol() ) && "http".equals( newUrl.getProtocol() ) ) {
                sLogger.info( () -> "Redirecting from https to " + newUrl );
              }

              // The recursive call normalizes the new URL and applies timeouts, request properties
              // and authentication to it again.
              return openUrl( newUrl );
            }
            else {
              throw new IOException( url + ": server redirect loop to " + newUrl );
            }
          }
          else {
            throw new IOException( url + ": server redirects but does not supply the new location" );
          }
        }
      }
    }

    InputStream input_stream = connection.getInputStream();
    String name = url.getPath();
    String content_encoding = connection instanceof HttpURLConnection ? connection.getContentEncoding() : null;
    // Precedence: gzip (from the header or a ".gz" path), then compress (header) or ".zip", then
    // deflate, else the raw stream. Content-Encoding is only read for HTTP connections.
    return ( "gzip".equalsIgnoreCase( content_encoding )
             || "x-gzip".equalsIgnoreCase( content_encoding )
             || TLcdStringUtil.endsWithIgnoreCase( name, ".gz" ) ) ? gzipStream( input_stream ) : ( "compress".equalsIgnoreCase( content_encoding )
                                                                                                    || "x-compress".equalsIgnoreCase( content_encoding )
                                                                                                    || TLcdStringUtil.endsWithIgnoreCase( name, ".zip" ) ) ? zipStream( input_stream ) : ( "deflate".equalsIgnoreCase( content_encoding ) ) ? inflateStream( input_stream ) : new TLinSeekableInputStream( input_stream );
  }

  private ILinSeekableInputStream inflateStream( InputStream aInputStream ) {
    return new TLinSeekableInputStream( new InflaterInputStream( aInputStream ) );
  }

  private ILinSeekableInputStream zipStream( InputStream aInputStream ) throws IOException {
    ZipInputStream zip_input_stream = new ZipInputStream( aInputStream );
    // Positions the stream at the first entry; later entries can't be reached. With no entry at
    // all, reads report end of stream.
    zip_input_stream.getNextEntry();
    return new TLinSeekableInputStream( zip_input_stream );
  }

  /**
   * Returns the authentication scheme name from a challenge string.
   */
  private static String authScheme( String challengeStr ) {
    // The scheme is the text before the first space, e.g. "Digest realm=..." gives "digest".
    int idx = challengeStr.indexOf( ' ' );
    String result;
    if ( idx == -1 ) {
      result = challengeStr;
    }
    else {
      result = challengeStr.substring( 0, idx );
    }
    return result.toLowerCase();
  }

  /**
   * Returns the "realm" value in a challenge string.
   */
  private static String parseRealm( String challengeStr ) {
    int idx = challengeStr.indexOf( ' ' );
    if ( idx == -1 ) return null;

    // Parses only the text after the scheme name, e.g. " realm=\"maps\", nonce=\"x\"" yields the
    // elements realm and nonce.
    HeaderElement[] headerElements = BasicHeaderValueParser.parseElements( challengeStr.substring( idx, challengeStr.length() ), BasicHeaderValueParser.DEFAULT );
    for ( HeaderElement element : headerElements ) {
      if ( "realm".equalsIgnoreCase( element.getName() ) ) {
        return element.getValue();
      }
    }
    return null;
  }

  /**
   * Makes sure paths are normalized (http(s) URLs only): "." segments are removed and
   * ".." segments remove their parent segment.
   * The resulting URL keeps the protocol, host, port, path and query of the given URL.
   *
   * @param aURL to normalize
   * @return the normalized URL or the same URL if nothing was wrong
   * @throws IOException
   */
  private URL normalizeUrl( URL aURL ) throws IOException {
    // Normalize "/./" to "/" and "/parent_dir/../" to "/"
    if ( "http".equals( aURL.getProtocol() ) || "https".equals( aURL.getProtocol() ) ) {
      // Example: "/a/./b/../c" splits into "", "a", ".", "b", "..", "c"; the stack keeps "", "a",
      // "c" and joins to "/a/c". The leading empty part restores the leading slash.
      if ( aURL.getPath().contains( "/." ) ) {
        try {
          String[] parts = aURL.getPath().split( "/" );
          Stack<String> stack = new Stack<String>();
          for ( String part : parts ) {
            if ( "..".equals( part ) ) {
              // ".." above the root pops an empty stack; the EmptyStackException becomes an
              // IllegalArgumentException below.
              stack.pop();
            }
            else if ( !".".equals( part ) ) {
              stack.push( part );
            }
          }
          String newPath = stack.stream().reduce( ( aS, aS2 ) -> aS + "/" + aS2 ).orElse( "" );
          if ( aURL.getQuery() != null ) {
            newPath += "?" + aURL.getQuery();
          }
          return new URL( aURL.getProtocol(), aURL.getHost(), aURL.getPort(), newPath );
        }
        catch ( IOException | IllegalArgumentException aException ) {
          // These are rethrown unchanged, so only other failures get wrapped.
          throw aException;
        }
        catch ( Exception aException ) {
          throw new IllegalArgumentException( "Could not resolve " + aURL, aException );
        }
      }
    }
    return aURL;
  }

}
