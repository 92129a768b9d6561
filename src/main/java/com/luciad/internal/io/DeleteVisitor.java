/*
 * Deletes a whole tree during a walk: each file is removed when it is visited, and each directory
 * only after its entries, so it is empty by the time it is deleted.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class DeleteVisitor extends SimpleFileVisitor<Path> {
  // invoked for a file that was found
  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    return deletePath(file, attrs);
  }

  // invoked for a directory after entries visited
  @Override
  public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
    return deletePathOnError(dir, exc);
  }

  public FileVisitResult deletePath(Path path, BasicFileAttributes attrs) throws IOException {
    // Files.delete throws on any failure, and the exception propagates and aborts the remaining
    // walk.
    Files.delete(path);
    return FileVisitResult.CONTINUE;
  }

  public FileVisitResult deletePathOnError(Path dir, IOException exc) throws IOException {
    Files.delete(dir);
    return FileVisitResult.CONTINUE;
  }
}
