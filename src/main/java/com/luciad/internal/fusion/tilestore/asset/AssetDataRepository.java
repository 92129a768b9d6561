/*
 * Stores an asset's source files on disk as a FileSystemRepository. writeSource writes under the
 * shadow home directory, while readSource and deleteSource work on the home directory. Each of
 * these three is synchronized and reports its outcome to the callback, either completed or threw.
 * Each then returns a future that is already finished or already failed. File sizes go to the size
 * sampler: positive on write and negative on delete. exportTo instead hands the work to an
 * ExportLifeCycle on the life cycle executor.
 */
package com.luciad.internal.fusion.tilestore.asset;

import com.luciad.fusion.tilestore.ALfnTileStore.ReadResult;
import com.luciad.fusion.tilestore.ALfnTileStore.WriteResult;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.tilestore.ListingControl;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.tilestore.TLinTrashManager;
import com.luciad.internal.fusion.tilestore.coverage.ExportLifeCycle;
import com.luciad.internal.fusion.tilestore.coverage.LifeCycleExecutor;
import com.luciad.internal.fusion.tilestore.resource.FileSystemRepository;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.internal.fusion.util.TLinResultFuture;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.Future;

public class AssetDataRepository extends FileSystemRepository {

  public AssetDataRepository(Path aSourceDir, LifeCycleExecutor aLifeCycleExecutor, ILinDoubleSampler aSizeSampler, TLinBoundedExecutorService aInitializationExecutor, TLinTrashManager aTrashManager) {
    super(aSourceDir, aLifeCycleExecutor, aInitializationExecutor, aSizeSampler, aTrashManager);
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  /***********************
   *     Sources         *
   ***********************/

  public synchronized Future<WriteResult> writeSource(String aRelativePath, ReadableByteChannel aContent, long aModificationTime, ILfnCallback<WriteResult> aCallback) {
    WriteResult result;
    Path file = resolveShadowFile(aRelativePath);
    Path parent = file.getParent();
    // CREATED is assumed and becomes PUT only when the parent directory already existed and the
    // file was in it. A missing parent means the file cannot exist yet, so the file is not
    // checked.
    boolean created = true;
    try {
      if (!Files.exists(parent))
        Files.createDirectories(parent);
      else if (Files.exists(file))
        created = false;
      // TRUNCATE_EXISTING makes an overwrite replace the whole file, so a shorter new content
      // leaves no old trailing bytes.
      try (FileChannel fileChannel = FileChannel.open(file, StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
        fileChannel.transferFrom(aContent, 0, Long.MAX_VALUE);
        TLinTileStoreUtil.force(fileChannel, false);

        //Set the modification time, if one is given, between flushing the content and flushing the metadata.
        if (aModificationTime >= 0) Files.setLastModifiedTime(file, FileTime.fromMillis(aModificationTime));
        TLinTileStoreUtil.force(fileChannel, true);
      }
      // The sampler gets the file's full size after the write, for CREATED and PUT alike.
      fSizeSampler.sample(Files.size(file));
      result = created ? WriteResult.CREATED : WriteResult.PUT;
    } catch (Throwable t) {
      aCallback.threw(t);
      return TLinExecutionExceptionFuture.newInstance(t);
    }
    aCallback.completed(result);
    return TLinResultFuture.newInstance(result);
  }

  public synchronized Future<ReadResult> readSource(String aRelativePath, WritableByteChannel aContent, long aModificationTime, ILfnReadCallback aCallback) {
    ReadResult result;
    // Reads resolve against the home directory, not the shadow directory that writeSource uses.
    Path file = resolveFile(aRelativePath);
    if (!Files.exists(file)) result = ReadResult.NOT_FOUND;
    else
      try {
        long lastModified = Files.getLastModifiedTime(file).toMillis();
        // aModificationTime acts as the caller's known time. A file modified at 1000 ms gives
        // NOT_MODIFIED when read with 1000 and FOUND when read with 999. Reading with -1 finds any
        // file stamped at 0 or later.
        if (lastModified <= aModificationTime) result = ReadResult.NOT_MODIFIED;
        else {
          // found gets the size and modification time before any content is streamed.
          aCallback.found(Files.size(file), lastModified);
          try (FileChannel channel = FileChannel.open(file)){
            channel.transferTo(0, Long.MAX_VALUE, aContent);
          }
          result = ReadResult.FOUND;
        }
      } catch (Throwable t) {
        aCallback.threw(t);
        return TLinExecutionExceptionFuture.newInstance(t);
      }
    aCallback.completed(result);
    return TLinResultFuture.newInstance(result);
  }

  public synchronized Future<WriteResult> deleteSource(String aRelativePath, ILfnCallback<WriteResult> aCallback) {
    WriteResult result;
    Path file = resolveFile(aRelativePath);
    if (!Files.exists(file)) result = WriteResult.NOT_FOUND;
    else
      try {
        // The length is read before deleting because the file is gone afterwards, and it is
        // sampled negated once the delete succeeded.
        long fileLength = Files.size(file);
        TLinFileUtil.deepDelete(file);
        ListingControl.deleteRecursively(fHomeDir, file.getParent(), aPath -> {throw new ListingControl.ListingAbortException();});
        fSizeSampler.sample(-fileLength);
        result = WriteResult.DELETED;
      } catch (Throwable e) {
        aCallback.threw(e);
        return TLinExecutionExceptionFuture.newInstance(e);
      }
    aCallback.completed(result);
    return TLinResultFuture.newInstance(result);
  }

  public Future<ReadResult> exportTo(final WritableByteChannel aSink, final ILcdFilter<Path> aSourceFileFilter, final ILfnProgressCallback<ReadResult> aCallback) {
    // When an area filter is given, a file must pass both the repository's own filter and that
    // filter. Without one, the repository filter is used alone, fetched once when the combined
    // filter is built.
    ILcdFilter<Path> fileFilter = aSourceFileFilter != null ? new ILcdFilter<Path>() {
      final ILcdFilter<Path> fRepositoryFileFilter = getFileFilter();

      @Override
      public boolean accept(Path aFile) {
        return fRepositoryFileFilter.accept(aFile) && aSourceFileFilter.accept(aFile);
      }
    } : getFileFilter();

    try {
      ExportLifeCycle lifeCycle = new ExportLifeCycle(this, aCallback, fLifeCycleExecutor, aSink, "MD5", fileFilter, null);
      return lifeCycle.startTask();
    } catch (RuntimeException | Error | IOException e) {
      aCallback.threw(e);
      return TLinExecutionExceptionFuture.newInstance(e);
    }
  }

  /**
   * Resolve the given path relative to the home directory to obtain its
   * absolute path.
   * @param aRelativePath The relative path that will be resolved.
   * @return The absolute path.
   */
  private Path resolveFile(String aRelativePath) {
    // Both resolve helpers run this check, so every source path passes it before touching the file
    // system.
    ListingControl.ensureNoParentTraversal(aRelativePath);
    return fHomeDir.resolve(aRelativePath);
  }

  /**
   * Resolve the given path relative to the shadow home directory to obtain its
   * absolute path.
   * @param aRelativePath The relative path that will be resolved.
   * @return The absolute path.
   */
  private Path resolveShadowFile(String aRelativePath) {
    ListingControl.ensureNoParentTraversal(aRelativePath);
    return fShadowHomeDir.resolve(aRelativePath);
  }

}
