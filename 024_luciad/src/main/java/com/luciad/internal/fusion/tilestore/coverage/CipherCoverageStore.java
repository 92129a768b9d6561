/*
 * Wraps another TileChannelStore so that tile bodies moved by readTile and writeTile pass through
 * Blowfish cipher streams built from one key. Every other operation is forwarded to the delegate
 * unchanged, including the name-based and async transfers. The cipher helper is created once in
 * the constructor and shared by all calls, and each call builds its own stream around the channel
 * it is given. The handle and the resource both come from the delegate, so this wrapper reports
 * the same pyramid model as the store it wraps.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.FusionCallback;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.LongRange;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.support.BlowfishCipherStreams;
import com.luciad.internal.fusion.support.CipherTileStore;
import com.luciad.internal.io.WrappedOutputStream;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.Key;
import java.util.concurrent.Future;

import javax.crypto.CipherOutputStream;

/**
 * A {@link TileChannelStore} that handles tile puts and gets using a given
 * cipher to store coverage data in an encrypted form.
 */
public class CipherCoverageStore extends AbstractTileStoreHandler {

  private final TileChannelStore delegate;
  /**
   * Built once from the key; every readTile and writeTile call asks it for fresh cipher streams,
   * so no per-tile stream state is kept in this object.
   */
  private final BlowfishCipherStreams cipherHelper;

  public CipherCoverageStore(TileChannelStore delegate, Key key) {
    this.delegate = delegate;
    cipherHelper = new BlowfishCipherStreams(key);
  }

  public PyramidModel getResource() {
    return delegate.getHandle();
  }

  @Override
  public Future<PutResult> readTile(TileIndex tileIndex, ReadableByteChannel inputChannel, ByteBuffer buffer, FusionCallback<PutResult> callback) {
    // The channel is turned into a stream, wrapped by the cipher input stream, and turned back
    // into a channel, so the delegate reads the transformed bytes through an ordinary channel; the
    // caller's buffer and callback are passed on as given.
    InputStream cis = cipherHelper.newCipherInputStream(Channels.newInputStream(inputChannel));
    ReadableByteChannel contentChannel = Channels.newChannel(cis);
    return delegate.readTile(tileIndex, contentChannel, buffer, callback);
  }

  @Override
  public Future<PutResult> fetchTile(TileIndex tileIndex, FusionCallback<PutResult> callback) {
    return delegate.fetchTile(tileIndex, callback);
  }

  @Override
  public Future<GetResult> writeTile(TileIndex tileIndex, long length, WritableByteChannel outputChannel, ByteBuffer buffer, ProgressListener2 callback) {
    // The output channel is wrapped first in WrappedOutputStream and then in the cipher stream, so
    // bytes the delegate writes to contentChannel go through the cipher before they reach
    // outputChannel.
    CipherOutputStream cos = cipherHelper.newCipherOutputStream(new WrappedOutputStream(Channels.newOutputStream(outputChannel)));
    WritableByteChannel contentChannel = Channels.newChannel(cos);
    // The stream is not closed here. A CipherOutputStream emits its final block only when closed,
    // and the same stream is handed to the listener built by the helper, which the delegate
    // receives in place of the caller's listener.
    CipherTileStore cipherTileStore = cipherHelper.createTileStore(callback, cos);
    return delegate.writeTile(tileIndex, length, contentChannel, buffer, cipherTileStore);
  }

  @Override
  public Future<GetResult> writeAsync(WritableByteChannel outputChannel, ILcdBounds condition, ILcdGeoReference reference, ResultListener<GetResult> resultListener) {
    return delegate.writeAsync(outputChannel, condition, reference, resultListener);
  }

  @Override
  public Future<PutResult> readAsync(ReadableByteChannel inputChannel, ResultListener<PutResult> resultListener) {
    return delegate.readAsync(inputChannel, resultListener);
  }

  @Override
  public LongRange openSession() throws IOException, TileStoreException {
    return delegate.openSession();
  }

  @Override
  public long getLength() throws IOException, TileStoreException {
    return delegate.getLength();
  }

  @Override
  public Iterable<TileIndex> listCoverages() throws IOException, TileStoreException {
    return delegate.listCoverages();
  }

  @Override
  public Future<PutResult> readByName(String coverageName, ReadableByteChannel inputChannel, FusionCallback<PutResult> callback) {
    return delegate.readByName(coverageName, inputChannel, callback);
  }

  @Override
  public Future<GetResult> writeByName(String coverageName, WritableByteChannel outputChannel, FusionCallback<GetResult> callback) {
    return delegate.writeByName(coverageName, outputChannel, callback);
  }

  @Override
  public Future<PutResult> fetchByName(String coverageName, FusionCallback<PutResult> callback) {
    return delegate.fetchByName(coverageName, callback);
  }

  @Override
  public AssetDescriptor getHandle() {
    return getResource();
  }
}
