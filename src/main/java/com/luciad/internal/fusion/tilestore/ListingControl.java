package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

/**
 * Helpers to delete directory hierarchies and to validate relative paths.
 */
public class ListingControl {
  /**
   * Thrown by a path filter of {@link #deleteRecursively(Path, Path, Predicate)} to stop deleting
   * without an error.
   */
  public static class ListingAbortException extends IllegalStateException {

  }

  /**
   * Deletes {@code aDirectory} and then its parents, up to and including {@code aRoot}.
   *
   * @param aRoot the topmost directory to delete
   * @param aDirectory the directory to start deleting from
   * @param aPathFilter called for every path in a directory before that directory is deleted;
   *                    its result is ignored, but it can throw a {@link ListingAbortException}
   *                    to stop deleting.
   * @throws IOException in case listing or deleting a directory fails
   */
  public static void deleteRecursively(Path aRoot, Path aDirectory, Predicate<Path> aPathFilter) throws IOException {
    try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(aDirectory)) {
      for (Path path: directoryStream) {
        // The result is ignored. A ListingAbortException from the filter leaves this directory and
        // all its parents in place, without error.
        aPathFilter.test(path);
      }
    } catch (ListingAbortException e) {
      return;
    }

    // Throws if the directory still has entries, so deleting upward stops with an IOException at
    // the first non-empty parent.
    Files.delete(aDirectory);

    // Uses Path equality, so aRoot must be given in the same form as the ancestors of aDirectory.
    if (aRoot.equals(aDirectory)) {
      return;
    }

    deleteRecursively(aRoot, aDirectory.getParent(), aPathFilter);
  }

  private ListingControl() {

  }

  public static void ensureNoParentTraversal(String aRelativePath) {
    // Rejects any path containing ".." followed by a forward or back slash, and any path that is
    // ".." or ends with a ".." segment.
    if (!aRelativePath.contains("../") && !aRelativePath.contains("..\\") && !aRelativePath.equals("..")
        && !aRelativePath.endsWith("/..") && !aRelativePath.endsWith("\\..")) {
      return;
    }
    throw new IllegalArgumentException("Illegal relative path: " + aRelativePath);
  }
}
