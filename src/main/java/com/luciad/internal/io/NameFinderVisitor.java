/*
 * Searches a tree for a file whose last name component equals targetName exactly, case included.
 * Directories are never compared because only visitFile is overridden, and the first match ends
 * the walk so that wasFound reports true.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

class NameFinderVisitor extends SimpleFileVisitor<Path> {

  private final String targetName;
  private boolean found;

  NameFinderVisitor(String targetName) {
    this.targetName = targetName;
  }

  // invoked for a file that was found
  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    return matchesFileName(file, attrs);
  }

  public FileVisitResult matchesFileName(Path path, BasicFileAttributes attrs) throws IOException {
    // found is overwritten on each visit, but TERMINATE stops the walk at the first true, so it
    // stays set.
    found = Objects.equals(path.getFileName().toString(), targetName);
    return found ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
  }

  final boolean wasFound() {
    return found;
  }
}
