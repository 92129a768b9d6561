/*
 * Storage on the local file system that places each file at root/folder/file and returns buffered
 * streams, which callers must close. Reads and existence checks with a null folder use the file
 * path as given, outside root, and ImageCodec relies on this to read source images. Writing first
 * creates any missing parent directories, and deleting an absent file is not an error.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileStorage implements Storage {

  private static final Logger cLog = LoggerFactory.getLogger(FileStorage.class);
  /**
   * The base directory for every write and delete.
   */
  private final String root;

  public FileStorage(String pRoot) {
    root = pRoot;
  }

  @Override
  public InputStream openInputStream(final String pPURL, final String pFile) throws IOException {
    Path lPath = resolvePath(pPURL, pFile);
    cLog.debug(() -> "Read: " + lPath);
    return new BufferedInputStream(Files.newInputStream(lPath));
  }

  @Override
  public OutputStream openOutputStream(final String pPURL, final String pFile) throws IOException {
    // Unlike resolvePath, this always joins root, so writes land under the cache directory.
    Path lPURLFolder = Paths.get(root, pPURL, pFile);
    cLog.debug(() -> "Write: " + lPURLFolder);
    createParentDirectories(lPURLFolder);
    return new BufferedOutputStream(Files.newOutputStream(lPURLFolder));
  }

  @Override
  public boolean exists(final String pPURL, final String pFile) {
    Path lPath = resolvePath(pPURL, pFile);
    cLog.debug(() -> "Exists: " + lPath);
    return Files.exists(lPath);
  }

  @Override
  public void delete(final String pPURL, final String pFile) throws IOException {
    final Path lPath = Paths.get(root, pPURL, pFile);
    cLog.debug(() -> "Delete: " + lPath);
    // An absent file is ignored without error.
    Files.deleteIfExists(lPath);
  }

  private Path resolvePath(String pPURL, String pFile) {
    Path lPath;
    if (pPURL == null) {
      lPath = Path.of(pFile);
    } else {
      lPath = Paths.get(root, pPURL, pFile);
    }
    return lPath;
  }

  private void createParentDirectories(Path pPath) {
    Path lParent = pPath.getParent();
    // mkdirs returns false when the directory already exists, so only newly created folders are
    // logged; a failed creation surfaces when the output stream is opened.
    if (lParent.toFile().mkdirs()) {
      cLog.trace("Created directory " + lParent + " for cache.");
    }
  }
}
