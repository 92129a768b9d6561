/*
 * Picks out the file names that make up a file-based tile repository, so that forced re-creation
 * can delete them.
 */
package com.luciad.internal.lucy.addons.earth.model;

import java.io.File;
import java.io.FilenameFilter;

class RepositoryFileFilter implements FilenameFilter {

  final TileRepositoryManager owner;

  RepositoryFileFilter(TileRepositoryManager aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean accept(File aFile, String aName) {
    // For example coverage3.cfg, coverage3.db, coverage3.db12 and coverage3.lg match, as do
    // tilerepository.cfg and tilerepository.ref when the owner's default type is
    // tilerepository.cfg.
    return aName.matches("coverage[0-9]+\\.cfg") ||
           aName.matches("coverage[0-9]+\\.db[0-9]*") ||
           aName.matches("coverage[0-9]+\\.lg") ||
           aName.equals(owner.getDefaultType()) ||
           aName.equals(toRefFileName(owner.getDefaultType())) ||
           aName.equals("tilerepository_metadata.xml") ||
           aName.equals(toRefFileName("tilerepository_metadata.xml"));
  }

  private String toRefFileName(String aName) {
    int index = aName.lastIndexOf(".");
    // Replaces the last extension with .ref, so tilerepository_metadata.xml becomes
    // tilerepository_metadata.ref, while a name without a dot just gets .ref appended.
    return index >= 0 ? aName.substring(0, index) + ".ref" : aName + ".ref";
  }
}
