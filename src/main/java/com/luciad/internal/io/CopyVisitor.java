/*
 * Copies a file or directory tree by mirroring each visited path under a target root: every path
 * is made relative to the source and resolved against the target. During a walk, preVisitDirectory
 * creates each directory before its entries are visited, visitFile copies each file into it and
 * adds the file's size to totalBytes, and postVisitDirectory then sets the copied directory's
 * modification time. When a filter is given, a rejected directory skips its whole subtree and a
 * rejected file is not copied.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;

class CopyVisitor extends SimpleFileVisitor<Path> {

  private final Path source;
  private final Path target;

  private final DirectoryStream.Filter<Path> filter;
  private final boolean useStreams;
  private final boolean copyAttributes;

  /**
   * Sum of the source sizes of the copied files, read by the caller once the walk has finished.
   */
  long totalBytes;

  CopyVisitor(Path source, Path destination, boolean useStreams, boolean copyAttributes, DirectoryStream.Filter<Path> filter) {
    this.source = source;
    // If destination is an existing directory, the source goes inside it under its own name:
    // source /a/data with directory /b gives target /b/data; otherwise destination becomes the
    // copy itself.
    this.target = Files.isDirectory(destination) ? destination.resolve(source.getFileName()) : destination;
    this.filter = filter;
    this.useStreams = useStreams;
    this.copyAttributes = copyAttributes;
  }

  // invoked for a directory before entries
  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
    return createTargetDirectory(dir, attrs);
  }

  // invoked for each file
  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    return copyFile(file, attrs);
  }

  // invoked for a directory after entries visited
  @Override
  public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
    return copyModifiedTime(dir, exc);
  }

  public FileVisitResult createTargetDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
    if (filter != null) {
      if (!filter.accept(dir))
        return FileVisitResult.SKIP_SUBTREE;
    }
    // The source root relativizes to an empty path, so it maps to target itself; /a/data/x maps to
    // /b/data/x, and existing directories are accepted.
    Files.createDirectories(target.resolve(source.relativize(dir)));
    return FileVisitResult.CONTINUE;
  }

  public FileVisitResult copyFile(Path file, BasicFileAttributes attributes) throws IOException {
    // Files are filtered one by one, so an accepted directory can still hold skipped files.
    if (filter == null || filter.accept(file)) {
      Path tfile = target.resolve(source.relativize(file));
      if (useStreams) {
        try (InputStream s = Files.newInputStream(file)) {
          // The stream branch never copies attributes, whatever copyAttributes says.
          Files.copy(s, tfile, StandardCopyOption.REPLACE_EXISTING);
        }
      } else {
        Files.copy(file, tfile, copyAttributes ?
                                new CopyOption[] {StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES} :
                                new CopyOption[] {StandardCopyOption.REPLACE_EXISTING});
      }
      totalBytes += Files.size(file);
    }

    return FileVisitResult.CONTINUE;
  }

  public FileVisitResult copyModifiedTime(Path dir, IOException exc) throws IOException {
    if (filter != null) {
      if (!filter.accept(dir))
        return FileVisitResult.SKIP_SUBTREE;
    }
    // This runs after the directory's entries are copied, because adding them would change its
    // modification time again; the null arguments leave access and creation times untouched.
    Files.getFileAttributeView(target.resolve(source.relativize(dir)), BasicFileAttributeView.class)
         .setTimes(Files.getLastModifiedTime(dir), null, null);
    return FileVisitResult.CONTINUE;
  }
}
