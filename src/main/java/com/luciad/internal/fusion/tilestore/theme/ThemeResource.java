/*
 * Wraps theme metadata as a resource that can be updated in place. All user-data reads, writes and
 * deletes go to the UserDataStore passed in at construction. The metadata reference is the only
 * mutable state. Its getter and setter are synchronized, and getMetadata and updateMetadata go
 * through them, so a thread reading metadata sees the latest value another thread set.
 */
package com.luciad.internal.fusion.tilestore.theme;

import com.luciad.fusion.tilestore.ALfnTheme;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.tilestore.UserDataStore;
import com.luciad.internal.fusion.tilestore.resource.UpdatableResource;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

class ThemeResource extends ALfnTheme implements UpdatableResource {

  private final UserDataStore userDataStore;
  /**
   * Replaced as a whole by updateMetadata and never changed in place here, so a reader gets either
   * the old object or the new one.
   */
  private TLfnThemeMetadata themeMetadata;

  ThemeResource(TLfnThemeMetadata aMetadata, UserDataStore aUserDataStore) {
    themeMetadata = aMetadata;
    userDataStore = aUserDataStore;
  }

  public synchronized TLfnThemeMetadata getThemeMetadata() {
    return themeMetadata;
  }

  public synchronized void setThemeMetadata(TLfnThemeMetadata aMetadata) {
    themeMetadata = aMetadata;
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return userDataStore.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    return userDataStore.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return userDataStore.deleteUserData(aKey, aCallback);
  }

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    return 0;
  }

  @Override
  public void close() throws IOException {

  }

  @Override
  public TLfnThemeMetadata getMetadata() {
    return this.getThemeMetadata();
  }

  @Override
  public void updateMetadata(ALfnResourceMetadata metadata) throws IOException, TLfnServiceException {
    // The cast throws ClassCastException for metadata of any other resource kind, and the current
    // metadata then stays unchanged.
    this.setThemeMetadata((TLfnThemeMetadata) metadata);
  }
}
