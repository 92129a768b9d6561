/*
 * Removes files and directories in two steps. moveToTrash renames a path into the trash directory
 * under a unique name, then hands every entry of that directory to the bounded executor for
 * recursive deletion. deleteWithFallbacks instead deletes a path in place, on the calling thread.
 * Both go through one routine that tries once and, on some file system errors, tries a second time
 * before giving up or throwing.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.UUID;

/**
 * Moves files and directories to a trash directory, and empties that directory on a background
 * stage. Moving is a single rename, so a resource disappears at once while its deletion, which may
 * take long for a large tile directory, is done later.
 */
public class TLinTrashManager implements FileTrash {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinTrashManager.class);

  private final Path fTrashDirectory;
  private final TLinBoundedExecutorService fExecutor;

  /**
   * Construction schedules deletion of anything already in the trash directory, so leftovers of an
   * earlier run are cleared every time a manager is created.
   */
  public TLinTrashManager(Path aTrashDirectory, TLinBoundedExecutorService aExecutor) {
    fTrashDirectory = aTrashDirectory;
    fExecutor = aExecutor;
    cleanupTrash();
  }

  /**
   * Moves the given file or directory to the trash, and schedules the deletion of the trash.
   * A path that does not exist is ignored.
   */
  public void moveToTrash(Path aPath) throws IOException {
    // Arguments: the trash directory, first attempt, move rather than delete, and report some
    // second failures as false instead of throwing.
    trashOrDelete(aPath, fTrashDirectory, true, false, true);
    // Every call schedules all current trash entries again, including any still waiting from an
    // earlier call.
    cleanupTrash();
  }

  @Override
  public void writeTo(Path aPath) throws IOException {
    moveToTrash(aPath);
  }

  /**
   * Deletes the given file or directory at once, retrying once when another thread or process
   * holds it.
   *
   * @return whether something was deleted; false if the path does not exist
   */
  public static boolean deleteWithFallbacks(Path aPath) throws IOException {
    // With no trash directory and aDelete set, the move branch is never taken; aToTrash false
    // makes a second access or directory failure throw.
    return trashOrDelete(aPath, null, true, true, false);
  }

  /**
   * aFirst marks the initial attempt; a handled error retries once with aFirst false, and that
   * retry either throws or gives up. aDelete deletes in place instead of moving. aToTrash turns
   * some second failures into false instead of an exception.
   */
  private static boolean trashOrDelete(Path aPath, Path aTrash, boolean aFirst, boolean aDelete, boolean aToTrash) throws IOException {
    try {
      // A missing path returns false here; one that vanishes between this check and the move or
      // delete reaches the NoSuchFileException catch, with the same result.
      if (!Files.exists(aPath)) {
        return false;
      } else if (aDelete) {
        deepDelete(aPath);
        sLogger.debug("Deleted file or directory: [" + aPath + "]");
        return true;
      } else {
        // Creates the trash directory and any missing parents on first use; an existing directory
        // is kept.
        Files.createDirectories(aTrash);
        // A random suffix keeps repeated trashings of the same file name apart.
        Path trashPath = aTrash.resolve(aPath.getFileName() + "-" + UUID.randomUUID());
        // A retry after FileAlreadyExistsException builds a new name with a new random suffix.
        Files.move(aPath, trashPath, StandardCopyOption.REPLACE_EXISTING);
        sLogger.debug("Moved file or directory [" + aPath + "] to the trash [" + trashPath + "]");
        return true;
      }
    } catch (NoSuchFileException e) {
      return false;
    } catch (FileAlreadyExistsException e) {
      if (aFirst) {
        return trashOrDelete(aPath, aTrash, false, aDelete, aToTrash);
      }
      throw e;
    } catch (DirectoryNotEmptyException e) {
      // A non-empty directory that could not be moved is deleted in place on the retry.
      if (aFirst) {
        return trashOrDelete(aPath, aTrash, false, true, aToTrash);
      } else if (aToTrash) {
        sLogger.info("Path [" + aPath + "] could not be moved to the trash. It might still be in use by an other thread or process.");
        return false;
      }
      throw e;
    } catch (AccessDeniedException e) {
      // The retry waits 10 milliseconds first, which gives another holder of the path time to
      // release it.
      if (aFirst) {
        pause(10L);
        return trashOrDelete(aPath, aTrash, false, aDelete, aToTrash);
      } else if (aToTrash) {
        sLogger.info("Path [" + aPath + "] could not be moved to the trash. It might still be in use by an other thread or process.");
        return false;
      }
      throw e;
    } catch (AtomicMoveNotSupportedException | FileSystemLoopException | NotLinkException e) {
      // These three subclasses of FileSystemException are rethrown without a retry. This catch,
      // like the specific catches above, has to come before the general FileSystemException catch,
      // or the code would not compile.
      throw e;
    } catch (FileSystemException e) {
      // Any other file system error gets one retry after the same pause; unlike access denied, a
      // second failure always throws, even when moving to the trash.
      if (aFirst) {
        pause(10L);
        return trashOrDelete(aPath, aTrash, false, aDelete, aToTrash);
      }
      throw e;
    }
  }

  /**
   * Deletes a tree bottom-up: files as they are visited, and each directory after its contents.
   * walkFileTree does not follow symbolic links by default, so a link is removed, not its target.
   * The first failure stops the walk and propagates, leaving the rest in place.
   */
  private static void deepDelete(Path aPath) throws IOException {
    Files.walkFileTree(aPath, new SimpleFileVisitor<Path>() {
      @Override
      public FileVisitResult visitFile(Path aFile, BasicFileAttributes aAttributes) throws IOException {
        Files.delete(aFile);
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult postVisitDirectory(Path aDirectory, IOException aException) throws IOException {
        // A failure while listing the directory is rethrown instead of deleting a directory that
        // may still have entries.
        if (aException != null) {
          throw aException;
        }
        Files.delete(aDirectory);
        return FileVisitResult.CONTINUE;
      }
    });
  }

  /**
   * An interrupt during the pause becomes an IOException, so the retry is dropped, and the
   * interrupt flag is set again for the caller.
   */
  private static void pause(long aMilliseconds) throws IOException {
    try {
      Thread.sleep(aMilliseconds);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException(e);
    }
  }

  /**
   * Asynchronously deletes the contents of the trash.
   */
  private void cleanupTrash() {
    // No trash directory yet means there is nothing to clean; only the first move creates it.
    if (!Files.exists(fTrashDirectory)) {
      return;
    }
    // Each entry is a separate task, so an entry that cannot be deleted does not hold back the
    // others; the trash directory itself stays.
    try (DirectoryStream<Path> children = Files.newDirectoryStream(fTrashDirectory)) {
      for (Path child : children) {
        scheduleDeletion(child);
      }
    } catch (IOException e) {
      // A listing failure is only logged; entries left behind are picked up by the next cleanup,
      // which runs on each move and on each new manager.
      sLogger.warn("Encountered non-fatal problem while deleting the trash", e);
    }
  }

  private void scheduleDeletion(final Path aTrashedPath) {
    try {
      fExecutor.submit(new Runnable() {
        @Override
        public void run() {
          try {
            deepDelete(aTrashedPath);
            sLogger.debug("Deleted trash: " + aTrashedPath);
          } catch (IOException e) {
            // A failed deletion leaves the entry in the trash, so a later cleanup tries it again.
            sLogger.info("Encountered non-fatal problem while deleting trash: " + aTrashedPath + ", will be attempted again upon restart", e);
          }
        }
      });
    } catch (InterruptedException e) {
      // The files stay in the trash and are deleted on a later cleanup.
      Thread.currentThread().interrupt();
    }
  }
}
