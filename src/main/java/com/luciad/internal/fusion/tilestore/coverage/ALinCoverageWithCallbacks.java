/*
 * Adapts the handler-based coverage entry points to the callback-based ones. Each of the five
 * final overrides wraps its handler in the matching callback adapter and forwards to the callback
 * overload of the same operation, which a subclass supplies. Because these overrides are final, a
 * subclass changes behaviour only through the callback overloads, and every handler call goes
 * through them.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ILfnDeleteTileHandler;
import com.luciad.fusion.tilestore.ILfnExportHandler;
import com.luciad.fusion.tilestore.ILfnGetTileHandler;
import com.luciad.fusion.tilestore.ILfnImportHandler;
import com.luciad.fusion.tilestore.ILfnPutTileHandler;
import com.luciad.internal.fusion.tilestore.TLinDeleteTileHandlerWriteCallback;
import com.luciad.internal.fusion.tilestore.TLinExportHandlerProgressCallback;
import com.luciad.internal.fusion.tilestore.TLinGetTileHandlerReadCallback;
import com.luciad.internal.fusion.tilestore.TLinImportHandlerProgressCallback;
import com.luciad.internal.fusion.tilestore.TLinPutTileHandlerWriteCallback;

import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * Subclasses implement the callback overloads; the handler overloads below cannot be overridden.
 */
public abstract class ALinCoverageWithCallbacks extends ALfnCoverage {

  @Override
  public final Future<?> getTile(ILfnGetTileHandler aHandler, final TLfnTileCoordinates aCoordinates, final long aModificationTime, final WritableByteChannel aSink, final ByteBuffer aMessageDigest) {
    return getTile(aCoordinates, aModificationTime, aSink, aMessageDigest, new TLinGetTileHandlerReadCallback(aHandler));
  }

  @Override
  public final Future<?> deleteTile(ILfnDeleteTileHandler aHandler, TLfnTileCoordinates aCoordinates) {
    return deleteTile(aCoordinates, new TLinDeleteTileHandlerWriteCallback(aHandler));
  }

  @Override
  public final Future<?> putTile(ILfnPutTileHandler aHandler, TLfnTileCoordinates aCoordinates, ReadableByteChannel aSource, ByteBuffer aMessageDigest) {
    return putTile(aCoordinates, aSource, aMessageDigest, new TLinPutTileHandlerWriteCallback(aHandler));
  }

  @Override
  public final Future<?> importFrom(ILfnImportHandler aHandler, ReadableByteChannel aSource) {
    return importFrom(aSource, new TLinImportHandlerProgressCallback(aHandler));
  }

  @Override
  public final Future<?> exportTo(ILfnExportHandler aHandler, final WritableByteChannel aSink) {
    // The handler variant of export always passes null for both the area of interest and its geo
    // reference, so it offers no way to restrict the export.
    return exportTo(aSink, null, null, new TLinExportHandlerProgressCallback(aHandler));
  }
}
