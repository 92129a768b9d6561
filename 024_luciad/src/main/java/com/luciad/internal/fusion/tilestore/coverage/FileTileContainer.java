/*
 * Stores up to capacity tiles in one file: a 16-byte header, a table of contents (TOC) with one
 * 8-byte offset per tile id, then appended data records whose 24-byte headers link each version to
 * the one it replaced. flush raises an open count that checkOpen requires and close lowers it; the
 * last close releases the pooled TOC and closes both channels. Writes append a record and update
 * the TOC and end offset in memory. The changed TOC range and end offset reach the file only when
 * invalidateTile finds its tile dirty. Reads walk the version chain back to a time bound, while
 * containerLock guards the shared header, TOC, offsets and channels.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.BitSet;
import java.util.Iterator;
import com.luciad.fusion.tilestore.FileTileStore;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.internal.fusion.core.util.BigEndianBufferFactory;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TocBufferPool;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * A tile container that uses a single file to store the tile data.
 */
public class FileTileContainer implements TileStorage {

  // The encoding of the data is as follows:
  // container header: magic number (4), capacity (4), end of written data (8)
  // TOC for all entries of capacity: sequential integer => fileOffset (8) of data header
  // sequence of data entries: data header: length (8), time (8), previous version offset (8), data (length)

  final static Logger LOGGER = LoggerFactory.getLogger(FileTileStore.class);

  /**
   * Written into every new container and compared by readHeader, printInfo and forEachEntry; a
   * mismatch stops the open or the report.
   */
  final static int MAGIC_NUMBER = 440095427;

  private static final int CONTAINER_HEADER_SIZE = 16;
  private static final int TOC_ENTRY_SIZE = 8;
  private static final int LONG_BYTES = 8;
  /**
   * Three longs, read back in this order by readTile: content length, modification time and the
   * offset of the previous version.
   */
  private static final int DATA_HEADER_SIZE = 24;

  private static final BigEndianBufferFactory BUFFER_FACTORY = new BigEndianBufferFactory();

  /**
   * Guards the container header buffer, TOC, offsets, open count and channel fields; it is
   * package-visible, so other code in this package can hold it as well.
   */
  final Object containerLock;
  private final Object readLock;
  private final Object writeLock;

  // hold to the containerLock to access header/TOC buffers
  // hold to the read/writeLock to access data header read/write buffer
  private final ByteBuffer dataHeaderBuffer = BUFFER_FACTORY.allocate(DATA_HEADER_SIZE);
  /**
   * Kept apart from dataHeaderBuffer so a reader under readLock and a writer under writeLock never
   * share a buffer.
   */
  private final ByteBuffer dataHeaderReadBuffer = BUFFER_FACTORY.allocate(DATA_HEADER_SIZE);
  private final ByteBuffer containerHeaderBuffer = BUFFER_FACTORY.allocate(CONTAINER_HEADER_SIZE);
  /**
   * In-memory copy of the on-disk TOC, one long per tile id, with -1 for an empty slot; null until
   * the header is read or created, and handed back to the pool on the last close.
   */
  ByteBuffer toc;

  private final Path path;
  private final TocBufferPool tocPool;
  /**
   * Tile ids written or deleted since the last sync; invalidateTile syncs only when its own id is
   * set here, then clears all of them.
   */
  private final BitSet dirtyIndices;

  final int capacity;
  final TileStoreMonitor listener;
  private final ILinClock clock;

  private FileChannel writeChannel;
  private FileChannel readChannel;

  /**
   * minDirtyIndex starts at capacity and maxDirtyIndex at -1, so min greater than max means no TOC
   * slot awaits flushing; each write or delete widens the range to include its id.
   */
  private int minDirtyIndex;
  private int maxDirtyIndex = -1;

  /**
   * Raised by flush and lowered by close; checkOpen rejects operations while it is zero.
   */
  private int openCount = 0;

  /**
   * pendingFreeOffset is a one-shot value that the next operation takes and passes to
   * onBytesWritten, with -1 meaning nothing to report; endOffset is the end of appended data, -1
   * until the header is read or created.
   */
  private long pendingFreeOffset = -1;
  private long endOffset = -1;

  /**
   * Does no I/O: the file is opened lazily by the first operation that needs a channel, and only
   * writeTile or invalidateTile create it. flush must be called before any other operation.
   */
  public FileTileContainer(Path path, int capacity, TileStoreMonitor listener, TocBufferPool tocPool, ILinClock clock) {
    this.path = path;
    this.capacity = capacity;
    this.listener = listener;
    this.tocPool = tocPool;

    minDirtyIndex = this.capacity;
    dirtyIndices = new BitSet(this.capacity);
    // The lock objects are strings built at run time, so each instance holds its own distinct
    // objects.
    containerLock = "containerLock:" + this.path;

    readLock = "readLock:" + this.path;
    writeLock = "writeLock:" + this.path;

    this.clock = clock;
  }

  @Override
  public void flush() throws IOException {
    synchronized (containerLock) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Opening container: " + path);
      }
      // Each call must be matched by exactly one close, because channels and the TOC are shared by
      // all openers and torn down only when the count returns to zero.
      ++openCount;
    }
    listener.onPut();
  }

  /**
   * Returns the stored end offset set by readHeader, or 0 for a new file, and resets the field so
   * only one later call reports it; every caller holds containerLock.
   */
  final long takePendingFreeOffset() {
    long result = pendingFreeOffset;
    if (result != -1) {
      pendingFreeOffset = -1;
    }

    return result;
  }

  @Override
  public boolean writeTile(int tileId, ReadableByteChannel channel, ByteBuffer transferBuffer) throws IOException, InterruptedException {
    long pendingOffset;
    boolean tileCreated;

    synchronized (writeLock) {
      long currentOffset, startOffset;
      long writtenBytes;
      long modificationTime;

      FileChannel targetChannel;

      // Byte offset of this tile's slot in the in-memory TOC; the same slot lies
      // CONTAINER_HEADER_SIZE bytes later in the file, so tile 5 gives 40 in memory and 56 on
      // disk.
      int tocOffset = TOC_ENTRY_SIZE * tileId;
      synchronized (containerLock) {
        checkOpen();
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Putting data at index: " + tileId + " into container: " + path);
        }

        // Opening may create the file with an empty TOC, which also sets endOffset, so startOffset
        // is read only after this call.
        targetChannel = openWriteChannel();

        // get this info in one go later for pending free info next time
        pendingOffset = takePendingFreeOffset();
        // The new record is appended at endOffset; an older version stays in the file and is
        // linked from the new header.
        startOffset = endOffset;
        currentOffset = toc.getLong(tocOffset);
      }

      modificationTime = clock.getTime();
      // -1 marks an empty slot, so the return value tells the caller whether this write created
      // the tile.
      tileCreated = currentOffset == -1;
      if (!tileCreated) {
        // read the previous modification time
        targetChannel.position(currentOffset);
        dataHeaderBuffer.clear();
        if (targetChannel.read(dataHeaderBuffer) != DATA_HEADER_SIZE) {
          throw new IOException("Premature end of data header: " + path);
        }
        dataHeaderBuffer.flip();
        // make sure new timestamp is different from previous one, to be safe regarding clock
        long lastModificationTime = dataHeaderBuffer.getLong(LONG_BYTES);
        // Example: if the clock reads 1000 and the previous version was stamped 1000, the new one
        // gets 1001, which keeps the history that readTile walks strictly ordered in time.
        modificationTime = Math.max(modificationTime, lastModificationTime + 1);
      }

      // append data
      targetChannel.position(startOffset);
      // Writes 24 placeholder bytes to reserve the header slot, because the length is unknown
      // until the transfer ends; the real header overwrites them below.
      dataHeaderBuffer.clear();
      if (targetChannel.write(dataHeaderBuffer) != DATA_HEADER_SIZE) {
        throw new IOException("Premature end of data header: " + path);
      }
      // Copies the source directly after the reserved header, asking for up to Long.MAX_VALUE
      // bytes; the count becomes the stored content length.
      writtenBytes = targetChannel.transferFrom(channel, startOffset + DATA_HEADER_SIZE, Long.MAX_VALUE);

      // An interrupt can leave the transfer short, so the write is abandoned before the header,
      // endOffset and TOC change, and the partial bytes stay unreferenced.
      if(Thread.currentThread().isInterrupted()) {
        throw new InterruptedException("Source data not fully transferred to tile container");
      }

      // make sure we have transferred the entire source
      if(channel.read(ByteBuffer.allocate(1)) != -1) {
        // Reached when the source still yields bytes after the transfer, so a truncated tile is
        // never linked into the TOC.
        throw new IllegalStateException("Source data not fully transferred to tile container");
      }

      // complete data header
      dataHeaderBuffer.clear();
      dataHeaderBuffer.putLong(writtenBytes);
      dataHeaderBuffer.putLong(modificationTime);
      dataHeaderBuffer.putLong(currentOffset); // offset of the previous version
      dataHeaderBuffer.flip();

      // store this subject to an additional sync later
      targetChannel.position(startOffset);
      // The header is rewritten only after the data, and the TOC switches to startOffset only
      // after that, so readers keep seeing the old version until the whole new record exists.
      if (targetChannel.write(dataHeaderBuffer) != DATA_HEADER_SIZE) {
        throw new IOException("Premature end of data header: " + path);
      }

      // update dirty range
      if (tileId < minDirtyIndex) {
        minDirtyIndex = tileId;
      }
      if (tileId > maxDirtyIndex) {
        maxDirtyIndex = tileId;
      }
      dirtyIndices.set(tileId);

      // update container header and TOC
      synchronized (containerLock) {
        // Example: a 100-byte tile written at 8208 moves endOffset to 8208 + 24 + 100 = 8332; this
        // copy in the header buffer is what flushDirty later writes at file offset 8.
        endOffset += DATA_HEADER_SIZE + writtenBytes;
        containerHeaderBuffer.putLong(LONG_BYTES, endOffset);

        toc.putLong(tocOffset, startOffset);
      }
    }

    // The listener is called after all locks are released.
    if (pendingOffset != -1) {
      listener.onBytesWritten(pendingOffset);
    }
    // TileContainerMetrics counts this as tilesPut.
    listener.onGet();

    return tileCreated;
  }

  @Override
  public boolean deleteTile(int tileId) throws IOException {
    FileChannel fc;
    boolean result;
    long pendingOffset;

    synchronized (containerLock) {
      checkOpen();
      // The read channel only tells whether the file exists and loads the TOC; a null channel
      // means there is nothing to delete, and the result stays false.
      fc = openReadChannel();
      pendingOffset = takePendingFreeOffset();
    }

    result = false;
    if (fc != null) {
      synchronized (writeLock) {
        synchronized (containerLock) {
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Deleting data at index: " + tileId + " from container: " + path);
          }

          int tocOffset = TOC_ENTRY_SIZE * tileId;

          // update TOC
          long currentOffset = toc.getLong(tocOffset);

          result = currentOffset != -1;
          if (result) {
            // Only the slot is cleared: the record bytes stay in the file and endOffset does not
            // shrink.
            toc.putLong(tocOffset, -1);
          }
        }

        // update dirty range
        if (result) {
          if (tileId < minDirtyIndex) {
            minDirtyIndex = tileId;
          }
          if (tileId > maxDirtyIndex) {
            maxDirtyIndex = tileId;
          }
          dirtyIndices.set(tileId);
        }
      }
    }

    if (pendingOffset != -1) {
      listener.onBytesWritten(pendingOffset);
    }
    // Called whether or not a tile was removed.
    listener.onSync();

    return result;
  }

  /**
   * fromTime and toTime use -1 for no bound. It picks the newest version stamped at or before
   * toTime. It reports FOUND and streams the data when that version is newer than fromTime, and
   * NOT_MODIFIED when it is not. It reports NOT_FOUND when the slot is empty, the file is missing,
   * or every version is newer than toTime.
   */
  @Override
  public void readTile(int tileId, long fromTime, ProgressListener2 progressListener, WritableByteChannel targetChannel, ByteBuffer transferBuffer,
                       long toTime) throws IOException {
    FileChannel fc;
    long pendingOffset;
    long currentOffset = -1;

    synchronized (containerLock) {
      checkOpen();
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Getting data at index: " + tileId + " from container: " + path);
      }

      fc = openReadChannel();
      if (fc != null) {
        // The TOC exists only once a channel is open, so it is consulted only for a non-null
        // channel; otherwise currentOffset stays -1.
        currentOffset = toc.getLong(TOC_ENTRY_SIZE * tileId);
      }

      // get this info in one go later for pending free info next time
      pendingOffset = takePendingFreeOffset();
    }


    if (currentOffset != -1) {
      boolean valid = false;

      // make sure ByteBuffer and FileChannel are not used in parallel: guard with readLock
      synchronized (readLock) {
        long currentContentLength;
        long dataOffset;
        long currentModificationTime;

        // Example: with versions stamped 30, 20 and 10, newest first, and toTime 25, the loop
        // skips 30, follows the previous offset and stops at 20; with toTime 5 it reaches the -1
        // link of version 10 and finds nothing.
        do {
          dataHeaderReadBuffer.clear();
          fc.position(currentOffset);
          if (fc.read(dataHeaderReadBuffer) != DATA_HEADER_SIZE) {
            throw new IOException("Premature end of data header: " + path);
          }
          dataHeaderReadBuffer.flip();

          currentContentLength = dataHeaderReadBuffer.getLong();
          currentModificationTime = dataHeaderReadBuffer.getLong();
          dataOffset = dataHeaderReadBuffer.getLong();

          // check time
          if (toTime != -1 && currentModificationTime > toTime) {
            // start looking in history
            currentOffset = dataOffset;
            continue;
          }

          break;
        } while (currentOffset != -1);

        if (currentOffset != -1) {
          // check modification time
          valid = fromTime == -1 || currentModificationTime > fromTime;
          if (valid) {

            // report progress
            progressListener.onProgress(currentContentLength, currentModificationTime);

            // and get data
            long writtenBytes;
            // Streams the content straight from the file; a short transfer is treated as a
            // truncated record.
            writtenBytes = fc.transferTo(currentOffset + DATA_HEADER_SIZE, currentContentLength, targetChannel);
            if (writtenBytes != currentContentLength) {
              throw new IOException("Premature end of data: " + path);
            }
          }
        }
      }


      // currentOffset is -1 here when the history walk found no version old enough for toTime.
      if (currentOffset != -1) {
        if (valid) {
          progressListener.onSuccess(GetResult.FOUND_RESULT);
        } else {
          progressListener.onSuccess(GetResult.NOT_MODIFIED_RESULT);
        }
      } else {
        progressListener.onSuccess(GetResult.NOT_FOUND_RESULT);
      }
    } else {
      progressListener.onSuccess(GetResult.NOT_FOUND_RESULT);
    }

    if (pendingOffset != -1) {
      listener.onBytesWritten(pendingOffset);
    }
    // TileContainerMetrics counts this as tilesGotten, whatever the outcome.
    listener.onDelete();
  }

  /**
   * Opens the write channel, and creates the file if needed, even when nothing is dirty. It syncs
   * only when this tile id is dirty: it writes the end offset and the dirty TOC range, forces the
   * channel to storage, then clears the dirty marks of every tile.
   */
  @Override
  public void invalidateTile(int tileId) throws IOException {
    FileChannel fc;

    synchronized (containerLock) {
      checkOpen();
      fc = openWriteChannel();
    }

    boolean synced;
    synchronized (writeLock) {
      synced = dirtyIndices.get(tileId);
      if (synced) {
        synchronized (containerLock) {
          // flushDirty uses the header buffer and TOC, so containerLock is taken here while
          // writeLock already keeps writers out.
          flushDirty();
        }
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Syncing modifications: " + dirtyIndices + " to container: " + path);
        }
        // Runs after the header and TOC writes so data records, TOC and end offset are forced
        // together.
        TileStoreUtils.syncChannel(fc, false);
        dirtyIndices.clear();
      }
    }

    if (synced) {
      listener.onFinish();
    }
  }

  @Override
  @SuppressWarnings("SuspiciousNameCombination")
  public void close() throws IOException {
    boolean last;
    long pendingFreeOffset;
    FileChannel readChannelToClose = null;
    FileChannel writeChannelToClose = null;

    synchronized (containerLock) {
      checkOpen();
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Closing container: " + path);
      }
      // An unbalanced close fails in checkOpen; only the close that brings the count to zero tears
      // down the shared state.
      last = --openCount == 0;

      if (last) {
        // Reported to the listener below; it is -1 when no channel was ever opened, and then
        // nothing is reported.
        pendingFreeOffset = endOffset;
        this.pendingFreeOffset = -1;
        endOffset = -1;

        readChannelToClose = readChannel;
        writeChannelToClose = writeChannel;

        // close writes nothing back: TOC changes reach the file only through invalidateTile.
        // Clearing these fields makes a later open read the header again.
        readChannel = null;
        writeChannel = null;

        if (toc != null) {
          tocPool.release(toc);
        }
        toc = null;
      } else {
        pendingFreeOffset = -1;
      }
    }

    if (last) {
      // make sure this does not happen when FileChannel is still being used
      if (readChannelToClose != null) {
        synchronized (readLock) {
          readChannelToClose.close();
        }
      }

      if (writeChannelToClose != null) {
        synchronized (writeLock) {
          writeChannelToClose.close();
        }
      }
    }

    if (pendingFreeOffset != -1) {
      // The last close passes the end offset it held.
      listener.onBytesRead(pendingFreeOffset);
    }
    listener.onClose();
  }

  /**
   * Ratio of the end of appended data to the file size: endOffset 8208 in a 16416-byte file gives
   * 0.5, and a missing file gives 1.
   */
  @Override
  public double getFillRatio() throws IOException {
    double result;
    synchronized (containerLock) {
      checkOpen();
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Getting used length fraction of container: " + path);
      }
      FileChannel fc = openReadChannel();
      if (fc == null) {
        result = 1;
      } else {
        long currentSize = fc.size();
        result = (double) endOffset / currentSize;
      }
    }

    return result;
  }

  @Override
  public String toString() {
    return String.valueOf(path);
  }

  /**
   * Must run with containerLock held. It writes the 8-byte end offset at file offset 8, then the
   * TOC slots from minDirtyIndex to maxDirtyIndex inclusive. For example, ids 3 to 5 send TOC
   * bytes 24 to 48 to file offset 40. It then resets the range to empty.
   */
  private void flushDirty() throws IOException {
    // make sure this happens while container lock is held

    if (minDirtyIndex <= maxDirtyIndex) {
      // write end of written data
      writeChannel.position(LONG_BYTES);
      // Byte 8 of the buffer holds the end offset that writeTile keeps current.
      containerHeaderBuffer.position(LONG_BYTES);
      if (writeChannel.write(containerHeaderBuffer) != LONG_BYTES) {
        throw new IOException("Premature end of container header: " + path);
      }
      containerHeaderBuffer.position(0);

      int firstPosition = TOC_ENTRY_SIZE * minDirtyIndex;
      int lastPosition = TOC_ENTRY_SIZE * (maxDirtyIndex + 1);
      int byteCount = lastPosition - firstPosition;

      writeChannel.position(CONTAINER_HEADER_SIZE + firstPosition);
      toc.position(firstPosition);
      toc.limit(lastPosition);
      if (writeChannel.write(toc) != byteCount) {
        throw new IOException("Premature end of TOC: " + path);
      }
      // Restores the full TOC window so later position-based reads see every slot.
      toc.limit(toc.capacity()).position(0);

      minDirtyIndex = capacity;
      maxDirtyIndex = -1;
    }
  }

  /**
   * Returns null when the file does not exist yet, which callers treat as an empty container; the
   * header and TOC are loaded on first open unless the write channel already did so.
   */
  final FileChannel openReadChannel() throws IOException {
    if (readChannel == null) {
      try {
        readChannel = FileChannel.open(path, StandardOpenOption.READ);
        readHeader(readChannel);
      } catch (NoSuchFileException e) {
        // container does not exist yet
      }
    }

    return readChannel;
  }

  private FileChannel openWriteChannel() throws IOException {
    if (writeChannel == null) {
      // Parent directories are made first so the open with CREATE can make the file in a new
      // store.
      boolean exists = Files.exists(path);
      if (!exists) {
        Files.createDirectories(path.getParent());
      }

      writeChannel = FileChannel.open(path, StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.CREATE);
      if (exists) {
        readHeader(writeChannel);
      } else {
        createEmptyContainer();
      }
    }
    return writeChannel;
  }

  /**
   * Shared by both channels: the TOC is loaded once per open period, so whichever channel opens
   * first reads it and the other skips the header.
   */
  private void readHeader(FileChannel fc) throws IOException {
    if (toc != null) {
      // already read header
      return;
    }

    // read header
    containerHeaderBuffer.limit(containerHeaderBuffer.capacity()).position(0);
    if (fc.read(containerHeaderBuffer) != CONTAINER_HEADER_SIZE) {
      throw new IOException("Premature end of container header: " + path);
    }
    containerHeaderBuffer.flip();

    // magic number
    int magicNumber = containerHeaderBuffer.getInt();
    if (magicNumber != MAGIC_NUMBER) {
      throw new IOException("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
    }


    // capacity
    int tileIndexCapacity = containerHeaderBuffer.getInt();
    if (tileIndexCapacity != capacity) {
      throw new IOException("Capacity mismatch: " + tileIndexCapacity + " != " + capacity);
    }

    // end of written data
    pendingFreeOffset = endOffset = containerHeaderBuffer.getLong();
    containerHeaderBuffer.position(0);

    // read TOC
    toc = tocPool.takeBuffer();
    // The pooled buffer's capacity sets how many bytes are read as the TOC, so the layout needs it
    // to be TOC_ENTRY_SIZE times capacity.
    if (fc.read(toc) < toc.capacity()) {
      throw new IOException("Premature end of TOC: " + path);
    }
  }

  private void createEmptyContainer() throws IOException {
    // Example: capacity 1024 places the first data record at 16 + 8 * 1024 = 8208.
    endOffset = CONTAINER_HEADER_SIZE + TOC_ENTRY_SIZE * capacity;
    // 0 rather than -1, so the next operation reports 0 to onBytesWritten.
    pendingFreeOffset = 0;

    // write header
    containerHeaderBuffer.putInt(MAGIC_NUMBER);
    containerHeaderBuffer.putInt(capacity);
    containerHeaderBuffer.putLong(endOffset);
    containerHeaderBuffer.flip();

    if (writeChannel.write(containerHeaderBuffer) != CONTAINER_HEADER_SIZE) {
      throw new IOException("Premature end of container header: " + path);
    }

    // write TOC
    toc = tocPool.takeBuffer();
    // Every slot starts at -1, the empty marker that all TOC readers check.
    while (toc.hasRemaining()) {
      toc.putLong(-1L);
    }
    toc.flip();

    if (writeChannel.write(toc) != toc.capacity()) {
      throw new IOException("Premature end of TOC: " + path);
    }
  }

  final void checkOpen() {
    if (openCount == 0) {
      throw new IllegalStateException("Closed: " + path);
    }
  }

  /**
   * Returns an iterator over the ids of the stored tiles.
   *
   * @param transferBuffer the transfer buffer
   * @return the tile ids
   * @throws IOException if an IO error occurs
   */
  @Override
  public Iterator<Integer> getTileIds(ByteBuffer transferBuffer) throws IOException {
    return new TileCoordinateIterator(this, transferBuffer);
  }

  // static helper functions

  public static void main(String[] args) throws IOException {
    String[] argv = args;

    // Prints one report per command-line path, in order.
    for (String a : argv) {
      printInfo(Paths.get(a));
    }
  }

  /**
   * Prints info of the given container on the standard output. Use for debugging purposes.
   *
   * @param path the container path
   * @throws IOException if an IO error occurs
   */
  public static void printInfo(Path path) throws IOException {
    // Problems are printed to standard error and end the report instead of throwing.
    if (!Files.exists(path)) {
      System.out.println("File not found: " + path);
      return;
    }

    System.out.println(path);
    ByteBuffer containerHeaderBuffer = BUFFER_FACTORY.allocate(CONTAINER_HEADER_SIZE);
    try (FileChannel fc = FileChannel.open(path, StandardOpenOption.READ)) {
      if (fc.read(containerHeaderBuffer) != containerHeaderBuffer.capacity()) {
        System.err.println("Premature end of container header: " + path);
        return;
      }
      containerHeaderBuffer.flip();

      // magic number
      int magicNumber = containerHeaderBuffer.getInt();
      if (magicNumber != MAGIC_NUMBER) {
        System.err.println("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
        return;
      }

      // capacity
      int capacity = containerHeaderBuffer.getInt();

      // The capacity comes from the file itself, whereas readHeader checks it against an expected
      // value.
      ByteBuffer tocBuffer = BUFFER_FACTORY.allocate(TOC_ENTRY_SIZE * capacity);
      if (fc.read(tocBuffer) != tocBuffer.capacity()) {
        System.err.println("Premature end of TOC: " + path);
        return;
      }

      System.out.println("index:offset:length:time:history");
      ByteBuffer dataHeaderBuffer = BUFFER_FACTORY.allocate(DATA_HEADER_SIZE);
      long dataLength;
      long currentOffset;
      long totalLength;
      long minTileLength = Long.MAX_VALUE;
      long maxTileLength = Long.MIN_VALUE;

      long tileCount;
      tileCount = 0;
      totalLength = CONTAINER_HEADER_SIZE + tocBuffer.capacity();
      for (int c = 0; c < capacity; c++) {
        tocBuffer.position(TOC_ENTRY_SIZE * c);
        currentOffset = tocBuffer.getLong();
        if (currentOffset == -1) {
          continue;
        }

        dataHeaderBuffer.clear();
        fc.position(currentOffset);
        if (fc.read(dataHeaderBuffer) != DATA_HEADER_SIZE) {
          System.err.println("Premature end of data: " + path + " at offset: " + currentOffset);
          return;
        }
        dataHeaderBuffer.flip();

        dataLength = dataHeaderBuffer.getLong();
        long startTime = dataHeaderBuffer.getLong();
        // The third header long is the previous version's offset as written by writeTile, so the
        // last column is a history link, -1 for a first version.
        long invalidationTime = dataHeaderBuffer.getLong();
        System.out.println(c + ":" + currentOffset + ":" + dataLength + ":" + startTime + ":" + invalidationTime);
        if (dataLength < 0) {
          System.err.println("Negative data length: " + dataLength);
          return;
        }

        tileCount++;

        minTileLength = Math.min(minTileLength, dataLength);
        maxTileLength = Math.max(maxTileLength, dataLength);
        // Only current versions count as used, so superseded and deleted records end up in the
        // waste figure.
        totalLength += DATA_HEADER_SIZE + dataLength;
      }

      System.out.println("magicNumber=" + magicNumber);
      System.out.println("#capacity=" + capacity);
      System.out.println("#tiles=" + tileCount);
      System.out.println("%fill=" + 100. * tileCount / capacity);
      System.out.println("#allocatedCapacityInBytes=" + Files.size(path));
      System.out.println("#usedCapacityInBytes=" + totalLength);
      // Example: a 10000-byte file with 8000 used bytes prints a waste of 20.
      System.out.println("%waste=" + (100 - 100. * totalLength / Files.size(path)));

      containerHeaderBuffer.clear();
    }
  }

  /**
   * Calls onProgress with each occupied tile id and its current data length in id order, and
   * throws IOException where printInfo prints an error; the listener sees a negative length before
   * the check rejects it.
   */
  public static void forEachEntry(Path path, ProgressListener listener) throws IOException {
    if (!Files.exists(path)) {
      throw new IOException("File not found: " + path);
    }
    ByteBuffer containerHeaderBuffer = BUFFER_FACTORY.allocate(CONTAINER_HEADER_SIZE);
    try (FileChannel fc = FileChannel.open(path, StandardOpenOption.READ)) {
      if (fc.read(containerHeaderBuffer) != containerHeaderBuffer.capacity()) {
        throw new IOException("Premature end of container header: " + path);
      }
      containerHeaderBuffer.flip();

      // magic number
      int magicNumber = containerHeaderBuffer.getInt();
      if (magicNumber != MAGIC_NUMBER) {
        throw new IOException("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
      }

      // capacity
      int capacity = containerHeaderBuffer.getInt();

      ByteBuffer tocBuffer = BUFFER_FACTORY.allocate(TOC_ENTRY_SIZE * capacity);
      if (fc.read(tocBuffer) != tocBuffer.capacity()) {
        throw new IOException("Premature end of TOC: " + path);
      }

      ByteBuffer dataHeaderBuffer = BUFFER_FACTORY.allocate(DATA_HEADER_SIZE);
      long dataLength;
      long currentOffset;

      for (int c = 0; c < capacity; c++) {
        tocBuffer.position(TOC_ENTRY_SIZE * c);
        currentOffset = tocBuffer.getLong();
        if (currentOffset == -1) {
          continue;
        }

        dataHeaderBuffer.clear();
        fc.position(currentOffset);
        if (fc.read(dataHeaderBuffer) != DATA_HEADER_SIZE) {
          throw new IOException("Premature end of data: " + path + " at offset: " + currentOffset);
        }
        dataHeaderBuffer.flip();

        dataLength = dataHeaderBuffer.getLong();
        listener.onProgress(c, dataLength);
        if (dataLength < 0) {
          throw new IOException("Negative data length: " + dataLength);
        }
      }

      containerHeaderBuffer.clear();
    }
  }

  /**
   * Counts the non-empty TOC slots under containerLock; a missing file gives 0.
   */
  @Override
  public long getSize() throws IOException {
    long size = 0;
    synchronized (containerLock) {
      checkOpen();
      FileChannel fc = openReadChannel();
      if (fc != null) {
        for (int c = 0; c < capacity; c++) {
          toc.position(TOC_ENTRY_SIZE * c);
          if (toc.getLong() != -1) {
            size++;
          }
        }
      }
    }
    return size;
  }
}
