/*
 * Decorator base for a tile store. It holds one delegate store and forwards every public operation
 * to that delegate, returning its result unchanged, including the convenience methods that
 * ALfnTileStore builds on top of others. Subclasses override only the calls they want to change.
 * Because the derived methods are forwarded rather than inherited, overriding a primitive such as
 * getResourceMetadata or query(handler, query) here does not affect getThemeMetadata,
 * getCoverageIds or query(type). Those must be overridden too if they should see the change.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.concurrent.Future;

public abstract class ALfnTileStoreWrapper extends ALfnTileStore {

  /**
   * The wrapped store, set once; every call lands here. The constructor does not check it, so a
   * null delegate only fails, with a NullPointerException, at the first forwarded call.
   */
  protected final ALfnTileStore fDelegate;

  protected ALfnTileStoreWrapper(ALfnTileStore aDelegate) {
    fDelegate = aDelegate;
  }

  @Override
  public URI getURI() {
    return fDelegate.getURI();
  }

  @Override
  public TLfnTileStoreCapabilities getCapabilities()
      throws IOException, TLfnServiceException {
    return fDelegate.getCapabilities();
  }

  /**
   * Forwarded instead of inherited, so the delegate's own getMetadata runs and any getCapabilities
   * override in a wrapper subclass is bypassed.
   */
  @Override
  public TLfnTileStoreMetadata getMetadata()
      throws IOException, TLfnServiceException {
    return fDelegate.getMetadata();
  }

  @Override
  public void putMetadata(TLfnTileStoreMetadata aTileStoreMetadata)
      throws IOException, TLfnServiceException {
    fDelegate.putMetadata(aTileStoreMetadata);
  }

  @Override
  public ALfnCoverage getCoverage(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getCoverage(aID);
  }

  @Override
  public ALfnAsset getAsset(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getAsset(aID);
  }

  @Override
  public ALfnTheme getTheme(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getTheme(aID);
  }

  @Override
  public <T extends ALfnResourceMetadata> T getResourceMetadata(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getResourceMetadata(aID);
  }

  @Override
  public <T extends ALfnResourceMetadata> T putResourceMetadata(T aMetadata)
      throws IOException, TLfnServiceException {
    return fDelegate.putResourceMetadata(aMetadata);
  }

  /**
   * Like the other typed metadata getters and putters, this goes to the delegate's version. The
   * instanceof filtering and the cast therefore happen there, not through this wrapper's
   * getResourceMetadata or putResourceMetadata.
   */
  @Override
  public TLfnThemeMetadata getThemeMetadata(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getThemeMetadata(aID);
  }

  @Override
  public TLfnThemeMetadata putThemeMetadata(TLfnThemeMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return fDelegate.putThemeMetadata(aMetadata);
  }

  @Override
  public TLfnRasterCoverageMetadata getRasterCoverageMetadata(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getRasterCoverageMetadata(aID);
  }

  @Override
  public TLfnRasterCoverageMetadata putRasterCoverageMetadata(TLfnRasterCoverageMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return fDelegate.putRasterCoverageMetadata(aMetadata);
  }

  @Override
  public TLfnVectorCoverageMetadata getVectorCoverageMetadata(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getVectorCoverageMetadata(aID);
  }

  @Override
  public TLfnVectorCoverageMetadata putVectorCoverageMetadata(TLfnVectorCoverageMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return fDelegate.putVectorCoverageMetadata(aMetadata);
  }

  @Override
  public TLfnRasterAssetMetadata getRasterAssetMetadata(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getRasterAssetMetadata(aID);
  }

  @Override
  public TLfnRasterAssetMetadata putRasterAssetMetadata(TLfnRasterAssetMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return fDelegate.putRasterAssetMetadata(aMetadata);
  }

  @Override
  public TLfnVectorAssetMetadata getVectorAssetMetadata(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.getVectorAssetMetadata(aID);
  }

  @Override
  public TLfnVectorAssetMetadata putVectorAssetMetadata(TLfnVectorAssetMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return fDelegate.putVectorAssetMetadata(aMetadata);
  }

  @Override
  public boolean deleteResource(String aID)
      throws IOException, TLfnServiceException {
    return fDelegate.deleteResource(aID);
  }

  @Override
  public Future<?> query(ILfnQueryHandler aHandler, TLfnQuery aQuery) {
    return fDelegate.query(aHandler, aQuery);
  }

  /**
   * The delegate builds and runs its blocking query itself, so a handler-based query overridden in
   * this wrapper is never consulted.
   */
  @Override
  public List<String> getCoverageIds() {
    return fDelegate.getCoverageIds();
  }

  @Override
  public <R extends ALfnResourceMetadata> List<R> query(ELfnResourceType aResourceType) {
    return fDelegate.query(aResourceType);
  }

  /**
   * Channels and callbacks pass through untouched, and the delegate decides whether the operation
   * is supported; the base versions throw UnsupportedOperationException.
   */
  @Override
  public Future<WriteResult> putUserData(String aKey, ReadableByteChannel aSource,
                                                        ILfnCallback<WriteResult> aCallback) {
    return fDelegate.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ReadResult> getUserData(String aKey, WritableByteChannel aSink,
                                                       ILfnCallback<ReadResult> aCallback) {
    return fDelegate.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<WriteResult> deleteUserData(String aKey,
                                                           ILfnCallback<WriteResult> aCallback) {
    return fDelegate.deleteUserData(aKey, aCallback);
  }

  /**
   * Returns the delegate's text, not String.valueOf(getURI()) on this wrapper, so a getURI
   * override does not show up here.
   */
  @Override
  public String toString() {
    return fDelegate.toString();
  }

  @Override
  public void close()
      throws IOException {
    // The base close has an empty body. The delegate is closed after it, so closing the wrapper
    // also closes the wrapped store, and an IOException from the delegate propagates to the
    // caller.
    super.close();
    fDelegate.close();
  }
}
