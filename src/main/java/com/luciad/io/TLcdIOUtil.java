package com.luciad.io;

import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * Utility class that retrieves input streams from URLs, resources or files.
 */

public class TLcdIOUtil {

  /**
   * This logger is static. setTraceOn swaps it in place, so tracing turned on through one instance
   * affects every instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdIOUtil.class.getName() );
  //If `true`, the {@code useCaches} parameter for {@link URLConnection#setDefaultUseCaches(boolean)} is set to true.
  private static boolean useCacheDefault = true;
  //If `true`, a set source name will be attempted to be used first as a file.
  private static boolean asFileFirst = false;
  //If `true`, use NIO to create {@link NioFileInputStream}-instances.
  private static boolean useNIO = false;
  /**
   * Numbers the trace messages across all instances.
   */
  private static int counter = 0;
  private URL fURL = null;
  private String fFileName = null;

  public TLcdIOUtil() {
  }

  /**
   * To let all instances of this class produce
   * trace output (default off)
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * To let instances of this class produce
   * trace output (default off)
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Check whether tracing is on or off
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Set the source name to be used when retrieving the input stream.
   * The name can be one of
   * - URL: it will be used a URL or an URL resource.
   * - file name: it will be used as a file name or file resource.
   *
   * @param aSourceName the source name to be used.
   * @throws NullPointerException was thrown if {@link com.luciad.io.TLcdIOUtil#setSourceName(String)} is
   *                              called with {@code null} as argument.
   */
  public void setSourceName(String aSourceName) {
    if (aSourceName == null) {
      throw new NullPointerException("Source name must not be null.");
    }

    // Both fields are cleared so a result from an earlier call cannot survive. When this method
    // returns, exactly one of fURL and fFileName is non-null.
    fURL = null;
    fFileName = null;
    //First, check whether the input has to be treated as a file, if only allowed.
    if (asFileFirst) {
      //Open the file and check whether it exists.
      File file = new File(aSourceName);
      // A missing or unreadable file is not an error here; the name falls through to the URL and
      // resource lookups.
      if (file.exists() && file.canRead()) {
        //The file as such exists and can be read. The source to be used has been found.
        fFileName = aSourceName;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] as file first [" + fFileName + "] ...");
        }
      } else if (sLogger.isTraceEnabled()) {
        sLogger.trace("[" + counter++ + "] as file first [" + aSourceName + "] failed.");
      }
    }

    //If the source hasn't been found as a file explicitly,
    //try to use the source as URL or as a resource.
    if (fFileName == null) {
      try {
        // Strings with a scheme such as http: or file: parse as URLs. A plain path such as
        // /tmp/a.lef throws MalformedURLException and goes on to the resource lookup.
        fURL = new URL(aSourceName);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] as URL[" + fURL + "] ...");
        }
      } catch (MalformedURLException ex) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] Malformed URL (1): " + ex);
        }

        ClassLoader loader = this.getClass().getClassLoader();
        if (loader != null) {
          // Resource names use '/', so backslashes are converted first: "maps\a.lef" is looked up
          // as "maps/a.lef". A null class loader means the class came from the bootstrap loader.
          fURL = loader.getResource(aSourceName.replace('\\', '/'));
        } else {
          fURL = this.getClass().getResource(aSourceName.replace('\\', '/'));
        }

        if (fURL == null) {
          // everything failed so try it as a file
          fFileName = aSourceName;
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("[" + counter++ + "] as file[" + fFileName + "] ...");
          }
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("[" + counter++ + "] as resource URL[" + fURL.getProtocol() + "][" + fURL + "] ...");
          }
        }
      }
    }
  }

  private void applyURL(URL aURL) {
    // File URLs whose path starts with "/\" are used as file names instead of URLs
    if (aURL.getProtocol().equalsIgnoreCase("file") && aURL.getFile().trim().startsWith("/\\")) {
      fFileName = aURL.getFile();
      fURL = null;
    } else {
      fURL = aURL;
      fFileName = null;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("URL = " + fURL + " filename = " + fFileName);
    }
  }


  public InputStream retrieveInputStream() throws IOException {
    String name;
    InputStream raw_input_stream;
    if (fFileName != null) {
      name = fFileName;
      raw_input_stream = openFileStream(new File(name));
    } else {
      // The name is taken from the URL's path and query, so the suffix test below looks at that
      // part.
      name = fURL.getFile();
      raw_input_stream = openURLStream(fURL);
    }
    // The suffix test ignores case, so "a.GZ" is also unzipped. A name ending in neither .gz nor
    // .zip is returned as is.
    return TLcdStringUtil.endsWithIgnoreCase(name, ".gz") ? wrapGzip(raw_input_stream) :
           TLcdStringUtil.endsWithIgnoreCase(name, ".zip") ? wrapZip(raw_input_stream) :
           raw_input_stream;
  }

  private InputStream openFileStream(File aFile) throws IOException {
    return useNIO ? openNioFileStream(aFile) : new FileInputStream(aFile);
  }

  private InputStream openNioFileStream(File aFile) throws IOException {
    return new NioFileInputStream(aFile);
  }

  private InputStream openURLStream(URL aURL) throws IOException {
    URLConnection connection = aURL.openConnection();
    // setDefaultUseCaches sets the default for all URL connections opened later, not just this
    // one.
    connection.setDefaultUseCaches(useCacheDefault);
    return connection.getInputStream();
  }

  private InputStream wrapGzip(InputStream aInputStream) throws IOException {
    return new GZIPInputStream(aInputStream);
  }

  private InputStream wrapZip(InputStream aInputStream) throws IOException {
    ZipInputStream zip_input_stream = new ZipInputStream(aInputStream);
    // Positions the stream at the first entry, so reads return that entry's data only.
    zip_input_stream.getNextEntry();
    return zip_input_stream;
  }

  public URL getURL() {
    return fURL;
  }


  public String getFileName() {
    return fFileName;
  }


  /**
   * Returns the local file system path of a source name, which is a file name or a {@code file:}
   * URL; {@code null} when the source names no local file (another URL scheme, or no valid path).
   */
  public static java.nio.file.Path resolve(String aSourceName) {
    try {
      if (aSourceName.regionMatches(true, 0, "file:", 0, 5)) {
        return java.nio.file.Paths.get(new URL(aSourceName).toURI());
      }
      if (aSourceName.indexOf(':') > 1) {
        // Another URL scheme, such as http: (a single letter before the colon is a drive).
        return null;
      }
      return java.nio.file.Paths.get(aSourceName);
    } catch (MalformedURLException | java.net.URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Returns the directory path of a full path name.
   */
  public static String getDirectoryPath(String aFullPathName) {
    // A forward slash wins: a backslash is searched only when there is no '/' at all. "/tmp/x.lef"
    // gives "/tmp/" with the trailing separator kept, and a name without separators gives "".
    int index_last_file_separator = aFullPathName.lastIndexOf("/");
    if (index_last_file_separator == -1) {
      index_last_file_separator = aFullPathName.lastIndexOf("\\");
    }

    if (index_last_file_separator == -1) {
      index_last_file_separator = aFullPathName.lastIndexOf(File.separator);
    }

    String path = "";

    if (index_last_file_separator != -1) {
      path = aFullPathName.substring(0, index_last_file_separator + 1);
    } else {
      path = "";
    }

    return path;
  }

  /**
   * Returns the file name without path of the full path name
   * where "/" and "\" and [File.separator] is used as path separators.
   */
  public static String getFileName(String aFullPathName) {
    // Same separator order as getDirectoryPath: "/tmp/x.lef" gives "x.lef", and a name without
    // separators is returned whole.
    int index_last_file_separator = aFullPathName.lastIndexOf("/");
    if (index_last_file_separator == -1) {
      index_last_file_separator = aFullPathName.lastIndexOf("\\");
    }
    if (index_last_file_separator == -1) {
      index_last_file_separator = aFullPathName.lastIndexOf(File.separator);
    }

    String file_name = "";
    if (index_last_file_separator != -1) {
      file_name = aFullPathName.substring(index_last_file_separator + 1);
    } else file_name = aFullPathName;

    return file_name;
  }

  /**
   * Set whether or not to use the cache when using URL streams. By default
   * {@code true}.
   *
   * @param aUseCacheDefault {@code true} or {@code false}.
   * @see URLConnection#setDefaultUseCaches(boolean)
   */
  public static void setUseCacheDefault(boolean aUseCacheDefault) {
    useCacheDefault = aUseCacheDefault;
  }

  /**
   * Retrieve whether or not to use the cache when using URL streams. By default
   * {@code true}.
   *
   * @return {@code true} or {@code false}.
   * @see URLConnection#setDefaultUseCaches(boolean)
   */
  public static boolean getUseCacheDefault() {
    return useCacheDefault;
  }

  /**
   * Set whether or not a set source name should be attempted to be used as a file first, before
   * attempting to use it as an URL or as a URL resource. By default {@code false}.
   *
   * @param aAsFileFirst {@code true} or {@code false}.
   * @see #setSourceName(String)
   */
  public static void setAsFileFirst(boolean aAsFileFirst) {
    asFileFirst = aAsFileFirst;
  }

  /**
   * Retrieve whether or not a set source name should be attempted to be used as a file first, before
   * attempting to use it as an URL or as a URL resource. By default {@code false}.
   *
   * @return {@code true} or {@code false}.
   * @see #setSourceName(String)
   */
  public static boolean getAsFileFirst() {
    return asFileFirst;
  }

  /**
   * Set whether or not NIO is used to create {@link NioFileInputStream}-instances, by default
   * {@code false}.
   *
   * @param aUseNIO {@code true} or {@code false}.
   */
  public static void setUseNIO(boolean aUseNIO) {
    useNIO = aUseNIO;
  }

  /**
   * Retrieve whether or not NIO is used to create {@link NioFileInputStream}-instances, by default
   * {@code false}.
   *
   * @return {@code true} or {@code false}.
   */
  public static boolean getUseNIO() {
    return useNIO;
  }

  /**
   * Returns the filename in the given full path removes the extension.
   * If no extensions are given, it will remove the last character group
   * starting with the last dot ('.'), if one is present.
   * If specific extensions are given as parameter, the filename before
   * the first occurrence of extension will be returned.
   *
   * @param aFullPathName the path
   * @param aExtensions   (an array of) extensions to use
   * @return the filename without extension
   */
  public static String getFilenameWithoutExtension(String aFullPathName, String... aExtensions) {
    aFullPathName = getFileName(aFullPathName);

    if (aExtensions != null && aExtensions.length > 0) {
      TLinCheck.checkFalse(Arrays.asList(aExtensions).contains(null),
                           "The specified extension should not contain null values");
      // Sorts the longest extension first so that ".tar.gz" wins over ".gz". This reorders the
      // caller's array in place.
      Arrays.sort(aExtensions, Comparator.comparingInt(String::length).reversed());
      for (String extension : aExtensions) {
        // Accepts extensions with or without the dot, e.g. "shp" and ".shp".
        if (!extension.startsWith(".")) {
          extension = "." + extension;
        }
        // Matches the first occurrence anywhere in the name, ignoring case. For example,
        // "a.SHP.bak" with "shp" gives "a".
        int indexOfExtension = aFullPathName.toLowerCase().indexOf(extension.toLowerCase());
        if (indexOfExtension != -1) {
          aFullPathName = aFullPathName.substring(0, indexOfExtension);
          // done, exit method
          return aFullPathName;
        }
      }
      // None of the given extensions occur, so the name is returned with its separators already
      // removed.
      return aFullPathName;
    }
    int last_dot_index = aFullPathName.lastIndexOf(".");
    int lastSlashIndex = Math.max(aFullPathName.lastIndexOf(File.separator), aFullPathName.lastIndexOf('/'));

    // Requiring a dot after position 0 keeps names like ".profile" intact. "a.b.c" gives "a.b".
    if (lastSlashIndex <= last_dot_index && last_dot_index > 0) {
      aFullPathName = aFullPathName.substring(0, last_dot_index);
    }
    return aFullPathName;
  }

  /**
   * Reads the given stream to its end and returns all its bytes. The stream is not closed.
   *
   * @param aInputStream the stream to read
   * @return the bytes read from the stream
   * @throws IOException if the stream cannot be read
   */
  public static byte[] toByteArray(InputStream aInputStream) throws IOException {
    return aInputStream.readAllBytes();
  }
}
