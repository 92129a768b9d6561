package com.luciad.internal.model;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * Represents a set of sources that belong to the same root folder.
 *
 * The SourceSet can be used to keep track of all the resources related to a certain source, and their respective sizes.
 */
public class SourceSet {
  private final String root;
  private final List<SourceEntry> entries;

  /**
   * The list is stored as given, not copied.
   */
  public SourceSet(String aRoot, List<SourceEntry> aEntries) {
    root = aRoot;
    entries = aEntries;
  }

  public String getRoot() {
    return root;
  }

  public List<SourceEntry> getEntries() {
    return entries;
  }

  @Override
  public String toString() {
    // For example, a root "file:/data/" with one entry gives "file:/data/[a.shp[120]]".
    return root + entries;
  }

  /**
   * Gets a SourceSet from the given path.
   * The path may point to a file or a directory.
   * If the path is a directory, this method returns an empty SourceSet with the directory as root.
   * If the path is a file, the file will be included in the returned SourceSet.
   * @param aPath the path of a file or a directory
   * @return the SourceSet
   * @throws IOException if an I/O error occurs
   * @throws IllegalArgumentException if the path does not exist or cannot be determined as dir or file
   */
  public static SourceSet fromPath(Path aPath) throws IOException {
    // For a directory, the root is the directory's URI and there are no entries. For a file, the
    // root is the URI of its absolute parent and the single entry is the bare file name with its
    // size.
    if (Files.isDirectory(aPath)) {
      // the path is a directory
      return new SourceSet(aPath.toUri().toString(), Collections.<SourceEntry>emptyList());
    } else if (Files.isRegularFile(aPath)) {
      // the path is a file
      return new SourceSet(aPath.toAbsolutePath().getParent().toUri().toString(),
                           Collections.singletonList(new SourceEntry(aPath.getFileName().toString(), fileSize(aPath))));
    }
    // Reached for a path that is neither a directory nor a regular file, including one that does
    // not exist.
    throw new IllegalArgumentException("Ambiguous source name: " + aPath + " may be a directory or a file");
  }

  // get size of file, or 0 when the file does not exist
  static long fileSize(Path aPath) throws IOException {
    // A missing file gives 0 rather than an exception. Files.size can still throw if the file
    // disappears after the check.
    return Files.exists(aPath) ? Files.size(aPath) : 0;
  }

  public static SourceSetBuilder builderFor(URI aRoot) {
    return new SourceSetBuilder(aRoot);
  }

  public static SourceSetBuilder builderFor(File aRoot) {
    return new SourceSetBuilder(aRoot.toURI());
  }

  public static SourceSetBuilder builderFor(Path aRoot) {
    return new SourceSetBuilder(aRoot.toUri());
  }
}
