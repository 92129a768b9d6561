package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.callback.Callback;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.UserDataService;
import com.luciad.internal.fusion.async.Callbacks;
import com.luciad.internal.fusion.async.CompletedFutures;
import com.luciad.internal.fusion.async.Futures;
import com.luciad.internal.fusion.core.util.FileNames;
import com.luciad.internal.io.FileUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Future;

/**
 * File based implementation of {@link AsyncUserDataStore}.
 */
public class TLfnUserDataStore implements AsyncUserDataStore {

  /**
   * The logger is keyed on UserDataService rather than this class, so warnings appear under the
   * public service's logger name.
   */
  private static final Logger sLogger = LoggerFactory.getLogger(UserDataService.class);
  public static final String USER_DATA_DIR_NAME = "UserData";

  private final Path mUserDataDir;

  /**
   * Constructs a user data store with a specified path for its data file. If the directory
   * doesn't exist on the backing store, it will be created when first storing some user data.
   *
   * @param aStoreRoot The root directory for the user data store
   */
  public TLfnUserDataStore(Path aStoreRoot) throws IOException {
    // The directory is only resolved here, not created. storeUserData creates it on the first
    // write.
    mUserDataDir = aStoreRoot.resolve(USER_DATA_DIR_NAME);
    Path legacyDir = aStoreRoot.resolve("userdata");
    // The old directory is migrated only when the new one is absent, so an existing UserData
    // directory is never overwritten by old content.
    if (!FileUtil.exists(mUserDataDir) && FileUtil.exists(legacyDir)) {
      upgradeOldUserDataDirectories(legacyDir);
    }
  }

  private void upgradeOldUserDataDirectories(Path legacyDir) {
    try {
      // The rename goes through a temporary sibling. A direct rename from "userdata" to "UserData"
      // can be a no-op or fail on case-insensitive file systems.
      Path tempDir = mUserDataDir.resolveSibling(USER_DATA_DIR_NAME + "_temp");
      Files.move(legacyDir, tempDir);
      Files.move(tempDir, mUserDataDir);
    } catch (IOException e) {
      sLogger.warn(
          "Could not upgrade user data directory: could not rename: " + legacyDir +
              " to: " + mUserDataDir +
              ". The existing user data directory will be ignored." +
              " Exception message: " + e.getMessage()
      );
      // If the directory move fails, the per-file renames below are skipped, because the files
      // were never moved into mUserDataDir.
      return;
    }

    try {
      // The filter is used only to visit each entry and rename it in place. It always returns
      // false, so the returned list is ignored.
      FileUtil.listFiles(mUserDataDir, (ILcdFilter<Path> & Serializable) file -> {
        String fileName = file.getFileName().toString();
        String newFileName = FileNames.toFileName(fileName);
        if (!fileName.equals(newFileName)) {
          Path newFile = file.resolveSibling(newFileName);
          try {
            // A failed rename is logged and the loop continues. That entry keeps its old name and
            // is unreachable through toFileName keys.
            Files.move(file, newFile);
          } catch (IOException e) {
            sLogger.warn(
                "Could not upgrade user data: could not rename: " + file +
                    " to: " + newFile +
                    ". The existing user data will be ignored." +
                    " Exception message: " + e.getMessage()
            );
          }
        }
        return false;
      });
    } catch (IOException e) {
      sLogger.warn(
          "Could not upgrade user data directory: could not list files for: " + mUserDataDir +
              ". Exception message: " + e.getMessage()
      );
    }
  }

  /**
   * Stores given content under the specified key in the internal user data storage.
   *
   * @param aKey           the key
   * @param aInputChannel the data that should be stored
   * @return true if the data was replaced, false if it was created.
   * @throws java.io.IOException in case of an error
   * @throws com.luciad.fusion.tilestore.TileStoreException if the operation fails
   */
  private synchronized boolean storeUserData(String aKey, ReadableByteChannel aInputChannel) throws IOException, TileStoreException {
    // Storing is the only operation that creates the directory. Loads and deletes on a fresh store
    // just find nothing.
    createUserDataDirectory();
    String aKey1 = FileNames.toFileName(aKey);
    Path dataFile = mUserDataDir.resolve(aKey1);
    boolean entryExists = Files.exists(dataFile);

    //Write to a shadow file so we can be certain the operation was complete
    Path shadowFile = mUserDataDir.resolve(aKey1 + ".shadow");
    // A shadow file left by an interrupted earlier write is removed first, because CREATE_NEW
    // below fails if the file exists.
    Files.deleteIfExists(shadowFile);
    try (FileChannel outputChannel = FileChannel.open(shadowFile, StandardOpenOption.WRITE, StandardOpenOption.CREATE_NEW)) {
      // The Long.MAX_VALUE count copies until the source is exhausted. The data file is not
      // touched until the shadow holds the full content.
      outputChannel.transferFrom(aInputChannel, 0, Long.MAX_VALUE);
    }

    // entryExists was sampled before writing. Under synchronized, only another process could
    // change it in between.
    if (entryExists) {
      //Shadow file contains all new information, replace old entry
      Path backupFile = mUserDataDir.resolve(aKey1 + ".backup");
      Files.deleteIfExists(backupFile);
      // Moving the old entry to .backup first means that a crash between the two moves leaves a
      // backup, which loadUserData restores.
      Files.move(dataFile, backupFile);
      Files.move(shadowFile, dataFile, StandardCopyOption.REPLACE_EXISTING);
      // The backup is removed only after the new data is in place.
      Files.delete(backupFile);
    } else {
      //No entry yet: just move the shadow file to the right location.
      Files.move(shadowFile, dataFile);
    }
    // true means replaced (PUT), false means created.
    return entryExists;
  }

  private void createUserDataDirectory() throws IOException {
    if (!Files.exists(mUserDataDir)) {
      Files.createDirectories(mUserDataDir);
    }
  }

  /**
   * Loads data for aKey from the internal user data storage into the given writable channel.
   *
   * @param aKey          the key
   * @param aTileChannel the channel to write tile data at
   * @return true if the data was found, false otherwise
   * @throws java.io.IOException in case of an error
   * @throws com.luciad.fusion.tilestore.TileStoreException if the operation fails
   */
  private synchronized boolean loadUserData(String aKey, WritableByteChannel aTileChannel) throws IOException, TileStoreException {
    // Keys go through the same toFileName mapping as storeUserData, so both methods resolve the
    // same file.
    aKey = FileNames.toFileName(aKey);
    Path dataFile = mUserDataDir.resolve(aKey);
    // A missing data file with a present .backup means a store was interrupted mid-replace. The
    // backup is restored and served.
    if (!Files.exists(dataFile)) {
      Path backupFile = mUserDataDir.resolve(aKey + ".backup");
      if (!Files.exists(backupFile)) {
        return false;
      } else {
        Files.move(backupFile, dataFile);
      }
    }
    try (FileChannel fc = FileChannel.open(dataFile)) {
      fc.transferTo(0, Long.MAX_VALUE, aTileChannel);
    }
    return true;
  }

  /**
   * Deletes the data stored under aKey in this user data store.
   *
   * @param aKey the key
   * @return true if there is data to delete, false otherwise
   * @throws java.io.IOException in case of an error
   */
  private synchronized boolean deleteUserData(String aKey) throws IOException {
    //Delete the user data file
    if(Files.deleteIfExists(mUserDataDir.resolve(FileNames.toFileName(aKey)))) {
      // Delete parent directories when they become empty
      PathUtils.deleteDirectoryUpTo(mUserDataDir, mUserDataDir, p -> { throw new DirectoryChangedException(); });
      // Only the data file is deleted. A leftover .backup or .shadow for the key stays, and a
      // later load can resurrect the backup.
      return true;
    }
    return false;
  }

  @Override
  public java.util.concurrent.Future<com.luciad.fusion.tilestore.PutResult> storeAsync(String tileSetIdentifier, ReadableByteChannel source, Callback<PutResult> aCallback) {
    Callback pCallback = Callbacks.wrap(aCallback);

    try {
      // Runs synchronously on the caller's thread. The callback fires before the already-completed
      // future is returned.
      PutResult result = storeUserData(tileSetIdentifier, source) ? PutResult.PUT_PUT_RESULT : PutResult.CREATED_PUT_RESULT;
      pCallback.onSuccess(result);
      return CompletedFutures.of(result);
    } catch (IOException | TileStoreException pException) {
      pCallback.onFailure(pException);
      return Futures.failed(pException);
    }
  }

  @Override
  public java.util.concurrent.Future<GetResult> loadAsync(String tileSetIdentifier, WritableByteChannel target, Callback<GetResult> aCallback) {
    Callback pCallback = Callbacks.wrap(aCallback);

    try {
      // A missing key is reported as NOT_FOUND_RESULT through onSuccess, not as a failure.
      GetResult result = loadUserData(tileSetIdentifier, target) ? GetResult.FOUND_RESULT : GetResult.NOT_FOUND_RESULT;
      pCallback.onSuccess(result);
      return CompletedFutures.of(result);
    } catch (IOException | TileStoreException pException) {
      pCallback.onFailure(pException);
      return Futures.failed(pException);
    }
  }

  @Override
  public java.util.concurrent.Future<PutResult> deleteAsync(String tileSetIdentifier, Callback<PutResult> aCallback) {
    Callback pCallback = Callbacks.wrap(aCallback);

    try {
      // Only IOException is caught, because deleteUserData does not throw TileStoreException.
      PutResult result = deleteUserData(tileSetIdentifier) ? PutResult.DELETED_PUT_RESULT : PutResult.NOT_FOUND_PUT_RESULT;
      pCallback.onSuccess(result);
      return CompletedFutures.of(result);
    } catch (IOException e) {
      pCallback.onFailure(e);
      return Futures.failed(e);
    }
  }
}
