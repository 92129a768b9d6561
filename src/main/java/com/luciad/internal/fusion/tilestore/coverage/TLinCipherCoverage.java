/*
 * Wraps another coverage and transforms tile content with one key-based cipher: putTile encrypts
 * the source before the delegate reads it, and getTile decrypts what the delegate writes before it
 * reaches the caller's sink. Every other operation (metadata, delete, export, import, transaction
 * status, size, tile coordinates and user data) is forwarded unchanged, so the delegate only ever
 * stores and returns the ciphertext produced here.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTransactionStatus;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.util.TLinKeyTileCipher;
import com.luciad.internal.io.TLinNoCloseOutputStream;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.Key;
import java.util.concurrent.Future;

import javax.crypto.CipherOutputStream;

public class TLinCipherCoverage extends ALinCoverageWithCallbacks {

  private final ALfnCoverage delegate;
  /**
   * Built once in the constructor from the given key and shared by every put and get on this
   * coverage.
   */
  private final TLinKeyTileCipher tileCipher;

  public TLinCipherCoverage(ALfnCoverage aDelegate, Key aKey) {
    this.delegate = aDelegate;
    tileCipher = new TLinKeyTileCipher(aKey);
  }

  @Override
  public ALfnCoverageMetadata getMetadata() {
    return delegate.getMetadata();
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putTile(TLfnTileCoordinates aTileCoordinates, ReadableByteChannel aSource, ByteBuffer aMessageDigest,
                                                   ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    // Re-wrapping the source as a stream lets the cipher encrypt bytes as the delegate pulls them,
    // so the delegate stores ciphertext; the caller's message digest is passed on untouched.
    aSource = Channels.newChannel(tileCipher.encrypt(Channels.newInputStream(aSource)));

    return delegate.putTile(aTileCoordinates, aSource, aMessageDigest, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteTile(TLfnTileCoordinates aTileCoordinates, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.deleteTile(aTileCoordinates, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getTile(TLfnTileCoordinates aTileCoordinates, long aModificationTime, final WritableByteChannel aSink, ByteBuffer aMessageDigest,
                                                  ILfnReadCallback aCallback) {
    // The delegate writes into the decrypting stream, which writes plaintext on to the caller's
    // sink through the wrapping output stream.
    CipherOutputStream cipherOutputStream = tileCipher.decrypt(new TLinNoCloseOutputStream(Channels.newOutputStream(aSink)));
    WritableByteChannel sink = Channels.newChannel(cipherOutputStream);
    // A CipherOutputStream emits its final block only when closed, and the stream is handed to the
    // cipher together with the caller's callback; the delegate sees only the callback returned
    // here.
    aCallback = tileCipher.callback(aCallback, cipherOutputStream);

    return delegate.getTile(aTileCoordinates, aModificationTime, sink, aMessageDigest, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference,
                                                   ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    // Export and import bypass the cipher, so exported tiles are the delegate's bytes, which for
    // tiles written through putTile here are encrypted.
    return delegate.exportTo(aSink, aAreaOfInterest, aAreaOfInterestGeoReference, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.importFrom(aSource, aCallback);
  }

  @Override
  public TLfnTransactionStatus getTransactionStatus() throws IOException, TLfnServiceException {
    return delegate.getTransactionStatus();
  }

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    return delegate.getSize();
  }

  @Override
  public Iterable<TLfnTileCoordinates> getTileCoordinates() throws IOException, TLfnServiceException {
    return delegate.getTileCoordinates();
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.putUserData(aKey, aSource, aCallback);
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    return delegate.getUserData(aKey, aSink, aCallback);
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    return delegate.deleteUserData(aKey, aCallback);
  }
}
