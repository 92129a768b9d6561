/*
 * Stores up to a fixed number of tiles in one container file, each in an index slot whose TOC
 * entry holds the offset of that slot's latest entry. readTile appends a new entry at the used
 * length and links it to the entry it replaces, so older versions stay on disk as a history chain
 * that copyTileTo can walk by time. hasTile unlinks a slot, deleteTile flushes the in-memory TOC
 * and used length to disk, and the last close compacts unreachable bytes into a shadow file. open
 * only counts references: channels, header and TOC load lazily on first access, all methods share
 * them under containerLock, writeLock serializes appends and readLock guards the shared read
 * channel. The static dump and readEntries read a container file without an instance.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnFileSystemTileStore;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinByteBufferAllocator;
import com.luciad.internal.fusion.core.util.TLinDirectByteBufferAllocator;
import com.luciad.internal.fusion.tilestore.ListingControl;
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
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Predicate;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Thread.currentThread;
import static java.nio.file.Files.createDirectories;
import static java.nio.file.Files.exists;
import static java.nio.file.StandardOpenOption.READ;

/**
 * A {@link TileContainer} that stores all entries in a single file.
 * <p/>
 * The container file layout is:
 * <pre>
 * [CONTAINER HEADER|TABLE OF CONTENTS|ENTRY0|...|ENTRYN]
 * </pre>
 * <p/>
 * The container header stores the magic number, the version, the fixed capacity, the signature size
 * and the used length of the file. The entries are appended after the table of contents.
 * <p/>
 * The TOC stores for each index the 8-byte offset of its entry in the file, or -1 if there is none.
 * <p/>
 * Each entry is stored as follows:
 * <pre>
 * [ENTRY HEADER|ENTRY DATA]
 * </pre>
 * The entry header looks like this:
 * <pre>
 * [8 bytes: data length]
 * [8 bytes: modification time]
 * [8 bytes: history offset]
 * [x bytes: message digest]
 * </pre>
 */

@SuppressWarnings({"FieldCanBeLocal", "FieldMayBeStatic", "IOResourceOpenedButNotSafelyClosed"})
public class FileTileContainer2 implements TileContainer {

  // Four ints (magic number, version, capacity, signature size) plus the 8-byte used length, so
  // the TOC always starts at byte 24.
  private static final int CONTAINER_HEADER_SIZE = 24;
  // Byte 16 is used in two layouts: the used-length long in the container header and the
  // history-offset long in an entry header.
  private static final int HISTORY_OFFSET_POSITION = 16;
  public static final int OFFSET_SIZE = 8;
  // Checked by readHeader, dump and readEntries; any other value rejects the file.
  static final int MAGIC_NUMBER = 440095428;
  static final int VERSION = 1;
  private static final int TOC_ENTRY_SIZE = 8;
  // Three longs (length, time, history); the signature bytes follow them, so the real per-entry
  // header size is entryHeaderSize.
  private static final int ENTRY_HEADER_SIZE = 24;

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLfnFileSystemTileStore.class);
  private static final TLinByteBufferAllocator BUFFER_ALLOCATOR = new TLinByteBufferAllocator();

  // File format:
  // Container header
  // Index
  // Entries in any order: header + bytes

  private final Object containerLock;
  // readLock serializes positioning of the shared read channel in copyTileTo and its closing;
  // writeLock serializes appends, syncs and closing of the write channel. When both writeLock and
  // containerLock are held, writeLock is taken first.
  private final Object readLock;
  private final Object writeLock;

  private final Path rootDirectory;
  private final Path containerFile;
  private final int capacity; // capacity of the index
  private final ContainerListener listener;
  // Slots changed since the last flush; deleteTile flushes only when the bit for its index is set.
  private final BitSet dirtyIndices;
  private final ILinClock clock;

  // Opened lazily by getWriteChannel and getReadChannel, and set back to null on the last close.
  private FileChannel writeAccessFile;
  private FileChannel readAccessFile;

  // dirty range in the index
  private int dirtyMinIndex;
  // Together with dirtyMinIndex this bounds the TOC slice writeDirtyToc writes; the range is empty
  // while min is greater than max.
  private int dirtyMaxIndex = -1;

  // In-memory container header; the used-length field at byte 16 is updated on every append and
  // written out by writeDirtyToc and updateOffsets, which leave its position at 0 afterwards.
  private final ByteBuffer containerHeaderBuffer = BUFFER_ALLOCATOR.allocate(CONTAINER_HEADER_SIZE);

  // Reference count: open increments it, close decrements it, and resources are released only when
  // it returns to zero.
  private int openCount = 0;

  // In-memory TOC shared by both channels, loaded once by readHeader or writeNewHeader and null
  // while the container is closed.
  private ByteBuffer toc;

  private int signatureSize;
  private int entryHeaderSize;

  // Set when the header is loaded (the stored used length, or 0 for a newly created file) and
  // consumed once by takeFileLengthAfterOpening; -1 means nothing to report.
  private long fileLengthAfterOpening = -1;
  // End of the last appended entry, where the next entry is written; -1 while closed.
  private long usedLength = -1;

  private final TLinDirectByteBufferAllocator tocBufferAllocator;
  // Set only when hasTile unlinks a slot; replaced entries stay reachable as history and do not
  // set it.
  private boolean hasWaste = false;

  // Headers for appends and compaction use entryHeaderBuffer, while readers use readHeaderBuffer,
  // so a writer under writeLock and a reader under readLock never share a buffer.
  private final ByteBuffer entryHeaderBuffer;
  private final ByteBuffer readHeaderBuffer;

  /**
   * Create a new container.
   *
   * @param rootDirectory     the directory that is the root of the tile store folder hierarchy
   * @param containerFile     the file where this container is stored
   * @param capacity          the fixed capacity of entries in this container
   * @param listener          a listener to use for reporting activity
   * @param tocBufferAllocator an allocator for the table of contents
   * @param signatureSize     the size of a signature stored with each entry or 0 if no signature
   */
  public FileTileContainer2( Path rootDirectory, Path containerFile, int capacity, ContainerListener listener,
                             TLinDirectByteBufferAllocator tocBufferAllocator, int signatureSize, ILinClock clock ) {
    this.rootDirectory = rootDirectory;
    this.containerFile = containerFile;
    this.capacity = capacity;
    this.listener = listener;
    this.tocBufferAllocator = tocBufferAllocator;
    // Starting min at capacity and max at -1 makes the dirty range empty.
    this.dirtyMinIndex = capacity;
    this.dirtyIndices = new BitSet( capacity );
    this.signatureSize = signatureSize;
    this.clock = clock;

    // Example: a 20-byte signature gives 44-byte entry headers.
    this.entryHeaderSize = ENTRY_HEADER_SIZE + signatureSize;
    this.entryHeaderBuffer = BUFFER_ALLOCATOR.allocate( entryHeaderSize );
    this.readHeaderBuffer = BUFFER_ALLOCATOR.allocate( entryHeaderSize );

    // Create an object to use as a distinct lock for this tile container.
    containerLock = "containerLock:" + this.containerFile;
    readLock = "readLock:" + this.containerFile;
    writeLock = "writeLock:" + this.containerFile;
  }

  @Override
  public void open() throws IOException {
    // Only counts the open; no file is touched until a later call needs a channel.
    synchronized ( containerLock ) {
      if ( LOGGER.isTraceEnabled() ) {
        LOGGER.trace( "Opening container: " + containerFile );
      }
      ++openCount;
    }
    listener.opened();
  }

  // Returns the pending length and resets it to -1, so the listener hears fileLengthAfterOpening
  // at most once per header load.
  private long takeFileLengthAfterOpening() {
    long length = fileLengthAfterOpening;
    if ( length != -1 ) {
      fileLengthAfterOpening = -1;
    }
    return length;
  }

  // Stores the data read from source as a new entry for index, appended at the end of the file,
  // and returns true when the slot had no entry before. Any previous entry is kept and becomes the
  // new entry's history.
  @Override
  public boolean readTile( int index, ReadableByteChannel source, ByteBuffer expectedDigest ) throws IOException, InterruptedException {
    long lengthAfterOpening;
    boolean created;
    long modificationTime;
    FileChannel writeAccessFile;

    // writeLock is held for the whole append so only one writer positions the channel and advances
    // usedLength; containerLock is taken only briefly inside.
    synchronized ( writeLock ) {
      int indexInToc = TOC_ENTRY_SIZE * index;
      long historyToc;
      long offset;
      synchronized ( containerLock ) {
        checkOpen();
        if ( LOGGER.isTraceEnabled() ) {
          LOGGER.trace( "Putting data at index: " + index + " into container: " + containerFile );
        }
        writeAccessFile = getWriteChannel();
        lengthAfterOpening = takeFileLengthAfterOpening();
        // New entries always go at usedLength; existing bytes are never overwritten.
        offset = usedLength;
        historyToc = toc.getLong( indexInToc );
      }

      // Keep the modification time monotonic, even if the system time went back.
      modificationTime = clock.getTime();
      created = historyToc == -1;
      if ( !created ) {
        // read the modification time of the previous entry, which becomes the history of the new one
        writeAccessFile.position( historyToc );
        entryHeaderBuffer.clear();
        if ( writeAccessFile.read( entryHeaderBuffer ) != entryHeaderSize ) {
          throw new IOException( "Premature end of data header: " + containerFile );
        }
        entryHeaderBuffer.flip();
        long oldModificationTime = entryHeaderBuffer.getLong( 8 );
        // Example: the clock gives 500 and the previous entry has 700, so the new entry gets 701
        // and stays newer than its history.
        modificationTime = max( modificationTime, oldModificationTime + 1 );
      }

      // reserve and write header
      writeAccessFile.position( offset );
      entryHeaderBuffer.clear();
      if ( writeAccessFile.write( entryHeaderBuffer ) != entryHeaderSize ) {
        throw new IOException( "Premature end of data header: " + containerFile );
      }

      // write data
      long length = writeAccessFile.transferFrom( source, offset + entryHeaderSize, Long.MAX_VALUE );

      // make sure the data was fully transferred
      if ( currentThread().isInterrupted() ) {
        throw new InterruptedException( "Source data not fully transferred to tile container" );
      }
      // A one-byte probe: end of stream (-1) proves the whole source was copied, and any remaining
      // byte means it was not.
      if ( source.read( ByteBuffer.allocate( 1 ) ) != -1 ) {
        throw new IllegalStateException( "Source data not fully transferred to tile container" );
      }

      // set header
      entryHeaderBuffer.clear();
      entryHeaderBuffer.putLong( length );
      entryHeaderBuffer.putLong( modificationTime );
      // The previous entry's offset becomes the history link that copyTileTo and collectBlocks
      // follow; -1 ends the chain.
      entryHeaderBuffer.putLong( historyToc );
      // A missing digest becomes a zero-filled buffer; a longer one has only its first
      // signatureSize bytes copied, with its limit restored and its position advanced past them.
      if ( signatureSize != 0 ) {
        // If expectedDigest was not given, store an empty digest.
        ByteBuffer messageDigest = expectedDigest;
        if ( messageDigest == null ) {
          messageDigest = ByteBuffer.allocate( signatureSize );
        }
        if ( messageDigest.remaining() < signatureSize ) {
          throw new IllegalArgumentException( "Message digest too short: " + messageDigest.remaining() + " < " + signatureSize );
        }
        if ( messageDigest.remaining() > signatureSize ) {
          int oldLimit = messageDigest.limit();
          messageDigest.limit( messageDigest.position() + signatureSize );
          entryHeaderBuffer.put( messageDigest );
          messageDigest.limit( oldLimit );
        }
        else {
          entryHeaderBuffer.put( messageDigest );
        }
      }
      entryHeaderBuffer.flip();
      // Overwrites the placeholder with the final header at the same offset.
      writeAccessFile.position( offset );
      if ( writeAccessFile.write( entryHeaderBuffer ) != entryHeaderSize ) {
        throw new IOException( "Premature end of data header: " + containerFile );
      }

      // mark
      if ( index < dirtyMinIndex ) {
        dirtyMinIndex = index;
      }
      if ( index > dirtyMaxIndex ) {
        dirtyMaxIndex = index;
      }
      dirtyIndices.set( index );

      synchronized ( containerLock ) {
        // Example: capacity 1024 with no signature puts the first entry at 8216; a 1000-byte tile
        // moves usedLength to 8216 + 24 + 1000 = 9240.
        usedLength += entryHeaderSize + length;
        containerHeaderBuffer.putLong( HISTORY_OFFSET_POSITION, usedLength );
        // the TOC is updated last
        toc.putLong( indexInToc, offset );
      }
    }

    // Listener calls run after all locks are released.
    if ( lengthAfterOpening != -1 ) {
      listener.fileLengthAfterOpening( lengthAfterOpening );
    }
    listener.put();

    return created;
  }

  // Unlinks the entry at index by setting its TOC slot to -1 and returns true if an entry was
  // present.
  @Override
  public boolean hasTile( int index ) throws IOException {
    boolean deleted = false;
    FileChannel readAccessFile;
    long length;
    synchronized ( containerLock ) {
      checkOpen();
      readAccessFile = getReadChannel();
      length = takeFileLengthAfterOpening();
    }

    // A null channel means no container file exists, so nothing is removed and false is returned,
    // though listener.deleted is still called.
    if ( readAccessFile != null ) {
      synchronized ( writeLock ) {
        synchronized ( containerLock ) {
          if ( LOGGER.isTraceEnabled() ) {
            LOGGER.trace( "Deleting data at index: " + index + " from container: " + containerFile );
          }
          int offsetInToc = TOC_ENTRY_SIZE * index;
          long offset = toc.getLong( offsetInToc );
          deleted = offset != -1;
          if ( deleted ) {
            // Only the slot is cleared; the entry bytes and its history chain stay in the file
            // until compaction on the last close.
            toc.putLong( offsetInToc, -1 );
            hasWaste = true;
          }
        }
        if ( deleted ) {
          if ( index < dirtyMinIndex ) {
            dirtyMinIndex = index;
          }
          if ( index > dirtyMaxIndex ) {
            dirtyMaxIndex = index;
          }
          dirtyIndices.set( index );
        }
      }
    }

    if ( length != -1 ) {
      listener.fileLengthAfterOpening( length );
    }
    listener.deleted();

    return deleted;
  }

  // Streams the entry at index into target and reports FOUND, NOT_MODIFIED or NOT_FOUND to the
  // callback. With historicalTime other than -1 it uses the newest version whose time is at or
  // before that time.
  @Override
  public void copyTileTo( int index, long modifiedSince, ILfnReadCallback callback, WritableByteChannel target,
                          ByteBuffer expectedDigest, long historicalTime ) throws IOException {
    // Obtain the file channel and the entry offset while synchronized on the tile container.
    long offset = -1;
    FileChannel readAccessFile;
    long lengthAfterOpening;
    synchronized ( containerLock ) {
      checkOpen();
      if ( LOGGER.isTraceEnabled() ) {
        LOGGER.trace( "Getting entry at index: " + index + " from container: " + containerFile );
      }
      readAccessFile = getReadChannel();
      if ( readAccessFile != null ) {
        // Without a container file the offset stays -1, which leads to NOT_FOUND.
        offset = toc.getLong( TOC_ENTRY_SIZE * index );
      }
      lengthAfterOpening = takeFileLengthAfterOpening();
    }

    boolean modified = false;
    if ( offset != -1 ) {
      synchronized ( readLock ) {
        // Read all historical tiles while synchronized on the read lock (but not the container lock!). This
        // avoids conflicts with other readers using the same channel to locate their tiles.
        long length;
        long modificationTime;
        // Example: a chain with times 300, 200, 100 and historicalTime 250 skips the 300 entry and
        // stops at 200; with historicalTime 50 the chain runs out and offset ends at -1.
        do {
          readHeaderBuffer.clear();
          readAccessFile.position( offset );
          if ( readAccessFile.read( readHeaderBuffer ) != entryHeaderSize ) {
            throw new IOException( "Premature end of entry header: " + containerFile );
          }
          readHeaderBuffer.flip();
          length = readHeaderBuffer.getLong();
          modificationTime = readHeaderBuffer.getLong();
          // history offset
          long historyOffset = readHeaderBuffer.getLong();
          if ( historicalTime == -1 || modificationTime <= historicalTime ) {
            break;
          }
          // the entry is too recent, continue with its history
          offset = historyOffset;
        }
        while ( offset != -1 );

        // An offset of -1 here means no version was old enough, or the slot was empty.
        if ( offset != -1 ) {
          // Copy the stored digest into expectedDigest
          if ( expectedDigest != null ) {
            // After the three longs the header buffer is positioned at the stored signature, so
            // the remaining signature bytes are copied; expectedDigest must have room for them.
            expectedDigest.put( readHeaderBuffer );
          }

          // -1 disables the check; otherwise only a strictly newer entry counts. Example: stored
          // time 700 with modifiedSince 700 gives NOT_MODIFIED.
          modified = modifiedSince == -1 || modificationTime > modifiedSince;
          if ( modified ) {
            // The callback learns the length and time before the data is streamed to target.
            callback.found( length, modificationTime );
            if ( readAccessFile.transferTo( offset + entryHeaderSize, length, target ) != length ) {
              throw new IOException( "Premature end of entry: " + containerFile );
            }
          }
        }
      }
    }

    // The result is reported after the read lock is released.
    if ( offset != -1 ) {
      if ( modified ) {
        callback.completed( ALfnTileStore.ReadResult.FOUND );
      }
      else {
        callback.completed( ALfnTileStore.ReadResult.NOT_MODIFIED );
      }
    }
    else {
      // not found
      callback.completed( ALfnTileStore.ReadResult.NOT_FOUND );
    }

    if ( lengthAfterOpening != -1 ) {
      listener.fileLengthAfterOpening( lengthAfterOpening );
    }
    listener.got();
  }

  // Flushes pending TOC and used-length changes to disk when the slot for index has unflushed
  // changes.
  @Override
  public void deleteTile( int index ) throws IOException {
    boolean synced;
    FileChannel writeAccessFile;
    synchronized ( containerLock ) {
      checkOpen();
      writeAccessFile = getWriteChannel();
    }
    synchronized ( writeLock ) {
      // Only a dirty index triggers the flush, but the flush writes the whole dirty range and
      // clears every bit, so other pending slots are flushed as well.
      synced = dirtyIndices.get( index );
      if ( synced ) {
        synchronized ( containerLock ) {
          writeDirtyToc();
        }
        if ( LOGGER.isTraceEnabled() ) {
          LOGGER.trace( "Syncing modifications: " + dirtyIndices + " to container: " + containerFile );
        }
        TLinTileStoreUtil.force( writeAccessFile, false );
        dirtyIndices.clear();
      }
    }

    if ( synced ) {
      listener.synced();
    }
  }

  // Collects the byte ranges still in use: the header and TOC range plus every entry reachable
  // from the TOC, including all entries in each history chain.
  private SortedSet<ByteRange> collectBlocks( FileChannel readAccessFile, int containterHeaderAndTocSize ) throws IOException {
    SortedSet<ByteRange> blocks = new TreeSet<>();
    new ByteRange( 0, containterHeaderAndTocSize ).mergeInto( blocks );

    // Steps through the TOC in 8-byte slots up to the buffer's capacity.
    for ( int offsetInToc = 0; offsetInToc != toc.capacity(); offsetInToc += TOC_ENTRY_SIZE ) {
      long offset = toc.getLong( offsetInToc );
      while ( offset != -1 ) {
        readHeaderBuffer.clear();
        readAccessFile.position( offset );
        if ( readAccessFile.read( readHeaderBuffer ) != entryHeaderSize ) {
          throw new IOException( "Premature end of entry header: " + containerFile );
        }
        readHeaderBuffer.flip();
        long length = readHeaderBuffer.getLong();

        new ByteRange( offset, offset + entryHeaderSize + length ).mergeInto( blocks );
        // Skips the modification time; the third long is the history offset that continues the
        // chain.
        readHeaderBuffer.getLong();
        offset = readHeaderBuffer.getLong();
      }
    }
    return blocks;
  }

  // Copies the live ranges into the shadow channel back to back and returns one record per copied
  // piece with its source start and shift.
  private List<ByteRange> moveBlocks( FileChannel readFileChannel, FileChannel writeFileChannelShadow, SortedSet<ByteRange> blocks ) throws IOException {
    List<ByteRange> offsetUpdates = new ArrayList<>();
    Iterator<ByteRange> srcBlockIt = blocks.iterator();
    // The first range in sorted order starts at 0 and covers the header and TOC, so it is copied
    // to 0 and the shadow keeps the same layout.
    ByteRange srcBlock = srcBlockIt.next();
    long newTrgOffset = copyBlock( readFileChannel, writeFileChannelShadow, srcBlock.getOffset(), 0, srcBlock.getLength(), offsetUpdates );

    Iterator<ByteRange> trgBlockIt = blocks.iterator();
    ByteRange leftTrgBlock = trgBlockIt.next();
    // When no original range follows, a range starting at usedLength acts as the right bound.
    ByteRange rightTrgBlock = trgBlockIt.hasNext() ? trgBlockIt.next() : new ByteRange( usedLength, -1 );

    while ( srcBlockIt.hasNext() ) {
      srcBlock = srcBlockIt.next();
      while ( srcBlock != null ) {
        long srcLength = srcBlock.getLength();
        // The gap between the end of the packed output and the start of the next original range;
        // each source range is copied in pieces no longer than this gap.
        long trgLength = rightTrgBlock.getOffset() - leftTrgBlock.getLimit();

        // A source range at least as long as the gap is copied up to the gap size, its remainder
        // is kept for the next pass and the right bound moves to the next original range.
        if ( srcLength >= trgLength ) {
          newTrgOffset = copyBlock( readFileChannel, writeFileChannelShadow, srcBlock.getOffset(), newTrgOffset, trgLength, offsetUpdates );
          srcBlock = srcLength > trgLength ? new ByteRange( srcBlock.getOffset() + trgLength, srcBlock.getLimit() ) : null;
          leftTrgBlock = new ByteRange( leftTrgBlock.getOffset(), newTrgOffset );
          rightTrgBlock = trgBlockIt.hasNext() ? trgBlockIt.next() : new ByteRange( usedLength, -1 );
        }
        else {
          newTrgOffset = copyBlock( readFileChannel, writeFileChannelShadow, srcBlock.getOffset(), newTrgOffset, srcLength, offsetUpdates );
          leftTrgBlock = new ByteRange( leftTrgBlock.getOffset(), newTrgOffset );
          srcBlock = null;
        }
      }
    }
    // Cuts off any bytes past the packed end, for example from a shadow file left longer by an
    // earlier run.
    writeFileChannelShadow.truncate( newTrgOffset );
    // usedLength now marks the packed end, which updateOffsets walks up to.
    usedLength = newTrgOffset;
    return offsetUpdates;
  }

  // Rewrites history offsets, the used length and the TOC in the packed shadow file using the
  // shifts recorded by moveBlocks. Returns true, writing nothing, when no entries remain.
  private boolean updateOffsets( FileChannel shadowFileChannel, int containerHeaderAndTocSize,
                                 List<ByteRange> offsetUpdates, Path shadowFile ) throws IOException {
    // update the 'history' offset in the headers in the data blocks
    ByteRange helper = new ByteRange( -1, -1 );
    // Entries in the shadow lie back to back from the end of the TOC, so the walk reads each
    // header in turn.
    long offset = containerHeaderAndTocSize;
    while ( offset < usedLength ) {
      shadowFileChannel.position( offset );
      entryHeaderBuffer.clear();
      if ( shadowFileChannel.read( entryHeaderBuffer ) != entryHeaderSize ) {
        throw new IOException( "Premature end of entry header: " + shadowFile );
      }
      entryHeaderBuffer.flip();
      long length = entryHeaderBuffer.getLong();
      entryHeaderBuffer.getLong();
      long historyOffset = entryHeaderBuffer.getLong();
      if ( historyOffset != -1 ) {
        helper.setOffset( historyOffset );
        int searchIndex = Collections.binarySearch( offsetUpdates, helper );
        if ( searchIndex < 0 ) {
          // On a miss, ~searchIndex - 1 is the element just before the insertion point, that is,
          // the copied piece starting before the offset.
          searchIndex = ~searchIndex - 1;
        }
        if ( searchIndex >= 0 ) {
          // Example: a piece recorded with source start 10000 and shift 760 turns a history offset
          // of 10000 into 9240.
          long newHistoryOffset = historyOffset - offsetUpdates.get( searchIndex ).getLimit();
          entryHeaderBuffer.putLong( HISTORY_OFFSET_POSITION, newHistoryOffset );
          // Position 16 and limit 24 select only the 8-byte history field for the write.
          entryHeaderBuffer.position( HISTORY_OFFSET_POSITION ).limit( 24 );
          shadowFileChannel.position( offset + HISTORY_OFFSET_POSITION );
          // update only (!) the 'history offset' header field in this data block
          if ( shadowFileChannel.write( entryHeaderBuffer ) != 8 ) {
            throw new IOException( "Premature end of data header: " + shadowFile );
          }
        }
      }
      offset = offset + entryHeaderSize + length;
    }
    usedLength = offset;
    // Nothing follows the TOC, so the caller treats the container as empty.
    if ( usedLength == containerHeaderAndTocSize ) {
      //no tiles, create an empty shadow
      return true;
    }
    else {
      // update container header, if there were data blocks
      shadowFileChannel.position( HISTORY_OFFSET_POSITION );
      containerHeaderBuffer.putLong( HISTORY_OFFSET_POSITION, usedLength );
      containerHeaderBuffer.position( HISTORY_OFFSET_POSITION );
      if ( shadowFileChannel.write( containerHeaderBuffer ) != TOC_ENTRY_SIZE ) {
        throw new IOException( "Premature end of container header: " + shadowFile );
      }
      containerHeaderBuffer.position( 0 );
    }

    // update the TOC, update the entry positions
    for ( int offsetInToc = 0; offsetInToc != toc.capacity(); offsetInToc += TOC_ENTRY_SIZE ) {
      offset = toc.getLong( offsetInToc );
      if ( offset != -1 ) {
        helper.setOffset( offset );
        int searchIndex = Collections.binarySearch( offsetUpdates, helper );
        if ( searchIndex < 0 ) {
          searchIndex = ~searchIndex - 1;
        }

        if ( searchIndex >= 0 ) {
          long newOffset = offset - offsetUpdates.get( searchIndex ).getLimit();
          toc.putLong( offsetInToc, newOffset );
        }
      }
    }
    // Resets position and limit so the entire TOC buffer is written.
    toc.clear();
    if ( shadowFileChannel.write( toc ) != toc.capacity() ) {
      throw new IOException( "Premature end of TOC: " + shadowFile );
    }
    TLinTileStoreUtil.force( shadowFileChannel, false );
    toc.clear();
    return false;
  }

  /**
   *
   * @param readFileChannel a source file channel
   * @param writeFileChannel the target file channel
   * @param from position in the source channel to read from
   * @param to position in the target channel to write to
   * @param length number of bytes to copy
   * @param offsetUpdates a list for registering offset updates
   * @return the new offset in the target channel
   * @throws IOException if something goes wrong while touching the channels
   */
  private long copyBlock( FileChannel readFileChannel, FileChannel writeFileChannel, long from, long to, long length,
                          List<ByteRange> offsetUpdates ) throws IOException {
    writeFileChannel.position( to );
    if ( readFileChannel.transferTo( from, length, writeFileChannel ) != length ) {
      throw new IOException( "Premature end of data: " + containerFile );
    }
    if ( offsetUpdates != null ) {
      // Stores the source start in offset and the shift (from - to) in limit; updateOffsets
      // subtracts that limit. Example: from 10000 to 9240 records shift 760.
      offsetUpdates.add( new ByteRange( from, from - to ) );
    }
    return to + length;
  }

  @Override
  public void close() throws IOException {
    long length = -1;
    FileChannel readFileChannel = null;
    FileChannel writeFileChannel = null;
    boolean closed;

    synchronized ( containerLock ) {
      checkOpen();
      if ( LOGGER.isTraceEnabled() ) {
        LOGGER.trace( "Closing container: " + containerFile );
      }
      // Only the call that brings the count to zero releases resources.
      closed = --openCount == 0;
      if ( closed ) {
        if ( hasWaste ) {
          // relocate the content in the store and update TOC and history offset
          readFileChannel = getReadChannel();

          if ( LOGGER.isTraceEnabled() ) {
            LOGGER.trace( "Compacting waste in container: " + containerFile );
          }

          // The shadow sits next to the container with ".shadow" appended to its file name.
          final Path shadowFile = containerFile.resolveSibling( containerFile.getFileName().toString() + ".shadow" );
          boolean isEmpty;
          try ( FileChannel shadowFileChannel = FileChannel.open( shadowFile,
                                                                  StandardOpenOption.READ,
                                                                  StandardOpenOption.WRITE,
                                                                  StandardOpenOption.CREATE ) ) {
            // Example: capacity 1024 gives 24 + 8192 = 8216 bytes before the first entry.
            int containterHeaderAndTocSize = CONTAINER_HEADER_SIZE + TOC_ENTRY_SIZE * capacity;
            SortedSet<ByteRange> blocks = collectBlocks( readFileChannel, containterHeaderAndTocSize );
            List<ByteRange> offsetUpdates = moveBlocks( readFileChannel, shadowFileChannel, blocks );
            isEmpty = updateOffsets( shadowFileChannel, containterHeaderAndTocSize, offsetUpdates, shadowFile );
          }

          if ( readFileChannel != null ) {
            readFileChannel.close();
          }
          if ( writeAccessFile != null ) {
            writeAccessFile.close();
          }
          // The original is deleted before the shadow either replaces it or is discarded.
          Files.delete( containerFile );

          // rename shadow to container file
          if ( isEmpty ) {
            Files.delete( shadowFile );
            // only the .size and .properties files of the root may be deleted, anything else aborts
            ListingControl.deleteRecursively( rootDirectory, shadowFile.getParent(), new Predicate<Path>() {
              private Path fSizeFile = rootDirectory.resolve( ".size" );
              private Path propertiesFile = rootDirectory.resolve( ".properties" );

              @Override
              public boolean test( Path file ) {
                if ( Files.isDirectory( file ) || !( fSizeFile.equals( file ) || propertiesFile.equals( file ) ) ) {
                  throw new ListingControl.ListingAbortException();
                }
                else {
                  try {
                    Files.delete( file );
                  }
                  catch ( IOException e ) {
                    throw new ListingControl.ListingAbortException();
                  }
                  return false;
                }

              }
            } );
            // An emptied container reports a length of 0 before closing.
            usedLength = 0;
          }
          else {
            Files.move( shadowFile, containerFile, StandardCopyOption.REPLACE_EXISTING );
          }
          hasWaste = false;
        }
        // usedLength becomes the length reported to the listener after the locks are released.
        length = usedLength;
        fileLengthAfterOpening = -1;
        usedLength = -1;

        // The read and write channels are closed outside the synchronized block.
        readFileChannel = readAccessFile;
        writeFileChannel = writeAccessFile;
        readAccessFile = null;
        writeAccessFile = null;
        // The TOC buffer goes back to its allocator, and a later access reloads it from disk.
        if ( toc != null ) {
          tocBufferAllocator.deallocate( toc );
        }
        toc = null;
      }
    }

    // Channels are closed outside containerLock but under their read or write lock, so a reader or
    // writer already using them finishes first.
    if ( closed ) {
      if ( readFileChannel != null ) {
        // synchronize on the read lock to avoid conflicts with readers using the same channel to locate their tiles
        synchronized ( readLock ) {
          readFileChannel.close();
        }
      }
      if ( writeFileChannel != null ) {
        // synchronize on the write lock to avoid conflicts
        synchronized ( writeLock ) {
          writeFileChannel.close();
        }
      }
    }

    if ( length != -1 ) {
      listener.fileLengthBeforeClosing( length );
    }
    listener.closed();
  }

  // Returns usedLength divided by the file size, or 1.0 when no container file exists. Example:
  // 9240 used bytes in a 12320-byte file gives 0.75.
  @Override
  public double getFillRatio() throws IOException {
    synchronized ( containerLock ) {
      checkOpen();
      if ( LOGGER.isTraceEnabled() ) {
        LOGGER.trace( "Getting used length fraction of container: " + containerFile );
      }
      FileChannel readFileChannel = getReadChannel();
      if ( readFileChannel == null ) {
        return 1.0;
      }
      long length = readFileChannel.size();
      return (double) usedLength / length;
    }
  }

  // Counts the TOC slots not equal to -1; the count is 0 when no container file exists.
  @Override
  public long getTileCount() throws IOException {
    long result = 0L;
    synchronized ( containerLock ) {
      checkOpen();
      FileChannel readFileChannel = getReadChannel();
      if ( readFileChannel != null ) {
        for ( int index = 0; index < capacity; index++ ) {
          int offsetInToc = TOC_ENTRY_SIZE * index;
          toc.position( offsetInToc );
          long offset = toc.getLong();
          if ( offset != -1 ) {
            result += 1;
          }
        }
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return String.valueOf( containerFile );
  }

  // Writes the used length and the TOC slice from dirtyMinIndex to dirtyMaxIndex, including clean
  // slots in between, then marks the range empty.
  private void writeDirtyToc() throws IOException {
    if ( dirtyMinIndex <= dirtyMaxIndex ) {
      writeAccessFile.position( HISTORY_OFFSET_POSITION );
      containerHeaderBuffer.position( HISTORY_OFFSET_POSITION );
      if ( writeAccessFile.write( containerHeaderBuffer ) != TOC_ENTRY_SIZE ) {
        throw new IOException( "Premature end of container header: " + containerFile );
      }
      containerHeaderBuffer.position( 0 );

      // Example: dirty indices 3 and 7 give TOC bytes 24 to 64, written at file positions 48 to
      // 88.
      int position = TOC_ENTRY_SIZE * dirtyMinIndex;
      int limit = TOC_ENTRY_SIZE * ( dirtyMaxIndex + 1 );
      int length = limit - position;
      writeAccessFile.position( CONTAINER_HEADER_SIZE + position );
      toc.position( position ).limit( limit );
      if ( writeAccessFile.write( toc ) != length ) {
        throw new IOException( "Premature end of TOC: " + containerFile );
      }
      // Restores the full view of the TOC so other code sees the whole buffer.
      toc.limit( toc.capacity() ).position( 0 );
      dirtyMinIndex = capacity;
      dirtyMaxIndex = -1;
    }
  }

  // Opens the read channel lazily; a missing file is swallowed and yields null, which callers
  // treat as having no tiles.
  private FileChannel getReadChannel() throws IOException {
    if ( readAccessFile == null ) {
      try {
        readAccessFile = FileChannel.open( containerFile, READ );
        readHeader( readAccessFile );
      }
      catch ( NoSuchFileException ignored ) {
      }
    }

    return readAccessFile;
  }

  // Creates parent directories and the file when needed; a new file gets a fresh header and an
  // all-empty TOC, while an existing one has its header validated.
  private FileChannel getWriteChannel() throws IOException {
    if ( writeAccessFile == null ) {
      boolean exists = exists( containerFile );
      if ( !exists ) {
        createDirectories( containerFile.getParent() );
      }
      writeAccessFile = FileChannel.open( containerFile,
                                          StandardOpenOption.READ,
                                          StandardOpenOption.WRITE,
                                          StandardOpenOption.CREATE );
      if ( exists ) {
        readHeader( writeAccessFile );
      }
      else {
        writeNewHeader();
      }
    }

    return writeAccessFile;
  }

  // Validates magic number, version, capacity and signature size, then loads the used length and
  // the TOC. It runs only once per open period because it returns early when the TOC is already
  // loaded.
  private void readHeader( FileChannel fileChannel ) throws IOException {
    if ( toc != null ) { //already read header
      return;
    }

    // read and check container header
    // Use extra limit safety while reading; reading with a channel may not attempt to read more bytes than the limit.
    containerHeaderBuffer.limit( containerHeaderBuffer.capacity() ).position( 0 );
    if ( fileChannel.read( containerHeaderBuffer ) != CONTAINER_HEADER_SIZE ) {
      throw new IOException( "Premature end of container header: " + containerFile );
    }
    containerHeaderBuffer.flip();
    int magicNumber = containerHeaderBuffer.getInt();
    if ( magicNumber != MAGIC_NUMBER ) {
      throw new IOException( "Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER );
    }
    int version = containerHeaderBuffer.getInt();
    if ( version != VERSION ) {
      throw new IOException( "Incompatible version: " + version );
    }
    int storedCapacity = containerHeaderBuffer.getInt();
    if ( storedCapacity != capacity ) {
      throw new IOException( "Capacity mismatch: " + storedCapacity + " != " + capacity );
    }
    int storedSignatureSize = containerHeaderBuffer.getInt();
    if ( storedSignatureSize != signatureSize ) {
      throw new IOException( "Signature size mismatch: " + storedSignatureSize + " != " + signatureSize );
    }

    // The stored used length also becomes the value the listener receives once after opening.
    fileLengthAfterOpening = usedLength = containerHeaderBuffer.getLong();

    containerHeaderBuffer.position( 0 );

    // read TOC
    toc = tocBufferAllocator.allocate();
    if ( fileChannel.read( toc ) < toc.capacity() ) {
      throw new IOException( "Premature end of TOC: " + containerFile );
    }
  }

  // Writes a header with used length 24 + 8 * capacity and a TOC of -1 slots.
  private void writeNewHeader() throws IOException {
    int tocSize = TOC_ENTRY_SIZE * capacity;
    usedLength = CONTAINER_HEADER_SIZE + tocSize;
    // mark file as not yet existing (for write access)
    fileLengthAfterOpening = 0;

    // write initial container header
    containerHeaderBuffer.clear();
    containerHeaderBuffer.putInt( MAGIC_NUMBER );
    containerHeaderBuffer.putInt( VERSION );
    containerHeaderBuffer.putInt( capacity );
    containerHeaderBuffer.putInt( signatureSize );
    containerHeaderBuffer.putLong( usedLength );
    containerHeaderBuffer.flip();
    if ( writeAccessFile.write( containerHeaderBuffer ) != CONTAINER_HEADER_SIZE ) {
      throw new IOException( "Premature end of container header: " + containerFile );
    }

    // create initial empty TOC
    toc = tocBufferAllocator.allocate();
    // Every slot starts at -1, meaning no entry.
    while ( toc.hasRemaining() ) {
      toc.putLong( -1 );
    }
    toc.flip();
    if ( writeAccessFile.write( toc ) != toc.capacity() ) {
      throw new IOException( "Premature end of TOC: " + containerFile );
    }
  }

  // Every public operation except open calls this first and fails with IllegalStateException while
  // the open count is zero.
  private void checkOpen() {
    if ( openCount == 0 ) {
      throw new IllegalStateException( "Closed: " + containerFile );
    }
  }

  // Returns an iterator over the occupied slot indices, based on a snapshot of the TOC in
  // byteBuffer.
  @Override
  public Iterator<Integer> tileIndices( ByteBuffer byteBuffer ) throws IOException {
    // The iterator works on a copy of the TOC in the given buffer.
    return new TileIndexIterator( byteBuffer );
  }

  // Callback for readEntries with a slot index and the data length of its entry.
  public interface TocEntryHandler {
    void handle( int index, long length );
  }

  // Iterates over the indices of occupied slots in a TOC copy, so later writes and unlinks do not
  // change what it returns.
  private class TileIndexIterator extends ALinIterator {

    private int currentIndex = -1;
    private ByteBuffer buffer;

    private TileIndexIterator( ByteBuffer byteBuffer ) {
      super();
      try {
        long lfl;

        synchronized ( containerLock ) {
          checkOpen();
          FileChannel readAccessFile = getReadChannel();
          if ( readAccessFile != null ) {
            toc.rewind();
            // byteBuffer must have remaining room for the whole TOC; the copy is taken under
            // containerLock.
            byteBuffer.put( toc );
            buffer = byteBuffer;
          }
          lfl = takeFileLengthAfterOpening();
        }

        if ( lfl != -1 ) {
          listener.fileLengthAfterOpening( lfl );
        }
      }
      catch ( IOException e ) {
        LOGGER.error( "Could not read tile coordinates from container", e );
      }
    }

    /**
     * Moves to the next slot whose offset is not -1, or returns null once no occupied slot
     * remains.
     */
    protected Integer nextIndex() {
      if ( buffer == null ) {
        return null;
      }
      currentIndex += 1;

      // skip empty slots in the TOC.
      while ( currentIndex < capacity && buffer.position( TOC_ENTRY_SIZE * currentIndex ).getLong() == -1 ) {
        ++currentIndex;
      }

      if ( currentIndex < capacity ) {
        return currentIndex;
      }

      // at end of the buffer, no more tile coordinates left
      return null;
    }

    @Override
    protected Object getNext() {
      return nextIndex();
    }
  }

  // Prints a dump for each path given as an argument.
  public static void main( String[] args ) throws IOException {
    for ( String arg : args ) {
      dump( Paths.get( arg ) );
    }
  }

  // Prints the offset, length, time and history of each TOC entry plus totals. Only entries the
  // TOC points to count as used, so history entries appear as waste.
  public static void dump( Path file ) throws IOException {
    if ( !Files.exists( file ) ) {
      System.out.println( "File not found: " + file );
      return;
    }

    System.out.println( file );

    // read header
    ByteBuffer containerHeader = BUFFER_ALLOCATOR.allocate( CONTAINER_HEADER_SIZE );
    try ( FileChannel randomAccessFile = FileChannel.open( file, StandardOpenOption.READ ) ) {
      if ( randomAccessFile.read( containerHeader ) != containerHeader.capacity() ) {
        System.err.println( "Premature end of container header: " + file );
        return;
      }
      containerHeader.flip();
      int magicNumber = containerHeader.getInt();
      if ( magicNumber != MAGIC_NUMBER ) {
        System.err.println( "Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER );
        return;
      }

      // skip the version
      containerHeader.getInt();
      int capacity = containerHeader.getInt();
      int signatureSize = containerHeader.getInt();
      int entryHeaderSize = ENTRY_HEADER_SIZE + signatureSize;

      ByteBuffer toc = BUFFER_ALLOCATOR.allocate( TOC_ENTRY_SIZE * capacity );
      if ( randomAccessFile.read( toc ) != toc.capacity() ) {
        System.err.println( "Premature end of TOC: " + file );
        return;
      }
      System.out.println( "index:offset:length:time:history" );

      ByteBuffer entryHeader = BUFFER_ALLOCATOR.allocate( entryHeaderSize );

      long totalCount = 0;
      // Used capacity starts with the header and TOC bytes.
      long totalUsedCapacity = containerHeader.capacity() + toc.capacity();
      long minLength = Long.MAX_VALUE;
      long maxLength = Long.MIN_VALUE;

      for ( int index = 0; index < capacity; index++ ) {
        int offsetInToc = TOC_ENTRY_SIZE * index;
        toc.position( offsetInToc );
        long offset = toc.getLong();

        if ( offset != -1 ) {
          entryHeader.clear();
          randomAccessFile.position( offset );
          if ( randomAccessFile.read( entryHeader ) != entryHeaderSize ) {
            System.err.println( "Premature end of data: " + file + " at offset: " + offset );
            return;
          }
          entryHeader.flip();
          long length = entryHeader.getLong();
          long time = entryHeader.getLong();
          long history = entryHeader.getLong();
          System.out.println( index + ":" + offset + ":" + length + ":" + time + ":" + history );
          if ( length < 0 ) {
            System.err.println( "Negative data length: " + length );
            return;
          }
          totalCount += 1;
          minLength = min( minLength, length );
          maxLength = max( maxLength, length );
          // The header capacity includes the signature bytes.
          totalUsedCapacity += entryHeader.capacity() + length;
        }
      }

      //allocatedCapacity and size on disk are not the same!
      System.out.println( "magicNumber=" + magicNumber );
      System.out.println( "#capacity=" + capacity );
      System.out.println( "#tiles=" + totalCount );
      // Example: 256 tiles in a container of capacity 1024 prints 25.0.
      System.out.println( "%fill=" + 100.0 * totalCount / capacity );
      System.out.println( "#allocatedCapacityInBytes=" + Files.size( file ) );
      System.out.println( "#usedCapacityInBytes=" + totalUsedCapacity );
      // Example: 7500 used bytes in a 10000-byte file prints 25.0.
      System.out.println( "%waste=" + ( 100.0 - 100.0 * totalUsedCapacity / Files.size( file ) ) ); //some precision will be missing
      containerHeader.clear();
    }
  }

  // Validates magic number and version, then passes each occupied slot's index and entry data
  // length to tocHandler; failures are thrown as IOException.
  public static void readEntries( Path file, TocEntryHandler tocHandler ) throws IOException {
    if ( !Files.exists( file ) ) {
      throw new IOException( "File not found: " + file );
    }

    // read header
    ByteBuffer containerHeader = BUFFER_ALLOCATOR.allocate( CONTAINER_HEADER_SIZE );
    try ( FileChannel randomAccessFile = FileChannel.open( file, StandardOpenOption.READ ) ) {
      if ( randomAccessFile.read( containerHeader ) != containerHeader.capacity() ) {
        throw new IOException( "Premature end of container header: " + file );
      }
      containerHeader.flip();

      int magicNumber = containerHeader.getInt();
      if ( magicNumber != MAGIC_NUMBER ) {
        throw new IOException( "Magic number mismatch: " + magicNumber + " != " + MAGIC_NUMBER );
      }

      int version = containerHeader.getInt();
      if ( version != VERSION ) {
        throw new IOException( "Incompatible container version: " + version );
      }

      int capacity = containerHeader.getInt();
      // skip the signature size
      containerHeader.getInt();

      ByteBuffer toc = BUFFER_ALLOCATOR.allocate( TOC_ENTRY_SIZE * capacity );

      if ( randomAccessFile.read( toc ) != toc.capacity() ) {
        throw new IOException( "Premature end of TOC: " + file );
      }

      // A 24-byte buffer covers the three fixed header longs; only the first, the length, is used.
      ByteBuffer entryHeader = BUFFER_ALLOCATOR.allocate( CONTAINER_HEADER_SIZE );

      int offsetInToc;
      for ( int index = 0; index < capacity; index++ ) {
        offsetInToc = TOC_ENTRY_SIZE * index;
        toc.position( offsetInToc );
        long offset = toc.getLong();
        if ( offset != -1 ) {
          entryHeader.clear();
          randomAccessFile.position( offset );
          if ( randomAccessFile.read( entryHeader ) != CONTAINER_HEADER_SIZE ) {
            throw new IOException( "Premature end of data: " + file + " at offset: " + offset );
          }
          entryHeader.flip();
          long length = entryHeader.getLong();
          // The handler receives the length before the negative-length check runs.
          tocHandler.handle( index, length );
          if ( length < 0 ) {
            throw new IOException( "Negative data length: " + length );
          }
        }
      }
      containerHeader.clear();
    }
  }
}
