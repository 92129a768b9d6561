package com.luciad.io;

import com.luciad.internal.util.TLinCheck;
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
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * This class can be used to create an input stream from a string representation of a
 * filename or URL. This class supports reading from class loader resources, URLs and files,
 * and unpacks gzip and zip streams.
 */
public class TLcdIOUtil {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdIOUtil.class.getName());

  /**
   * Value passed to URLConnection.setDefaultUseCaches() when opening URL streams.
   */
  private static boolean useUrlCaches = true;

  /**
   * Flag to indicate that the source name is first tried as a readable local file
   * before it is tried as URL.
   */
  private static boolean tryFileFirst = false;

  /**
   * Flag to indicate if file content source stream is used by opening files
   * as source files.
   */
  private static boolean useFileSourceStream = false;

  // Debug purposes.
  private static int counter = 0;

  /**
   * Before setSourceName both fields are null. Afterwards exactly one of fURL and fFileName is
   * non-null.
   */
  private URL    fURL      = null;
  private String fFileName = null;

  /**
   * Sets the name of the source. The algorithm used to create an input
   * stream differs and depends entirely on the source name form.
   * This method allows to supply one parameter used by all formats. <br>
   * The algorithm is:
   * <ul>
   * <li>If tryFileFirst is set to true and the source name is a readable local file,
   * it is treated as a file.</li>
   * <li>Otherwise the source name is tried to be treated as URL.</li>
   * <li>If the source name is no valid URL and no absolute path, it is looked up
   * as class loader resource.</li>
   * <li>If no resource is found, the source name is treated as file name.</li>
   * </ul>
   *
   * @param aSourceName the name of the source
   *
   * @throws NullPointerException when the argument is <code>null</code>
   */
  public void setSourceName(String aSourceName) {
    if (aSourceName == null) {
      throw new NullPointerException("Source name must not be null.");
    }
    // Clears the previous source so a failed lookup cannot leave a stale URL or file name behind.
    fURL = null;
    fFileName = null;

    if (tryFileFirst) {
      File file = new File(aSourceName);
      // A missing or unreadable file is not an error here. The name simply falls through to the
      // URL attempt.
      if (file.exists() && file.canRead()) {
        fFileName = aSourceName;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] as file first [" + fFileName + "] ...");
        }
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] as file first [" + aSourceName + "] failed.");
        }
      }
    }

    if (fFileName == null) {
      try {
        fURL = new URL(aSourceName);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] as URL[" + fURL + "] ...");
        }
      } catch (MalformedURLException ex) {

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("[" + counter++ + "] Malformed URL (1): " + ex);
        }

        // No valid URL -- try to check for an embedded resource or file
        // (w/o path). Try to get a resource from class loader.
        ClassLoader loader = getClass().getClassLoader();
        // Only try to get URL if not absolute path.
        if (!isAbsolutePath(aSourceName)) {
          // Replace backslashes with slashes if there are any.
          String sourceName = aSourceName.replace('\\', '/');
          // A class loaded by the bootstrap loader has no loader. Class.getResource then resolves
          // names without a leading slash relative to this class's package.
          if (loader != null)
            fURL = loader.getResource(sourceName);
          else
            fURL = getClass().getResource(sourceName);
        }
        // If the path is absolute or no resource was found, the name is kept as a file name. Its
        // existence is not checked; a missing file only fails in retrieveInputStream.
        if (fURL == null) {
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

  // Returns whether the source name is an absolute path; invalid paths count as not absolute.
  private boolean isAbsolutePath(String aSourceName) {
    // Paths.get throws InvalidPathException for characters that are illegal on the platform.
    try {
      Path path = Paths.get(aSourceName);
      return path.isAbsolute();
    } catch (InvalidPathException ex) {
      return false;
    }
  }

  /**
   * Retrieve the input stream for a given source name.
   * In case the name ends with .gz the input is wrapped with a <code>GZIPInputStream</code>.
   * In case the name ends with .zip the input is wrapped with a <code>ZipInputStream</code>.
   * For more details see {@link #setSourceName(String)}.
   *
   * @return an InputStream for the specified file or URL.
   * @throws IOException if an I/O error occurs creation an input stream
   */
  public InputStream retrieveInputStream() throws IOException {
    InputStream raw_input_stream;
    String name;

    // If setSourceName was never called, both fields are null and the else branch throws
    // NullPointerException.
    if (fFileName != null) {
      name = fFileName;
      raw_input_stream = openFileStream(new File(name));
    } else {
      // getFile includes any query string, so "data.gz?x=1" does not match ".gz" and is returned
      // undecompressed.
      name = fURL.getFile();
      raw_input_stream = openUrlStream(fURL);
    }

    // The suffix check ignores case, so "DATA.GZ" is also decompressed.
    return TLcdStringUtil.endsWithIgnoreCase(name, ".gz") ? decompressGzip(raw_input_stream) :
           TLcdStringUtil.endsWithIgnoreCase(name, ".zip") ? openZipStream(raw_input_stream) :
           raw_input_stream;
  }

  private InputStream openFileStream(File aFile) throws IOException {
    return useFileSourceStream ? openFileSourceStream(aFile) : new FileInputStream(aFile);
  }

  private InputStream openFileSourceStream(File aFile) throws IOException {
    return new FileSourceInputStream(aFile);
  }

  private InputStream openUrlStream(URL aURL) throws IOException {
    URLConnection connection = aURL.openConnection();
    // setDefaultUseCaches changes the default for all later URL connections, not just this one.
    connection.setDefaultUseCaches(useUrlCaches);
    return connection.getInputStream();
  }

  private InputStream decompressGzip(InputStream aInputStream) throws IOException {
    return new GZIPInputStream(aInputStream);
  }

  private InputStream openZipStream(InputStream aInputStream) throws IOException {
    ZipInputStream zip_input_stream = new ZipInputStream(aInputStream);
    // Positions the stream on the first entry, so only that entry's bytes can be read. An archive
    // with no entries yields no data.
    zip_input_stream.getNextEntry();
    return zip_input_stream;
  }

  /**
   * Returns the URL based on the src name. Can be <code>null</code> when being
   * transformed from a filename.
   *
   * @return the URL based on the src name.
   * @see #getFileName()
   */
  public URL getURL() {
    return fURL;
  }

  /**
   * Returns the file name derived from the source name.
   *
   * @return the file name derived from the source name.
   * @see #getURL()
   */
  public String getFileName() {
    return fFileName;
  }

  /**
   * Returns the directory path of a given full file name including
   * a possible URL and independent of the OS.
   * The result ends with a separator unless it is empty.
   *
   * @param aFullPathName the full path name
   * @return The directory path without file name (may be an empty <code>String</code>)
   */
  public static String getDirectoryPath(String aFullPathName) {
    // "/" is looked for first, so in "a\\b/c.txt" only "/" counts. For example, "dir/sub/f.txt"
    // gives "dir/sub/".
    int index_last_file_separator = aFullPathName.lastIndexOf("/");
    if (index_last_file_separator == -1)
      index_last_file_separator = aFullPathName.lastIndexOf("\\");

    // in case of local files, we need to decide on which platform the file is
    if (index_last_file_separator == -1)
      index_last_file_separator = aFullPathName.lastIndexOf(File.separator);

    // Without any separator the directory is "", e.g. for "f.txt".
    String path = "";
    if (index_last_file_separator != -1)
      path = aFullPathName.substring(0, index_last_file_separator + 1);
    else
      path = "";
    return path;
  }

  /**
   * Returns the file name of a given full file name including
   * a possible URL and independent of the OS.
   *
   * @param aFullPathName The name of the path that maybe points to a file.
   * @return The file name without file separator (may be an empty <code>String</code>)
   */
  public static String getFileName(String aFullPathName) {
    // "C:\\x\\f.txt" gives "f.txt". A name with no separator is returned unchanged.
    int index_last_file_separator = aFullPathName.lastIndexOf("/");
    if (index_last_file_separator == -1)
      index_last_file_separator = aFullPathName.lastIndexOf("\\");

    // in case of local files, we need to decide on which platform the file is
    if (index_last_file_separator == -1)
      index_last_file_separator = aFullPathName.lastIndexOf(File.separator);

    String file_name = "";
    if (index_last_file_separator != -1)
      file_name = aFullPathName.substring(index_last_file_separator + 1);
    else
      file_name = aFullPathName;
    return file_name;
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
}
