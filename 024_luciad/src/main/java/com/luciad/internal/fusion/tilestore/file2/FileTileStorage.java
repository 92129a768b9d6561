/*
 * Stores, reads and deletes tile files under a storage directory and reports each outcome twice,
 * through the caller's callback and a returned Future. The three tile methods run synchronously
 * under the instance lock, so the returned Future is already complete. Writes land under the
 * staging path (shadowPath), while reads and deletes use the data path. Each file write adds the
 * file's size to the size statistic and each delete subtracts the size it removed. readTileChecked
 * exports many tiles through a TileExporter restricted by path filters.
 */
package com.luciad.internal.fusion.tilestore.file2;

import com.luciad.fusion.tilestore.FetchListener;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.internal.fusion.support.ResolvedFuture;
import com.luciad.internal.fusion.tilestore.DirectoryChangedException;
import com.luciad.internal.fusion.tilestore.FileTrash;
import com.luciad.internal.fusion.tilestore.PathUtils;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;
import com.luciad.internal.fusion.tilestore.coverage.RequestScheduler;
import com.luciad.internal.fusion.tilestore.coverage.TileExporter;
import com.luciad.internal.fusion.tilestore.store.AbstractFileStorage;
import com.luciad.internal.io.s;
import com.luciad.internal.view.z;
import com.luciad.util.G;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.Future;

public class FileTileStorage extends AbstractFileStorage {

  public FileTileStorage(Path aPath,
                         RequestScheduler aRequestScheduler,
                         WritableHistogramStatistic aSizeTracker,
                         BoundedExecutorService aContext,
                         FileTrash aFileTrash) {
    super(aPath, aRequestScheduler, aContext, aSizeTracker, aFileTrash);
    z.v(this, false);
  }

  /**
   * Creates missing parent folders, writes the channel's bytes to the staging file, optionally
   * stamps its time, and adds its size to the size statistic.
   */
  public synchronized Future<PutResult> writeTile(String aURI, ReadableByteChannel aChannel, long aDataLastModified, FusionCallback<PutResult> aResponse) {
    Path file = resolveStagingPath(aURI);
    Path directory = file.getParent();
    // Counts as created when the folder had to be made or the file is absent; an existing staging
    // file turns this into a plain put.
    boolean added = true;
    try {
      if (!Files.exists(directory)) {
        Files.createDirectories(directory);
      } else if (Files.exists(file)) {
        added = false;
      }

      try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
        // Requests up to Long.MAX_VALUE bytes from position 0; TRUNCATE_EXISTING already cleared
        // any earlier content.
        channel.transferFrom(aChannel, 0, Long.MAX_VALUE);
        TileStoreUtils.syncChannel(channel, false);
        // A negative time keeps the file system's own timestamp; the second sync comes after the
        // timestamp change.
        if (aDataLastModified >= 0) {
          Files.setLastModifiedTime(file, FileTime.fromMillis(aDataLastModified));
        }
        TileStoreUtils.syncChannel(channel, true);
      }
      sizeTracker.addValue(Files.size(file));
    } catch (Throwable e) {
      aResponse.onFailure(e);
      return Futures.failed(e);
    }

    // For example, a new file yields CREATED_PUT_RESULT and overwriting an existing one yields
    // PUT_PUT_RESULT.
    PutResult result = added?PutResult.CREATED_PUT_RESULT:PutResult.PUT_PUT_RESULT;
    aResponse.onSuccess(result);
    return ResolvedFuture.of(result);
  }

  /**
   * Copies a data file to the channel only if it is newer than the caller's copy.
   */
  public synchronized Future<GetResult> readTile(String aURI, WritableByteChannel aChannel, long aDataLastModified, FetchListener aResponse) {
    Path file = resolveDataPath(aURI);
    GetResult result;
    if (Files.exists(file)) {
      try {
        long fileLastModified = Files.getLastModifiedTime(file).toMillis();
        // Worked case: a file stamped 1000 ms and a caller time of 1500 gives NOT_MODIFIED_RESULT,
        // while a caller time of 999 copies the file; a negative caller time copies any file
        // stamped after that value.
        if (fileLastModified <= aDataLastModified) {
          result = GetResult.NOT_MODIFIED_RESULT;
        } else {
          long length = Files.size(file);
          // Progress reports the full length and file time before any bytes are transferred.
          aResponse.onProgress(length, fileLastModified);

          try (FileChannel channel = FileChannel.open(file)) {
            channel.transferTo(0, Long.MAX_VALUE, aChannel);
          }
          result = GetResult.FOUND_RESULT;
        }
      } catch (Throwable e) {
        aResponse.onFailure(e);
        return Futures.failed(e);
      }
    } else {
      result = GetResult.NOT_FOUND_RESULT;
    }

    aResponse.onSuccess(result);
    return ResolvedFuture.of(result);
  }

  /**
   * Deletes a data resource and prunes its parent folders up to the storage root.
   */
  public synchronized Future<PutResult> deleteTile(String aResourceName, FusionCallback<PutResult> aResponse) {
    Path resourcePath = resolveDataPath(aResourceName);
    PutResult result;
    if (Files.exists(resourcePath)) {
      try {
        // The size is read before deletion because it can no longer be read afterwards, and it is
        // subtracted only after both deletions succeed.
        long sizeChange = Files.size(resourcePath);
        s.deepDelete(resourcePath);
        // Whenever deleteDirectoryUpTo invokes this callback, it throws DirectoryChangedException,
        // which the catch below reports as a failure.
        PathUtils.deleteDirectoryUpTo(path, resourcePath.getParent(), aExistingPath -> {
          throw new DirectoryChangedException();
        });
        sizeTracker.addValue(-sizeChange);
        result = PutResult.DELETED_PUT_RESULT;
      } catch (Throwable e) {
        aResponse.onFailure(e);
        return Futures.failed(e);
      }
    } else {
      result = PutResult.NOT_FOUND_PUT_RESULT;
    }

    aResponse.onSuccess(result);
    return ResolvedFuture.of(result);
  }

  public Future<GetResult> readTileChecked(WritableByteChannel aChannel, G<Path> aPathFilter, ResultListener<GetResult> aResponse) {
    // Without a caller filter the storage's own file filter applies alone.
    G<Path> filter = aPathFilter != null ? new CombinedPathFilter(this, aPathFilter) : getFileFilter();
    try {
      // The exporter uses MD5 as the digest name; setup errors are sent to the listener and
      // returned as a failed future.
      return new TileExporter(this, aResponse, coverageMeta, aChannel, "MD5", filter, null).start();
    } catch (RuntimeException|Error|IOException e) {
      aResponse.onFailure(e);
      return Futures.failed(e);
    }
  }

  /**
   * The name is validated as a relative path before it is resolved under the data root; the
   * staging variant below resolves under shadowPath instead.
   */
  private Path resolveDataPath(String aResourceName) {
    PathUtils.validateRelativePath(aResourceName);
    return path.resolve(aResourceName);
  }

  private Path resolveStagingPath(String aResourceName) {
    PathUtils.validateRelativePath(aResourceName);
    return shadowPath.resolve(aResourceName);
  }
}
