package com.luciad.internal.io;

import com.luciad.internal.util.UriSanitizer;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.DisplayNames;
import com.luciad.util.KeyValuePair;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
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

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Util class for streams.
 */
public class StreamUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(StreamUtil.class.getName());

  /*
   * Matches strings that start with a URI scheme followed by a colon.
   */
  static final Pattern URI_SCHEME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9\\+\\.-]+:.*");

  /**
   * On a non-200 status the error stream is read instead, so callers get the error body through
   * the same decoding path; getErrorStream may return null when there is no body.
   */
  public static InputStream getResponseStream(HttpURLConnection aConn) throws IOException {
    InputStream reply;
    if (aConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
      reply = aConn.getErrorStream();
    } else {
      reply = aConn.getInputStream();
    }
    return decodeContent(reply, aConn.getContentEncoding());
  }

  public static InputStream getDecodedStream(URLConnection connection) throws IOException {
    return decodeContent(connection.getInputStream(), connection.getContentEncoding());
  }

  /**
   * Opens the first input stream from which data may be read.
   * @param aInputStreamFactory the input stream factory
   * @param aSourceNames a list of source names to create an input stream for
   * @return an opened input stream
   * @throws IOException when none of the source names could be opened
   */
  public static InputStream openFirstStream(ILcdInputStreamFactory aInputStreamFactory, Collection<String> aSourceNames) throws IOException {
    return openFirstStreamWithName(aInputStreamFactory, aSourceNames).getValue();
  }

  /**
   * Opens the first input stream from which data may be read.
   * @param aInputStreamFactory the input stream factory
   * @param aSourceNames a list of source names to create an input stream for
   * @return an InputStream associated with the first source name from the given list for which a stream could be created.
   * @throws IOException when none of the source names could be opened
   */
  public static KeyValuePair<String, InputStream> openFirstStreamWithName(ILcdInputStreamFactory aInputStreamFactory, Collection<String> aSourceNames) throws IOException {
    // A null or empty collection, or a null element, is rejected up front with an unchecked
    // exception rather than an IOException.
    if (aSourceNames == null || aSourceNames.isEmpty() || aSourceNames.stream().anyMatch(Objects::isNull)) {
      throw new IllegalArgumentException("The collection of paths should contain at least one path, and should not contain any null values");
    }
    List<IOException> reasons = new ArrayList<>();
    // Names are tried in iteration order and the first one that opens wins; later names are never
    // touched.
    for (String sourceName : aSourceNames) {
      try {
        return new KeyValuePair<>(sourceName, aInputStreamFactory.createInputStream(sourceName));
      } catch (IOException ioe) {
        reasons.add(ioe);
      }
    }
    // The exception we'll throw is a generic one stating that all stream creations have failed.
    // The actual reasons are registered using addSuppressed().
    if (reasons.size() == 1) {
      // With a single failure the original exception is rethrown unchanged, keeping its type and
      // message.
      throw reasons.get(0);
    } else {
      String message = "Could not create an input stream for any of the paths";
      IOException exception;
      // Only when every failure is a FileNotFoundException does the combined exception keep that
      // type, so callers catching FileNotFoundException still see a missing-file case.
      if (reasons.stream().allMatch(FileNotFoundException.class::isInstance)) {
        // Special case: if all reasons are FileNotFoundExceptions, we throw a FileNotFoundException instead of an IOException
        exception = new FileNotFoundException(message);
      } else {
        exception = new IOException(message);
      }
      reasons.forEach(exception::addSuppressed);

      throw exception;
    }
  }

  /**
   * Unknown encodings fall through to a plain buffered stream, so the caller then gets the
   * still-encoded bytes.
   */
  private static InputStream decodeContent(InputStream aResponseStream, String aContentEncoding) throws IOException {
    LOGGER.trace("Connection inputstream Content-Encoding: " + aContentEncoding);
    if (aContentEncoding == null) {
      return new BufferedInputStream(aResponseStream);
    } else if ("gzip".equalsIgnoreCase(aContentEncoding) || "x-gzip".equalsIgnoreCase(aContentEncoding)) {
      return new BufferedInputStream(new GZIPInputStream(aResponseStream));
    } else if ("compress".equalsIgnoreCase(aContentEncoding) || "x-compress".equalsIgnoreCase(aContentEncoding)) {
      return new BufferedInputStream(new ZipInputStream(aResponseStream));
    } else if ("zip".equalsIgnoreCase(aContentEncoding) || "x-zip".equalsIgnoreCase(aContentEncoding)) {
      return new BufferedInputStream(new ZipInputStream(aResponseStream));
    } else if ("deflate".equalsIgnoreCase(aContentEncoding)) {
      return new BufferedInputStream(new InflaterInputStream(aResponseStream));
    }
    return new BufferedInputStream(aResponseStream);
  }

  /**
   * The returned factory ignores the requested name and always yields a fresh stream over the same
   * string.
   */
  public static ILcdInputStreamFactory forString(String aString) {
    return aName -> createInputStream(aString);
  }

  public static ILcdInputStreamFactory forStringWithEncoding(String aString, String aEncoding) {
    return aName -> createInputStreamWithEncoding(aString, aEncoding);
  }

  public static ILcdInputStreamFactory forBytes(byte[] aBuffer) {
    return aName -> new ByteArrayInputStream(aBuffer);
  }

  public static ILcdInputStreamFactory forElement(Element aRootElement) throws IOException {
    return aName -> elementToStream(aRootElement);
  }

  /**
   * Returns null rather than throwing for any name other than aName, so callers must handle a null
   * stream.
   */
  public static ILcdInputStreamFactory forNamedBytes(String aName, byte[] aBuffer) {
    return new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aDirName) throws IOException {
        if (aName.equals(aDirName)) {
          return new ByteArrayInputStream(aBuffer);
        }
        return null;
      }
    };
  }

  /**
   * Creates a new InputStream from the given string
   *
   * @param aString a String to will be converted to an inputstream.
   * @return an InputStream wrapping the given String
   */
  public static InputStream createInputStream(String aString) {
    // Uses the platform default charset, so the bytes differ between machines for non-ASCII text.
    byte[] bytes = aString.getBytes();
    return new ByteArrayInputStream(bytes);

  }

  /**
   * Creates a new InputStream from the given string, trying to encode using the given coding
   *
   * @param aString   a String to will be converted to an inputstream.
   * @param aEncoding a String describing the encoding (ISO-8859-1, GBK, ...).
   * @return an InputStream wrapping the given String
   * @throws UnsupportedEncodingException if the given encoding is not supported
   */
  public static InputStream createInputStreamWithEncoding(String aString, String aEncoding) throws UnsupportedEncodingException {
    byte[] bytes = aString.getBytes(aEncoding);
    return new ByteArrayInputStream(bytes);
  }


  public static ILcdInputStreamFactory forUrl(final URL aUrl) throws IOException {
    return aName -> {
      //try to open a connection to the given URL
      return openUrl(aUrl);
    };
  }

  /**
   * Returns a BufferedInputStream for the given url
   *
   * @param aUrl an URL
   * @return an InputStream that reads from the given URL
   * @throws IOException if the URL could not be resolved
   */
  public static InputStream openUrl(URL aUrl) throws IOException {
    URLConnection urlConn = aUrl.openConnection();
    return new BufferedInputStream(urlConn.getInputStream());
  }

  /**
   * Writes the given element to a new ByteArrayInputStream
   *
   * @param aElement a jdom Element
   * @return an InputStream wrapping the given element
   * @throws IOException if writing the JDOM element to bytes failed
   */
  public static InputStream elementToStream(Element aElement) throws IOException {
    XMLOutputter out = new XMLOutputter();
    ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
    out.output(aElement, baos);
    byte[] bytes = baos.toByteArray();
    return new ByteArrayInputStream(bytes);
  }

  /**
   * Writes the inputStream to a java string, assuming the inputstream contains char data
   *
   * @param aStream an inputstream with char data
   * @return A String with the same char data
   * @throws IOException when the actual read from the stream fails
   */
  public static String convertToString(InputStream aStream) throws IOException {
    // If the encoding is not specified, the default charset of the platform will be used.
    return readAll(new InputStreamReader(aStream));
  }

  /**
   * Writes the inputstream to a java string, assuming the inputstream contains char data.
   * Note that it is better to use {@link ILcdInputStreamFactory} to solve the
   * problem of encoding detection.
   *
   * @param aStream   an inputstream with char data
   * @param aEncoding the encoding to apply to the chars
   * @return A String with the same char data
   * @throws java.io.UnsupportedEncodingException if the encoding is not supported
   * @throws java.io.IOException                  when the actual read from the reader fails
   */
  public static String readStringWithEncoding(InputStream aStream, String aEncoding) throws IOException {
    return readAll(new InputStreamReader(aStream, aEncoding));

  }

  private static String readAll(InputStreamReader aReader) throws IOException {
    StringBuilder cBuf = new StringBuilder();
    // The try block closes the reader and with it the wrapped stream.
    try (BufferedReader r = new BufferedReader(aReader)) {
      char[] aBuffer = new char[1000];
      int readNum = r.read(aBuffer);
      while (readNum != -1) {
        cBuf.append(aBuffer, 0, readNum);
        readNum = r.read(aBuffer);
      }
    }
    // Shrinks the builder's spare capacity before the copy to a String.
    cBuf.trimToSize();
    return cBuf.toString();
  }

  /**
   * Read all data from the given input stream into a newly allocated byte array,
   * and closes the stream afterwards.
   *
   * @param in input stream to read
   * @return all of its contents in byte array form
   * @throws IOException on read failure
   */
  public static byte[] readAllBytes(InputStream in) throws IOException {
    // The stream is closed even when reading fails.
    try {
      return com.luciad.io.ResourceLocator.readFully(in);
    } finally {
      in.close();
    }
  }

  private static final char[] ILLEGAL_PATH_CHARS = { '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '<', '>', '|', '\"' };

  public static boolean containsIllegalPathChar(String aPath) {
    if (aPath != null) {
      for (char ch : ILLEGAL_PATH_CHARS) {
        if (aPath.indexOf(ch) != -1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Closes the stream. If an exception occurs, the exception is ignored.
   *
   * @param aStream The stream
   * @param <T>     the stream type
   */
  public static <T extends AutoCloseable> T closeQuietly(T aStream) {
    // Always returns null, so a caller can write field = closeQuietly(field) to close and clear in
    // one step.
    if (aStream != null) {
      try {
        aStream.close();
      } catch (Exception e) {
        // Ignore
      }
    }
    return null;
  }

  /**
   * Closes the stream. If an exception occurs, it is rethrown as a RuntimeException.
   *
   * @param aStream The stream
   */
  public static void closeUnchecked(AutoCloseable aStream) {
    if (aStream != null) {
      try {
        aStream.close();
      } catch (Exception e) {
        // Unchecked exceptions pass through as they are; checked ones are wrapped in
        // IllegalStateException.
        if (e instanceof RuntimeException) {
          throw (RuntimeException) e;
        } else {
          throw new IllegalStateException(e);
        }
      }
    }
  }

  /**
   * Get the redirected URL from an HTTP(s) connection, or null if it is not found.   * The returned url is checked for security access.
   *
   * @param aConn The HTTP(s) connection
   * @return The redirected URL, or null if not found.
   * @throws MalformedURLException If no valid redirected URL was found in the open connection
   * @throws IOException           If another protocol than HTTP or HTTPS is used.<br> If the Location
   *                               URL is a wildcard or loopback address this will be considered as potential security issue.
   */
  public static URL getRedirectUrl(HttpURLConnection aConn) throws MalformedURLException, IOException {

    Objects.requireNonNull(aConn, "HttpURLConnection cannot be null");

    String urlstring = aConn.getHeaderField("Location");
    if (urlstring != null) {
      // A relative Location value makes new URL throw MalformedURLException.
      URL redirectedURL = new URL(urlstring);
      if (!"https".equals(redirectedURL.getProtocol()) && !"http".equals(redirectedURL.getProtocol())) {
        throw new IOException("Unsupported redirect URL " + urlstring + ": only HTTP and HTTPS protocols are supported");
      }
      // Resolving the host does a name lookup, which can block on the network.
      InetAddress address = InetAddress.getByName(redirectedURL.getHost());
      // Redirects to the wildcard or loopback address are refused with an IOException.
      if (address.isAnyLocalAddress() || address.isLoopbackAddress()) {
        throw new IOException("Unsupported redirect URL " + urlstring + ": wildcard of loopback addresses are prohibited");
      }
      return redirectedURL;
    } else {
      return null;
    }
  }

  /**
   * Try to convert the given String to a URI. A query part, if present, is kept as is and appended again
   * to the resolved path.
   *
   * @param aValue a string, which should be a path or a URI.
   * @return a URI created from the given String
   * @throws IllegalArgumentException if it was impossible to create a URI from the given String.
   */
  public static URI toUri2(String aValue) {
    // separate query from value
    String query = null;
    String value = aValue;
    // Only the first '?' splits, so any later '?' stays in the query; the query is re-appended
    // untouched after the path is resolved.
    if (aValue.contains("?")) {
      int queryOffset = aValue.indexOf('?');
      value = aValue.substring(0, queryOffset);
      query = aValue.substring(queryOffset + 1);
    }

    // first resolve the path
    URI uri = normalizeFileUri(resolveUri(value));

    // re-append query
    if (query == null) {
      return uri;
    } else {
      return appendQuery(uri, query);
    }
  }

  /**
   * Convert a path or URI to an URI, using lenient rules.
   *
   * @param s path of URI to convert
   * @return URI
   */
  public static URI toUriLenient(String s) {
    try {
      String uriString = s.replace(" ", "%20");
      uriString = uriString.replace("\\", "/");
      if (TLcdSystemPropertiesUtil.isWindows() && isWindowsDrivePath(s)) {
        return new URI("file:///" + uriString);
      } else if (TLcdSystemPropertiesUtil.isWindows() && isUncPath(s)) {
        return new URI("file://" + uriString.substring(2));
      } else {
        return new URI(uriString);
      }
    } catch (URISyntaxException e) {
      // When the rewritten string still does not parse, the original input is sanitized and parsed
      // instead.
      return URI.create(UriSanitizer.sanitize(s));
    }

  }

  /**
   * Take a URI and convert it into a {@link Path}
   *
   * @param aUri the file URI
   * @return Path on the local file system.
   */
  public static Path toPath(URI aUri) {
    // Path.of only supports 'file' scheme
    if (aUri.getScheme() != null /* isAbsolute() */ && aUri.getAuthority() == null) {
      return Paths.get(aUri);
    } else {
      // Path.of does not resolve relative paths, so we don't really need to either
      return Paths.get(aUri.getSchemeSpecificPart());
    }
  }

  private static boolean isWindowsDrivePath(String aValue) {
    // Matches "X:\" or "X:/" with a letter drive; "C:file" with no separator does not match.
    return aValue.length() > 2 && aValue.charAt(1) == ':' && Character.isLetter(aValue.charAt(0)) && (aValue.charAt(2) == '\\' || aValue.charAt(2) == '/');
  }

  private static boolean isUncPath(String aValue) {
    return aValue.length() > 2 && aValue.charAt(0) == '\\' && aValue.charAt(1) == '\\';
  }

  private static URI normalizeFileUri(URI aUri) {
    if ("file".equals(aUri.getScheme())) {
      try {
        // Ensure three slashes "///"
        if (aUri.getSchemeSpecificPart().startsWith("/") && !aUri.getSchemeSpecificPart().startsWith("//")) {
          return new URI(aUri.getScheme(), "//" + aUri.getSchemeSpecificPart(), aUri.getFragment());
        } else if (aUri.getSchemeSpecificPart().startsWith("////")) {
          // Ensure three slashes "///
          return new URI(aUri.getScheme(), aUri.getSchemeSpecificPart().substring(2), aUri.getFragment());
        } else {
          return aUri;
        }
      } catch (URISyntaxException e) {
        throw new IllegalArgumentException("Could not create URI", e);
      }
    } else {
      return aUri;
    }
  }

  /**
   * Append the given query to the given {@code URI}
   *
   * @param aUri   the uri to append to
   * @param aQuery the query to append
   * @return the given uri plus query appended
   */
  public static URI appendQuery(URI aUri, String aQuery) {
    String uriValue = aUri.toString();
    // Any existing query is replaced, not merged; for example "x?a=1" with "b=2" gives "x?b=2".
    if (uriValue.contains("?")) {
      // query was already present, strip that off first
      int stripIndex = uriValue.indexOf('?');
      uriValue = uriValue.substring(0, stripIndex);
    }
    return URI.create(uriValue + "?" + aQuery);
  }


  private static URI resolveUri(String aValue) {
    // first try to resolve with the resource locator
    com.luciad.io.ResourceLocator locator = new com.luciad.io.ResourceLocator();
    try {
      locator.setSourceName(aValue);
      // Values that already start with "file:" skip the locator result and go through the
      // platform-dependent parsing below.
      if (locator.getUrl() != null && !aValue.startsWith("file:")) {
        return locator.getUrl().toURI();
      }
    } catch (URISyntaxException e) {
      // do nothing
    }

    // the order of the attempts depends on the platform
    if (TLcdSystemPropertiesUtil.isWindows()) {
      URI uri = localPathToUri(aValue);
      if (uri != null) {
        return uri;
      }

      uri = parseAbsoluteUri(aValue);
      if (uri != null) {
        return uri;
      }
    } else {
      // on other platforms: first try parse URI including scheme, then as a local path
      URI uri = parseAbsoluteUri(aValue);
      if (uri != null) {
        return uri;
      }

      uri = localPathToUri(aValue);
      if (uri != null) {
        return uri;
      }
    }


    // as a last resort just interpret stuff as {@code URI} and see what happens
    return URI.create(aValue);
  }

  private static URI localPathToUri(String aValue) {
    try {
      // The double conversion normalizes dot segments before the final URI is built.
      return Paths.get(Paths.get(aValue).toUri().normalize()).toUri();
    } catch (InvalidPathException e) {
      /* Thrown exceptions
       * 1. Argument is a relative path but on in file system, e.g. "C:file_path" on Linux
       * 2. Argument contains illegal characters for a path, e.g. "*|*.txt" on Windows
       */
      return null;
    }
  }

  private static URI parseAbsoluteUri(String aValue) {
    try {
      URI parsedUri = new URI(aValue);
      if (parsedUri.getScheme() == null) {
        // no scheme to resolve, return null
        return null;
      }
      return parsedUri;
    } catch (URISyntaxException e) {
      // A string that looks like scheme:... but does not parse is a hard error instead of falling
      // back to a local path.
      if (URI_SCHEME_PATTERN.matcher(aValue).matches()) {
        // if string is like an URI but still contains illegal characters, throw exception.
        throw new IllegalArgumentException(e);
      }
    }
    return null;
  }

  /**
   * Removes the trailing '/' or '\' character from the given String.
   *
   * @param aString The string.
   */
  public static String stripTrailingSeparator(String aString) {
    if (aString.endsWith("/")) {
      return aString.substring(0, aString.length() - 1);
    } else if (aString.endsWith("\\")) {
      return aString.substring(0, aString.length() - 1);
    }
    return aString;
  }

  /**
   * Creates a stream source for the given stream and system ID.
   *
   * @param aSystemID the system ID
   * @param aStream   the input stream that will be associated with the stream source
   * @return a new instance of {@code StreamSource}
   * @see StreamSource#getSystemId()
   */
  public static StreamSource createStreamSource(String aSystemID, InputStream aStream) {
    StreamSource streamSource = new StreamSource(aStream);
    streamSource.setSystemId(aSystemID);
    return streamSource;
  }

  private static final ThreadLocal<CharsetDecoder> DECODER_CACHE = new ThreadLocal<>();

  /**
   * Utility method that percent decodes an URI.
   *
   * @param aString the string to decode.
   * @return a String with the decoded URI.
   */
  public static String percentDecode(String aString) {

    // If the string is null or empty there is no need to try to decode it
    if (aString == null) {
      return aString;
    }
    int n = aString.length();
    if (n == 0) {
      return aString;
    }

    // The string does not contain any % characters, so there is nothing to decode
    if (aString.indexOf('%') < 0) {
      return aString;
    }

    StringBuilder sb = new StringBuilder(n);
    // n bytes and n chars are enough because every decoded byte uses at least one input character.
    ByteBuffer bb = ByteBuffer.allocate(n);
    CharBuffer cb = CharBuffer.allocate(n);

    // This is not horribly efficient, but it will do for now
    CharsetDecoder dec = DECODER_CACHE.get();
    if (dec == null) {
      // Malformed UTF-8 turns into replacement characters instead of an exception.
      dec = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
      DECODER_CACHE.set(dec);
    }

    char c = aString.charAt(0);
    int inBrackets = 0;
    for (int i = 0; i < n; ) {
      assert c == aString.charAt(i);
      // Percent signs between '[' and ']' are copied as they are, so bracketed text such as IPv6
      // literals is left undecoded.
      if (c == '[') {
        inBrackets = 1;
      } else if (inBrackets != 0 && c == ']') {
        inBrackets = 0;
      }
      if (c != '%' || inBrackets != 0) {
        sb.append(c);
        if (++i >= n) {
          break;
        }
        c = aString.charAt(i);
        continue;
      }
      bb.clear();
      // A run of consecutive %XX escapes is collected into one byte buffer so multi-byte UTF-8
      // sequences decode together; for example "%C3%A9" gives one character.
      for (; ; ) {
        // A '%' with fewer than two following characters is only caught by assertions; without
        // them charAt throws StringIndexOutOfBoundsException.
        assert (n - i >= 2);
        bb.put(hexPairToByte(aString.charAt(++i), aString.charAt(++i)));
        if (++i >= n) {
          break;
        }
        c = aString.charAt(i);
        if (c != '%') {
          break;
        }
      }
      bb.flip();
      cb.clear();
      dec.reset();
      CoderResult cr = dec.decode(bb, cb, true);
      assert cr.isUnderflow();

      cr = dec.flush(cb);
      assert cr.isUnderflow();

      sb.append(cb.flip());
    }
    return sb.toString();
  }

  private static byte hexPairToByte(char aChar1, char aChar2) {
    // An invalid hex digit maps to -1, and the mask turns that into 0xF instead of failing.
    return (byte) (((hexDigitValue(aChar1) & 0x0f) << 4) | ((hexDigitValue(aChar2) & 0x0f) << 0));
  }

  private static int hexDigitValue(char aChar) {
    if (aChar >= '0' && aChar <= '9') {
      return aChar - '0';
    } else if (aChar >= 'a' && aChar <= 'f') {
      return aChar - 'a' + 10;
    } else if (aChar >= 'A' && aChar <= 'F') {
      return aChar - 'A' + 10;
    }
    assert (false);
    return -1;
  }

  public static boolean canOpen(String aValue, ILcdInputStreamFactory aFactory) {
    // The stream is opened only to test it and is closed straight away; a null stream counts as
    // not openable.
    try (InputStream inputStream = aFactory.createInputStream(aValue)) {
      return inputStream != null;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Converts the given sourcename to a nice display name.
   *
   * <ul> <li>null -> fallback name</li> <li>empty string -> this will be an empty name, use fallback</li> <li>any other value -> source name is converted to a nice
   * display name</li> </ul>
   *
   * @param aSourceName sourcename to convert
   * @param aFallbackName fallback name to use if aSourceName is null or empty
   * @return a nice display name based on the source name or the aFallbackName if sourcename is not set.
   * @see DisplayNames#sourceNameToDisplayName(String)
   */
  public static String displayName(String aSourceName, String aFallbackName) {
    if (aSourceName != null && !aSourceName.isEmpty()) {
      // when no display name is passed, derive one
      return DisplayNames.sourceNameToDisplayName(aSourceName);
    }
    return aFallbackName;
  }

  /**
   * Returns a file path in which the file extension has been replaced by the given extension.
   *
   * @param aPath        The path for which to replace the extension at the end of the path.
   * @param aMvExtension The new file extension.
   * @return The new file path in which the old extension has been replaced with the given extension.
   */
  public static String withExtension(String aPath, String aMvExtension) {
    return replaceExtension(aPath, new String[0], aMvExtension);
  }

  /**
   * Returns a file path in which the file extension has been replaced by the given extension.
   * A leading dot is added to the new extension if it does not have one; a null or blank extension
   * results in no extension being appended.
   *
   * @param aPath               The path for which to replace the extension at the end of the path.
   * @param aExtensionsToRemove Extensions to be removed from the path.
   * @param aExtension          The new file extension.
   * @return The new file path in which the old extension has been replaced with the given extension.
   */
  public static String replaceExtension(String aPath, String[] aExtensionsToRemove, String aExtension) {
    String extension = com.luciad.io.ResourceLocator.removeExtensions(aPath, aExtensionsToRemove);
    // Keeps everything up to the last occurrence of the returned remainder.
    String result = aPath.substring(0, aPath.lastIndexOf(extension)) + extension;
    if (aExtension == null || aExtension.trim().isEmpty()) {
      aExtension = "";
    } else if (!aExtension.startsWith(".")) {
      aExtension = "." + aExtension;
    }
    // The trim only matters for the blank case, where the extension is already empty; a non-blank
    // extension keeps any surrounding spaces.
    result = result + aExtension.trim();
    return result;
  }

  /**
   * Returns the file extension in the given file path. If no file extension is found, an empty string is returned.
   * <p>
   * The file extension is everything after the last dot (.), provided that no file separator
   * follows that dot. The dot (.) is not returned.
   * </p>
   * <b>Examples (with "/" as file separator):</b>
   *
   * <pre>
   * String path0="blah/file";              fileExtension(path0) -> ""
   * String path1="blah.txt";               fileExtension(path1) -> "txt"
   * String path2="blah/file.txt";          fileExtension(path2) -> "txt"
   * String path3="blah/file.tXt";          fileExtension(path3) -> "tXt"
   * String path4="blah.notxt/file";        fileExtension(path4) -> ""
   * String path5="blah.notxt/file.txt";    fileExtension(path5) -> "txt"
   * </pre>
   *
   * @param aPath the path for which to return the extension.
   * @return the file extension without the dot, or an empty string if no extension was found.
   */
  public static String getFileExtension(String aPath) {
    int periodPosition = aPath.lastIndexOf('.');
    // Only the platform separator is checked, so on Windows a '/' does not stop the match.
    int slashPosition = aPath.lastIndexOf(File.separatorChar);

    if ((periodPosition == -1) || ((slashPosition != -1) && (periodPosition < slashPosition))) {
      return "";
    } else {
      return aPath.substring(periodPosition + 1).trim();
    }
  }

  /**
   * Copies the input stream to the output stream using the given buffer.
   *
   * @param aInput  the stream to read from
   * @param aOutput the stream to write to
   * @param aBuffer the buffer to use to transfer the bytes
   * @return the number of copied bytes
   * @throws java.io.IOException is thrown by underlying stream
   */
  public static long copy(InputStream aInput, OutputStream aOutput, byte[] aBuffer) throws IOException {
    int count;
    long total = 0;
    while (-1 != (count = aInput.read(aBuffer))) {
      aOutput.write(aBuffer, 0, count);
      total += count;
    }
    return total;
  }


  /**
   * Copies bytes from a given start position till a given limit from the given input stream to the output stream using the given buffer.
   * If skipping to the start position fails, nothing is copied.
   *
   * @param aInput    the stream to read from
   * @param aOutput   the stream to write to
   * @param aBuffer   the buffer to use to transfer the bytes
   * @param aStart    the start offset
   * @param aEndLimit the number of bytes to read
   * @return the number of copied bytes
   * @throws java.io.IOException is thrown by underlying stream
   */
  public static long copyRange(InputStream aInput, OutputStream aOutput, byte[] aBuffer, long aStart, long aEndLimit) throws IOException {
    LimitedInputStream source;
    try {
      // Skip to the start of the range
      source = openRange(aInput, aStart, aEndLimit);
    } catch (IOException e) {
      LOGGER.debug(() -> "Failed to skip to start of range: " + e.getMessage(), e);
      return 0;
    }
    return copy(source, aOutput, aBuffer);
  }

  public static LimitedInputStream openRange(InputStream aInput, long aStart, long aEndLimit) throws IOException {
    ILinSeekableInputStream seek;
    // A SeekableSource input is seeked in place and not wrapped, so its position changes.
    if (aInput instanceof ILinSeekableInputStream) {
      seek = (ILinSeekableInputStream) aInput;
    } else {
      seek = new SimpleSeekableStream(aInput);
    }
    seek.seek(aStart);
    // The cast assumes every SeekableSource used here is also an InputStream.
    return new LimitedInputStream((InputStream) seek, aEndLimit);
  }

  /**
   * Format a byte count to standard notation (e.g. kB, MB, GB, etc..
   * @param aByteCount the number of bytes to format
   * @return formatted count as a string
   */
  public static String formatByteCount(long aByteCount) {
    if (aByteCount <= 0) {
      return "0B";
    }
    final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
    // The unit index is floor(log base 1024); for example 1536 gives 0, i.e. 1536/1024 = 1.5,
    // shown as "1.5 kB".
    int digitGroups = (int) (Math.log10(aByteCount) / Math.log10(1024));
    DecimalFormat dformat = new DecimalFormat("#,##0.#");
    // Counts of 1024^5 bytes or more would index past "TB" and throw.
    return dformat.format(aByteCount / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }

  public static String readFixedString(EndianDataInput aInput, int aLength) throws IOException {
    int[] buffer = new int[aLength];
    for (int i = 0; i < buffer.length; i++) {
      // Each byte becomes one code point, Latin-1 style, and the result is trimmed.
      buffer[i] = aInput.readUnsignedByte();
    }
    return new String(buffer, 0, buffer.length).trim();
  }

}
