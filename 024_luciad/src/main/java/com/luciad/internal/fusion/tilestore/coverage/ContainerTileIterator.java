package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.support.PrefetchingIterator;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An iterator that for a pending operation on a file store iterates over all tiles in all containers in
 * the file store.
 */
class ContainerTileIterator extends PrefetchingIterator<ByteBuffer> {

  // The TileStore to iterate
  final TLinFileSystemTileRepository owner;
  // Iterator for tile containers, or nested directories
  private final Iterator<Path> pendingPaths;
  // Iterator over the tiles in the particular container that currently is being iterated over
  private Iterator<ByteBuffer> currentIterator;
  private final ByteBuffer buffer;

  ContainerTileIterator(TLinFileSystemTileRepository owner, Path path, ByteBuffer buffer) {
    super();
    this.owner = owner;
    // Get the backing 'path' iterator of all tile containers in the file store that are pending.
    try {
      // A missing directory, or a null listing, yields an empty iteration. A listing failure makes
      // the constructor throw unchecked.
      List<Path> pending = Files.exists(path) ? com.luciad.internal.io.FileUtil.listFiles(path) : Collections.emptyList();
      pendingPaths = pending == null ? Collections.<Path>emptyList().iterator() : pending.iterator();
    } catch (IOException e) {
      // Wrap the exception in a runtime exception.
      throw new RuntimeException(e);
    }
    this.buffer = buffer;
  }

  protected ByteBuffer nextBuffer() {
    // Skips non-container files, empty containers and empty subdirectories until a tile is found
    // or the paths run out.
    while ((currentIterator == null || !currentIterator.hasNext()) && pendingPaths.hasNext()) {
      // If there is no current iterator, or if the current iterator is empty and there's another container pending
      Path p = pendingPaths.next();
      if (Files.isDirectory(p)) {
        // Read the next path elements in the current container directory
        currentIterator = new ContainerTileIterator(owner, p, buffer);
      } else if (p.getFileName().toString().endsWith(TLinFileSystemTileRepository.CONTAINER_EXTENSION)) {
        // Example: with the store at "/s" and p "/s/a/b.ctr", this gives "a/b.ctr" and then "a/b".
        String relPath = p.toString().substring(owner.path.toString().length() + 1);
        relPath = relPath.substring(0, relPath.length() - TLinFileSystemTileRepository.CONTAINER_EXTENSION.length());
        // Also ensure we return all queued blocks.
        try {
          // The buffer is shared by all nested iterators, so it is cleared before each container
          // reads its tile ids.
          buffer.clear();
          // Uses acquire, so iteration also works on a locked store.
          TileStorage tileStorage = owner.acquire(relPath);
          tileStorage.flush();
          currentIterator = new TileBufferIterator(relPath, tileStorage.getTileIds(buffer));
          tileStorage.close();
        } catch (Exception e) {
          TLinFileSystemTileRepository.LOGGER.error("Failed to acquire tile container: " + p, e);
          throw new RuntimeException(e);
        }
      }
    }
    // null when no remaining path yields a tile.
    return (currentIterator != null && currentIterator.hasNext()) ? currentIterator.next() : null;
  }

  @Override
  protected ByteBuffer computeNext() {
    return nextBuffer();
  }
}
