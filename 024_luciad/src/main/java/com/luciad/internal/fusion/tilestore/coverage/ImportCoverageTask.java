package com.luciad.internal.fusion.tilestore.coverage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Phaser;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import com.luciad.fusion.util.FusionProgress;
import com.luciad.fusion.tilestore.FileTileStore;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.internal.fusion.util.ILinTileMessageDigest;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.fusion.support.CipherStreams;
import com.luciad.internal.fusion.core.codec.ByteBufferArrayChannel;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.HexCodec;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.fusion.tilestore.store.LockableFileStore;
import com.luciad.internal.io.ForwardingInputStream;
import com.luciad.internal.io.PathUtils;
import com.luciad.internal.io.StreamUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Imports a tile store from an export stream.
 */
public class ImportCoverageTask extends AbstractTileLoader<PutResult, ResultListener<PutResult>> {

  private static final Logger logger = LoggerFactory.getLogger(FileTileStore.class);

  private final ReadableByteChannel channel;
  private final LockableFileStore store;
  private final Path sourceDir;
  private final Path targetDir;
  private MessageDigest digest;
  private boolean tileStreamMode;
  private boolean hasMessageDigest;
  private boolean encrypted;
  private String tileMessageDigest;

  public ImportCoverageTask(LockableFileStore store, ResultListener<PutResult> callback,
                            RequestScheduler notifier, ReadableByteChannel channel) {
    super(callback, notifier, TaskState.IMPORTING, "IMPORT");
    this.channel = channel;
    this.store = store;
    this.sourceDir = store.getPath();
    this.targetDir = store.getShadowPath();
  }

  @Override
  public void load(TaskState state) throws IOException, InterruptedException, DigestException {

    // The store stays locked for the whole import. The finally block unlocks it on every path,
    // including a checksum mismatch or cancellation.
    store.lock(true);
    try {
      // empty the target directory
      PathUtils.deepDelete(targetDir);

      // wrap the data stream, read the header, and possibly wrap the reader further for the checksum
      InputStream in = new ForwardingInputStream(new BufferedInputStream(Channels.newInputStream(channel)));
      // The header is consumed before ContentBuffer wraps the stream, so header bytes are not part
      // of the checksummed content.
      readHeader(in);

      ContentBuffer buffer = null;
      if (digest != null) {
        buffer = ContentBuffer.open(in);
        in = buffer.getInputStream();
      }

      // read the stream and expand the files into the target directory
      try (TarArchiveInputStream zin = new TarArchiveInputStream(in)) {
        if (tileStreamMode) {
          importTiles(zin);
        } else {
          Files.createDirectories(targetDir);
          extractFiles(zin);
        }
      }

      // checksum was requested, verify against the computed checksum
      if (digest != null) {
        ByteArrayPair got = buffer.digest(digest);
        byte[] computed = got.getValue();
        byte[] reference = got.getKey();
        // A missing reference checksum skips verification instead of failing the import.
        if (reference != null && !Arrays.equals(computed, reference)) {
          throw new DigestException("Computed checksum " + Arrays.toString(computed) +
                                    " does not match reference checksum " + Arrays.toString(reference));
        }
      }

      // copy the user data next to the imported files
      if (!tileStreamMode) {
        // For file imports, the live store's UserData is copied into the shadow directory;
        // tile-stream imports skip this.
        Path source = sourceDir.resolve("UserData");
        if (Files.exists(source)) {
          Path target = targetDir.resolve("UserData");
          Files.createDirectories(target);

          PathUtils.copyTree(source, target, true, false, null);
        }
      }

      // success
      if (!isCancelled()) {
        callback.onSuccess(PutResult.CREATED_PUT_RESULT);
      }

    } finally {
      store.unlock();
    }
  }

  /**
   * Read {@link TarArchiveEntry}s from the stream, and extract the contents to the tile store directory.
   * Once a {@code .size} entry has been read, progress is reported to the callback after each extracted file.
   * @param stream with tar entries (not yet extracted)
   * @throws IOException if the tar data could not be read, or there were problems writing files to disk.
   */
  private void extractFiles(TarArchiveInputStream stream) throws IOException {

    long coverageSize = -1;
    long progress = 0;
    long start = System.currentTimeMillis();
    // 64 KiB copy buffer, reused for every tar entry.
    byte[] copyBuf = new byte[64 << 10];

    // copy data from the import file to the tile store dir
    for (TarArchiveEntry header = stream.getNextTarEntry(); header != null && !isCancelled(); header = stream.getNextTarEntry()) {
      String name = header.getName();
      Path target = targetDir.resolve(name);
      // Entries whose normalized path leaves targetDir (for example "../x") abort the import.
      if (!target.normalize().startsWith(targetDir.normalize())) {
        throw new IOException("Tar entry outside of the target directory: " + name);
      }
      // Directory entries are created as directories, whatever their permissions. Every other entry
      // goes to the file branches below.
      if (header.isDirectory()) {
        Files.createDirectories(target);
      } else if (".size".equals(name)) {
        // not a file, but the size of the content
        coverageSize = readLong(stream);
        if (coverageSize < 0) {
          throw new IOException("Unexpected coverage size: " + coverageSize);
        }
      } else if (".keepAlive".equals(name)) {
        // The keep-alive payload is read and discarded.
        readLong(stream);
      } else {
        // The properties file is deleted first because createFile throws when the file already
        // exists.
        if (TLinFileSystemTileRepository.isPropertiesFile(target, targetDir)) {
          Files.deleteIfExists(target);
        }
        // Any other file that already exists makes createFile throw, so a duplicate entry aborts
        // the import.
        Path created = Files.createFile(target);
        // write contents to the tile store dir
        try (FileOutputStream out = new FileOutputStream(created.toFile());
             FileChannel channel = out.getChannel()) {
          try {
            StreamUtils.copy(stream, out, copyBuf);
          } finally {
            // sync the written file
            TileStoreUtils.syncChannel(channel, false);
          }
        }

        long size = fileSize(created);
        store.setSize(size);
        progress += size;
        if (coverageSize >= 0) {
          // report progress while streaming
          callback.onEvent(new FusionProgress(start, progress, coverageSize,
                                              FusionConverters.interpolateNow(coverageSize, 0, progress, start)));
        }
        // update the store with the properties file that was sent across
        if (store instanceof TLinFileSystemTileRepository && TLinFileSystemTileRepository.isPropertiesFile(created, targetDir)) {
          ((TLinFileSystemTileRepository) store).loadProperties();
        }
      }
    }
  }

  /**
   * Returns 0 for a missing or unreadable file, so size bookkeeping never fails the import.
   */
  private static long fileSize(Path path) {
    try {
      return Files.exists(path) ? Files.size(path) : 0L;
    } catch (IOException e) {
      return 0L;
    }
  }

  /**
   * Each non-control entry is named by the hex-encoded row/column key. Its payload is an 8-byte
   * size, an optional digest block, then the tile bytes. Writes run asynchronously, and the Phaser
   * tracks the ones in flight.
   */
  private void importTiles(TarArchiveInputStream in) throws IOException {

    long start = System.currentTimeMillis();
    long total = -1;
    // use the file system tile repository, see if there is a filter configured for compression
    TLinFileSystemTileRepository fs = (TLinFileSystemTileRepository) store;
    ILinTileMessageDigestFactory filt = fs.getCompressor();
    ILinTileMessageDigest bytesFilter = filt != null ? filt.createTileMessageDigest() : null;
    CipherStreams cipher = fs.getJournal();
    Phaser flightControl = new Phaser();
    // This thread is the Phaser's first party. Each PhaserCompletionListener adds one more, so
    // arriveAndAwaitAdvance waits for every started write.
    flightControl.register();
    ByteBuffer buffer = null;

    // A tile digest named in the header must match the name of the local compressor's filter.
    if (tileMessageDigest != null) {
      if (bytesFilter == null) {
        throw new IOException("Imported stream has tile message digest: " + tileMessageDigest + " yet none was expected");
      }
      if (!tileMessageDigest.equals(bytesFilter.getAlgorithm())) {
        throw new IOException("Imported stream has tile message digest: " + tileMessageDigest + " which mismatches the expected: " + bytesFilter.getAlgorithm());
      }
    }
    if (encrypted && cipher == null) {
      throw new IOException("Cannot comply to tile encryption requirement in imported stream. This may be caused by a missing S-63 license on this system.");
    }
    AtomicReference<Throwable> failure = new AtomicReference<>();

    // write the tiles contained in the tar
    for (TarArchiveEntry header = in.getNextTarEntry(); header != null && !isCancelled() && failure.get() == null; header = in.getNextTarEntry()) {
      String name = header.getName();
      if (".tileCount".equals(name)) {
        // extract progress information of the contents
        total = readLong(in);
      } else if (".keepAlive".equals(name)) {
        readLong(in);
      } else {
        ByteBuffer rowCol = HexCodec.decodeHex(CharBuffer.wrap(name));
        long size = readLong(in);
        ByteBuffer message = null;
        // read the tile's message digest
        if (hasMessageDigest) {
          // A per-tile digest requires a compressor; without one, requireNonNull throws.
          message = ByteBuffer.allocate(Objects.requireNonNull(bytesFilter).getDigestSize());
          readFully(in, message.array());
        }
        // report progress while streaming
        if (total >= 0) {
          callback.onEvent(new FusionProgress(start, size, total, FusionConverters.interpolateNow(total, 0, size, start)));
        }
        // stream through regular buffers
        PhaserCompletionListener listener = new PhaserCompletionListener(flightControl, failure);
        ReadableByteChannel ch;
        if (encrypted) {
          ch = Channels.newChannel(cipher.newCipherInputStream(in));
        } else {
          ch = Channels.newChannel(in);
        }
        // One 4 KiB buffer is reused for every tile.
        if (buffer == null) {
          buffer = ByteBuffer.allocate(4 << 10);
        } else {
          buffer.clear();
        }
        // When tiles are encrypted and a tile digest is set, the digest read from the stream is
        // replaced by the filter's output.
        if (encrypted && tileMessageDigest != null) {
          // recompute the tile digest while reading
          Objects.requireNonNull(bytesFilter).reset();
          ch = filt.digest(ch, bytesFilter, buffer);
          message = ByteBuffer.allocate(bytesFilter.getDigestSize());
          message.put(bytesFilter.digest());
          message.flip();
        } else {
          // The tar stream reports end of stream at the end of the current entry, so this reads
          // exactly one tile into memory before the write starts.
          GrowingByteBufferChannel writer = new GrowingByteBufferChannel();
          while (ch.read(buffer) >= 0) {
            buffer.flip();
            writer.write(buffer);
            buffer.clear();
          }
          writer.close();
          ch = new ByteBufferArrayChannel(writer.getBuffers());
        }
        fs.startRead(rowCol, ch, message, false, listener);
      }
    }

    // await completion, then handle failure if any
    flightControl.arriveAndAwaitAdvance();
    if (failure.get() != null) {
      try {
        // IOException, RuntimeException and Error are rethrown unchanged; any other checked
        // throwable is wrapped.
        throw failure.get();
      } catch (IOException | RuntimeException | Error e) {
        throw e;
      } catch (Throwable t) {
        throw new RuntimeException(t);
      }
    }

    // report total progress
    if (total >= 0) {
      // Final event reports progress equal to total.
      callback.onEvent(new FusionProgress(start, total, total, FusionConverters.interpolateNow(total, 0, total, start)));
    }
  }

  /**
   * Reads the import/export header encoded as follows:
   * <pre>
   *   Header ::= Signature Version Flags
   * </pre>
   * Where the fields have the following structure:
   * <pre>
   *   Signature      ::=   4-byte magic marker
   *   Version        ::=   4-byte major version number
   *                        4-byte minor version number
   *                        4-byte header size.
   *   Flags          ::=   utf-coded digest type (0)
   *                        1 byte
   *                        utf-coded tile digest name
   * </pre>
   */
  private void readHeader(InputStream s) throws IOException {
    // check the signature, if the stream doesn't match, it is a plain tar stream
    s.mark(4);
    DataInputStream din = new DataInputStream(s);
    // Without the signature the stream is reset to the mark, so the tar parser still sees those 4
    // bytes. mark(4) is enough because exactly 4 bytes are read before the reset.
    if (din.readInt() != 1474718354) {
      s.reset();
      return;
    }
    // read the version and header size
    int major = din.readInt();
    // The minor version is read and ignored.
    din.readInt();
    int headerSize = din.readInt();

    // read the flags, each version has a different way of interpreting them
    CountingInputStream in = new CountingInputStream(s);
    din = new DataInputStream(in);
    switch (major) {
      case 1:
        readDigestType(din);
        break;
      case 2:
        readDigestType(din);

        // Flag bits: 1 means tile-stream mode, 2 means encrypted, 4 means each tile carries a
        // digest.
        int flags = din.read();
        tileStreamMode = ((flags & 1) != 0);
        encrypted = ((flags & 2) != 0);
        hasMessageDigest = ((flags & 4) != 0);
        String type = din.readUTF();
        // An empty name means no tile digest.
        tileMessageDigest = "".equals(type) ? null : type;
        break;
      default:
        throw new IOException("Unsupported import/export protocol major version: " + major + " > 2");
    }

    // skip any remaining data
    int skip = headerSize - in.getBytesRead();
    din.skipBytes(skip);
  }

  private void readDigestType(DataInputStream din) throws IOException {
    String type = din.readUTF();
    // Only MD5, SHA-1 and SHA-256 are accepted. Any other name leaves digest null, and no checksum
    // is verified.
    if (!"".equals(type) && (type.equals("MD5") || type.equals("SHA-1") || type.equals("SHA-256"))) {
      try {
        digest = MessageDigest.getInstance(type);
      } catch (NoSuchAlgorithmException e) {
        // An algorithm missing from this JVM is logged, and the import continues unverified.
        logger.warn("Cannot verify checksum, algorithm not supported: " + type);
      }
    }
  }

  private long readLong(TarArchiveInputStream stream) throws IOException {
    byte[] buf = new byte[8];
    readFully(stream, buf);
    // Control values are 8 bytes, big-endian.
    return ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN).getLong();
  }

  private byte[] readDigest(InputStream stream) throws IOException {
    byte[] buf = new byte[digest.getDigestLength()];
    readFully(stream, buf);
    return buf;
  }

  /**
   * read may return fewer bytes than asked, so it loops. End of stream before buf is full throws.
   */
  private void readFully(InputStream stream, final byte[] buf) throws IOException {
    int index = 0;
    while (index != buf.length) {
      int got = stream.read(buf, index, buf.length - index);
      if (got == -1) {
        throw new IOException("Unexpected end of stream, " + (buf.length - index) + " bytes missing");
      }
      index += got;
    }
  }

}
