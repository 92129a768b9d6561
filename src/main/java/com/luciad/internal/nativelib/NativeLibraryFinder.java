/*
 * Builds a search list from java.library.path followed by fixed system directories, then tries
 * three file names in each directory before moving to the next, so an earlier directory wins over
 * a later one. loadLibrary falls back to the JVM's own search when no file is found, while
 * preloadLibrary does nothing in that case. The directory list is rebuilt on every call, so later
 * changes to the system property are picked up.
 */
package com.luciad.internal.nativelib;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds and loads the native libraries that the program's formats use (SQLite and its extensions
 * such as SpatiaLite) by their short name: a library {@code name} is the file
 * {@code lib<name>.so} (the platform's form), {@code <name>.so} or {@code mod_<name>.so} (the form
 * of loadable SQLite modules) in one of the directories of {@link #getLibraryPath()}: the
 * {@code java.library.path} followed by the system's library directories.
 */
public final class NativeLibraryFinder {

  /**
   * The multiarch directory is derived from os.arch with amd64 renamed to x86_64, so on amd64 it
   * is /usr/lib/x86_64-linux-gnu.
   */
  private static final String[] SYSTEM_DIRECTORIES = {
      "/usr/lib/" + System.getProperty("os.arch").replace("amd64", "x86_64") + "-linux-gnu",
      "/usr/lib64", "/usr/lib", "/usr/local/lib"
  };

  private NativeLibraryFinder() {
  }

  /**
   * The directories that are searched, separated by the platform's path separator.
   */
  public static String getLibraryPath() {
    return String.join(File.pathSeparator, directories());
  }

  /**
   * The file of the named library, or null when no directory holds it.
   */
  public static File findLibrary(String aName) {
    String platformName = System.mapLibraryName(aName);
    // The extension comes from the platform's mapped name. On Linux, mapLibraryName("sqlite3") is
    // "libsqlite3.so", so the candidates are libsqlite3.so, sqlite3.so and mod_sqlite3.so.
    String extension = platformName.substring(platformName.lastIndexOf('.'));
    for (String directory : directories()) {
      for (String fileName : new String[]{platformName, aName + extension, "mod_" + aName + extension}) {
        File file = new File(directory, fileName);
        if (file.isFile()) {
          return file;
        }
      }
    }
    return null;
  }

  /**
   * Loads the named library from its file, or else through the JVM's own library search.
   *
   * @throws UnsatisfiedLinkError if it can't be loaded.
   */
  public static void loadLibrary(String aName) {
    File file = findLibrary(aName);
    if (file != null) {
      System.load(file.getAbsolutePath());
    } else {
      System.loadLibrary(aName);
    }
  }

  /**
   * Loads the named library when its file is found; a library that is not there is left to the
   * code that needs it.
   */
  public static void preloadLibrary(String aName) {
    File file = findLibrary(aName);
    if (file != null) {
      System.load(file.getAbsolutePath());
    }
  }

  private static List<String> directories() {
    // The LinkedHashSet keeps the search order and drops a system directory that java.library.path
    // already lists; empty entries, from a blank property or doubled separators, are skipped.
    Set<String> directories = new LinkedHashSet<>();
    for (String directory : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
      if (!directory.isEmpty()) {
        directories.add(directory);
      }
    }
    directories.addAll(List.of(SYSTEM_DIRECTORIES));
    return new ArrayList<>(directories);
  }
}
