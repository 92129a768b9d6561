/*
 * Encodes a model's trees of tiled objects as an OGC 3D Tiles dataset: a root tileset JSON, a Data
 * folder of payload files and, below a configurable depth, nested subtree tileset files. encode
 * builds the whole root JSON in a StringBuilder by calling writeChildren. writeChildren walks the
 * tree depth-first. It schedules payload writes on the executor or writes link files on the
 * calling thread, and it hands deep subtrees to writeSubtreeTileset, which calls writeChildren
 * again with its own builder and file. The root JSON is first written under a lock-suffixed name
 * and is renamed only after every pending payload write has been joined and no asynchronous
 * failure was recorded. Subclasses supply the geometric error function and the payload bytes.
 * Cancellation by stop, thread interruption or a failed write is checked before each tile.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.Ogc3DTilesVersion;
import com.luciad.internal.SystemProperties;
import com.luciad.internal.format.tiled3d.tile.RefinementStrategy;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.format.svg.FileOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public abstract class ALin3DTileToOGC3DTilesEncoder<P, T extends TiledObject<P>> implements ILin3DTileToOGC3DTilesEncoder {

  private static final Logger LOGGER = LoggerFactory.getLogger(ALin3DTileToOGC3DTilesEncoder.class);
  /**
   * All content after this many levels is written in a new tileset.json
   */
  private static final int groupedMetadataLevels = SystemProperties.getInteger("com.luciad" +
                                                                ".format.tiled3d.ogc3dtiles." +
                                                                "TLcdOGC3DTilesModelEncoder" +
                                                                ".groupedMetadataLevels", 5);

  /**
   * The number of threads that are used by default to encode the model.
   */
  private static final int encoderThreads = SystemProperties.getInteger("com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelEncoder.encoderThreads", 0);

  /**
   * The root JSON is written under the tileset name plus this suffix, and is renamed to its final
   * name only after a successful run. A final tileset file in the folder therefore marks a
   * finished conversion.
   */
  private static final String LOCK_SUFFIX = "_lcd_lock";
  private static final String TILESET_FILE_NAME = "tileset.json";
  /**
   * Appended to a payload file name for the link files that writeLinkedPayload writes in place of
   * payloads.
   */
  final static String LINK_SUFFIX = "_lcd_link";
  private static final String DATA_FOLDER = "Data";

  /**
   * US locale, no grouping and up to 16 fraction digits, so JSON numbers always use a dot and
   * never get thousands separators; 1234.5 is written as 1234.5, never 1,234.5 or 1.234,5.
   */
  private final NumberFormat numberFormat;
  /**
   * Bounds of geo-referenced models are taken in this reference so that region volumes can be
   * written as longitude and latitude converted to radians.
   */
  private final ILcdModelReference geodeticReference;
  private final TLcdWKTReferenceFormatter referenceFormat;
  private OutputStreamFactory outputStreamFactory;
  private String fileExtension;
  /**
   * Rebuilt from the model on each encode call. It is applied to null for the tileset-level error
   * and to each tile for that tile's own error.
   */
  private Function<T, Double> geometricErrorFunction;

  private final StatusSupport<ILin3DTileToOGC3DTilesEncoder> statusListeners = new StatusSupport<>();
  private ExecutorService executor = null;
  /**
   * Futures of the payload writes scheduled during the current encode. encode clears the list at
   * start and joins all of them before the rename.
   */
  private final List<CompletableFuture<Void>> pendingWrites = new ArrayList<>();

  private CompressionType outputFormat = CompressionType.NONE;
  private ContentFormat contentFormat = ContentFormat.NONE;
  private Ogc3DTilesVersion ogc3dTilesVersion = Ogc3DTilesVersion.VERSION_1_0;
  /**
   * tilesetCount, payloadCount and linkCount are only used for the throughput log and are not
   * reset between encode calls.
   */
  private long tilesetCount;
  private long payloadCount;
  private long linkCount;
  private long lastReportTime;
  private long startTime;
  /**
   * Reset by each encode call and incremented once per tile across all levels and subtree files;
   * used as the progress numerator.
   */
  private int processedTileCount;
  /**
   * Set by a failing payload write on an executor thread. It makes isCancelled true, so queued
   * writes skip their work, and throwIfCancelled rethrows it on the encoding thread.
   */
  private IOException asyncFailure = null;
  /**
   * Total node count from countTiles, used as the progress denominator; null means progress falls
   * back to counting roots.
   */
  private Integer knownTileCount;
  private volatile boolean stopRequested;


  public ALin3DTileToOGC3DTilesEncoder(String fileExtension) {
    this(new FileOutputStreamFactory(), fileExtension);
  }

  public ALin3DTileToOGC3DTilesEncoder(OutputStreamFactory outputStreamFactory, String fileExtension) {
    this.outputStreamFactory = outputStreamFactory;
    this.fileExtension = fileExtension;
    this.numberFormat = NumberFormat.getInstance(Locale.US);
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(16);
    this.geodeticReference = new TLcdGeodeticReference();
    this.referenceFormat = new TLcdWKTReferenceFormatter();
    // Every instance starts with the executor chosen by the encoderThreads property;
    // createExecutor or setExecutor can replace it before encoding.
    createExecutor(encoderThreads);
  }

  /**
   * Sets the file extension that is appended to generated payload file names.
   *
   * @param fileExtension The file extension
   */
  public void setFileExtension(String fileExtension) {
    this.fileExtension = fileExtension;
  }

  /**
   * Creates the executor that writes the payload files. A non-positive thread count selects the default executor.
   * @param encoderThreads The number of encoder execution threads
   */
  public void createExecutor(int encoderThreads) {
    if (encoderThreads > 0) {
      // Daemon threads, so an idle pool does not keep the JVM alive.
      this.executor = Executors.newFixedThreadPool(encoderThreads, runnable -> {
        Thread thread = new Thread(runnable, "TLcdOGC3DTilesModelEncoder");
        thread.setDaemon(true);
        return thread;
      });
    } else {
      // This pool is shared with the rest of the JVM, so other common-pool work competes with
      // payload writes.
      this.executor = ForkJoinPool.commonPool();
    }
  }

  /**
   * Overrides the {@link #createExecutor(int) default} execution tool with a custom {@link ExecutorService}.
   *
   * @param executorService The executor to execute tasks with
   */
  public void setExecutor(ExecutorService executorService) {
    this.executor = Objects.requireNonNull(executorService);
  }

  @Override
  public void addStatusListener(StatusListener listener) {
    statusListeners.addStatusListener(listener);
  }

  public void removeStatusListener(StatusListener listener) {
    statusListeners.removeStatusListener(listener);
  }

  /**
   * Sets a custom output stream factory to materialize the encoded 3D tiles.
   *
   * @param outputStreamFactory A factory that manages the creation of output streams.
   */
  @Override
  public void setOutputStreamFactory(OutputStreamFactory outputStreamFactory) {
    this.outputStreamFactory = Objects.requireNonNull(outputStreamFactory);
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return this.outputStreamFactory;
  }

  private Optional<Integer> getKnownTileCount() {
    return Optional.ofNullable(this.knownTileCount);
  }

  /**
   * Counts every node under every tiled element of the model. For example, a root with two
   * children, one of which has three children, gives 1 + 2 + 3 = 6. Overrides may return null to
   * make progress count roots instead.
   */
  protected Integer countTiles(ILcdModel model) {
    return Collections.list((Enumeration<?>) model.elements()).stream()
                .filter(object -> object instanceof TiledObject)
                .map(object -> (TiledObject<?>) object)
                .mapToInt(ALin3DTileToOGC3DTilesEncoder::countTreeNodes)
                .sum();
  }

  /**
   * Counts the node itself plus, recursively, all of its descendants; a leaf counts as 1.
   */
  private static int countTreeNodes(TiledObject<?> tiledObject) {
    return 1 + tiledObject.getChildren()
                          .stream()
                          .mapToInt(c -> countTreeNodes((TiledObject<?>) c))
                          .sum();
  }

  /**
   * Stop the encoding of the model and leave the output in an undefined state.
   */
  @Override
  public synchronized void stop() {
    // Only sets a flag. The encoding thread notices it at its next throwIfCancelled, and payload
    // tasks that have not started yet return without writing.
    stopRequested = true;
  }

  /**
   * Used by executor tasks, which return quietly instead of throwing. Called there, the interrupt
   * check looks at the executor thread, not the encoding thread.
   */
  private synchronized boolean isCancelled() {
    return this.stopRequested || Thread.currentThread().isInterrupted() || this.asyncFailure != null;
  }

  private synchronized void throwIfCancelled() throws IOException, CancellationException {
    // A recorded write failure takes precedence over a stop request, so the underlying cause is
    // what the caller sees.
    if (this.asyncFailure != null) {
      throw this.asyncFailure;
    }
    if (this.stopRequested || Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }
  }

  /**
   * Creates an error function that indicates the error tolerance of a tile. A lower geometric error means that
   * finer-grained content will be loaded for this tile.
   */
  protected abstract Function<T, Double> createGeometricErrorFunction(ILcdModel model);

  /**
   * Sets the compression to apply to the output.
   *
   * @param outputFormat Type (algorithm) of compression to apply
   */
  @Override
  public void setCompression(CompressionType outputFormat) {
    this.outputFormat = outputFormat;
  }

  @Override
  public void setOption(ContentFormat contentFormat) {
    this.contentFormat = contentFormat;
  }

  @Override
  public void setVersion(Ogc3DTilesVersion version) {
    this.ogc3dTilesVersion = version;
  }

  public CompressionType getOutputFormat() {
    return outputFormat;
  }

  public ContentFormat getContentFormat() {
    return contentFormat;
  }

  public Ogc3DTilesVersion getVersion() {
    return ogc3dTilesVersion;
  }


  public Function<T, Double> getGeometricErrorFunction() {
    return geometricErrorFunction;
  }

  /**
   * Encodes the input model to an OGC 3D Tiles data set.
   *
   * @param model      The model to be encoded.
   * @param targetFile The file to encode to
   * @throws IOException when the model can't be written to the output
   */
  @Override
  public void encode(ILcdModel model, Path targetFile) throws IOException, CancellationException {
    // By default the target is the output folder, which receives tileset.json and the Data folder.
    Path targetFolder = targetFile;
    Path dataFolder = targetFolder.resolve(DATA_FOLDER);
    Path tilesetFile = targetFolder.resolve(TILESET_FILE_NAME);
    Path metaDataFile = targetFolder.resolve(TILESET_FILE_NAME + LOCK_SUFFIX);

    if (targetFile.toString().toLowerCase().endsWith(".json")) {
      // a .json target names the tileset file itself; its parent becomes the output folder
      targetFolder = targetFile.toAbsolutePath().getParent();
      dataFolder = targetFolder.resolve(DATA_FOLDER);
      tilesetFile = targetFolder.resolve(targetFile.getFileName().toString());
      metaDataFile = targetFolder.resolve(targetFile.getFileName().toString() + LOCK_SUFFIX);
    }

    // A finished tileset in the output folder aborts the call before anything is written.
    if (Files.exists(tilesetFile)) {
      throw new IOException("Output folder " + targetFolder + " already has converted dataset.");
    }
    if (!Files.exists(targetFolder)) {
      Files.createDirectories(targetFolder);
    }
    // Both values are recomputed on each call, so one encoder can encode several models in turn.
    this.knownTileCount = countTiles(model);
    this.geometricErrorFunction = createGeometricErrorFunction(model);
    // Cleared here so that a stop, failure or pending write from an earlier run does not affect this one.
    this.stopRequested = false;
    this.asyncFailure = null;
    this.pendingWrites.clear();
    try (StatusHandle<ILin3DTileToOGC3DTilesEncoder> trace = StatusEvent.startProgress(this.statusListeners.asListener(), this,
                                                            "encoding ogc 3d tiles")) {
      this.startTime = System.nanoTime();
      this.processedTileCount = 0;
      final List<T> rootObjects = collectTiles(model);
      // Starts progress at 0; when countTiles gave null, the number of roots serves as the
      // denominator.
      reportProgress(0, this.getKnownTileCount().orElse(rootObjects.size()), trace);
      //Write metadata file while processing
      try (OutputStream output = this.outputStreamFactory.createOutputStream(metaDataFile.toString())) {
        LOGGER.debug("Creating metadata file: " + metaDataFile);
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        writeAsset(stringBuilder);
        stringBuilder.append(",");
        // writeExtras appends directly before the geometricError key, so anything it writes must
        // end with a comma.
        writeExtras(rootObjects, stringBuilder);
        // Applying the error function to null yields the tileset-wide error and the root tile's
        // error, so implementations must accept a null tile.
        stringBuilder.append(quote("geometricError")).append(":").append(this.numberFormat.format(
            this.geometricErrorFunction.apply(null)));
        stringBuilder.append(",");
        stringBuilder.append(quote("root")).append(":").append("{");
        // The root tile's volume is the union of all root objects' bounds.
        writeBoundingVolumeOfTiles(model.getModelReference(), rootObjects, stringBuilder);
        stringBuilder.append(",");
        // The synthetic root always declares REPLACE; tiles below it write refine only when it
        // differs from their parent's.
        writeRefine(RefinementStrategy.REPLACE, stringBuilder);
        stringBuilder.append(",");
        stringBuilder.append(quote("geometricError")).append(":").append(this.numberFormat.format(
            this.geometricErrorFunction.apply(null)));
        stringBuilder.append(",");
        ILcdModelReference reference = model.getModelReference();
        // The Data folder must exist before writeChildren schedules any payload writes into it.
        Files.createDirectories(dataFolder);
        // Only geo references are serialized to WKT for link files; other references pass an empty
        // string.
        String serializedReference = "";
        if (model.getModelReference() instanceof ILcdGeoReference) {
          serializedReference = this.referenceFormat.format((ILcdGeoReference) reference);
        }
        // The same two counters are passed down through every nested subtree, so payload names and
        // subtree folder numbers both count up from 0 across the whole dataset.
        writeChildren(model, true, targetFolder, rootObjects, new AtomicInteger(0),
                      new AtomicInteger(0), 0, serializedReference, trace, stringBuilder);
        stringBuilder.append("}"); // root
        stringBuilder.append("}"); // file
        LOGGER.debug(Thread.currentThread() + "Writing into file: " + metaDataFile);
        output.write(stringBuilder.toString().getBytes(Charset.forName("UTF-8")));
        LOGGER.debug(Thread.currentThread() + "Finished processing");
      }
      // Blocks until every scheduled payload write has finished. A task that threw completes its
      // future exceptionally, which join reports as a CompletionException.
      CompletableFuture.allOf(this.pendingWrites.toArray(CompletableFuture[]::new))
                       .join();
      if (this.asyncFailure != null) {
        throw asyncFailure;
      }
      // Publishing by rename means that an exception at any earlier step leaves only the
      // lock-named file.
      Files.move(metaDataFile, tilesetFile);
      LOGGER.debug(Thread.currentThread() + "File is ready: " + tilesetFile.toAbsolutePath()
                                                                           .toString());
    }
  }

  /**
   * Every TiledObject element of the model becomes a root, in enumeration order; the unchecked
   * cast assumes they are all of type T.
   */
  protected List<T> collectTiles(ILcdModel model) {
    List<T> rootObjects = new ArrayList<>();
    Enumeration<?> modelElements = model.elements();
    while (modelElements.hasMoreElements()) {
      Object modelElement = modelElements.nextElement();
      if (modelElement instanceof TiledObject) {
        //noinspection unchecked
        rootObjects.add((T) modelElement);
      }
    }
    return rootObjects;
  }

  /**
   * A total of 0 is skipped to avoid dividing by zero; 3 of 12 processed reports 0.25.
   */
  private void reportProgress(int processedElements, int totalElements, StatusHandle<ILin3DTileToOGC3DTilesEncoder> trace) {
    if (totalElements == 0) {
      return;
    }
    double progress = (double) processedElements / totalElements;
    trace.setProgress(progress);
  }

  private void writeRefine(RefinementStrategy refine, StringBuilder stringBuilder) {
    stringBuilder.append(quote("refine")).append(":").append(quote(TilesetDecoder.refinementToString(refine)));
  }

  /**
   * The version string comes from the configured 3D Tiles version, so setVersion must be called
   * before encode to take effect.
   */
  private void writeAsset(StringBuilder stringBuilder) {
    stringBuilder.append(quote("asset")).append(":").append("{");
    stringBuilder.append(quote("version")).append(":").append(quote(ogc3dTilesVersion.getVersionString()))
                 .append(",");
    stringBuilder.append(quote("tilesetVersion")).append(":").append(quote("Luciad_Tileset_V1.0"));
    stringBuilder.append("}");
  }

  /**
   * Hook for subclasses; output appended here must end with a comma.
   */
  protected void writeExtras(List<T> roots, StringBuilder stringBuilder) {
    // do nothing
  }

  /**
   * Appends a JSON children array for currentNodes. For each node it first schedules or writes the
   * payload, then appends the bounding volume, the refine mode if needed, the geometric error, the
   * content entry, and the children, either inline or as a link to a subtree file. level is the
   * depth within the current file. withDataFolder is true only in the root file, where paths get
   * the Data/ prefix; subtree files sit inside Data and use paths relative to their own folder.
   */
  private void writeChildren(ILcdModel model,
                             boolean withDataFolder, Path fileTarget,
                             List<? extends T> currentNodes,
                             AtomicInteger fileCounter, AtomicInteger subtreeCounter, int level, String serializedReference,
                             StatusHandle<ILin3DTileToOGC3DTilesEncoder> trace, StringBuilder stringBuilder) throws IOException, CancellationException {
    stringBuilder.append(quote("children")).append(":").append("[");
    boolean isFollowing = false;
    for (int processedTiles = 0; processedTiles < currentNodes.size(); processedTiles += 1) {
      // Checked before each tile, so a stop or failed write aborts while the builder is still
      // incomplete, and the lock file is never renamed.
      throwIfCancelled();
      T element = currentNodes.get(processedTiles);
      // Parentless tiles are roots; they always declare their refine mode because there is no
      // parent to inherit it from.
      boolean isRoot = element.getParent() == null;
      String dataFolder = withDataFolder ? DATA_FOLDER + "/" : "";
      String fileName = null;
      boolean writeInline = false;

      boolean hasContent = element.hasContent();
      // past the grouping depth, inner nodes get their payload in their own subtree tileset
      boolean writePayload = level < groupedMetadataLevels || element.isLeaf();
      // With the default of 5, a non-leaf at level 5 gets no content entry here;
      // writeSubtreeTileset writes its payload as the root content of its own file instead. Leaves
      // keep their payload here at any depth.
      if (hasContent && writePayload) {
        fileName = nextFileName(element, fileCounter);
        // Subclasses choose, per tile, between an asynchronous payload write and a synchronous
        // link file.
        writeInline = writesPayloadInline(element);

        if (writeInline) {
          scheduleTileWrite(model, element, fileTarget.resolve(dataFolder)
                                                      .resolve(fileName)
                                                      .toString());
        } else {
          // Link files are written synchronously on the encoding thread, unlike inline payloads.
          writeLinkedPayload(model, fileName, fileTarget.resolve(dataFolder), element, serializedReference);
        }
      }
      if (isFollowing) {
        stringBuilder.append(",");
      }
      stringBuilder.append("{");
      writeBoundingVolumeOfTile(model.getModelReference(), element, stringBuilder);
      stringBuilder.append(",");
      // Refine is omitted when equal to the parent's, since 3D Tiles tiles inherit refine from
      // their parent.
      if (isRoot || element.getRefineMode() != element.getParent()
                                                      .getRefineMode()) {
        writeRefine(element.getRefineMode(), stringBuilder);
        stringBuilder.append(",");
      }
      stringBuilder.append(quote("geometricError")).append(":").append(this.numberFormat.format(this.geometricErrorFunction.apply(
          element)));

      if (hasContent && writePayload) {
        // The same path is written under both url and uri, so readers that look for either key
        // find the content.
        stringBuilder.append(",").append(quote("content")).append(":").append("{").append(quote("url")).append(
                         ":").append(quote(dataFolder + fileName))
                     .append(",")
                     .append(quote("uri")).append(":").append(quote(dataFolder + fileName))
                     .append("}");
      }

      if (!element.isLeaf()) {
        stringBuilder.append(",");
        if (level < groupedMetadataLevels) {
          // write continuous stream with grouped children
          writeChildren(model, withDataFolder,
                        fileTarget, (List<? extends T>) element.getChildren(), fileCounter, subtreeCounter, level + 1, serializedReference, trace, stringBuilder);
        } else {
          // Write the deeper levels into a separate subtree tileset
          String folder = dataFolder + String.format("%d/", subtreeCounter.getAndIncrement());
          Files.createDirectories(fileTarget.resolve(folder));
          String targetFile = TILESET_FILE_NAME;
          // The tile's single content entry points at the child tileset; writePayload was false
          // for this tile, so no payload content was added above.
          stringBuilder.append(quote("content")).append(":").append("{").append(quote("url")).append(
                  ":").append(quote(folder + targetFile)).append(",")
                       .append(quote("uri")).append(":").append(quote(folder + targetFile)).append("}");
          // Recurses synchronously, so the subtree file and any files nested under it are finished
          // before this tile's JSON is closed.
          writeSubtreeTileset(model, fileTarget.resolve(folder), element, fileCounter, subtreeCounter,
                              targetFile, serializedReference, trace);
        }
      }

      stringBuilder.append("}"); // tile
      isFollowing = true;
      this.processedTileCount++;
      // With a known total, every tile reports processed over total. Without one, only roots
      // report, as their position among the roots; the second of four roots gives 0.5. Non-root
      // tiles then pass a total of 0, which reportProgress ignores.
      if (!isRoot || this.getKnownTileCount().isPresent()) {
        reportProgress(this.processedTileCount, this.getKnownTileCount().orElse(0), trace);
      } else {
        reportProgress(processedTiles + 1, currentNodes.size(), trace);
      }
    }
    stringBuilder.append("]");
  }

  /**
   * Writes a standalone tileset file for element into subtreeFolder. Its root holds element's
   * volume, refine mode, error and payload, and its children are written by writeChildren from
   * level 0 without the Data prefix. The file is written only after the whole subtree, including
   * nested subtree files, has been built.
   */
  private void writeSubtreeTileset(ILcdModel model, Path subtreeFolder, T element, AtomicInteger fileCounter,
                                   AtomicInteger subtreeCounter, String tileset, String serializedReference,
                                   StatusHandle<ILin3DTileToOGC3DTilesEncoder> trace) throws IOException, CancellationException {
    throwIfCancelled();
    try (OutputStream subtreeOutput = this.outputStreamFactory.createOutputStream(subtreeFolder.resolve(tileset)
                                                                                                .toString())) {
      final StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("{");
      writeAsset(stringBuilder);
      stringBuilder.append(",");
      writeExtras(Collections.singletonList(element), stringBuilder);
      // The tileset-level error is taken from element's parent, while the root tile below gets
      // element's own error.
      stringBuilder.append(quote("geometricError")).append(":").append(this.numberFormat.format(this.geometricErrorFunction.apply(
          (T) element.getParent())));
      stringBuilder.append(",");
      stringBuilder.append(quote("root")).append(":").append("{");
      writeBoundingVolumeOfTile(model.getModelReference(), element, stringBuilder);
      stringBuilder.append(",");
      // The subtree root always states its refine mode, since nothing in this file is its parent.
      writeRefine(element.getRefineMode(), stringBuilder);
      stringBuilder.append(",");
      stringBuilder.append(quote("geometricError")).append(":").append(this.numberFormat.format(this.geometricErrorFunction.apply(
          element)));
      stringBuilder.append(",");
      // File names keep counting on the shared counter, so numbering stays unique across the
      // dataset.
      if (element.hasContent()) {
        String fileName = nextFileName(element, fileCounter);
        if (writesPayloadInline(element)) {
          scheduleTileWrite(model, element, subtreeFolder.resolve(fileName)
                                                         .toString());
        } else {
          writeLinkedPayload(model, fileName, subtreeFolder, element, serializedReference);
        }

        stringBuilder.append(quote("content")).append(":").append("{").append(quote("url")).append(":").append(
                         quote(fileName))
                     .append(",")
                     .append(quote("uri")).append(":").append(quote(fileName)).append("}");
        stringBuilder.append(",");
      }
      // Depth restarts at 0, so grouping is measured again from this file's root.
      writeChildren(model, false, subtreeFolder, (List<? extends T>) element.getChildren(), fileCounter, subtreeCounter, 0,
                    serializedReference, trace, stringBuilder);
      stringBuilder.append("}"); // root
      stringBuilder.append("}"); // file

      subtreeOutput.write(stringBuilder.toString().getBytes(Charset.forName("UTF-8")));
      this.tilesetCount++;
      this.logStatistics();
    }
  }

  private void logStatistics() {
    // Logs only when more than five whole seconds have passed since the last report. Rates divide
    // by whole elapsed seconds, clamped to at least 1; 120 payloads after 40 s logs 3/s.
    if (Duration.ofNanos(System.nanoTime() - this.lastReportTime).getSeconds() > 5L) {
      long totalDuration = Math.max(1L, Duration.ofNanos(System.nanoTime() - this.startTime).getSeconds());
      LOGGER.info(
          "Tilesets created: " + this.tilesetCount + "(" + this.tilesetCount / totalDuration + "/s), " +
              "Links created: " + this.linkCount + "(" + this.linkCount / totalDuration + "/s), " +
              "Payloads converted: " + this.payloadCount + "(" +
              this.payloadCount / totalDuration + "/s)");
      this.lastReportTime = System.nanoTime();
    }
  }

  /**
   * Returning false for a tile requires overriding writeLinkContent, whose base version throws.
   */
  protected boolean writesPayloadInline(T tile) {
    return true;
  }

  /**
   * Geo-referenced models get a region volume computed in geodetic coordinates; all other models
   * get a box volume in the model reference.
   */
  private void writeBoundingVolumeOfTiles(ILcdModelReference reference, List<T> currentNodes,
                                          StringBuilder stringBuilder) {
    if (reference instanceof ILcdGeoReference) {
      writeRegionVolume(unionBounds(geodeticReference, currentNodes), stringBuilder);
    } else {
      writeBoxVolume(unionBounds(reference, currentNodes), stringBuilder);
    }
  }

  private void writeBoundingVolumeOfTile(ILcdModelReference reference, T tile, StringBuilder stringBuilder) {
    if (reference instanceof ILcdGeoReference) {
      writeRegionVolume(tile.getBounds2(geodeticReference), stringBuilder);
    } else {
      writeBoxVolume(tile.getBounds2(reference), stringBuilder);
    }
  }

  /**
   * Region order is west, south, east, north in radians, then minimum and maximum height as they
   * are; a minX of 90 degrees is written as 1.5707963267948966.
   */
  private void writeRegionVolume(ILcdBounds bounds, StringBuilder stringBuilder) {
    stringBuilder.append(quote("boundingVolume")).append(":").append("{");
    stringBuilder.append(quote("region")).append(":").append("[");
    stringBuilder.append(this.numberFormat.format(Math.toRadians(bounds.getMinX()))).append(",");
    stringBuilder.append(this.numberFormat.format(Math.toRadians(bounds.getMinY()))).append(",");
    stringBuilder.append(this.numberFormat.format(Math.toRadians(bounds.getMaxX()))).append(",");
    stringBuilder.append(this.numberFormat.format(Math.toRadians(bounds.getMaxY()))).append(",");
    stringBuilder.append(this.numberFormat.format(bounds.getMinZ())).append(",");
    stringBuilder.append(this.numberFormat.format(bounds.getMaxZ()));
    stringBuilder.append("]");
    stringBuilder.append("}");
  }

  /**
   * The box is the center followed by three axis-aligned half-extent vectors. A box of width 10,
   * height 4 and depth 2 centered at the origin gives [0,0,0, 5,0,0, 0,2,0, 0,0,1]. These numbers
   * use Double.toString, not numberFormat.
   */
  private void writeBoxVolume(ILcdBounds bounds, StringBuilder stringBuilder) {
    stringBuilder.append(quote("boundingVolume")).append(":").append("{");
    ILcdPoint center = bounds.getCenter();
    stringBuilder.append(quote("box")).append(":").append("[");
    stringBuilder.append(center.getX() + ", " + center.getY() + ", " + center.getZ() + ", ");
    stringBuilder.append((bounds.getWidth() / 2d) + ", " + "0.0" + ", " + "0.0" + ", ");
    stringBuilder.append("0.0" + ", " + (bounds.getHeight() / 2d) + ", " + "0.0" + ", ");
    stringBuilder.append("0.0" + ", " + "0.0" + ", " + (bounds.getDepth() / 2d));
    stringBuilder.append("]");
    stringBuilder.append("}");
  }

  /**
   * The first tile's bounds are cloned so that the union never modifies a tile's own bounds. An
   * empty list falls back to the bounds of a new model point of the reference.
   */
  private ILcdBounds unionBounds(ILcdModelReference reference, List<T> currentNodes) {
    ILcd3DEditableBounds boundsUnion = null;
    for (T tile : currentNodes) {
      if (boundsUnion == null) {
        boundsUnion = tile.getBounds2(reference).cloneAs3DEditableBounds();
      } else {
        boundsUnion.setTo3DUnion(tile.getBounds2(reference));
      }
    }
    return boundsUnion == null ? reference.makeModelPoint().getBounds() : boundsUnion;
  }

  /**
   * Only adds the surrounding double quotes; the input is inserted as it is.
   */
  protected static String quote(String input) {
    return "\"" + input + "\"";
  }

  private void scheduleTileWrite(ILcdModel model,
                                 T element, String fileName) {
    // The task checks for cancellation first, so writes still queued after a stop or failure do
    // nothing; the future is recorded so that encode can join it.
    CompletableFuture<Void> nodeFile = CompletableFuture.runAsync(
        () -> {
          if (isCancelled()) {
            return;
          }
          writeTileFile(model, element, fileName);
        }, this.executor);
    this.pendingWrites.add(nodeFile);
  }

  private void writeTileFile(ILcdModel model, T element, String fileName) {
    try (OutputStream destination = this.outputStreamFactory.createOutputStream(fileName)) {
      writeContent(element, destination, model);
    } catch (Exception e) {
      // The failure is recorded for the encoding thread and then rethrown unchecked, so the task's
      // future completes exceptionally.
      this.asyncFailure = new IOException(e);
      throw new IllegalStateException(e);
    }
    this.payloadCount++;
  }

  protected abstract void writeContent(T tile,
                                       OutputStream destination, ILcdModel model) throws IOException;

  /**
   * The name is the counter value followed by the extension; counter 7 with extension ".bin" gives
   * "7.bin".
   */
  protected String nextFileName(T element, AtomicInteger counter) {
    return counter.getAndIncrement() + this.fileExtension;
  }

  protected void writeLinkedPayload(ILcdModel model, String fileName, Path fileTarget, T element, String serializedReference) throws IOException {
    // The link file carries the suffix, while the tileset content entry still names the plain
    // payload file name.
    Path linkFileName = fileTarget.resolve(fileName + LINK_SUFFIX);
    try (OutputStream destination = this.outputStreamFactory.createOutputStream(linkFileName.toString())) {
      writeLinkContent(element, serializedReference, destination, model);
    }
    this.linkCount++;
  }

  protected void writeLinkContent(T tile,
                                  String serializedReference,
                                  OutputStream destination, ILcdModel model) throws IOException {
    throw new UnsupportedOperationException();
  }

}
