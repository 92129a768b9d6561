/*
 * Wraps another TileChannelStore and runs tile bodies through a message digest filter when the
 * delegate's pyramid model yields a digest factory. On readTile the incoming channel is filtered
 * up front, and the delegate receives the filtered channel with the resulting digest bytes as its
 * buffer. On writeTile, when compressResults is also set, the bytes written out are observed into
 * a digest, and DecompressingCallback compares them with what the delegate returns. A mismatch is
 * reported as a content change or, with verifyContent set, as a failure. All other operations go
 * straight to the delegate.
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
import com.luciad.internal.fusion.util.ILinTileMessageDigest;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A {@link TileChannelStore} that handles tile puts and gets using a compression
 * filter configured on the underlying tile store.
 */
public class CompressedCoverageStore extends AbstractTileStoreHandler {

  private final TileChannelStore delegate;
  /**
   * Created from the delegate's handle in the constructor and may be null; when it is null, both
   * readTile and writeTile become plain pass-through calls.
   */
  private final ILinTileMessageDigestFactory compressor;
  private final boolean compressResults;
  /**
   * Package-private so that DecompressingCallback can read it through its owner when it chooses
   * between success and failure.
   */
  final boolean verifyContent;

  public CompressedCoverageStore(TileChannelStore delegate, boolean compressResults, boolean verifyContent) {
    this.delegate = delegate;
    this.compressor = ResourceFactory.createResource(delegate.getHandle());
    this.compressResults = compressResults;
    this.verifyContent = verifyContent;
  }

  public PyramidModel getResource() {
    return delegate.getHandle();
  }

  @Override
  public Future<PutResult> readTile(TileIndex tileIndex, ReadableByteChannel inputChannel, ByteBuffer buffer, FusionCallback<PutResult> callback) {
    if (compressor != null) {
      ILinTileMessageDigest output = compressor.createTileMessageDigest();
      final ReadableByteChannel compressed;
      try {
        // The input channel is closed as soon as filter returns, so neither the compressed channel
        // nor output.digest() may rely on reading it later.
        compressed = compressor.digest(inputChannel, output, ByteBuffer.allocate(4096));
        inputChannel.close();
        // The digest is taken after the filter has consumed the input, and its bytes replace the
        // caller's buffer as the buffer the delegate is given.
        ByteBuffer compressedBuffer = ByteBuffer.wrap(output.digest());
        return delegate.readTile(tileIndex, compressed, compressedBuffer, callback);
      } catch (IOException e) {
        // An IOException from filtering or closing is not thrown to the caller; it is returned
        // through Futures.failed, so the outcome arrives through the Future.
        return Futures.failed(e);
      }
    } else {
      // Without a filter the caller's buffer is not forwarded, and the delegate gets null in its
      // place.
      return delegate.readTile(tileIndex, inputChannel, null, callback);
    }
  }

  @Override
  public Future<PutResult> fetchTile(TileIndex tileIndex, FusionCallback<PutResult> callback) {
    return delegate.fetchTile(tileIndex, callback);
  }

  @Override
  public Future<GetResult> writeTile(TileIndex tileIndex, long length, WritableByteChannel outputChannel, ByteBuffer buffer, ProgressListener2 progressListener) {
    if (compressor != null && compressResults) {
      ILinTileMessageDigest compressOutput = this.compressor.createTileMessageDigest();
      // The written bytes are fed to the filter; the callback compares its output with the stored data
      ByteBuffer compressInput = ByteBuffer.allocate(compressOutput.getDigestSize());
      WritableByteChannel compressed = new ObservingWritableChannel(outputChannel, compressOutput);
      // The delegate fills compressInput, while the caller's buffer goes to the callback, which
      // copies the compared bytes into it after a FOUND result.
      DecompressingCallback decompressor = new DecompressingCallback(this, progressListener, compressOutput, compressInput, buffer);
      return delegate.writeTile(tileIndex, length, compressed, compressInput, decompressor);
    } else {
      // Without a filter, or with compressResults off, the write passes through with the caller's
      // buffer and listener.
      return delegate.writeTile(tileIndex, length, outputChannel, buffer, progressListener);
    }
  }

  @Override
  public Future<GetResult> writeAsync(WritableByteChannel outputChannel, ILcdBounds condition, ILcdGeoReference reference,
                                      ResultListener<GetResult> resultListener) {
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
