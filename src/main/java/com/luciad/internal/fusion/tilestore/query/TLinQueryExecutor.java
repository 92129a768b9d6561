/*
 * Keeps an in-memory spatial index of asset, coverage and theme resources, built from three
 * metadata stores, and answers filtered, sorted and paged queries over it. initialize must run
 * first: it keeps the three stores, which the resource elements read lazily for metadata, and
 * loads every id from each store. The update and remove calls swap single entries in both the id
 * map and the mixed model under a write lock, while query holds the read lock as it streams
 * matches. Each indexed element keeps only its id and its bounds in the geodetic reference, and
 * metadata is fetched from a store when a result or a filter property needs it.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.tilestore.ILinMetadataStore;
import com.luciad.internal.model.TLinMixedModel;
import com.luciad.internal.ogc.filter.TLinOGCFilterUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.streams.TLinUnchecked;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.filter.evaluator.TLcdDataObjectPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterContext;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterEvaluator;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TLinQueryExecutor {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinQueryExecutor.class);

  /**
   * All indexed bounds are transformed into this reference and filters are built against it, so
   * spatial filter operands and stored bounds share one reference.
   */
  private static final TLcdGeodeticReference geodeticReference = TLinCoreUtil.GEODETIC_REFERENCE;
  private final TLinCompositeModelReferenceCodec referenceCodec;
  private final TLcdOGCFilterEvaluator filterEvaluator = new TLcdOGCFilterEvaluator();

  /**
   * Maps each id to its element in mixedModel so the element can be found again for removal; each
   * id has at most one entry, and the two collections are changed together.
   */
  private final Map<String, ResourceTypedElement> boundedResources = new HashMap<>();
  private final TLinMixedModel mixedModel;

  private final ILcdOGCFeatureIDRetriever featureIdRetriever;
  private final TLcdDataObjectPropertyRetrieverProvider propertyRetrieverProvider;

  /**
   * Set only by initialize; the inner resource classes read these fields on every metadata lookup.
   */
  private ILinMetadataStore<ALfnAssetMetadata> assetStore;
  private ILinMetadataStore<ALfnCoverageMetadata> coverageStore;
  private ILinMetadataStore<TLfnThemeMetadata> themeStore;
  private final ReentrantReadWriteLock resourceLock = new ReentrantReadWriteLock();

  private final Map<String, String> pathPrefixes;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;

  public TLinQueryExecutor(TLinCompositeModelReferenceCodec aReferenceCodec, Map<String, String> aPathPrefixes, TLinDataTypeMapperRegistry aDataTypeMapperRegistry) {
    referenceCodec = aReferenceCodec;
    pathPrefixes = aPathPrefixes;
    dataTypeMapperRegistry = aDataTypeMapperRegistry;
    mixedModel = new TLinMixedModel();
    // The model's reference matches the one that all element bounds are transformed into.
    mixedModel.setModelReference(geodeticReference);
    featureIdRetriever = ILcdOGCFeatureIDRetriever.createDefaultFeatureIDRetriever(null);
    // Every retriever the filters and comparators ask for is wrapped in a
    // ResourcePropertyRetriever.
    propertyRetrieverProvider = new TLcdDataObjectPropertyRetrieverProvider() {
      @Override
      public ILcdPropertyRetriever getPropertyRetriever(TLcdOGCXPath aXPath) {
        return new ResourcePropertyRetriever(super.getPropertyRetriever(aXPath), aXPath);
      }
    };
  }

  public void initialize(
      ILinMetadataStore<ALfnAssetMetadata> aAssetStore,
      ILinMetadataStore<ALfnCoverageMetadata> aCoverageStore,
      ILinMetadataStore<TLfnThemeMetadata> aThemeStore
  ) throws IOException, TLfnServiceException {
    assetStore = aAssetStore;
    coverageStore = aCoverageStore;
    themeStore = aThemeStore;

    // The stores are loaded one after another without taking the write lock. An id whose metadata
    // fails to load is logged and skipped, while a failure to list the ids stops initialize and
    // leaves the remaining stores unloaded.
    initializeAssets();
    initializeCoverages();
    initializeThemes();
  }

  private void initializeCoverages() throws IOException, TLfnServiceException {
    Collection<String> coverageIds = getIds(coverageStore);
    LOGGER.debug("Initializing " + coverageIds.size() + " coverages");
    for (String id : coverageIds) {
      try {
        ALfnCoverageMetadata metadata = coverageStore.getMetadata(id);
        // A null from the store means no entry is made for that id.
        if (metadata != null) {
          addCoverage(metadata);
        }
      } catch (IOException | TLfnServiceException e) {
        LOGGER.warn("Could not access coverage: " + id + ", reason: " + e.getMessage());
      }
    }
  }

  private void initializeAssets() throws IOException, TLfnServiceException {
    Collection<String> assetIds = getIds(assetStore);
    LOGGER.debug("Initializing " + assetIds.size() + " assets");
    for (String id : assetIds) {
      try {
        ALfnAssetMetadata metadata = assetStore.getMetadata(id);
        if (metadata != null) {
          addAsset(metadata);
        }
      } catch (IOException | TLfnServiceException e) {
        LOGGER.warn("Could not access asset: " + id + ", reason: " + e.getMessage());
      }
    }
  }

  private void initializeThemes() throws IOException, TLfnServiceException {
    Collection<String> themeIds = getIds(themeStore);
    LOGGER.debug("Initializing " + themeIds.size() + " themes");
    for (String themeId : themeIds) {
      try {
        TLfnThemeMetadata metadata = themeStore.getMetadata(themeId);
        if (metadata != null) {
          addTheme(metadata);
        }
      } catch (IOException | TLfnServiceException e) {
        LOGGER.warn("Could not access theme: " + themeId + ", reason: " + e.getMessage());
      }
    }
  }

  public void updateTheme(TLfnThemeMetadata aMetadata) {
    ReentrantReadWriteLock.WriteLock writeLock = resourceLock.writeLock();
    writeLock.lock();
    try {
      // Remove-then-add replaces any earlier entry for the id; removeResource takes the write lock
      // again, which the reentrant lock allows.
      removeResource(aMetadata.getId());
      addTheme(aMetadata);
    } finally {
      writeLock.unlock();
    }
  }

  private void addTheme(TLfnThemeMetadata aMetadata) {
    String id = aMetadata.getId();
    // Themes are indexed without bounds, because ThemeResource.getBounds returns null.
    ThemeResource boundedTheme = new ThemeResource(id);
    boundedResources.put(id, boundedTheme);
    mixedModel.addElement(boundedTheme, 2);
  }

  public void updateCoverage(ALfnCoverageMetadata aMetadata) {
    ReentrantReadWriteLock.WriteLock writeLock = resourceLock.writeLock();
    writeLock.lock();
    try {
      // If the new metadata cannot be added, because it is a vector coverage or its bounds cannot
      // be transformed, the old entry is still gone and the coverage drops out of query results.
      removeResource(aMetadata.getId());
      addCoverage(aMetadata);
    } finally {
      writeLock.unlock();
    }
  }

  private void addCoverage(ALfnCoverageMetadata aMetadata) {
    // Vector coverages are never indexed, so queries do not return them.
    if (ELfnDataType.VECTOR == aMetadata.getType()) {
      return;
    }
    ILcdBounds boundingBox = aMetadata.getBoundingBox();
    // Unlike an asset, a coverage whose bounds cannot be transformed is left out of the index
    // entirely.
    try {
      boundingBox = TLinCoreUtil.transformBounds(boundingBox, aMetadata.getGeoReference(), geodeticReference);
      String id = aMetadata.getId();
      CoverageResource boundedCoverage = new CoverageResource(id, boundingBox);
      boundedResources.put(id, boundedCoverage);
      mixedModel.addElement(boundedCoverage, 2);
    } catch (TLcdNoBoundsException e) {
      // The bounds could not be transformed; the coverage is not added.
      LOGGER.debug("Could not transform bounds for: " + aMetadata, e);
    }
  }

  public void updateAsset(ALfnAssetMetadata aMetadata) {
    ReentrantReadWriteLock.WriteLock writeLock = resourceLock.writeLock();
    writeLock.lock();
    try {
      removeResource(aMetadata.getId());
      addAsset(aMetadata);
    } finally {
      writeLock.unlock();
    }
  }

  private void addAsset(ALfnAssetMetadata aMetadata) {
    ILcdBounds boundingBox = aMetadata.getBoundingBox();
    Collection<? extends ALfnAssetMetadata.AssetPart> parts = aMetadata.getAssetParts();

    List<ILcdBounds> separateBoundingBoxes = new ArrayList<>();

    try {
      // Bounds are transformed only when an overall box exists and the asset's reference differs
      // from the geodetic one for transformation purposes; otherwise the part boxes are taken as
      // they are, including when the overall box is null.
      if (boundingBox != null && !TLinReferenceUtil.equalForTransformation(aMetadata.getGeoReference(), geodeticReference)) {
        boundingBox = TLinCoreUtil.transformBounds(boundingBox, aMetadata.getGeoReference(), geodeticReference);
        for (ALfnAssetMetadata.AssetPart part : parts) {
          separateBoundingBoxes.add(TLinCoreUtil.transformBounds(part.getBoundingBox(), aMetadata.getGeoReference(), geodeticReference));
        }
      } else {
        for (ALfnAssetMetadata.AssetPart part : parts) {
          separateBoundingBoxes.add(part.getBoundingBox());
        }
      }
    } catch (TLcdNoBoundsException e) {
      // The bounds could not be transformed successfully. Just add the resource without any known bounds.
      LOGGER.debug("Could not transform bounds for: " + aMetadata, e);
      boundingBox = null;
    }

    String id = aMetadata.getId();
    // Per-part boxes are kept only for assets with more than one part. Three parts give a
    // three-shape list that BoundingBox[n] filters can index, while one part gives null and the
    // overall box stands for the asset.
    AssetResource boundedAsset = new AssetResource(
        id,
        boundingBox,
        (separateBoundingBoxes.size() > 1) ? new TLcdShapeList(separateBoundingBoxes.toArray(new ILcdBounds[separateBoundingBoxes.size()])) : null
    );
    boundedResources.put(id, boundedAsset);
    mixedModel.addElement(boundedAsset, 2);
  }

  public void query(TLfnQuery aQuery, ILfnQueryHandler aQueryHandler) {
    // The defaults accept every element and order by identity hash code, which gives an order that
    // carries no meaning.
    ILcdFilter<Object> filterPredicate = (ILcdFilter<Object> & Serializable) e -> true;
    Comparator<Object> sortBy = Comparator.comparing(System::identityHashCode);
    // The filter and sort are built outside the try block, so a failure while building them
    // propagates to the caller and the handler gets neither threw nor done.
    if (aQuery.getFilter() != null) {
      filterPredicate = filterEvaluator.buildFilter(
          aQuery.getFilter(),
          new TLcdOGCFilterContext(geodeticReference, featureIdRetriever, propertyRetrieverProvider)
      );
    }
    if (aQuery.getSortBy() != null) {
      sortBy = TLinOGCFilterUtil.asComparator(aQuery.getSortBy(), propertyRetrieverProvider);
    }
    ELfnResourceType[] types = aQuery.getResourceTypes();

    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(resourceLock)) {

      // When resource types are given, the model is wrapped in a FilteredBoundsIndexedModel built
      // from those types; null types query the whole mixed model.
      ILcdModel typedModel = (types != null) ?
                             new FilteredBoundsIndexedModel(mixedModel, types) :
                             mixedModel;

      // Paging follows sorting: an offset of 0 or less skips nothing and a negative length means
      // no limit, so offset 10 with length 5 delivers the 11th to 15th sorted matches. Metadata is
      // read only for the delivered elements, and a null from a store reaches the handler as is.
      typedModel
          .query(ILcdModel.all())
          .filter(filterPredicate)
          .sorted(sortBy)
          .skip(aQuery.getRangeOffset() <= 0 ? 0 : aQuery.getRangeOffset())
          .limit(aQuery.getRangeLength() < 0 ? Integer.MAX_VALUE : aQuery.getRangeLength())
          .map(ResourceTypedElement.class::cast)
          .map(TLinUnchecked.Function.unchecked(ResourceTypedElement::getMetadata))
          .forEach(aQueryHandler::got);

    } catch (RuntimeException aE) {
      // A RuntimeException whose cause is an IOException is unwrapped for the handler; any other
      // runtime exception is passed on as it is.
      if (aE.getCause() instanceof IOException) {
        aQueryHandler.threw((IOException) aE.getCause());
      } else {
        aQueryHandler.threw(aE);
      }
    }
    // done is reached after both a normal run and a caught runtime failure.
    aQueryHandler.done();
  }

  public void removeResource(String aId) {
    ReentrantReadWriteLock.WriteLock writeLock = resourceLock.writeLock();
    writeLock.lock();
    try {
      // Removing an unknown id does nothing.
      ResourceTypedElement boundedResource = boundedResources.remove(aId);
      if (boundedResource != null) {
        mixedModel.removeElement(boundedResource, 2);
      }
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Collects every id that the store reports through the callback into a set, so duplicate ids
   * collapse into one; the store's exceptions propagate to the caller.
   */
  public static Set<String> getIds(ILinMetadataStore aMetadataStore) throws TLfnServiceException, IOException {
    Set<String> ids = new HashSet<>();
    aMetadataStore.getIdsModifiedSince(new ILcdFunction() {
      @Override
      public boolean applyOn(Object aId) throws IllegalArgumentException {
        ids.add((String) aId);
        return true;
      }
    }, -1L);
    return ids;
  }

  /**
   * Holds the asset's overall bounds and, for a multi-part asset, the list of part boxes; metadata
   * is not cached but read from assetStore on each call.
   */
  private class AssetResource extends ResourceTypedElement {

    private final ILcdBounds fBounds;
    private final ILcdShapeList separateBounds;

    public AssetResource(String aID, ILcdBounds aBounds, ILcdShapeList aSeparateBounds) {
      super(aID);
      fBounds = aBounds;
      separateBounds = aSeparateBounds;
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }

    @Override
    public Object getShapeOrBounds() {
      // The part list, when present, takes precedence so that BoundingBox filters see each part.
      return separateBounds != null ? separateBounds : fBounds;
    }

    public ALfnAssetMetadata getAssetMetadata() throws IOException, TLfnServiceException {
      return assetStore.getMetadata(getId());
    }

    @Override
    public ILcdDataObject toDataObject() throws IOException, TLfnServiceException {
      ALfnAssetMetadata metadata = getAssetMetadata();
      // Returns null when the store has no metadata for the id.
      return (metadata != null) ?
             TLinCoreUtil.formatAsset(metadata, referenceCodec, pathPrefixes, dataTypeMapperRegistry) :
             null;
    }

    @Override
    public ELfnResourceType getResourceType() {
      return ELfnResourceType.ASSET;
    }

    @Override
    public ALfnResourceMetadata getMetadata() throws IOException, TLfnServiceException {
      return getAssetMetadata();
    }
  }

  /**
   * Themes carry no bounds, so getShapeOrBounds also yields null for them and BoundingBox paths
   * resolve to null.
   */
  private class ThemeResource extends ResourceTypedElement {

    public ThemeResource(String aID) {
      super(aID);
    }

    public TLfnThemeMetadata getThemeMetadata() throws IOException, TLfnServiceException {
      return themeStore.getMetadata(getId());
    }

    @Override
    public ILcdDataObject toDataObject() throws IOException, TLfnServiceException {
      TLfnThemeMetadata metadata = getThemeMetadata();
      return (metadata != null) ? TLinCoreUtil.formatTheme(metadata) : null;
    }

    @Override
    public ELfnResourceType getResourceType() {
      return ELfnResourceType.THEME;
    }

    @Override
    public ILcdBounds getBounds() {
      return null;
    }

    @Override
    public ALfnResourceMetadata getMetadata() throws IOException, TLfnServiceException {
      return getThemeMetadata();
    }
  }

  /**
   * Holds bounds already transformed to the geodetic reference; metadata is loaded on demand, and
   * toDataObject reuses getMetadata.
   */
  private class CoverageResource extends ResourceTypedElement {

    private final ILcdBounds fBounds;

    CoverageResource(String aID, ILcdBounds aBounds) {
      super(aID);
      fBounds = aBounds;
    }

    @Override
    public ALfnCoverageMetadata getMetadata() throws IOException, TLfnServiceException {
      return coverageStore.getMetadata(getId());
    }

    @Override
    public ILcdDataObject toDataObject() throws IOException, TLfnServiceException {
      ALfnCoverageMetadata metadata = getMetadata();
      return (metadata != null) ?
             TLinCoreUtil.formatCoverage(metadata, referenceCodec, dataTypeMapperRegistry) :
             null;
    }

    @Override
    public ELfnResourceType getResourceType() {
      return ELfnResourceType.COVERAGE;
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }
  }

  /**
   * Answers filter and sort properties for resource elements: a path ending in BoundingBox is
   * served from the indexed bounds, and any other path from the element's data object through the
   * default retriever.
   */
  private class ResourcePropertyRetriever implements ILcdPropertyRetriever {

    private ILcdPropertyRetriever delegate;
    private TLcdOGCXPath xPath;

    public ResourcePropertyRetriever(ILcdPropertyRetriever aDelegate, TLcdOGCXPath aXPath) {
      delegate = aDelegate;
      xPath = aXPath;
    }

    @Override
    public Class getPropertyClass() {
      return this.delegate.getPropertyClass();
    }

    @Override
    public Object retrieveProperty(Object aObject) {
      // Only the last step's local name and predicate matter. For an element with a part list,
      // BoundingBox[2] returns the second part, and an index outside 1 to the part count returns
      // null. Without an integer predicate or a part list, the whole shape or bounds is returned.
      if (xPath.getStepCount() > 0) {
        if ("BoundingBox".equals(xPath.getStepName(xPath.getStepCount() - 1).getLocalName())) {
          Object predicate = xPath.getPredicate(xPath.getStepCount() - 1);
          if (predicate instanceof Integer && ((ResourceTypedElement) aObject).getShapeOrBounds() instanceof ILcdShapeList) {
            ILcdShapeList shapeList = (ILcdShapeList) ((ResourceTypedElement) aObject).getShapeOrBounds();
            int index = (Integer) predicate;
            return (index >= 1 && index <= shapeList.getShapeCount()) ? shapeList.getShape(index - 1) : null;
          }
          return ((ResourceTypedElement) aObject).getShapeOrBounds();
        }
      }

      // Each call rebuilds the data object from the store, so every property lookup costs one
      // store read per element; store failures are logged and yield null.
      try {
        return this.delegate.retrieveProperty(((ResourceTypedElement) aObject).toDataObject());
      } catch (IOException | TLfnServiceException e) {
        LOGGER.warn("Exception while retrieving metadata.", e);
        return null;
      }
    }
  }

}
