/*
 * Loads a whole file into off-heap memory of a shared Arena, either by mapping or by copying, and
 * wraps it in a BufferReader. The reader owns the arena: closing it frees the memory. Views
 * created from it read with absolute indexes and keep their own position, so many views can read
 * one buffer at once.
 */
package com.luciad.format.shp;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Opens an {@link ILcdRandomAccessReader} that holds the whole file in memory: either mapped into
 * memory, or copied into memory. The memory is released when the reader is closed.
 */
final class ReaderFactory {

  private ReaderFactory() {
  }

  /**
   * Maps the content of the file into memory (see {@link FileChannel#map(FileChannel.MapMode, long, long, Arena)}).
   */
  static ILcdRandomAccessReader openMemoryMapped(String aFileName) {
    // A shared arena can be used and closed from any thread; it stays open until the returned
    // reader closes it.
    Arena arena = Arena.ofShared();
    try (RandomAccessFile file = new RandomAccessFile(aFileName, "r");
         FileChannel channel = file.getChannel()) {
      MemorySegment segment = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size(), arena);
      return new BufferReader(segment.asByteBuffer(), arena);
    } catch (IOException | RuntimeException e) {
      arena.close();
      throw new IllegalStateException(e);
    }
  }

  /**
   * Copies the content of the file into memory.
   */
  static ILcdRandomAccessReader openCopiedInMemory(String aFileName) {
    Arena arena = Arena.ofShared();
    try (RandomAccessFile file = new RandomAccessFile(aFileName, "r");
         FileChannel channel = file.getChannel()) {
      ByteBuffer buffer = arena.allocate(channel.size()).asByteBuffer();
      // The channel may deliver the content in several parts.
      while (buffer.position() < buffer.limit()) {
        if (channel.read(buffer) < 0) {
          break;
        }
      }
      // Puts the position back at 0 after the reads have moved it to the end.
      buffer.rewind();
      return new BufferReader(buffer, arena);
    } catch (IOException | RuntimeException e) {
      arena.close();
      throw new IllegalStateException(e);
    }
  }

  /**
   * Reader over a buffer holding the whole file. Views read with absolute gets, so views on one
   * buffer do not disturb each other.
   */
  private static final class BufferReader implements ILcdRandomAccessReader {
    private ByteBuffer buffer;
    private Arena arena;

    BufferReader(ByteBuffer aBuffer, Arena aArena) {
      buffer = aBuffer;
      buffer.order(ByteOrder.BIG_ENDIAN);
      arena = aArena;
    }

    @Override
    public View createView(long aPosition) {
      return new BufferView(aPosition);
    }

    @Override
    public void close() {
      // Views must not be read after their reader is closed.
      if (arena != null) {
        // Releases the mapped or copied memory; arena is set to null so that a second close does
        // nothing.
        arena.close();
        arena = null;
      }
      buffer = null;
    }

    private final class BufferView extends AView {
      private long position;

      BufferView(long aPosition) {
        position = aPosition;
      }

      @Override
      public void close() {
        // the data is held by the reader, a view has nothing to release
      }

      @Override
      public int readBytes(byte[] aByteArray) {
        return readNextBytes(aByteArray, aByteArray.length);
      }

      @Override
      protected int readNextBytes(byte[] aBytes, int aBytesToRead) {
        // Requests are clamped to the bytes left, so the result is 0 at the end of the data.
        int length = (int) Math.max(0, Math.min(aBytesToRead, buffer.limit() - position));
        for (int i = 0; i < length; i++) {
          aBytes[i] = buffer.get((int) position++);
        }
        return length;
      }

      @Override
      public long getAbsolutePosition() {
        return position;
      }
    }
  }
}
