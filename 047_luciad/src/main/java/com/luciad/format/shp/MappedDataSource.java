package com.luciad.format.shp;

import com.luciad.internal.io.QuietCloseable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.function.Consumer;

/**
 * Replacement for the JDK RandomAccessFile, except:
 *
 * <ul>
 * <li>supports memory mapping
 * <li>does not support "writing"
 * <li>close() will really "close"
 * </ul>
 */
final class MappedDataSource implements DataSource {

  static private MethodHandle openArenaHandle;
  static private MethodHandle mapHandle;
  static private MethodHandle asByteBufferHandle;
  static private MethodHandle closeArenaHandle;
  static private MethodHandle allocateHandle;
  static private MethodHandle invokeCleanerHandle;

  static {
    // A failed reflection lookup leaves the handles null. A release attempted through a null
    // handle then fails, and close() swallows that failure.
    MethodHandles.Lookup lookup = MethodHandles.publicLookup();
    try {
      // Get the Arena and MemorySegment classes
      Class<?> arenaType = Class.forName("java.lang.foreign.Arena");
      Class<?> segmentClass = Class.forName("java.lang.foreign.MemorySegment");

      // Create method handles for the Arena and MemorySegment
      openArenaHandle = lookup.findStatic(arenaType, "ofShared", MethodType.methodType(arenaType));
      closeArenaHandle = lookup.findVirtual(arenaType, "close", MethodType.methodType(void.class));
      allocateHandle = lookup.findVirtual(arenaType, "allocate", MethodType.methodType(segmentClass, long.class));
      mapHandle = lookup.findVirtual(
        FileChannel.class,
        "map",
        MethodType.methodType(
          segmentClass,
          FileChannel.MapMode.class,
          long.class,
          long.class,
          arenaType)
      );
      asByteBufferHandle = lookup.findVirtual(segmentClass, "asByteBuffer", MethodType.methodType(ByteBuffer.class));
    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
      openArenaHandle = null;
      mapHandle = null;
      asByteBufferHandle = null;
      closeArenaHandle = null;
      allocateHandle = null;
      try {
        // Fetch the Unsafe
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        // Reached only without the foreign memory API; invokeCleaner frees a direct buffer without
        // waiting for GC.
        MethodHandle invokeCleanerHandle = lookup.findVirtual(
          unsafeType,
          "invokeCleaner",
          MethodType.methodType(void.class, ByteBuffer.class));
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);

        // Bind to the Unsafe
        MappedDataSource.invokeCleanerHandle = invokeCleanerHandle.bindTo(unsafe);
      } catch (Throwable ex) {
        // Could not find Unsafe or invoke cleaner method handle, not critical.
      }
    }
  }

  ByteBuffer buffer;

  // release actions when close is called
  private Consumer<ByteBuffer> releaser;

  private MappedDataSource(ByteBuffer buffer, Consumer<ByteBuffer> releaser) {
    this.buffer = buffer;
    this.releaser = releaser;
  }

  public static DataSource openMapped(String path) {
    try {
      RandomAccessFile raf = new RandomAccessFile(path, "r");
      // The file can be closed right after mapping; the mapping stays valid until it is released.
      try (QuietCloseable ignored = QuietCloseable.of(raf)) {
        // map the file to memory
        ByteBuffer map;
        Consumer<ByteBuffer> releaser;
        // Memory-mapped file in memory-segment arena
        if (openArenaHandle != null) {
          try {
            // Mapping and closing through the same arena ties the mapping's life to close().
            Object arena = openArenaHandle.invoke();
            map = mapSegment(raf, arena);
            releaser = b -> {
              // we lose the reference to the map. no more pointers.
              // from now on, calling b will be an error
              try {
                closeArenaHandle.invoke(arena);
              } catch (RuntimeException | Error e) {
                throw e;
              } catch (Throwable throwable) {
                throw new RuntimeException(throwable);
              }
            };
          } catch (RuntimeException | Error e) {
            throw e;
          } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
          }
        }
        // Memory-mapped file without memory-segment arena
        else {
          // This path uses FileChannel.map, which cannot map more than Integer.MAX_VALUE bytes.
          map = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
          releaser = b -> {
            // we lose the reference to the map. no more pointers.
            // from now on, calling b will be an error
            try {
              invokeCleanerHandle.invokeExact(b);
            } catch (RuntimeException | Error e) {
              throw e;
            } catch (Throwable throwable) {
              throw new RuntimeException(throwable);
            }
          };
        }
        // Big endian is the default order; any little-endian fields have to be read explicitly.
        map.order(ByteOrder.BIG_ENDIAN);
        return new MappedDataSource(map, releaser);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static ByteBuffer mapSegment(RandomAccessFile raf, Object arena) throws Throwable {
    Object mappedSegment = mapHandle.invoke(raf.getChannel(), FileChannel.MapMode.READ_ONLY, 0L, raf.length(), arena);
    return (ByteBuffer) asByteBufferHandle.invoke(mappedSegment);
  }

  public static DataSource openCopied(String path) {
    try {
      try (RandomAccessFile raf = new RandomAccessFile(path, "r");
           FileChannel channel = raf.getChannel()) {
        // Allocate a copy of the file (not memory-mapped)
        ByteBuffer map;
        Consumer<ByteBuffer> releaser;
        // With memory-segment arena
        if (openArenaHandle != null) {
          try {
            Object arena = openArenaHandle.invoke();
            map = allocateSegment(raf.length(), arena);
            releaser = b -> {
              // we lose the reference to the map. no more pointers.
              // from now on, calling b will be an error
              try {
                closeArenaHandle.invoke(arena);
              } catch (RuntimeException | Error e) {
                throw e;
              } catch (Throwable throwable) {
                throw new RuntimeException(throwable);
              }
            };
          } catch (RuntimeException | Error e) {
            throw e;
          } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
          }
        }
        // Without memory-segment arena
        else {
          // The length is cast to int, so files of 2 GiB or more do not fit on this path.
          map = ByteBuffer.allocateDirect((int) raf.length());
          releaser = b -> {
            // we lose the reference to the map. no more pointers.
            // from now on, calling b will be an error
            try {
              invokeCleanerHandle.invokeExact(b);
            } catch (RuntimeException | Error e) {
              throw e;
            } catch (Throwable throwable) {
              throw new RuntimeException(throwable);
            }
          };
        }
        // read all
        while (map.position() < map.limit()) {
          channel.read(map);
        }
        // rewind once done
        map.rewind();
        map.order(ByteOrder.BIG_ENDIAN);
        return new MappedDataSource(map, releaser);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static ByteBuffer allocateSegment(long length, Object arena) throws Throwable {
    Object mappedSegment = allocateHandle.invoke(arena, length);
    return (ByteBuffer) asByteBufferHandle.invoke(mappedSegment);
  }

  @Override
  public void close() {
    // Setting releaser to null after use makes a second close, including the one from finalize,
    // skip the release.
    if (releaser != null) {
      try {
        releaser.accept(buffer);
        releaser = null;
      } catch (Throwable e) {
        // ignore
      }
    }
    // Cursors created earlier hold the owner and read owner.buffer directly, so any read after
    // close fails.
    buffer = null;
  }

  @Override
  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }

  /**
   * Open a cursor at the given position.
   */
  public MappedInputStream newReader(long posn) {
    return new MappedInputStream(this, posn);
  }

  @Override
  public RecordCursor readerAt(long firstRead) {
    return newReader(firstRead);
  }

}
