/*
 * Collects file paths under a directory into meta and leaf lists by matching a substring of each
 * full path string.
 */
package com.luciad.internal.format.bim;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.Objects;

class BinzTreeFileVisitor extends SimpleFileVisitor<Path> {

  final List<String> metaPaths;
  final List<String> leafPaths;

  BinzTreeFileVisitor(List<String> pMetaPaths, List<String> pLeafPaths) {
    metaPaths = pMetaPaths;
    leafPaths = pLeafPaths;
  }

  @Override
  public FileVisitResult visitFile(Path path, BasicFileAttributes basicFileAttributes) {
    // Only files reach this method, so directories themselves are never added.
    return visitPath(path, basicFileAttributes);
  }

  public FileVisitResult visitPath(Path path, BasicFileAttributes basicFileAttributes) {
    Objects.requireNonNull(path);
    Objects.requireNonNull(basicFileAttributes);
    String pathString = path.toString();
    // The whole path is matched, so a parent directory's name counts too. "meta" is tested first,
    // so a path containing both words lands only in metaPaths, and a path with neither is ignored.
    if (pathString.contains("meta")) {
      metaPaths.add(pathString);
    } else if (pathString.contains("leaf")) {
      leafPaths.add(pathString);
    }
    return FileVisitResult.CONTINUE;
  }

}
