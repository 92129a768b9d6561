/*
 * Closeable tile store that reports its size, imports from a byte channel asynchronously, and can
 * swap its home folder for a shadow folder.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.Future;

public interface TileRepository extends Closeable {
  long getSize() throws IOException;

  Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback);

  void setShadowAsHomeDir() throws IOException;
}
