/*
 * String helpers that map source names to local paths, file names and folder prefixes;
 * toCachePrefix builds on getFileName by cutting that name off the end.
 */
package com.luciad.io;

import com.luciad.internal.io.TLinIOUtil;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Source name helpers of the tiled 3D formats.
 */
public final class IoUtils {

  private IoUtils() {
  }

  /**
   * Returns the local file system path of a source name (a file path or a {@code file:} URI), or
   * {@code null} when the source is not a local file, such as an {@code http:} URL.
   */
  public static Path toPath(String aSourceName) {
    if (aSourceName == null) {
      return null;
    }
    try {
      URI uri = TLinIOUtil.createUri(aSourceName);
      if (uri.getScheme() == null || uri.getScheme().length() == 1) {
        // No scheme, or a Windows drive letter.
        return Paths.get(aSourceName);
      }
      return "file".equalsIgnoreCase(uri.getScheme()) ? Paths.get(uri) : null;
    } catch (RuntimeException e) {
      // Any unchecked failure while parsing the URI or building the path gives null, so such a
      // source is treated as not local.
      return null;
    }
  }

  /**
   * Returns the last segment of a path or URL, for example "7.pnts" for "Data/7.pnts".
   */
  public static String getFileName(String aSourceName) {
    // Both separators are checked, so URLs and Windows paths both work; with neither present,
    // lastIndexOf gives -1 and the whole string is returned.
    return aSourceName.substring(Math.max(aSourceName.lastIndexOf('/'), aSourceName.lastIndexOf('\\')) + 1);
  }

  /**
   * Returns the folder part of a source name, with its trailing separator: caches that belong to a
   * data set are stored next to it under this prefix, for example "/data/set/" for
   * "/data/set/tileset.json".
   */
  public static String toCachePrefix(String aSourceName) {
    return aSourceName.substring(0, aSourceName.length() - getFileName(aSourceName).length());
  }
}
