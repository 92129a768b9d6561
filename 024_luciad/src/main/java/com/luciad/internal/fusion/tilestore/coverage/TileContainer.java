/*
 * Keeps a fixed number of indexed tiles in one append-only file: a header, a table of contents
 * (TOC) with one offset per index, then entries written one after another. put appends a new entry
 * and links it to the previous version of the same index. get follows that chain back from the
 * newest version. delete only clears the TOC slot and marks the file as having waste. Header and
 * TOC are held in memory once a channel is opened, changes to them are written by sync, and the
 * last close compacts a wasted file through a ".shadow" copy; when writeLock and containerLock are
 * nested, writeLock is always taken first.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.internal.fusion.core.util.BufferPool;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.tilestore.PathUtils;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static java.nio.file.StandardOpenOption.CREATE;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;

/**
 * Container file for tiles. It consists of:
 * <ul>
 * <li>The container header, 24 bytes long:
 * <ul>
 * <li>The magic number, 4 bytes</li>
 * <li>The container version number, 4 bytes</li>
 * <li>The container capacity (number of entries), 4 bytes</li>
 * <li>The message digest size, 4 bytes</li>
 * <li>The used length, 8 bytes: it's stored as an absolute position just after the last written entry,
 * so isn't necessarily the end of the file</li>
 * </ul>
 * <li>The Table of Contents (TOC), 8 bytes for each possible entry offset, so 8*capacity bytes</li>
 * <li>The entries, each a data header (data length, modification time, offset of the previous version
 * and message digest) followed by the data</li>
 * </ul>
 */
public class TileContainer implements Container {

  // Size of the container header
  // Magic number + version + capacity + digest size + free offset
  static final int containerHeaderSize = 4 * 4 + 1 * 8;
  /**
   * Position of the used-length field within the container header; the previous-version offset of
   * each data header sits at the same position, which relocateEntries relies on when it patches
   * that field.
   */
  static final int tailPointerOffset = 4 * 4; // 16

  static final int offsetEntrySize = Long.BYTES; //8
  /**
   * Also the size of the fixed part of each data header (length, modification time, previous
   * offset: three longs), so dataHeaderSize only adds the digest size to it.
   */
  static final int fixedHeaderSize = containerHeaderSize;

  public static final int longByteCount = 8;

  static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(com.luciad.fusion.tilestore.TileStoreService.class);

  /**
   * Checked on load, dump and forEachEntry; a file whose first int differs is rejected.
   */
  static final int magicNumber = 440095428;
  static final int formatVersion = 1;

  private static final com.luciad.internal.fusion.core.util.ByteBufferFactory bufferFactory = new com.luciad.internal.fusion.core.util.ByteBufferFactory();

  /**
   * Counts copy steps in put that move zero bytes; reaching this count ends the copy with an
   * IllegalStateException.
   */
  private static final int maxWriteAttempts = 10;

  /**
   * Guards the open count, both channels, usedLength, pendingFreeOffset, the TOC and the container
   * header buffer.
   */
  final Object containerLock;
  /**
   * Serializes reads through the read channel and entryHeaderBuffer in get, and the closing of the
   * read channel.
   */
  private final Object readLock;
  /**
   * Serializes put, delete, sync and the closing of the write channel, so only one append runs at
   * a time and the tail taken in put stays the tail until it is advanced.
   */
  private final Object writeLock;
  /**
   * Header size of each entry: 24 fixed bytes plus the digest size, e.g. 40 for a 16-byte digest.
   */
  private int dataHeaderSize;
  private int signatureSize;

  // Table of contents: 1 long offset for each value that may be present in the TileContainer
  ByteBuffer toc;
  final Path rootPath;
  private final Path containerFile;

  final int capacity;
  final ContainerListener listener;

  // A buffer to read data header, always locked
  private final ByteBuffer dataHeaderBuffer;
  // A buffer to read entry header
  private final ByteBuffer entryHeaderBuffer;
  // A buffer to read container header, always locked
  private final ByteBuffer containerHeaderBuffer = bufferFactory.allocate(containerHeaderSize);
  /**
   * Indices changed since the last sync that wrote the TOC; sync acts only when its own index is
   * set here, then clears every bit.
   */
  private final BitSet modifiedIndices;

  private final ILinClock clock;

  /**
   * Writable channel with read capability
   */
  private FileChannel writeChannel;
  /**
   * Read only channel
   */
  private FileChannel readChannel;

  /**
   * With maxDirtyIndex, the inclusive range of TOC slots changed in memory but not yet written;
   * min = capacity and max = -1 mean empty, so flushToc writes nothing.
   */
  private int minDirtyIndex;
  private int maxDirtyIndex = -1;

  /**
   * Number of open calls not yet matched by close; operations that call checkOpen fail while it is
   * zero, and only the close that brings it to zero releases the file state.
   */
  private int openCount = 0;

  // Used length read from the container header when it was loaded.
  // It is handed to the listener only once.
  private long pendingFreeOffset = -1L;
  // Absolute position just after the last written entry.
  // We use this to reclaim wasted space on tile container close.
  private long usedLength = -1L;

  /**
   * Supplies the in-memory TOC on load or creation and takes it back on the last close; its buffer
   * capacity is used throughout as the TOC length in bytes.
   */
  private final BufferPool tocBufferFactory;

  /**
   * Set when delete clears a slot, since the removed entries still occupy file space; the last
   * close compacts the file only when this is set.
   */
  private boolean hasWaste = false;

  /**
   * Only sets up state; no file is touched until a channel is first requested. Each lock is a new
   * string object built from the file path and serves only as a monitor.
   */
  public TileContainer(Path rootPath, Path containerFile, int capacity, ContainerListener listener, BufferPool tocBufferFactory, int messageDigestSize, ILinClock clock) {
    this.rootPath = rootPath;
    this.containerFile = containerFile;
    this.capacity = capacity;
    this.listener = listener;
    this.tocBufferFactory = tocBufferFactory;
    this.minDirtyIndex = capacity;
    this.modifiedIndices = new BitSet(capacity);
    this.dataHeaderSize = fixedHeaderSize + messageDigestSize;
    this.signatureSize = messageDigestSize;
    this.clock = clock;

    // dataHeaderBuffer serves put and compaction while entryHeaderBuffer serves get and
    // collectUsedRanges, so a get under readLock does not share a buffer with a put under
    // writeLock.
    this.dataHeaderBuffer = bufferFactory.allocate(dataHeaderSize);
    this.entryHeaderBuffer = bufferFactory.allocate(dataHeaderSize);

    this.containerLock = "containerLock:" + this.containerFile;
    this.readLock = "readLock:" + this.containerFile;
    this.writeLock = "writeLock:" + this.containerFile;
  }

  @Override
  public void open() throws IOException {
    synchronized (containerLock) {
      if (logger.isTraceEnabled()) {
        logger.trace("Opening container: " + containerFile);
      }
      // Only counted here; channels, header and TOC are opened lazily by the first operation that
      // needs them.
      openCount++;
    }
    listener.containerOpened();
  }

  /**
   * Hands out the used length read at load (or 0 for a new file) at most once: the first caller
   * after a load gets it and later callers get -1, so the listener's lengthAcquired fires once per
   * load.
   */
  final long takePendingFreeOffset() {
    long offset = pendingFreeOffset;
    if (offset != -1L) {
      pendingFreeOffset = -1L;
    }
    return offset;
  }

  /**
   * Appends a new version for index at the current used length and returns true when the index had
   * no entry before. Data is written behind a placeholder header, the real header is written over
   * it, and only then are usedLength and the TOC slot advanced under containerLock, so get never
   * finds a slot pointing at an unwritten entry. The TOC change reaches the disk only through sync
   * or through compaction on close.
   */
  @Override
  public boolean put(int index, ReadableByteChannel source, ByteBuffer digest) throws IOException, InterruptedException {
    long pendingFreeOffset;
    boolean createdEntry;

    // Held for the whole append, so putOffset read below remains the tail until usedLength is
    // advanced at the end.
    synchronized (writeLock) {
      // Buffer position for the offset to this tile
      int tocBufferPosition = offsetEntrySize * index;

      FileChannel writeChannel;
      long putOffset;
      long oldDataOffset;

      synchronized (containerLock) {
        checkOpen();

        if (logger.isTraceEnabled()) {
          logger.trace("Putting data at index: " + index + " into container: " + containerFile);
        }

        // May create the file and its directories, or load header and TOC, before usedLength and
        // the TOC are read below.
        writeChannel = getWriteChannel();

        // Taken after the channel is obtained so that a load or creation done by that call is
        // reported; a new file yields 0.
        pendingFreeOffset = takePendingFreeOffset();

        // Absolute offset of new entry
        putOffset = usedLength;

        // Old offset of old entry.
        // This will be set to -1 if no old offset existed.
        // We will also use this information to set the last offset of our current entry
        oldDataOffset = toc.getLong(tocBufferPosition);
      }

      // Read previous modification time and increment it
      long modTime = clock.getTime();
      // A -1 slot means no previous version; the same -1 is stored in the new header, ending the
      // version chain.
      createdEntry = (oldDataOffset == -1L);

      if (!createdEntry) {
        // We will read previous index and increase the last used time
        writeChannel.position(oldDataOffset);

        // For an existing entry its header is read so modification times per index strictly
        // increase.
        dataHeaderBuffer.clear();
        if (writeChannel.read(dataHeaderBuffer) != dataHeaderSize) {
          throw new IOException("Premature end of data header: " + containerFile);
        }
        dataHeaderBuffer.flip();
        // The old time sits after the 8-byte length. If the clock reads 1000 but the old version
        // has 1005, the new version gets 1006.
        modTime = Math.max(modTime, dataHeaderBuffer.getLong(Long.BYTES) + 1);
      }

      // Set position to the end of the used length
      writeChannel.position(putOffset);

      // clear only resets position and limit, so this placeholder reserves dataHeaderSize bytes
      // holding whatever the buffer last held; it is overwritten below.
      dataHeaderBuffer.clear();

      // Write dummy header
      if (writeChannel.write(dataHeaderBuffer) != dataHeaderSize) {
        throw new IOException("Premature end of data header: " + containerFile);
      }

      // Data starts right after the header: with capacity 1024 and a 16-byte digest the first put
      // goes to 24 + 8*1024 = 8216 and its data to 8256.
      long dataOffset = putOffset + dataHeaderSize;
      // Keep track of total transferred size in order to set the correct header
      long totalTransferred = 0;

      // To check if we can read from source
      ByteBuffer connectivityCheck = ByteBuffer.allocate(1);
      int writeAttempts = 0;

      // Each round first reads one byte so that end of stream (-1) is told apart from a source
      // that has nothing yet, writes that byte, then lets transferFrom move the rest, all at
      // absolute positions.
      while (source.read(connectivityCheck) != -1 && writeAttempts < maxWriteAttempts) {
        connectivityCheck.flip();

        // A write of zero bytes counts as a failed attempt, so a channel that accepts nothing
        // cannot loop forever.
        while (connectivityCheck.hasRemaining() && writeAttempts < maxWriteAttempts) {
          int tempTransferred = writeChannel.write(connectivityCheck, dataOffset + totalTransferred);
          if (tempTransferred == 0) {
            writeAttempts++;
          }
          totalTransferred += tempTransferred;
        }

        connectivityCheck.clear();

        // transferFrom writes at an absolute position without moving the channel position; it can
        // return 0 when the source has nothing available, which also counts as an attempt.
        long transferred = writeChannel.transferFrom(source, dataOffset + totalTransferred, Long.MAX_VALUE);
        totalTransferred += transferred;
        if (transferred == 0L) {
          // transferFrom may write 0 bytes
          // We will max set to 10
          writeAttempts++;
        }

        // Checked after each round; an interrupt leaves the partly written bytes beyond
        // usedLength, where the next put writes over them because the tail was not advanced.
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException("Source data not fully transferred to tile container");
        }
      }

      // The attempt count is shared by all rounds; reaching it ends the put before the real header
      // or the TOC is written.
      if (writeAttempts >= maxWriteAttempts) {
        throw new IllegalStateException(
            "Could not write to the tile container, giving up after "
            + writeAttempts + " attempts. Please check the file system (channel open="
            + writeChannel.isOpen() + ")");
      }

      // Rewind
      writeChannel.position(putOffset);

      // Rebuilds the header in the layout get and compaction read: length, modification time,
      // previous-version offset, then the digest.
      dataHeaderBuffer.clear();

      // Total size
      dataHeaderBuffer.putLong(totalTransferred);
      // Modification time
      dataHeaderBuffer.putLong(modTime);
      // We keep track of old data offset
      dataHeaderBuffer.putLong(oldDataOffset);

      // message digest
      if (signatureSize != 0) {
        // A null digest is stored as signatureSize zero bytes; a longer one gives only its first
        // signatureSize bytes and gets its limit back, and a non-null digest's position advances
        // by signatureSize. A shorter one is rejected here, leaving the TOC on the earlier
        // version.
        ByteBuffer saveDigest = digest;
        if (digest == null) {
          saveDigest = ByteBuffer.allocate(signatureSize);
        }
        if (saveDigest.remaining() < signatureSize) {
          throw new IllegalArgumentException("Message digest too short: " + saveDigest.remaining() + " < " + signatureSize);
        }
        if (saveDigest.remaining() > signatureSize) {
          int savedLimit = saveDigest.limit();
          saveDigest.limit(saveDigest.position() + signatureSize);
          dataHeaderBuffer.put(saveDigest);
          saveDigest.limit(savedLimit);
        } else {
          dataHeaderBuffer.put(saveDigest);
        }
      }
      dataHeaderBuffer.flip();

      // Rewind
      writeChannel.position(putOffset);

      // Write header again
      if (writeChannel.write(dataHeaderBuffer) != dataHeaderSize) {
        throw new IOException("Premature end of data header: " + containerFile);
      }

      // Only buffer is updated, not disk
      if (index < minDirtyIndex) {
        // Widens the dirty range so flushToc writes every slot from the lowest to the highest
        // changed index.
        minDirtyIndex = index;
      }
      if (index > maxDirtyIndex) {
        maxDirtyIndex = index;
      }

      // Marks the index so that sync(index) will write the TOC.
      modifiedIndices.set(index);

      // Finally update tail offset in toc and used length
      synchronized (containerLock) {
        // Advances the tail past header and data and mirrors it into the header buffer at 16 for
        // the next flush, e.g. 8216 + 40 + 100 = 8356 after a 100-byte tile.
        usedLength += dataHeaderSize + totalTransferred;
        containerHeaderBuffer.putLong(tailPointerOffset, usedLength);
        toc.putLong(tocBufferPosition, putOffset);
      }
    }

    // Listener calls happen after all locks are released.
    if (pendingFreeOffset != -1L) {
      listener.lengthAcquired(pendingFreeOffset);
    }

    listener.entryPut();
    return createdEntry;
  }

  /**
   * Removes the index by setting its TOC slot to -1; the entry and all its older versions stay in
   * the file until the last close compacts it, because nothing in the TOC reaches them any more.
   * Returns false when the file does not exist or the slot is already empty; the listener hears of
   * the delete in every case.
   */
  @Override
  public boolean delete(int index) throws IOException {
    boolean result = false;
    FileChannel readChannel;
    long pendingFreeOffset;
    synchronized (containerLock) {
      checkOpen();
      readChannel = getReadChannel();
      pendingFreeOffset = takePendingFreeOffset();
    }
    // A null read channel means there is no file yet, so there is nothing to clear.
    if (readChannel != null) {
      synchronized (writeLock) {
        synchronized (containerLock) {
          if (logger.isTraceEnabled()) {
            logger.trace("Deleting data at index: " + index + " from container: " + containerFile);
          }

          int tocBufferPosition = offsetEntrySize * index;
          long dataOffset = toc.getLong(tocBufferPosition);
          result = dataOffset != -1L;
          if (result) {
            toc.putLong(tocBufferPosition, -1L);
            // Marks the file for compaction on the last close.
            hasWaste = true;
          }
        }
        // Same dirty bookkeeping as put, so a sync of this index writes the cleared slot.
        if (result) {
          if (index < minDirtyIndex) {
            minDirtyIndex = index;
          }
          if (index > maxDirtyIndex) {
            maxDirtyIndex = index;
          }
          modifiedIndices.set(index);
        }
      }
    }

    if (pendingFreeOffset != -1L) {
      listener.lengthAcquired(pendingFreeOffset);
    }

    listener.entryDeleted();
    return result;
  }

  /**
   * Fills info with FOUND (and copies the data to target), NOT_MODIFIED when the chosen version is
   * not newer than knownModificationTime, or NOT_FOUND. maxModTime -1 picks the newest version;
   * otherwise the chain is followed back to the first version not newer than it. With versions at
   * times 30, 20 and 10, maxModTime 25 gives the version at 20 and maxModTime 5 gives NOT_FOUND.
   */
  @Override
  public void get(int index, long knownModificationTime, com.luciad.fusion.tilestore.EntryInfo info, WritableByteChannel target, ByteBuffer digest, long maxModTime) throws IOException {
    long dataOffset = -1L;
    FileChannel readChannel;
    long pendingFreeOffset;
    synchronized (containerLock) {
      checkOpen();
      if (logger.isTraceEnabled()) {
        logger.trace("Getting entry at index: " + index + " from container: " + containerFile);
      }
      readChannel = getReadChannel();
      // As in delete, no file means not found.
      if (readChannel != null) {
        // Offset of the most recent version
        dataOffset = toc.getLong(offsetEntrySize * index);
      }
      pendingFreeOffset = takePendingFreeOffset();
    }
    if (dataOffset != -1L) {
      boolean includeContent = false;
      // The TOC offset is read under containerLock but headers and data under readLock only, so a
      // put may run meanwhile; it writes only at or beyond the old tail and leaves existing
      // entries unchanged.
      synchronized (readLock) {
        while (true) {
          entryHeaderBuffer.clear();
          readChannel.position(dataOffset);
          if (readChannel.read(entryHeaderBuffer) != dataHeaderSize) {
            throw new IOException("Premature end of entry header: " + containerFile);
          }

          entryHeaderBuffer.flip();
          long dataLength = entryHeaderBuffer.getLong();
          long entryModificationTime = entryHeaderBuffer.getLong();
          // Keep track of previous offset too for trying to get most recent entry
          long oldDataOffset = entryHeaderBuffer.getLong();

          if ((maxModTime != -1L) && entryModificationTime > maxModTime) {
            // Too recent: try the older version, if any
            dataOffset = oldDataOffset;
            if (dataOffset != -1L) {
              continue;
            }
          }

          // Reached either with an accepted version or with -1 when every version was too recent.
          if (dataOffset != -1L) {
            if (digest != null) {
              // After the three longs the remaining header bytes are exactly the stored digest, so
              // the caller gets it even for NOT_MODIFIED.
              digest.put(entryHeaderBuffer);
            }
            // knownModificationTime -1 always includes content; otherwise with known 20, an entry
            // at 20 gives NOT_MODIFIED and one at 30 gives FOUND.
            includeContent = knownModificationTime == -1L || entryModificationTime > knownModificationTime;
            if (includeContent) {
              info.setLengthAndTime(dataLength, entryModificationTime);
              // Transfer the data following the header
              if (readChannel.transferTo(dataOffset + dataHeaderSize, dataLength, target) != dataLength) {
                // A short count means the file ends before the length recorded in the header.
                throw new IOException("Premature end of entry: " + containerFile);
              }
            }
          }
          break;
        }
      }
      if (dataOffset != -1L) {
        if (includeContent) {
          info.setResult(GetResult.FOUND_RESULT);
        } else {
          info.setResult(GetResult.NOT_MODIFIED_RESULT);
        }
      } else {
        info.setResult(GetResult.NOT_FOUND_RESULT);
      }
    } else {
      info.setResult(GetResult.NOT_FOUND_RESULT);
    }
    if (pendingFreeOffset != -1L) {
      listener.lengthAcquired(pendingFreeOffset);
    }
    listener.entryRead();
  }

  /**
   * Writes the dirty header and TOC range and forces the file only if index changed since the last
   * such sync; the write channel is obtained first, which creates the file when missing. When
   * index is unmodified, changes of other indices stay unwritten.
   */
  @Override
  public void sync(int index) throws IOException {
    FileChannel writeChannel;
    synchronized (containerLock) {
      checkOpen();
      writeChannel = getWriteChannel();
    }
    boolean modified;
    synchronized (writeLock) {
      modified = modifiedIndices.get(index);
      if (modified) {
        synchronized (containerLock) {
          // flushToc uses the writeChannel field, the TOC and the header buffer, all guarded by
          // containerLock.
          flushToc();
        }
        if (logger.isTraceEnabled()) {
          logger.trace("Syncing modifications: " + modifiedIndices + " to container: " + containerFile);
        }
        // Only force to disk if the container was actually modified
        TileStoreUtils.syncChannel(writeChannel, false);
        // Clears every mark, not just index, because flushToc has just written the whole dirty
        // range.
        modifiedIndices.clear();
      }
    }
    if (modified) {
      listener.containerSynced();
    }
  }

  /**
   * Collects the byte ranges still reachable: [0, firstOffset) for header and TOC, then for each
   * TOC slot every version in its chain, from its offset to offset + dataHeaderSize + length.
   * Deleted indices and bytes no chain reaches are left out, which is what compaction drops; older
   * versions are kept.
   */
  private SortedSet<Range> collectUsedRanges(FileChannel channel, int firstOffset) throws IOException {
    SortedSet<Range> ranges = new TreeSet<>();
    new Range(0L, firstOffset).addTo(ranges);
    int tocOffset = 0;
    // Walks the TOC in bytes, 8 per slot, up to the buffer capacity.
    while (tocOffset != toc.capacity()) {
      long oldOffset = toc.getLong(tocOffset);
      while (oldOffset != -1L) {
        entryHeaderBuffer.clear();
        channel.position(oldOffset);
        if (channel.read(entryHeaderBuffer) != dataHeaderSize) {
          throw new IOException("Premature end of entry header: " + containerFile);
        }
        entryHeaderBuffer.flip();
        long dataLength = entryHeaderBuffer.getLong();
        new Range(oldOffset, oldOffset + dataHeaderSize + dataLength).addTo(ranges);
        // Skip modification time
        entryHeaderBuffer.getLong();
        oldOffset = entryHeaderBuffer.getLong();
      }
      tocOffset += offsetEntrySize;
    }
    return ranges;
  }

  /**
   * Copies every collected range, in order, packed into the target from offset 0, then truncates
   * the target there and sets usedLength to the packed end. Each copied piece is logged as a Range
   * whose start is its source offset and whose end field is how far it moved down, the value
   * relocateEntries subtracts from old offsets. With header and TOC ending at 8216 and one entry
   * at 9000..9140, the entry lands at 8216, is logged as (9000, 784), and usedLength becomes 8356.
   */
  private List<Range> copyLiveRanges(FileChannel readChannel, FileChannel writeChannel, SortedSet<Range> ranges) throws IOException {

    List<Range> result = new ArrayList<>();

    Iterator<Range> iterator = ranges.iterator();

    // The live range we are currently copying
    Range range = iterator.next();
    // The first range is header plus TOC, copied to 0 unchanged with shift 0.
    long position = transferRange(readChannel, writeChannel, range.getStart(), 0L, range.getLength(), result);

    // A second iterator over the same set supplies the following live range; past the last one a
    // range starting at usedLength is used as the limit.
    Iterator<Range> toc = ranges.iterator();
    // The current copied range
    Range current = toc.next();
    // The next live range
    Range next = toc.hasNext() ? toc.next() : new Range(usedLength, -1L);

    while (iterator.hasNext()) {
      range = iterator.next();
      // A range may be copied in several pieces, each logged separately, until nothing of it is
      // left.
      while (range != null) {
        long rangeSize = range.getLength();
        long nextSize = next.getStart() - current.getEnd();
        // Bounds the next piece: when the range is at least nextSize long only nextSize bytes go
        // now and the rest is carried into another pass.
        if (rangeSize >= nextSize) {
          // We can copy all the rest of the range to the next live range
          position = transferRange(readChannel, writeChannel, range.getStart(), position, nextSize, result);
          // Any space left in the range ?
          range = rangeSize > nextSize ? new Range(range.getStart() + nextSize, range.getEnd()) : null;
          // Build copied range
          current = new Range(current.getStart(), position);
          next = toc.hasNext() ? toc.next() : new Range(usedLength, -1L);
        } else {
          // We can copy the whole range to the current live range
          position = transferRange(readChannel, writeChannel, range.getStart(), position, rangeSize, result);
          // Build copied range
          current = new Range(current.getStart(), position);
          range = null;
        }
      }
    }
    // The shadow file is opened without truncation, so bytes past the packed end are cut off here.
    writeChannel.truncate(position);
    usedLength = position;
    return result;
  }

  /**
   * Walks the packed entries in the shadow file from newOffset to usedLength, subtracting from
   * each previous-version offset and each TOC slot the shift logged for the piece holding that
   * offset, then writes the used length and the whole TOC and forces the file. Returns true,
   * writing no header or TOC, when no entry follows header and TOC, which close treats as an empty
   * container.
   */
  private boolean relocateEntries(FileChannel channel, int newOffset, List<Range> ranges, Path filePath) throws IOException {
    // Reused as the search key; only its start is set.
    Range source = new Range(-1L, -1L);

    long write = newOffset;
    // Relocate content
    while (write < usedLength) {
      channel.position(write);

      dataHeaderBuffer.clear();
      if (channel.read(dataHeaderBuffer) != dataHeaderSize) {
        throw new IOException("Premature end of entry header: " + filePath);
      }

      dataHeaderBuffer.flip();
      long dataLength = dataHeaderBuffer.getLong();
      // Skip modification time
      dataHeaderBuffer.getLong();
      long oldDataOffset = dataHeaderBuffer.getLong();

      if (oldDataOffset != -1L) {
        source.setStart(oldDataOffset);
        // A miss returns -(insertion point) - 1, so ~index - 1 selects the last logged piece
        // ordered before the key; -1 means none, and the offset is left as it is.
        int index = Collections.binarySearch(ranges, source);
        if (index < 0) {
          index = ~index - 1;
        }
        if (index >= 0) {
          // Shift the old offset by the distance its range was moved
          long newDataOffset = oldDataOffset - ranges.get(index).getEnd();

          // The previous-version offset is the data header's third long at byte 16, the same value
          // as tailPointerOffset.
          dataHeaderBuffer.putLong(tailPointerOffset, newDataOffset);

          // Position and limit to update old offset
          dataHeaderBuffer.position(tailPointerOffset)
                          .limit(tailPointerOffset + Long.BYTES);

          // Only those 8 bytes are written back, in place within the entry's header.
          channel.position(write + tailPointerOffset);

          if (channel.write(dataHeaderBuffer) != Long.BYTES) {
            throw new IOException("Premature end of data header: " + filePath);
          }
        }
      }
      // The next entry starts right after this one's data, since copyLiveRanges packed them back
      // to back.
      write += dataHeaderSize + dataLength;
    }

    usedLength = write;

    if (usedLength == newOffset) {
      return true;
    }

    // Update+flush header
    channel.position(tailPointerOffset);

    // The channel is at 16 here; writing bytes 16 to 24 of the header buffer leaves it at 24, the
    // start of the TOC, where the whole TOC is written next.
    containerHeaderBuffer.putLong(tailPointerOffset, usedLength);

    containerHeaderBuffer.position(tailPointerOffset);

    if (channel.write(containerHeaderBuffer) != Long.BYTES) {
      throw new IOException("Premature end of container header: " + filePath);
    }

    // Position 0 again so the buffer covers the full header for later writes from 16.
    containerHeaderBuffer.position(0);

    int tocOffset = 0;

    // Same shift lookup for each TOC slot; -1 slots stay empty.
    while (tocOffset != toc.capacity()) {

      long oldOffset = toc.getLong(tocOffset);
      if (oldOffset != -1L) {
        source.setStart(oldOffset);
        int index = Collections.binarySearch(ranges, source);
        if (index < 0) {
          index = ~index - 1;
        }

        if (index >= 0) {
          long newOldOffset = oldOffset - ranges.get(index).getEnd();

          toc.putLong(tocOffset, newOldOffset);
        }
      }
      tocOffset += offsetEntrySize;
    }
    // Position 0 and full limit so all slots go out in one write at offset 24.
    toc.clear();
    if (channel.write(toc) != toc.capacity()) {
      throw new IOException("Premature end of TOC: " + filePath);
    }
    TileStoreUtils.syncChannel(channel, false);
    toc.clear();
    return false;
  }

  /**
   * Copies size bytes from sourceOffset of src to targetOffset of trg, logs (sourceOffset,
   * sourceOffset - targetOffset) when ranges is given, and returns the target offset just past the
   * copy. transferTo writes at trg's current position, which is why that position is set first.
   */
  private long transferRange(FileChannel src, FileChannel trg, long sourceOffset, long targetOffset, long size, List<Range> ranges) throws
                                                                                                                                     IOException {
    trg.position(targetOffset);
    if (src.transferTo(sourceOffset, size, trg) != size) {
      throw new IOException("Premature end of data: " + containerFile);
    }
    if (ranges != null) {
      ranges.add(new Range(sourceOffset, sourceOffset - targetOffset));
    }
    return targetOffset + size;
  }

  /**
   * Ends one open; only the call that brings the count to zero compacts, closes channels and
   * releases the TOC. Compaction runs only after a delete: ranges are collected, packed into a
   * ".shadow" sibling and relocated, the original is deleted and the shadow moved in; if no entry
   * remains the shadow is deleted and PathUtils.deleteDirectoryUpTo is called for its directory up
   * to rootPath. Without compaction, TOC changes not written by sync are not written here.
   */
  @Override
  public void close() throws IOException {
    long shadowOffset = -1L;
    FileChannel closeReadChannel = null;
    FileChannel closeWriteChannel = null;
    boolean closed = false;

    synchronized (containerLock) {
      checkOpen();

      if (logger.isTraceEnabled()) {
        logger.trace("Closing container: " + containerFile);
      }

      closed = --openCount == 0;

      if (closed) {
        // Cleaning up waste
        if (hasWaste) {
          // Also loads header and TOC if no operation has done so yet.
          FileChannel readChannel = getReadChannel();
          if (logger.isTraceEnabled()) {
            logger.trace("Compacting waste in container: " + containerFile);
          }
          Path shadowPath = containerFile.resolveSibling(containerFile.getFileName().toString() + ".shadow");

          boolean isEmpty;
          // try-with-resources closes the shadow channel before the files are deleted or moved.
          try (FileChannel writeChannel = FileChannel.open(shadowPath, READ, WRITE, CREATE)) {
            // Header and TOC end at tocSize
            int tocSize = fixedHeaderSize + offsetEntrySize * capacity;
            // Header and TOC end at tocSize = 24 + 8*capacity, the first entry offset in both
            // files.
            SortedSet<Range> ranges = collectUsedRanges(readChannel, tocSize);
            List<Range> gains = copyLiveRanges(readChannel, writeChannel, ranges);
            isEmpty = relocateEntries(writeChannel, tocSize, gains, shadowPath);
          }
          // The channels on the original are closed before it is deleted; closing them again
          // further down returns at once.
          if (readChannel != null) {
            readChannel.close();
          }
          FileChannel localWriteChannel = writeChannel;
          if (localWriteChannel != null) {
            localWriteChannel.close();
          }
          Files.delete(containerFile);
          if (isEmpty) {
            Files.delete(shadowPath);
            PathUtils.deleteDirectoryUpTo(rootPath, shadowPath.getParent(), new MetadataFileFilter(this));
            // An emptied container releases a length of 0.
            usedLength = 0L;
          } else {
            Files.move(shadowPath, containerFile, REPLACE_EXISTING);
          }
          hasWaste = false;
        }
        // Captured before the reset; it stays -1 when the file was never loaded, so no
        // lengthReleased fires, just as no lengthAcquired did.
        shadowOffset = usedLength;
        // Reset to -1 so the next open cycle reads fresh values from the file.
        pendingFreeOffset = -1L;
        usedLength = -1L;
        closeReadChannel = this.readChannel;
        closeWriteChannel = this.writeChannel;
        readChannel = null;
        writeChannel = null;
        if (toc != null) {
          tocBufferFactory.release(toc);
        }
        toc = null;
      }
    }

    // Channels close outside containerLock but under their own locks, so a get or put in progress
    // finishes first.
    if (closed) {
      if (closeReadChannel != null) {
        synchronized (readLock) {
          closeReadChannel.close();
        }
      }
      if (closeWriteChannel != null) {
        synchronized (writeLock) {
          closeWriteChannel.close();
        }
      }
    }
    if (shadowOffset != -1L) {
      listener.lengthReleased(shadowOffset);
    }
    listener.containerClosed();
  }

  /**
   * usedLength divided by the file size, e.g. 8356 of 10000 bytes gives 0.8356; no file yields
   * 1.0.
   */
  @Override
  public double getUsedFraction() throws IOException {
    synchronized (containerLock) {
      checkOpen();
      if (logger.isTraceEnabled()) {
        logger.trace("Getting used length fraction of container: " + containerFile);
      }
      FileChannel channel = getReadChannel();
      if (channel == null) {
        return 1.0;
      } else {
        long physicalSize = channel.size();
        return (double) usedLength / physicalSize;
      }
    }
  }

  @Override
  public String toString() {
    return String.valueOf(containerFile);
  }

  /**
   * Writes the used-length field and the TOC slots from minDirtyIndex to maxDirtyIndex, then marks
   * the range empty. Dirty indices 3 and 7 give TOC bytes 24 to 64, so 40 bytes go to file offset
   * 48.
   */
  private void flushToc() throws IOException {
    if (minDirtyIndex <= maxDirtyIndex) {
      // Update+flush header, only if necessary
      writeChannel.position(tailPointerOffset);

      // Writes only the 8 bytes from position 16 to the header buffer's limit of 24.
      containerHeaderBuffer.position(tailPointerOffset);

      if (writeChannel.write(containerHeaderBuffer) != Long.BYTES) {
        throw new IOException("Premature end of container header: " + containerFile);
      }

      containerHeaderBuffer.position(0);

      int from = offsetEntrySize * minDirtyIndex;
      int to = offsetEntrySize * (maxDirtyIndex + 1);
      int length = to - from;
      writeChannel.position(fixedHeaderSize + from);
      toc.position(from);
      toc.limit(to);
      if (writeChannel.write(toc) != length) {
        throw new IOException("Premature end of TOC: " + containerFile);
      }

      // Restores the full view of the TOC for later absolute access.
      toc.limit(toc.capacity()).position(0);

      minDirtyIndex = capacity;
      maxDirtyIndex = -1;
    }
  }

  /**
   * Opens the read-only channel on first use and loads header and TOC through it unless they are
   * already held. A missing file returns null and leaves the field null, so a later call tries
   * again; callers in this class hold containerLock.
   */
  final FileChannel getReadChannel() throws IOException {
    if (readChannel == null) {
      try {
        readChannel = FileChannel.open(containerFile, READ);
        loadHeader(readChannel);
      } catch (NoSuchFileException ignore) {
        // return null
      }
    }
    return readChannel;
  }

  /**
   * Opens read-write on first use; an existing file gets its header and TOC loaded (nothing to do
   * when the read channel already did), a missing one gets its directories, a new header and an
   * all-empty TOC.
   */
  private FileChannel getWriteChannel() throws IOException {
    if (writeChannel == null) {
      boolean exists = Files.exists(containerFile);
      if (!exists) {
        Files.createDirectories(containerFile.getParent());
      }
      writeChannel = FileChannel.open(containerFile, READ, WRITE, CREATE);
      if (exists) {
        loadHeader(writeChannel);
      } else {
        // initializeNewContainer writes through the writeChannel field, so it must run after the
        // assignment above.
        initializeNewContainer();
      }
    }
    return writeChannel;
  }

  /**
   * Runs only while no TOC is held, so header and TOC are read once per open cycle by whichever
   * channel comes first. Magic, version, capacity and digest size must match this instance; the
   * stored used length becomes both usedLength and the once-reported pendingFreeOffset. A newly
   * opened channel reads from 0, so the TOC read continues at 24.
   */
  private void loadHeader(FileChannel channel) throws IOException {
    if (toc == null) {
      containerHeaderBuffer.limit(containerHeaderBuffer.capacity())
                           .position(0);

      if (channel.read(containerHeaderBuffer) != containerHeaderSize) {
        throw new IOException("Premature end of container header: " + containerFile);
      }

      containerHeaderBuffer.flip();
      int flip = containerHeaderBuffer.getInt();
      if (flip != magicNumber) {
        throw new IOException("Magic number mismatch: " + flip + " != " + magicNumber);
      }
      int version = containerHeaderBuffer.getInt();
      if (version != formatVersion) {
        throw new IOException("Incompatible version: " + version);
      }
      int theCapacity = containerHeaderBuffer.getInt();
      if (theCapacity != capacity) {
        throw new IOException("Capacity mismatch: " + theCapacity + " != " + this.capacity);
      }
      int digestSize = containerHeaderBuffer.getInt();
      if (digestSize != signatureSize) {
        throw new IOException("Signature size mismatch: " + digestSize + " != " + signatureSize);
      }
      // Read free offset
      pendingFreeOffset = usedLength = containerHeaderBuffer.getLong();

      // Need to rewind after reading header, because we update free offset
      containerHeaderBuffer.position(0);

      // One read must fill the whole TOC buffer.
      toc = tocBufferFactory.acquire();
      if (channel.read(toc) < toc.capacity()) {
        throw new IOException("Premature end of TOC: " + containerFile);
      }
    }
  }

  /**
   * Starts usedLength right after header and TOC, e.g. 24 + 8*1024 = 8216, reports 0 as the
   * acquired length, and writes the header and a TOC of all -1 slots at the start of the new file.
   */
  private void initializeNewContainer() throws IOException {
    usedLength = fixedHeaderSize + offsetEntrySize * capacity;
    pendingFreeOffset = 0L;

    // Write new header
    containerHeaderBuffer.clear();
    containerHeaderBuffer.putInt(magicNumber);
    containerHeaderBuffer.putInt(formatVersion);
    containerHeaderBuffer.putInt(capacity);
    containerHeaderBuffer.putInt(signatureSize);
    containerHeaderBuffer.putLong(usedLength);
    // After flip the limit is 24, which later writes from position 16 depend on to cover the
    // used-length field.
    containerHeaderBuffer.flip();

    if (writeChannel.write(containerHeaderBuffer) != containerHeaderSize) {
      throw new IOException("Premature end of container header: " + containerFile);
    }

    // Write empty TOC
    toc = tocBufferFactory.acquire();
    while (toc.hasRemaining()) {
      toc.putLong(-1L);
    }
    toc.flip();
    if (writeChannel.write(toc) != toc.capacity()) {
      throw new IOException("Premature end of TOC: " + containerFile);
    }
  }

  /**
   * Called under containerLock by the instance operations above; fails once every open has been
   * matched by a close.
   */
  final void checkOpen() {
    if (openCount == 0) {
      throw new IllegalStateException("Closed: " + containerFile);
    }
  }

  @Override
  public Iterator<Integer> indexIterator(ByteBuffer digestToVerify) throws IOException {
    return new EntryIndexIterator(this, digestToVerify);
  }

  /**
   * Prints a dump for each path given.
   */
  public static void main(String[] args) throws IOException {
    for (String arg : args) {
      dump(Paths.get(arg));
    }
  }

  /**
   * Reads a container file without an instance and prints one line per occupied index (offset,
   * length, time, previous-version offset), then totals. Used bytes count header, TOC, and header
   * plus data of the newest version of each index only, so older versions and deleted entries
   * appear in the waste percentage; 512 tiles in capacity 1024 print %fill=50.0. Malformed content
   * prints a message and returns, except a version mismatch, which throws.
   */
  public static void dump(Path container) throws IOException {
    if (!Files.exists(container)) {
      System.out.println("File not found: " + container);
      return;
    }
    System.out.println(container);
    ByteBuffer containerBuffer = bufferFactory.allocate(containerHeaderSize);
    try (FileChannel channel = FileChannel.open(container, READ)) {
      if (channel.read(containerBuffer) != containerBuffer.capacity()) {
        System.err.println("Premature end of container header: " + container);
        return;
      }
      containerBuffer.flip();
      int flip = containerBuffer.getInt();
      if (flip != magicNumber) {
        System.err.println("Magic number mismatch: " + flip + " != " + magicNumber);
        return;
      }
      int version = containerBuffer.getInt();
      if (version != formatVersion) {
        throw new IOException("Incompatible version: " + version);
      }
      int capacity = containerBuffer.getInt();
      int signatureSize = containerBuffer.getInt();
      // Despite its name, this is the data header size: 24 fixed bytes plus the digest size from
      // the header.
      int dataOffset = fixedHeaderSize + signatureSize;
      ByteBuffer tocBuffer = bufferFactory.allocate(offsetEntrySize * capacity);
      if (channel.read(tocBuffer) != tocBuffer.capacity()) {
        System.err.println("Premature end of TOC: " + container);
        return;
      }
      System.out.println("index:offset:length:time:history");
      ByteBuffer headerBuffer = bufferFactory.allocate(dataOffset);
      long length;
      long totalTiles = 0L;
      long totalUsedLengthInBytes = containerBuffer.capacity() + tocBuffer.capacity();
      long smallestTileSizeInBytes = Long.MAX_VALUE;
      long biggestTileSizeInBytes = Long.MIN_VALUE;
      for (int i = 0; i < capacity; i++) {
        tocBuffer.position(offsetEntrySize * i);
        long offset = tocBuffer.getLong();
        if (offset != -1L) {
          headerBuffer.clear();
          channel.position(offset);
          if (channel.read(headerBuffer) != dataOffset) {
            System.err.println("Premature end of data: " + container + " at offset: " + offset);
            return;
          }
          headerBuffer.flip();
          length = headerBuffer.getLong();
          long time = headerBuffer.getLong();
          long nextOffset = headerBuffer.getLong();
          System.out.println(i + ":" + offset + ":" + length + ":" + time + ":" + nextOffset);
          if (length < 0L) {
            System.err.println("Negative data length: " + length);
            return;
          }

          totalTiles++;
          smallestTileSizeInBytes = Math.min(smallestTileSizeInBytes, length);
          biggestTileSizeInBytes = Math.max(biggestTileSizeInBytes, length);
          totalUsedLengthInBytes = totalUsedLengthInBytes + headerBuffer.capacity() + length;
        }
      }
      System.out.println("magicNumber=" + flip);
      System.out.println("#capacity=" + capacity);
      System.out.println("#tiles=" + totalTiles);
      System.out.println("%fill=" + 100.0 * totalTiles / capacity);
      System.out.println("#allocatedCapacityInBytes=" + Files.size(container));
      System.out.println("#usedCapacityInBytes=" + totalUsedLengthInBytes);
      System.out.println("%waste=" + (100.0 - 100.0 * totalUsedLengthInBytes / Files.size(container)));
      containerBuffer.clear();
    }
  }

  /**
   * Calls the visitor with each occupied index and the data length of its newest version, reading
   * the file without an instance; malformed content throws IOException.
   */
  public static void forEachEntry(Path container, EntryVisitor entryVisitor) throws IOException {
    if (!Files.exists(container)) {
      throw new IOException("File not found: " + container);
    }
    ByteBuffer containerBuffer = bufferFactory.allocate(containerHeaderSize);
    try (FileChannel channel = FileChannel.open(container, READ)) {
      if (channel.read(containerBuffer) != containerBuffer.capacity()) {
        throw new IOException("Premature end of container header: " + container);
      }
      containerBuffer.flip();
      int flip = containerBuffer.getInt();
      if (flip != magicNumber) {
        throw new IOException("Magic number mismatch: " + flip + " != " + magicNumber);
      }
      int version = containerBuffer.getInt();
      if (version != formatVersion) {
        throw new IOException("Incompatible container version: " + version);
      }
      int capacity = containerBuffer.getInt();
      // The digest size is skipped: only the first long of each data header is needed, so 24 bytes
      // are read per entry.
      containerBuffer.getInt();
      ByteBuffer tocBuffer = bufferFactory.allocate(offsetEntrySize * capacity);
      if (channel.read(tocBuffer) != tocBuffer.capacity()) {
        throw new IOException("Premature end of TOC: " + container);
      }
      long length;
      ByteBuffer headerBuffer = bufferFactory.allocate(containerHeaderSize);
      for (int i = 0; i < capacity; i++) {
        tocBuffer.position(offsetEntrySize * i);
        long offset = tocBuffer.getLong();
        if (offset != -1L) {
          headerBuffer.clear();
          channel.position(offset);
          if (channel.read(headerBuffer) != containerHeaderSize) {
            throw new IOException("Premature end of data: " + container + " at offset: " + offset);
          }
          headerBuffer.flip();
          length = headerBuffer.getLong();
          entryVisitor.visit(i, length);
          if (length < 0L) {
            throw new IOException("Negative data length: " + length);
          }
        }
      }
      containerBuffer.clear();
    }
  }

  /**
   * Counts the non-empty TOC slots, one per index with a current version; 0 when the file does not
   * exist.
   */
  @Override
  public long countEntries() throws IOException {
    long result = 0L;
    synchronized (containerLock) {
      checkOpen();
      FileChannel channel = getReadChannel();
      if (channel != null) {
        for (int i = 0; i < capacity; i++) {
          toc.position(i * offsetEntrySize);
          if (toc.getLong() != -1L) {
            result++;
          }
        }
      }
    }
    return result;
  }
}
