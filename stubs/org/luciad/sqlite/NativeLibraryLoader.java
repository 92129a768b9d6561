package org.luciad.sqlite;

import java.io.File;

/**
 * Stand-in for the native library hook of the maker's SQLite JDBC driver (not served; see
 * {@link SQLiteDriver}): the program sets the loader through which the driver finds the native
 * libraries of the SQLite extensions that a connection asks for.
 */
public final class NativeLibraryLoader {

  /**
   * Finds and loads native libraries by name.
   */
  public interface Loader {

    void loadLibrary(String aLibrary);

    /**
     * The file of the named library, or null when there is none.
     */
    File findLibrary(String aLibrary);
  }

  private static volatile Loader sLoader;

  private NativeLibraryLoader() {
  }

  public static void setLoader(Loader aLoader) {
    sLoader = aLoader;
  }

  static Loader getLoader() {
    return sLoader;
  }
}
