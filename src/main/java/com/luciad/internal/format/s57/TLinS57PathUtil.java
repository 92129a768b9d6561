package com.luciad.internal.format.s57;

import com.luciad.io.TLcdIOUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Static path helpers in which ROOT means "no root" when resolving and relativizing.
 */
public class TLinS57PathUtil {

  /**
   * The file system root abstract path.
   */
  public static final String ROOT = "/";

  /**
   * Returns the directory path of the given path.<br>
   *
   * @param aPath a relative or absolute path.
   * @return the path itself if it is a directory, otherwise the path of its directory.
   */
  public static String getDirectory(String aPath) {
    return isDirectory(aPath) ? aPath : TLcdIOUtil.getDirectoryPath(aPath);
  }

  /**
   * Tests whether the file denoted by this abstract pathname is a directory.<br>
   * If the file does not exist, the path is looked up as a class path resource.
   *
   * @param aPath a relative or absolute path.
   * @return True if the path point to a directory.
   */
  public static boolean isDirectory(String aPath) {
    File file = new File(aPath);

    // An existing file system entry wins; the class path is consulted only when nothing exists at
    // the path.
    if (file.exists()) {
      return file.isDirectory();
    }

    // The lookup uses TLinS57Util's class loader; a missing resource yields false.
    URL resource = TLinS57Util.class.getClassLoader().getResource(aPath);
    try {
      // A resource URL that cannot be turned into a URI yields false instead of an exception.
      return resource != null && resource.toURI().getPath() != null && new File(resource.toURI().getPath()).isDirectory();
    } catch (URISyntaxException e) {
      // no info about provider dir can be obtained
      return false;
    }
  }

  /**
   * Resolve a string against a root string.
   * In case the root path is equals to the file system root path ("/"), the root path is ignored.
   *
   * @param aRoot         the root string.
   * @param aRelativePath the string to resolve.
   * @return the resolve string.
   * @see #ROOT
   */
  public static String resolvePath(String aRoot, String aRelativePath) {
    // With root "/", the relative path is returned unprefixed. For example, ("/", "a/b") gives
    // "a/b", while ("/data", "a/b") gives "/data/a/b" on a Unix file system.
    if (ROOT.equals(aRoot)) {
      return aRelativePath;
    }

    return new File(aRoot, aRelativePath).getPath();
  }

  /**
   * Resolve a string against a root file.
   *
   * @param aRoot         the root file.
   * @param aRelativePath the string to resolve.
   * @return the resolve string.
   */
  public static String resolvePath(File aRoot, String aRelativePath) {
    return new File(aRoot, aRelativePath).getPath();
  }

  /**
   * Returns a relative pathname string.
   *
   * @param aRoot the root file.
   * @param aPath the path to relativize.
   * @return the resulting relative pathname string.
   */
  public static String relativizePath(File aRoot, File aPath) {
    // URI.relativize strips the root only when the root URI is a prefix of the path URI. For
    // example, an existing directory /data and /data/x/y.000 give "x/y.000". Otherwise the path
    // URI comes back unchanged, giving an absolute path.
    return "".equals(aRoot) ? aPath.getPath() : new File(aRoot.toURI().relativize(aPath.toURI()).getPath()).getPath();
  }

  /**
   * Returns a relative pathname string.
   * In case for a file system root, it returns the given absolute path.
   *
   * @param aRoot the root file.
   * @param aPath the path to relativize.
   * @return the resulting relative pathname string.
   * @see #ROOT
   */
  public static String relativizePath(String aRoot, String aPath) {
    if (ROOT.equals(aRoot)) {
      // For the root "/", the result is absolute, resolved against the working directory, not
      // relative.
      return new File(aPath).getAbsolutePath();
    }

    return relativizePath(new File(aRoot), new File(aPath));
  }

  private TLinS57PathUtil() {
  }
}
