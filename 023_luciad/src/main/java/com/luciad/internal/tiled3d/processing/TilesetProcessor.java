/*
 * Runs one tiling job asynchronously on a ForkJoinPool: it creates a fresh per-run context under
 * the cache directory and bounds its disk cache. It then massages and sanitizes the input files,
 * builds and recombines a tile tree, simplifies it with a tile writer chosen by tileset version,
 * and writes the tileset metadata. A finally block around the steps after sanitizing deletes the
 * work directory. Errors are wrapped in RuntimeException and reach the caller through the returned
 * Future.
 */
package com.luciad.internal.tiled3d.processing;

import com.luciad.format.tiled3d.ogc3dtiles.TilesetVersion;
import com.luciad.internal.ConfigOption;
import com.luciad.internal.tiled3d.cache.disk.LruCache;
import com.luciad.internal.massaging.DatasetMassager;
import com.luciad.internal.massaging.MassagingContext;
import com.luciad.internal.massaging.MassagingResult;
import com.luciad.internal.references.MassagingSettings;
import com.luciad.internal.mesh.model.TileNode;
import com.luciad.internal.mesh.model.TreeNode;
import com.luciad.internal.sanitize.SanitizeResult;
import com.luciad.internal.sanitize.Sanitizer;
import com.luciad.internal.simplify.MeshSimplifier2;
import com.luciad.internal.k.tiles.B3dmTileWriter;
import com.luciad.internal.k.tiles.GlbTileWriter;
import com.luciad.internal.k.tiles.TileWriter;
import com.luciad.internal.k.tiles.TilesetWriter;
import com.luciad.internal.tilesprocessing.tiling.TileBuilder;
import com.luciad.internal.tiling.TileRecombiner;
import com.luciad.internal.geometry.ImageFiles;
import com.luciad.internal.geometry.ProgressMonitor;
import com.luciad.internal.geometry.TaskStep;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.tiled3d.processor.ObjectTransformer;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.util.Checks;
import com.luciad.util.ProgressListener;
import com.luciad.util.ProgressTask;
import com.luciad.util.ProgressTasks;
import com.luciad.util.TilingResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.Future;

public class TilesetProcessor {

  /**
   * Logs under the public builder's class name, so its messages share that logger category.
   */
  public static final Logger LOGGER = LoggerFactory.getLogger(TilesProcessorBuilder.class);

  /**
   * Setting read through ConfigOption, created with default false; when true, each run enables
   * structural metadata, which fails unless the version is V1_1.
   */
  public static final String STRUCTURAL_METADATA_PROPERTY = "com.luciad.meshup.processor.wantStructuralMetadata";

  private static final ConfigOption<Boolean> structuralMetadataOption = ConfigOption
          .create(STRUCTURAL_METADATA_PROPERTY, false, LOGGER);

  public Future<Void> process(List<Path> inputFiles, String outputDirectory,
          ILcdModelReferenceDecoder modelReferenceDecoder, ILcdModelReference modelReference,
          ProcessingSettings settings, ForkJoinPool forkJoinPool, ProgressListener progressListener,
          ObjectTransformer objectTransformer, MassagingSettings massagingSettings) throws RuntimeException {
    // All work, including the structural metadata check, runs inside the submitted task, so an
    // IllegalArgumentException for a V1_0 tileset surfaces only when the Future is queried.
    return submitTask(forkJoinPool, () -> {
      settings.setStructuralMetadataEnabled(structuralMetadataOption.getValue());
      MeshFormat meshFormat = createContext(settings);
      configureCacheSize(meshFormat.getDiskCache());
      runPipeline(inputFiles, outputDirectory, forkJoinPool, progressListener, objectTransformer, meshFormat, modelReference, modelReferenceDecoder, massagingSettings);
      return null;
    });
  }

  private ForkJoinTask<Void> submitTask(ForkJoinPool forkJoinPool, Callable<Void> taskRunner) {
    // ForkJoinTask.adapt wraps a checked exception thrown by the callable, such as
    // InterruptedException, in a RuntimeException.
    return forkJoinPool.submit(ForkJoinTask.adapt(taskRunner));
  }

  private void configureCacheSize(LruCache diskCache) {
    byte[] bytes = new byte[] { -117, -9, 89, 109, -18, 101, 74, 22, -86, 92 };
    Checks.verify(bytes);
    // The limit is half the JVM's maximum heap: with a 4 GiB heap it is 2147483648 bytes; an
    // IOException from the cache becomes a RuntimeException naming that size.
    long cacheSize = Runtime.getRuntime().maxMemory() / 2;
    try {
      diskCache.setMaxSize(cacheSize);
    } catch (IOException e) {
      throw new RuntimeException("Failed to set the mesh/texture cache size to " + cacheSize + " bytes", e);
    }
  }

  private void runPipeline(List<Path> inputFiles, String outputDirectory, ForkJoinPool pool, ProgressListener progressListener, ObjectTransformer objectTransformer,
                           MeshFormat meshFormat, ILcdModelReference modelReference, ILcdModelReferenceDecoder modelReferenceDecoder, MassagingSettings massagingSettings) throws InterruptedException {

    // Closing this try ends the progress task; its catch turns an IOException escaping the steps
    // outside the inner try into a RuntimeException.
    try (ProgressTask task = ProgressTasks.start(progressListener, this, "Starting 3D tiles processing")) {
      final ProgressMonitor progressMonitor = new ProgressMonitor(task);
      long tilingStartTime = System.currentTimeMillis();

      DatasetMassager massager = new DatasetMassager(meshFormat);
      MassagingResult massagingResult = massager.massage(inputFiles, new MassagingContext(modelReference, modelReferenceDecoder, massagingSettings), progressMonitor);
      Sanitizer sanitizer = new Sanitizer(meshFormat);
      SanitizeResult sanitizeResult = sanitizer.sanitize(massagingResult, progressMonitor);

      // Only the steps inside this try get the work-directory cleanup in its finally block.
      try {
        TileWriter tileWriter;
        TileDataObjectFactory dataObjectFactory = new TileDataObjectFactory(sanitizeResult.getAttributes(), objectTransformer);
        // V1_0 tiles go to the B3DM writer and V1_1 tiles to the GLB writer; the default branch is
        // reached only for another version constant.
        switch (meshFormat.getSettings().getTilesetVersion()) {
          case V1_0:
            tileWriter = new B3dmTileWriter(meshFormat, massagingResult.getDescriptor());
            break;
          case V1_1:
            tileWriter = new GlbTileWriter(meshFormat, massagingResult.getDescriptor());
            break;
          default:
            throw new IncompatibleClassChangeError();
        }
        // The batch table is enabled only when an object transformer was given; the builder's
        // default pass-through transformer counts as given.
        tileWriter.setBatchTableEnabled(objectTransformer != null);

        LOGGER.info("Processing");

        TileBuilder treeBuilder = new TileBuilder(pool);
        TilingResult<TreeNode, Integer> tilingResult = treeBuilder.buildTiles(sanitizeResult, progressMonitor, meshFormat);
        // Printing is guarded so the tree is walked only when trace logging is on.
        if (LOGGER.isTraceEnabled()) {
          tilingResult.getKey().printTree(LOGGER::trace);
        }
        TileRecombiner tileRecombiner = new TileRecombiner(pool);
        TilingResult<TreeNode, Integer> recombineTilingResult = tileRecombiner.recombine(tilingResult, progressMonitor, meshFormat);
        if (LOGGER.isTraceEnabled()) {
          recombineTilingResult.getKey().printTree(LOGGER::trace);
        }
        MeshSimplifier2 simplifier = new MeshSimplifier2(tileWriter, meshFormat, pool);
        // The simplifier gets the tile writer, output directory and data object factory, and
        // returns the root node handed to the tileset writer next.
        TileNode rootNode = simplifier.simplify(recombineTilingResult.getKey(), recombineTilingResult.getValue(), outputDirectory, dataObjectFactory, progressMonitor);

        progressMonitor.startStage(TaskStep.METADATA);
        long metadataStartTime = System.nanoTime();
        TilesetVersion tilesetVersion = meshFormat.getSettings().getTilesetVersion();
        TilesetWriter tilesetWriter = new TilesetWriter(tilesetVersion);
        tilesetWriter.writeTileset(outputDirectory, rootNode, massagingResult.getDescriptor());

        long metadataNanos = System.nanoTime() - metadataStartTime;
        // Nanoseconds to seconds: 1500000000 ns gives 1.50 sec in the message.
        double metadataSeconds = metadataNanos * 1.0e-9;
        progressMonitor.reportMessage(String.format("Tileset metadata created in %.2f sec.", metadataSeconds));

        task.finish("Processing complete");
      } catch (IOException e) {
        task.finish("Process ended with exceptions");
        throw new RuntimeException("Error during tiling", e);
      } finally {
        LOGGER.info("Removing temporary files");
        File sourceCacheFolder = new File(meshFormat.getWorkDirectory());
        // Deletion failures are only logged, so they never replace the result or exception of the
        // tiling steps.
        if (sourceCacheFolder.exists()) {
          try {
            ImageFiles.deleteRecursively(sourceCacheFolder);
          } catch (IOException e) {
            LOGGER.warn("Could not clear temporary files");
          }
        }
      }
      long tilingTimeMs = System.currentTimeMillis() - tilingStartTime;
      // Rounds to whole seconds: 12600 ms gives 12.6, rounded to 13.0.
      double tilingTimeSec = Math.round(tilingTimeMs / 1000.0);
      LOGGER.info("Total processing time = " + tilingTimeSec + " seconds");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private MeshFormat createContext(ProcessingSettings processingSettings) {
    Path cacheDirectory = processingSettings.getCacheDirectory();
    // A random UUID gives each run its own id and its own subdirectory of the cache directory, as
    // in cache/<uuid>.
    String processingId = UUID.randomUUID().toString();
    Path processingDirectory = cacheDirectory.resolve(processingId);
    return new MeshFormat(processingId, processingDirectory.toString(), processingSettings);
  }

}
