package com.luciad.io;

import com.luciad.internal.io.FileUtils;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.util.Preconditions;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Utility class for convenience opening of a stream towards the source of a data set.
 * <p>
 * An URL or a file name can be provided directly and the stream is provided as application expects.
 * Can also support unzipping or ungzipping
 */
public class ResourceLocator {

  /**
   * The logger is static, so both trace setters replace it for every ResourceLocator, not just the
   * one they are called on.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ResourceLocator.class.getName());

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // Locator settings and trace counter
  private static boolean useCaches = true;
  /**
   * These settings are static and shared by all locators. fileFirst is read only in setSourceName,
   * so changing it later does not re-resolve existing locators. useCaches and useNIO are read each
   * time a stream is opened.
   */
  private static boolean fileFirst = false;
  private static boolean useNIO = false;
  private static int traceCounter = 0;

  private URL sourceUrl = null;
  private String sourceName = null;

  /**
   * Converts a path string to {@code java.nio.file.Path}, or returns null if it cannot be converted.
   *
   * @param aFileName the file name.
   * @return the converted path, or null.
   */
  public static Path toPath(String aFileName) {
    return FileUtils.tryResolvePath(aFileName).orElse(null);
  }

  /**
   * Converts a path string to {@code java.net.URI}, or returns null if the conversion fails with an
   * {@code IllegalArgumentException}.
   *
   * @param aFileName the file name.
   * @return the converted uri, or null.
   */
  public static URI toUri(String aFileName) {
    try {
      return StreamUtil.toUri2(aFileName);
    } catch (IllegalArgumentException aIllegalArgumentException) {
      return null;
    }
  }

  /**
   * Sets the name of the source of the data this locator finds.
   *
   * @param aName the name of the source as file name or URL
   */
  public void setSourceName(String aName) {
    if (aName == null) {
      throw new NullPointerException("Source name must not be null.");
    }

    // Both fields are cleared first. Every path below sets exactly one of them, and openStream
    // relies on that to choose between the file and URL branches.
    sourceUrl = null;
    sourceName = null;

    // This only checks that the file exists and is readable. If it is missing, resolution falls
    // through to URL parsing.
    if (fileFirst) {
      File lFile = new File(aName);
      if (lFile.exists() && lFile.canRead()) {
        sourceName = aName;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + traceCounter++ + "] as file first [" + sourceName + "] ...");
        }
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + traceCounter++ + "] as file first [" + aName + "] failed.");
        }
      }
    }

    if (sourceName == null) {
      //Is aName an URL?
      try {
        sourceUrl = new URL(aName);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + traceCounter++ + "] as URL[" + sourceUrl + "] ...");
        }
      } catch (MalformedURLException e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + traceCounter++ + "] Malformed URL (1): " + e);
        }
        // A name that is not a well-formed URL is next tried through FileUtils.resourceUri. It is
        // kept as a file name only when that gives no URL.
        URI lResourceUri = FileUtils.resourceUri(aName);
        try {
          sourceUrl = lResourceUri == null ? null : lResourceUri.toURL();
        } catch (MalformedURLException f) {// ignored: the name is then treated as a file name below
        }

        if (sourceUrl == null) {
          sourceName = aName;
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("[" + traceCounter++ + "] as file[" + sourceName + "] ...");
          }
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("[" + traceCounter++ + "] as resource URL[" + sourceUrl.getProtocol() + "][" + sourceUrl + "] ...");
          }
        }
      }
    }
  }

  /**
   * Open a stream on the source this locator is pointing to. The caller is responsible to close it when not
   * needed anymore. If the source is an URL, the response stream is returned, in case of a filename a
   * file stream is returned. In case the filename or URL ends with .gz or .zip, the stream
   * is automatically unzipped.
   *
   * @return A stream on the source this locator is pointing to.
   * @throws IOException In case this stream could not be opened
   */
  public InputStream openStream() throws IOException {

    // This name only drives the suffix test below. '.gz' in any case is gunzipped, '.zip' is
    // opened at its first entry, and anything else is returned unchanged.
    String aFileName;
    InputStream lStream;

    if (sourceName != null) {
      aFileName = sourceName;
      lStream = openFile(new File(aFileName));
    } else { //sourceUrl != null
      // URL.getFile() includes any query part, so for 'a.gz?v=1' the suffix test sees the whole
      // string.
      aFileName = sourceUrl.getFile();
      lStream = openUrl(sourceUrl);
    }

    //To unzip
    if (StringCase.endsWithIgnoreCase(aFileName, ".gz")) {
      return gunzip(lStream);
    } else if (StringCase.endsWithIgnoreCase(aFileName, ".zip")) {
      return unzip(lStream);
    }

    return lStream;
  }

  private static InputStream openFile(File aFile) throws IOException {
    return useNIO ? new NioFileInputStream(aFile) : new FileInputStream(aFile);
  }

  private static InputStream openUrl(URL aURL) throws IOException {
    URLConnection lConnection = aURL.openConnection();
    lConnection.setDefaultUseCaches(useCaches);
    return lConnection.getInputStream();
  }

  private InputStream gunzip(InputStream aInputStream) throws IOException {
    return new GZIPInputStream(aInputStream);
  }

  private InputStream unzip(InputStream aInputStream) throws IOException {
    ZipInputStream lZipInputStream = new ZipInputStream(aInputStream);
    // This positions the stream at the first entry, and reads then end at that entry's end. For an
    // archive with no entries, reads end at once.
    lZipInputStream.getNextEntry();
    return lZipInputStream;
  }


  /**
   * Returns a URL when the given source is a URL, or null if the source is a file.
   */
  public URL getSourceUrl() {
    return sourceUrl;
  }

  /**
   * Returns the file name when the given source is a file, or null if the source is a URL.
   */
  public String getFileName() {
    return sourceName;
  }

  /**
   * Returns the part of the path up to and including the last path separator, or an empty string if there is none.
   *
   * @param aFileName the path.
   * @return the directory part of the path.
   */
  public static String getDirectoryPart(String aFileName) {
    // Both separators are accepted on every platform, e.g. 'a/b\\c.txt' gives 'a/b\\'.
    int i0 = aFileName.lastIndexOf("/");
    int i1 = aFileName.lastIndexOf("\\");

    int lIndex = Math.max(i0, i1);

    if (lIndex != -1) {
      return aFileName.substring(0, lIndex + 1);
    }
    return "";
  }

  /**
   * Returns the part of the path that is after the last path separator. The returned value is not modified due to this call.
   *
   * @param aPath the path.
   * @return the last path segment of path.
   */
  public static String getLastPathSegment(String aPath) {
    int i0 = aPath.lastIndexOf("/");
    int i1 = aPath.lastIndexOf("\\");
    int i = Math.max(i0, i1);
    // 'dir/x.txt' gives 'x.txt'. A name without separator is returned as is, and a trailing
    // separator gives "".
    return i >= 0 ? aPath.substring(i + 1) : aPath;
  }

  /**
   * Returns the last segment of the path without its extension.
   * <p>
   * When extension(s) are given, they are tried from longest to shortest, and the name is cut at the first
   * case insensitive occurrence of the first one found (a leading dot is added when missing). So a path like
   * 'foo/bar.abc.nc.gz' becomes 'bar.abc' when 'nc.gz' or 'nc' is given.
   * <p>
   * In case no extension(s) is given, the part of the name from the last dot on is removed, unless the dot is the
   * first character of the name.
   *
   * @param aPath the path to trunc
   * @param aKnownExtensions the case insensitive extension(s) to remove, which must not contain null values
   * @return the last path segment without the extension when truncated, or the last path segment unchanged if not truncated.
   */
  public static String removeExtension(String aPath, String... aKnownExtensions) {
    String lFileName = getLastPathSegment(aPath);

    if (aKnownExtensions != null && aKnownExtensions.length > 0) {

      // Nulls are rejected before sorting, since the length comparator cannot take them.
      Preconditions.checkFalse(Arrays.asList(aKnownExtensions).contains(null), "The specified extension should not contain null values");

      // The array is sorted on a copy so the caller's array keeps its order.
      String[] lSortedExtensions = aKnownExtensions.clone();
      // Longest first lets a compound extension win. For 'bar.nc.gz' with 'gz' and 'nc.gz', the
      // result is 'bar' rather than 'bar.nc'.
      Arrays.sort(lSortedExtensions, Comparator.comparingInt(String::length).reversed());

      for (String lExtension : lSortedExtensions) {
        if (!lExtension.startsWith(".")) {
          lExtension = "." + lExtension;
        }
        // indexOf finds the first occurrence anywhere, not only a suffix, e.g. 'a.nc.old.nc' with
        // 'nc' gives 'a'.
        int lIdx = lFileName.toLowerCase().indexOf(lExtension.toLowerCase());
        if (lIdx != -1) {
          lFileName = lFileName.substring(0, lIdx);
          break;
        }
      }

    } else { // remove the last extension on the name if found

      int lDotIndex = lFileName.lastIndexOf(".");

      int i0 = lFileName.lastIndexOf(File.separator);
      int i1 = lFileName.lastIndexOf('/');
      // lFileName is already the last segment, so i is normally -1. lDotIndex > 0 keeps a
      // leading-dot name such as '.profile' whole, and 'archive.tar.gz' gives 'archive.tar'.
      int i = Math.max(i0, i1);

      // if the dot appears after the last separator
      if (i <= lDotIndex && lDotIndex > 0) {
        lFileName = lFileName.substring(0, lDotIndex);
      }
    }

    return lFileName;
  }

  /**
   * Configures whether URL connections use caches by default. Default is set to true (use caches)
   */
  public static void setUseCaches(boolean aUseCaches) {
    useCaches = aUseCaches;
  }

  /**
   * Asks whether URL connections use caches by default. Default is set to true (use caches).
   */
  public static boolean getUseCaches() {
    return useCaches;
  }

  /**
   * Configures local file be searched first prior 'eventually' to a remote resource when possible (URL string is
   * well-formed). Default is set to false (first URL then file).
   */
  public static void setFileFirst(boolean aFileFirst) {
    fileFirst = aFileFirst;
  }

  /**
   * Asks whether whether local file be searched first prior 'eventually' to a remote resource when possible (URL
   * string is well-formed). Default is set to false (first URL then file).
   */
  public static boolean getFileFirst() {
    return fileFirst;
  }

  /**
   * Sets whether files are opened as memory-mapped NIO streams instead of plain file input streams.
   *
   * @param aUseNIO if true, the reading of files will be processed by NIO
   */
  public static void setUseNIO(boolean aUseNIO) {
    useNIO = aUseNIO;
  }

  /**
   * Is the advanced NIO flag enabled.
   *
   * @return true when enabled (false by default)
   */
  public static boolean getUseNIO() {
    return useNIO;
  }

  /**
   * Reads all remaining bytes from the input stream until the end of the stream is reached.
   *
   * @param aInputStream the stream to read.
   * @return the bytes read.
   * @throws IOException if an I/O error occurs.
   */
  public static byte[] readAllBytes(InputStream aInputStream) throws IOException {
    int lBufferSize = 1024;
    byte[] lBuffer = new byte[lBufferSize];
    // available() only sizes the initial buffer; the loop reads until -1 regardless.
    ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream(Math.max(lBufferSize, aInputStream.available()));
    int lRead;
    while ((lRead = aInputStream.read(lBuffer)) != -1) {
      lOutputStream.write(lBuffer, 0, lRead);
    }
    return lOutputStream.toByteArray();
  }
}
