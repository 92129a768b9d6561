/*
 * Stores a fixed number of tile slots in one file: a 16-byte header, a table of one 8-byte offset
 * per slot (-1 when empty), then append-only data entries, each with a 24-byte header holding
 * length, modification time and the offset of the entry it replaced. Opening only counts
 * references; the channels, the header and the TOC are loaded lazily on first use, and the last
 * close releases them. Writes append a new entry and update the in-memory TOC, removals set a slot
 * to -1, and both record dirty slots that are written back and forced to disk only when a sync is
 * requested for a dirty index. Reads follow the history chain to serve an optional past time and a
 * not-modified check. A container lock guards shared state, while separate read and write locks
 * serialize each channel's position and header buffer; listener callbacks run outside these locks.
 * Static helpers dump or visit a file's entries without opening a container.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnFileSystemTileStore;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinByteBufferAllocator;
import com.luciad.internal.fusion.core.util.TLinDirectByteBufferAllocator;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.util.ALinIterator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.BitSet;
import java.util.Iterator;

import static java.nio.file.StandardOpenOption.CREATE;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;

/**
 * File based implementation of TileContainer.
 * <p/>
 * Supports concurrent read and write operations.
 * Only one write operation can run at a time, including syncing.
 * Only one read operation can run at a time, including {@link TileContainer#close()}.
 * <p/>
 * The file container format is:
 * <code>
 * struct indexFile {
 * int magic;
 * int capacity; // number of tiles
 * long usedCapacityInBytes; // Total used capacity, 16 (header) + 8 * capacity (toc) + data entries;
 * long[capacity] toc; // offsets of the data entries
 * }
 *
 * struct dataEntry {
 * long contentLengthInBytes; // Content length
 * long modificationTime; // modification time
 * long offset; // offset of the previous data entry in the same TOC entry
 * char[] content; // content of the tile
 * }
 *
 * </code>
 * The data is append only. We never try to reuse holes.
 */
public class FileTileContainer
  implements TileContainer {

  /**
   * Container header: 4-byte magic number, 4-byte capacity, 8-byte used length, 16 bytes in all;
   * the used length sits at byte 8, which is why LONG_SIZE also serves as its offset.
   */
  private static final int HEADER_SIZE = 4 + 4 + 8;

  private static final int LONG_SIZE = 8;

  /**
   * Each TOC slot holds one long, the file offset of the slot's newest data entry, so slot i is
   * stored at byte 16 + 8 * i of the file.
   */
  private static final int ENTRY_SIZE = LONG_SIZE;

  /**
   * Per-entry header: content length, modification time, and offset of the previous entry for the
   * same slot (-1 if none).
   */
  private static final int DATA_HEADER_SIZE = 3 * Long.BYTES;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLfnFileSystemTileStore.class);

  /**
   * File format identifier.
   */
  static final int MAGIC_NUMBER = 0x1A3B52C3;

  private static final TLinByteBufferAllocator BUFFER_ALLOCATOR = new TLinByteBufferAllocator();

  /**
   * Guards openCount, both channels, toc, usedLength and pendingFileLength; it is held only
   * briefly, so file I/O mostly happens outside it.
   */
  private final Object containerLock;

  /**
   * Serializes positioned reads on readChannel and the use of readHeaderBuffer, and makes close
   * wait for a running read.
   */
  private final Object readLock;

  /**
   * Serializes appends, syncs and removals, which share writeChannel's position, writeHeaderBuffer
   * and the dirty-slot tracking.
   */
  private final Object writeLock;

  /**
   * In-memory TOC, null until the header is loaded and again after the last close; accessed with
   * byte offsets of 8 * index.
   */
  private ByteBuffer toc;

  private final Path file;

  private final int capacity;

  private final ContainerListener listener;

  private final ByteBuffer writeHeaderBuffer = BUFFER_ALLOCATOR.allocate(DATA_HEADER_SIZE);

  private final ByteBuffer readHeaderBuffer = BUFFER_ALLOCATOR.allocate(DATA_HEADER_SIZE);

  /**
   * Image of the container header; readTile updates the used length at byte 8 in place, and
   * flushToc writes that long back to the file.
   */
  private final ByteBuffer containerHeaderBuffer = BUFFER_ALLOCATOR.allocate(HEADER_SIZE);

  /**
   * Slots changed since the last sync; a sync request for a slot not in this set does nothing.
   */
  private final BitSet dirtyIndices;

  private FileChannel writeChannel;

  private FileChannel readChannel;

  /**
   * Inclusive range of TOC slots to write on the next flush; dirtyFrom = capacity with dirtyTo =
   * -1 denotes an empty range.
   */
  private int dirtyFrom;

  private int dirtyTo = -1;

  /** openCount == 0 means that the container is closed, otherwise it's open. */
  private int openCount = 0;

  /**
   * File length handed to the listener once after the header is loaded: the stored used length, or
   * 0 for a newly created file; -1 when nothing is pending.
   */
  private long pendingFileLength = -1;

  /**
   * Offset where the next entry is appended, equal to the bytes in use; -1 while the header is not
   * loaded.
   */
  private long usedLength = -1;

  private final TLinDirectByteBufferAllocator tocAllocator;

  private final ILinClock clock;

  /**
   * Constructor.
   *
   * @param aFile                   the File in which the data will be stored
   * @param aCapacity               the maximum number of tiles indicated at creation
   * @param aListener               an "event listener" that acts as a lifecycle callback
   * @param aTocByteBufferAllocator the allocator for the TOC buffer
   * @param aClock                  the clock providing modification times
   */
  public FileTileContainer(Path aFile, int aCapacity, ContainerListener aListener, TLinDirectByteBufferAllocator aTocByteBufferAllocator, ILinClock aClock) {
    file = aFile;
    capacity = aCapacity;
    listener = aListener;
    tocAllocator = aTocByteBufferAllocator;
    dirtyFrom = capacity;
    dirtyIndices = new BitSet(aCapacity);
    // new String yields a distinct monitor object per instance, so two containers never share a
    // lock, even for the same path.
    containerLock = new String("containerLock:" + file);
    readLock = new String("readLock:" + file);
    writeLock = new String("writeLock:" + file);
    clock = aClock;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void open() throws IOException {
    synchronized (containerLock) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Opening container: " + file);
      }
      // Opening only counts references; the file itself is opened lazily on first access.
      ++openCount;
    }

    listener.opened();
  }

  // Returns the file length recorded when opening, and resets it so it is reported only once.
  private long takePendingFileLength() {
    long fileLengthAfterOpening = pendingFileLength;

    if (fileLengthAfterOpening != -1) {
      pendingFileLength = -1;
    }

    return fileLengthAfterOpening;
  }

  /**
   * Put some bytes at a particular tile.
   *
   * @param aIndex         tile index.
   * @param aSource        the source data
   * @param aMessageDigest not used
   *
   * @return {@code true} if no tile existed at the index before, {@code false} if an existing tile was replaced
   */
  @Override
  public boolean readTile(int aIndex, ReadableByteChannel aSource, ByteBuffer aMessageDigest) throws IOException, InterruptedException {
    long fileLengthAfterOpening;
    boolean created;

    synchronized (writeLock) {
      // Byte position of the slot in the TOC, e.g. index 5 gives 40.
      int indexInToc = ENTRY_SIZE * aIndex;
      FileChannel writeFileChannel;
      long offset;
      long historyOffset;

      // Only the channel, the append offset and the current slot offset are captured under the
      // container lock; the I/O below runs under writeLock alone, so readers are not blocked.
      synchronized (containerLock) {
        checkOpen();

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Putting data at index: " + aIndex + " into container: " + file);
        }

        writeFileChannel = getWriteChannel();
        fileLengthAfterOpening = takePendingFileLength();
        offset = usedLength;
        historyOffset = toc.getLong(indexInToc);
      }

      long modificationTime = clock.getTime();

      // A slot offset of -1 means empty, so the return value reports whether this write created
      // the tile.
      created = historyOffset == -1;

      // When replacing, the old entry's time is read so that the new time stays strictly later: a
      // clock time of 1000 against an old time of 1000 gives 1001, which keeps the history ordered
      // for copyTileTo's time search.
      if (!created) {
        writeFileChannel.position(historyOffset);
        writeHeaderBuffer.clear();
        if (writeFileChannel.read(writeHeaderBuffer) != DATA_HEADER_SIZE) {
          throw new IOException("Premature end of data header: " + file);
        }
        writeHeaderBuffer.flip();
        long oldModificationTime = writeHeaderBuffer.getLong(Long.BYTES);
        modificationTime = Math.max(modificationTime, oldModificationTime + 1);
      }

      // Writes a placeholder over the header region so the content can be transferred right after
      // it; the real header is written once the length is known.
      writeFileChannel.position(offset);
      writeHeaderBuffer.clear();
      if (writeFileChannel.write(writeHeaderBuffer) != DATA_HEADER_SIZE) {
        throw new IOException("Premature end of data header: " + file);
      }

      // With Long.MAX_VALUE, transferFrom copies until the source is exhausted or the transfer
      // stops; length is the number of bytes actually written at offset + 24.
      long length = writeFileChannel.transferFrom(aSource, offset + DATA_HEADER_SIZE, Long.MAX_VALUE);
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException("Source data not fully transferred to tile container");
      }

      // A further byte from the source means the transfer stopped early, so the method throws
      // before the TOC points at the entry.
      if (aSource.read(ByteBuffer.allocate(1)) != -1) {
        throw new IllegalStateException("Source data not fully transferred to tile container");
      }

      // The final header chains to the previous entry through historyOffset, so older versions
      // stay reachable.
      writeHeaderBuffer.clear();
      writeHeaderBuffer.putLong(length);
      writeHeaderBuffer.putLong(modificationTime);
      writeHeaderBuffer.putLong(historyOffset);
      writeHeaderBuffer.flip();
      writeFileChannel.position(offset);
      if (writeFileChannel.write(writeHeaderBuffer) != DATA_HEADER_SIZE) {
        throw new IOException("Premature end of data header: " + file);
      }

      // Widens the dirty range and marks the slot, so that a later sync writes this TOC entry.
      if (aIndex < dirtyFrom) {
        dirtyFrom = aIndex;
      }

      if (aIndex > dirtyTo) {
        dirtyTo = aIndex;
      }

      dirtyIndices.set(aIndex);

      // The TOC points at the entry only after its header and content are written, so a reader
      // that takes the offset under containerLock never sees a partial entry. Example: usedLength
      // 1000 and 500 content bytes put the header at 1000..1023 and the content at 1024..1523, and
      // set usedLength to 1524.
      synchronized (containerLock) {
        usedLength += DATA_HEADER_SIZE + length;
        containerHeaderBuffer.putLong(LONG_SIZE, usedLength);
        toc.putLong(indexInToc, offset);
      }
    }

    // Listener calls are made after every lock is released.
    if (fileLengthAfterOpening != -1) {
      listener.fileLengthAfterOpening(fileLengthAfterOpening);
    }

    listener.put();

    return created;
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean hasTile(int aIndex) throws IOException {
    FileChannel readFileChannel;
    long fileLengthAfterOpening;

    synchronized (containerLock) {
      checkOpen();
      readFileChannel = getReadChannel();
      fileLengthAfterOpening = takePendingFileLength();
    }

    boolean found = false;

    // A null read channel means the file does not exist, so there is nothing to remove and found
    // stays false.
    if (readFileChannel!= null) {
      synchronized (writeLock) {
        synchronized (containerLock) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Deleting data at index: " + aIndex + " from container: " + file);
          }

          // Remove from TOC
          int offsetInToc = ENTRY_SIZE * aIndex;

          // Clearing the slot leaves the data entry and its history in the file; only the TOC link
          // is dropped, and the file's copy of the TOC changes on the next sync.
          found = toc.getLong(offsetInToc) != -1;
          if (found) {
            toc.putLong(offsetInToc, -1);
          }
        }

        if (found) {
          if (aIndex < dirtyFrom) {
            dirtyFrom = aIndex;
          }

          if (aIndex > dirtyTo) {
            dirtyTo = aIndex;
          }

          // Keep track of removed entry until flushed.
          dirtyIndices.set(aIndex);
        }
      }
    }

    if (fileLengthAfterOpening != -1) {
      listener.fileLengthAfterOpening(fileLengthAfterOpening);
    }

    // deleted is reported even when no tile was removed.
    listener.deleted();
    return found;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void copyTileTo(int aIndex, long aModificationTime, ILfnReadCallback aCallback, WritableByteChannel aTarget, ByteBuffer aMessageDigest, long aHistoricalTime) throws IOException {
    // Stays -1 when the file is missing, which yields NOT_FOUND below.
    long offset = -1;
    FileChannel readFileChannel;
    long fileLengthAfterOpening;

    synchronized (containerLock) {
      checkOpen();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Getting data at index: " + aIndex + " from container: " + file);
      }

      readFileChannel = getReadChannel();
      if (readFileChannel != null) {
        offset = toc.getLong(ENTRY_SIZE * aIndex);
      }

      fileLengthAfterOpening = takePendingFileLength();
    }

    if (offset != -1) {
      boolean modified = false;
      // readLock serializes the position-then-read sequence on the shared read channel and the
      // reuse of readHeaderBuffer.
      synchronized (readLock) {
        while (true) {
          readHeaderBuffer.clear();
          readFileChannel.position(offset);
          if (readFileChannel.read(readHeaderBuffer) != DATA_HEADER_SIZE) {
            throw new IOException("Premature end of data header: " + file);
          }
          readHeaderBuffer.flip();
          long length = readHeaderBuffer.getLong();
          long modificationTime = readHeaderBuffer.getLong();
          long historyOffset = readHeaderBuffer.getLong();

          // If we request a historical time, and the modificationTime is too late
          // continue searching in the history
          if (aHistoricalTime != -1 && modificationTime > aHistoricalTime) {
            // Example: a chain with times 300, 200, 100 and aHistoricalTime 250 skips 300 and
            // stops at 200; with aHistoricalTime 50 the chain runs out, offset becomes -1 and the
            // result is NOT_FOUND.
            offset = historyOffset;
            if (offset != -1) {
              continue;
            }
          }

          if (offset != -1) {
            // aModificationTime -1 requests the tile unconditionally; otherwise only a strictly
            // newer entry is sent, e.g. a stored time of 200 against 200 gives NOT_MODIFIED.
            modified = aModificationTime == -1 || modificationTime > aModificationTime;
            if (modified) {
              // found is reported before the content is streamed to aTarget.
              aCallback.found(length, modificationTime);
              if (readFileChannel.transferTo(offset + DATA_HEADER_SIZE, length, aTarget) != length) {
                throw new IOException("Premature end of data: " + file);
              }
            }
          }
          break;
        }
      }
      if (offset != -1) {
        if (modified) {
          aCallback.completed(ALfnTileStore.ReadResult.FOUND);
        } else {
          aCallback.completed(ALfnTileStore.ReadResult.NOT_MODIFIED);
        }
      } else {
        aCallback.completed(ALfnTileStore.ReadResult.NOT_FOUND);
      }
    } else {
      aCallback.completed(ALfnTileStore.ReadResult.NOT_FOUND);
    }

    if (fileLengthAfterOpening != -1) {
      listener.fileLengthAfterOpening(fileLengthAfterOpening);
    }

    listener.got();
  }

  /**
   * If the given index has pending modifications, writes the modified part of the TOC and the
   * container header, and forces the changes of the channel to disk.
   */
  @Override
  public void deleteTile(int aIndex) throws IOException {
    FileChannel writeFileChannel;

    synchronized (containerLock) {
      checkOpen();
      writeFileChannel = getWriteChannel();
    }

    boolean sync;
    synchronized (writeLock) {
      // Only a dirty slot triggers a sync, but the flush writes the whole dirty TOC range, and the
      // clear below forgets every dirty slot, not just aIndex.
      sync = dirtyIndices.get(aIndex);
      if (sync) {
        synchronized (containerLock) {
          // flushToc needs containerLock because it reads toc and the header image, which readTile
          // updates under that lock.
          flushToc();
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Syncing modifications: " + dirtyIndices + " to container: " + file);
        }

        TLinTileStoreUtil.force(writeFileChannel, false);
        dirtyIndices.clear();
      }
    }

    if (sync) {
      listener.synced();
    }
  }

  /**
   * Closes the container. Closes the underlying channel and marks the associated memory
   * buffers for deallocation.
   */
  @Override
  public void close() throws IOException {
    boolean close;
    long fileLengthBeforeClosing = -1;
    FileChannel readFileChannel = null;
    FileChannel writeFileChannel = null;

    synchronized (containerLock) {
      checkOpen();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Closing container: " + file);
      }

      // Resources are released only when the last open is balanced by a close; earlier closes just
      // decrement the count.
      close = --openCount == 0;
      if (close) {
        // The used length at close is reported to the listener; after this, the next access
        // reloads the header from the file.
        fileLengthBeforeClosing = usedLength;
        pendingFileLength = -1;
        usedLength = -1;
        readFileChannel = readChannel;
        writeFileChannel = writeChannel;
        readChannel = null;
        writeChannel = null;
        // toc is null if the container was never accessed between open and close.
        if (toc != null) {
          tocAllocator.deallocate(toc);
        }
        toc = null;
      }
    }

    // The channels are closed outside the container lock.
    if (close) {
      if (readFileChannel != null) {
        // Taking readLock and then writeLock waits for an in-flight read or write on that channel
        // before it is closed.
        synchronized (readLock) {
          readFileChannel.close();
        }
      }
      if (writeFileChannel != null) {
        synchronized (writeLock) {
          writeFileChannel.close();
        }
      }
    }

    if (fileLengthBeforeClosing != -1) {
      listener.fileLengthBeforeClosing(fileLengthBeforeClosing);
    }

    listener.closed();
  }

  /**
   * @return the used length compared to the file size of this container.
   */
  @Override
  public double getFillRatio() throws IOException {
    synchronized (containerLock) {
      checkOpen();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Getting used length fraction of container: " + file);
      }

      FileChannel readFileChannel = getReadChannel();
      // Without a file, the ratio is reported as 1.
      if (readFileChannel == null) {
        return 1;
      }

      long length = readFileChannel.size();
      // Ratio of tracked appended bytes to the actual file size; bytes left by an aborted append
      // lie beyond usedLength and lower the ratio.
      return (double) usedLength / (double) length;
    }
  }

  @Override
  public String toString() {
    return String.valueOf(file);
  }

  private void flushToc() throws IOException {
    // Example: dirty slots 3 and 10 give bytes 24..87 of toc, written at file offset 40; the slots
    // between them are rewritten unchanged.
    if (dirtyFrom <= dirtyTo) {
      // Writes only the used length (header bytes 8..15); the magic number and capacity never
      // change.
      writeChannel.position(LONG_SIZE);
      containerHeaderBuffer.position(LONG_SIZE);
      if (writeChannel.write(containerHeaderBuffer) != LONG_SIZE) {
        throw new IOException("Premature end of container header: " + file);
      }
      containerHeaderBuffer.position(0);

      int position = ENTRY_SIZE * dirtyFrom;
      int limit = ENTRY_SIZE * (dirtyTo + 1);
      int length = limit - position;

      writeChannel.position(HEADER_SIZE + position);
      toc.position(position);
      toc.limit(limit);
      if (writeChannel.write(toc) != length) {
        throw new IOException("Premature end of TOC: " + file);
      }
      // Restores the full-buffer view so that later copies of the TOC see all of it.
      toc.limit(toc.capacity()).position(0);

      // Empties the dirty range; dirtyIndices is cleared by the caller.
      dirtyFrom = capacity;
      dirtyTo = -1;
    }
  }

  private FileChannel getReadChannel() throws IOException {
    if (readChannel == null) {
      try {
        // Loads the header and TOC through this channel unless the write channel already did.
        readChannel = FileChannel.open(file, READ);
        readHeader(readChannel);
      } catch (NoSuchFileException e) {
        return null;
      }
    }
    return readChannel;
  }

  private FileChannel getWriteChannel() throws IOException {
    if (writeChannel == null) {
      // A missing file is created with its parent directories and set up with an empty TOC; an
      // existing one is validated and loaded unless the TOC is already in memory.
      boolean exists = Files.exists(file);
      if (!exists) {
        Files.createDirectories(file.getParent());
      }
      writeChannel = FileChannel.open(file, READ, WRITE, CREATE);
      if (exists) {
        readHeader(writeChannel);
      } else {
        writeNewHeader();
      }
    }
    return writeChannel;
  }

  private void readHeader(FileChannel aFileChannel) throws IOException {
    // The header and TOC are loaded once per open cycle, through whichever channel is opened
    // first.
    if (toc != null) {
      return;
    }

    containerHeaderBuffer.limit(containerHeaderBuffer.capacity()).position(0);
    if (aFileChannel.read(containerHeaderBuffer) != containerHeaderBuffer.capacity()) {
      throw new IOException("Premature end of container header: " + file);
    }
    containerHeaderBuffer.flip();

    int magicNumber = containerHeaderBuffer.getInt();
    if (magicNumber != MAGIC_NUMBER) {
      throw new IOException("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
    }

    int capacity = containerHeaderBuffer.getInt();
    // The file must have been created with the same capacity, since the TOC size and slot offsets
    // depend on it.
    if (capacity != this.capacity) {
      throw new IOException("Capacity mismatch: " + capacity + " != " + this.capacity);
    }

    // usedLength is both the append position and the length reported once to the listener.
    pendingFileLength = usedLength = containerHeaderBuffer.getLong();
    containerHeaderBuffer.position(0);

    toc = tocAllocator.allocate();
    // After the header read the channel is at byte 16, so this reads the TOC that follows.
    if (aFileChannel.read(toc) < toc.capacity()) {
      throw new IOException("Premature end of TOC: " + file);
    }
  }

  /**
   * Writes a new header and an empty TOC to a new file.
   *
   * @throws IOException if the header or the TOC could not be written completely
   */
  private void writeNewHeader() throws IOException {
    int tocSize = ENTRY_SIZE * capacity;
    // A new file uses 16 + 8 * capacity bytes, e.g. 8208 for 1024 slots; pendingFileLength 0
    // reports that the file was found empty.
    usedLength = HEADER_SIZE + tocSize;
    pendingFileLength = 0;

    containerHeaderBuffer.putInt(MAGIC_NUMBER);
    containerHeaderBuffer.putInt(capacity);
    containerHeaderBuffer.putLong(usedLength);
    containerHeaderBuffer.flip();
    if (writeChannel.write(containerHeaderBuffer) != HEADER_SIZE) {
      throw new IOException("Premature end of container header: " + file);
    }

    toc = tocAllocator.allocate();
    // Every slot starts as -1, meaning empty.
    while (toc.hasRemaining()) {
      toc.putLong(-1L);
    }
    toc.flip();

    if (writeChannel.write(toc) != toc.capacity()) {
      throw new IOException("Premature end of TOC: " + file);
    }
  }

  private void checkOpen() {
    if (openCount == 0) {
      throw new IllegalStateException("Closed: " + file);
    }
  }

  @Override
  public Iterator<Integer> tileIndices(ByteBuffer aByteBuffer) throws IOException {
    return new TocIterator(aByteBuffer);
  }

  /**
   * Callback for forEachEntry, receiving the index and content length of each non-empty slot.
   */
  public interface TocVisitor {

    void onEntry(int index, long length);
  }

  /**
   * Iterates the indices of non-empty slots over a snapshot of the TOC taken at construction, so
   * containerLock is never held while iterating.
   */
  private class TocIterator extends ALinIterator {

    private ByteBuffer tocBuffer;

    private int currentIndex = -1; // index of the current tile

    private TocIterator(ByteBuffer aTocBuffer) {
      try {
        long fileLengthAfterOpening;
        synchronized (containerLock) {
          checkOpen();
          FileChannel readFileChannel = getReadChannel();
          if (readFileChannel != null) {
            // rewind and put copy the whole TOC into the caller's buffer, which must have room for
            // it; later TOC changes are not seen.
            toc.rewind(); // work on copy of toc
            aTocBuffer.put(toc);
            tocBuffer = aTocBuffer;
          }
          fileLengthAfterOpening = takePendingFileLength();
        }
        if (fileLengthAfterOpening != -1) {
          listener.fileLengthAfterOpening(fileLengthAfterOpening);
        }
      } catch (IOException e) {
        // If loading fails, the error is logged and tocBuffer stays null, which gives an empty
        // iteration.
        sLogger.error("Could not read tile coordinates from container", e);
      }
    }

    protected Integer findNextIndex() {
      // Find the next index with a defined entry in the copied TOC
      if (tocBuffer == null) {
        return null;
      }
      // Skips empty slots and returns the next index, or null once all slots are scanned; a
      // missing file ends the iteration at once.
      currentIndex++;
      while (currentIndex < capacity) {
        tocBuffer.position(ENTRY_SIZE * currentIndex);
        if (tocBuffer.getLong() == -1) {
          currentIndex++;
        } else {
          break;
        }
      }

      if (currentIndex < capacity) {
        return currentIndex;
      }

      return null;
    }

    @Override
    protected Object getNext() {
      return findNextIndex();
    }
  }

  /**
   * Prints a dump of each container file named on the command line.
   */
  public static void main(String[] aRgs) throws IOException {
    for (String arg : aRgs) {
      dump(Paths.get(arg));
    }
  }

  /**
   * Prints every non-empty slot as index:offset:length:time:history, followed by totals; problems
   * go to standard error and end the dump instead of throwing.
   */
  public static void dump(Path aFile) throws IOException {
    if (!Files.exists(aFile)) {
      System.out.println("File not found: " + aFile);
      return;
    }

    System.out.println(aFile);

    ByteBuffer containerHeader = BUFFER_ALLOCATOR.allocate(HEADER_SIZE);
    try (FileChannel randomAccessFile = FileChannel.open(aFile, READ)) {
      if (randomAccessFile.read(containerHeader) != containerHeader.capacity()) {
        System.err.println("Premature end of container header: " + aFile);
        return;
      }
      containerHeader.flip();

      int magicNumber = containerHeader.getInt();
      if (magicNumber != MAGIC_NUMBER) {
        System.err.println("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
        return;
      }

      int capacity = containerHeader.getInt();

      ByteBuffer toc = BUFFER_ALLOCATOR.allocate(ENTRY_SIZE * capacity);
      if (randomAccessFile.read(toc) != toc.capacity()) {
        System.err.println("Premature end of TOC: " + aFile);
        return;
      }

      System.out.println("index:offset:length:time:history");
      ByteBuffer dataHeader = BUFFER_ALLOCATOR.allocate(DATA_HEADER_SIZE);

      long totalCount = 0L;
      // Only the newest entries count as used, so superseded history entries and aborted appends
      // show up as waste. Example: capacity 4 and one 100-byte tile give 16 + 32 + 24 + 100 = 172
      // used bytes.
      long totalUsedCapacity = containerHeader.capacity() + toc.capacity();
      long minLength = Long.MAX_VALUE;
      long maxLength = Long.MIN_VALUE;

      for (int index = 0; index < capacity; index++) {
        int offsetInToc = ENTRY_SIZE * index;
        toc.position(offsetInToc);
        long offset = toc.getLong();
        if (offset != -1) {
          dataHeader.clear();
          randomAccessFile.position(offset);
          if (randomAccessFile.read(dataHeader) != dataHeader.capacity()) {
            System.err.println("Premature end of data: " + aFile + " at offset: " + offset);
            return;
          }
          dataHeader.flip();

          long length = dataHeader.getLong();
          long time = dataHeader.getLong();
          long history = dataHeader.getLong();

          System.out.println(index + ":" + offset + ":" + length + ":" + time + ":" + history);

          if (length < 0) {
            System.err.println("Negative data length: " + length);
            return;
          }

          totalCount++;
          minLength = Math.min(minLength, length);
          maxLength = Math.max(maxLength, length);
          totalUsedCapacity += dataHeader.capacity() + length;
        }
      }

      System.out.println("magicNumber=" + magicNumber);
      System.out.println("#capacity=" + capacity);
      System.out.println("#tiles=" + totalCount);
      System.out.println("%fill=" + 100.0 * totalCount / capacity);
      System.out.println("#allocatedCapacityInBytes=" + Files.size(aFile));
      System.out.println("#usedCapacityInBytes=" + totalUsedCapacity);
      System.out.println("%waste=" + (100.0 - 100.0 * totalUsedCapacity / Files.size(aFile)));
      containerHeader.clear();
    }
  }

  /**
   * Validates the header and TOC as dump does, then passes each non-empty slot's index and content
   * length to aTocHandler, throwing IOException on malformed data.
   */
  public static void forEachEntry(Path aFile, TocVisitor aTocHandler) throws IOException {
    if (!Files.exists(aFile)) {
      throw new IOException("File not found: " + aFile);
    }

    ByteBuffer containerHeader = BUFFER_ALLOCATOR.allocate(HEADER_SIZE);
    try (FileChannel randomAccessFile = FileChannel.open(aFile, READ)) {
      if (randomAccessFile.read(containerHeader) != containerHeader.capacity()) {
        throw new IOException("Premature end of container header: " + aFile);
      }
      containerHeader.flip();

      int magicNumber = containerHeader.getInt();
      if (magicNumber != MAGIC_NUMBER) {
        throw new IOException("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
      }

      int capacity = containerHeader.getInt();

      ByteBuffer toc = BUFFER_ALLOCATOR.allocate(ENTRY_SIZE * capacity);
      if (randomAccessFile.read(toc) != toc.capacity()) {
        throw new IOException("Premature end of TOC: " + aFile);
      }

      ByteBuffer dataHeader = BUFFER_ALLOCATOR.allocate(DATA_HEADER_SIZE);

      for (int index = 0; index < capacity; index++) {
        int offsetInToc = ENTRY_SIZE * index;
        toc.position(offsetInToc);
        long offset = toc.getLong();
        if (offset != -1) {
          dataHeader.clear();
          randomAccessFile.position(offset);
          if (randomAccessFile.read(dataHeader) != dataHeader.capacity()) {
            throw new IOException("Premature end of data: " + aFile + " at offset: " + offset);
          }
          dataHeader.flip();

          long length = dataHeader.getLong();
          // The visitor receives the length before it is checked, so it can see a negative value
          // just before the exception.
          aTocHandler.onEntry(index, length);
          if (length < 0) {
            throw new IOException("Negative data length: " + length);
          }
        }
      }

      containerHeader.clear();
    }
  }

  @Override
  public long getTileCount() throws IOException {
    // Counts the slots whose offset is not -1 with a full TOC scan under containerLock; the count
    // is 0 when the file does not exist.
    long tileCount = 0;
    synchronized (containerLock) {
      checkOpen();

      FileChannel readAccessFile = getReadChannel();
      if (readAccessFile == null) {
        return tileCount;
      }

      for (int index = 0; index < capacity; index++) {
        int offsetInToc = ENTRY_SIZE * index;
        toc.position(offsetInToc);
        long offset = toc.getLong();
        if (offset != -1) {
          tileCount++;
        }
      }
    }

    return tileCount;
  }
}
