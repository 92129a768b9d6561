/*
 * Serves tile reads from a container file opened lazily through an ILcdInputStreamFactory; the
 * layout is a fixed 24-byte header, a table of contents (TOC) of 8-byte entry positions, then the
 * entries. flush and close act as a counted open and close: flush raises openCount, and the last
 * close releases the stream and TOC buffer. On first use under containerLock, getStream opens the
 * file and readHeader validates the header and loads the TOC. readTile looks up the entry position
 * under containerLock, then seeks and reads under readLock, following history links to older
 * entries when asked. Writes, deletes and invalidation are unsupported, and the static dump and
 * visit helpers parse a file without any instance state.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinByteBufferAllocator;
import com.luciad.internal.fusion.core.util.TLinDirectByteBufferAllocator;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.ILinInputStream;
import com.luciad.internal.io.ILinSeekableInputStream;
import com.luciad.internal.io.SeekableInputs;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.NoSuchFileException;
import java.util.Iterator;

/**
 * Storage back-end of tile store that can read from input stream.
 *
 * File Format:
 * <pre>{@code
 * magicNumber       (int)
 * version           (int)
 * capacity          (int)   // the total number of tiles contained in this container
 * signatureLength   (int)
 * lastUsedLength    (long)  // the used length of this container in bytes
 * tileTOC           (long*) // the position of each tile entry
 * tileStream        (entry*)
 * entry             (header signature data)
 * header            (dataLength timeStamp historyLength)
 * }</pre>
 * <p/>
 * The tileTOC stores the position for each tile entry or {@code -1} if undefined.<p/>
 * <p/>
 * Each entry contains:
 * <ul>
 * <li> the length of the tile data in bytes
 * <li> the last modification time of the tile
 * <li> the history value of the tile
 * <li> the signature of the tile data
 * <li> the tile data itself
 * </ul>
 */

public class StreamingTileContainer implements TileStorage {

  /**
   * Four 4-byte ints plus the 8-byte used length give 24 bytes, so the TOC starts at file offset
   * 24.
   */
  private static final int HEADER_SIZE = Integer.BYTES + // magicNumber (int)
      Integer.BYTES + // version (int)
      Integer.BYTES + // capacity (int)
      Integer.BYTES + // signatureLength (int)
      Long.BYTES;

  /**
   * Three longs give 24 bytes; the signature follows them on disk, so headerLength adds
   * signatureSize, e.g. 24 + 20 = 44 for a 20-byte signature.
   */
  private static final int ENTRY_HEADER_SIZE =
      Long.BYTES + // dataLength (long)
          Long.BYTES + // last modification time (long)
          Long.BYTES; // history (long)

  /**
   * Width of one TOC slot; slot i starts at byte i * 8 of the toc buffer.
   */
  public static final int LONG_BYTES = Long.SIZE / Byte.SIZE;

  static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger("com.luciad.fusion.tilestore.FileTileStore");


  /**
   * The header's first int must equal this value; readHeader, dumpContainer and forEachTileOffset
   * all check it before going on.
   */
  private final static int MAGIC_NUMBER = 440095428;
  private final static int FORMAT_VERSION = 1;
  private final static TLinByteBufferAllocator BUFFER_POOL = new TLinByteBufferAllocator();

  /*
   Separate read lock and container lock.
  */

  final Object containerLock;
  /**
   * Held while seeking and reading the shared stream and entryHeader. containerLock separately
   * guards openCount, stream, toc and the used lengths, so a slow tile read does not block
   * lookups.
   */
  private final Object readLock;
  private int headerLength;
  private int signatureSize;
  /**
   * TOC loaded from the file, sized by the tocPool buffer; it is null before the header is read
   * and again after the last close.
   */
  ByteBuffer toc;
  private final String containerName;
  final int capacity;
  final TileStoreMonitor listener;
  private final ByteBuffer entryHeader;
  private final ByteBuffer containerHeader = BUFFER_POOL.allocate(HEADER_SIZE);
  private final ILcdInputStreamFactory streamFactory;
  /**
   * Stays null until getStream opens the file successfully, and is reset to null by the last
   * close.
   */
  private ILinSeekableInputStream stream;
  /**
   * Raised by flush and lowered by close; checkOpen rejects every locked operation while it is
   * zero.
   */
  private int openCount = 0;
  /**
   * Used length from the most recent header read, handed out once through takePendingUsedLength;
   * -1 means nothing is pending.
   */
  private long pendingUsedLength = -1L;
  /**
   * Used length from the header, kept for getFillRatio and reported by the last close.
   */
  private long usedLength = -1L;

  private final TLinDirectByteBufferAllocator tocPool;


  /**
   * Only fields are set here; no file is opened until an operation calls getStream.
   */
  public StreamingTileContainer(ILcdInputStreamFactory streamFactory, String containerName, int capacity, TileStoreMonitor listener, TLinDirectByteBufferAllocator pool, int signatureSize, ILinClock clock) {
    this.streamFactory = streamFactory;
    this.containerName = containerName;
    this.capacity = capacity;
    this.listener = listener;
    this.tocPool = pool;
    this.signatureSize = signatureSize;
    this.headerLength = ENTRY_HEADER_SIZE + this.signatureSize;
    this.entryHeader = BUFFER_POOL.allocate(headerLength);
    // Runtime concatenation creates new String objects, so each instance gets its own monitors
    // even when container names are equal.
    this.containerLock = "containerLock:" + containerName;
    this.readLock = "readLock:" + containerName;
  }

  @Override
  public void flush() throws IOException {
    // The count is raised without touching the file; each flush must be matched by one close for
    // the stream and TOC to be released.
    synchronized (containerLock) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Opening container: " + containerName);
      }

      openCount++;
    }
    listener.onPut();
  }

  /**
   * Callers hold containerLock, so only the first read after a header load gets the value; later
   * calls return -1 until the header is read again.
   */
  final long takePendingUsedLength() {
    long result = pendingUsedLength;
    if (result != -1L) {
      pendingUsedLength = -1L;
    }
    return result;
  }

  @Override
  public boolean writeTile(int index, ReadableByteChannel content, ByteBuffer signature) throws IOException, InterruptedException {
    throw unsupported("put");
  }

  @Override
  public boolean deleteTile(int tileIndex) throws IOException {
    throw unsupported("delete");
  }

  @Override
  public void readTile(int index, long modifiedSince, ProgressListener2 listener1, WritableByteChannel content, ByteBuffer signature, long webDependingOnTileTime) throws IOException {
    // -1 stands for no entry: the file is missing or the TOC slot is empty.
    long pos = -1;
    final ILinSeekableInputStream input;
    final long pendingUsedLength;

    synchronized (containerLock) {
      checkOpen();

      if (LOG.isTraceEnabled()) {
        LOG.trace("Getting entry at index: " + index + " from container: " + containerName);
      }

      // A missing container file yields null here, leaving pos at -1 so the tile is reported as
      // NOT_FOUND.
      input = getStream();
      if (input != null) {
        // Absolute read that leaves toc's position alone; e.g. index 5 reads bytes 40 to 47, and
        // an index beyond the buffer throws IndexOutOfBoundsException.
        pos = toc.getLong(index * LONG_BYTES);
      }

      pendingUsedLength = takePendingUsedLength();
    }

    boolean accepted = true;
    if (pos != -1) {

      // The stream position and entryHeader are shared between readers, so the seek and the reads
      // after it must not interleave with another thread.
      synchronized (readLock) {
        // Loops only to follow history links; every other path leaves through the break.
        for (; ; ) {

          entryHeader.clear();
          input.seek(pos);

          // readFully returns fewer bytes when the stream ends early, which the length check turns
          // into an IOException.
          long cn = readFully(input, headerLength, entryHeader);
          if (cn != headerLength) {
            throw new IOException("Premature end of entry header: " + containerName);
          }

          entryHeader.flip();
          long dataLength = entryHeader.getLong();
          long timeStamp = entryHeader.getLong();
          long historyLength = entryHeader.getLong();


          // an entry that is too recent refers to an older entry
          if (webDependingOnTileTime != -1 && timeStamp > webDependingOnTileTime) {
            if ((pos = historyLength) != -1) {
              continue;
            }
          }

          // reading signature after reading the header
          if (pos != -1) {
            // After the three longs, only the signature bytes remain in entryHeader; the caller's
            // buffer needs room for signatureSize bytes or put throws BufferOverflowException.
            if (signature != null) {
              signature.put(entryHeader);
            }

            // A modifiedSince of -1 accepts any entry; otherwise the entry must be strictly newer,
            // or the result is NOT_MODIFIED and no data is copied.
            accepted = modifiedSince == -1 || timeStamp > modifiedSince;

            if (accepted) {
              listener1.onProgress(dataLength, timeStamp);
              // Tile data starts right after the entry header and signature.
              input.seek(pos + headerLength);
              if (copyTo(input, dataLength, content) != dataLength) {
                throw new IOException("Premature end of entry: " + containerName);
              }
            }
          }
          break;
        }
      }
      // Reaching here with pos of -1 means the history chain ended without an entry old enough.
      if (pos != -1) {
        if (accepted) {
          listener1.onSuccess(GetResult.FOUND_RESULT);
        } else {
          listener1.onSuccess(GetResult.NOT_MODIFIED_RESULT);
        }
      } else {
        listener1.onSuccess(GetResult.NOT_FOUND_RESULT);
      }
    } else {
      listener1.onSuccess(GetResult.NOT_FOUND_RESULT);
    }

    // The header's used length is reported to the monitor once per header load.
    if (pendingUsedLength != -1) {
      this.listener.onBytesRead(pendingUsedLength);
    }
    // The monitor's onDelete is called at the end of every readTile that completes without
    // throwing.
    this.listener.onDelete();
  }

  // a buffer backed by an array is filled directly, read after read
  private static long readFully(ILinInputStream input, long length, ByteBuffer buffer) throws IOException {
    // This branch reads until the length is reached or the input ends. Callers compare the
    // result with the expected length.
    if (buffer.hasArray()) {
      // With an array-backed buffer, reads go straight into the backing array at the current
      // position, with no extra copy.
      int position = buffer.position();
      int total = 0;
      while (total < length) {
        int read = input.read(buffer.array(), position + total, (int) length - total);
        if (read == -1) {
          break;
        }
        total += read;
      }
      // Advances the position by exactly the bytes read, so flip yields only what arrived.
      buffer.position(position + total);
      return total;
    }
    // Buffers without an array are filled through a scratch chunk; e.g. a length of 100000 uses a
    // 32768-byte chunk and at least four reads.
    long remaining = length;
    byte[] chunk = new byte[(int) Math.min(32768L, length)];
    while (remaining > 0L) {
      int read = input.read(chunk, 0, (int) Math.min(chunk.length, remaining));
      if (read == -1) {
        break;
      }
      remaining -= (long) read;
      buffer.put(chunk, 0, read);
    }
    return length - remaining;
  }

  /**
   * Copies through a buffer of at most 32 KiB. A length of 0 allocates an empty buffer, skips the
   * loop and returns 0.
   */
  private static long copyTo(ILinInputStream input, long length, WritableByteChannel channel) throws IOException {
    long remaining = length;
    ByteBuffer buffer = ByteBuffer.allocate((int) Math.min(32768L, length));
    // The loop runs on while bytes remain to read or still sit unwritten, because channel.write
    // may take only part of the buffer and compact keeps the rest for the next pass.
    while (remaining > 0L || buffer.position() != 0) {
      int toRead = (int) Math.min(remaining, buffer.remaining());
      if (toRead > 0) {
        int position = buffer.position();
        int read = input.read(buffer.array(), buffer.position(), toRead);
        if (read == -1) {
          break;
        }
        remaining -= (long) read;
        buffer.position(position + read);
      }
      buffer.flip();
      channel.write(buffer);
      buffer.compact();
    }
    return length - remaining;
  }

  @Override
  public void invalidateTile(int tileIndex) throws IOException {
    throw unsupported("sync");
  }

  @Override
  public void close() throws IOException {
    boolean closed = false;
    Closeable oldStream = null;
    long lastUsedTail = -1L;
    synchronized (containerLock) {
      // Closing more often than flush was called throws IllegalStateException here.
      checkOpen();

      if (LOG.isTraceEnabled()) {
        LOG.trace("Closing container: " + containerName);
      }

      openCount--;
      // Only the last matching close releases resources; the TOC buffer goes back to tocPool for
      // reuse.
      if (openCount == 0) {
        closed = true;
        lastUsedTail = usedLength;
        pendingUsedLength = -1;
        usedLength = -1;
        oldStream = stream;
        stream = null;
        if (toc != null) {
          tocPool.deallocate(toc);
        }
        toc = null;
      }
    }

    // Closing under readLock waits for any readTile that is still seeking or reading the old
    // stream.
    if (closed && oldStream != null) {
      // closed outside the container lock, under the read lock
      synchronized (readLock) {
        oldStream.close();
      }
    }

    // Only a close that released a loaded header reports its used length.
    if (lastUsedTail != -1L) {
      listener.onBytesWritten(lastUsedTail);
    }
    listener.onClose();
  }

  @Override
  public double getFillRatio() throws IOException {
    synchronized (containerLock) {
      checkOpen();

      if (LOG.isTraceEnabled()) {
        LOG.trace("Getting used length fraction of container: " + containerName);
      }

      ILinSeekableInputStream input = getStream();
      // Fraction of the file length that the header says is used, e.g. 3000000 of 4000000 gives
      // 0.75; it is 1 when the file does not exist.
      return (input == null) ? 1 : (double) usedLength / input.length();
    }
  }

  @Override
  public String toString() {
    return String.valueOf(containerName);
  }

  /**
   * Callers hold containerLock. A missing file is swallowed and returns null with stream still
   * null, so the next call tries again. A header failure clears the TOC and lengths, closes the
   * new stream and rethrows.
   */
  final ILinSeekableInputStream getStream() throws IOException {
    if (stream == null) {
      try {
        ILinSeekableInputStream opened = openStream(streamFactory, containerName);
        if (opened == null) {
          return null;
        }
        try {
          readHeader(opened);
        } catch (IOException | RuntimeException e) {
          if (toc != null) {
            tocPool.deallocate(toc);
            toc = null;
          }
          pendingUsedLength = -1L;
          usedLength = -1L;
          try {
            opened.close();
          } catch (IOException closeFailure) {
            e.addSuppressed(closeFailure);
          }
          throw e;
        }
        stream = opened;
      } catch (FileNotFoundException | NoSuchFileException e) {
        // not found, do nothing
      }
    }
    return stream;
  }

  /**
   * A null from the factory maps to null; otherwise the raw stream is wrapped to support seek and
   * length.
   */
  private static ILinSeekableInputStream openStream(ILcdInputStreamFactory streamFactory, String containerName) throws IOException {
    InputStream inputStream = streamFactory.createInputStream(containerName);
    if (null == inputStream) {
      return null;
    }

    return SeekableInputs.create(inputStream, streamFactory, containerName);
  }

  // reading header when the stream is initialized.
  private void readHeader(ILinSeekableInputStream stream) throws IOException {
    // The TOC doubles as the loaded flag, so the header is parsed only once per open cycle.
    if (toc != null) {
      return;
    }

    // Read the header
    containerHeader.limit(containerHeader.capacity()).position(0);
    long cn = readFully(stream, HEADER_SIZE, containerHeader);
    if (cn != HEADER_SIZE) {
      throw new IOException("Premature end of container header: " + containerName);
    }
    containerHeader.flip();

    // Validate the file format
    int magicNumber = containerHeader.getInt();
    if (magicNumber != MAGIC_NUMBER) {
      throw new IOException("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
    }

    int version = containerHeader.getInt();
    if (version != FORMAT_VERSION) {
      throw new IOException("Incompatible version: " + version);
    }

    int cap = containerHeader.getInt();
    if (cap != capacity) {
      throw new IOException("Capacity mismatch: " + cap + " != " + capacity);
    }
    int signatureLength = containerHeader.getInt();
    if (signatureLength != this.signatureSize) {
      throw new IOException("Signature size mismatch: " + signatureLength + " != " + this.signatureSize);
    }

    // read the used length
    pendingUsedLength = usedLength = containerHeader.getLong();
    containerHeader.position(0);

    // Read the toc
    toc = tocPool.allocate();

    // The TOC size comes from the pool buffer's capacity, not from the header's capacity field.
    cn = readFully(stream, toc.capacity(), toc);
    if (cn < toc.capacity()) {
      throw new IOException("Premature end of TOC: " + containerName);
    }
  }

  final void checkOpen() {
    if (openCount == 0) {
      throw new IllegalStateException("Closed: " + containerName);
    }
  }

  /**
   * Returns rather than throws, so callers write throw unsupported(...) and the compiler sees the
   * method end.
   */
  private static RuntimeException unsupported(String s) {
    return new UnsupportedOperationException("Streaming tile container cannot perform " + s);
  }

  @Override
  public Iterator<Integer> getTileIds(ByteBuffer signature) throws IOException {
    // Delegates to TileIndexIterator2 with this container and the caller's signature buffer.
    return new TileIndexIterator2(this, signature);
  }

  // display the content of the container file in a human-readable way
  public static void main(String[] args) throws IOException {
    // Prints a dump for each path given on the command line.
    for (String a : args) {
      dumpContainer(a);
    }
  }

  public static void dumpContainer(String containerName) throws IOException {
    // Uses a composite stream factory and its own buffers, independent of any instance.
    ILinSeekableInputStream input = openStream(CompositeStreamFactories.createCompositeFactory(), containerName);
    if (null == input) {
      System.out.println("Source not found: " + containerName);
      return;
    }

    System.out.println(containerName);
    ByteBuffer containerHeader = BUFFER_POOL.allocate(HEADER_SIZE);
    try (input) {
      // Read the container header
      long cn = readFully(input, containerHeader.capacity(), containerHeader);
      if (cn != containerHeader.capacity()) {
        System.err.println("Premature end of container header: " + containerName);
        return;
      }
      containerHeader.flip();

      // Validate the file format
      int magicNumber = containerHeader.getInt();
      // Most format problems are printed and end the dump, but a version mismatch throws
      // IOException.
      if (magicNumber != MAGIC_NUMBER) {
        System.err.println("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
        return;
      }

      int version = containerHeader.getInt();
      if (version != FORMAT_VERSION) {
        throw new IOException("Incompatible version: " + version);
      }

      int capacity = containerHeader.getInt();

      int signatureLength = containerHeader.getInt();
      int headerLength = ENTRY_HEADER_SIZE + signatureLength;

      // Read the toc
      ByteBuffer toc = BUFFER_POOL.allocate(capacity * LONG_BYTES);
      cn = readFully(input, toc.capacity(), toc);
      if (cn != toc.capacity()) {
        System.err.println("Premature end of TOC: " + containerName);
        return;
      }

      System.out.println("index:offset:length:time:history");

      ByteBuffer entryHeader = BUFFER_POOL.allocate(headerLength);

      // Read the data
      long fillCount = 0;
      // Counts the container header and TOC, then adds each filled entry's header and data; e.g.
      // capacity 4096 starts at 24 + 32768 = 32792 bytes.
      long usedCapacityInBytes = containerHeader.capacity() + toc.capacity();
      long minDataLength = Long.MAX_VALUE;
      long maxDataLength = Long.MIN_VALUE;

      for (int i = 0; i < capacity; ++i) {
        toc.position(i * LONG_BYTES);
        long pos = toc.getLong();
        if (pos != -1) {

          entryHeader.clear();
          input.seek(pos);

          cn = readFully(input, headerLength, entryHeader);
          if (cn != headerLength) {
            System.err.println("Premature end of data: " + containerName + " at offset: " + pos);
            return;
          }

          entryHeader.flip();
          long dataLength = entryHeader.getLong();
          long timeStamp = entryHeader.getLong();
          long bitHistory = entryHeader.getLong();
          System.out.println(i + ":" + pos + ":" + dataLength + ":" + timeStamp + ":" + bitHistory);

          if (dataLength < 0) {
            System.err.println("Negative data length: " + dataLength);
            return;
          }

          ++fillCount;
          minDataLength = Math.min(minDataLength, dataLength);
          maxDataLength = Math.max(maxDataLength, dataLength);
          usedCapacityInBytes += entryHeader.capacity() + dataLength;
        }
      }

      System.out.println("magicNumber=" + magicNumber);
      System.out.println("#capacity=" + capacity);
      System.out.println("#tiles=" + fillCount);

      // Share of filled slots, e.g. 1024 of 4096 gives 25.0.
      System.out.println("%fill=" + (100.0 * fillCount / capacity));
      System.out.println("#allocatedCapacityInBytes=" + input.length());
      System.out.println("#usedCapacityInBytes=" + (usedCapacityInBytes));
      // Share of the file not covered by the counted bytes, e.g. 750 used of 1000 gives 25.0.
      System.out.println("%waste=" + (100.0 - (100.0 * (usedCapacityInBytes)) / input.length()));

      containerHeader.clear();
    }
  }

  /**
   * Visits the index and data length of each tile entry in the given container.
   */
  public static void forEachTileOffset(String containerName, OffsetVisitor visitor) throws IOException {
    // Same parsing as dumpContainer, but every problem throws IOException, and the caller's
    // visitor receives each filled slot's index and data length.
    ILinSeekableInputStream input = openStream(CompositeStreamFactories.createCompositeFactory(), containerName);
    if (input == null) {
      throw new IOException("Source not found: " + containerName);
    }

    ByteBuffer containerHeader = BUFFER_POOL.allocate(HEADER_SIZE);
    try (input) {
      // Read the container header
      long c = readFully(input, containerHeader.capacity(), containerHeader);
      if (c != containerHeader.capacity()) {
        throw new IOException("Premature end of container header: " + containerName);
      }
      containerHeader.flip();

      // Validate the file format
      int magicNumber = containerHeader.getInt();
      if (magicNumber != MAGIC_NUMBER) {
        throw new IOException("Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER);
      }

      int version = containerHeader.getInt();
      if (version != FORMAT_VERSION) {
        throw new IOException("Incompatible container version: " + version);
      }

      int capacity = containerHeader.getInt();
      containerHeader.getInt(); // signature length, not needed here

      // Read the toc
      ByteBuffer toc = BUFFER_POOL.allocate(capacity * LONG_BYTES);
      c = readFully(input, toc.capacity(), toc);
      if (c != toc.capacity()) {
        throw new IOException("Premature end of TOC: " + containerName);
      }

      // Read only the entry headers
      ByteBuffer entryHeader = BUFFER_POOL.allocate(ENTRY_HEADER_SIZE);

      for (int i = 0; i < capacity; ++i) {
        toc.position(i * LONG_BYTES);
        long pos = toc.getLong();
        if (pos != -1) {

          entryHeader.clear();
          input.seek(pos);

          c = readFully(input, ENTRY_HEADER_SIZE, entryHeader);
          if (c != ENTRY_HEADER_SIZE) {
            throw new IOException("Premature end of data: " + containerName + " at offset: " + pos);
          }

          entryHeader.flip();
          long dataLength = entryHeader.getLong();
          // The visitor is called before the check, so it sees a negative length before the
          // exception is thrown.
          visitor.visit(i, dataLength);
          if (dataLength < 0) {
            throw new IOException("Negative data length: " + dataLength);
          }
        }
      }

      // clear the container buffer for reuse
      containerHeader.clear();
    }
  }

  @Override
  public long getSize() throws IOException {
    // Counts TOC slots not equal to -1; the count is 0 when the container file does not exist.
    long totalConut = 0;
    synchronized (containerLock) {
      checkOpen();
      ILinSeekableInputStream input = getStream();
      if (input != null) {
        for (int i = 0; i < capacity; ++i) {
          // Moving toc's position here does not disturb readTile, which reads the TOC by absolute
          // index.
          toc.position(i * LONG_BYTES);
          long pos = toc.getLong();
          if (pos != -1) {
            totalConut++;
          }
        }
      }
    }
    return totalConut;
  }

}
