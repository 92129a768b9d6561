package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.tilestore.ALfnTileStore.ReadResult;
import com.luciad.fusion.tilestore.ALfnTileStore.WriteResult;
import com.luciad.fusion.tilestore.TLfnFileSystemTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.util.TLinFileNameEscapeUtil;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.fusion.util.TLinNullCallback;
import com.luciad.internal.fusion.util.TLinResultFuture;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * Stores the user data of a data set.
 * <p>
 * User data are stored in a sub directory with the name
 * {@link #USER_DATA_DIR_NAME} in the data set directory. The file names
 * of the user data files are the escaped keys.
 * </p>
 *
 */
public class UserDataStore {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLfnFileSystemTileStore.class);

  /**
   * Canonical name of the directory that contains user data.
   */
  public static final String USER_DATA_DIR_NAME = "UserData";

  private final Path userDataDir;

  /**
   * Creates a {@link UserDataStore} that persists user data in the {@link #USER_DATA_DIR_NAME}
   * sub directory of the given parent directory.
   * @param aUserDataParentDir the directory that contains the user data directory
   * @throws IOException if an I/O error occurs.
   */
  public UserDataStore(final Path aUserDataParentDir) throws IOException {
    userDataDir = aUserDataParentDir.resolve(USER_DATA_DIR_NAME);

    // Only when the canonical "UserData" directory is absent and the lowercase "userdata"
    // directory exists is the lowercase one upgraded. The check is case sensitive, so on a
    // case-insensitive file system the two names are not mistaken for the same directory.
    Path oldUserDataDir = aUserDataParentDir.resolve("userdata"); // old, lower case name of the user data directory
    if (!FileUtils.hasSameCaseName(userDataDir) && FileUtils.hasSameCaseName(oldUserDataDir)) {
      upgradeOldUserDataDirectory(oldUserDataDir);
    }
  }

  /**
   * Upgrades a user data directory with the old lower case name.
   *
   * The old directory is renamed to {@link #USER_DATA_DIR_NAME}, after which all files in it are
   * renamed to their escaped names.
   */
  private void upgradeOldUserDataDirectory(Path aOldUserDataDir) {
    try {
      // The rename goes through a temporary sibling because a direct move from "userdata" to
      // "UserData" would be a no-op or fail on a case-insensitive file system.
      Path tempUserDataDir = userDataDir.resolveSibling("UserData_temp");
      Files.move(aOldUserDataDir, tempUserDataDir);
      Files.move(tempUserDataDir, userDataDir);
    } catch (IOException e) {
      LOGGER.warn("Could not upgrade user data directory: could not rename: " + aOldUserDataDir + " to: " + userDataDir +
                  ". The existing user data directory will be ignored. Exception message: " + e.getMessage());
      // If the rename fails, the old directory is left as is and nothing else is upgraded. Later
      // reads then see no user data.
      return;
    }

    try {
      // The filter renames each file as a side effect and always rejects it, so the listing is
      // used only to visit every file.
      FileUtils.listChildrenFiltered(userDataDir, (ILcdFilter<Path> & Serializable) file -> renameToEscapedName(file));
    } catch (IOException e) {
      LOGGER.warn("Could not upgrade user data directory: could not list files for: " + userDataDir +
                  ". Exception message: " + e.getMessage());
    }
  }

  private synchronized boolean writeUserData(String aKey, ReadableByteChannel aUserData) throws IOException, TLfnServiceException {
    ensureUserDataDir();

    String userDataFileName = TLinFileNameEscapeUtil.escapeFileName(aKey);
    Path userDataFile = userDataDir.resolve(userDataFileName);
    boolean userDataExisted = Files.exists(userDataFile);

    // New content is first written to a ".shadow" file, so a failure during the transfer never
    // truncates the existing data file.
    Path shadowFile = userDataDir.resolve(userDataFileName + ".shadow");
    // A shadow file left behind by an earlier failed write would make the CREATE_NEW open fail, so
    // it is removed first.
    Files.deleteIfExists(shadowFile);
    try(FileChannel out = FileChannel.open(shadowFile, StandardOpenOption.WRITE, StandardOpenOption.CREATE_NEW)) {
      // The transfer covers up to Long.MAX_VALUE bytes, so it copies until the source channel is
      // exhausted.
      out.transferFrom(aUserData, 0, Long.MAX_VALUE);
    }
    
    // While an old file is being replaced, it is kept as ".backup" until the shadow file is in
    // place. If the process stops between the two moves, readUserData restores the backup.
    if(userDataExisted) {
      Path backupFile = userDataDir.resolve(userDataFileName + ".backup");
      Files.deleteIfExists(backupFile);
      Files.move(userDataFile, backupFile);
      Files.move(shadowFile, userDataFile, StandardCopyOption.REPLACE_EXISTING);
      Files.delete(backupFile);
    } else {
      Files.move(shadowFile, userDataFile);
    }

    return userDataExisted;
  }

  private void ensureUserDataDir() throws IOException {
    if(!Files.exists(userDataDir)) Files.createDirectories(userDataDir);
  }

  /**
   * This is synchronized with writeUserData, so a read never sees the window in which only the
   * backup exists.
   */
  private synchronized boolean readUserData(String aKey, WritableByteChannel aUserData) throws IOException, TLfnServiceException {
    String userDataFileName = TLinFileNameEscapeUtil.escapeFileName(aKey);
    Path userDataFile = userDataDir.resolve(userDataFileName);
    
    // A missing data file with a ".backup" present means an interrupted replace. The backup is
    // moved back and then served.
    if(!Files.exists(userDataFile)) {
      Path backupFile = userDataDir.resolve(userDataFileName + ".backup");
      if(Files.exists(backupFile)) {
        Files.move(backupFile, userDataFile);
      } else {
        return false;
      }
    }
    
    try(FileChannel in = FileChannel.open(userDataFile)) {
      in.transferTo(0, Long.MAX_VALUE, aUserData);
    }
    return true;
  }

  private synchronized boolean delete(String aKey) throws IOException {
    Path userDataFile = userDataDir.resolve(TLinFileNameEscapeUtil.escapeFileName(aKey));
    if(Files.deleteIfExists(userDataFile)) {
      // Removes the user data directory once it is empty. The listener throws on any file it
      // encounters, which aborts the cleanup when a file is still present.
      ListingControl.deleteRecursively(userDataDir, userDataDir, aPath -> {throw new ListingControl.ListingAbortException();});
      return true;
    } else {
      return false;
    }
  }

  /**
   * Writes the user data from the given channel.
   * The result is also reported to the given callback.
   * The following implementation provides an example:
   * <pre><code>
   *  InputStream userDataAsInputStream= ...;
   *  ILfnCallback<WriteResult> callback=new ILfnCallback&lt;WriteResult&gt;(){
   *    public void completed(WriteResult aResult) {
   *      ...
   *    }
   *    public void threw(Throwable aThrowable) {
   *      ...
   *    }
   *  };
   *  Future&lt;WriteResult&gt; future = userData.putUserData("configuration", Channels.newChannel(userDataAsInputStream), callback);
   *  WriteResult result=future.get();
   * </code></pre>
   *
   * @param aKey           The key of the user data.
   * @param aUserData      The user data source channel.
   * @param aCallback A callback, may be null.
   * @return WriteResult.PUT when the given user data key already
   * existed and was updated, WriteResult.CREATED if the key didn't exist
   * and was created now, or a failed future if an error occurred.
   */
  public Future<WriteResult> putUserData(String aKey, ReadableByteChannel aUserData, ILfnCallback<WriteResult> aCallback) {
    // A null callback is replaced, so the completed and threw calls below never need null checks.
    aCallback = TLinNullCallback.getInstanceIfNull(aCallback);
    try {
      WriteResult result;
      if (writeUserData(aKey, aUserData)) {
        result = WriteResult.PUT;
      } else {
        result = WriteResult.CREATED;
      }
      aCallback.completed(result);
      return TLinResultFuture.newInstance(result);
    } catch (IOException | TLfnServiceException e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  /**
   * Reads the user data to the given channel.
   * The result is also reported to the given callback.
   * The following implementation provides an example:
   * <pre><code>
   *  OutputStream userDataAsOutputStream= ...;
   *  ILfnCallback<ReadResult> callback=new ILfnCallback&lt;ReadResult&gt;(){
   *    public void completed(ReadResult aResult) {
   *      ...
   *    }
   *    public void threw(Throwable aThrowable) {
   *      ...
   *    }
   *  };
   *  Future&lt;ReadResult&gt; future = userData.getUserData("configuration", Channels.newChannel(userDataAsOutputStream), callback);
   *  ReadResult result=future.get();
   * </code></pre>
   *
   * @param aKey           The key of the user data.
   * @param aUserData      The user data target channel.
   * @param aCallback A callback, may be null.
   * @return ReadResult.FOUND if the given user data key existed and was
   * written, ReadResult.NOT_FOUND if the key didn't exist, or a failed future if an error occurred.
   */
  public Future<ReadResult> getUserData(String aKey, WritableByteChannel aUserData, ILfnCallback<ReadResult> aCallback) {
    // Same contract as putUserData: an absent key gives NOT_FOUND, not a failure.
    aCallback = TLinNullCallback.getInstanceIfNull(aCallback);
    try {
      ReadResult result;
      if (readUserData(aKey, aUserData)) {
        result = ReadResult.FOUND;
      } else {
        result = ReadResult.NOT_FOUND;
      }
      aCallback.completed(result);
      return TLinResultFuture.newInstance(result);
    } catch (IOException | TLfnServiceException e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  /**
   * Deletes the user data with the given key.
   * The result is also reported to the given callback.
   * The following implementation provides an example:
   * <pre><code>
   *  ILfnCallback<WriteResult> callback=new ILfnCallback&lt;WriteResult&gt;(){
   *    public void completed(WriteResult aResult) {
   *      ...
   *    }
   *    public void threw(Throwable aThrowable) {
   *      ...
   *    }
   *  };
   *  Future&lt;WriteResult&gt; future = userData.deleteUserData("configuration", callback);
   *  WriteResult result=future.get();
   * </code></pre>
   *
   * @param aKey           The key of the user data.
   * @param aCallback      A callback, may be null.
   * @return WriteResult.DELETED if the given user data key existed and
   * was deleted, WriteResult.NOT_FOUND if the key didn't exist, or a failed future if an error occurred.
   */
  public Future<WriteResult> deleteUserData(String aKey, ILfnCallback<WriteResult> aCallback) {
    // Only IOException is caught here because delete declares no TLfnServiceException.
    aCallback = TLinNullCallback.getInstanceIfNull(aCallback);
    try {
      WriteResult result;
      if (delete(aKey)) {
        result = WriteResult.DELETED;
      } else {
        result = WriteResult.NOT_FOUND;
      }
      aCallback.completed(result);
      return TLinResultFuture.newInstance(result);
    } catch (IOException e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  /**
   * Renames the given file to have an escaped name, when the name differs from it.
   *
   * @return false - this method always returns false, because it is to be used as an {@link ILcdFilter}.
   */
  private static boolean renameToEscapedName(Path aOldUserDataFile) {
    // The escape is applied to the existing file name. Names that are already unchanged by
    // escaping are left alone.
    String oldName = aOldUserDataFile.getFileName().toString();
    String newName = TLinFileNameEscapeUtil.escapeFileName(oldName);
    if (!oldName.equals(newName)) {
      Path newUserDataFile = aOldUserDataFile.resolveSibling(newName);
      try {
        Files.move(aOldUserDataFile, newUserDataFile);
      } catch (IOException e) {
        LOGGER.warn("Could not upgrade user data: could not rename: " + aOldUserDataFile + " to: " + newUserDataFile +
                    ". The existing user data will be ignored. Exception message: " + e.getMessage());
      }
    }
    // Always false, so TLinFileUtil.listFiles collects nothing.
    return false;
  }

}
