package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Input stream factory specifically used to load input files with relative paths.
 */
public final class TLinRelativePathInputStreamFactory implements ILcdInputStreamFactory {

  private final List<String> searchPaths = new ArrayList<String>();
  private final ILcdInputStreamFactory delegate;
  private final boolean preferSearchPaths;

  /**
   * Create a new input stream factory that will load relative files relative to the given source file,
   * and otherwise will delegate to the given delegate factory
   *
   * @param aSourceFile Source file
   * @param aDelegate   Delegate factory
   */
  public TLinRelativePathInputStreamFactory(String aSourceFile, ILcdInputStreamFactory aDelegate) {
    this(aSourceFile, aDelegate, false);
  }

  /**
   * Create a new input stream factory that will load relative files relative to the given source file,
   * and otherwise will delegate to the given delegate factory
   *
   * @param aSourceFile        Source file
   * @param aDelegate          Delegate factory
   * @param aPreferSearchPaths If {@code true}, the search paths will be used in priority.
   *                           Otherwise, the search paths are only used for sources the delegate cannot open directly.
   */
  public TLinRelativePathInputStreamFactory(String aSourceFile, ILcdInputStreamFactory aDelegate, boolean aPreferSearchPaths) {
    delegate = aDelegate;
    preferSearchPaths = aPreferSearchPaths;

    if (aSourceFile != null) {
      String directoryPath = TLcdIOUtil.getDirectoryPath(aSourceFile);
      // A source without a directory part adds no search path.
      if (!directoryPath.isEmpty() && !directoryPath.equals(aSourceFile)) {
        searchPaths.add(directoryPath);
      }
    }
  }

  /**
   * Add a search path to this relative input stream factory.
   *
   * @param aSearchPath The search path to add
   */
  public void addSearchPath(String aSearchPath) {
    searchPaths.add(aSearchPath);
  }

  @Override
  public InputStream createInputStream(String aSource) throws IOException {
    // With no search paths this factory only forwards to the delegate.
    if (searchPaths.isEmpty()) {
      //fast path for the common case of no search paths
      return delegate.createInputStream(aSource);
    }

    if (!preferSearchPaths) {
      try {
        // fast path on the likely chance that the file is meant to be absolute
        return delegate.createInputStream(aSource);
      } catch (IOException e) {
        // ignore, so we try one more time as a relative path again
      }
    }

    // For each search path, up to four forms are tried in order: joined and normalized, source
    // normalized then joined, the bare source, and for http search paths plain concatenation. The
    // first that opens wins.
    for (String searchPath : searchPaths) {
      try {
        String path = new File(searchPath, aSource).getPath();
        if (!new File(path).isAbsolute()) {
          try {
            // normalize relative path such as A/B/../../test.shp
            path = Paths.get(path).normalize().toString();
          } catch (InvalidPathException e) {
            // ignore, the path is not a valid path, just try to load it anyway
          }
        }
        // Backslashes become forward slashes so the delegate sees one separator style, including
        // for URLs.
        path = path.replace("\\", "/");
        return delegate.createInputStream(path);
      } catch (IOException e) {
        try {
          String normalizedPath = Paths.get(aSource).normalize().toString();
          String path = new File(searchPath, normalizedPath).getPath();
          path = path.replace("\\", "/");
          return delegate.createInputStream(path);
        } catch (IOException | InvalidPathException ex) {
          try {
            // Even being in search path, the delegate can still have a look in the relative path
            aSource = aSource.replace("\\", "/");
            return delegate.createInputStream(aSource);
          } catch (IOException ex2) {
            // A URL search path is joined by string concatenation, since File would collapse the
            // "//" after the scheme.
            if (searchPath.startsWith("http")) {
              try {
                return delegate.createInputStream(searchPath + aSource);
              } catch (IOException ignore) {
              }
            }
          }
        }
      }
    }
    if (preferSearchPaths) {
      try {
        // As final fast-path, let's see if we can use the source without being relative to any path
        return delegate.createInputStream(aSource);
      } catch (IOException e) {
        // ignore this, normal processing will trigger an exception that better explains whats wrong
      }
    }

    // Last resort: retry with only the file name after the last separator. The recursion ends
    // because the name no longer contains a separator.
    try {
      // strip the directory part of the source and search for the bare file name
      String name = aSource.replace('\\', '/');
      int indexOfLastSeparator = name.lastIndexOf('/');
      if (indexOfLastSeparator != -1) {
        name = name.substring(indexOfLastSeparator + 1);
        return createInputStream(name);
      }
    } catch (IOException ignore) {
    }

    // Reached when every attempt failed; the delegate's exceptions are dropped, not passed on.
    throw new IOException("File [" + aSource + "] not found.");
  }
}
