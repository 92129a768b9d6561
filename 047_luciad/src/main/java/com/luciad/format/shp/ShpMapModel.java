/*
 * Exposes a shapefile as a modifiable model. Shapes come from the SHP/SHX reader and attributes
 * from an optional DBF reader, and each record is loaded on demand into a soft-reference cache
 * keyed by record index. A per-record bounds index and an SBN spatial index serve spatial lookups;
 * the SBN index is either opened from disk or built on a background executor. A predicate cache
 * keeps one bitset of matches per attribute filter, filled in the background. query() and
 * applyOnInteract2DBounds choose a strategy from the filter's spatial and attribute parts and from
 * estimated hit counts, while edits recorded in a change buffer reroute counts, lookups and
 * queries whenever it is dirty.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.dbmodel.ModelChangeSet;
import com.luciad.internal.io.FileUtils;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.model.ShutdownDisposeHook;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.FilterBounds;
import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.internal.util.TextUtil;
import com.luciad.internal.util.ThreadPools;
import com.luciad.internal.util.streams.Streams;
import com.luciad.io.ResourceLocator;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.AbstractModel;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelQuery;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.model.ModifiableModel;
import com.luciad.ogc.query.CrsReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.StringCase;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

class ShpMapModel extends AbstractModel implements Bounds2DIndexedModel, ModifiableModel {

  private static final ILcdLogger LOGGER = LoggerFactory.getLogger(TLcdSHPModelDecoder2.class);
  private static final double HALF = .5d;

  static {
    FileUtils.removeExtension("a.b");
  }

  /**
   * Background work runs here: the SBN build or bounds initialization, and full filter
   * evaluations. It has one core thread and up to two threads, and dispose shuts it down.
   */
  private final ExecutorService executor = ThreadPools.builder()
                                                      .corePoolSize(1)
                                                      .maximumPoolSize(2)
                                                      .threadName("TLcdSHPMMapModel")
                                                      .logger(LOGGER)
                                                      .build();
  /**
   * Set on the first call to disposeResources, so that dispose and finalize together release
   * resources at most once.
   */
  private final AtomicBoolean disposed = new AtomicBoolean(false);
  /**
   * Token returned by the shutdown hook registration; it is unregistered on dispose and when the
   * constructor fails.
   */
  private final Object modelToken = ShutdownDisposeHook.register(this);
  private final ShpModelFiles files;
  private final ModelReferenceHolder modelReferenceSource;
  private final boolean geodetic;

  /**
   * Not final because both the constructor's failure path and disposeResources replace it with the
   * result of closeQuietly.
   */
  private ShapeFileReader2 shpReader;
  /**
   * Stays null when the DBF file can't be opened, and loadElement then passes a null raw record.
   */
  private RecordSource dbfReader;
  /**
   * Either completed at construction, when SBN and SBX files exist, or pending until the
   * background build finishes. awaitSbnIndex blocks on it, and it is set to null on dispose.
   */
  private Future<ShapeIndex> sbnFuture;

  private final TLcdDataType dataType;
  private final RecordDescriptor dataContext;
  private final boolean pointType;
  private final int elementCount;

  private final ReferenceCache<ShpDomainObject> elementCache;
  /**
   * Package-visible so that IndexBoundsUpdater can write bounds into it while an SBN file is being
   * built.
   */
  final BoundsIndex spatialIndex;
  private final PredicateCache<ShpDomainObject> filterCache;
  /**
   * Records added, updated and removed objects. While it is dirty, size, elementAt, indexOf and
   * queries all merge these edits with the file records.
   */
  private final ModelChangeSet<ILcdDataObject> changeBuffer = new ModelChangeSet<>(this);
  private final ILcdBounds modelBounds;


  public ShpMapModel(ShpModelFiles files,
                     String encoding,
                     boolean createSBN,
                     ModelReferenceHolder modelReferenceSource,
                     AccessMode accessMode) throws IOException {
    this.files = files;
    // Marks temp files for deletion at JVM exit as well, in case disposeResources never runs.
    this.files.tempFiles.stream().map(Path::toFile).forEach(File::deleteOnExit);
    this.modelReferenceSource = modelReferenceSource;

    setModelReference(modelReferenceSource.getModelReference());
    setModelMetadataFunction(m -> ModelMetadata
        .builder().model(m)
        .dataCategory(ModelKind.VECTOR)
        .sources(((ShpMapModel) m)::collectMetadata)
        .build());

    // Create systems before reading and enriching model descriptor
    try {
      // A DBF that fails to open is logged and tolerated, and the model then has no attribute
      // fields.
      this.dbfReader = new RecordSource(this.files.dbfPath.toString(),
                                        new TLcdInputStreamFactory(),
                                        encoding,
                                        createSBN,
                                        false,
                                        accessMode);
    } catch (Exception e) {
      LOGGER.debug("Can't open DBF file for [" + files.modelName + "]" + e.getMessage());
      LOGGER.trace("Can't open DBF file for [" + files.modelName + "]", e);
      this.dbfReader = null;
    }

    // With no DBF reader, empty name and type arrays give a descriptor and data type without
    // attribute fields.
    String[] fieldNames = this.dbfReader != null ? this.dbfReader.getFieldNames() : new String[0];
    Class<?>[] fieldTypes = this.dbfReader != null ? this.dbfReader.getFieldTypes() : new Class<?>[0];

    try {
      // Create reader
      this.shpReader = new ShapeFileReader2(this.files.shpPath.toString(),
                                            this.files.shxPath.toString(),
                                            modelReferenceSource.getModelReference(),
                                            accessMode);

      // Create descriptor and enrich model data
      ShpModelDescriptor descriptor = new ShpModelDescriptor(this.files.modelName,
                                                             StreamUtil
                                                                 .displayName(this.files.modelName,
                                                                              ResourceLocator.getLastPathSegment(this.files.shpPath.toString())),
                                                             new int[]{this.shpReader.getShapeType()},
                                                             fieldNames,
                                                             fieldTypes);

      String fileName = ResourceLocator.getLastPathSegment(this.files.shpPath.toString());
      // Derives the type name by cutting at the last ".shp", matched case-insensitively, so
      // "Roads.SHP" gives "Roads". A name with no ".shp" makes lastIndexOf return -1 and substring
      // throw, which the catch below handles by cleaning up and rethrowing.
      this.dataType = createShapeType(fileName.substring(0, fileName.toLowerCase().lastIndexOf(".shp")),
                                      this.shpReader.getShapeType(),
                                      fieldNames,
                                      fieldTypes);
      descriptor.setDataModel(this.dataType.getDataModel());
      setModelDescriptor(descriptor);

      // Fixed model properties for given SHX
      this.elementCount = this.shpReader.getRecordCount();
      // Point-like shape types
      this.pointType = this.shpReader.getShapeType() == 1 ||
                       this.shpReader.getShapeType() == 21 ||
                       this.shpReader.getShapeType() == 11 ||
                       this.shpReader.getShapeType() == 8 ||
                       this.shpReader.getShapeType() == 28 ||
                       this.shpReader.getShapeType() == 18;
      // The header bounds are copied and inflated. This copy is what getBounds returns and what
      // the fast path of applyOnInteract2DBounds compares against.
      this.modelBounds = TLcdSHPModelDecoder2.inflateBounds(this.shpReader.getBounds().cloneAs3DEditableBounds());
      this.dataContext = new RecordDescriptor(this.dataType,
                                              this.dbfReader,
                                              this.shpReader);
      this.geodetic = TLinReferenceUtil.isGeodeticReference(modelReferenceSource.getModelReference());

      // Create services
      this.elementCache = new ReferenceCache<>(this.elementCount,
                                               ReferenceType.SOFT,
                                               this::loadElement);
      // Built from every record's bounds. It answers the bounds and size tests without loading
      // domain objects.
      this.spatialIndex = new BoundsIndex(this.elementCount,
                                          this.modelBounds,
                                          this.geodetic,
                                          this.shpReader::getRecordBounds);
      // Per-record filter tests fetch the element through the cache. During a full scan an element
      // is cached only if it passes (IFPASSES); on other tests it is never cached. A full
      // evaluation is submitted to the executor, so results may be incomplete until it finishes.
      this.filterCache = new PredicateCache<>(this.elementCount,
                                              (index, filter, isFullScan) ->
                                                  this.elementCache.fetch(index,
                                                                          filter,
                                                                          isFullScan ? CachePolicy.IFPASSES : CachePolicy.NEVER) != null,
                                              (Consumer<PredicateBitSet>) cache ->
                                                  this.executor.submit(() -> {
                                                    long start = System.currentTimeMillis();
                                                    LOGGER.trace("Start filter evaluation for " + this.files.modelName);
                                                    long count = cache.evaluateAll();
                                                    LOGGER.debug("Finished filter evaluation in " + (System.currentTimeMillis() - start) + " ms: "
                                                                 + count + " filtered (" + TextUtil.formatPercent(count, this.elementCount, 1) + ") for " + this.files.modelName);
                                                  }));

      // Load or create index
      if (Files.exists(this.files.sbnPath) && Files.exists(this.files.sbxPath)) {
        LOGGER.trace("Using existing SBN file " + this.files.sbnPath);
        this.sbnFuture = CompletableFuture.completedFuture(ShapeIndex.open(this.files.sbnPath,
                                                                           this.files.sbxPath,
                                                                           this.elementCount,
                                                                           this.geodetic,
                                                                           accessMode));
        // Initialize spatial index
        this.executor.submit(() -> {
          long start = System.currentTimeMillis();
          LOGGER.trace("Start bounds initialization for " + this.files.modelName);
          this.spatialIndex.initialize();
          LOGGER.debug("Finished bounds evaluation in " + (System.currentTimeMillis() - start) + " ms for " + this.files.modelName);
        });
      } else {
        // getBounds() is safe to call inside this task because modelBounds is assigned before the
        // constructor reaches this point.
        this.sbnFuture = this.executor.submit(() -> {
          long start = System.currentTimeMillis();
          LOGGER.trace("Start SBN creation for " + this.files.modelName + " at " + this.files.sbnPath);
          SbnWriter.build(this.files.shpPath.toString(),
                          getBounds(),
                          this.geodetic,
                          this.shpReader.recordIndices().mapToObj(this.shpReader::getRecordBounds),
                          this.files.sbnPath.toString(),
                          this.files.sbxPath.toString(),
                          new IndexBoundsUpdater(this));
          LOGGER.debug("Finished SBN creation in " + (System.currentTimeMillis() - start) + " ms for " + this.files.modelName);
          return ShapeIndex.open(this.files.sbnPath, this.files.sbxPath, this.elementCount, this.geodetic, accessMode);
        });
      }
    } catch (Throwable t) {
      // Any failure after the executor and hook exist stops background tasks, unregisters the hook
      // and closes both readers before rethrowing. Without this, a half-built model would keep
      // threads and file handles open.
      this.executor.shutdownNow();
      ShutdownDisposeHook.unregister(this.modelToken);
      this.shpReader = StreamUtil.closeQuietly(this.shpReader);
      this.dbfReader = StreamUtil.closeQuietly(this.dbfReader);
      throw t;
    }
  }

  /**
   * Returns the first declared type of the legacy data model that is assignable to the abstract
   * feature type. It throws IllegalArgumentException when none is.
   */
  private static TLcdDataType createShapeType(String name, int shapeType, String[] fieldNames, Class<?>[] fieldTypes) {
    for (TLcdDataType type : ShpDataModels.createLegacyModel(shapeType, name, fieldNames, fieldTypes).getDeclaredTypes()) {
      if (ShpDataModels.abstractFeatureType.isAssignableFrom(type)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Can't create shape type");
  }

  /**
   * Lists the reference info, if present, and the existing side-file paths as metadata sources.
   * Null paths are dropped, and so is any path whose extension matches the extension of a temp
   * file, ignoring case. For example, a temp "x.sbn" excludes any sbnPath ending in ".sbn".
   */
  private List<ModelSource> collectMetadata() {
    List<ModelSource> sources = new ArrayList<>();
    this.modelReferenceSource.getInfo().ifPresent(sources::add);

    List<Path> possibleFiles = Arrays.asList(this.files.sbnPath, this.files.sbxPath, this.files.shxPath, this.files.dbfPath, this.files.qixPath);
    List<String> tempExtensions = this.files.tempFiles
        .stream()
        .map(Path::toString)
        .map(StreamUtil::getFileExtension)
        .filter(p -> !p.isEmpty())
        .toList();
    possibleFiles
        .stream()
        .filter(Objects::nonNull)
        .map(Path::toString)
        .filter(f -> tempExtensions.stream().noneMatch(ext -> StringCase.endsWithIgnoreCase(f, "." + ext)))
        .map(f -> new ModelSource(f, "application/octet-stream"))
        .forEach(sources::add);

    return sources;
  }

  @Override
  public int size() {
    // The file's record count is adjusted by the buffer for pending additions and removals.
    return this.changeBuffer.adjustCount(this.elementCount);
  }

  @Override
  public Object elementAt(int index) {
    // The change buffer resolves the index against pending edits and falls back to the element
    // cache for file records.
    return this.changeBuffer.elementAt(index, this.elementCount, this::getCachedElement, this::indexOfObject);
  }

  @Override
  public int indexOf(Object element) {
    return this.changeBuffer.indexOf((ILcdDataObject) element, this.elementCount, this::indexOfObject);
  }

  /**
   * Only objects read from the file carry a record number; anything else, such as a newly added
   * object, yields -1.
   */
  private int indexOfObject(Object o) {
    if (o instanceof ShpDomainObject) {
      return ((ShpDomainObject) o).getRecordNumber();
    } else {
      return -1;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return this.modelBounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds,
                                     boolean inspectBounds,
                                     ILcdFunction applicable,
                                     double precisionX,
                                     double precisionY) {
    // Same as the full overload with no minimum size and eager fetching enabled.
    return this.applyOnInteract2DBounds(bounds,
                                        inspectBounds,
                                        applicable,
                                        precisionX,
                                        precisionY,
                                        0.,
                                        0.,
                                        true);
  }

  private ShpDomainObject getCachedElement(int index) {
    return this.elementCache.get(index);
  }

  /**
   * Reads the raw DBF bytes (null without a DBF) and the shape, then combines them with the shared
   * record descriptor. IOException is rethrown as IllegalStateException so it can pass through the
   * cache loader unchecked.
   */
  private ShpDomainObject loadElement(int index) {
    try {
      byte[] record = this.dbfReader != null ? this.dbfReader.readRawRecord(index) : null;
      ILcdShape shape = this.shpReader.getShape(index, false);
      return ShpDomainObject.create(index, record, this.dataContext, shape);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Blocks until the SBN index has been opened or built. Interruption or a failed build surfaces
   * as IllegalStateException.
   */
  ShapeIndex awaitSbnIndex() {
    try {
      return this.sbnFuture.get();
    } catch (InterruptedException | ExecutionException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Visits domain objects near bounds and returns how many were handed to applicable. A dirty
   * change buffer forces a query-based path. Bounds that cover the whole model allow a scan with
   * no overlap tests. Otherwise the SBN index supplies candidates, which are then screened by the
   * bounds index and the loaded shapes.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds,
                                     boolean inspectBounds,
                                     ILcdFunction applicable,
                                     double precisionX,
                                     double precisionY,
                                     double minWidth,
                                     double minHeight,
                                     boolean eagerFetching) {

    //// Slow path for dirty model
    if (this.changeBuffer.isDirty()) {
      LOGGER.trace("Apply using query() because of dirty change buffer for " + this.files.modelName);
      // Points with eager fetching pass regardless of size. Other shapes need their width or their
      // height to reach the minimum: with minimum 10 by 10, a 12 by 2 box passes on width alone.
      Predicate<ShpDomainObject> sizeFilter = o -> {
        ILcdBounds bbox = o.getShape().getBounds();
        return (this.pointType && eagerFetching || bbox.getWidth() >= minWidth || bbox.getHeight() >= minHeight) &&
               (!inspectBounds || bounds.interacts2D(bbox));
      };
      // try-with-resources closes the query stream once counting is done.
      try (Stream<ShpDomainObject> stream = this.<ShpDomainObject>query(ILcdModel.queryWith(OgcFilterFacade
                                                                     .createBboxFilter(bounds, (GeodeticModelReference) getModelReference())))
          .filter(sizeFilter)) {
        // The count comes from the filtered stream after applicable.applyOn is applied as a
        // predicate through the filtering spliterator.
        return (int) StreamSupport.stream(Streams.filteringSpliterator(stream.spliterator(), (Predicate<ShpDomainObject>) applicable::applyOn), false).count();
      }
    }

    //// Fast path when the bounds contain the whole model
    if (bounds.contains2D(this.modelBounds)) {
      // We know that every point is inside the input bounds so we can
      // skip intersection checks. However we do have to check the size
      // if requested.
      IntPredicate sizeTest = minWidth > 0. || minHeight > 0. ? this.spatialIndex.asFilterWithMargin(bounds,
                                                                                                     minWidth,
                                                                                                     minHeight) : id -> true;
      // cbCount counts objects handed to applicable, and sizeCount counts records that passed the
      // index size test; both are used only in the log line and the return value.
      int cbCount = 0, sizeCount = 0;
      for (int i = 0; i < this.elementCount; i++) {
        ShpDomainObject domainObject = null;
        boolean minSizeSatisfied = false;
        // Point records skip the index size test and are fetched directly, counting when the cache
        // returns an object.
        if (this.pointType && eagerFetching) {
          domainObject = getCachedElement(i);
          minSizeSatisfied = domainObject != null;
        } else if (sizeTest.test(i)) {
          // Note: we don't include the 'sizeCount' of point-types
          sizeCount++;
          domainObject = getCachedElement(i);
          // The index test is repeated against the loaded shape, and a null from the cache skips
          // the record.
          minSizeSatisfied = domainObject != null &&
                             (domainObject.getShape().getBounds().getWidth() >= minWidth ||
                              domainObject.getShape().getBounds().getHeight() >= minHeight);
        }
        if (minSizeSatisfied) {
          cbCount++;
          // Returning false from applicable stops the scan. The object that returned false is
          // still counted.
          if (!applicable.applyOn(domainObject)) {
            break;
          }
        }
      }
      LOGGER.trace("Apply ALL > BC > DO > OV: " + cbCount + " applied / " + sizeCount + " minsize / " + this.elementCount + " total for " + this.files.modelName);
      return cbCount;
    }

    //// Default path using the SBN index

    // Get settings
    ILcdBounds effectiveBounds = this.expandBounds(bounds);
    // Geodetic bounds are widened slightly first. bboxFilter is used only for debug overlap
    // counting, while sizeFilter both checks overlap with the index bounds and applies the minimum
    // size, which is zero for points with eager fetching.
    IntPredicate bboxFilter = this.spatialIndex.asFilter(effectiveBounds);
    IntPredicate sizeFilter = this.spatialIndex.asFilterWithMargin(effectiveBounds,
                                                                   this.pointType && eagerFetching ? 0. : minWidth,
                                                                   this.pointType && eagerFetching ? 0. : minHeight);

    // Filter objects
    AtomicInteger cbCount = new AtomicInteger(0);
    // The counters are atomic because they are updated inside the forEachId callback, where local
    // ints can't be reassigned.
    AtomicInteger sizeCount = new AtomicInteger(0);
    AtomicInteger ovCount = new AtomicInteger(0);
    AtomicInteger sbnCount = new AtomicInteger(0);
    // Throwing NoSuchElementException from the callback is how a false from applicable ends
    // forEachId early; the catch below swallows it.
    try {
      this.awaitSbnIndex().forEachId(effectiveBounds, (int recordNumber) -> {
        sbnCount.incrementAndGet();
        // Overlap counting is only needed for debug logging
        if (LOGGER.isDebugEnabled()) {
          ovCount.addAndGet(bboxFilter.test(recordNumber) ? 1 : 0);
        }
        if (sizeFilter.test(recordNumber)) {
          sizeCount.incrementAndGet();
          ShpDomainObject domainObject = this.getCachedElement(recordNumber);
          // The loaded shape is checked again for minimum size and, when inspectBounds is set, for
          // real interaction with the unexpanded input bounds.
          if (domainObject != null &&
              ((this.pointType && eagerFetching) ||
               domainObject.getShape().getBounds().getWidth() >= minWidth ||
               domainObject.getShape().getBounds().getHeight() >= minHeight) &&
              (!inspectBounds || bounds.interacts2D(domainObject.getShape().getBounds()))) {
            cbCount.incrementAndGet();
            if (!applicable.applyOn(domainObject)) {
              throw new NoSuchElementException();
            }
          }
        }
      });
    } catch (NoSuchElementException e) {
      // Abort when applicable is done
    }

    LOGGER.trace("Apply SBN > BC > DO > OV: " + cbCount + " applied / " + sizeCount + " minsize / " +
                 ovCount + " overlaps / " + sbnCount + " index " + this.elementCount + " total for " + this.files.modelName);
    return cbCount.get();
  }

  @Override
  public Enumeration elements() {
    // Wraps an unfiltered query so the stream can be closed through the returned enumeration.
    return Streams.toCloseableEnumeration(query(ILcdModel.emptyQuery()));
  }

  @Override
  public <T> Stream<T> query(ModelQuery query) {
    // Optimization for query by OBJECTID
    Collection<String> ids = OgcFilterFacade.getPropertyNames(query.getFilter());
    if (ids != null) {
      Supplier<String> supplier = () -> "estimates: " + ids.size() + " out of " + this.elementCount + " ("
                                        + TextUtil.formatPercent(ids.size(), this.elementCount, 1) + ")";
      return createQueryStream(ids.stream()
                                  .mapToInt(ShpDomainObject::parseObjectId)
                                  .filter(index -> index >= 0 && index < this.elementCount)
                                  .mapToObj(this::getCachedElement), query, "ALL > ID", supplier);
    }

    // Extract filters
    FilterBounds filterBounds = OgcFilterFacade.toFilterBounds(query.getFilter(), getModelReference());
    boolean filterById = filterBounds.bounds != null;
    boolean filterByCrs = filterBounds.filter != null;
    // Size limits are dropped for point types, which have no meaningful extent.
    double lowerBound = this.pointType ? 0. : filterBounds.lowerBound;
    double upperBound = this.pointType ? 0. : filterBounds.upperBound;

    // Prepare filters
    ILcdBounds bounds = filterById ? filterBounds.bounds : null;
    ILcdBounds effectiveBounds = filterById ? this.expandBounds(bounds) : null;
    // Overlap test against the expanded bounds with the size margin applied, using index bounds
    // only.
    IntPredicate bboxFilter = filterById ? this.spatialIndex.asFilterWithMargin(effectiveBounds, lowerBound, upperBound) : null;
    // The final size check on the loaded object uses the unexpanded bounds.
    Predicate<ShpDomainObject> sizeFilter = filterById ? domainObject -> ModelUtils.isSizeRelevant(domainObject,
                                                                                                   bounds,
                                                                                                   lowerBound,
                                                                                                   upperBound) : domainObject -> true;

    CrsReference crsFilter = filterByCrs ? filterBounds.filter : null;
    ILcdFilter acceptFilter = filterByCrs ? OgcFilterFacade.toPredicate(crsFilter, this) : null;
    // Bitset of records matching the attribute filter, shared between queries that use the same
    // filter. It may still be filling in the background; isFull tells whether it is complete.
    PredicateBitSet crsFilterResults = filterByCrs ? this.filterCache.getOrCreate(crsFilter, acceptFilter) : null;
    IntPredicate crsFilter2DS = filterByCrs ? crsFilterResults::test : null;

    //// Optimize for a small number of requested records
    if (query.getLimit() != null && query.getLimit() <= 1000 && query.getSortOrder() == null && !this.changeBuffer.isDirty()) {
      // Search cache
      Set<ShpDomainObject> subset = this.elementCache
          .stream(acceptFilter)
          .filter(sizeFilter)
          .limit(query.getLimit())
          .collect(Collectors.toSet());
      Stream<ShpDomainObject> stream = subset.stream();

      // Query remaining if needed
      if (subset.size() < query.getLimit()) {
        // The remainder is a new query without a limit, so this branch can't be re-entered.
        // Objects already taken from the cache are excluded so none appears twice.
        stream = Stream.concat(stream, this.<ShpDomainObject>query(query.withLimit(null)).filter(domainObject -> !subset.contains(domainObject)));
      }

      return createQueryStream(stream, query, "LIMIT", () -> "estimates: " + subset + " cached matching objects");
    }

    //// Query using both spatial and attribute filters
    if (filterById && filterByCrs) {
      Supplier<String> supplier = () -> "estimates: " +
                                        this.awaitSbnIndex().countIds(bounds) + " spatial (" + TextUtil
          .formatPercent(this.awaitSbnIndex().countIds(bounds), this.elementCount, 1) + ") vs. " +
                                        crsFilterResults.countMatches() + " filtered ("
                                        + TextUtil.formatPercent(crsFilterResults.countMatches(), this.elementCount, 1) + (crsFilterResults
          .isFull() ? "" : ", incomplete") + ")";

      int sbnEstimate;
      // The strategy is chosen by comparing hit counts. If the bounds cover the model, or the SBN
      // count exceeds twice the attribute matches, the attribute matches are walked and
      // bounds-tested: with 100 matches, an SBN count of 250 exceeds 200. sbnEstimate is read only
      // in the else-if, which is reached only after both operands ran, so it is always assigned
      // there.
      if (Objects.requireNonNull(bounds).contains2D(getBounds()) ||
          (sbnEstimate = this.awaitSbnIndex().countIds(bounds)) > Objects.requireNonNull(crsFilterResults).countMatches() /
                                                                  HALF) {
        // 1. QUERY FILTER CACHE [0...~N]
        // 2. DOMAIN OBJECT + OVERLAP + LAZY SIZE CHECK [0...~N]
        return createQueryStream(crsFilterResults
                                     .matchesStream()
                                     .filter(bboxFilter)
                                     .mapToObj(this::getCachedElement)
                                     .filter(sizeFilter),
                                 query,
                                 "FC > BC > DO > OV",
                                 supplier);

      } else if (this.elementCount * HALF < sbnEstimate) {
        // 1. FULL QUERY [0...  N]
        // 2. RETEST IN BOUNDS + LAZY SIZE CHECK [0...  N]
        // 3. RETEST IN DOMAIN FILTER [0...  N]
        return createQueryStream(this.spatialIndex
                                     .searchWithMargin(effectiveBounds, lowerBound, upperBound)
                                     .filter(crsFilter2DS)
                                     .mapToObj(this::getCachedElement)
                                     .filter(sizeFilter),
                                 query,
                                 "BC > FC > DO > OV",
                                 supplier);

      } else {
          // 1. QUERY SBN [0...~N]
          // 2. OVERLAP + LAZY SIZE CHECK [0...~N]
          // 3. RETEST IN DOMAIN FILTER [0...~N]
          return createQueryStream(this.awaitSbnIndex()
                                       .streamIds(effectiveBounds)
                                       .filter(bboxFilter)
                                       .filter(crsFilter2DS)
                                       .mapToObj(this::getCachedElement)
                                       .filter(sizeFilter),
                                   query,
                                   "SBN > BC > FC > DO > OV",
                                   supplier);
      }

    } else if (filterByCrs) {
      // 1. FILTER DATA SOURCE [0..  N]
      // 2. NO OVERLAP CHECK
      // 3. NO SIZE CHECK
      Supplier<String> supplier = () -> "estimates: " + crsFilterResults.countMatches() + " filtered (" +
                                        TextUtil.formatPercent(crsFilterResults.countMatches(), this.elementCount, 1) + (crsFilterResults.isFull() ?
                                                                                                                         "" :
                                                                                                                         ", incomplete") + ")";
      // Attribute-only filters stream the cached matches directly, with no bounds or size test.
      return createQueryStream(Objects
                                   .requireNonNull(crsFilterResults)
                                   .matchesStream()
                                   .mapToObj(this::getCachedElement),
                               query,
                               "FC > DO",
                               supplier);

    } else if (filterById &&
               (Objects.requireNonNull(bounds).contains2D(getBounds()) ||
                this.awaitSbnIndex().countIds(bounds) > this.elementCount * HALF)) {
      // 1. Full scan [0...  N]
      // 2. RETEST IN INDEX BOUNDS - LAZY SIZE CHECK[0...  N]
      Supplier<String> supplier = () -> "estimates: " + this.awaitSbnIndex().countIds(bounds) + " spatial ("
                                        + TextUtil.formatPercent(this.awaitSbnIndex().countIds(bounds), this.elementCount, 1) + ")";
      return createQueryStream(this.spatialIndex
                                   .searchWithMargin(effectiveBounds, lowerBound, upperBound)
                                   .mapToObj(this::getCachedElement)
                                   .filter(sizeFilter),
                               query, "BC > DO > OV", supplier);

    } else if (filterById) {
      // 1. SBN [0...~N]
      // 2. OVERLAP + LAZY SIZE CHECK [0...~N]
      Supplier<String> supplier = () -> "estimates: " + this.awaitSbnIndex().countIds(bounds) + " spatial ("
                                        + TextUtil.formatPercent(this.awaitSbnIndex().countIds(bounds), this.elementCount, 1) + ")";
      // Fewer hits are fetched through the SBN index and then rechecked against index bounds with
      // the size margin.
      return createQueryStream(this.awaitSbnIndex()
                                   .streamIds(effectiveBounds)
                                   .filter(bboxFilter)
                                   .mapToObj(this::getCachedElement)
                                   .filter(sizeFilter),
                               query,
                               "SBN > BC > DO > OV",
                               supplier);

    } else {
      // 1. FullScan [0..  N]
      // 2. NO CHECKS
      Supplier<String> supplier = () -> "estimates: " + this.elementCount;
      // With no usable filter, every record index from the SHP reader is loaded through the cache.
      return createQueryStream(this.shpReader.recordIndices().mapToObj(this::getCachedElement),
                               query,
                               "ALL > DO",
                               supplier);
    }
  }

  /**
   * Logs the chosen strategy and its lazily built estimates. The model name has everything up to
   * the last slash or backslash stripped.
   */
  private <T> Stream<T> createQueryStream(Stream input, ModelQuery query, String strategy, Supplier<String> estimates) {
    LOGGER.traceLazy(() -> "Query " + strategy + " for " + this.files.modelName.replaceAll(".*[\\/]", "") +
                           (this.changeBuffer.isDirty() ? " | DIRTY" : "") + " | " +
                           estimates.get());
    // When dirty, the change buffer builds the result from the file stream plus pending edits. The
    // lambda ignores its argument and supplies the prepared input.
    if (this.changeBuffer.isDirty()) {
      return (Stream<T>) this.changeBuffer.query(stream -> input, query);
    } else {
      // On a clean model the query is passed on with its filter removed, so filtering is left to
      // the input stream that query() built.
      return ModelUtils.filterStream(this, input, query.withFilter(null));
    }
  }

  /**
   * Returns the same instance for non-geodetic models.
   */
  private ILcdBounds expandBounds(ILcdBounds bounds) {
    ILcdBounds effectiveBounds = bounds;
    // Geodetic boxes grow by 1e-6 on every side: a 10 by 5 box at (0, 0) becomes 10.000002 by
    // 5.000002 at (-0.000001, -0.000001).
    if (this.geodetic) {
      // Widen geodetic bounds by a small margin on every side
      ILcd2DEditableBounds clone = bounds.cloneAs2DEditableBounds();
      double margin = 1e-6;
      clone.setHeight(clone.getHeight() + 2.0 * margin);
      clone.setWidth(clone.getWidth() + 2.0 * margin);
      clone.translate2D(-margin, -margin);
      effectiveBounds = clone;
    }

    return effectiveBounds;
  }

  @Override
  public boolean canAddElement(Object element) {
    // Only data objects of exactly this model's data type can be added, and canRemoveElement
    // applies the same rule.
    return element instanceof ILcdDataObject &&
           ((ILcdDataObject) element).getDataType().equals(this.dataType);
  }

  @Override
  public void addElement(Object element, int event) {
    // The buffer records the change before the event fires, so listeners already see the updated
    // size and contents.
    this.changeBuffer.recordAdded((ILcdDataObject) element);
    super.elementAdded(element, event);
  }

  @Override
  public void addElements(Vector elements, int event) {
    elements.forEach(e -> addElement(e, event));
  }

  @Override
  public void elementChanged(Object element, int event) {
    this.changeBuffer.recordUpdated((ILcdDataObject) element);
    if (element instanceof ShpDomainObject) {
      // Dropping the record's cached filter result makes attribute queries re-evaluate the changed
      // object.
      this.filterCache.invalidate(((ShpDomainObject) element).getRecordNumber());
    }
    super.elementChanged(element, event);
  }

  @Override
  public void elementsChanged(Vector elements, int event) {
    elements.forEach(e -> elementChanged(e, event));
  }

  @Override
  public boolean canRemoveElement(Object element) {
    return canAddElement(element);
  }

  @Override
  public void removeElement(Object element, int event) {
    this.changeBuffer.recordRemoved((ILcdDataObject) element);
    super.elementRemoved(element, event);
  }

  @Override
  public void removeElements(Vector elements, int event) {
    elements.forEach(e -> removeElement(e, event));
  }

  @Override
  public void removeAllElements(int event) {
    this.changeBuffer.removeAllElements();
    super.allElementsRemoved(event);
  }

  @Override
  public void dispose() {
    // An explicit dispose allows 1000 ms for background tasks to stop, while finalize allows only
    // 100 ms.
    disposeResources(1000);
  }

  @Override
  protected void finalize() throws Throwable {
    disposeResources(100);
    super.finalize();
  }

  private void disposeResources(long timeout) {
    // getAndSet ensures only the first caller proceeds.
    if (this.disposed.getAndSet(true)) {
      return;
    }
    super.dispose();

    try {
      ShutdownDisposeHook.unregister(this.modelToken);
      // Cancelling interrupts a running SBN build. On an already completed future cancel has no
      // effect, so the opened index is still closed below.
      this.sbnFuture.cancel(true);
      this.executor.shutdownNow();
      // A timeout throws, and the catch below turns it into a debug log, so the steps after it
      // don't run in that case.
      if (!this.executor.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
        throw new RuntimeException("Timeout while interrupting background tasks");
      }
      this.shpReader = StreamUtil.closeQuietly(this.shpReader);
      this.dbfReader = StreamUtil.closeQuietly(this.dbfReader);
      // The index is closed only if the future finished normally. The get has a timeout so dispose
      // can't block indefinitely.
      if (this.sbnFuture.isDone() && !this.sbnFuture.isCancelled()) {
        StreamUtil.closeQuietly(this.sbnFuture.get(timeout, TimeUnit.MILLISECONDS));
      }
      this.sbnFuture = null;
      // Temp files, including any SBN and SBX generated for this model, are deleted once the
      // readers and index are closed.
      for (Path path : files.tempFiles) {
        FileUtils.deepDelete(path);
      }
      LOGGER.trace("Disposed SHP model for " + this.files.modelName);
    } catch (Exception e) {
      LOGGER.debug("Could not dispose SHP model for " + this.files.modelName + ": " + e.getMessage(), e);
    }
  }
}
