/*
 * Adds up the sizes of all files reached during a walk; directories themselves add nothing.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class SizeVisitor extends SimpleFileVisitor<Path> {

  long totalBytes;

  // invoked for a file that was found
  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    return addFileSize(file, attrs);
  }

  public FileVisitResult addFileSize(Path file, BasicFileAttributes attrs) throws IOException {
    // An IOException here propagates and aborts the walk.
    totalBytes += Files.size(file);
    return FileVisitResult.CONTINUE;
  }
}
