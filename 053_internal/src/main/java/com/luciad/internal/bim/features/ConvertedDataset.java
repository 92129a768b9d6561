/*
 * Pairs a source path with the .binzx archive path derived for it and whether that archive counts
 * as temporary. Only temporary datasets with a known archive path report a file for deletion.
 */
package com.luciad.internal.bim.features;

import com.luciad.internal.util.StringUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

public class ConvertedDataset {

  private final Path sourcePath;
  private final Path binzxPath;
  private final boolean temporary;

  public ConvertedDataset(Path aSourcePath) {
    sourcePath = aSourcePath;
    // The archive sits beside the source, under the name StringUtil.replaceExtension gives with
    // ".binzx".
    Path derivedBinzxPath = sourcePath.resolveSibling(StringUtil.replaceExtension(sourcePath.getFileName().toString(), ".binzx"));
    if (isLocationWritable(derivedBinzxPath)) {
      binzxPath = derivedBinzxPath;
      temporary = false;
    } else {
      // With no writable location, the path is left null and the dataset is marked temporary, so
      // getDeletableFiles still returns nothing.
      binzxPath = null;
      temporary = true;
    }
  }

  public ConvertedDataset(Path aSourcePath, Path aBinzxPath, boolean aTemporary) {
    sourcePath = aSourcePath;
    binzxPath = aBinzxPath;
    temporary = aTemporary;
  }

  public Path getSourcePath() {
    return sourcePath;
  }

  public Path getBinzxPath() {
    return binzxPath;
  }

  public boolean isTemporary() {
    return temporary;
  }

  public List<Path> getDeletableFiles() {
    if (temporary && binzxPath != null) {
      return Collections.singletonList(binzxPath);
    }
    return Collections.emptyList();
  }

  private static boolean isLocationWritable(Path aPath) {
    if (Files.exists(aPath)) {
      return Files.isWritable(aPath);
    }
    // For a file that does not exist yet, writability is probed by writing a sibling named with a
    // trailing "_", which is always removed afterwards.
    Path test = aPath.resolveSibling(aPath.getFileName() + "_");
    try {
      Files.writeString(test, "ok");
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      // Do not leave the test file behind
      deleteQuietly(test);
    }
  }

  private static void deleteQuietly(Path aPath) {
    if (aPath == null) {
      return;
    }
    try {
      Files.delete(aPath);
    } catch (IOException e) {
      // If the probe file cannot be deleted now, it is scheduled for deletion when the JVM exits.
      aPath.toFile().deleteOnExit();
    }
  }

}
