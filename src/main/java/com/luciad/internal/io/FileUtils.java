package com.luciad.internal.io;

import com.luciad.util.ILcdFilter;
import com.luciad.util.Platform;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Static helpers for copying, deleting, sizing and resolving files and paths; the private
 * constructor prevents instances.
 */
public final class FileUtils {

  private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

  private FileUtils() {
  }

  /**
   * Copies the given source <code>File</code> to the given destination <code>File</code>.
   * If the destination file already exists it will be overwritten.
   *
   * @param sourceFile The file to copy, may not be <code>null</code>.
   * @param destFile   The destination file, may not be <code>null</code>.
   * @return <code>true</code> if the copy operation succeeded, <code>false</code> if something went wrong.
   * @deprecated consider using Files.copy instead
   */
  @Deprecated
  public static boolean copyFile(File sourceFile, File destFile) {

    try {
      // Only a regular file is removed first; a directory at destFile stays, so opening it for
      // writing fails and false is returned.
      if (destFile.exists() && destFile.isFile()) {
        //noinspection ResultOfMethodCallIgnored
        destFile.delete();
      }

      transferBytes(sourceFile, destFile);
      return true;
    } catch (IOException e) {
      // Any IOException is logged and turned into false, so callers only ever see the boolean.
      logger.error("Exception while copying file.", e);
      return false;
    }
  }

  /**
   * Transfers all bytes between the given source file to the given destination file.
   *
   * @param sourceFile The source, may not be <code>null</code>.
   * @param destFile   The destination, may not be <code>null</code>.
   * @return The number of bytes copied.
   * @throws IOException If the byte transfer operation failed.
   */
  @Deprecated
  private static long transferBytes(File sourceFile, File destFile) throws IOException {
    // The nested try/finally blocks close the output channel before the input channel, and still
    // close the input channel when opening the output fails.
    FileChannel inputChannel = new FileInputStream(sourceFile).getChannel();
    try {
      // FileOutputStream creates destFile or truncates an existing one before any bytes are
      // written.
      FileChannel outputChannel = new FileOutputStream(destFile).getChannel();
      try {
        // The byte count requested is the source length read at this moment, starting at position
        // 0.
        long size = sourceFile.length();
        long position = 0L;
        while (position < size) {
          long transferred = inputChannel.transferTo(position, size - position, outputChannel);
          if (transferred <= 0) {
            break;
          }
          position += transferred;
        }
        return position;
      } finally {
        outputChannel.close();
      }
    } finally {
      inputChannel.close();
    }
  }

  /**
   * <p>
   * Copies a file or directory tree to the target. When the target is an existing directory, the source is copied
   * into it under its own name.
   * </p>
   * <p>
   * Files are copied with the filesystem copy operation, replacing existing files and copying their attributes.
   * Symbolic links to files are copied as the files they point to. The modification times of the copied directories
   * are set to those of the source directories.
   * </p>
   *
   * @param source The root source directory.
   * @param target The target directory.
   * @return The number of bytes copied in total.
   * @throws IOException Upon any failure.
   */
  public static long copyTree(Path source, Path target) throws IOException {
    // Defaults: copy the source itself, use filesystem copies, copy attributes and apply no
    // filter.
    return copyTree(source, target, false, false, null);
  }

  /**
   * <p>
   * Copies a file or directory tree to the target. When the target is an existing directory, the copied entries are
   * placed in it under their own names. Existing files are replaced.
   * </p>
   * <p>
   * Symbolic links to files are copied as the files they point to. The modification times of the copied directories
   * are set to those of the source directories.
   * </p>
   *
   * @param source        The root source directory.
   * @param target        The target directory.
   * @param onlyDirty     <code>true</code> to copy each child of the source directory instead of the source itself.
   * @param useStreams    <code>true</code> to copy using streams, <code>false</code> to use filesystem copies.
   * @param fileExtFilter a filter. Only files and directories matching the filter will be copied. May be <code>null</code>.
   * @return The number of bytes copied in total.
   * @throws IOException Upon any failure.
   */
  public static long copyTree(Path source, Path target, boolean onlyDirty, boolean useStreams, DirectoryStream.Filter<Path> fileExtFilter)
      throws IOException {
    return copyTreeWithOptions(source, target, onlyDirty, useStreams, true, fileExtFilter);
  }

  /**
   * <p>
   * Copies a file or directory tree to the target. When the target is an existing directory, the copied entries are
   * placed in it under their own names. Existing files are replaced.
   * </p>
   * <p>
   * Symbolic links to files are copied as the files they point to. The modification times of the copied directories
   * are set to those of the source directories.
   * </p>
   *
   * @param source        The root source directory.
   * @param target        The target directory.
   * @param onlyDirty     <code>true</code> to copy each child of the source directory instead of the source itself.
   * @param useStreams    <code>true</code> to copy using streams, <code>false</code> to use filesystem copies.
   * @param copyAttribute Copy the file attributes to the target, only used for filesystem copies.
   * @param fileExtFilter a filter. Only files and directories matching the filter will be copied. May be <code>null</code>.
   * @return The number of bytes copied in total.
   * @throws IOException Upon any failure.
   */
  public static long copyTreeWithOptions(Path source, Path target, boolean onlyDirty, boolean useStreams, boolean copyAttribute, DirectoryStream.Filter<Path> fileExtFilter)
      throws IOException {
    CopyVisitor walker;

    // With onlyDirty the source must pass the filter itself, then each accepted child is walked
    // with its own visitor. For source /a with children x and y and an existing target /t, this
    // gives /t/x and /t/y instead of /t/a/x and /t/a/y.
    if (onlyDirty) {
      if (fileExtFilter != null) {
        if (!fileExtFilter.accept(source))
          return 0;
      }
      long copiesTotal = 0L;
      // The stream is closed even when a child walk throws; the first failure stops the whole copy
      // and leaves children copied so far in place.
      try (DirectoryStream<Path> root = Files.newDirectoryStream(source)) {
        for (Path p : root) {
          if (fileExtFilter != null) {
            if (!fileExtFilter.accept(p))
              continue;
          }
          walker = new CopyVisitor(p, target, useStreams, copyAttribute, fileExtFilter);
          Files.walkFileTree(p, walker);
          // Each child has its own visitor, so the per-child byte counts are added up here.
          copiesTotal += walker.totalBytes;
        }
      }
      return copiesTotal;
    } else {
      walker = new CopyVisitor(source, target, useStreams, copyAttribute, fileExtFilter);
      Files.walkFileTree(source, walker);
      return walker.totalBytes;
    }
  }

  /**
   * Deletes a file, or recursively delete a directory and its content.
   * The caller must <b>ensure</b> this method is only called for files that the user actually wants to delete.
   *
   * @param file The file or directory to delete.
   * @return <code>true</code> if the file or directory was deleted.
   * @deprecated Consider using {@link Files#isDirectory(Path, LinkOption...)}, {@link Files#deleteIfExists(Path)} and {@link Files#list(Path)} instead.
   */
  @Deprecated
  public static boolean deleteRecursively(File file) {
    // A missing file counts as deleted, so repeated calls keep returning true.
    if (!file.exists()) {
      return true;
    }

    boolean result = true;
    if (file.isDirectory()) {
      File[] children = file.listFiles();
      if (children == null) {
        return false;
      }
      for (File child : children) {
        // The &= keeps deleting the remaining siblings after a failure, but the overall result
        // becomes false.
        result &= deleteRecursively(child);
      }
    }

    //If this is a link, the link will be deleted, not the file the link points to.
    result &= file.delete();
    return result;
  }

  /**
   * Deletes a file, or recursively delete a directory and its content. This method will not follow symlinks upon entry.
   * The caller must <b>ensure</b> this method is only called for files that the user actually wants to delete.
   * <p>
   * This method will fail when files or directories cannot be deleted.
   * </p>
   *
   * @param file The file or directory to delete.
   */
  public static void deepDelete(Path file) throws IOException {
    // A missing path returns quietly, where walkFileTree would throw NoSuchFileException.
    if (!Files.exists(file))
      return;

    // walkFileTree gives a post-order traversal, so a directory is only deleted after all of its contents.
    Files.walkFileTree(file, new DeleteVisitor());
  }

  /**
   * Recursively copies a <code>File</code>. The source may refer to both a file or a directory.
   *
   * @param source The source, i.e. a file or directory to copy, may not be <code>null</code>.
   * @param target The target location, may not be <code>null</code>.
   * @return the total number of bytes copied.
   * @throws IOException When an I/O error occured during the copy process.
   * @deprecated Consider using {@link Files#copy(Path, Path, CopyOption...)} or {@link Files#walkFileTree(Path, Set, int, FileVisitor)} instead.
   */
  @Deprecated
  public static long copyRecursively(File source, File target) throws IOException {
    // No filter, -1 for no size limit, and target times left unchanged.
    return copyWithLimit(source, target, null, -1, false);
  }

  /**
   * Recursively copies a <code>File</code>. The source may refer to both a file or a directory.
   *
   * @param source     The source, i.e. a file or directory to copy, may not be <code>null</code>.
   * @param target     The target location, may not be <code>null</code>.
   * @param filter     file filter applied to the source. May be <code>null</code>.
   * @param maxBytes   maximum allowed size copied bytes. A value {@code <= 0} means no limit.
   * @param updateTime when <code>true</code> update <code>lastModified</code> time of target files as well.
   * @return the total number of bytes copied.
   * @throws IOException When an I/O error occured during the copy process or number of copied bytes exceeds limit.
   * @deprecated Use {@link Files} methods instead
   */
  @Deprecated
  public static long copyWithLimit(File source, File target, FileFilter filter,
                                   long maxBytes, boolean updateTime) throws IOException {
    long copiedBytes = 0L;
    if (source.isDirectory()) {
      if (!target.exists()) {
        // mkdirs also creates missing parents of the target directory.
        if (!target.mkdirs()) {
          throw new IOException("Could not create directory [" + target + "]");
        }
      }
      File[] children = source.listFiles(filter);
      for (File child : children) {
        copiedBytes += copyWithLimit(child,
                                     new File(target, child.getName()), filter, maxBytes, updateTime);

        // The limit is checked after each child, so the child that crosses it is already written.
        // With maxBytes 100 and files of 60 and 50 bytes, both are copied before the exception at
        // 110.
        if (maxBytes > 0 && copiedBytes > maxBytes) {
          throw new IOException("Maximum size exceeded: " + copiedBytes + " > " + maxBytes);
        }
      }
    } else if (source.isFile()) {
      // A source that is neither a file nor a directory copies nothing and adds 0.
      copiedBytes = transferBytes(source, target);
      // A single file over the limit is already fully written when this exception is thrown.
      if (maxBytes > 0 && copiedBytes > maxBytes) {
        throw new IOException("Maximum size exceeded: " + copiedBytes + " > " + maxBytes);
      }
    }

    if (updateTime) {
      //noinspection ResultOfMethodCallIgnored
      target.setLastModified(source.lastModified());
    }

    return copiedBytes;
  }

  /**
   * Create a temporary directory.
   *
   * @param prefix The prefix for the temp directory name.
   * @param suffix The suffix for the temp directory name.
   * @return a {@link File} refering to the new temporary directory,
   * @throws IOException When the temp directory could not be created.
   * @deprecated Use {@link java.nio.file.Files#createTempDirectory(String, FileAttribute[])} instead.
   */
  @Deprecated
  public static File createTempDirectory(String prefix, String suffix) throws IOException {
    // createTempFile reserves a unique name; that file is then replaced by a directory of the same
    // name. A failed delete is only logged, and the mkdir below then fails on the occupied name.
    File temp = File.createTempFile(prefix, suffix);
    if (!temp.delete()) {
      logger.debug("Could not delete file [" + temp + "]");
    }
    if (!temp.mkdir()) {
      throw new IOException("Could not create directory [" + temp + "]");
    }
    return temp;
  }

  /**
   * Gets the size of a directory including all of its sub directories.
   *
   * @param directory The directory.
   * @return The size in bytes.
   * @deprecated use {@link #size(Path)} instead
   */
  @Deprecated
  public static long directorySize(File directory) {
    long size = 0;
    // Used as a stack through removeLast, so deep trees are walked without recursion; directories
    // add no size of their own.
    LinkedList<File> files = new LinkedList<>();
    files.add(directory);
    while (!files.isEmpty()) {
      File f = files.removeLast();
      if (f.isDirectory()) {
        File[] children = f.listFiles();
        if (children != null) {
          files.addAll(Arrays.asList(children));
        }
      } else {
        size += f.length();
      }
    }

    return size;
  }

  /**
   * Get the accumulated size in bytes of all files in the tree down from this point.
   *
   * @param path the file or directory to get the accumulated size for.
   * @return the total size in bytes, or -1 on error.
   */
  public static long size(Path path) {
    // Only entries reported to visitFile add their size; any IOException, including a missing path
    // or an unreadable entry, discards the partial sum and gives -1.
    SizeVisitor walker = new SizeVisitor();
    try {
      Files.walkFileTree(path, walker);
    } catch (IOException e) {
      return -1;
    }
    return walker.totalBytes;
  }

  /**
   * Check whether a path is a directory. Repeated calls with the same path and a small time interval in between will
   * result in a cached value being returned.
   *
   * @param path a path
   * @return <code>true</code> when the path identifies a directory.
   */
  public static boolean isDirectory(Path path) {
    // Cache keys are the path strings as given, so "a/b" and "./a/b" are cached separately.
    return isDirectoryCached(path.toFile());
  }

  /**
   * Check whether a path is a directory, using the same cache as {@link #isDirectoryCached(File)}.
   *
   * @param path a path
   * @return <code>true</code> when the path identifies a directory.
   */
  public static boolean isDirectory(String path) {
    return isDirectoryCached(new File(path));
  }

  /**
   * Check whether a file is a directory. Repeated calls with the same path and a small time interval in between will
   * result in a cached value being returned.
   *
   * @param file the file to check.
   * @return <code>true</code> when the path identifies a directory.
   */
  public static boolean isDirectoryCached(File file) {
    // ExpiringCache does no locking itself; the map is the shared lock. computeIfAbsent passes
    // through its expiry check.
    synchronized (directoryCache) {
      return directoryCache.computeIfAbsent(file.getPath(), path -> file.isDirectory());
    }
  }

  /**
   * At most 50 entries. The whole cache is cleared once more than a second has passed since the
   * last clear, so a result can be that stale.
   */
  private static final Map<String, Boolean> directoryCache = new ExpiringCache(50);

  /**
   * Ensures that the given <code>File</code> exists and refers to a directory.
   *
   * @param directory The directory.
   * @return <code>true</code> if the directory was created, <code>false</code> if it already existed. An appropriate exception is thrown in case of failure.
   * @throws IOException if the directory could not be created.
   * @deprecated Consider using {@link Files#createDirectory(Path, FileAttribute[])} instead.
   */
  @Deprecated
  public static boolean ensureDirectory(File directory) throws IOException {
    return ensureDirectory(directory, false);
  }

  /**
   * Ensures that the given <code>File</code> exists and refers to a directory.
   *
   * @param directory        The directory.
   * @param createParentDirs whether to create any missing parent directories.
   * @return <code>true</code> if the directory was created, <code>false</code> if it already existed. An appropriate exception is thrown in case of failure.
   * @throws IOException if the directory could not be created.
   * @deprecated Consider using {@link Files#createDirectory(Path, FileAttribute[])} instead.
   */
  @Deprecated
  public static boolean ensureDirectory(File directory, boolean createParentDirs) throws IOException {
    if (!directory.exists()) {
      // Returns true only when this call created the directory. Without createParentDirs, mkdir
      // fails whenever the parent is missing.
      if ((createParentDirs ? directory.mkdirs() : directory.mkdir()) &&
          directory.exists() && directory.isDirectory()) {
        return true;
      } else {
        throw new IOException("Could not create directory [" + directory + "]");
      }
    } else {
      // An existing regular file with this name is an error, not success.
      if (!directory.isDirectory()) {
        throw new IOException("Not a directory [" + directory + "]");
      }
    }
    return false;
  }

  /**
   * Resolves a relative {@link File} in a case insensitive manner (similar to how it is resolved on Windows).
   * <p/>
   * The resolution happens relative to the provided base directory that is assumed to exist.
   *
   * @param base the base directory.
   * @param rel  the relative file to resolve.
   * @return the resolved file, if it exists and was found.
   * @deprecated Use {@link #resolvePath(String)} instead.
   */
  @Deprecated
  public static File resolveCaseInsensitive(File base, File rel) {
    // Collects rel's names from leaf to root and then reverses them, so "Data/maps/A.TXT" gives
    // [Data, maps, A.TXT]. The loop stops at an empty name, so an absolute root is left out.
    List<String> names = new ArrayList<>();
    File aFile = rel;
    while (aFile != null && aFile.getName().length() > 0) {
      names.add(aFile.getName());
      aFile = aFile.getParentFile();
    }
    Collections.reverse(names);

    File f = base;
    for (String name : names) {
      File newFile = findChildIgnoreCase(f, name);
      // A name that is not found ends the walk and gives null.
      if (newFile == null) {
        return null;
      }
      f = newFile;
    }
    // Only an existing regular file is returned; a directory or a failed lookup gives null.
    if (f.isFile()) {
      return f;
    } else {
      return null;
    }
  }

  /**
   * Finds a child in a case insensitive manner (similar to how it is resolved on Windows).
   *
   * @param parent    the parent directory.
   * @param childName the name of the child.
   * @return the child if it was found.
   * @deprecated operation/method is only logical when casing of the entire {@link File} is known and correct in that region of the filesystem
   */
  @Deprecated
  private static File findChildIgnoreCase(File parent, String childName) {
    if (!parent.exists()) {
      return null;
    }

    // The exact name is tried first to avoid listing the directory; the listing is only searched
    // when this misses.
    File f = new File(parent, childName);
    if (f.exists()) {
      return f;
    }

    File[] children = parent.listFiles();
    if (children == null) {
      return null;
    }

    for (File aChild : children) {
      // When several entries differ only in case, the first one in listing order wins.
      if (aChild.getName().equalsIgnoreCase(childName)) {
        return aChild;
      }
    }

    return null;
  }

  /**
   * Remove an extension from the name of a file.
   *
   * @param filename full file name, may contain an extension.
   * @return The filename, minus the extension if it exists; {@code null} otherwise.
   */
  public static String removeExtension(String filename) {
    // "map.shp" gives "map"; ".profile", "name." and "noext" all give null, not the unchanged
    // name.
    String realValue = null;
    int ep = filename.lastIndexOf('.');
    if (ep > 0 && ep < filename.length() - 1) {
      realValue = filename.substring(0, ep);
    }
    return realValue;
  }

  /**
   * Try to resolve a path. This will consume the input string and return a {@link Path}. If this is not possible, an {@link IOException} is thrown instead.
   *
   * @param name the file name, path or URI to resolve.
   * @return the resolved path.
   * @throws IOException when the {@link Path} could not be resolved.
   */
  public static Path resolvePath(String name) throws IOException {
    return tryResolvePath(name).orElseThrow(() -> new IOException("Could not resolve " + name));
  }

  /**
   * Try to resolve a path. This will consume the input string and return a {@link Path}. If this is not possible, an empty {@link Optional} is returned instead.
   *
   * @param name the file name, path or URI to resolve.
   * @return an optional containing the resolved path.
   */
  public static Optional<Path> tryResolvePath(String name) {
    // The false flag makes non-local locations null; Path.of can still throw, and that also ends
    // in an empty result.
    String aLocalName = normalizeLocation(name, false);
    try {
      return aLocalName != null ? Optional.of(Path.of(aLocalName)) : Optional.empty();
    } catch (RuntimeException e) {
      return Optional.empty();
    }
  }

  /**
   * Same normalization as tryResolvePath, but non-local locations are returned as given instead of
   * null.
   */
  public static String toLocalString(String name) {
    return normalizeLocation(name, true);
  }

  /**
   * <p>
   * Normalize a location string to an absolute path, the location of a resolved class path resource, or
   * the local location as is when no resource was found.</p>
   * <p>Locations that cannot be turned into a local path give <code>null</code>, unless <code>keepInvalidURIs</code> is set.</p>
   *
   * @param location        the location to normalize.
   * @param keepInvalidURIs whether locations that cannot be turned into a local path are returned instead of <code>null</code>.
   * @return the normalized location, or <code>null</code>.
   */
  private static String normalizeLocation(String location, boolean keepInvalidURIs) {
    // Order matters: absolute paths and absolute file URIs win. Only after that are relative or
    // file-scheme locations looked up on the class path, and the local form is used when no
    // resource exists.
    Path p = absolutePathOrNull(location);
    if (p != null) {
      return p.toString();
    }

    String scheme = uriScheme(location);
    // False strips any query from a file URI before the class path lookup.
    String localLocation = toFileSystemPath(location, false);
    if (localLocation != null && !localLocation.isEmpty() &&
        (scheme == null || "file".equalsIgnoreCase(scheme))) {
      URI uri = resourceUri(localLocation);
      if (uri != null) {
        // We're only interested in 'file' schemas
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
          // The resource URI is a file URI here, so Path.of turns it into a local path string.
          return Path.of(uri).toString();
        } else {
          // Resources of other schemes, such as entries inside a jar, are only kept when
          // keepInvalidURIs is set.
          return keepInvalidURIs ? uri.toString() : null;
        }
      } else {
        // No resource found, so the local location is returned as is
        return localLocation;
      }
    }

    // Other schemes, such as http, end up here.
    return keepInvalidURIs ? location : null;
  }

  private static Path toPathOrNull(String location) {
    try {
      // A string without a scheme parses as a relative URI. Path.of(URI) then throws
      // IllegalArgumentException, and the fallback below treats the string as a plain path.
      URI uri = new URI(location);
      if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("file")) {
        return Path.of(uri);
      }
    } catch (FileSystemNotFoundException | IllegalArgumentException | URISyntaxException ignored) {
    }

    try {
      return Path.of(location);
    } catch (InvalidPathException ignored) {
    }
    return null;
  }

  private static Path absolutePathOrNull(String location) {
    Path p = toPathOrNull(location);
    // Relative results give null so that callers go on to try the other interpretations.
    return p != null && p.isAbsolute() ? p : null;
  }

  /**
   * Try to resolve a relative path as a class path resource. Absolute paths are not resolved.
   *
   * @param path the identifier to resolve.
   * @return the resolved {@link URI} or <code>null</code>.
   */
  public static URI resourceUri(String path) {
    URL loc = null;
    // Absolute paths are never looked up. Backslashes become '/' because resource names use '/' as
    // separator.
    if (!isAbsolutePath(path)) {
      String replaced = path.replace('\\', '/');

      ClassLoader cl = FileUtils.class.getClassLoader();
      // A null class loader means the bootstrap loader. Class.getResource then resolves a name
      // without a leading '/' relative to this class's package.
      if (cl != null) {
        loc = cl.getResource(replaced);
      } else {
        loc = FileUtils.class.getResource(replaced);
      }
    }

    try {
      // A URL whose text is not a legal URI gives null instead of an exception.
      return loc == null ? null : loc.toURI();
    } catch (URISyntaxException e) {
      return null;
    }
  }

  /**
   * Try to extract absolute path information from a potential file system location string.
   * <p/>
   * File URIs are turned into their path. A file URI with an authority gives <code>null</code>, unless
   * {@link Platform#isPlatformGroup1()} holds. Other locations are returned as is.
   *
   * @param location        the location string to resolve.
   * @param alsoReturnQuery also return the query string included in the <code>location</code>. If <code>false</code> the query will be truncated. Note that
   *                        this flag is ignored for any valid absolute file system path.
   * @return the cleaned-up location string.
   */
  public static String toFileSystemPath(String location, boolean alsoReturnQuery) {
    // A valid absolute path is returned as is, so alsoReturnQuery has no effect on it.
    Path p = absolutePathOrNull(location);
    if (p != null) {
      return p.toString();
    }

    try {
      URI u = new URI(location);
      if ("file".equalsIgnoreCase(u.getScheme())) {
        // A file URI with an authority part is only accepted when Platform.isPlatformGroup1()
        // holds.
        if (u.getAuthority() == null || Platform.isPlatformGroup1()) {
          return alsoReturnQuery && u.getQuery() != null ? u.getPath() + "?" + u.getQuery() : u.getPath();
        } else {
          // File URIs with an authority are not supported on this platform.
          return null;
        }
      }
    } catch (URISyntaxException e) {
      // Not a valid URI: the location is returned as is
    }

    // Strings that are not URIs, and URIs of other schemes, come back unchanged.
    return location;
  }

  public static List<Path> listChildren(Path dir) throws IOException {
    return listChildrenFiltered(dir, null);
  }

  /**
   * Retrieve a listing of all contents underneath this dir. It will not descend recursively but only iterate over the contents.
   * <br/><br/>
   * It will throw {@link IOException} in case of errors upon reading, see {@link Files#list(Path)}.
   *
   * @param dir the dir.
   * @param f   a filter. If not <code>null</code> only the items that pass the filter are in the resulting list.
   * @return the listing of all the contents that pass the filter.
   * @throws IOException in case of errors upon reading, see {@link Files#list(Path)}.
   */
  public static List<Path> listChildrenFiltered(Path dir, ILcdFilter<Path> f) throws IOException {
    // The stream holds an open directory handle until closed; only direct children are listed.
    try (Stream<Path> stream = Files.list(dir)) {
      return stream.filter(p -> (f == null || f.accept(p))).collect(Collectors.toList());
    }
  }

  /**
   * Retrieve a listing of all files underneath this dir, recursively. Directories are not included in the listing.
   * <br/><br/>
   * It will throw {@link IOException} in case of errors upon reading, see {@link Files#walk(Path, FileVisitOption...)}.
   *
   * @param dir the dir.
   * @param f   a filter. If not <code>null</code> only the items that pass the filter are in the resulting list.
   * @return the listing of all the files that pass the filter.
   * @throws IOException in case of errors upon reading, see {@link Files#walk(Path, FileVisitOption...)}.
   */
  public static List<Path> listFilesRecursive(Path dir, ILcdFilter<Path> f) throws IOException {
    try (Stream<Path> stream = Files.walk(dir)) {
      // Files.walk does not follow links by default, while Files.isDirectory follows them, so
      // links to directories are neither descended into nor listed.
      return stream.filter(file -> !Files.isDirectory(file)).filter(file -> (f == null || f.accept(file)))
                   .collect(Collectors.toList());
    }
  }

  /**
   * Retrieve a listing of all contents underneath this dir. An empty list is returned when the dir does not
   * exist or cannot be read.
   *
   * @param dir the dir.
   * @return the listing of all the contents.
   */
  public static List<Path> listChildrenSafe(Path dir) throws IOException {
    return listChildrenSafeFiltered(dir, null);
  }

  /**
   * Retrieve a listing of all contents underneath this dir. An empty list is returned when the dir does not
   * exist or cannot be read.
   *
   * @param dir the dir.
   * @param f a filter. If not <code>null</code> only the items that pass the filter are in the resulting list.
   * @return the listing of all the contents that pass the filter.
   */
  public static List<Path> listChildrenSafeFiltered(Path dir, ILcdFilter<Path> f) {
    // A missing directory and any read error both give an empty list, never an exception.
    if (!Files.exists(dir))
      return Collections.emptyList();

    try {
      return FileUtils.listChildrenFiltered(dir, f);
    } catch (IOException e) {
      return Collections.emptyList();
    }
  }

  // Checks that the file exists and its name has the same case as on disk.
  @Deprecated
  public static boolean hasSameCaseName(Path p) {
    try {
      // toRealPath gives the name as stored on disk and follows links. So a differently cased
      // name, or a link whose target has another name, gives false.
      return Files.exists(p) &&
             p.getFileName().toString().equals(p.toRealPath().getFileName().toString());
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Finds the entry of the parent directory whose absolute, normalized path equals the given path, ignoring case.
   *
   * @param path the path.
   * @return the matching entry, or an empty optional when none was found or the parent could not be listed.
   */
  public static Optional<Path> findCaseInsensitiveEntry(Path path) {
    if (path == null)
      return Optional.empty();
    // A root path has no parent to list.
    assert (path.getParent() != null) : "This method cannot handle root paths";
    try (Stream<Path> list = Files.list(path.getParent())) {
      // Both sides are absolute and normalized before comparing, so relative and absolute forms of
      // the same entry match. The first match in listing order is returned.
      return list.filter(file -> file.toAbsolutePath()
                                     .normalize().toString().equalsIgnoreCase(path.toAbsolutePath().normalize().toString()))
                 .findFirst();
    } catch (IOException e) {
      return Optional.empty();
    }
  }

  /**
   * Walk the entire file tree and check if a file with a matching name exists anywhere underneath.
   *
   * @param dir  the root folder.
   * @param name the name to look for.
   * @return <code>true</code> if a file with the given name was found.
   */
  public static boolean containsFileNamed(Path dir, String name) throws IOException {
    // Null arguments are rejected before any file system access.
    Objects.requireNonNull(dir);
    Objects.requireNonNull(name);
    NameFinderVisitor visitor = new NameFinderVisitor(name);
    // Only entries reported to visitFile are compared, so directory names never match; the walk
    // stops at the first hit.
    Files.walkFileTree(dir, visitor);
    return visitor.wasFound();
  }

  private static String uriScheme(String name) {
    try {
      URI uri = new URI(name);
      return uri.getScheme();
    } catch (URISyntaxException e) {
      return null;
    }
  }

  private static boolean isAbsolutePath(String location) {
    try {
      // Strings that are not valid paths count as not absolute.
      return Path.of(location).isAbsolute();
    } catch (InvalidPathException ignored) {
    }
    return false;
  }

  public static boolean isFileOpen(Path filePath) {
    String file = filePath.toAbsolutePath().toString();
    // Relies on an external lsof command; any failure to start or read it results in false.
    ProcessBuilder pb = new ProcessBuilder("lsof", file);
    // Error output goes into the same stream, so it is read along with the results and the header
    // can be filtered.
    pb.redirectErrorStream(true);
    try {
      Process process = pb.start();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = reader.readLine()) != null) {
          // The following line is the header: Check that we don't get it among our results to avoid a false-positive.
          if (!line.contains(file) || line.startsWith("COMMAND")) {
            continue;
          }
          return true; // lsof prints the details of all processes using the file, so a single result is enough.
        }
      }
      // Only reached after all output has been read, so the process cannot block on a full pipe.
      process.waitFor();
      return false;
    } catch (Exception e) {
      // e.g. lsof is not available
      return false;
    }
  }

  public static boolean isFileLocked(Path filePath) {
    File file = filePath.toFile();
    // Renaming a file onto itself fails while another process holds a lock on it. A missing file
    // also fails the rename, so it gives true.
    return !file.renameTo(file);
  }

  public static boolean isFileInUse(Path filePath) {
    // Platform group 1 uses the rename check; all others use lsof.
    if (Platform.isPlatformGroup1()) {
      return isFileLocked(filePath);
    }
    return isFileOpen(filePath);
  }
}
