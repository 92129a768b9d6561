package com.luciad.tiled3d.processor;

import com.luciad.format.tiled3d.ogc3dtiles.MeshCompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.TilesetVersion;
import com.luciad.internal.tiled3d.processing.ProcessingSettings;
import com.luciad.internal.tiled3d.processing.ProcessingSettingsBuilder;
import com.luciad.internal.tiled3d.processing.TilesetProcessor;
import com.luciad.internal.references.PreTransforms;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ProgressListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Main entry point of the 3D Tiles processing pipeline.
 * <p>
 * A builder for the processor, to ease the process of configurating it.
 * </p>
 * <p>
 * Example of a possible use:
 * </p>
 * <pre>
 * {@code TilesProcessorBuilder.create()
 *   .setObjectTransformer(transformerInstance)
 *   .addInputFiles("foo.shp")
 *   .setOutputDirectory("output_dir")
 *   .build()
 *   .get(); } </pre>
 */
public class TilesProcessorBuilder {

  /**
   * The default number of maximum vertices per tile.
   */
  public static final int DEFAULT_MAX_VERTICES_PER_TILE = 1024;

  /**
   * The default number of maximum triangles per tile.
   */
  public static final int DEFAULT_MAX_TRIANGLES_PER_TILE = 15000;

  /**
   * The default cache directory for the tiles processor.
   */
  public static final Path DEFAULT_CACHE_DIRECTORY = Paths.get(System.getProperty("java.io.tmpdir"), "luciad", "3dtilesprocessor", "cache");

  private static final Logger LOGGER = LoggerFactory.getLogger(TilesProcessorBuilder.class);

  private final List<Path> inputFiles = new ArrayList<>();
  private ProgressListener progressListener = null;
  private String outputDirectory;
  private ILcdModelReferenceDecoder modelReferenceDecoder = null;
  private ILcdModelReference modelReference = null;
  private Function<String, double[]> preTransformFactory;
  private Function<String, ILcdPoint> globalShiftFactory;
  private ILcdPoint globalShift;
  /**
   * Defaults to the identity transformer, so the batch table stays enabled unless
   * setObjectTransformer(null) is called; TilesetProcessor disables it only for a null
   * transformer.
   */
  private ObjectTransformer objectTransformer = new PassThroughObjectTransformer();
  /**
   * Processing runs as a task on this pool. setForkJoinPool rejects null, so this field is never
   * null.
   */
  private ForkJoinPool forkJoinPool = ForkJoinPool.commonPool();

  /**
   * Collects all tiling settings. A fresh ProcessingSettings is built on every call to build(), so
   * each run gets its own snapshot of these values.
   */
  private final ProcessingSettingsBuilder settingsBuilder = ProcessingSettings.createSettingsBuilder();

  private TilesProcessorBuilder() {
  }

  /**
   * Creates a new TilesProcessorBuilder.
   *
   * @return a new TilesProcessorBuilder
   */
  public static TilesProcessorBuilder create() {
    return new TilesProcessorBuilder();
  }

  /**
   * Adds one or more absolute paths to input files. These files are used as a source for tiling. Relative paths are, by default, relative to the
   * same directory from which the application running the processor is launched.
   * <p>
   * This parameter is mandatory.
   *
   * @param files absolute paths to the files.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder addInputFiles(String... files) {
    // Calls accumulate, and duplicates are kept. Relative strings stay relative and resolve
    // against the working directory. A null array throws from Arrays.stream.
    inputFiles.addAll(Arrays.stream(files)
                            .map(file -> Paths.get(file))
                            .collect(Collectors.toList()));
    return this;
  }

  /**
   * Sets the maximum vertices per tile for the processor.
   * <p>
   * This parameter defaults to {@link #DEFAULT_MAX_VERTICES_PER_TILE } .
   *
   * @param maxVerticesPerTile The maximum vertices per tile.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setMaxVerticesPerTile(int maxVerticesPerTile) {
    settingsBuilder.setMaxVerticesPerTile(maxVerticesPerTile);
    return this;
  }

  /**
   * Sets the maximum triangles per tile for the processor.
   * <p>
   * This parameter defaults to {@link #DEFAULT_MAX_TRIANGLES_PER_TILE} .
   *
   * @param maxTrianglesPerTile The maximum triangles per tile.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setMaxTrianglesPerTile(int maxTrianglesPerTile) {
    settingsBuilder.setMaxTrianglesPerTile(maxTrianglesPerTile);
    return this;
  }

  /**
   * Sets whether the tiler should simplify the triangle mesh.
   *
   * @param optimizeMeshes True to simplify the triangle mesh, false otherwise. Default is true.
   * @return The TilesProcessorBuilder instance.
   */

  public TilesProcessorBuilder setOptimizeMeshes(boolean optimizeMeshes) {
    settingsBuilder.setOptimizeMeshes(optimizeMeshes);
    return this;
  }

  /**
   * Sets the transformer used to modify/add extra attribute for the features.
   *
   * @param transformer The object transformer.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setObjectTransformer(ObjectTransformer transformer) {
    this.objectTransformer = transformer;
    return this;
  }

  /**
   * Sets whether to flip the y axis to change between up and down axes. Default is false.
   *
   * @param flipYAxis whether to flip the Y axis, to change between up and down axes.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setFlipYAxis(boolean flipYAxis) {
    settingsBuilder.setFlipYAxis(flipYAxis);
    return this;
  }

  /**
   * Sets the version of 3D Tiles in which you are interested.
   *
   * @param tilesetVersion The tileset version.
   * @return This TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setTilesetVersion(TilesetVersion tilesetVersion) {
    settingsBuilder.setTilesetVersion(tilesetVersion);
    return this;
  }

  /**
   * Attach a progress listener to the Tiler
   *
   * @param progressListener The progress listener to attach
   * @return the TilesProcessorBuilder instance
   */
  public TilesProcessorBuilder setProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
    return this;
  }

  /**
   * Sets whether to compress textures or not. Default is false.
   *
   * @param value Whether to compress textures.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setCompressTextures(boolean value) {
    settingsBuilder.setCompressTextures(value);
    return this;
  }

  /**
   * Sets the simplification method to use. Defaults to {@link SimplificationMethod#QUADRIC_EDGE_COLLAPSE}.
   *
   * @param simplificationMethod The simplification method to use.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setSimplificationMethod(SimplificationMethod simplificationMethod) {
    settingsBuilder.setSimplificationMethod(simplificationMethod);
    return this;
  }

  /**
   * Sets the path to the output directory for tiled data. Relative paths are relative to the directory from which the application running the processor was
   * launched.
   * <p>
   * The output directory does not need to exist, but if it exists it must be empty.
   * </p>
   *
   * @param outputDirectory The output directory.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setOutputDirectory(String outputDirectory) {
    // A null value is stored as is and is rejected later by build(). Otherwise a trailing
    // separator is added, so "out" becomes "out/" on Unix, while "out/" is left unchanged.
    if (outputDirectory != null) {
      if (!outputDirectory.endsWith(File.separator)) {
        outputDirectory += File.separator;
      }
    }
    this.outputDirectory = outputDirectory;
    return this;
  }

  /**
   * Sets the path to the cache directory for the tiler.
   * <p>
   * By default, this is <code>{temp-directory}/luciad/3dtilesprocessor/cache</code>.
   * </p>
   *
   * @param cacheDirectory The cache directory.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setCacheDirectory(String cacheDirectory) {
    // Path.of throws on a null argument, so null is not accepted here.
    settingsBuilder.setCacheDirectory(Path.of(cacheDirectory));
    return this;
  }

  /**
   * Sets the merge tiles flag which indicates whether the tiles are merged.
   *
   * @param mergeTiles True to merge the tiles, false otherwise. Default is false.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setMergeTiles(boolean mergeTiles) {
    settingsBuilder.setMergeTiles(mergeTiles);
    return this;
  }

  /**
   * Set the mesh compression type to be used during tiling
   *
   * @param meshCompressionType the mesh compression type.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setMeshCompressionType(MeshCompressionType meshCompressionType) {
    // Null is rejected here because the settings builder stores whatever it is given.
    Objects.requireNonNull(meshCompressionType, "Cannot process null meshCompressionType");
    settingsBuilder.setMeshCompressionType(meshCompressionType);
    return this;
  }

  /**
   * Targeted simplification ratio.
   * <p>
   * Takes values between 0 and 1; other values are clamped. Defaults to 0.7.
   *
   * @param simplificationRatio The simplification ratio.
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setSimplificationRatio(float simplificationRatio) {
    // Clamping happens in the settings builder: 1.5 becomes 1.0, -0.2 becomes 0.0, and 0.4 is
    // kept.
    settingsBuilder.setSimplificationRatio(simplificationRatio);
    return this;
  }

  /**
   * Sets the pre-transform transformation matrices
   * @param preTransformFactory the function that generates the transformation matrices
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setPreTransformFactory(Function<String, double[]> preTransformFactory) {
    // Cannot be combined with setGlobalShift or setGlobalShiftFactory; build() throws if either is
    // also set.
    this.preTransformFactory = preTransformFactory;
    return this;
  }

  /**
   * Sets the global shift factory
   * @param globalShiftFactory the function that generates the global shifts
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setGlobalShiftFactory(Function<String, ILcdPoint> globalShiftFactory) {
    this.globalShiftFactory = globalShiftFactory;
    return this;
  }

  /**
   * Sets the global shift
   * @param globalShift the global shift to apply on all the sources
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setGlobalShift(ILcdPoint globalShift) {
    // Only a pre-transform factory excludes this. A global shift together with a global shift
    // factory is not rejected by build().
    this.globalShift = globalShift;
    return this;
  }

  /**
   * Sets the initial model reference decoder
   * @param modelReferenceDecoder the model reference decoder
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setModelReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    this.modelReferenceDecoder = modelReferenceDecoder;
    return this;
  }

  /**
   * Sets the initial model reference
   * @param modelReference the model reference
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setModelReference(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
    return this;
  }

  /**
   * Sets the fork join pool which will be used to run the processor.
   * @param forkJoinPool the fork join pool
   * @return The TilesProcessorBuilder instance.
   */
  public TilesProcessorBuilder setForkJoinPool(ForkJoinPool forkJoinPool) {
    this.forkJoinPool = Objects.requireNonNull(forkJoinPool);
    return this;
  }

  /**
   * Process the 3D Tiles creation
   *
   * @return the Future corresponding to the asynchronous process
   */
  public Future<Void> build() {
    // Checks run in this order: output directory set, output directory usable, pre-transform
    // conflicts, input files present. Each failure logs and throws before any task is submitted.
    if (outputDirectory == null) {
      var message = "An output directory must be provided through TLcd3DTilesProcessorBuilder#outputPath.";
      LOGGER.error(message);
      throw new RuntimeException(message);
    }

    // The directory is checked only here, when the task is submitted, and not again when the task
    // starts running.
    if (!isOutputDirectoryUsable(outputDirectory)) {
      var message = "The output directory configured with TLcd3DTilesProcessorBuilder#outputPath already exists and is not empty. (" + outputDirectory + ")";
      LOGGER.error(message);
      throw new RuntimeException(message);
    }

    if(this.preTransformFactory != null && this.globalShift != null){
      var message = "A global shift can't be used when a pre-transform factory is used.";
      LOGGER.error(message);
      throw new RuntimeException(message);
    }

    else if(this.preTransformFactory != null && this.globalShiftFactory != null){
      var message = "A global shift factory can't be used when a pre-transform factory is used.";
      LOGGER.error(message);
      throw new RuntimeException(message);
    }

    // Runs only after the conflict checks, so it never sees a pre-transform factory combined with
    // a global shift or shift factory.
    var massagingSettings = PreTransforms.createPreTransforms(this.preTransformFactory, this.globalShiftFactory, this.globalShift);

    // Errors raised during processing surface from Future.get, not from this method. With no input
    // files, control falls through to the exception below.
    if (!inputFiles.isEmpty()) {
      LOGGER.debug(() -> "Input files: " + Arrays.toString(inputFiles.toArray()));
      return new TilesetProcessor()
              .process(inputFiles, outputDirectory, modelReferenceDecoder, modelReference, settingsBuilder.build(), forkJoinPool, progressListener,
                      objectTransformer, massagingSettings);
    }

    String message = "An input obj directory must be defined in the TLcd3DTilesProcessorBuilder through the #addInputFiles.";
    LOGGER.error(message);
    throw new RuntimeException(message);
  }

  /**
   * Returns true for a path that does not exist (it is not created here) and for an existing empty
   * directory. Returns false for a regular file, a non-empty directory, or a directory that cannot
   * be listed.
   */
  private static boolean isOutputDirectoryUsable(String outputDirectory) {
    Path path = Paths.get(outputDirectory);
    if (Files.exists(path)) {
      if (Files.isDirectory(path)) {
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(path)) {
          // Only the first entry needs to be read to decide emptiness.
          return !dirStream.iterator().hasNext();
        } catch (IOException ioe) {
          LOGGER.debug("There was a problem accessing the specified output directory", ioe);
          return false;
        }
      } else {
        return false;
      }
    } else {
      return true;
    }
  }
}
