/*
 * Covers a file tile store's size, tile import from a byte channel, and committing of a shadow
 * directory in place of the live one.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.Future;

public interface ShadowTileStore extends Closeable {

  long getSize() throws IOException;

  Future<PutResult> importTiles(ReadableByteChannel aSource, ResultListener<PutResult> aResultListener);

  void commitShadow() throws IOException;

}
