package com.luciad.internal.reference;

import com.luciad.internal.util.TextUtil;
import com.luciad.io.ResourceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * Utility methods for locating directory files related to other data files,
 * in particular grid files.
 */
public final class DirectoryCandidates {

  private DirectoryCandidates() {
  }

  /**
   * Builds a list of paths which might lead to the "directory" file,
   * associated with the given data file.
   *
   * @return a list of paths which might lead to the specified directory file
   */
  public static List<String> createDirectoryCandidates( String aFilename, String... aExtensions ) {
    // With no extensions there is nothing to try, so the result is an empty list.
    if ( aExtensions == null || aExtensions.length == 0 ) {
      return Collections.emptyList();
    }
    // guaranteed not-null string
    String directory = TextUtil.nullToEmpty( aFilename );
    String pathWithoutFile = ResourceLocator.getDirectoryPart( directory );
    // The last character of the directory part is dropped before taking its last segment. An empty
    // directory part is passed through unchanged.
    String name = ResourceLocator.getLastPathSegment( pathWithoutFile.isEmpty() ? pathWithoutFile : pathWithoutFile.substring( 0,
                                                                                                                               pathWithoutFile.length() -
                                                                                                                               1 ) );
    // The result lists the data file with each extension replaced first, then "directory",
    // "DIRECTORY" and the parent-named file for each extension. That gives four entries per
    // extension, and duplicates are kept.
    List<String> result = new ArrayList<>();
    Stream.of( aExtensions ).forEach( ext -> result.add( TextUtil.replaceExtension( directory, ext ) ) );
    Stream.of( aExtensions ).forEach( ext -> {
      result.add( pathWithoutFile + "directory" + ext );
      result.add( pathWithoutFile + "DIRECTORY" + ext );
      result.add( pathWithoutFile + name + ext );
    } );
    return result;
  }
}
