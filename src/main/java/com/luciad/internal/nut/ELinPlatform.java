package com.luciad.internal.nut;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enum of the platforms we support here
 */
public enum ELinPlatform {
  /**
   * The tag also names the per-platform subdirectory in the resource path, cache directory and
   * native directory. Each "%" in a pattern is replaced by the library name.
   */
  WIN_32("win32", "%.dll"),
  WIN_64("win64", "%.dll"),
  LINUX_32("linux", "lib%.so"),
  LINUX_64("linux64", "lib%.so"),
  /**
   * Patterns are tried in this order, so for "foo" a Mac lookup yields libfoo.dylib, then
   * libfoo.so, then libfoo.jnilib.
   */
  MACOS_64("macos_64", "lib%.dylib", "lib%.so", "lib%.jnilib");

  private final String tag;
  private final String[] filePatterns;

  /**
   * @param aTag         tag for the platform
   * @param aFilePatterns patterns for the mapping of file to library names.
   */
  ELinPlatform(String aTag, String... aFilePatterns) {
    tag = aTag;
    filePatterns = aFilePatterns;
  }

  /**
   * @return tag of this platform
   */
  public String getTag() {
    return tag;
  }

  /**
   * Determines for which platform we are running the library. We don't use native calls for this.
   *
   * @return the platform for which this library is running.
   */
  public static ELinPlatform detectPlatform() {
    String osName = System.getProperty("os.name");
    String vmArch = System.getProperty("sun.arch.data.model");

    if (osName.startsWith("Windows")) {
      return "64".equals(vmArch) ? WIN_64 : WIN_32;
    }
    if (osName.equals("Linux")) {
      return "64".equals(vmArch) ? LINUX_64 : LINUX_32;
    }
    if (osName.equals("Mac OS X") && "64".equals(vmArch)) {
      return MACOS_64;
    }
    // A 32-bit Mac VM and any other OS end up here; callers must handle null.
    return null;
  }

  /**
   * Transforms a logical name to various possible filenames.
   * This uses the tags specified during construction as well as the system-specific name.
   * NUT on Mac has the special property that it allows the use .dylib, .so and .jnilib as a file extension.
   *
   * @param aLibName library name
   * @return possible filenames for the library name.
   */
  public Collection<String> mapLibraryName(String aLibName) {
    Collection<String> names = new ArrayList<>(filePatterns.length);
    for (String pattern : filePatterns) {
      names.add(pattern.replace("%", aLibName));
    }
    String systemName = System.mapLibraryName(aLibName);
    // The JVM's own mapping is appended only when no pattern already produced it, so on Windows
    // "foo" yields just foo.dll.
    if (!names.contains(systemName)) {
      names.add(systemName);
    }
    return names;
  }
}
