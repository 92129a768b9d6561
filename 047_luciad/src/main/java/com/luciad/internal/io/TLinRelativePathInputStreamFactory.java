package com.luciad.internal.io;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ResourceLocator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * {@link ILcdInputStreamFactory} that can load a path relative to a base path.
 * The factory's delegate must handle paths on the local file system, therefore relative and absolute paths must be understood.
 */
public final class TLinRelativePathInputStreamFactory implements ILcdInputStreamFactory {

  /**
   * Creates a new instance.
   * If the given delegate is a {@code TLinRelativePathInputStreamFactory} that already knows the base path derived
   * from the given path (directly or through its own delegates), then it will be returned, instead of creating a new instance.
   * Otherwise, a new instance is created.
   *
   * @param path The path that will be used as the basePath of this instance.
   * @param delegate The delegate of this instance. This delegate must handle local file paths.
   * @param allowDelegateFirst  {@code false} to try the delegate with the requested path before the base paths,
   *                            {@code true} to try it only after all base paths.
   *                            When the given path already exists within this stream factory, behavior options of this stream factory are not modified accordingly.
   * @return A {@code TLinRelativePathInputStreamFactory} that can create streams for both the base path, and the paths that the delegate was used for.
   */
  public static TLinRelativePathInputStreamFactory create( String path, ILcdInputStreamFactory delegate, boolean allowDelegateFirst ) {
    // Reusing an existing factory that already knows the parent path avoids nesting duplicate base
    // paths.
    if ( delegate instanceof TLinRelativePathInputStreamFactory ) {
      TLinRelativePathInputStreamFactory relativeFactory = (TLinRelativePathInputStreamFactory) delegate;
      String preparedPath = TLinRelativePathInputStreamFactory.normalizePath(path);
      if ( preparedPath != null ) {
        // The existing factory is returned as is, so the requested allowDelegateFirst is ignored
        // in that case.
        boolean pathContains = allPaths(relativeFactory).anyMatch( base -> Objects.equals( preparedPath, base ) );
        if (pathContains) {
          return relativeFactory;
        }
      }
    }
    return new TLinRelativePathInputStreamFactory( path, delegate, allowDelegateFirst );
  }

  /**
   * Returns all base paths of the given relative input stream factory, including paths known by its sub-factories.
   *
   * @param factory The factory to get the paths from
   * @return paths the factory can load resources from.
   */
  private static Stream<String> allPaths(TLinRelativePathInputStreamFactory factory) {
    if (factory.delegate instanceof TLinRelativePathInputStreamFactory) {
      // The recursion follows the chain of nested relative factories, so paths known anywhere in
      // the chain count.
      return Stream.concat(factory.basePaths.stream(), allPaths((TLinRelativePathInputStreamFactory) factory.delegate));
    } else {
      return factory.basePaths.stream();
    }
  }

  private static String normalizePath(String path) {
    if (path != null) {
      String fileName = ResourceLocator.getParentPath(path);
      // For example, "data/x.tif" yields "data", while a bare file name without a parent yields no
      // base path.
      if ( !fileName.isEmpty() && !fileName.equals( path ) ) {
        // Empty results and results equal to the path itself are not used as base path
        return fileName;
      }
    }
    return null;
  }

  private final List<String> basePaths = new ArrayList<>();
  private final ILcdInputStreamFactory delegate;
  private final boolean allowFallback;

  /**
   * Creates a new instance.
   *
   * @param path The path that will be used as the basePath of this instance.
   * @param delegate The delegate of this instance. This delegate must handle local file paths.
   */
  public TLinRelativePathInputStreamFactory( String path, ILcdInputStreamFactory delegate ) {
    this( path, delegate, false );
  }

  /**
   * Creates a new instance.
   *
   * @param path The path that will be used as the basePath of this instance.
   * @param delegate The delegate of this instance. This delegate must handle local file paths.
   * @param allowDelegateFirst  {@code false} to try the delegate with the requested path before the base paths,
   *                            {@code true} to try it only after all base paths.
   */
  public TLinRelativePathInputStreamFactory( String path, ILcdInputStreamFactory delegate, boolean allowDelegateFirst ) {
    this.delegate = delegate;
    this.allowFallback = allowDelegateFirst;
    path = normalizePath(path);
    if ( path != null ) {
      this.basePaths.add( path );
    }
  }

  /**
   * Adds a new base path.
   *
   * @param path The path to add.
   */
  public void addPath( String path ) {
    // The path is added as given, without normalizePath, so it should already be a directory path.
    basePaths.add( path );
  }

  @Override
  public InputStream createInputStream( String path ) throws IOException {
    if (basePaths.isEmpty()) {
      // No relative path could possibly succeed, just return basic factory result
      return delegate.createInputStream(path);
    }

    // allowFallback false means the requested path is tried first, before the base paths.
    if (!allowFallback) {
      try {
        return delegate.createInputStream(path);
      }
      catch (IOException e) {
        // If this fails hand over to relative paths as the next option
      }
    }

    // Go over all base paths
    for (String basePath : basePaths) {
      try {

        // First try loading with paths as is
        String file = new File(basePath, path).getPath();
        // Only relative results are normalized; absolute paths are passed as built.
        if (!new File(file).isAbsolute()) {
          try {
            file = Paths.get(file).normalize().toString();
          }
          catch (InvalidPathException e) {
            // if this happens, we don't have a resolvable path, and will simply use this file
          }
        }
        // Backslashes are turned into forward slashes so the delegate receives one path style on
        // every platform.
        file = file.replace( "\\", "/" );
        return delegate.createInputStream( file );
      }
      catch (IOException e) {
        // If this fails, try the next option
      }
      try {
        // that didn't work, maybe it's not a normalized path? Normalize it and try again:
        String normalized = Paths.get( path ).normalize().toString();
        String file = new File( basePath, normalized ).getPath().replace( "\\", "/" );
        return delegate.createInputStream( file );
      }
      catch (IOException | InvalidPathException ignored) {
        // If this fails, try the next option
      }
      try {
        // still no success, maybe without the base path then?
        path = path.replace( "\\", "/" );
        return delegate.createInputStream( path );
      }
      catch (IOException ignored) {
        // If this fails, try the next option
      }
      try {
        // still no success, maybe directly appended to the base path?
        return delegate.createInputStream( basePath + path );
      }
      catch (IOException ignored) {
        // If this fails, try the next option
      }
    }
    if (allowFallback) {
      try {
        return delegate.createInputStream( path );
      }
      catch (IOException ignored) {
        // If this fails, try the next option
      }
    }

    try {
      // Last resort: try the file name alone, resolved against the base paths.
      String slashedPath = path.replace( '\\', '/' );
      int index = slashedPath.lastIndexOf( '/' );
      if ( index != -1 ) {
        // The recursion uses only the name after the last slash, so it holds no slash and this
        // step cannot recurse again.
        return createInputStream( slashedPath.substring( index + 1 ) );
      }
    }
    catch ( IOException ignored ) {
      // If even this fails, we tried as hard as possible to find the file, and will be forced to throw our IO exception
    }

    // The message shows the path after backslash replacement, if a base path loop already reached
    // that replacement.
    throw new IOException("File [" + path + "] not found.");

  }

}
