/*
 * Presents the records of a shapefile and its DBF attributes as an editable, spatially indexed
 * model that reads records lazily on request. The constructor opens the SHP and DBF readers,
 * derives the data type from the DBF columns, and starts background tasks on a two-thread executor
 * that either open an existing SBN/SBX index or build one while filling an in-memory bounds index.
 * Records are created from file bytes through a soft-reference cache. Queries and bounds lookups
 * choose between the SBN index, the bounds index, a per-condition filter result cache and a full
 * scan by estimated hit counts. Edits go into a change overlay that later results are merged with,
 * and dispose stops the background work, closes the readers and deletes temporary files.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.database.ModelChangeOverlay;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.model.DisposeShutdownHook;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.streams.TLinStreams;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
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
import java.util.function.BiConsumer;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * ILcdModel implementation for SHP files with their DBF, PRJ and CPG companion files.
 */
class TLcdSHPMMapModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  /**
   * Logs under the decoder class's category, so model messages appear alongside the decoder's.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSHPModelDecoder2.class);

  /**
   * Ratio used by the query strategy choice; dividing by it doubles a count and multiplying by it
   * halves one.
   */
  private static final double HALF_THRESHOLD = .5;

  /**
   * Runs the background work: SBN creation or bounds index initialization, and full filter cache
   * evaluation. Low priority keeps it behind interactive threads.
   */
  private final ExecutorService executor = TLinThreadExecutorUtil.newBuilder()
                                                                 .threadPriority(Thread.MIN_PRIORITY)
                                                                 .threadCount(2)
                                                                 .threadName("TLcdSHPMMapModel")
                                                                 .logger(sLogger)
                                                                 .build();
  /**
   * Set once by the first dispose call so later calls, including the one from finalize, return at
   * once.
   */
  private final AtomicBoolean disposed = new AtomicBoolean(false);
  /**
   * Handle returned by the shutdown hook installation; it is needed to uninstall the hook on
   * dispose or on constructor failure.
   */
  private final Object lock;

  private final SHPFileCollection files;
  private final boolean fGeodetic;

  /**
   * Not final because dispose and the constructor's failure path replace it with the result of a
   * quiet close.
   */
  private ShpShapeReader shpReader;
  /**
   * Null when the DBF file could not be opened; records then carry no attribute bytes.
   */
  private DbfFile dbfReader;
  /**
   * Completes with the SBN reader, either at once for existing index files or after the background
   * build; getSbnIndex blocks on it.
   */
  private Future<SbnIndexReader> sbnFuture;

  private final TLcdDataType dataType;
  private final DataAccessor recordFactory;

  /**
   * True for the Point, PointM and PointZ shape types; such records are exempt from minimum-size
   * filtering.
   */
  private final boolean pointType;
  private final int fRecordCount;
  /**
   * Holds one soft slot per record, filled on demand by createRecord, so records can be reclaimed
   * under memory pressure and rebuilt on the next access.
   */
  private final TLcdReferenceArray<ShpDomainObject> recordCache;
  /**
   * Per-record bounds in memory, filled either by its own initialize task or by the SBN builder
   * callback.
   */
  private final BoundsIndex boundsIndex;
  /**
   * Remembers, per filter condition, which record indices passed, so repeated attribute queries
   * avoid re-reading records.
   */
  private final TLcdFilterResultCache<ShpDomainObject> filterCache;
  /**
   * Holds elements added, updated or removed through the model API; while it is dirty, results are
   * merged with it instead of coming straight from the files.
   */
  private final ModelChangeOverlay<ILcdDataObject> changeBuffer = new ModelChangeOverlay<>(this);

  private final ILcdBounds fBounds;

  static {
    // Touches TLinFileUtil when this class is initialized.
    TLinFileUtil.getFileNameNoExtension("a.b");
  }

  public TLcdSHPMMapModel(SHPFileCollection aFiles,
                          String aCharacterSet,
                          boolean aTrimStringPropertyValues,
                          ILcdModelReferenceDecoder aModelReferenceDecoder,
                          ILcdModelReference aDefaultModelReference,
                          ILcdRandomAccessReader.Mode aFileReaderMode) throws IOException {
    // Installed first so the catch block below can uninstall it if any later step throws.
    lock = DisposeShutdownHook.installHook(this);

    files = aFiles;
    // Temporary files are also deleted in dispose; deleteOnExit covers a JVM that exits before
    // dispose runs.
    files.filesToDelete.stream().map(Path::toFile).forEach(File::deleteOnExit);

    // Decode the model reference either from the ref file, or the default model reference.
    ILcdModelReference modelReference = TLinModelUtil.decodeModelReference(aFiles.source, aModelReferenceDecoder, aDefaultModelReference, sLogger);
    setModelReference(modelReference);
    // The metadata lists the companion files from sourceFiles as supporting sources.
    setModelMetadataFunction(m -> TLcdModelMetadata
            .newBuilder().fromModel(m)
            .addDataCategory(TLcdModelMetadata.DataCategory.VECTOR)
            .supportingSources(((TLcdSHPMMapModel) m)::sourceFiles)
            .build());

    // A missing or unreadable DBF is not fatal: the failure is logged and the model is built with
    // geometry only.
    try {
      // Define the dbf reader
      dbfReader = new DbfFile(files.dbf, new TLcdInputStreamFactory(), aCharacterSet, aTrimStringPropertyValues, false, aFileReaderMode);
    } catch (Exception ex) {
      // Continue without a dbf file.
      sLogger.debug("Can't open DBF file for [" + aFiles.source + "]" + ex.getMessage());
      sLogger.trace("Can't open DBF file for [" + aFiles.source + "]", ex);
      dbfReader = null;
    }

    // With no DBF these stay empty, so the data type gets no attribute properties.
    String[] keys = dbfReader != null ? dbfReader.getKeys() : new String[0];
    Class<?>[] featureClasses = dbfReader != null ? dbfReader.getColumnClasses() : new Class[0];

    // Any failure from here on runs the catch block, which releases the executor, hook and readers
    // before rethrowing.
    try {
      // Create a ShpShapeReader
      shpReader = new ShpShapeReader(files.shp, files.shx, modelReference, aFileReaderMode);

      // Create a model descriptor.
      TLcdSHPModelDescriptor modelDescriptor = new TLcdSHPModelDescriptor(files.source,
                                                                          TLinIOUtil.extractDisplayName(files.source, TLcdIOUtil.getFileName(files.shp)),
                                                                          new int[]{shpReader.getShapeType()},
                                                                          keys,
                                                                          featureClasses);

      // Extract the data name from the file name.
      String fileName = TLcdIOUtil.getFileName(files.shp);
      // Searched in lower case so a ".SHP" extension is also found, while the substring keeps the
      // original case; for "Roads.SHP" the data name is "Roads".
      int indexExtension = fileName.toLowerCase().lastIndexOf(".shp");
      String dataName = fileName.substring(0, indexExtension);
      // Create a new data type using the data name
      dataType = findFeatureType(dataName, shpReader.getShapeType(), keys, featureClasses);
      // Put data model in model descriptor.
      modelDescriptor.setDataModel(dataType.getDataModel());
      // Put model descriptor in model.
      setModelDescriptor(modelDescriptor);

      // Number of objects in the model.
      fRecordCount = shpReader.getNumberOfRecords();

      // Point shape types (Point, PointM, PointZ).
      pointType = shpReader.getShapeType() == 1 || shpReader.getShapeType() == 21
                  || shpReader.getShapeType() == 11;

      // Smallest bounds that fits around all shapes in the model
      fBounds = TLcdSHPModelDecoder2.padBounds(shpReader.getBounds().cloneAs3DEditableBounds());

      // Build all properties for a record.
      recordFactory = new DataAccessor(dataType, dbfReader, shpReader);

      // Geodetic readers need to add a small buffer around queries
      fGeodetic = TLinReferenceUtil.isGeodeticReference(modelReference);

      // Cache that creates on request, caches every object.
      recordCache = new TLcdReferenceArray<>(fRecordCount, TLcdReferenceArray.Type.SOFT, this::createRecord);

      // Bounds cache: fast start up or fast spatial filter using a best effort approach (nothing material < min_size will be included in the result).
      boundsIndex = new BoundsIndex(fRecordCount, fBounds, fGeodetic, shpReader::getRecordBounds);

      // Filter result cache
      filterCache = new TLcdFilterResultCache<>(fRecordCount,
                                                (i, condition, create) -> recordCache.getOrCreate(i, condition, create ?
                                                                                                                TLcdReferenceArray.Retain.IFPASSES :
                                                                                                                TLcdReferenceArray.Retain.NEVER) != null,
                                                filterCache -> executor.submit(() -> {
                                                  // Fills the filter cache for every record in the
                                                  // background; the evaluator above retains a record
                                                  // in the record cache only if it passes.
                                                  long start = System.currentTimeMillis();
                                                  sLogger.trace("Start filter evaluation for " + files.source);
                                                  long accepted = filterCache.initializeAll();
                                                  sLogger.debug("Finished filter evaluation in " + (System.currentTimeMillis() - start) + " ms: " + accepted + " filtered (" +
                                                                TLinStringUtil.percent(accepted, fRecordCount, 1) + ") for " + files.source);
                                                }));

      // Bounds index: load the existing sbn and sbx files from disk.
      if (new File(files.sbn).exists() && new File(files.sbx).exists()) {
        // Both index files exist, so the reader is opened synchronously and the future is complete
        // from the start.
        sLogger.trace("Using existing SBN file " + files.sbn);
        sbnFuture = CompletableFuture.completedFuture(SbnIndexReader.open(files.sbn, files.sbx, fRecordCount, fGeodetic, aFileReaderMode));
        // The bounds index is still filled in the background because the SBN reader does not
        // populate it.
        executor.submit(() -> {
          long start = System.currentTimeMillis();
          sLogger.trace("Start bounds initialization for " + files.source);
          boundsIndex.initialize();
          sLogger.debug("Finished bounds evaluation in " + (System.currentTimeMillis() - start) + " ms for " + files.source);
        });
      } else {
        // Otherwise we create an sbn file from the shp data in the background, filling the bounds index as we go.
        sbnFuture = executor.submit(() -> {
          long start = System.currentTimeMillis();
          sLogger.trace("Start SBN creation for " + files.source + " at " + files.sbn);
          // Streams the bounds of every record into the index writer; the callback fills the
          // in-memory bounds index as records are processed, so it becomes usable before the SBN
          // file is done.
          SHPIndexWriter.buildIndex(files.shp, getBounds(), fGeodetic, shpReader.recordIndices().mapToObj(shpReader::getRecordBounds), files.sbn, files.sbx, new BiConsumer<Integer, ILcdBounds>() {
            @Override
            public void accept(Integer aRecordIndex, ILcdBounds aBounds) {
              // Subtracts one to map the writer's record number onto the bounds index slot: record
              // number 1 goes to slot 0.
              TLcdSHPMMapModel.this.boundsIndex.setBounds(aRecordIndex - 1, aBounds);
            }
          });
          sLogger.debug("Finished SBN creation in " + (System.currentTimeMillis() - start) + " ms for " + files.source);
          return SbnIndexReader.open(files.sbn, files.sbx, fRecordCount, fGeodetic, aFileReaderMode);
        });
      }
    } catch (Throwable t) {
      // Releases everything acquired so far because no model object will exist to dispose; the
      // original throwable is rethrown unchanged.
      executor.shutdownNow();
      DisposeShutdownHook.uninstallHook(lock);
      shpReader = TLinIOUtil.closeQuietly(shpReader);
      dbfReader = TLinIOUtil.closeQuietly(dbfReader);
      throw t;
    }
  }

  /**
   * Builds a data model from the shape type and DBF columns and returns the first declared type
   * that derives from the abstract feature type; the exception is raised if none does.
   */
  private static TLcdDataType findFeatureType(String aDataName, int aShapeType, String[] keys, Class<?>[] classes) {
    TLcdDataModel dataModel = TLcdSHPDataTypes.createDataModelWithInterfaces(aShapeType, aDataName, keys, classes);
    for (TLcdDataType t : dataModel.getDeclaredTypes()) {
      if (TLcdSHPDataTypes.AbstractFeatureType.isAssignableFrom(t)) {
        return t;
      }
    }
    throw new IllegalArgumentException("Can't create shape type");
  }

  /**
   * Lists the companion files that exist as paths, omitting null entries and any path whose
   * extension matches a temporary file's extension. For example, if a generated ".sbn" file is
   * scheduled for deletion, the ".sbn" entry is left out. Every entry is reported with a generic
   * binary MIME type.
   */
  private List<TLcdModelMetadata.Source> sourceFiles() {
    List<String> supportFileStrings = Arrays.asList(files.sbn, files.sbx, files.shx, files.dbf, files.cpg, files.prj, files.ref);
    List<String> extensionsToIgnore = files.filesToDelete.stream()
                                                         .map(Path::toString)
                                                         .map(TLinIOUtil::getFileExtension)
                                                         .filter(ext -> ext.length() > 0)
                                                         .collect(Collectors.toList());
    return supportFileStrings.stream()
                             .filter(Objects::nonNull)
                             .filter(file -> extensionsToIgnore.stream()
                                                               .noneMatch(ext -> TLcdStringUtil.endsWithIgnoreCase(file, "." + ext)))
                             .map(file -> new TLcdModelMetadata.Source(file, "application/octet-stream"))
                             .collect(Collectors.toList());
  }

  @Override
  public int size() {
    // The overlay adjusts the file record count for added and removed elements.
    return changeBuffer.size(fRecordCount);
  }

  @Override
  public Object elementAt(int aIndex) {
    // The overlay maps the index onto either a file record or an added element, using getRecord
    // and indexOfRecord for file records.
    return changeBuffer.getElement(aIndex, fRecordCount, this::getRecord, this::indexOfRecord);
  }

  @Override
  public int indexOf(Object aElement) {
    return changeBuffer.indexOf((ILcdDataObject) aElement, fRecordCount, this::indexOfRecord);
  }

  /**
   * File records report their zero-based record index; any other object, such as an added element,
   * gets -1.
   */
  private int indexOfRecord(Object aElement) {
    if (aElement instanceof ShpDomainObject) {
      return ((ShpDomainObject) aElement).getRecordIndex();
    }
    return -1;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Delegates with no minimum size and with points included.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, true);
  }

  private ShpDomainObject getRecord(int recordNumber) {
    return recordCache.get(recordNumber);
  }

  /**
   * Cache factory for recordCache: reads the DBF bytes (null without a DBF) and the shape for the
   * record index. IOException is wrapped unchecked because the factory cannot throw checked
   * exceptions.
   */
  private ShpDomainObject createRecord(int recordNumber) {
    try {
      byte[] dbfData = dbfReader != null ? dbfReader.readRecordBytes(recordNumber) : null;
      ILcdShape shape = shpReader.readShape(recordNumber, false);
      return ShpDomainObject.create(recordNumber, dbfData, recordFactory, shape);
    } catch (IOException aE) {
      throw new IllegalStateException(aE);
    }
  }

  SbnIndexReader getSbnIndex() {
    try {
      // Blocks until the SBN index is opened or built; interruption or a build failure surfaces as
      // IllegalStateException.
      return sbnFuture.get();
    } catch (InterruptedException | ExecutionException aE) {
      throw new IllegalStateException(aE);
    }
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    // With pending edits, the query path is used so that added, changed and removed elements are
    // taken into account.
    if (changeBuffer.isDirty()) {
      sLogger.trace("Apply using query() because of dirty change buffer for " + files.source);
      Predicate<ShpDomainObject> applyFilter = domainObject -> {
        ILcdBounds bounds = domainObject.getShape().getBounds();
        // A record passes when it is a point and points are included, or its width or height
        // reaches the minimum, and, for strict interaction, its bounds interact with the search
        // bounds.
        return (pointType && aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY) &&
               (!aStrictInteract || aBounds.interacts2D(bounds));
      };

      Stream<ShpDomainObject> objects = this.<ShpDomainObject>query(ILcdModel.filter(ALinOGCFilterAccessor.bbox(aBounds, (ILcdGeoReference) getModelReference())))
                                                          .filter(applyFilter);
      try (Stream<ShpDomainObject> stream = objects) {
        // takeWhile stops the stream as soon as the function returns false; the result is the
        // number of elements it returned true for.
        return (int) StreamSupport.stream(TLinStreams.takeWhile(stream.spliterator(), aFunctionToApply::applyOn), false).count();
      }
    }
    // When the search bounds cover the whole model, every record is visible, so records are
    // scanned in file order and the spatial index is skipped.
    if (aBounds.contains2D(fBounds)) {
      // We should iterate over all the shapes as they are all visible. Use BC to avoid reading records that are too small.
      IntPredicate minSize = (aMinSizeX > 0.0 || aMinSizeY > 0.0) ? boundsIndex.asFilter(aBounds, aMinSizeX, aMinSizeY) : i -> true;
      // Iterate over all records with shape > minsize.
      int countApplied = 0;
      int countMinSize = 0;
      // Keep track of the number of records for logging.
      for (int id = 0; id < fRecordCount; id++) {
        ShpDomainObject domainObject = null;
        boolean accept = false;
        // Point records skip the size test and the bounds index entirely.
        if (pointType && aIncludePoints) {
          domainObject = getRecord(id);
          accept = (domainObject != null);
        } else if (minSize.test(id)) {
          countMinSize++;
          domainObject = getRecord(id);
          // Re-checks the size on the real shape because the bounds index filter is a best-effort
          // estimate.
          accept = domainObject != null && (domainObject.getShape().getBounds().getWidth() >= aMinSizeX ||
                                            domainObject.getShape().getBounds().getHeight() >= aMinSizeY);
        }
        if (accept) {
          countApplied++;
          if (!aFunctionToApply.applyOn(domainObject)) {
            // The function returned false, which ends the iteration; the record was already
            // counted.
            break;
          }
        }
      }
      sLogger.trace("Apply ALL > BC > DO > OV: " +
                    countApplied + " applied / " +
                    countMinSize + " minsize / " +
                    fRecordCount + " total for " + files.source);
      return countApplied;
    }
    // Padded so that records touching the search bounds in geodetic references are not missed.
    ILcdBounds epsilonedBounds = epsilonBounds(aBounds);
    IntPredicate overlaps = boundsIndex.asFilter(epsilonedBounds);
    // For point models with points included the minimum size is zero, so no point is dropped by
    // size.
    IntPredicate overlapsMinSize = boundsIndex.asFilter(epsilonedBounds, pointType && aIncludePoints ? 0 : aMinSizeX, pointType && aIncludePoints ? 0 : aMinSizeY);

    AtomicInteger countApplied = new AtomicInteger(0);
    AtomicInteger countOverlapsMinSize = new AtomicInteger(0);
    AtomicInteger countOverlaps = new AtomicInteger(0);
    AtomicInteger countIndex = new AtomicInteger(0);
    try {
      // The SBN index gives candidate records; the bounds index narrows them before a record is
      // read, and the real shape bounds make the final decision.
      getSbnIndex().forEachRecord(epsilonedBounds, id -> {
        countIndex.incrementAndGet();
        if (sLogger.isDebugEnabled()) {
          // Counted only when debug logging is enabled, since the figure serves the trace message
          // alone.
          countOverlaps.addAndGet(overlaps.test(id) ? 1 : 0);
        }
        if (overlapsMinSize.test(id)) {
          countOverlapsMinSize.incrementAndGet();
          ShpDomainObject domainObject = getRecord(id);
          if (domainObject != null && (pointType && aIncludePoints ||
                                       domainObject.getShape().getBounds().getWidth() >= aMinSizeX ||
                                       domainObject.getShape().getBounds().getHeight() >= aMinSizeY) &&
              (!aStrictInteract || aBounds.interacts2D(domainObject.getShape().getBounds()))) {
            countApplied.incrementAndGet();
            if (!aFunctionToApply.applyOn(domainObject)) {
              // The forEachRecord callback cannot break out of the loop, so this exception ends it
              // and is caught just below.
              throw new NoSuchElementException();
            }
          }
        }
      });
    } catch (NoSuchElementException ignore) {
      // The function asked to stop the iteration.
    }
    sLogger.trace("Apply SBN > BC > DO > OV: " +
                  countApplied + " applied / " +
                  countOverlapsMinSize + " minsize / " +
                  countOverlaps + " overlaps / " +
                  countIndex + " index " +
                  fRecordCount + " total for " + files.source);
    return countApplied.get();
  }

  @Override
  public Enumeration elements() {
    // The enumeration closes the underlying query stream when it is exhausted.
    return TLinStreams.enumerateAutoClose(this.query(ILcdModel.all()));
  }

  @Override
  public <T> Stream<T> query(Query aQuery) {
    // A condition that selects by resource id bypasses spatial and attribute evaluation: ids are
    // parsed into record indices and indices outside 0 to the record count minus one are dropped.
    Collection<String> resourceIds = ALinOGCFilterAccessor.resourceIds(aQuery.getCondition());
    if (resourceIds != null) {
      Supplier<String> log = () -> "estimates: " + resourceIds.size() + " out of " + fRecordCount + " (" + TLinStringUtil.percent(resourceIds.size(), fRecordCount,
                                                                                                                                 1) + ")";
      return toResultStream(resourceIds.stream()
                                       .mapToInt(ShpDomainObject::parseRecordIndex)
                                       .filter(id -> id >= 0 && id < fRecordCount)
                                       .mapToObj(this::getRecord), aQuery, "ALL > ID", log);
    }

    // Split the OGC filter
    ALinOGCFilterAccessor.FilterSplit parts = ALinOGCFilterAccessor.splitOverlaps(aQuery.getCondition(), getModelReference());
    boolean doSpatial = parts.bounds != null;
    boolean doFilter = parts.restFilter != null;

    // Point models ignore the minimum size.
    double minSizeX = pointType ? 0 : parts.minSizeX;
    double minSizeY = pointType ? 0 : parts.minSizeY;
    ILcdBounds bounds = doSpatial ? parts.bounds : null;
    ILcdBounds epsilonedBounds = doSpatial ? epsilonBounds(bounds) : null;
    IntPredicate overlaps = doSpatial ? boundsIndex.asFilter(epsilonedBounds, minSizeX, minSizeY) : null;
    // Checks the real record against the unpadded bounds and minimum sizes after index-based
    // candidate selection.
    Predicate<ShpDomainObject> overlapsDomain = doSpatial ? e -> TLinModelUtil.isVisible(e, bounds, minSizeX, minSizeY) : e -> true;
    ILcdOGCCondition restFilter = doFilter ? parts.restFilter : null;
    Predicate<ShpDomainObject> restPredicate = doFilter ? (Predicate<ShpDomainObject>) (Predicate) ALinOGCFilterAccessor.asFilter(restFilter, this) : null;
    // Retrieves or creates the result cache for this exact condition, so a repeated condition
    // reuses earlier evaluations.
    TLcdFilterResultCache<ShpDomainObject>.Cache filterCache = doFilter ? this.filterCache.getOrCreateCache(restFilter, restPredicate) : null;
    IntPredicate matches = doFilter ? filterCache::accept : null;

    // If the limit is 'low' we'll first check what objects we already have in the cache.
    // Then query all the data to return the missing features after the cached records.
    if (aQuery.getLimit() != null && aQuery.getLimit() <= 1000 && aQuery.getSortBy() == null && !changeBuffer.isDirty()) {
      Set<ShpDomainObject> cachedMatchingObjects = recordCache.stream(restPredicate)
                                                              .filter(overlapsDomain)
                                                              .limit(aQuery.getLimit())
                                                              .collect(Collectors.toSet());
      Stream<ShpDomainObject> resultStream = cachedMatchingObjects.stream();
      // Only look for non-cached records when the cached ones don't reach the limit
      if (cachedMatchingObjects.size() < aQuery.getLimit()) {
        // The recursive call has no limit, so it cannot enter this branch again; records already
        // taken from the cache are filtered out to avoid duplicates, and toResultStream applies
        // the original limit to the concatenation.
        Stream nonCachedMatchingObjects = query(aQuery.limit(null)).filter(e -> !cachedMatchingObjects.contains(e));
        resultStream = Stream.concat(resultStream, nonCachedMatchingObjects);
      }

      return toResultStream(resultStream, aQuery, "LIMIT", () -> "estimates: " + cachedMatchingObjects + " cached matching objects");
    }

    // Spatial and attribute filter: pick the strategy based on the estimated number of hits.
    if (doSpatial && doFilter) {
      // Builds the log text lazily; it is evaluated only when trace logging is on.
      Supplier<String> log = () -> "estimates: " + getSbnIndex().countRecords(bounds) + " spatial (" + TLinStringUtil.percent(getSbnIndex().countRecords(bounds),
                                                                                                                             fRecordCount, 1) + ") vs. " +
                                   filterCache.acceptedCount() + " filtered (" + TLinStringUtil.percent(filterCache.acceptedCount(), fRecordCount, 1) +
                                   (filterCache.isComplete() ? "" : ", incomplete") + ")";
      int estimatedSpatialHits = -1;
      // Chooses the strategy from estimated hits. If the bounds cover the model or spatial hits
      // exceed twice the filter's accepted count, the filter cache drives the scan: with 300
      // accepted and 700 spatial hits, 700 > 600 picks it. Otherwise, if spatial hits exceed half
      // the records, the bounds index is scanned: with 10000 records, 6000 hits does so. Otherwise
      // the SBN index supplies candidates. The estimate stays -1 only when the first test already
      // succeeds.
      if (Objects.requireNonNull(bounds).contains2D(getBounds())
          || (estimatedSpatialHits = getSbnIndex().countRecords(bounds)) > Objects.requireNonNull(filterCache).acceptedCount() / HALF_THRESHOLD) {
        return toResultStream(filterCache.acceptedRecords().filter(overlaps).mapToObj(this::getRecord).filter(overlapsDomain), aQuery, "FC > BC > DO > OV", log);
      } else if (estimatedSpatialHits > fRecordCount * HALF_THRESHOLD) {
        return toResultStream(boundsIndex.search(epsilonedBounds, minSizeX, minSizeY)
                                         .filter(matches)
                                         .mapToObj(this::getRecord)
                                         .filter(overlapsDomain), aQuery, "BC > FC > DO > OV", log);
      } else {
        return toResultStream(getSbnIndex().recordIds(epsilonedBounds)
                                           .filter(overlaps)
                                           .filter(matches)
                                           .mapToObj(this::getRecord)
                                           .filter(overlapsDomain), aQuery, "SBN > BC > FC > DO > OV", log);
      }
    } else if (doFilter) {
      // Regular filter: no spatial constraints.
      Supplier<String> log = () -> "estimates: " + filterCache.acceptedCount() + " filtered (" +
                                   TLinStringUtil.percent(filterCache.acceptedCount(), fRecordCount, 1) +
                                   (filterCache.isComplete() ? "" : ", incomplete") + ")";
      // Without spatial constraints, the filter cache's accepted indices are read directly.
      return toResultStream(Objects.requireNonNull(filterCache).acceptedRecords().mapToObj(this::getRecord), aQuery, "FC > DO", log);
    } else if (doSpatial && (Objects.requireNonNull(bounds).contains2D(getBounds()) || getSbnIndex().countRecords(bounds) > fRecordCount * HALF_THRESHOLD)) {
      Supplier<String> log = () -> "estimates: " + getSbnIndex().countRecords(bounds) + " spatial (" + TLinStringUtil.percent(getSbnIndex().countRecords(bounds),
                                                                                                                             fRecordCount, 1) + ")";
      return toResultStream(boundsIndex.search(epsilonedBounds, minSizeX, minSizeY).mapToObj(this::getRecord)
                                       .filter(overlapsDomain), aQuery, "BC > DO > OV", log);
    } else if (doSpatial) {
      Supplier<String> log = () -> "estimates: " + getSbnIndex().countRecords(bounds) + " spatial (" + TLinStringUtil.percent(getSbnIndex().countRecords(bounds),
                                                                                                                             fRecordCount, 1) + ")";
      return toResultStream(getSbnIndex().recordIds(epsilonedBounds)
                                         .filter(overlaps)
                                         .mapToObj(this::getRecord)
                                         .filter(overlapsDomain), aQuery, "SBN > BC > DO > OV", log);
    }
    Supplier<String> log = () -> "estimates: " + fRecordCount;
    // No usable condition: every record is produced in file order.
    return toResultStream(shpReader.recordIndices().mapToObj(this::getRecord), aQuery, "ALL > DO", log);
  }

  private <T> Stream<T> toResultStream(Stream aStream, Query aQuery, String aStrategy, Supplier<String> aLogMessage) {
    // The regular expression strips directory parts so only the file name appears in the trace
    // message.
    sLogger.trace(() -> "Query " + aStrategy + " for " + files.source.replaceAll(".*[\\/]", "") + (changeBuffer.isDirty() ? " | DIRTY" : "") + " | " + aLogMessage.get());
    if (changeBuffer.isDirty()) {
      // With pending edits, the overlay merges its added, changed and removed elements into the
      // file-based stream.
      return (Stream<T>) changeBuffer.applyChangesToQuery(q -> aStream, aQuery);
    } else {
      // The filter is cleared because the chosen strategy has already applied the condition; the
      // rest of the query, such as sort and limit, still applies.
      return TLinModelUtil.applyQuery(this, aStream, aQuery.filter(null));
    }
  }

  /**
   * Adds a small buffer around the given search bounds when the model reference is geodetic.
   */
  private ILcdBounds epsilonBounds(ILcdBounds aBounds) {
    // Non-geodetic references use the bounds as given, without copying.
    ILcdBounds epsilonedBounds = aBounds;
    if (fGeodetic) {
      // Make a copy of the search bounds
      ILcd2DEditableBounds editableBounds = aBounds.cloneAs2DEditableBounds();
      // Adds this epsilon on every side: a 2 by 1 search box becomes 2.000002 by 1.000002 with its
      // origin moved by -0.000001 in both axes.
      double epsilon = 0.000001;
      // Pad the searchbounds
      editableBounds.setHeight(editableBounds.getHeight() + 2 * epsilon);
      editableBounds.setWidth(editableBounds.getWidth() + 2 * epsilon);
      editableBounds.translate2D(-epsilon, -epsilon);
      epsilonedBounds = editableBounds;
    }
    return epsilonedBounds;
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Only data objects of this model's own data type may be added.
    return aElement instanceof ILcdDataObject && ((ILcdDataObject) aElement).getDataType().equals(dataType);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    changeBuffer.addElement((ILcdDataObject) aElement);
    // The overlay is updated first so that listeners notified by the event already see the new
    // element.
    super.elementAdded(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    aElements.forEach(e -> addElement(e, aFireEventMode));
  }

  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
    changeBuffer.updateElement((ILcdDataObject) aElement);
    if (aElement instanceof ShpDomainObject) {
      // The record's attributes may have changed, so its cached filter results must be
      // re-evaluated.
      filterCache.elementChanged(((ShpDomainObject) aElement).getRecordIndex());
    }
    super.elementChanged(aElement, aFireEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aFireEventMode) {
    aElements.forEach(e -> elementChanged(e, aFireEventMode));
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return canAddElement(aElement); // same rules as addElement
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    changeBuffer.removeElement((ILcdDataObject) aElement);
    super.elementRemoved(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    aElements.forEach(e -> removeElement(e, aFireEventMode));
  }

  @Override
  public void removeAllElements(int aEventMode) {
    changeBuffer.removeAllElements();
    super.allElementsRemoved(aEventMode);
  }

  @Override
  public void dispose() {
    // Allows up to one second for background tasks to stop.
    dispose(1000);
  }

  @Override
  protected void finalize() throws Throwable {
    // Uses a shorter wait than dispose, then runs the superclass finalizer.
    dispose(100);
    super.finalize();
  }

  private void dispose(long aTimeout) {
    // getAndSet makes a second or concurrent call return here, so cleanup runs at most once.
    if (disposed.getAndSet(true)) {
      return; // Already cleaned up
    }
    super.dispose();
    try {
      // Remove the shutdown hook.
      DisposeShutdownHook.uninstallHook(lock);
      // Stop all background tasks
      sbnFuture.cancel(true);
      executor.shutdownNow();
      if (!executor.awaitTermination(aTimeout, TimeUnit.MILLISECONDS)) {
        // This exception is caught and logged below, so dispose ends here without closing the
        // readers or deleting files.
        throw new RuntimeException("Timeout while interrupting background tasks");
      }
      // Closing the file readers clears the read buffers.
      shpReader = TLinIOUtil.closeQuietly(shpReader);
      dbfReader = TLinIOUtil.closeQuietly(dbfReader);

      // The SBN reader exists only if the future completed normally; a cancelled or unfinished
      // build has nothing to close.
      if (sbnFuture.isDone() && !sbnFuture.isCancelled()) {
        TLinIOUtil.closeQuietly((AutoCloseable) sbnFuture.get(aTimeout, TimeUnit.MILLISECONDS));
      }
      sbnFuture = null;
      // Removes temporary files, for example an SBN index generated for this model.
      for (Path file : files.filesToDelete) {
        TLinFileUtil.deepDelete(file);
      }
      sLogger.trace("Disposed SHP model for " + files.source);
    } catch (Exception ignored) {
      sLogger.debug("Could not dispose SHP model for " + files.source + ": " + ignored.getMessage(), ignored);
    }
  }

  /**
   * Paths of the shapefile and its companion files plus temporary files to delete; entries may be
   * null, and sourceFiles skips them.
   */
  public static class SHPFileCollection {
    public String source;
    public String shp;
    public String shx;
    public String ref;
    public String prj;
    public String dbf;
    public String cpg;
    public String sbn;
    public String sbx;
    public List<Path> filesToDelete = new ArrayList<>();
  }
}
