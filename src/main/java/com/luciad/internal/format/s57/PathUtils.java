package com.luciad.internal.format.s57;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Path helpers for catalogue and cell sources. Sources use forward slashes; a source with a URL
 * scheme or an absolute file path is never joined to a root.
 */
public final class PathUtils {

  private PathUtils() {
  }

  /**
   * Returns whether the given path is absolute: a file system root path, a Windows drive path, or
   * a URL with a scheme.
   */
  public static boolean isAbsolute(String aPath) {
    if (aPath == null || aPath.isEmpty()) {
      return false;
    }
    if (aPath.startsWith("/") || aPath.startsWith("\\") || new File(aPath).isAbsolute()) {
      return true;
    }
    // a Windows drive path such as "C:/x", or a URL such as "file:/x" or "http://host/x"
    return aPath.matches("(?s)[A-Za-z]:[/\\\\].*") || aPath.matches("(?s)[A-Za-z][A-Za-z0-9+.-]+:.*");
  }

  /**
   * Joins a root and a relative path with a single separator. An empty or null root, or an
   * absolute relative path, gives the relative path as is.
   */
  public static String join(String aRoot, String aRelativePath) {
    if (aRoot == null || aRoot.isEmpty() || isAbsolute(aRelativePath)) {
      return aRelativePath;
    }
    String relative = aRelativePath.replace('\\', '/');
    while (relative.startsWith("./")) {
      relative = relative.substring(2);
    }
    if (aRoot.endsWith("/") || aRoot.endsWith(File.separator)) {
      return aRoot + relative;
    }
    return aRoot + "/" + relative;
  }

  /**
   * Returns the directory part of a file path, ending with its separator, or "" when the path has
   * no directory part. For example "/data/enc/CATALOG.031" gives "/data/enc/".
   */
  public static String getDirectory(String aFilePath) {
    if (aFilePath == null) {
      return "";
    }
    int index = Math.max(aFilePath.lastIndexOf('/'), aFilePath.lastIndexOf('\\'));
    return index < 0 ? "" : aFilePath.substring(0, index + 1);
  }

  /**
   * Resolves a path relative to the given directory. An absolute path is returned as is.
   */
  public static String resolve(File aDirectory, String aRelativePath) {
    if (aDirectory == null || isAbsolute(aRelativePath)) {
      return aRelativePath;
    }
    return new File(aDirectory, aRelativePath.replace('/', File.separatorChar)).getPath();
  }

  /**
   * Resolves a path relative to the given base path: the base itself when it is a directory, else
   * the directory that holds it.
   */
  public static String resolve(String aBasePath, String aRelativePath) {
    if (aBasePath == null || isAbsolute(aRelativePath)) {
      return aRelativePath;
    }
    File base = new File(aBasePath);
    File directory = base.isDirectory() ? base : base.getParentFile();
    return directory == null ? aRelativePath : resolve(directory, aRelativePath);
  }

  /**
   * Returns the path of the given file relative to the root directory, with forward slashes. A
   * file outside the root keeps its absolute path.
   */
  public static String relativePath(File aRootDirectory, File aFile) {
    String root = aRootDirectory.getAbsoluteFile().toPath().normalize().toString();
    String file = aFile.getAbsoluteFile().toPath().normalize().toString();
    if (file.startsWith(root + File.separator)) {
      file = file.substring(root.length() + 1);
    }
    return file.replace(File.separatorChar, '/');
  }

  /**
   * Turns a source (a plain path or a file: URL) into a file system path.
   *
   * @throws FileNotFoundException when the source is no file path or file URL
   */
  public static String resolveFilePath(String aSource) throws FileNotFoundException {
    if (aSource == null) {
      throw new FileNotFoundException("No source given");
    }
    if (aSource.startsWith("file:")) {
      try {
        return new File(new URI(aSource)).getPath();
      } catch (URISyntaxException | IllegalArgumentException e) {
        FileNotFoundException exception = new FileNotFoundException("Not a file URL: " + aSource);
        exception.initCause(e);
        throw exception;
      }
    }
    if (aSource.matches("(?s)[A-Za-z][A-Za-z0-9+.-]+:.*")) {
      // another URL scheme, such as http:, has no file path
      throw new FileNotFoundException("Not a file path: " + aSource);
    }
    return new File(aSource).getPath();
  }
}
