/*
 * Adapts the SQLite driver's native-library loader interface so that both loading and locating a
 * named library are passed straight to NativeLibraryFinder.
 */
package com.luciad.format.sqlite.spatialite;

import java.io.File;

import com.luciad.internal.nativelib.NativeLibraryFinder;

import org.luciad.sqlite.NativeLibraryLoader;

public class LibraryLoaderAdapter implements NativeLibraryLoader.Loader {
  @Override
  public void loadLibrary(String aLib) {
    NativeLibraryFinder.loadLibrary(aLib);
  }

  @Override
  public File findLibrary(String aLib) {
    return NativeLibraryFinder.findLibrary(aLib);
  }
}
