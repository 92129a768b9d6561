package com.luciad.internal.io;

import com.luciad.internal.util.TLinURLUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import javax.xml.transform.stream.StreamSource;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * <p>Some utility methods for accessing files and input streams.</p>
 */
public class TLinIOUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinIOUtil.class.getName());

  /**
   * @param aConnection A connection obtained from a source name that contains the String "http".
   * @return an inputstream that takes into account the response code, errorstream and content encoding.
   * @throws IOException in case of IO errors.
   */
  public static InputStream retrieveContentStream(HttpURLConnection aConnection) throws IOException{
    InputStream in_stream;
    int response = aConnection.getResponseCode();
    if (response != HttpURLConnection.HTTP_OK){
      in_stream = aConnection.getErrorStream();
    } else {
      in_stream = aConnection.getInputStream();
    }

    in_stream = wrapContentEncoding(in_stream, aConnection.getContentEncoding());

    return in_stream;
  }

  /**
   * Retrives an input stream from a given connection, taking into account any compression applied on this connection.
   * @param aConnection A connection for which the inputstream should be retrieved.
   * @return The inputstream for this connection.
   * @throws IOException in case the connection is invalid.
   */
  public static InputStream retrieveInputStream(URLConnection aConnection) throws IOException{
    InputStream in_stream = aConnection.getInputStream();
    in_stream = wrapContentEncoding(in_stream, aConnection.getContentEncoding());
    return in_stream;
  }

  /**
   * <p>Retrieves an input stream using a given inputstream factory. This method iterates over the given paths, until one that works is found</p>
   *
   * @param aInputStreamFactory an inputStreamFactory that will be used to retrieve the inputStream.
   * @param aPathsToTry         a collection of paths to pass to the inputStreamfactory
   * @return an inputstream for the given path
   * @throws IOException if a connection could not be created for any of the given paths
   * @throws IllegalArgumentException if {@code aPathsToTry} is null, does not contain any elements or contains null values
   */
  public static InputStream retrieveInputStream(ILcdInputStreamFactory aInputStreamFactory, Collection<String> aPathsToTry) throws IOException {
    if (aPathsToTry == null || aPathsToTry.isEmpty() || aPathsToTry.stream().anyMatch(Objects::isNull)) {
      throw new IllegalArgumentException("The collection of paths should contain at least one path, and should not contain any null values");
    }

    List<IOException> exceptions = new ArrayList<IOException>();
    for (String file_name : aPathsToTry) {
      try {
        return aInputStreamFactory.createInputStream(file_name);
      } catch (IOException e) {
        exceptions.add(e);
      }
    }
    if (exceptions.size() == 1) {
      throw exceptions.get(0);
    } else {
      String message = "Could not create an input stream for any of the paths";
      // Wrap exceptions into a single
      IOException exception = exceptions.stream().allMatch(FileNotFoundException.class::isInstance) ? new FileNotFoundException(message) : new IOException(message);
      exceptions.forEach(exception::addSuppressed);
      throw exception;
    }
  }

  /**
   * Tries to parse the content encoding from the connection, and returns
   * an inputstream appropriate for the connection content encoding.
   * @param aInputStream The inputstream to wrap.
   * @param aContentEncoding The Content-Encoding.
   * @return an appropriately wrapped input stream for the source
   * @throws IOException in case of problems
   */
  private static InputStream wrapContentEncoding(InputStream aInputStream, String aContentEncoding) throws IOException{
    // Wrap the input stream based on the content encoding of the connection
    String content_encoding = aContentEncoding;
    sLogger.trace("Connection inputstream Content-Encoding: " + content_encoding);

    if (content_encoding == null){
      ;
    }
    else if ("gzip".equalsIgnoreCase(content_encoding)|| "x-gzip".equalsIgnoreCase(content_encoding)) {
      aInputStream = new GZIPInputStream(aInputStream);
    }
    else if ("compress".equalsIgnoreCase(content_encoding)|| "x-compress".equalsIgnoreCase(content_encoding)) {
      aInputStream = new ZipInputStream(aInputStream);
    }
    else if ("zip".equalsIgnoreCase(content_encoding)|| "x-zip".equalsIgnoreCase(content_encoding)) {
      aInputStream = new ZipInputStream(aInputStream);
    }
    else if ("deflate".equalsIgnoreCase(content_encoding)) {
      aInputStream = new InflaterInputStream(aInputStream);
    }
    // For identity and other encodings, do nothing.
    return new BufferedInputStream(aInputStream);
  }

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that will return the given string's content
   * in the default platform charset.
   * @param aString The source for the input stream factory
   * @return a stream factory that will return <code>aString</code> for all source names it get
   */
  public static ILcdInputStreamFactory createInputStreamFactory(  final String aString ){
    return new ILcdInputStreamFactory() {
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aString);
      }
    };
  }

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that will return the given string's content
   * in the given charset.
   * @param aString The source for the input stream factory
   * @param aCharsetName the charset name for the stream factory
   * @return a stream factory that will return <code>aString</code> for all source names it get
   */
  public static ILcdInputStreamFactory createInputStreamFactory(  final String aString, final String aCharsetName ){
    return new ILcdInputStreamFactory() {
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aString, aCharsetName);
      }
    };
  }

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that will return streams for the
   * given byte array content for all source names.
   * @param aBytes The source for the input stream factory
   * @return a stream factory that will return streams that have the given byte array's content for all source names
   */
  public static ILcdInputStreamFactory createInputStreamFactory(final byte[] aBytes){
    return new ILcdInputStreamFactory() {
      public InputStream createInputStream(String aSource) throws IOException {
        return new ByteArrayInputStream(aBytes);
      }
    };
  }

  /**
   * Creates an <code>ILcdInputStreamFactory</code> that will return the given element in xml notation
   * for all source names.
   * @param aElement the element to write to the stream
   * @return a stream factory that will return streams that have the given element's content for all source names
   */
  public static ILcdInputStreamFactory createInputStreamFactory( final Element aElement) throws IOException {
    return new ILcdInputStreamFactory() {
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aElement);
      }
    };
  }

  /**
   * Creates an InputStreamFactory that wraps an existing stream factory, and provides a default implementation.
   * @param aSourceNameToMatch the default source that will return the given byte array
   * @param aBytes the byte array
   * @return InputStreamFactory that wraps an existing stream factory, and provides a default implementation.
   */
  public static ILcdInputStreamFactory createInputStreamFactory( final String aSourceNameToMatch, final byte[] aBytes){
    return new TLcdInputStreamFactory(){
      public InputStream createInputStream(String aSourceName) throws IOException {
        if (aSourceNameToMatch.equals(aSourceName)){
          return new ByteArrayInputStream(aBytes);
        } else {
          return super.createInputStream(aSourceName);
        }
      }
    };
  }

  /**
   * Utility method that creates an input stream for a string in the default character set
   * @param aString the content for the input stream
   * @return a byte array input stream with the given string's content
   */
  public static InputStream createInputStream(String aString){
    byte[] bytes = aString.getBytes();
    return new ByteArrayInputStream(bytes);
  }

  /**
   * Utility method that creates an input stream for a string in the given character set
   * @param aString the content for the input stream
   * @param aCharsetName the charset name for the input stream
   * @return a byte array input stream with the given string's content
   * @exception UnsupportedEncodingException if the charset name is not supported
   */
  public static InputStream createInputStream(String aString, String aCharsetName) throws UnsupportedEncodingException{
    byte[] bytes = aString.getBytes(aCharsetName);
    return new ByteArrayInputStream(bytes);
  }

  /**
   * Utility method that creates an <code>ILcdInputStreamFactory</code> for a URL, with
   * buffering.
   * @param aURL the URL for the <code>ILcdInputStreamFactory</code>
   * @return a bufferred <code>ILcdInputStreamFactory</code> that will return the given URL's
   *         stream content for all source names.
   */
  public static ILcdInputStreamFactory createInputStreamFactory( final URL aURL) throws IOException {
    return new ILcdInputStreamFactory() {
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aURL);
      }
    };
  }

  /**
   * Utility method that creates an <code>InputStream</code> for a URL, with
   * buffering.
   * @param aURL the URL for the <code>InputStream</code>
   * @return a bufferred <code>InputStream</code> that will return the given URL's
   *         stream content.
   * @exception IOException if a URLConnection cannot be retrieved from the URL
   */
  public static InputStream createInputStream( URL aURL ) throws IOException{
    URLConnection con = aURL.openConnection();
    return new BufferedInputStream(con.getInputStream());
  }

  /**
   * Utility method that creates an <code>InputStream</code> for a jdom element.
   * @param aElement the element for stream's content
   * @return a byte array input stream with the given element's content in xml notation
   * @exception IOException if the element cannot be written to a byte array output stream
   */
  public static InputStream createInputStream( Element aElement ) throws IOException{

    XMLOutputter out = new XMLOutputter();
    ByteArrayOutputStream temp_output_stream = new ByteArrayOutputStream(512);
    out.output(aElement, temp_output_stream);
    byte[] bytes = temp_output_stream.toByteArray();

    return new ByteArrayInputStream(bytes);
  }

  /**
   * <p>
   * This method returns an inputstream that will search for occurrences of aStringToReplace in its inputstream, and replace
   * each occurrence with aStringReplacement. After aNumberOfCharactersToScan number of characters have been read, no further
   * search is executed.
   * </p><p>
   * Note that this stream does not respect xml escaping rules, such as escaped ampersands, quotes etc. It will look for
   * just the given characters</p>
   * <p><b>WARNING: this method should be used with care. It might have unexpected consequences when there are modifications
   * done to the underlying input file, since no synchronization will take place whatsoever.</b></p>
   *
   * @param aInputStream               The inputstream on which search and replace has to be done
   * @param aStringToReplace           The string that should be replaced
   * @param aStringReplacement         The string that replaces the characters
   * @param aNumberOfCharactersToScan  number of characters to scan, after which this stream will just wrap the given aInputStream
   * @return An inputstream that will search for occurrences of aStringToReplace in its inputstream, and replace
   *         each occurrence with aStringReplacement.
   */
  public static InputStream createSearchAndReplaceInputStream(final InputStream aInputStream,
                                                              final String aStringToReplace,
                                                              final String aStringReplacement,
                                                              final long aNumberOfCharactersToScan) {
    return new SearchReplaceInputStream(aInputStream, aStringToReplace, aStringReplacement, aNumberOfCharactersToScan);
  }

  /**
   * Reads and returns the contents of the given <code>InputStream</code> using the default system charset.
   *
   * @return the contents of the given <code>InputStream</code> as a single string
   * @throws java.io.IOException when the <code>InputStream</code> could not be read
   */
  public static String convertToString(InputStream aInputStream) throws IOException {
    return readAll(new InputStreamReader(aInputStream));
  }

  /**
   * Reads and returns the contents of the given <code>InputStream</code> using the given charset.
   *
   * @return the contents of the InputStream as a single string
   *
   * @throws java.io.IOException when the <code>InputStream</code> could not be read
   */
  public static String convertToString(InputStream aInputStream, String aCharsetName) throws IOException {
    return readAll(new InputStreamReader(aInputStream, aCharsetName));
  }

  private static String readAll(InputStreamReader aReader) throws IOException {
    StringBuilder content_buffer = new StringBuilder();
    try (BufferedReader br = new BufferedReader(aReader)) {
      char[] cbuf = new char[1000];
      for (int n = br.read(cbuf); n != -1; n = br.read(cbuf)) {
        content_buffer.append(cbuf, 0, n);
      }
    }
    content_buffer.trimToSize();
    return content_buffer.toString();
  }

  /**
   * Returns the contents of the given <code>InputStream</code> as a byte array.
   *
   * @param aInputStream an input stream to read from. This stream will be closed
   *
   * @return the contents of the InputStream as a byte array
   *
   * @throws java.io.IOException when the InputStream could not be read.
   */
  public static byte[] convertToByteArrayAndClose(InputStream aInputStream) throws IOException {
    try {
      return TLcdIOUtil.toByteArray(aInputStream);
    } finally {
      aInputStream.close();
    }
  }

  /*
   * Some characters that are illegal to have in a path.
   */
  private static final char[] illegalPathChars = {'\n', '\r', '\t', '\u0000', '\f', '`', '?', '*', '<', '>', '|', '\"'};

  /**
   * Checks if a given path might contain illegal characters for that path.
   *
   * @param aPath The String to check
   * @return true if the path contains characters that should not be included in a Windows/Unix file path, false otherwise.
   */
  public static boolean containsIllegalPathCharacters(String aPath) {
    if (aPath != null) {
      for (char illegalPathChar : illegalPathChars) {
        if (aPath.indexOf(illegalPathChar) != -1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the absolute path of the file found on the given name. The given {@code aFileName} is checked against the local file system and against the
   * classpath, and possibly converted to a file.
   *
   * @param aFileName Name of the file
   * @return The absolute path if the file is found, otherwise the given filename
   */
  public static String getFileFromClassPath(String aFileName) {
    File file = new File(aFileName);
    if (file.isAbsolute() || file.exists()) {
      return aFileName;
    } else {
      // This is in classpath, but may also be file:/path/to/file.txt
      try {
        file = TLinInputStreamFactorySupport.convertURIToFile(replaceEscapedChars(aFileName));
      } catch (IOException e) {
        // not convertible to a file: the URL and classpath lookups below still apply
        file = null;
      }
      if (file != null && file.exists()) {
        return file.getPath();
      }
      try {
        URL url = new URL(aFileName);
        if ("file".equals(url.getProtocol())) {
          return getFileFromURL(url);
        }
      } catch (MalformedURLException e) {
      }
      URL url = TLinIOUtil.class.getClassLoader().getResource(aFileName);
      if (url != null && "file".equals(url.getProtocol())) {
        return getFileFromURL(url);
      }
      return aFileName;
    }
  }

  public static String getFileFromURL(URL aURL) {
    String name = aURL.getPath();
    name = replaceEscapedChars(name);
    name = urlDecode(name);
    if (File.separatorChar == '\\') { // windows
      if (name.length() >= 3 && name.charAt(0) == '/' && name.charAt(2) == ':') {
        name = name.substring(1);
      }
    }
    return name;
  }

  private static String replaceEscapedChars(String aName) {
    aName = aName.replace("%20", " ");
    aName = aName.replace("%5c", "\\");
    return aName;
  }

  /**
   * Closes and replaces the given resource by null. If {@code aCloseable}
   * is {@code null}, this gracefully does nothing.
   * <p>
   * It is intentionally declared to return {@code null} instead of {@code void};
   * this allows you to write a one-liner closing your resource and replacing
   * it by {@code null}:
   *
   * <pre><code>
   * {@code myResource = closeQuietly(myResource);}
   * </code></pre>
   *
   * @param aCloseable The resource to close.
   * @param <T> Type of the resource to close.
   * @return always {@code null}.
   */
  public static <T extends AutoCloseable> T closeQuietly(T aCloseable) {
    if (aCloseable != null) {
      try {
        aCloseable.close();
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  /**
   * Closes the given resource. If {@code aCloseable} is {@code null},
   * this gracefully does nothing.
   * <p>
   * It differs from {@link #closeQuietly(AutoCloseable)} in that it throws
   * an unchecked exception on failure.</p>
   * <p>
   * You may use this method when the failure to close should be considered
   * as fatal.</p>
   *
   * @param aCloseable The resource to close.
   *
   * @throws RuntimeException If a runtime exception occurs within the {@code close} method.
   * @throws IllegalStateException If any other type of exception occurs within the {@code close} method.
   */
  public static void closeUnchecked(AutoCloseable aCloseable) {
    if (aCloseable != null) {
      try {
        aCloseable.close();
      } catch (Exception e) {
        if (e instanceof RuntimeException) {
          throw (RuntimeException) e;
        } else {
          throw new IllegalStateException(e);
        }
      }
    }
  }

  /**
   * Simplistic method to translate an input name to a file, if this is possible.
   * If the input name is a URI with the file protocol, this will try to use the
   * URI to build a File. Otherwise, this will simply use the input name to build
   * the file.
   *
   * @param aName file name.
   * @return a File if the file name can be translated into a file. Otherwise the
   * File returned contains the input parameter (which could be a relative path).
   */
  public static File getFile(String aName) {
    try {
      URI uri = new URI(aName);
      if (uri.isAbsolute() && uri.getScheme().equalsIgnoreCase("file")) {
        return Paths.get(uri).toFile();
      }
      TLcdIOUtil ioUtil = new TLcdIOUtil();
      ioUtil.setSourceName(uri.getPath());
      URL url = ioUtil.getURL();
      if (url != null && "file".equalsIgnoreCase(url.getProtocol())) {
        return new File(url.toURI());
      }
      String fileName = ioUtil.getFileName();
      if (fileName != null) {
        return new File(fileName);
      }
    } catch (URISyntaxException use) {
      // couldn't parse name into an uri
    }
    return new File(aName);
  }

  /**
   * Constructs an {@link URI} that represents the given source name.
   * <p>
   * Further query arguments can be supplied to the source name by using a '?' in the
   * absolute name, followed by the query.
   * </p>
   *
   * @param aSourceName a source name as known by {@link ILcdInputStreamFactory#createInputStream(String)}. Also see
   *                    {@link TLcdIOUtil} for more information about possible source names.
   * @return an {@link URI} representation of the source name and query arguments
   */
  public static URI createUri(String aSourceName) {
    String query = null;
    String sourceNameWithoutQuery = aSourceName;
    if (aSourceName.contains("?")) {
      int queryIndex = aSourceName.indexOf("?");
      sourceNameWithoutQuery = aSourceName.substring(0, queryIndex);
      query = aSourceName.substring(queryIndex + 1, aSourceName.length());
    }

    URI uri_no_query = resolveUri(sourceNameWithoutQuery);
    uri_no_query = fixFileUri(uri_no_query);
    if (query == null) {
      return uri_no_query;
    }
    return setQuery(uri_no_query, query);
  }

  /**
   * <p>Construct an {@code URI} representation of the given {@code aSource}, without trying to take into account that {@code aSource} may be of the form
   * C:\folder\file.txt, which cannot be handled by {@link URI#create(String)}, even though {@code URI.create("file:///C:/folder/file.txt")} works. This
   * method is a drop-in replacement for {@code URI.create}, the only difference is that it uses {@code URI.create} as a fall back mechanism if an
   * {@link URISyntaxException} is thrown while converting the given {@code aSource}.</p>
   * <p><b>For internal use only!</b> The scope of this method is limited to opening files on a Windows platform, hence it should only be used in a
   * limited set of use cases.</p>
   *
   * @param aSource the string which might be either a valid URL/URI or a file location
   * @return an URI representation that can be used to open the file
   */
  public static URI createUriWithoutFileCheck(String aSource) {
    try {
      final String src = aSource.replace(" ", "%20").replace("\\", "/");
      if (TLcdSystemPropertiesUtil.isWindows() && isWindowsDrivePath(aSource)) {
        return new URI("file:///" + src);
      } else if (TLcdSystemPropertiesUtil.isWindows() && isUncPath(aSource)) { // If this is a UNC path, we need to append only two /: one for the scheme name, the other for the 'authority' name (the host on which the file resides)
        return new URI("file://" + src.substring(2, src.length()));
      } else {
        return new URI(src);
      }
    } catch (URISyntaxException e) {
      return URI.create(TLinURLUtil.urlEncodeSpaceAsPercent20(aSource)); // This might happen if we're given an actual file path!
    }
  }

  /**
   * Utility method that converts an absolute URI to a {@link java.nio.file.Path} by removing the scheme prefix, such as "urn:" or "http:", etc.
   *
   * @param aSource The URI to convert.
   * @return Path that is correct on this platform.
   */
  public static Path uri2Path(URI aSource) {
    return aSource.getScheme() != null && aSource.getAuthority() == null
           ? Paths.get(aSource)
           : Paths.get(aSource.getSchemeSpecificPart());
  }

  private static boolean isWindowsDrivePath(String systemId) {
    return systemId.length() > 2
           && ((systemId.charAt(1) == ':')
               && (Character.isLetter(systemId.charAt(0)))
               && (systemId.charAt(2) == '\\' || systemId.charAt(2) == '/'));
  }

  private static boolean isUncPath(String systemId) {
    return systemId.length() > 2
           && (systemId.charAt(0) == '\\')
           && (systemId.charAt(1) == '\\');
  }

  private static URI fixFileUri(URI aURI) {
    if ("file".equals(aURI.getScheme())) {
      try {
        if (aURI.getSchemeSpecificPart().startsWith("/") && !aURI.getSchemeSpecificPart().startsWith("//")) {
          return new URI(aURI.getScheme(), "//" + aURI.getSchemeSpecificPart(), aURI.getFragment());
        } else if (aURI.getSchemeSpecificPart().startsWith("////")) {
          return new URI(aURI.getScheme(), aURI.getSchemeSpecificPart().substring(2), aURI.getFragment());
        }
      } catch (URISyntaxException e) {
        throw new IllegalArgumentException("Could not create URI", e);
      }
    }
    return aURI;
  }

  /**
   * Extracts the sourcename from the given {@code URI}, and transforms the given source name if necessary to match a newly given query.
   *
   * @param aUri    the URI to change
   * @param aQuery  the new query for the URI.
   *
   * @return an URI constructed from the given sourcename, and given query
   */
  public static URI setQuery(URI aUri, String aQuery) {
    String uri = aUri.toString();
    if (uri.contains("?")) {
      int queryIndex = uri.indexOf("?");
      uri = uri.substring(0, queryIndex);
    }
    return URI.create(uri + "?" + aQuery);
  }

  private static URI resolveUri(String aSourceName) {
    try {
      TLcdIOUtil ioUtil = new TLcdIOUtil();
      ioUtil.setSourceName(aSourceName);
      if (ioUtil.getURL() != null && !aSourceName.startsWith("file:")) {
        return ioUtil.getURL().toURI();
      }
    } catch (URISyntaxException e) {
      // this is not a URL
    }
    URI uri;
    if (TLcdSystemPropertiesUtil.isWindows()) {
      uri = pathToUri(aSourceName);
      if (uri != null) {
        return uri;
      }
      uri = parseAbsoluteUri(aSourceName);
      if (uri != null) {
        return uri;
      }
    } else {
      uri = parseAbsoluteUri(aSourceName);
      if (uri != null) {
        return uri;
      }
      uri = pathToUri(aSourceName);
      if (uri != null) {
        return uri;
      }
    }

    return URI.create(aSourceName);
  }

  private static URI pathToUri(String aSourceName) {
    try {
      Path path = Paths.get(aSourceName);
      return Paths.get(path.toUri().normalize()).toUri();
    } catch (InvalidPathException e) { // The following path is not a path!
      return null;
    }
  }

  private static URI parseAbsoluteUri(String aSourceName) {
    try {
      URI ret = new URI(aSourceName);
      if(ret.getScheme() != null) {
        return ret;
      } else {
        return null;
      }
    } catch (URISyntaxException e) {
      // The provided uri syntax does not parse.
      // If the input might be intended as a valid URI we throw an illegal
      if(schemePattern.matcher(aSourceName).matches()){
        throw new IllegalArgumentException(e);
      }
      else {
        return null;
      }
    }
  }

  static final Pattern schemePattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9\\+\\.-]+:.*");

  public static String removeTrailingSlash(String aString) {
    if (aString.endsWith("/")) {
      return aString.substring(0, aString.length() - 1);
    }
    if (aString.endsWith("\\")) {
      return aString.substring(0, aString.length() - 1);
    }
    return aString;
  }

  public static StreamSource streamSource(String aFile, InputStream aInputStream) {
    StreamSource streamSource = new StreamSource(aInputStream);
    streamSource.setSystemId(aFile);
    return streamSource;
  }

  private static final ThreadLocal<CharsetDecoder> utf8DecoderCache = new ThreadLocal<>();

  /**
   * Decodes the percent-encoded sequences of the given string using UTF-8.
   * Percent signs between square brackets are left as they are.
   *
   * @param  s  the {@code String} to decode
   * @return    the newly decoded {@code String}
   */
  public static String urlDecode(String s) {
    if (s == null) {
      return s;
    }
    int n = s.length();
    if (n == 0) {
      return s;
    }
    // See whether we can avoid the costly decoding
    if (s.indexOf('%') < 0) {
      return s;
    }
    StringBuilder sb = new StringBuilder(n);
    ByteBuffer bb = ByteBuffer.allocate(n);
    CharBuffer cb = CharBuffer.allocate(n);
    CharsetDecoder dec = utf8DecoderCache.get();
    if (dec == null) {
      dec = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
      utf8DecoderCache.set(dec);
    }
    // This is not horribly efficient, but it will do for now
    char c = s.charAt(0);
    boolean betweenBrackets = false;
    for (int i = 0; i < n; ) {
      assert c == s.charAt(i);
      if (c == '[') {
        betweenBrackets = true;
      } else if (betweenBrackets && c == ']') {
        betweenBrackets = false;
      }
      if (c == '%' && !betweenBrackets) {
        bb.clear();
        do {
          assert n - i >= 2;
          char d1 = s.charAt(++i);
          char d2 = s.charAt(++i);
          byte b = hexPairToByte(d1, d2);
          bb.put(b);
          if (++i >= n) {
            break;
          }
          c = s.charAt(i);
        } while (c == '%');
        bb.flip();
        cb.clear();
        dec.reset();
        CoderResult cr = dec.decode(bb, cb, true);
        assert cr.isUnderflow();
        cr = dec.flush(cb);
        assert cr.isUnderflow();
        sb.append(cb.flip().toString());
      } else {
        sb.append(c);
        if (++i < n) {
          c = s.charAt(i);
        }
      }
    }
    return sb.toString();
  }

  private static byte hexPairToByte(char c1, char c2) {
    return (byte) (((hexDigitValue(c1) & 0xf) << 4) | ((hexDigitValue(c2) & 0xf) << 0));
  }

  private static int hexDigitValue(char c) {
    if ('0' <= c && c <= '9') {
      return c - '0';
    }
    if ('a' <= c && c <= 'f') {
      return c - 'a' + 10;
    }
    if ('A' <= c && c <= 'F') {
      return c - 'A' + 10;
    }
    assert false;
    return -1;
  }

  /**
   * Checks if the given sourcename points to a valid file.
   *
   * @param aSourceName  the sourcename
   * @return true if the sourcename points to a valid file
   */
  public static boolean isFile(String aSourceName) {
    String fileName = getFileFromClassPath(aSourceName);
    File file = new File(fileName);
    if (file.exists()) {
      return true;
    }
    // File or path not found, now let's see if somebody tried to use something different as an url protocol
    String scheme = TLinInputStreamFactorySupport.getScheme(aSourceName);
    if (scheme == null || scheme.isEmpty() || "file".equalsIgnoreCase(scheme)) {
      return true;
    }
    if (TLcdSystemPropertiesUtil.isWindows() && scheme.length() == 1) {
      return true;
    }
    return false;
  }

  /**
   * Checks if the given source can be found with the given ILcdInputStreamFactory.
   * @param aSource the source
   * @param aInputStreamFactory the inputstream factory to test
   * @return true when the given source name can be found by the given ILcdInputStreamFactory, false otherwise.
   */
  public static boolean sourceExists(String aSource, ILcdInputStreamFactory aInputStreamFactory) {
    try {
      try (InputStream stream = aInputStreamFactory.createInputStream(aSource)) {
        return stream != null;
      }
    } catch (IOException aE) {
      return false;
    }
  }

  public static String extractDisplayName(String aSourceName, String aDefault) {
    if (aSourceName == null || aSourceName.isEmpty()) {
      return aDefault;
    }
    return TLcdModelDescriptor.sourceNameToDisplayName(aSourceName);
  }

  /**
   * Writes the given bytes to an output stream.
   * @param aContent the bytes to write to the given output stream
   * @param aOutputStream the output stream to write to
   * @throws IOException if the bytes can't be read from the given byte[] or if they can't be written to the given output stream.
   */
  public static void writeBytesToOutputStream(byte[] aContent, OutputStream aOutputStream) throws IOException {
    byte[] buffer = new byte[1000];
    InputStream source = new ByteArrayInputStream(aContent);
    for (int n = source.read(buffer); n != -1; n = source.read(buffer)) {
      aOutputStream.write(buffer, 0, n);
    }
  }

  /**
   * <p>Replaces or sets the extension of the given file path to the given new extension.
   * If a new extension is not given, it will return the file path without an extension.
   *
   * @param aNameWithOldExtension  the file path with an actual extension, which will be overwritten by the given new extention.
   * @param aNewExtension  the new extension for the given file path, if null an empty string will be used.
   *
   * @return the file path with the new extension, or, if no new extension was given, with no extension.
   */
  public static String replaceExtension(String aNameWithOldExtension, String aNewExtension) {
    String fileNameWithoutExtension = TLcdIOUtil.getFilenameWithoutExtension(aNameWithOldExtension);
    final String filePathWithoutExtension = aNameWithOldExtension
                                                .substring(0, aNameWithOldExtension.lastIndexOf(fileNameWithoutExtension)) + fileNameWithoutExtension;
    final String newExtension;
    if (aNewExtension == null || aNewExtension.trim().isEmpty()) {
      newExtension = "";
    } else {
      if (aNewExtension.startsWith(".")) {
        newExtension = aNewExtension;
      } else {
        newExtension = "." + aNewExtension;
      }
    }
    return filePathWithoutExtension + newExtension.trim();
  }

  /**
   * Takes the given String, and extract its extension (that is, the substring starting after the last ".").
   * If there is no dot after the last file separator, this will return an empty String.
   *
   * @param aFilePath        A String that might contain an extension
   * @return the extension of the given string (possibly the empty string)
   */
  public static String getFileExtension(String aFilePath) {
    int dot = aFilePath.lastIndexOf('.');
    int slash = aFilePath.lastIndexOf(File.separatorChar);
    if (dot == -1 || (slash != -1 && !(dot >= slash))) {
      return "";
    }
    return aFilePath.substring(dot + 1).trim();
  }

  /**
   * Copies the given Input stream to the given output stream, using the given buffer.
   *
   * @param aInput   the input to copy
   * @param aOutput  the copy target
   * @param aBuffer  a buffer that'll be used for copying
   * @return the copied size
   * @throws IOException when the given streams can't be read from or written to.
   */
  public static long copy(InputStream aInput, OutputStream aOutput, byte[] aBuffer) throws IOException {
    long size = 0;
    int n;
    while (-1 != (n = aInput.read(aBuffer))) {
      aOutput.write(aBuffer, 0, n);
      size += n;
    }
    return size;
  }

  private static boolean initialized = false;

  static void forceInit() {
    initialized = true;
  }

  /**
   * Converts a long representing a byte size to a human-readable String
   *
   * @param aSizeInBytes The number of bytes
   *
   * @return A String representation of `aSizeInBytes` in the biggest binary unit whose value is less than `aSizeInBytes`
   */
  public static String formatByteSize(long aSizeInBytes) {
    if (aSizeInBytes <= 0) {
      return "0B";
    }
    final String[] units = new String[]{ "B", "kB", "MB", "GB", "TB" };
    int digitGroups = (int) (Math.log10(aSizeInBytes) / Math.log10(1024));
    return new DecimalFormat("#,##0.#").format(aSizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }

  private static class SearchReplaceInputStream extends InputStream {
    private InputStream fInputStream;
    // The character sequence to look for
    private char[] searchChars;
    // The character sequence to replace
    private char[] replacementChars;
    // The number of characters that have been matched
    private int matchIndex;
    // The index in the buffer from where needs to be read
    private int bufferIndex;
    // The number of characters that have been read from fInputStream
    private long charsRead;
    // The maximum number of chars that we're allowed to scan to have occurrences replaced
    private long maxCharsToScan;

    // The next expected character we want to find next
    private char expectedChar;

    // The buffer containing the characters that have been read from the stream
    private char[] buffer;

    // Indicates whether the scan limit has been reached, after which no more matching is done
    private boolean scanLimitReached = false;

    /**
     * An InputStream that scans for instances of a certain String in the given aInputStream, and replaces them with
     * another String. 
     * @param aInputStream the stream to wrap
     * @param aStringToReplace the string to replace
     * @param aStringReplacement the replacement for aStringToReplace
     * @param aNumberOfCharactersToScan the number of characters to scan for the string to replace
     */
    SearchReplaceInputStream(InputStream aInputStream,
                             String aStringToReplace,
                             String aStringReplacement,
                             long aNumberOfCharactersToScan) {
      fInputStream = new PushbackInputStream(aInputStream);
      searchChars = aStringToReplace.toCharArray();
      replacementChars = aStringReplacement.toCharArray();
      maxCharsToScan = aNumberOfCharactersToScan;

      buffer = new char[Math.max(searchChars.length, replacementChars.length)];
      matchIndex = 0;
      bufferIndex = -1;
      expectedChar = searchChars[0];
    }

    public int read() throws IOException {
      // If we're no longer in the matching phase, simply return the next character of the underlying stream
      if (scanLimitReached && bufferIndex == -1) {
        return fInputStream.read();
      }

      if (bufferIndex == -1) {
        bufferIndex = 0;
        // Read characters from the next input stream, untill the next char doesn't match the expected char anymore, or until the whole search string was matched
        int i;
        while ((i = fInputStream.read()) != -1 && (buffer[matchIndex] = (char) i) == expectedChar && ++matchIndex != searchChars.length) {
          // Try to match the next char for the next iteration
          expectedChar = searchChars[matchIndex];
        }
        if (i != -1 && matchIndex > 0 && matchIndex < searchChars.length && (char) i == searchChars[0]) {
          // The breaking character may start a new match: leave it in the stream
          buffer[matchIndex] = 0;
          ((PushbackInputStream) fInputStream).unread(i);
        }
        if (matchIndex == searchChars.length) {
          // Full match: the buffer is re-created and filled with the replacement characters
          buffer = new char[Math.max(searchChars.length, replacementChars.length)];
          System.arraycopy(replacementChars, 0, buffer, 0, replacementChars.length);
          if (replacementChars.length == 0) {
            // Nothing to emit for this match: continue with the rest of the stream
            matchIndex = 0;
            expectedChar = searchChars[matchIndex];
            bufferIndex = -1;
            return read();
          }
        }
        // Prepare the search string comparison for the next stream
        matchIndex = 0;
        expectedChar = searchChars[matchIndex];
      }
      // Search and replace algorithm: on every read() call, we have either chars read from the base-stream (send them as-is to the client), or we have chars from
      // the replacement String char array
      // Read char, and remove it from the buffer
      int toReturn = -1;
      if (buffer[bufferIndex] != 0) {
        toReturn = buffer[bufferIndex];
        buffer[bufferIndex] = 0;
        // Point to the next char in the buffer, or re-initialize the buffer, depending on whether there are more chars to read or not
        if (bufferIndex < buffer.length - 1 && buffer[bufferIndex + 1] != 0) {
          bufferIndex++;
        } else {
          bufferIndex = -1;
          buffer = new char[Math.max(searchChars.length, replacementChars.length)];
        }
      }
      // Increment the number of characters read
      charsRead++;
      if (charsRead >= maxCharsToScan) {
        scanLimitReached = true;
      }
      return toReturn;
    }
  }

}
