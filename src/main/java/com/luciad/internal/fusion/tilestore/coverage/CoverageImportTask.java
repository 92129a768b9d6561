package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.io.FileUtils;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.TLfnFileSystemTileStore;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.util.HexCodec;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.util.ILinTileCipher;
import com.luciad.internal.fusion.util.ILinTileMessageDigest;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.io.TLinNoCloseInputStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Phaser;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Import task that imports/restores a tile store ("coverage") from an input stream.
 */
public class CoverageImportTask extends PhasedTileTask<ALfnTileStore.WriteResult,
        ILfnProgressCallback<ALfnTileStore.WriteResult>> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLfnFileSystemTileStore.class);

  private final ReadableByteChannel sourceChannel; // Imported coverage.
  private final com.luciad.internal.fusion.tilestore.resource.FileSystemRepository repository;
  private final Path fHomeDir;
  private final Path fShadowHomeDir;
  private MessageDigest messageDigest; //eventually read from stream
  private boolean tileFormat; //eventually read from stream
  private boolean hasTileDigest; //eventually read from stream
  private boolean encrypted; //eventually read from stream
  private String tileDigestAlgorithm;

  public CoverageImportTask(com.luciad.internal.fusion.tilestore.resource.FileSystemRepository aRepository, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback, LifeCycleExecutor aExecutor, ReadableByteChannel aChannel) {
    super(aCallback, aExecutor, TaskPhase.IMPORTING, "IMPORT");
    sourceChannel = aChannel;
    repository = aRepository;
    fHomeDir = repository.getHomeDir();
    fShadowHomeDir = repository.getShadowHomeDir();
  }

  @Override
  public void executePhase(TaskPhase aPhase) throws IOException, InterruptedException, DigestException {
    // The write lock is held for the whole import and released in the finally block, so failures
    // still unlock the repository.
    repository.awaitLock(true);
    try {
      // Any leftover shadow content from an earlier attempt is removed first so the import starts
      // from an empty shadow home.
      TLinFileUtil.deepDelete(fShadowHomeDir);
      // The no-close wrapper keeps closing the tar stream from closing the underlying channel, so
      // the trailing checksum can still be read after the tar is closed.
      InputStream stream = new TLinNoCloseInputStream(new BufferedInputStream(Channels.newInputStream(sourceChannel)));

      // Read the import/export protocol header, if any
      readHeader(stream);

      // Compute checksum, if the archive contains one
      if(messageDigest != null) {
        // The digest is attached after the header is read, so the checksum covers only the tar
        // data and not the protocol header.
        stream = new DigestInputStream(stream, messageDigest);
      }

      // Read tar stream.
      TarArchiveInputStream tar = new TarArchiveInputStream(stream);

      if(tileFormat) {
        importTiles(tar);
      } else {
        // Store tar content
        Files.createDirectories(fShadowHomeDir);
        importFiles(tar);
      }

      // Closing the tar consumes its end-of-archive padding, which leaves the stream positioned at
      // the reference checksum that follows it.
      tar.close();

      //Compare computed checksum and referenced checksum
      if(messageDigest != null) {
        // digest() also resets the digest, so the checksum bytes read next are not folded into the
        // computed value.
        byte[] actualChecksum = messageDigest.digest();
        byte[] refChecksum = readChecksum(stream);

        // readChecksum never returns null, so a truncated trailer surfaces as an IOException
        // rather than a skipped comparison.
        if(refChecksum != null) {
          if(!Arrays.equals(actualChecksum, refChecksum)) {
            throw new DigestException("Computed checksum " + Arrays.toString(actualChecksum) + " does not match reference checksum " + Arrays.toString(refChecksum));
          }
        }
      }

      // User data is taken from the current home, not from the archive, so it survives a
      // file-format restore.
      if(!tileFormat) {
        //Copy the UserData folder over to the shadow home, including all of its content
        Path userDir = fHomeDir.resolve("UserData");
        if(Files.exists(userDir)) {
          Path shadowUserDir = fShadowHomeDir.resolve("UserData");
          Files.createDirectories(shadowUserDir);
          FileUtils.copyTree(userDir, shadowUserDir, true, false, null);
        }
      }

      if(!isCancelled()) {
        callback.completed(ALfnTileStore.WriteResult.CREATED);
      }
    } finally {
      repository.unlock();
    }
  }

  /**
   * Imports the files of the archive into the shadow home directory.
   */
  private void importFiles(TarArchiveInputStream aTar) throws IOException {
    long totalSize = -1;
    long currentSize = 0;
    long startTime = System.currentTimeMillis();
    byte[] buffer = new byte[64 * 1024];

    // Cancellation is checked only between entries; a partially written file can remain in the
    // shadow home.
    for(TarArchiveEntry entry = aTar.getNextTarEntry(); entry != null && !isCancelled(); entry = aTar.getNextTarEntry()) {
      String entryName = entry.getName();
      Path file = resolveInShadowHome(entryName);

      // Directory entries are created as directories, whatever their permissions.
      if(entry.isDirectory()) {
        // Create directory.
        Files.createDirectories(file);
      } else if(".size".equals(entryName)) {
        //read the total size, to report progress during import
        totalSize = readLong(aTar);
        // A negative size would give meaningless progress fractions, so it is rejected.
        if(totalSize < 0) {
          throw new IOException("Unexpected coverage size: " + totalSize);
        }
      } else if(".keepAlive".equals(entryName)) {
        // Keep-alive entries carry an 8-byte payload that must be consumed but is otherwise
        // ignored.
        readLong(aTar);
      } else {
        if(TLinFileSystemTileRepository.isLockFile(file, fShadowHomeDir)) {
          //in case an old import failed this file may remain. Remove it.
          Files.deleteIfExists(file);
        }
        // Write file.
        file = Files.createFile(file);
        // createFile fails if the file already exists, so duplicate entries in the archive abort
        // the import.
        try (FileOutputStream outputStream = new FileOutputStream(file.toFile());
             FileChannel fileChannel = outputStream.getChannel();
        ) {
          try {
            TLinIOUtil.copy(aTar, outputStream, buffer);
          } finally {
            // The file is forced to disk even when copying fails, before the channel is closed.
            TLinTileStoreUtil.force(fileChannel, false);
          }
        }

        // The size is read back from disk; a missing or unreadable file counts as 0 bytes.
        long fileLength = fileSize(file);
        repository.incrementSize(fileLength);
        currentSize += fileLength;

        if(totalSize >= 0) {
          //report progress, as the total size is known
          callback.progress(new TLfnProgress(startTime, currentSize, totalSize, TLinCoreUtil.getTimeLeft(totalSize, 0, currentSize, startTime)));
        }

        // Once the lock file has been written into the shadow home, the repository takes the lock
        // on it.
        if(repository instanceof TLinFileSystemTileRepository && TLinFileSystemTileRepository.isLockFile(file, fShadowHomeDir)) {
          //ensure we have a lock
          ((TLinFileSystemTileRepository) repository).acquireLock();
        }
      }
    }
  }

  private Path resolveInShadowHome(String aEntryName) throws IOException {
    Path base = fShadowHomeDir.toAbsolutePath().normalize();
    // Entries such as "../x" or absolute paths that normalise outside the shadow home are refused.
    if(!base.resolve(aEntryName).normalize().startsWith(base)) {
      throw new IOException("Archive entry outside of coverage directory: " + aEntryName);
    }
    return fShadowHomeDir.resolve(aEntryName);
  }

  private static long fileSize(Path aFile) {
    try {
      return Files.exists(aFile) ? Files.size(aFile) : 0;
    } catch(IOException e) {
      return 0;
    }
  }

  /**
   * Imports tiles in the tile repository format (see {@link TLinFileSystemTileRepository}).
   * <p>
   * The tile digest algorithm and the encryption requirement of the stream must match the ones of the tile repository.
   */
  private void importTiles(TarArchiveInputStream aTar) throws IOException {
    long startTime = System.currentTimeMillis();
    long tileCount = -1;
    // Tile format is only valid for a TLinFileSystemTileRepository; any other repository fails
    // this cast.
    TLinFileSystemTileRepository tileRepository = (TLinFileSystemTileRepository) repository;
    ILinTileMessageDigestFactory tileMessageDigestFactory = tileRepository.getTileMessageDigestFactory();
    ILinTileMessageDigest tileMessageDigest = tileMessageDigestFactory != null ? tileMessageDigestFactory.createTileMessageDigest() : null;
    ILinTileCipher tileCipher = tileRepository.getTileCipher();
    // The importing thread registers itself as one party; each put adds a party that leaves when
    // it syncs or throws.
    Phaser phaser = new Phaser();
    phaser.register();
    ByteBuffer buffer = null;//use a buffer to save some buffer allocations for buffered reading

    if(tileDigestAlgorithm != null) {
      if(tileMessageDigest == null) {
        throw new IOException("Imported stream has tile message digest: " + tileDigestAlgorithm + " yet none was expected");
      } else {
        if(!tileDigestAlgorithm.equals(tileMessageDigest.getAlgorithm())) {
          throw new IOException("Imported stream has tile message digest: " + tileDigestAlgorithm + " which mismatches the expected: " + tileMessageDigest.getAlgorithm());
        }
      }
    }

    if(encrypted && tileCipher == null) {
      throw new IOException("Cannot comply to tile encryption requirement in imported stream. This may be caused by a missing S-63 license on this system.");
    }

    AtomicReference<Throwable> throwable = new AtomicReference<>();

    // The loop stops at the first asynchronous failure, but puts already submitted still get
    // awaited below.
    for(TarArchiveEntry entry = aTar.getNextTarEntry(); entry != null && !isCancelled() && throwable.get() == null; entry = aTar.getNextTarEntry()) {
      String entryName = entry.getName();
      if(".tileCount".equals(entryName)) {
        tileCount = readLong(aTar);
      } else if(".keepAlive".equals(entryName)) {
        readLong(aTar);
      } else {
        //normal tile import
        ByteBuffer tileKey = HexCodec.decode(CharBuffer.wrap(entryName));
        // Each tile entry starts with its 8-byte big-endian index, which is used only for progress
        // reporting.
        long tileIndex = readLong(aTar);

        //read the tile digest if it exists
        ByteBuffer messageDigest = null;
        if(hasTileDigest) {
          // A stream with per-tile digests but no local digest factory fails here with a
          // NullPointerException.
          messageDigest = ByteBuffer.allocate(Objects.requireNonNull(tileMessageDigest).getDigestSize());//size is from provided factory
          readFully(aTar, messageDigest.array());//note, if that works, the buffer is full, no flip needed
        }

        //progress update
        if(tileCount >= 0) {
          callback.progress(new TLfnProgress(startTime, tileIndex, tileCount, TLinCoreUtil.getTimeLeft(tileCount, 0, tileIndex, startTime)));
        }

        //put the tile from stream, to the tile repository
        PhaserSyncCallback callback = new PhaserSyncCallback(phaser, throwable);

        //wrap the tar stream portion for this tile creation
        ReadableByteChannel source = encrypted ? Channels.newChannel(tileCipher.encrypt(aTar)) : Channels.newChannel(aTar);

        if(buffer == null) {
          buffer = ByteBuffer.allocate(4096);
        } else {
          buffer.clear();
        }

        //if the export has a tile message digest, compute the digest from the source and provide it to the tile repository
        if(encrypted && tileDigestAlgorithm != null) {
          Objects.requireNonNull(tileMessageDigest).reset();
          // The digest is taken immediately after wrapping the source, so its value depends on
          // what digest() reads from the source during this call.
          source = tileMessageDigestFactory.digest(source, tileMessageDigest, buffer);
          messageDigest = ByteBuffer.allocate(tileMessageDigest.getDigestSize());//size is from provided factory
          messageDigest.put(tileMessageDigest.digest());
          messageDigest.flip();
        } else {
          //otherwise buffer the source stream
          TLinByteBufferWritableByteChannel bufferedSource = new TLinByteBufferWritableByteChannel();
          // Unencrypted tile data is copied into memory because the tar stream moves on to the
          // next entry before the asynchronous put reads it.
          while(source.read(buffer) >= 0) {//read from archive
            buffer.flip();
            bufferedSource.write(buffer);
            buffer.clear();
          }
          bufferedSource.close();
          //now use the buffered content as source channel
          source = new TLinByteBufferReadableByteChannel(bufferedSource.toByteBuffers());
        }

        tileRepository.putTile(tileKey, source, messageDigest, false, callback);
      }
    }
    //wait (sync) for all puts to end, before moving on with one more final progress callback (or an exception)
    phaser.arriveAndAwaitAdvance();
    if(throwable.get() != null) {
      try {
        // The first stored failure is rethrown unchanged when it is an IOException, runtime
        // exception or error; any other checked throwable is wrapped.
        throw throwable.get();
      } catch(IOException | RuntimeException | Error e) {
        throw e;
      } catch(Throwable t) {//neither IOExceptions nor runtimes
        throw new RuntimeException(t);
      }
    }
    if(tileCount >= 0) {
      // A final 100% progress report is sent only when a tile count was present in the archive.
      callback.progress(new TLfnProgress(startTime, tileCount, tileCount, TLinCoreUtil.getTimeLeft(tileCount, 0, tileCount, startTime)));
    }
  }

  private void readHeader(InputStream aStream) throws IOException {
    // Four bytes are marked so that the stream can rewind if there is no header magic; archives
    // without a header are read as plain tar.
    aStream.mark(4);
    DataInputStream dataStream = new DataInputStream(aStream);

    int magic = dataStream.readInt();
    if(magic != 1474718354) {
      aStream.reset();
      return;
    }

    int majorVersion = dataStream.readInt();
    dataStream.readInt();//This is the minor version

    int headerSize = dataStream.readInt();

    // Counting starts after the fixed 16-byte prefix, so headerSize covers only the
    // version-specific part.
    CountingInputStream countingInputStream = new CountingInputStream(aStream);

    dataStream = new DataInputStream(countingInputStream);
    switch(majorVersion) {
      case 1:
        readMessageDigest(dataStream);
        break;
      case 2:
        readMessageDigest(dataStream);
        int flags = dataStream.read();
        // Bit 1 selects tile format, bit 2 encryption, bit 4 per-tile digests.
        tileFormat = (flags & 1) != 0;
        encrypted = (flags & 2) != 0;
        hasTileDigest = (flags & 4) != 0;
        String messageDigestAlgorithm = dataStream.readUTF();
        tileDigestAlgorithm = !"".equals(messageDigestAlgorithm) ? messageDigestAlgorithm : null;
        break;
      default:
        // Only major versions 1 and 2 are understood; minor versions are ignored.
        throw new IOException("Unsupported import/export protocol major version: " + majorVersion + " > " + 2);
    }

    //skip the remaining, unknown header data
    dataStream.skipBytes((headerSize - countingInputStream.getBytesRead()));
  }

  /**
   * Only read() is overridden, so bulk reads also go through it and every byte is counted.
   */
  private static class CountingInputStream extends InputStream {
    private InputStream delegate;
    private int bytesRead = 0;

    private CountingInputStream(InputStream aDelegate) {
      delegate = aDelegate;
    }

    public int getBytesRead() {
      return bytesRead;
    }

    @Override
    public int read() throws IOException {
      int result = delegate.read();
      if(result != -1) ++bytesRead;
      return result;
    }
  }

  private void readMessageDigest(DataInputStream aDataStream) throws IOException {
    String messageDigestAlgorithm = aDataStream.readUTF();
    if(!"".equals(messageDigestAlgorithm)) {
      try {
        // An unknown algorithm leaves messageDigest null, which disables the checksum check
        // instead of failing the import.
        messageDigest = MessageDigest.getInstance(messageDigestAlgorithm);
      } catch(NoSuchAlgorithmException e) {
        LOGGER.warn("Cannot verify checksum, algorithm not supported: " + messageDigestAlgorithm);
      }
    }
  }

  private long readLong(TarArchiveInputStream aTar) throws IOException {
    byte[] content = new byte[8];
    readFully(aTar, content);
    // For example, the bytes 00 00 00 00 00 00 01 00 give 256.
    return ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN).getLong();
  }

  private byte[] readChecksum(InputStream aStream) throws IOException {
    byte[] checksum = new byte[messageDigest.getDigestLength()];
    readFully(aStream, checksum);
    return checksum;
  }

  private void readFully(InputStream aInput, byte[] aBytes) throws IOException {
    int off = 0;
    // Loops because read may return fewer bytes than requested; a stream that ends early is an
    // error.
    while(off != aBytes.length) {
      int read = aInput.read(aBytes, off, aBytes.length - off);
      if(read == -1) {
        throw new IOException("Unexpected end of stream, " + ((aBytes.length - off)) + " bytes missing");
      }
      off += read;
    }
  }

  private static class PhaserSyncCallback implements ILinTileRepository.SyncCallback {
    private final Phaser phaser;
    private final AtomicReference<Throwable> firstThrowable;

    private PhaserSyncCallback(Phaser aPhaser, AtomicReference<Throwable> aFirstThrowable) {
      phaser = aPhaser;
      // Each callback registers one party when it is created, so the phaser counts the puts still
      // outstanding.
      phaser.register();
      firstThrowable = aFirstThrowable;
    }

    //interface ILinTileRepository.SyncCallback
    @Override
    public void synced() {
      // Leaving on sync, not on completion, means the importer waits until data is durable.
      phaser.arriveAndDeregister();
    }

    @Override
    public void completed(ALfnTileStore.WriteResult aResult) {
      //ignored
      //using the sync above
    }

    @Override
    public void threw(Throwable aThrowable) {
      //only the first throwable is kept
      firstThrowable.compareAndSet(null, aThrowable);
      // A failed put must also deregister or the importer would wait forever.
      phaser.arriveAndDeregister();
    }
  }
}
