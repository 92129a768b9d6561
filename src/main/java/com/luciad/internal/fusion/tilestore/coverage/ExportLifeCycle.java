/*
 * Streams a repository to a byte channel as a header followed by a tar archive and, optionally, a
 * digest of that archive. The constructor writes the header and starts a periodic keep-alive, and
 * executePhase later cancels it and writes the whole archive under the repository's read lock.
 * With a tile filter or cipher, each tile becomes one entry holding its index, an optional
 * per-tile digest and its bytes. Otherwise the home directory is copied file by file.
 * BufferedBlockingCallback turns the asynchronous tile reads into blocking ones, buffering a tile
 * when its length is unknown, because a tar header needs the size first.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.internal.fusion.core.util.HexCodec;
import com.luciad.internal.fusion.tilestore.resource.FileSystemRepository;
import com.luciad.internal.fusion.util.ILinTileCipher;
import com.luciad.internal.fusion.util.ILinTileMessageDigest;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.io.TLinNoCloseOutputStream;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.lang3.mutable.MutableLong;

/**
 * Represents a export operation as a set of task phases.
 */
public class ExportLifeCycle extends PhasedTileTask<ALfnTileStore.ReadResult, ILfnProgressCallback<ALfnTileStore.ReadResult>> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ExportLifeCycle.class);
  /**
   * A single shared thread serves the keep-alives of every export in progress.
   */
  private static final ScheduledExecutorService keepAliveExecutor = TLinThreadExecutorUtil.newBuilder()
                                                                                          .threadCount(1)
                                                                                          .threadName("FusionKeepAlive")
                                                                                          .logger(LOGGER)
                                                                                          .buildScheduledExecutor();

  private final WritableByteChannel channel;
  private final FileSystemRepository repository;
  private final String digestAlgorithm;
  private final ILcdFilter<Path> fileFilter;
  private final ILcdFilter<ByteBuffer> tileFilter;
  private final ILinTileMessageDigest tileDigest;
  private final MessageDigest digest;
  private final ILinTileCipher tileCipher;
  private final TarArchiveOutputStream tarStream;
  private final TLinFileSystemTileRepository.ProgressTracker progress;
  private final OutputStream digestStream;
  private final Runnable keepAliveTask;
  private final ScheduledFuture keepAliveFuture;

  private boolean sizePending = true;

  public ExportLifeCycle(FileSystemRepository aRepository, ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback, LifeCycleExecutor aExecutor, WritableByteChannel aChannel, String aMessageDigestAlgorithm, ILcdFilter<Path> aFileFilter, ILcdFilter<ByteBuffer> aTileFilter) throws IOException {
    super(aCallback, aExecutor, TaskPhase.EXPORTING, "EXPORT");

    channel = aChannel;
    repository = aRepository;
    digestAlgorithm = aMessageDigestAlgorithm;
    fileFilter = aFileFilter;
    tileFilter = aTileFilter;

    ILinTileMessageDigestFactory tileMessageDigestFactory = null;
    if (aRepository instanceof TLinFileSystemTileRepository) {
      tileMessageDigestFactory = ((TLinFileSystemTileRepository) aRepository).getTileMessageDigestFactory();
    }
    // A per-tile digest exists only when the repository is a TLinFileSystemTileRepository whose
    // factory is non-null.
    tileDigest = tileMessageDigestFactory != null ? tileMessageDigestFactory.createTileMessageDigest() : null;
    if (digestAlgorithm != null) {
      try {
        digest = MessageDigest.getInstance(digestAlgorithm);
      } catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
      }
    } else {
      digest = null;
    }

    long startTime = System.currentTimeMillis();
    progress = new TLinFileSystemTileRepository.ProgressTracker(startTime, -1, ((ILfnProgressCallback) callback));

    OutputStream stream = new TLinNoCloseOutputStream(Channels.newOutputStream(channel));

    // the repository's tile cipher, if any
    this.tileCipher = repository instanceof TLinFileSystemTileRepository ? ((TLinFileSystemTileRepository) repository).getTileCipher() : null;

    // The header is written before the stream is wrapped in the DigestOutputStream, so the archive
    // digest covers only the tar bytes and not the header.
    writeHeader(stream);

    if (digest != null) {
      stream = new DigestOutputStream(stream, digest);
    }

    digestStream = stream;
    tarStream = new TarArchiveOutputStream(digestStream);
    // GNU long-file mode allows entry names longer than the classic tar name field, such as deep
    // relative paths.
    tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);

    // Until executePhase cancels it, this task writes an empty-valued ".keepAlive" entry every 15
    // seconds and flushes it. A SocketException cause is rethrown as a RuntimeException, which
    // ends the scheduled repetition. Other failures are only logged.
    keepAliveTask = new Runnable() {

      private final Runnable keepAliveWriter = new Runnable() {
        @Override
        public void run() {
          try {
            writeLongEntry(tarStream, ".keepAlive", 0);
            tarStream.flush();
          } catch (Throwable t) {
            LOGGER.warn("Failed to send keep-alive for export of {0}.", repository, t);
            if (TLinExceptionUtil.isCausedBy(t, SocketException.class)) {
              LOGGER.warn("Cancelled export of repository {0}.", repository);
              throw new RuntimeException("Cancelled exportof repository " + repository, t);
            }
          }
        }
      };

      @Override
      public void run() throws IllegalArgumentException {
        TLinKeepAliveWritableByteChannel.keepAlive(channel, keepAliveWriter);
      }
    };
    // A fixed delay of 15000 ms both before the first run and between runs means short exports
    // never see a scheduled keep-alive.
    keepAliveFuture = keepAliveExecutor.scheduleWithFixedDelay(keepAliveTask, 15000, 15000, TimeUnit.MILLISECONDS);
  }

  @Override
  public void executePhase(TaskPhase aPhase) throws IOException, InterruptedException {
    repository.awaitLock(false);
    // The scheduled keep-alive is stopped before any archive bytes are written, so it cannot
    // insert entries into the tar stream. The code below calls keepAliveTask.run() directly while
    // entries are skipped.
    keepAliveFuture.cancel(true);
    try {
      // Either a filter or a cipher forces the per-tile layout, which matches flag 0x1 in the
      // header.
      if (tileFilter != null || tileCipher != null) {
        writeTiles(tarStream, progress);
      } else {
        Path homeDir = repository.getHomeDir();
        byte[] buffer = new byte[65536];
        writeDirectory(tarStream, homeDir, homeDir, progress, buffer);
      }

      // The digest is read only after finish(), so it includes the tar trailer.
      tarStream.finish();
      tarStream.close();

      if (digest != null) {
        writeDigest(digestStream);
      }

      // A cancelled export still closes the archive, but it never reports FOUND.
      if (!isCancelled()) {
        callback.completed(ALfnTileStore.ReadResult.FOUND);
      }
    } finally {
      repository.unlock();
    }
  }

  private void writeTiles(final TarArchiveOutputStream aTar, final TLinFileSystemTileRepository.ProgressTracker aProgress) throws IOException {
    final TLinFileSystemTileRepository tileRepository = (TLinFileSystemTileRepository) repository;

    // The tile count is written as the first entry so that a reader knows the total up front.
    // keepAliveTask is handed over so the count can keep the channel alive while it runs.
    long tileCount = tileRepository.getTileCount(keepAliveTask);
    aProgress.setTotal(tileCount);
    writeLongEntry(aTar, ".tileCount", tileCount);

    final byte[] tileIndexContent = new byte[8];
    final ByteBuffer tileIndexBuffer = ByteBuffer.wrap(tileIndexContent).order(ByteOrder.BIG_ENDIAN);
    // A per-tile digest buffer is used only without a cipher, which matches the header's 0x04
    // flag.
    final ByteBuffer messageDigest = tileDigest != null && tileCipher == null ? ByteBuffer.allocate(tileDigest.getDigestSize()) : null;
    MutableLong tileIndex = new MutableLong();

    for (ByteBuffer tileKey : tileRepository.getTileKeys()) {
      if (isCancelled()) {
        return;
      }
      if (tileFilter == null || tileFilter.accept(tileKey)) {
        // mark and reset restore the key position after hex encoding, so getTile still sees the
        // whole key.
        tileKey.mark();
        final String base16TileKey = HexCodec.encode(tileKey).toString();
        tileKey.reset();

        BufferedBlockingCallback bufferedBlockingCallback = new BufferedBlockingCallback(tileCipher != null ? new TLinNoCloseOutputStream(aTar) : aTar) {
          @Override
          public void writeContent(long aKnownContentLength) throws Throwable {
            // The entry size is the tile bytes plus the 8-byte index plus the full digest
            // capacity. For example, a 1000-byte tile with a 32-byte digest gives 1040.
            long tarEntryContentLength = aKnownContentLength + 8 +
                                         (messageDigest != null ? messageDigest.capacity() : 0);
            File virtualFile = createVirtualFile(base16TileKey, tarEntryContentLength);
            TarArchiveEntry entry = aTar.createArchiveEntry(virtualFile, base16TileKey);
            aTar.putArchiveEntry(entry);
            tileIndexBuffer.clear();
            // The index is written big-endian, and it comes from the position in getTileKeys()
            // order rather than from a count of written entries.
            tileIndexBuffer.putLong(tileIndex.longValue());
            aTar.write(tileIndexContent);

            if (messageDigest != null) {
              // flip is followed by array(), so the whole backing array is written, which matches
              // the capacity used in the entry size.
              messageDigest.flip();

              aTar.write(messageDigest.array());
            }
          }
        };

        //In with the cipher
        OutputStream stream = bufferedBlockingCallback;
        ILfnReadCallback callback = bufferedBlockingCallback;
        // With a cipher, the tile bytes pass through decrypt into bufferedBlockingCallback, and
        // the cipher's callback wraps the completion signals.
        if (tileCipher != null) {
          stream = tileCipher.decrypt(new TLinNoCloseOutputStream(stream));
          callback = tileCipher.callback(bufferedBlockingCallback, stream);
        }
        WritableByteChannel sink = Channels.newChannel(stream);

        if (messageDigest != null) {
          // The digest buffer is reset before each read, because getTile receives it along with
          // the sink.
          messageDigest.clear();
        }
        tileRepository.getTile(tileKey, -1, sink, messageDigest, callback);

        // Await completion of the transfer
        try {
          // awaitResult blocks until completed or threw is called. Any result other than FOUND
          // means the key listed earlier no longer has a tile.
          ALfnTileStore.ReadResult result = bufferedBlockingCallback.awaitResult();
          if (result.getCode() != ALfnTileStore.Result.Code.FOUND) {
            throw new ConcurrentModificationException("Tile not found");
          }
          aTar.closeArchiveEntry();
        } catch (IOException e) {
          throw e;
        } catch (RuntimeException e) {
          throw e;
        } catch (Error e) {
          throw e;
        } catch (Throwable t) {
          throw new IOException(t);
        }
      } else {
        // Skipped tiles produce no archive bytes, so the keep-alive is run in their place. The
        // index and progress below still advance for them.
        keepAliveTask.run();
      }
      tileIndex.increment();
      aProgress.increment(1);
    }
  }

  private void writeDirectory(final TarArchiveOutputStream aTar, Path aHomeDir, final Path aDir, TLinFileSystemTileRepository.ProgressTracker aProgress, byte[] aBuffer) throws IOException {
    // The ".size" entry goes out at the first moment repository.getSize() returns a non-negative
    // value. This is checked on entry and after each written entry, and sizePending stops further
    // attempts.
    if (sizePending) {
      writeSize(aTar, aProgress);
    }

    // A missing directory yields no entries instead of an exception.
    List<Path> files = Files.exists(aDir) ? FileUtils.listChildren(aDir) : Collections.<Path>emptyList();
    for (Path file : files) {
      if (isCancelled()) {
        return;
      }
      boolean isDir = Files.isDirectory(file);

      // A rejected directory is neither written nor descended into, so its whole subtree is left
      // out.
      boolean isAccepted = fileFilter == null || fileFilter.accept(file);

      if (isAccepted) {

        URI homeDirUri = aHomeDir.toUri();
        URI fileUri = file.toUri();
        // Relativizing against the home directory URI gives entry names such as "a/b.dat".
        // Directories are written as entries before their contents, in depth-first order.
        String relativePath = homeDirUri.relativize(fileUri).getPath();
        TarArchiveEntry entry = aTar.createArchiveEntry(file.toFile(), relativePath);
        aTar.putArchiveEntry(entry);

        if (!isDir) {
          try (InputStream inputStream = Files.newInputStream(file)) {
            TLinIOUtil.copy(inputStream, aTar, aBuffer);
          }
          // Progress counts file bytes, to match the total set from the repository size.
          aProgress.increment(Files.size(file));
        }
        aTar.closeArchiveEntry();

        if (sizePending) {
          writeSize(aTar, aProgress);
        }

        if (isDir) {
          writeDirectory(aTar, aHomeDir, file, aProgress, aBuffer);
        }
      } else {
        keepAliveTask.run();
      }
    }
  }

  private void writeHeader(OutputStream aStream) throws IOException {
    DataOutputStream dataStream = new DataOutputStream(aStream);
    // The layout is two fixed ints, a zero int, then an int length followed by that many bytes of
    // variable header, so a reader can skip the variable part.
    dataStream.writeInt(1474718354);
    dataStream.writeInt(2);

    dataStream.writeInt(0);
    dataStream.flush();

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dataStream2 = new DataOutputStream(bos);
    String messageDigestAlgorithm = "";
    if (digest != null) {
      messageDigestAlgorithm = digest.getAlgorithm();
    }
    dataStream2.writeUTF(messageDigestAlgorithm);

    // The flags are 0x1 for the per-tile layout, 0x2 for encrypted content and 0x4 for per-tile
    // digests. For example, a tile filter plus a tile digest without a cipher gives 0x5.
    int flags = 0;
    if (tileFilter != null || tileCipher != null) {
      flags |= 0x1;
    }

    if (tileDigest != null && tileCipher == null) {
      flags |= 0x04;
    }

    if (tileCipher != null) {
      //encrypted content, including tile digest
      flags |= 0x02;
    }

    dataStream2.write(flags);
    String tileMessageDigestAlgorithm = "";
    if (tileDigest != null) {
      tileMessageDigestAlgorithm = tileDigest.getAlgorithm();
    }
    dataStream2.writeUTF(tileMessageDigestAlgorithm);
    dataStream2.flush();

    dataStream.writeInt(bos.size());
    dataStream.write(bos.toByteArray());
  }

  private void writeDigest(OutputStream aStream) throws IOException {
    // digest() finishes the hash and resets it. The bytes written after it pass through the reset
    // digest, so they are not part of the value written.
    byte[] content = digest.digest();
    aStream.write(content);
  }

  private void writeSize(TarArchiveOutputStream aTar, TLinFileSystemTileRepository.ProgressTracker aProgress) throws IOException {
    long coverageSize = repository.getSize();
    // A negative size means it is not known yet, so nothing is written and writeDirectory retries
    // later.
    if (coverageSize >= 0) {
      aProgress.setTotal(coverageSize);
      writeLongEntry(aTar, ".size", coverageSize);
      sizePending = false;
    }
  }

  /**
   * Each such entry holds exactly 8 bytes, the value in big-endian order.
   */
  private static void writeLongEntry(TarArchiveOutputStream aTar, String aName, long aLongContent) throws IOException {
    byte[] content = new byte[8];
    ByteBuffer.wrap(content).
            order(java.nio.ByteOrder.BIG_ENDIAN).
            putLong(aLongContent);

    File virtualFile = createVirtualFile(aName, content.length);
    TarArchiveEntry entry = aTar.createArchiveEntry(virtualFile, aName);
    aTar.putArchiveEntry(entry);
    aTar.write(content);
    aTar.closeArchiveEntry();
  }

  /**
   * The File is never opened: overriding length() lets the tar entry take its size without a real
   * file on disk.
   */
  private static File createVirtualFile(final String aName, final long aLength) {
    return new File(aName) {
      @Override
      public long length() {
        return aLength;
      }
    };
  }

  /**
   * This class acts as both the sink and the read callback for one tile. found decides whether
   * bytes go straight to the inner stream or to a memory buffer, and completed or threw releases
   * the thread waiting in awaitResult.
   */
  private static abstract class BufferedBlockingCallback extends OutputStream implements ILfnReadCallback {

    private final OutputStream innerStream;
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile long contentLength = 0;
    private volatile ByteArrayOutputStream buffer;
    private final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
    private ALfnTileStore.ReadResult result;

    public BufferedBlockingCallback(OutputStream aInnerStream) {
      innerStream = aInnerStream;
    }

    @Override
    public void write(int aDatum) throws IOException {
      if (buffer != null) {
        buffer.write(aDatum);
        contentLength++;
      } else {
        innerStream.write(aDatum);
      }
    }

    @Override
    public final void write(byte[] aData, int aOffset, int aLength) throws IOException {
      if (buffer != null) {
        buffer.write(aData, aOffset, aLength);
        contentLength += aLength;
      } else {
        innerStream.write(aData, aOffset, aLength);
      }
    }

    @Override
    public final void close() throws IOException {
      if (buffer != null) {
        buffer.close();
      }
    }

    @Override
    public final void found(long aContentLength, long aModificationTime) {
      // A known length lets the entry header be written at once, so content streams through
      // unbuffered. An unknown length is counted while buffering, and the header is written in
      // completed.
      if (aContentLength < 0) {
        // If the repository couldn't tell beforehand how long the stream was,
        // we'll write buffer the entire content first
        buffer = new ByteArrayOutputStream();
      } else {
        try {
          writeContent(aContentLength);
        } catch (Throwable t) {
          failure.compareAndSet(null, t); // Ensure the first failure is preserved
        }
      }
    }

    /**
     * Write header information to the stream before the tile content is streamed.
     *
     * @param aKnownContentLength if &gt;= 0 the actual length of the tile content
     */
    protected abstract void writeContent(long aKnownContentLength) throws Throwable;

    @Override
    public final void completed(ALfnTileStore.ReadResult aResult) {
      try {
        if (buffer != null) {
          // Buffered bytes are written only for FOUND. For any other result, the entry header is
          // never written and the buffer is dropped.
          if (aResult == ALfnTileStore.ReadResult.FOUND) {
            writeContent(contentLength);
            byte[] data = buffer.toByteArray();
            innerStream.write(data);
          }
          // Gc buffer
          buffer = null;
        }
      } catch (Throwable t) {
        failure.compareAndSet(null, t); // Ensure the first failure is preserved
      }
      // The first recorded failure takes precedence over this result in awaitResult.
      result = aResult;
      latch.countDown();
    }

    @Override
    public void threw(Throwable aThrowable) {
      // Only the first failure is kept, whether it came from writeContent or from the repository.
      failure.compareAndSet(null, aThrowable);
      latch.countDown();
    }

    public final ALfnTileStore.ReadResult awaitResult() throws Throwable {
      latch.await();
      Throwable t = failure.get();
      if (t == null) {
        return result;
      } else {
        throw t;
      }
    }
  }
}
