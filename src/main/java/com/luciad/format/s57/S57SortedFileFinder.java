/*
 * Looks up the companion files of a dataset file in a map keyed by base name, without path or
 * extension, and returns them sorted by extension.
 */
package com.luciad.format.s57;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds related files by looking in a pre calculated map that uses file names as keys.
 */
class S57SortedFileFinder implements S57FileFinder {

  private static final Comparator EXTENSION_COMPARATOR = new S57ExtensionComparator();
  private Map<String, List<String>> filesByName;

  public S57SortedFileFinder( Map<String, List<String>> aFilesByName ) {
    filesByName = aFilesByName;
  }

  @Override
  public Iterator<String> findCompanionFiles( String aFileName ) {
    // Assumes a four-character extension: "/data/CELL.000" becomes "/data/CELL", and File.getName
    // then gives "CELL". Names shorter than four characters throw.
    String nameWithoutExtension = aFileName.substring( 0, aFileName.length() - 4 );
    nameWithoutExtension = new File( nameWithoutExtension ).getName();
    List<String> companionFiles = filesByName.get( nameWithoutExtension );
    if ( companionFiles != null ) {
      // Sorts the map's own list in place, so the stored order changes and later lookups see it
      // already sorted.
      Collections.sort( companionFiles, EXTENSION_COMPARATOR );
      return companionFiles.iterator();
    } else {
      // An unknown name gives an empty iterator rather than null.
      return new S57EmptyIterator( this );
    }
  }
}
