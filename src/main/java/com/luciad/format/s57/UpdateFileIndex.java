package com.luciad.format.s57;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class that scans directories looking for S57 update files. Once created, you can retrieve
 * all updates associated with a given S57 cell by calling {@link #cellNames(String)}.
 */
class UpdateFileIndex implements CellNameIteratorFactory {
  /**
   * Maps a base cell name (file name up to the last dot) to the absolute paths of its update
   * files; each list is in update-number order once the constructor returns.
   */
  private Map<String, List<String>> cellUpdates = new HashMap<>();

  /**
   * Creates a new UpdateFileIndex. This constructor scans the parent directory of aCatalogueFile,
   * looking for update files. Each update file gets indexed by the name of its base cell. When
   * all directories have been scanned, all update files are sorted by update number.
   * <p>
   *
   * @param aCatalogueFile the S57 <code>CATALOG.031</code> file.
   */
  public UpdateFileIndex(File aCatalogueFile) {
    // All updates must be in the same directory as the catalogue file, or one
    // of its subdirectories.
    scanDirectory(aCatalogueFile.getAbsoluteFile().getParentFile());
    // Sorting waits until the whole tree is scanned, because one cell's updates can come from
    // several subdirectories in listing order.
    sortUpdateLists();
  }

  /**
   * Returns an Iterator containing the path names of all updates associated with a certain cell.
   * <p>
   *
   * @param aInitialCellName the path name of the base cell. The path name of the base cell must
   *                         look like this: <code>(prefix)(base cell name).000</code>.
   *                         <code>(base cell name)</code> will be used to look for update files.
   * @return an <code>Iterator</code> containing the paths of the update files associated with the
   * base cell.
   */
  @Override
  public Iterator<String> cellNames(String aInitialCellName) {
    // Strip off the .000 extension.
    String base = new File(aInitialCellName.substring(0, aInitialCellName.length() - 4)).getName();

    // The key drops the directory and the last four characters, so "/charts/CELL.000" looks up
    // "CELL". Names shorter than four characters make substring throw.
    List<String> list = cellUpdates.get(base);
    // A cell with no updates gets an iterator with no elements. Otherwise the iterator runs over
    // the index's own list.
    return list != null ? list.iterator() : new EmptyIterator<String>();
  }

  /**
   * Scans a directory for update files and adds them to the index.
   *
   * @param aDirectory the directory.
   */
  private void scanDirectory(File aDirectory) {
    // Walk through all files in the current directory or its subdirectories.
    File[] files = aDirectory.listFiles();
    // A directory that cannot be listed contributes no update files.
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.isDirectory()) {
        // Scan subdirectories recursively.
        scanDirectory(file);
      } else {
        // Get file name extension.
        String fileName = file.getName();
        int suffixIndex = fileName.lastIndexOf('.');

        // No file extension, forget about it.
        if (suffixIndex == -1)
          continue;

        // Get file name (without .NNN) and extension parts.
        String baseName = fileName.substring(0, suffixIndex);
        String suffix = fileName.substring(suffixIndex + 1);

        // Base cell file has .000 extension, or not .NNN extension, forget about it.
        if (suffix.equals("000") || suffix.length() != 3) {
          continue;
        }

        // Does suffix consist of 3 digits?
        try {
          // Throws NumberFormatException if not so.
          Integer.parseInt(suffix);

          // The key is the name before the last dot, matching the key built in cellNames; names
          // that differ only in case are separate entries.
          List<String> updateList = cellUpdates.get(baseName);
          if (updateList == null) {
            updateList = new ArrayList<String>();
            cellUpdates.put(baseName, updateList);
          }

          // Absolute paths keep the ".NNN" suffix last, which is what UpdateNameComparator reads.
          updateList.add(file.getAbsolutePath());
        } catch (NumberFormatException e) {
          // Not a valid S57 update file name.
        }
      }
    }
  }

  /**
   * Sorts the lists of update files of each base cell, putting updates of lower version first in
   * every list.
   */
  private void sortUpdateLists() {
    UpdateNameComparator comparator = new UpdateNameComparator();
    for (List<String> updateList : cellUpdates.values()) {
      Collections.sort(updateList, comparator);
    }
  }

  /**
   * Compares two path names of S57 update files. An update file with a lower update number comes
   * first.
   */
  private static class UpdateNameComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
      // Path name is expected to have .NNN extension.
      String suffix1 = o1.substring(o1.length() - 3);
      String suffix2 = o2.substring(o2.length() - 3);

      // Parse update numbers.
      int update1 = Integer.parseInt(suffix1);
      int update2 = Integer.parseInt(suffix2);

      // Both numbers come from three-character suffixes, so the subtraction cannot overflow:
      // ".002" against ".010" gives -8. Equal numbers from different directories compare as 0, and
      // Collections.sort keeps them in scan order.
      return update1 - update2;
    }
  }

  /**
   * Empty iterator class.
   */
  private static class EmptyIterator<T> implements Iterator<T> {
    @Override
    public boolean hasNext() {
      return false;
    }

    @Override
    public T next() {
      // Returns null instead of throwing NoSuchElementException, so callers must check hasNext.
      return null;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
