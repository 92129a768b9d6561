/*
 * Offers static helpers that delete empty directories upward toward a root and reject relative
 * paths that could escape their base.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

public class PathUtils {
  private PathUtils() {
    //We are utils, we take no instance!
  }

  /**
   * Each entry of aDirectory is shown to the selector, then the directory is deleted and the walk
   * repeats on its parent. For example, with root /a and directory /a/b/c, c is deleted, then b,
   * then a. A DirectoryChangedException from the selector ends the walk silently, while
   * Files.delete on a directory that is not empty throws an IOException.
   */
  public static void deleteDirectoryUpTo(Path aRoot, Path aDirectory, Predicate<Path> aSubdirSelector)
      throws IOException {
    try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(aDirectory)) {
      for (Path file : directoryStream) {
        aSubdirSelector.test(file);
      }
    } catch (DirectoryChangedException e) {
      // It's OK that the directory isn't empty anymore
      return;
    }

    Files.delete(aDirectory);
    // The root itself is deleted before the walk stops, and Path.equals compares the paths as
    // written, so aRoot must be in the same form as the parents reached.
    if (aRoot.equals(aDirectory)) {
      return;
    }

    deleteDirectoryUpTo(aRoot, aDirectory.getParent(), aSubdirSelector);
  }

  /**
   * The last test rejects any path that begins with a letter followed by a colon, such as C:.
   */
  public static void validateRelativePath(String aPath) {
    // Parent references and absolute or drive-qualified paths are rejected.
    if (aPath.contains("../") || aPath.contains("..\\") || aPath.equals("..")
        || aPath.endsWith("/..") || aPath.endsWith("\\..")
        || aPath.startsWith("/") || aPath.startsWith("\\") || aPath.matches("(?s)[A-Za-z]:.*")) {
      throw new IllegalArgumentException("Illegal relative path: " + aPath);
    }
  }
}
