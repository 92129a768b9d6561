package com.luciad.format.s57;

import java.util.Comparator;

/**
 * Compares extensions of S-57 files, by comparing the last four characters in the file name.
 */
class S57ExtensionComparator implements Comparator {

  @Override
  public int compare( Object o1, Object o2 ) {
    String f1 = ( String ) o1;
    String f2 = ( String ) o2;
    // Names shorter than four characters throw a StringIndexOutOfBoundsException.
    String ext1 = f1.substring( f1.length() - 4 );
    String ext2 = f2.substring( f2.length() - 4 );

    // Case-insensitive, so ".000" sorts before ".001" and ".a" extensions match ".A".
    return String.CASE_INSENSITIVE_ORDER.compare( ext1, ext2 );
  }
}
