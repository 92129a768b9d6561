package com.luciad.internal.util;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * <p>Utility methods for working with input streams.</p>
 */
public class TLinIOUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinIOUtil.class.getName());

  /**
   * <p>Retrieves the inputstream for the given {@code URLConnection}. If the content is compressed, it will also decompress it.<br/>
   * Always use this method instead of {@code URLConnection.getInputStream()} since it will also handle HTTP content compression correctly.<br/>
   * Be sure to close the stream!</p>
   *
   * @param aConnection the open {@code URLConnection}
   * @return the inputstream to read the content
   * @throws IOException
   */
  public static InputStream retrieveInputStream( URLConnection aConnection ) throws IOException {
    InputStream stream = aConnection.getInputStream();
    String content_encoding = aConnection.getContentEncoding();

    sLogger.trace( "Connection inputstream Content-Encoding: " + content_encoding );

    if ( content_encoding == null ) {
      return new BufferedInputStream(stream);
    } else if ( "gzip".equalsIgnoreCase( content_encoding ) || "x-gzip".equalsIgnoreCase( content_encoding ) ) {
      // gzip and x-gzip are handled alike. GZIPInputStream reads the header on construction, so a
      // malformed body throws IOException here.
      return new BufferedInputStream(new GZIPInputStream( stream ) );
    } else if ( "compress".equalsIgnoreCase( content_encoding ) || "x-compress".equalsIgnoreCase( content_encoding ) ) {
      return new BufferedInputStream(new ZipInputStream(stream));
    } else if ( "zip".equalsIgnoreCase( content_encoding ) || "x-zip".equalsIgnoreCase( content_encoding ) ) {
      return new BufferedInputStream(new ZipInputStream(stream));
    } else if ( "deflate".equalsIgnoreCase( content_encoding ) ) {
      // InflaterInputStream with its default Inflater expects zlib-wrapped data.
      return new BufferedInputStream(new InflaterInputStream(stream));
    } else {
      // Unknown encodings are passed through undecoded, like a missing Content-Encoding.
      return new BufferedInputStream(stream);
    }
  }

  /**
   * The factories ignore the source name they are given and build a fresh stream from the captured
   * value on every call, so each read gets the full content.
   */
  public static ILcdInputStreamFactory createInputStreamFactory(final String aString) {
    return new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aString);
      }
    };
  }

  public static ILcdInputStreamFactory createInputStreamFactory(final String aString, final String aCharsetName) {
    return new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aString, aCharsetName);
      }
    };
  }

  public static ILcdInputStreamFactory createInputStreamFactory(final URL aURL) throws IOException {
    return new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aURL);
      }
    };
  }

  public static ILcdInputStreamFactory createInputStreamFactory(final byte[] aBytes) {
    return new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSource) throws IOException {
        return new ByteArrayInputStream(aBytes);
      }
    };
  }

  public static ILcdInputStreamFactory createInputStreamFactory(final Element aElement) throws IOException {
    return new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSource) throws IOException {
        return TLinIOUtil.createInputStream(aElement);
      }
    };
  }

  /**
   * Only the exact matching source name gets the bytes; every other name goes to the default
   * TLcdInputStreamFactory behaviour. A null name to match throws NullPointerException on each
   * call.
   */
  public static ILcdInputStreamFactory createInputStreamFactory(final String aSourceNameToMatch,
                                                                final byte[] aBytes) {
    return new TLcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSourceName) throws IOException {
        if (aSourceNameToMatch.equals(aSourceName)) {
          return new ByteArrayInputStream(aBytes);
        }
        //else
        return super.createInputStream(aSourceName);
      }
    };
  }

  public static InputStream createInputStream(String aString) {
    // Uses the platform default charset, so non-ASCII text can give different bytes on different
    // JVMs.
    byte[] bytes = aString.getBytes();
    return new ByteArrayInputStream(bytes);
  }

  public static InputStream createInputStream(String aString, String aCharsetName) throws UnsupportedEncodingException {
    byte[] bytes = aString.getBytes(aCharsetName);
    return new ByteArrayInputStream(bytes);
  }

  public static InputStream createInputStream(URL aURL) throws IOException {
    URLConnection connection = aURL.openConnection();
    // Unlike retrieveInputStream, no Content-Encoding decompression is applied.
    return new BufferedInputStream(connection.getInputStream());
  }

  public static InputStream createInputStream(Element aElement) throws IOException {
    XMLOutputter outputter = new XMLOutputter();
    ByteArrayOutputStream temp_output_stream = new ByteArrayOutputStream(512);
    outputter.output(aElement, temp_output_stream);

    byte[] bytes = temp_output_stream.toByteArray();
    return new ByteArrayInputStream(bytes);
  }

  /**
   * Converts the given input stream into a {@code String} using the default encoding of the JVM and closes the input stream.
   * @param aInputStream an input stream
   * @return a {@code String} instance
   * @throws IOException
   */
  public static String convertToString(InputStream aInputStream) throws IOException {
    return readAll(new InputStreamReader(aInputStream));
  }

  /**
   * Converts the given input stream into a {@code String} using the given encoding and closes the input stream.
   * @param aInputStream an input stream
   * @param aCharsetName an encoding for the input stream
   * @return a {@code String} instance
   * @throws IOException
   */
  public static String convertToString(InputStream aInputStream, String aCharsetName) throws IOException {
    return readAll(new InputStreamReader(aInputStream, aCharsetName));
  }

  private static String readAll(InputStreamReader aReader) throws IOException {
    StringBuilder builder = new StringBuilder();
    // try-with-resources closes the reader, and with it the stream, even when reading fails.
    try (BufferedReader reader = new BufferedReader(aReader)) {
      char[] buffer = new char[1000];
      for (int length = reader.read(buffer); length != -1; length = reader.read(buffer)) {
        builder.append(buffer, 0, length);
      }
    }
    builder.trimToSize();
    return builder.toString();
  }

  /**
   * Converts the given input stream into a byte array and closes the input stream.
   * @param aInputStream input stream
   * @return array of bytes
   * @throws IOException
   */
  public static byte[] convertToByteArray(InputStream aInputStream)
      throws IOException {

    try {
      int current_pos = 0;
      // available() is only an estimate and is used as the initial size; 0 gives 200. The array
      // doubles when full, e.g. 200, 400, 800.
      byte[] bytes = new byte[aInputStream.available() > 0 ? aInputStream.available() : 200];
      int c = -1;

      while( (c = aInputStream.read()) != -1 ) {
        if ( current_pos >= bytes.length ) {
          // Increase array
          byte[] new_byte_array = new byte[bytes.length*2];
          System.arraycopy(bytes, 0, new_byte_array, 0, bytes.length);
          bytes = new_byte_array;
        }

        // read() returns 0..255 for data, and the cast keeps those 8 bits.
        bytes[ current_pos++ ] = (byte) c;
      }

      // Copy the previous byte array so that it only contains as much bytes as valid data.
      bytes = copyOf(bytes, current_pos);

      return bytes;
    }
    finally {
      // The stream is closed on success and on failure.
      aInputStream.close();
    }
  }

  // we assume the arguments are valid
  private static byte[] copyOf(byte[] original, int newLength) {
    // newLength must not be negative.
    byte[] copy = new byte[newLength];
    System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
    return copy;
  }

  /**
   * Translates the given path into a file name, which can also be found when inside a jar file.
   * @param aFileName File name relative to root path
   * @return String representation of full path to file
   */
  public static String getFileFromClassPath(String aFileName) {
    // first step: check if file exists directly
    File file = new File(aFileName);
    // Order matters: an existing path wins, then a file: URL, then a classpath resource. A
    // resource inside a jar has the jar: protocol, so the name comes back unchanged.
    if (file.exists()) {
      return aFileName;
    }

    // second step: convert an URL to a File
    try {
      URL url = new URL(aFileName);
      if ("file".equals(url.getProtocol())) {
        return getFileFromURL(url);
      }
    } catch (MalformedURLException e) {
      // just keep on trying
    }

    // third step: convert to a URL on the classpath
    URL url = TLinIOUtil.class.getClassLoader().getResource(aFileName);
    if (url != null && "file".equals(url.getProtocol())) {
      return getFileFromURL(url);
    }

    // no success: just return the filename itself
    return aFileName;
  }

  /**
   * Returns the file path to a file represented by the given URL
   * @param aURL URL to a file
   * @return the file path to a file represented by the given URL
   */
  public static String getFileFromURL(URL aURL) {
    String name = aURL.getPath();
    // %20 and lowercase %5c are replaced before general decoding. For example "/C:/My%20Data"
    // becomes "/C:/My Data", then "C:/My Data" on Windows.
    name = name.replace("%20", " ");
    name = name.replace("%5c", "\\");
    name = urlDecode(name);
    // Needs at least three characters, e.g. "/C:".
    if (File.separatorChar == '\\'
        && name.length() >= 3
        && name.charAt(0) == '/'
        && name.charAt(2) == ':') {
      // the URL is actually in the form of
      // file:/C:/....
      // drop the leading slash to get C:/...
      name = name.substring(1);
    }
    return name;
  }

  /**
   * Closes a {@link Closeable} without throwing an exception, even if
   * calling the close method throws an exception.
   *
   * @param aCloseable A Closeable.
   */
  public static void closeQuietly( Closeable aCloseable ) {
    if (aCloseable != null) {
      try {
        aCloseable.close();
      } catch( IOException e ) {
        // noop
      }
    }
  }

  /**
   * Makes a {@link Closeable} wrapper that closes its wrapped
   * component quietly (i.e. does not throw an exception).
   * @param aCloseable A Closeable.
   * @return A quiet Closeable.
   */
  public static Closeable makeQuietlyCloseable( final Closeable aCloseable ) {
    return new Closeable() {
      @Override
      public void close() throws IOException {
        closeQuietly( aCloseable );
      }
    };
  }

  /**
   * Returns the {@link File} that is equivalent to the given file name.
   *
   * @param aName a file name. It is either absolute with the "file:" scheme (found in a classpath)
   * or a relative path.
   * @return a {@code File} instance, suitable to read content.
   */
  public static File getFile(String aName) {
    try {
      URI uri = new URI(aName);
      // Only absolute file: URIs are converted directly; everything else goes through the
      // TLcdIOUtil lookup. Names that cannot be parsed as a URI, such as ones with spaces or
      // backslashes, fall back to new File(aName).
      if (uri.isAbsolute() && uri.getScheme().equalsIgnoreCase("file")) {
        return new File(uri);
      } else {
        TLcdIOUtil ioUtil = new TLcdIOUtil();
        ioUtil.setSourceName(uri.getPath());
        URL url = ioUtil.getURL();
        if (url != null && "file".equalsIgnoreCase(url.getProtocol())) {
          return new File(url.toURI());
        } else {
          return new File(ioUtil.getFileName());
        }
      }
    } catch (URISyntaxException e) {
      return new File(aName);
    }
  }

  // per-thread UTF-8 decoder used by urlDecode
  private static final ThreadLocal<CharsetDecoder> decoderCache =
          new ThreadLocal<CharsetDecoder>();

  public static String urlDecode(String s) {
    if (s == null)
      return s;
    int n = s.length();
    if (n == 0)
      return s;
    if (s.indexOf('%') < 0)
      return s;

    StringBuilder sb = new StringBuilder(n);
    // Buffers sized n suffice because every decoded byte takes three input characters and UTF-8
    // never yields more chars than bytes.
    ByteBuffer bb = ByteBuffer.allocate(n);
    CharBuffer cb = CharBuffer.allocate(n);
    // The decoder is kept per thread because a CharsetDecoder holds state between calls. It is
    // reset before each use.
    CharsetDecoder dec = decoderCache.get();
    if (dec == null) {
      // Malformed UTF-8 is replaced with U+FFFD instead of throwing.
      dec = Charset.forName("UTF-8").newDecoder()
              .onMalformedInput(CodingErrorAction.REPLACE)
              .onUnmappableCharacter(CodingErrorAction.REPLACE);
      decoderCache.set(dec);
    }

    char c = s.charAt(0);
    boolean betweenBrackets = false;

    for (int i = 0; i < n; ) {
      assert c == s.charAt(i);          // Loop invariant
      // Characters between '[' and ']' are copied verbatim, so a '%' inside brackets is kept
      // literally.
      if (c == '[') {
        betweenBrackets = true;
      } else if (betweenBrackets && c == ']') {
        betweenBrackets = false;
      }
      if (c == '%' && !betweenBrackets) {
        bb.clear();
        // Consecutive escapes are collected into one byte run, so multi-byte sequences decode
        // together: "%C3%A9" gives "é".
        do {
          // A '%' with fewer than two following characters makes charAt throw
          // StringIndexOutOfBoundsException.
          assert (n - i) >= 2;
          bb.put(hexPairToByte(s.charAt(++i), s.charAt(++i)));
          if (++i >= n)
            break;
          c = s.charAt(i);
        } while (c == '%');
        bb.flip();
        cb.clear();
        // Reset because the same decoder is reused for every run.
        dec.reset();
        CoderResult cr = dec.decode(bb, cb, true);
        assert cr.isUnderflow();
        cr = dec.flush(cb);
        assert cr.isUnderflow();
        sb.append(cb.flip().toString());
      } else {
        sb.append(c);
        if (++i >= n)
          break;
        c = s.charAt(i);
      }
    }
    return sb.toString();
  }

  private static byte hexPairToByte(char c1, char c2) {
    // A non-hex digit yields -1, which the mask turns into 0xf. With assertions disabled, "%zz"
    // therefore decodes as byte 0xFF.
    return (byte) (((hexDigitValue(c1) & 0xf) << 4)
            | ((hexDigitValue(c2) & 0xf) << 0));
  }

  private static int hexDigitValue(char c) {
    if (c >= '0' && c <= '9')
      return c - '0';
    if (c >= 'a' && c <= 'f')
      return c - 'a' + 10;
    if (c >= 'A' && c <= 'F')
      return c - 'A' + 10;
    assert false;
    return -1;
  }


  /**
   * Extracts a display name from the given source name.
   *
   * @param aSourceName a source name that must be a valid URL or file, or null.
   * @param aDefault a default value if the display name cannot be inferred.
   * @return a display name
   */
  public static String extractDisplayName(String aSourceName, String aDefault) {
    String result = "";
    if (aSourceName != null) {
      String displayName = TLcdIOUtil.getFileName(aSourceName);

      int extension_index = displayName.lastIndexOf(".");
      // Only a dot after the first character starts an extension, so a name like ".profile" is
      // kept whole.
      result = extension_index > 0 ? displayName.substring(0, extension_index) : displayName;
    }

    // A null source name, or one whose name is empty after stripping the extension, gives
    // aDefault.
    return result.isEmpty() ? aDefault : result;
  }
}
