/*
 * Gets rid of files and directories either by moving them into a trash directory that is then
 * emptied in the background, or by deleting them in place. Both paths go through trashOrDelete,
 * which retries once after the first failure of several kinds and then either gives up quietly or
 * rethrows. The trash is emptied by submitting one TrashDeletionTask per child of the trash
 * directory to the bounded executor, at construction and after every writeTo.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.io.PathUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Moves files to a trash directory and empties that directory.
 */
public class TrashManager implements FileTrash {
  final static Logger logger = LoggerFactory.getLogger(TrashManager.class);

  private final Path trashDirectory;
  /**
   * Optional sink for progress messages from deletion tasks; null means none are sent.
   */
  Consumer<String> listener;
  private final BoundedExecutorService executor;

  public TrashManager(Path trash, BoundedExecutorService executor) {
    this.trashDirectory = trash;
    this.executor = executor;
    cleanupTrash();
  }

  @Override
  public void writeTo(Path file) throws IOException {
    // A false result, for a missing path or one still not empty or denied after the retry, is
    // ignored here.
    trashOrDelete(file, trashDirectory, true, false, true);
    cleanupTrash();
  }

  public static boolean deletePermanently(Path path) throws IOException {
    return trashOrDelete(path, null, true, true, false);
  }

  /**
   * first is true only on the initial call, so every failure path retries at most once; cleanup
   * picks deleting in place over moving, and writeToTrash turns some second failures into a logged
   * false.
   */
  private static boolean trashOrDelete(Path path, Path trash, boolean first, boolean cleanup, boolean writeToTrash) throws IOException {
    try {
      if (!Files.exists(path)) {
        return false;
      }
      else if (cleanup) {
        PathUtil.deepDelete(path);
        logger.debug(() -> "Deleted file or directory: [" + path + "]");
        return true;
      }
      else {
        Files.createDirectories(trash);
        // A random UUID suffix keeps names unique, so trashing tile.dat twice gives two different
        // entries.
        Path trashpath = trash.resolve(path.getFileName() + "-" + UUID.randomUUID());
        Files.move(path, trashpath, StandardCopyOption.REPLACE_EXISTING);
        logger.debug(() -> "Moved file or directory [" + path + "] to the trash [" + trashpath + "]");
        return true;
      }
    }
    catch (NoSuchFileException e) {
      // A path not found during the operation counts as already gone.
      return false;
    }
    catch (FileAlreadyExistsException e) {
      if (first) {
        return trashOrDelete(path, trash, false, cleanup, writeToTrash);
      }
      else {
        throw e;
      }
    }
    catch (DirectoryNotEmptyException e) {
      if (first) {
        // The retry deletes in place instead of moving.
        return trashOrDelete(path, trash, false, true, writeToTrash);
      }
      else if (writeToTrash) {
        logger.info("Path [" + path + "] could not be moved to the trash. It might still be in use by an other thread or process.");
        return false;
      }
      else {
        throw e;
      }
    }
    catch (AccessDeniedException e) {
      if (first) {
        // Example: a file held open elsewhere is retried after 10 ms; if still denied, writeTo
        // logs and returns false while deletePermanently rethrows.
        pause(10L);
        return trashOrDelete(path, trash, false, cleanup, writeToTrash);
      }
      else if (writeToTrash) {
        logger.info("Path [" + path + "] could not be moved to the trash. It might still be in use by an other thread or process.");
        return false;
      }
      else {
        throw e;
      }
    }
    catch (AtomicMoveNotSupportedException | FileSystemLoopException | NotLinkException e) {
      // These subclasses of FileSystemException are rethrown at once; catching them here keeps the
      // generic handler below from retrying them.
      throw e;
    }
    catch (FileSystemException e) {
      if (first) {
        pause(10L);
        return trashOrDelete(path, trash, false, cleanup, writeToTrash);
      }
      else {
        throw e;
      }
    }
  }

  private static void pause(long ms) throws IOException {
    try {
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException(e);
    }
  }

  /**
   * Asynchronously delete the contents of the trash.
   */
  private void cleanupTrash() {
    if (!Files.exists(trashDirectory)) {
      return;
    }
    try {
      for (Path trash : PathUtil.listChildren(trashDirectory)) {
        scheduleDeletion(trash);
      }
    }
    catch (IOException e) {
      logger.warn("Encountered non-fatal problem while deleting the trash", e);
    }
  }

  private void scheduleDeletion(Path trash) {
    try {
      executor.submit(new TrashDeletionTask(this, trash));
    }
    catch (InterruptedException e) {
      // Ignored: the files stay in the trash and are deleted on a later cleanup.
    }
  }

  public void setListener(Consumer<String> listener) {
    this.listener = listener;
  }

}
