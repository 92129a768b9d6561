package com.luciad.internal.format.bim;

import static com.luciad.internal.format.bim.BinzConstants.BINZ_EXTENSION;
import static com.luciad.internal.format.bim.BinzConstants.INDEX_EXTENSION;
import static com.luciad.internal.format.bim.BinzConstants.TREE_FILE_NAME;
import static com.luciad.internal.format.bim.BinzConstants.TREE_INDEX_FILE_NAME;

import com.luciad.internal.io.s;
import com.luciad.util.bl;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Maps a source name to one or more BinzFiles sets: an index file, a zip archive, a tree file, or
 * a directory holding the tree file.
 */
public final class BinzFileResolver {

  private BinzFileResolver() {
  }

  /**
   * Resolves the given String to a {@link BinzFiles}, which can be used to decode the feature.
   *
   * @param pSourceName the location of the source of the feature, supported formats include:
   *                    * *.binz.index -> Index file containing a list of references to .binz-compressed files
   *                    * *.binz -> Compressed Binz container
   *                    * *&#47;tree0000.bin -> Binary tree file (meta and leaf files are expected in the same directory)
   *                    * * -> References a directory which contains 'tree0000.bin' (meta and leaf files are expected next to the tree file)
   * @return a set of resolved {@link BinzFiles} references
   * @throws IOException if the given String could not be resolved to valid a valid Binz file type
   */
  public static Collection<BinzFiles> resolve(String pSourceName) throws IOException {
    // The order of these checks decides which branch handles a name that could match more than
    // one.
    if (bl.en(pSourceName, INDEX_EXTENSION)) {
      return resolveIndexFile(pSourceName);
    } else if (bl.en(pSourceName, BINZ_EXTENSION)) {
      return Collections.singletonList(readZipArchive(pSourceName));
    } else if (bl.en(pSourceName, TREE_FILE_NAME)) {
      return Collections.singletonList(readTreeDirectory(pSourceName));
    } else {
      // Fallback for names matching no known suffix: only a directory that directly contains
      // tree0000.bin is accepted.
      Path path = s.HB(pSourceName);
      if (Files.isDirectory(path)) {
        Path treeFile = path.resolve(TREE_FILE_NAME);
        if (Files.exists(treeFile)) {
          return Collections.singletonList(readTreeDirectory(treeFile.toString()));
        }
      }
    }
    // Reached for unknown names, missing paths, and directories without a tree file.
    throw new IOException("Cannot resolve Binz files for given path [" + pSourceName + "]");
  }

  /**
   * Each line of the index is resolved against the index file's own directory and passed back to
   * resolve, so one index may refer to another. An empty line resolves to that directory itself.
   * The first entry that fails aborts the whole index, and its cause is kept.
   */
  private static Collection<BinzFiles> resolveIndexFile(String pSourceName) throws IOException {
    Path parentPath = s.HB(pSourceName).getParent();
    try (FileInputStream fileInputStream = new FileInputStream(pSourceName)) {
      List<BinzFiles> result = new ArrayList<>();
      Scanner indexFileScanner = new Scanner(fileInputStream);
      while (indexFileScanner.hasNextLine()) {
        String path = parentPath.resolve(indexFileScanner.nextLine()).toString();
        try {
          result.addAll(resolve(path));
        } catch (IOException e) {
          throw new IOException("Invalid file reference in " + pSourceName, e);
        }
      }
      return result;
    }
  }

  /**
   * Sorts archive entries by name. Tree and tree index files are matched only by exact name, so
   * only at the archive root. Leaf is tested before meta, so a name containing both counts as a
   * leaf. The tree file stays null if the archive has none.
   */
  public static BinzFiles readZipArchive(String pSourceName) throws IOException {
    Path path = s.HB(pSourceName);
    try (ZipFile zipFile = new ZipFile(path.toString())) {
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      String treeFile = null;
      String treeIndexFile = null;
      List<String> metaFiles = new ArrayList<>();
      List<String> leafFiles = new ArrayList<>();

      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        if (entry.getName().equals(TREE_FILE_NAME)) {
          treeFile = entry.getName();
        } else if (entry.getName().equals(TREE_INDEX_FILE_NAME)) {
          treeIndexFile = entry.getName();
        } else if (!entry.isDirectory() && entry.getName().contains("leaf")) {
          leafFiles.add(entry.getName());
        } else if (!entry.isDirectory() && entry.getName().contains("meta")) {
          metaFiles.add(entry.getName());
        }
      }

      return BinzFiles.forArchive(path, treeFile, treeIndexFile, metaFiles, leafFiles);
    }
  }

  /**
   * The tree index is optional and passed as null when absent. The whole directory subtree is
   * walked, so nested leaf and meta files are collected as well.
   */
  private static BinzFiles readTreeDirectory(String pSourceName) throws IOException {
    Path parentPath = s.HB(pSourceName).getParent();
    Path treeIndexPath = parentPath.resolve(TREE_INDEX_FILE_NAME);
    String treeIndexFile = Files.exists(treeIndexPath) ? treeIndexPath.toString() : null;
    List<String> metaFiles = new ArrayList<>();
    List<String> leafFiles = new ArrayList<>();
    Files.walkFileTree(parentPath, new BinzTreeFileVisitor(metaFiles, leafFiles));
    return BinzFiles.forDirectory(parentPath, pSourceName, treeIndexFile, metaFiles, leafFiles);
  }

}
