package com.luciad.internal.nut;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class takes care of loading the native libraries. Several modes are supported by this class, depending on application input.
 */
public class TLinLibraryLoader {

  /**
   * Set once in the static initializer and never null after it, so later methods dereference it
   * without checks.
   */
  private static ELinPlatform platform;
  private static String resourcePath;

  private static File cacheDirectory;
  private static File nativeDirectory;

  private static final String JAVA_LIBRARY_PATH = System.getProperty("java.library.path");
  private static final String jnaLibraryPathProperty = System.getProperty("jna.library.path");

  private static final boolean DEBUG = Boolean.getBoolean("nut.debug");
  /**
   * Debug output implies trace output, but not the other way round.
   */
  private static final boolean TRACE = DEBUG || Boolean.getBoolean("nut.trace");

  /**
   * Holds bare names, not file paths, so a library loaded once under a name is skipped on later
   * calls.
   */
  private static final List<String> loadedLibraries = new ArrayList<>();
  private static boolean jnaPathSet = false;

  static {
    String platformName = System.getProperty("nut.platform");
    String resourceRoot = System.getProperty("nut.resourceRoot");
    String cacheDir = System.getProperty("nut.cacheDir");
    String nativeDir = System.getProperty("nut.nativeDir");

    if (platformName != null) {
      // valueOf expects the constant name (for example LINUX_64), not the tag, and throws
      // IllegalArgumentException on any other value.
      platform = ELinPlatform.valueOf(platformName);
    } else {
      // Try to detect automatically
      platform = ELinPlatform.detectPlatform();
      if (platform == null) {
        throw new RuntimeException("Could not detect platform");
      }
    }

    // Use root in resource location given as nut.resourceRoot system property
    if (resourceRoot != null) {
      resourcePath = resourceRoot + "/" + platform.getTag();
    } else {
      resourcePath = "/native/" + platform.getTag();
    }
    // If a specific cache dir is given with nut.cacheDir, use that, otherwise
    // use the platform's default cache directory
    if (cacheDir != null) {
      cacheDirectory = new File(cacheDir, platform.getTag());
    } else {
      // Every base directory gets the platform tag appended, so platforms sharing a base do not
      // overwrite each other's files.
      cacheDirectory = new File(cacheDirectoryFor(platform), platform.getTag());
    }
    // If a native directory is given using system property nut.nativeDir,
    // use it, but only if it exists.
    if (nativeDir != null) {
      File platformNativeDir = new File(nativeDir, platform.getTag());
      if (platformNativeDir.isDirectory()) {
        nativeDirectory = platformNativeDir;
      } else {
        // A missing or non-directory nut.nativeDir is silently dropped rather than reported.
        nativeDirectory = null;
      }
    } else {
      nativeDirectory = null;
    }

    // Make sure the cache directory exists and is writeable.
    if (!cacheDirectory.isDirectory() || !cacheDirectory.canWrite()) {
      // mkdirs returns false when the directory already exists, so an existing but read-only cache
      // directory also ends up here and throws.
      if (!cacheDirectory.mkdirs()) {
        throw new RuntimeException("Cache directory " +
                                   cacheDirectory.getAbsolutePath() +
                                   " isn't writable or doesn't exist and could not be created");
      }
    }

    debug("Detected platform: %s", platform);
    debug("Caching to %s", cacheDirectory.getAbsolutePath());
    debug("Looking for libraries in %s", resourcePath);
    if (nativeDirectory != null) {
      debug("Looking for native libraries in %s", nativeDirectory);
    }
    if ((JAVA_LIBRARY_PATH != null) && (!JAVA_LIBRARY_PATH.isEmpty())) {
      debug("Picked up java.library.path: %s (will take precedence)", JAVA_LIBRARY_PATH);
    }
  }

  /**
   * Cache directory appropriate for the platform
   *
   * @param aPlatform the platform
   * @return the base cache directory for the platform
   */
  private static File cacheDirectoryFor(ELinPlatform aPlatform) {
    if (aPlatform == ELinPlatform.LINUX_32 || aPlatform == ELinPlatform.LINUX_64) {
      // On Linux, use XDG_CACHE_HOME, falling back to ~/.cache
      String xdgCacheHome = System.getenv("XDG_CACHE_HOME");
      // An empty XDG_CACHE_HOME counts as unset.
      if (xdgCacheHome == null || xdgCacheHome.equals("")) {
        return new File(System.getProperty("user.home"), ".cache/luciad");
      } else {
        return new File(xdgCacheHome, "luciad");
      }
    } else {
      // On other platforms, use the temp folder.
      return new File(System.getProperty("java.io.tmpdir"), "luciad");
    }
  }


  /**
   * @return the search path being used; items separated with {@link File#pathSeparator}
   */
  public static String getSearchPath() {
    return joinPaths(JAVA_LIBRARY_PATH, cacheDirectory, nativeDirectory);
  }

  /**
   * Find a library in extracted resources or in {@code java.library.path}
   *
   * @param aLibName bare library name (without prefix or suffix)
   * @return a reference to the loadable library
   */
  public static File findLibrary(String aLibName) {
    debug("Find %s", aLibName);

    // First of all, look in java.library.path
    if (JAVA_LIBRARY_PATH != null && !JAVA_LIBRARY_PATH.isEmpty()) {
      // java.library.path is scanned directory by directory, trying every candidate filename in
      // each before moving to the next directory.
      String[] paths = JAVA_LIBRARY_PATH.split(File.pathSeparator);
      Collection<String> fileNames = platform.mapLibraryName(aLibName);
      for (String path : paths) {
        for (String fileName : fileNames) {
          File library = new File(path, fileName);
          if (library.isFile()) {
            debug("Found (java.library.path) %s", library);
            return library;
          }
        }
      }
    }

    // Update cache
    File cachedLibrary = cacheLibrary(aLibName);
    if (cachedLibrary != null) {
      return cachedLibrary;
    }
    return findNativeLibrary(aLibName);
  }

  /**
   * Sets up JNA for the bundled native libraries by setting {@code jna.library.path} to its previous value
   * followed by {@code java.library.path}, the cache directory and the native directory.
   */
  public static void setUpJNA() {
    // Runs only once per JVM; later changes to jna.library.path are not picked up here. The
    // existing jna.library.path value stays first.
    if (!jnaPathSet) {
      String jnaLibraryPath = joinPaths(jnaLibraryPathProperty, JAVA_LIBRARY_PATH, cacheDirectory, nativeDirectory);
      System.setProperty("jna.library.path", jnaLibraryPath);
      debug("jna.library.path set to %s", jnaLibraryPath);
      jnaPathSet = true;
    }
  }

  /**
   * Prepare a dependent library. On Windows the library is loaded; on other platforms it is only
   * made available in the cache directory, not loaded.
   *
   * @param aLibName bare library name (without prefix or suffix)
   */
  public static synchronized void prepareDependentLibrary(String aLibName) {
    // Outside Windows the library is only copied into the cache, presumably so the dynamic linker
    // can resolve it next to the library that needs it; on Windows it is loaded ahead of time.
    if (platform != ELinPlatform.WIN_32 && platform != ELinPlatform.WIN_64) {
      cacheLibrary(aLibName);
    } else {
      loadLibrary(aLibName);
    }
  }

  /**
   * Loads a library in the following order.
   * <ul>
   *   <li>java.library.path</li>
   *   <li>an embedded library found in the classpath, extracted to the cache directory and loaded from there</li>
   *   <li>a native library found in the directory specified by "nut.nativeDir"</li>
   * </ul>
   * <p>
   *   In all cases, a library is not loaded again if it was already loaded.
   * </p>
   *
   * @param aLibName base name of the library to be loaded
   * @throws UnsatisfiedLinkError If no implementation can be found.
   */
  public static synchronized void loadLibrary(String aLibName) {
    debug("Load %s", aLibName);

    if (loadedLibraries.contains(aLibName)) {
      debug("%s already loaded", aLibName);
      return;
    }

    boolean loaded = false;

    // System.loadLibrary is tried only when java.library.path is non-empty. Its failure is
    // swallowed so the cache and native directory can still be tried.
    if (JAVA_LIBRARY_PATH != null && !JAVA_LIBRARY_PATH.isEmpty()) {
      try {
        System.loadLibrary(aLibName);
        debug("%s loaded from java.library.path", aLibName);
        loaded = true;
      } catch (UnsatisfiedLinkError e) {
        debug("%s not found in java.library.path", aLibName);
      }
    }

    // If either java.library.path wasn't specified, or it didn't work, look here
    if (!loaded && platform != null) {
      File cached = cacheLibrary(aLibName);
      if (cached != null) {
        // A link failure here propagates as UnsatisfiedLinkError and the native directory is not
        // tried as a fallback.
        loadLibraryFile(cached.getAbsolutePath());
        debug("%s loaded from cache", aLibName);
        loaded = true;
      } else {
        File library = findNativeLibrary(aLibName);
        if (library != null) {
          loadLibraryFile(library.getAbsolutePath());
          debug("%s loaded from native directory", aLibName);
          loaded = true;
        }
      }
    }

    if (!loaded) {
      trace("[Failed] %s", aLibName);
      throw new UnsatisfiedLinkError("Could not find [" + aLibName + "]");
    }

    // Names are recorded only after a successful load, so a failed name can be retried on a later
    // call.
    loadedLibraries.add(aLibName);
    trace("[Loaded] %s", aLibName);
  }

  /**
   * Loads a library from an absolute path
   *
   * @param aFileName absolute path
   * @throws UnsatisfiedLinkError if the library could not be linked
   */
  private static void loadLibraryFile(String aFileName) throws UnsatisfiedLinkError {
    try {
      System.load(aFileName);
    } catch (UnsatisfiedLinkError aE) {
      UnsatisfiedLinkError error;
      // When java.library.path is set, the message points out that it may cause conflicts; the
      // original error is kept as the cause.
      if (JAVA_LIBRARY_PATH != null && !JAVA_LIBRARY_PATH.isEmpty()) {
        error = new UnsatisfiedLinkError("Failed to link [" + aFileName + "]. " +
                                         "You have specified java.library.path, which is unlikely to be necessary and may cause conflicts. " +
                                         "Depending on your platform, java.library.path may be set to some default value (%PATH% on Windows, " +
                                         "$LD_LIBRARY_PATH on Linux and $DYLD_LIBRARY_PATH on Mac OS). " +
                                         "java.library.path = " + JAVA_LIBRARY_PATH);
      } else {
        error = new UnsatisfiedLinkError("Failed to link [" + aFileName + "]");
      }
      error.initCause(aE);
      throw error;
    }
  }

  /**
   * Makes sure that a library is available in the cache directory. If the file was found but not up to date, it's
   * updated.
   *
   * @param aLibName base name of the library
   * @return the file in the cache directory, or null if no file by this name was found in the resources system.
   */
  private static synchronized File cacheLibrary(String aLibName) {
    debug("Cache %s", aLibName);

    // Find the library in the classpath, return null if not found
    String mappedLibraryName = null;
    URL libraryResource = null;
    for (String fileName : platform.mapLibraryName(aLibName)) {
      libraryResource = TLinLibraryLoader.class.getResource(resourcePath + "/" + fileName);
      if (libraryResource != null) {
        mappedLibraryName = fileName;
        break;
      }
    }
    if (libraryResource == null) {
      debug("%s not found in classpath, not updating cache", aLibName);
      return null;
    }

    debug("Found (classpath) %s", libraryResource);


    // Get library timestamp
    long timeStamp = 0;
    // If the timestamp cannot be read it stays 0. A cached file with a nonzero time then never
    // matches and is copied again.
    try {
      timeStamp = libraryResource.openConnection().getLastModified();
    } catch (IOException e) {
      // ignore
    }

    // First check if we have a cached library we can check for a timestamp.
    File cachedLibrary = new File(cacheDirectory, mappedLibraryName);
    if (cachedLibrary.isFile()) {
      debug("Found (cache) %s", cachedLibrary);
      long fileTimeStamp = cachedLibrary.lastModified();
      // Any difference counts as stale, newer or older, so the cache follows the resource exactly
      // instead of keeping whichever copy is newest.
      if (timeStamp != fileTimeStamp) {
        debug("Timestamps don't match (source: %d, cache: %d), removing cached library", timeStamp, fileTimeStamp);
        // If the delete fails the old file stays and is reported as up to date below.
        if (!cachedLibrary.delete()) {
          debug("#delete failed");
        }
      }
    }
    if (!cachedLibrary.isFile()) {
      try {
        debug("Copying %s to cache", mappedLibraryName);
        copyResource(libraryResource, cachedLibrary);
      } catch (IOException e) {
        // A failed copy still returns the cache file, which may be missing or partial; the load
        // then fails rather than falling back.
        debug("#copy failed: %s", e.getMessage());
      }
    } else {
      debug("Cache up to date");
    }

    return cachedLibrary;
  }

  /**
   * Find the library {@code aLibName} in {@link #nativeDirectory}.
   * @param aLibName base name of the library
   * @return the file in the native directory, or null if it was not found.
   */
  private static File findNativeLibrary(String aLibName) {
    if (nativeDirectory != null) {
      for (String fileName : platform.mapLibraryName(aLibName)) {
        File library = new File(nativeDirectory, fileName);
        if (library.isFile()) {
          debug("Found (native) %s", library);
          return library;
        }
      }
    }
    return null;
  }


  /**
   * Copies a resource to a destination file and gives it the resource's timestamp. This method is synchronized.
   * Existing content of the destination is written over from the start.
   *
   * @param aLibraryResource resource to find
   * @param aCachedLibrary   destination file
   * @throws IOException if there's an issue
   */
  private static synchronized void copyResource(URL aLibraryResource,
                                                File aCachedLibrary) throws IOException {
    // RandomAccessFile does not truncate, so a shorter resource would leave old trailing bytes;
    // only absent files reach this method.
    try (InputStream in = aLibraryResource.openStream();
         RandomAccessFile out = new RandomAccessFile(aCachedLibrary, "rw")) {
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    }
    // Copying the resource's timestamp onto the file is what lets the next cacheLibrary call
    // recognise the copy as current.
    if (!aCachedLibrary.setLastModified(aLibraryResource.openConnection().getLastModified())) {
      debug("#setLastModified failed");
    }
  }

  /**
   * Log something only in high verbosity mode
   *
   * @param aFormat message
   * @param aArgs   optional args
   */
  private static void trace(String aFormat, Object... aArgs) {
    if (TRACE) {
      System.err.println(String.format("[nut] " + aFormat, aArgs));
    }
  }

  /**
   * Log something only in debug mode
   *
   * @param aFormat message
   * @param aArgs   optional args
   */
  private static void debug(String aFormat, Object... aArgs) {
    if (DEBUG) {
      System.err.println(String.format("[nut] " + aFormat, aArgs));
    }
  }

  /**
   * Joins Strings and {@link File}s with a {@link File#pathSeparator} between them.
   * Null parameters and empty strings are ignored and no {@code File.pathSeparator}
   * is put in place of them.
   * @param aPaths the parameters to join
   * @return a String of paths joined with a {@code File.pathSeparator}
   */
  private static String joinPaths(Object... aPaths) {
    StringBuilder b = new StringBuilder();
    for (Object path : aPaths) {
      if (path == null) {
        continue;
      }

      String pathString;
      if (path instanceof File) {
        pathString = ((File) path).getAbsolutePath();
      } else if (path instanceof String) {
        pathString = (String) path;
      } else {
        throw new IllegalArgumentException("Unsupported argument type: " + path.getClass().getName());
      }
      // Empty strings are skipped, so no doubled or leading separator appears. For example (null,
      // "", dirA, dirB) gives "dirA:dirB" on Unix.
      if (!pathString.isEmpty()) {
        if (b.length() > 0) {
          b.append(File.pathSeparator);
        }
        b.append(pathString);
      }
    }
    return b.toString();
  }
}
