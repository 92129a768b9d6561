package com.luciad.io;

import com.luciad.internal.io.ILinSeekableInputStream;
import com.luciad.internal.io.TLinBufferedInputStream;
import com.luciad.internal.io.TLinFileInputStream;
import com.luciad.internal.io.TLinInputStreamFactorySupport;
import com.luciad.internal.io.TLinSeekableInputStream;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdPasswordProvider;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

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
 * Default implementation of {@code ILcdInputStreamFactory} that opens an {@code
 * InputStream} based on a string that you specify.
 * Optionally, this input stream factory can unzip
 * files automatically and authenticate using a password provider.
 * The underlying inputstream is always wrapped by a buffered inputstream {@link TLinBufferedInputStream}
 * when a call to {@link #createInputStream(String)} is made. If a buffer size is specified in the
 * constructor through <code>TLcdInputStreamFactory(int aBufferSize)</code>, that buffer size is used.
 */
@LcdService(service = ILcdInputStreamFactory.class)
public class TLcdInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * JVM-wide switch shared by every factory instance. A file is opened through NIO only when this
   * and the instance's useNIO are both true, so clearing it turns NIO off everywhere, whatever
   * each instance says.
   */
  private static boolean mayUseNIO = true;

  // Sets a value for the defaultAllowUserInteraction property in case of
  // File I/O via an HTTP URL.
  private boolean defaultAllowUserInteraction = true;
  // Sets a value for the defaultUseCaches property in case of
  // File I/O via an HTTP URL.
  private boolean defaultUseCaches = true;
  // If non-null, tells the URLConnection which request properties to use.
  private Hashtable defaultRequestProperties;
  private boolean useNIO = false;
  private boolean unzipAutomatically = true;
  private ILcdPasswordProvider passwordProvider;

  public static void setMayUseNIO(boolean aMayUseNIO) {
    mayUseNIO = aMayUseNIO;
  }

  /**
   * Returns whether NIO mechanisms may be used at all. NIO is only used for file input
   * streams when both this flag and {@link #getUseNIO()} are true.
   */
  public static boolean getMayUseNIO() {
    return mayUseNIO;
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdInputStreamFactory.class);

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  private int fBufferSize;

  /**
   * Constructs an {@code InputStream} factory. The buffer size is left unspecified.  When
   * {@link #createInputStream(String)} is invoked, the stream is wrapped by a {@link
   * TLinBufferedInputStream} with its default buffer size.
   *
   * @see #createInputStream(String)
   * @see #setUseNIO(boolean)
   */
  public TLcdInputStreamFactory() {
    // -1 marks "no size given" and selects the buffered stream's default size. The other
    // constructor rejects values of 0 or less, so -1 only comes from here.
    fBufferSize = -1;
  }

  /**
   * Constructs an {@code InputStream} factory with a buffer size for the data. The
   * resulting input stream will be a buffered input stream ({@link
   * TLinBufferedInputStream}).
   *
   * @param aBufferSize is the buffer size for the underlying byte array.
   * @throws IllegalArgumentException if the buffer size is ≤ 0.
   * @see #createInputStream(String)
   * @see #setUseNIO(boolean)
   */
  public TLcdInputStreamFactory(int aBufferSize) {
    if (aBufferSize <= 0) {
      throw new IllegalArgumentException("Buffer size must be > 0");
    }
    fBufferSize = aBufferSize;
  }

  /**
   * Sets the buffer size of the buffered streams that {@link #createInputStream(String)} makes
   * from now on.
   *
   * @param aBufferSize is the buffer size for the underlying byte array.
   * @throws IllegalArgumentException if the buffer size is ≤ 0.
   */
  public void setBufferSize(int aBufferSize) {
    if (aBufferSize <= 0) {
      throw new IllegalArgumentException("Buffer size must be > 0");
    }
    fBufferSize = aBufferSize;
  }

  /**
   * Tracing logs the decoding step. This can be very useful to solve io
   * problems, but should not be used in production code.
   */
  public void setTraceOn(boolean aTraceOn) {
    // sLogger is static, so tracing switched on or off through one instance applies to all
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if trace is on.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets a value for the defaultAllowUserInteraction property.
   *
   * @param aDefaultAllowUserInteraction a {@code boolean} to set the default value.
   * @see #getDefaultAllowUserInteraction()
   */
  public void setDefaultAllowUserInteraction(boolean aDefaultAllowUserInteraction) {
    defaultAllowUserInteraction = aDefaultAllowUserInteraction;
  }

  /**
   * Gets the value for the defaultAllowUserInteraction property
   *
   * @return a {@code boolean} indicating the value is returned.
   * @see #setDefaultAllowUserInteraction(boolean)
   */
  public boolean getDefaultAllowUserInteraction() {
    return defaultAllowUserInteraction;
  }

  /**
   * Sets a value for the defaultUseCaches property. If you do not use the
   * cache-manager, this property is irrelevant.
   *
   * @param aDefaultUseCaches a boolean indicating the value set.
   */
  public void setDefaultUseCaches(boolean aDefaultUseCaches) {
    defaultUseCaches = aDefaultUseCaches;
  }

  /**
   * Returns the value for the defaultUseCaches property.
   *
   * @return a boolean indicating the value is returned.
   */
  public boolean getDefaultUseCaches() {
    return defaultUseCaches;
  }

  /**
   * Sets a value for the defaultRequestProperty property.  For more details see
   * java.net.URLConnection#setRequestProperty
   *
   * @see java.net.URLConnection#setRequestProperty
   */
  public void setDefaultRequestProperty(String aKey, String aValue) {
    if (defaultRequestProperties == null) {
      defaultRequestProperties = new Hashtable();
    }
    if (aValue != null) {
      defaultRequestProperties.put(aKey, aValue);
    } else {
      defaultRequestProperties.remove(aKey);
    }
  }

  /**
   * Returns the value for the defaultRequestProperty property.  For more details see
   * java.net.URLConnection#setRequestProperty
   *
   * @return a {@code String} indicating the value is returned.
   * @see java.net.URLConnection#setRequestProperty
   */
  public String getDefaultRequestProperty(String aKey) {
    if (defaultRequestProperties != null) {
      return (String) defaultRequestProperties.get(aKey);
    } else {
      return null;
    }
  }

  /**
   * Specifies whether NIO mechanisms can be used for file input streams. NIO input will
   * only be used for disk files that have not been compressed using zip or gzip. If NIO
   * cannot be used for a file, TLcdInputStreamFactory will use a normal FileInputStream
   * to open the file instead.
   *
   * @param aUseNIO <code>true</code> if NIO mechanisms can be used for file input streams,
   *                <code>false</code> otherwise.
   */
  public void setUseNIO(boolean aUseNIO) {
    useNIO = aUseNIO;
  }

  /**
   * Indicates whether NIO mechanisms can be used for file input streams.
   *
   * @return <code>true</code> if NIO mechanisms can be used for file input streams, <code>false</code>
   *         otherwise.
   * @see #setUseNIO(boolean)
   * @see #setMayUseNIO(boolean)
   */
  public boolean getUseNIO() {
    return useNIO;
  }

  /**
   * Sets whether zipped files will be automatically unzipped upon opening. The
   * automatic unzipping is enabled by default.
   *
   * @param aUnzipAutomatically <code>true</code> if zipped files have to be automatically unzipped
   *                            upon opening, <code>false</code> otherwise.
   */
  public void setUnzipAutomatically(boolean aUnzipAutomatically) {
    unzipAutomatically = aUnzipAutomatically;
  }

  /**
   * Indicates whether zipped files will be automatically unzipped upon opening.
   *
   * @return <code>true</code> if zipped files will be automatically unzipped upon
   *         opening, <code>false</code> otherwise.
   * @see #setUnzipAutomatically(boolean)
   */
  public boolean getUnzipAutomatically() {
    return unzipAutomatically;
  }

  /**
   * Sets a password provider.
   *
   * @param aPasswordProvider the password provider
   */
  public void setPasswordProvider(ILcdPasswordProvider aPasswordProvider) {
    passwordProvider = aPasswordProvider;
  }

  /**
   * Returns a password provider.
   *
   * @return a password provider
   */
  public ILcdPasswordProvider getPasswordProvider() {
    return passwordProvider;
  }

  /**
   * Creates an {@code InputStream} instance as specified by {@code aSourceName}.
   *
   * @param aSourceName names the file or URL from which the input stream will be
   *                    created.
   * @return an {@code InputStream} instance.
   * @throws NullPointerException     when {@code aSourceName} is null.
   * @throws IllegalArgumentException when the length of {@code aSourceName} is ≤ 0.
   * @throws IOException              under the following conditions: -- If the source
   *                                  name is a URL, and an error occurs opening the
   *                                  connection with the server or opening the input
   *                                  stream. -- If the source name is a zipped file and
   *                                  an error occurs getting the next zip entry. -- If
   *                                  the password provider gives no password or an
   *                                  incorrect password.
   * @see #createInputStream(String)
   * @see com.luciad.util.ILcdPasswordProvider
   */
  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    // Arguments hygiene.
    if (aSourceName == null) {
      throw new NullPointerException("Source name must not be null");
    }
    if (aSourceName.length() == 0) {
      throw new IllegalArgumentException("Source name must have length > 0");
    }

    // The result is cast to InputStream below, so every seekable stream returned here must also be
    // an InputStream.
    ILinSeekableInputStream stream = openSeekableStream(aSourceName);

    // Wrap in a buffered stream, using the requested buffer size if one was given.
    if (fBufferSize == -1) {
      return new TLinBufferedInputStream((InputStream) stream);
    } else {
      return new TLinBufferedInputStream((InputStream) stream, fBufferSize);
    }
  }

  /**
   * Resolution order: absolute file path, then a 'file:' URI, then any other URI scheme opened as
   * a URL, then a readable relative file, then a class-loader resource. If none matches,
   * FileNotFoundException is thrown. A relative file in the working directory therefore wins over
   * a resource with the same name on the class path.
   */
  private ILinSeekableInputStream openSeekableStream(String aSourceName) throws IOException {
    // Absolute paths are tested before scheme parsing, so a path that starts with a drive letter
    // and a colon is opened as a file, not handed to URL.
    if (TLinInputStreamFactorySupport.isAbsoluteFilePath(aSourceName)) {
      return openFileStream(new File(aSourceName));
    }
    // check for the existence of a 'file:' URI
    File file = TLinInputStreamFactorySupport.convertURIToFile(aSourceName);
    if (file != null) {
      return openFileStream(file);
    }

    String scheme = TLinInputStreamFactorySupport.getScheme(aSourceName);
    if (scheme != null) {
      return openUrlStream(new URL(aSourceName));
    }

    file = new File(aSourceName);
    // canRead() may throw SecurityException. That is treated like an unreadable file, so the
    // search goes on to the class path.
    try {
      if (file.canRead()) {
        return openFileStream(file);
      }
    } catch (SecurityException e) {
      //no permission to check, assume it does not exists
    }

    //fallback through the ClassLoader
    URL classLoaderURL = findResource(aSourceName);
    if (classLoaderURL != null) {
      if (classLoaderURL.getProtocol().equalsIgnoreCase("file")) {
        try {
          // Resources found as plain files go through openFileStream, so they get the NIO choice
          // and the .gz/.zip handling by file name, as files on disk do. A URL that cannot be
          // turned into a URI is reported as an IOException with the cause attached.
          return openFileStream(new File(classLoaderURL.toURI()));
        } catch (URISyntaxException e) {
          throw new IOException(e);
        }
      } else
      //any other protocol is opened as a URL
      {
        return openUrlStream(classLoaderURL);
      }
    }
    throw new FileNotFoundException("Could not find " + aSourceName);
  }

  private URL findResource(String aSourceName) {
    final ClassLoader loader = getClass().getClassLoader();
    // With no class loader (the bootstrap loader), this uses Class.getResource, which resolves a
    // name without a leading '/' relative to this class's package. ClassLoader.getResource treats
    // the same name as absolute.
    final URL url = loader != null ? loader.getResource(aSourceName) : getClass().getResource(aSourceName);
    return url == null ? null : url;
  }

  private ILinSeekableInputStream openFileStream(File aFile) throws IOException {
    InputStream input_stream;
    if (mayUseNIO && useNIO) {
      input_stream = openNioFileStream(aFile);
    } else {
      input_stream = new TLinFileInputStream(aFile);
    }
    String file_name = aFile.getName();
    // ".gz" is checked first and is always decompressed. ".zip" is unpacked only when
    // unzipAutomatically is set. Both checks ignore case and look at the last suffix only, so
    // "map.tar.gz" is gunzipped once and "DATA.ZIP" is unzipped. The final cast requires both raw
    // file stream types to implement ILinSeekableInputStream.
    return TLcdStringUtil.endsWithIgnoreCase(file_name, ".gz") ? wrapGzip(input_stream)
                                                               : TLcdStringUtil.endsWithIgnoreCase(file_name, ".zip") && unzipAutomatically ? wrapZip(input_stream)
                                                                                                                                            : (ILinSeekableInputStream) input_stream;
  }

  private ILinSeekableInputStream wrapGzip(InputStream aInput_stream) throws IOException {
    return new TLinSeekableInputStream(new GZIPInputStream(aInput_stream));
  }

  private NioFileInputStream openNioFileStream(File aFile) throws IOException {
    return new NioFileInputStream(aFile);
  }

  private ILinSeekableInputStream openUrlStream(URL aURL) throws IOException {
    URLConnection connection = aURL.openConnection();

    //We have to check if the host is null which might happen if the user forgot double '//'
    if (connection instanceof HttpURLConnection &&
        aURL.getAuthority() == null) {
      throw new IOException("Invalid URL, no host specified: " + aURL);
    }

    try {

      connection.setAllowUserInteraction(defaultAllowUserInteraction);
      connection.setUseCaches(defaultUseCaches);
      // URLConnection.setDefaultUseCaches changes the default for every URLConnection created
      // afterwards in the JVM, not just this one.
      connection.setDefaultUseCaches(defaultUseCaches);

      if (defaultRequestProperties != null) {
        for (Enumeration keys = defaultRequestProperties.keys(); keys.hasMoreElements(); ) {
          String key = (String) keys.nextElement();
          String value = (String) defaultRequestProperties.get(key);
          connection.setRequestProperty(key, value);
        }
      }
    } catch (IllegalAccessError e) {
      //ignored: the connection settings are not available
    }

    // if a password provider is registered, use it (only for Http URLs)
    if (passwordProvider != null && connection instanceof HttpURLConnection) {
      HttpURLConnection http_connection = (HttpURLConnection) connection;
      String realm = null;
      String user = null;
      // Loops until the server answers something other than 401, or answers 401 without a
      // challenge. It leaves early only by an IOException: no user, no password, an unsupported
      // scheme, or a failure while building the answer. Each pass connects with the connection
      // built in the previous pass.
      for (; ; ) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Connecting with HttpURLConnection...");
        }
        http_connection.connect();
        int response_code;
        try {
          // getResponseCode may throw FileNotFoundException for some error responses. It is mapped
          // to 401 so that the challenge header is still looked at. With no challenge, the
          // connection is passed on and getInputStream reports the error.
          response_code = http_connection.getResponseCode();
        } catch (FileNotFoundException ex) {
          // Treat this as 'unauthorized' so that the password provider can still be asked.
          response_code = 401;
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Response code = " + response_code);
        }
        // unauthorized (401)
        if (response_code == 401) {
          // get challenge from server
          final String authenticate_header_name = "WWW-Authenticate";
          String authentication_challenge = http_connection.getHeaderField(authenticate_header_name);
          if (authentication_challenge != null) {
            // remove wrong user/password
            if (realm != null) {
              passwordProvider.forgetPassword(realm, user);
            }
            // query passwordProvider for user/password in order to perform HTTP Basic or Digest Authentication
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Getting user and password (challenge = " + authentication_challenge + ")...");
            }
            // A connection cannot be reused after its response has been read, so a fresh one is
            // opened to carry the Authorization header on the next pass.
            http_connection = (HttpURLConnection) aURL.openConnection();
            http_connection.setDefaultUseCaches(defaultUseCaches);
            if (defaultRequestProperties != null) {
              for (Enumeration keys = defaultRequestProperties.keys(); keys.hasMoreElements(); ) {
                String key = (String) keys.nextElement();
                http_connection.setRequestProperty(key, (String) defaultRequestProperties.get(key));
              }
            }
            try {
              BasicHeader authenticate_header = new BasicHeader(authenticate_header_name, authentication_challenge);
              realm = parseRealm(authentication_challenge);
              user = passwordProvider.getUser(realm);
              if (user == null) {
                throw new IOException("No user for accessing URL [" + aURL + "]");
              }
              String password = passwordProvider.getPassword(realm, user);
              if (password == null) {
                throw new IOException("No password for accessing URL [" + aURL + "]");
              }
              HttpGet get = new HttpGet(aURL.toURI());
              Header authenticationAnswer = null;
              String scheme = parseAuthScheme(authentication_challenge);
              if ("Basic".equalsIgnoreCase(scheme)) {
                BasicScheme auth = new BasicScheme();
                auth.processChallenge(authenticate_header);
                authenticationAnswer = auth.authenticate(new UsernamePasswordCredentials(user, password), get);
              } else if ("Digest".equalsIgnoreCase(scheme)) {
                DigestScheme digest = new DigestScheme();
                digest.processChallenge(authenticate_header);
                authenticationAnswer = digest.authenticate(new UsernamePasswordCredentials(user, password), get);
              } else {
                throw new IOException("Unsupported authentication scheme: " + scheme);
              }

              if (authenticationAnswer != null) {
                http_connection.setRequestProperty("Authorization", authenticationAnswer.getValue());
              }
            } catch (Exception ex) {
              throw (IOException) new IOException("Can't process password for accessing URL [" + aURL + "]").initCause(ex);
            }
          } else {
            // 'unauthorized (401)' but no challenge header -> no chance to authenticate
            // simply pass the response to the client
            connection = http_connection;
            break;
          }
        } else {
          // not 'unauthorized (401)' -> pass the response to the client
          connection = http_connection;
          break;
        }
      }
    }
    InputStream input_stream = connection.getInputStream();
    String name = aURL.getPath();
    String content_encoding = connection instanceof HttpURLConnection ? connection.getContentEncoding() : null;
    return "gzip".equalsIgnoreCase(content_encoding) ||
           "x-gzip".equalsIgnoreCase(content_encoding) ||
           TLcdStringUtil.endsWithIgnoreCase(name, ".gz") ? wrapGzip(input_stream)
                                                          : "compress".equalsIgnoreCase(content_encoding) ||
                                                            "x-compress".equalsIgnoreCase(content_encoding) ||
                                                            TLcdStringUtil.endsWithIgnoreCase(name, ".zip") ? wrapZip(input_stream)
                                                                                                            : "deflate".equalsIgnoreCase(content_encoding) ? wrapInflater(input_stream)
                                                                                                                                                           : new TLinSeekableInputStream(input_stream);
  }

  private ILinSeekableInputStream wrapInflater(InputStream aInput_stream) {
    return new TLinSeekableInputStream(new InflaterInputStream(aInput_stream));
  }

  private ILinSeekableInputStream wrapZip(InputStream aInputStream) throws IOException {
    ZipInputStream zip_input_stream = new ZipInputStream(aInputStream);
    // Positions the stream at the first entry; only that entry's bytes are read. For an archive
    // with no entries, getNextEntry returns null and reads report end of stream at once.
    zip_input_stream.getNextEntry();
    return new TLinSeekableInputStream(zip_input_stream);
  }

  /**
   * Token before the first space, lower-cased: "Digest realm=\"x\"" gives "digest", and a bare
   * "Basic" gives "basic". Callers compare ignoring case.
   */
  private static String parseAuthScheme(String challengeStr) {
    int idx = challengeStr.indexOf(' ');
    String result = idx == -1 ? challengeStr : challengeStr.substring(0, idx);
    return result.toLowerCase();
  }

  /**
   * 'Basic realm="maps"' gives "maps". A challenge with no space or no realm parameter gives null,
   * and that null realm is then passed to the password provider.
   */
  private static String parseRealm(String challengeStr) {
    int idx = challengeStr.indexOf(' ');
    if (idx == -1) {
      return null;
    }
    final HeaderElement[] headerElements = BasicHeaderValueParser.parseElements(challengeStr.substring(idx, challengeStr.length()), BasicHeaderValueParser.DEFAULT);
    for (HeaderElement element : headerElements) {
      if ("realm".equalsIgnoreCase(element.getName())) {
        return element.getValue();
      }
    }
    return null;
  }
}
