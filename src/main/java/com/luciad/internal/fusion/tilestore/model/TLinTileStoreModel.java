/*
 * Presents a tile-store coverage as an ILcdModel by forwarding almost every model call to a
 * delegate model built from the coverage. Vector coverages get a TileStoreVectorDataModel, typed
 * non-vector coverages get a TLinRasterModel, and coverages with no type get an empty
 * bounds-indexed model. The public constructor produces a model without a coverage. setCoverageId,
 * or the private coverage constructor, must run before any call that goes through getDelegate,
 * which throws until then. Client listeners are held by a TLinDelegateModelListener that is
 * redirected to each new delegate. A statically registered shallow-copy function creates copies
 * that share the tile store but never close it.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.tilestore.model.ALfnTileStoreModel;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.fusion.tilestore.model.TLfnVectorTileStoreModelDescriptor;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.table.TLinTableDescriptorRegistry;
import com.luciad.internal.fusion.core.util.TLinFusionTileDataCodecUtil;
import com.luciad.internal.fusion.tilestore.TLinCipherTileStore;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

public class TLinTileStoreModel extends ALfnTileStoreModel implements ILcdMultiDimensionalModel {

  /**
   * Stays null until a coverage is set. getDelegate and getModelDescriptor branch on this.
   */
  private ILcd2DBoundsIndexedModel delegateModel = null;
  private final TLinEnvironment environment;
  /**
   * Holds client listeners independently of the delegate. setCoverage points it at each new
   * delegate.
   */
  private final TLinDelegateModelListener modelListener = new TLinDelegateModelListener(this);
  private ALfnTileStore tileStore;
  private final TLinFusionTileDataCodecUtil codecUtil;
  private final boolean closeTileStoreOnDispose;
  private final String sourceName;

  private TLfnTileStoreModelDescriptor descriptor;
  /**
   * Kept locally so getDimensionFilter has a value when the delegate is missing or is not
   * multi-dimensional. It starts as EMPTY_FILTER.
   */
  private volatile TLcdDimensionFilter dimensionFilter = TLcdDimensionFilter.EMPTY_FILTER;
  private String coverageId;

  static {
    // Registers the private copy constructor so TLinMultiDimensionalUtil can produce copies of
    // this class.
    TLinMultiDimensionalUtil.registerShallowCopyFunction(TLinTileStoreModel.class, (aModel -> new TLinTileStoreModel((TLinTileStoreModel) aModel)));
  }

  public TLinTileStoreModel(String aSourceName, TLinEnvironment aEnvironment, ALfnTileStore aTileStore, TLinFusionTileDataCodecUtil aCodecUtil, boolean aCloseTileStoreOnDispose) {
    this(aSourceName, aEnvironment, aCodecUtil, aCloseTileStoreOnDispose);
    this.tileStore = aTileStore;
    // A placeholder descriptor with no coverage metadata. getModelDescriptor returns it only until
    // a delegate exists.
    this.descriptor = new TLfnTileStoreModelDescriptor("TileStore", tileStore, (ALfnCoverageMetadata) null);
  }

  private TLinTileStoreModel(String aSourceName, TLinEnvironment aEnvironment, ALfnTileStore aTileStore, ALfnCoverage aCoverage, TLinFusionTileDataCodecUtil aCodecUtil, boolean aCloseTileStoreOnDispose) throws IOException {
    this(aSourceName, aEnvironment, aTileStore, aCodecUtil, aCloseTileStoreOnDispose);
    // Runs only after the public constructor has set tileStore, which setCoverage passes to
    // createDelegateModel.
    setCoverage(aCoverage);
  }

  private TLinTileStoreModel(String aSourceName, TLinEnvironment aEnvironment, TLinFusionTileDataCodecUtil aCodecUtil, boolean aCloseTileStoreOnDispose) {
    environment = aEnvironment;
    codecUtil = aCodecUtil;
    sourceName = aSourceName;
    closeTileStoreOnDispose = aCloseTileStoreOnDispose;

    // At this point both descriptor and delegate are still null, so the instanceof test fails and
    // the category is RASTER. setCoverage recomputes it once a delegate exists.
    updateModelMetadataFunction();

    // Paired with the objectDestroyed call in dispose.
    TLinDestroyableObjectCounter.objectCreated(this, false);
  }

  /**
   * Only vector coverages are wrapped in this class. For any other coverage, the delegate model
   * itself is returned, built with the data source and with the coverage-model flag set to true.
   */
  public static ILcdModel createCoverageModel(String aSourceName, ILcdDataSource aDataSource, ALfnTileStore aTileStore, ALfnCoverage aCoverage, TLinEnvironment aEnvironment, TLinFusionTileDataCodecUtil aCodecUtil, boolean aCloseTileStoreOnDispose) throws IOException {
    if (ELfnDataType.VECTOR == aCoverage.getMetadata().getType()) {
      return new TLinTileStoreModel(aSourceName, aEnvironment, aTileStore, aCoverage, aCodecUtil, aCloseTileStoreOnDispose);
    }

    return createDelegateModel(aCoverage, aTileStore, aEnvironment, aCodecUtil, aSourceName, aDataSource, true);
  }

  @Override
  public void setCoverageId(String aCoverageId) throws IOException {
    // A null id is rejected before any field changes.
    if (aCoverageId == null) {
      throw new IllegalArgumentException("At least one coverage ID is required");
    }
    // The id is stored before the lookup, so it stays set even when the lookup below throws.
    coverageId = aCoverageId;

    ALfnCoverage coverage;
    try {
      // The lookup goes through a TLinCipherTileStore wrapping the store. A missing coverage and a
      // service failure both end as IOException, and in either case the current delegate is left
      // unchanged.
      TLinCipherTileStore cipherTileStore = new TLinCipherTileStore(tileStore);
      coverage = cipherTileStore.getCoverage(aCoverageId);
      if (coverage == null) {
        throw new IOException("Coverage: " + aCoverageId + " not found in Tile Store: " + tileStore.getURI());
      }
    } catch (TLfnServiceException e) {
      throw new IOException(e);
    }
    setCoverage(coverage);
  }

  private void updateModelMetadataFunction() {
    // Metadata uses the MIME type application/octet-stream, with VECTOR or RASTER chosen from the
    // current descriptor type.
    setModelMetadataFunction(
        TLinModelUtil.createModelMetadataFunction(
            "application/octet-stream",
            getModelDescriptor() instanceof TLfnVectorTileStoreModelDescriptor ?
                TLcdModelMetadata.DataCategory.VECTOR :
                TLcdModelMetadata.DataCategory.RASTER
        )
    );
  }

  private void setCoverage(ALfnCoverage aCoverage) throws IOException {
    // The order matters. The delegate is built first, the listener is redirected so events reach
    // clients, the metadata is recomputed from the new delegate's descriptor, and then a change
    // event is sent to the registered listeners.
    delegateModel = createDelegateModel(aCoverage, tileStore, environment, codecUtil, sourceName, null, false);
    modelListener.setDelegateModel(delegateModel);
    updateModelMetadataFunction();
    modelListener.modelChanged(new TLcdModelChangedEvent(this, 16, new Hashtable<>()));
  }

  private static ILcd2DBoundsIndexedModel createDelegateModel(ALfnCoverage aCoverage, ALfnTileStore aTileStore, TLinEnvironment aEnvironment, TLinFusionTileDataCodecUtil aCodecUtil, String aSourceName, ILcdDataSource aDataSource, boolean aCoverageModel) throws IOException {
    if (aCoverage == null) {
      // A null coverage is rejected before its metadata is read.
      throw new IllegalArgumentException("At least one coverage is required");
    }

    ALfnCoverageMetadata coverageMetadata = aCoverage.getMetadata();
    ELfnDataType coverageType = coverageMetadata.getType();
    try {
      // A coverage without a type gets a plain bounds-indexed model that holds only its bounds,
      // georeference and descriptor, with no elements added.
      if (coverageType == null) {
        TLcd2DBoundsIndexedModel delegate = new TLcd2DBoundsIndexedModel(coverageMetadata.getBounds());
        delegate.setModelReference((ILcdModelReference) coverageMetadata.getGeoReference());
        delegate.setModelDescriptor(new TLfnTileStoreModelDescriptor("TileStore", aTileStore, coverageMetadata));
        return delegate;
      }

      if (ELfnDataType.VECTOR == coverageType) {
        // The table descriptor registries are initialized for every data model that the coverage's
        // data model declares as a dependency, before the vector model is created.
        TLinDataTypeMapperRegistry dataTypeMapperRegistry = aEnvironment.getDataTypeMapperRegistry();
        TLinVectorTileRetriever tileRetriever = new TLinVectorTileRetriever(aCoverage, aCodecUtil, dataTypeMapperRegistry);
        Set<TLcdDataModel> dataModels = ((TLfnVectorCoverageMetadata) coverageMetadata).getDataModel().getDeclaredDependencies();
        for (TLinTableDescriptorRegistry tableDescriptorRegistry : aEnvironment.getTableDescriptorRegistries()) {
          tableDescriptorRegistry.initializeTablesForDataModels(dataTypeMapperRegistry, dataModels);
        }
        return new TileStoreVectorDataModel(aSourceName, aTileStore, tileRetriever, aCoverage);
      }

      // Any other typed coverage becomes a raster model that uses the environment's callback
      // executor and receives the data source and the coverage-model flag.
      return new TLinRasterModel(aSourceName, aTileStore, aEnvironment.getCallbackExecutor(), aCodecUtil, aCoverage, aDataSource, aCoverageModel);
    } catch (TLfnServiceException e) {
      // Service failures from any branch reach callers as IOException.
      throw new IOException(e);
    }
  }

  public ILcd2DBoundsIndexedModel getDelegate() {
    // Every forwarding method below goes through this check, so calling them before a coverage is
    // set throws IllegalStateException.
    if (delegateModel == null) {
      throw new IllegalStateException("You need to set coverage ids before using this model: see setCoverageIds()");
    }
    return delegateModel;
  }


  @Override
  public ILcdModelReference getModelReference() {
    return getDelegate().getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    // Before a coverage is set, the placeholder descriptor is returned instead of throwing.
    // Metadata computed in the constructor relies on this.
    if (delegateModel == null) {
      return descriptor;
    }
    return getDelegate().getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return getDelegate().getModelEncoder();
  }

  @Override
  public void addElements(Vector aElements, int aFireEventMode) {
    // Element changes are applied only to the delegate. This class keeps no element state of its
    // own.
    getDelegate().addElements(aElements, aFireEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    getDelegate().removeElements(aElements, aFireEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    getDelegate().fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    // Registering on modelListener and not on the delegate keeps these listeners attached when
    // setCoverage replaces the delegate.
    modelListener.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    modelListener.removeModelListener(aModelListener);
  }

  @Override
  public void dispose() {
    // Reports destruction, disposes any delegate, and closes the tile store only when this
    // instance owns it. An IOException from close is rethrown as an unchecked RuntimeException.
    TLinDestroyableObjectCounter.objectDestroyed(this);
    if (delegateModel != null) {
      delegateModel.dispose();
    }
    if (closeTileStoreOnDispose) {
      try {
        tileStore.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return getDelegate().canAddElement(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    getDelegate().addElement(aElement, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return getDelegate().canRemoveElement(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    getDelegate().removeElement(aElement, aEventMode);
  }

  @Override
  public void removeAllElements(int aEventMode) {
    getDelegate().removeAllElements(aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aFireEventMode) {
    getDelegate().elementsChanged(aElements, aFireEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
    getDelegate().elementChanged(aElement, aFireEventMode);
  }

  @Override
  public Enumeration elements() {
    return getDelegate().elements();
  }

  @Override
  public <T> Stream<T> query(ILcdModel.Query aQuery) {
    return getDelegate().query(aQuery);
  }

  @Override
  public ILcdBounds getBounds() {
    return getDelegate().getBounds();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return getDelegate().applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return getDelegate().applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  @Override
  public void applyDimensionFilter(TLcdDimensionFilter aFilter, int aEventMode) {
    // The filter is stored even when there is no delegate or the delegate is not
    // multi-dimensional. Otherwise it is also forwarded with the given event mode.
    dimensionFilter = aFilter;
    if (delegateModel instanceof ILcdMultiDimensionalModel) {
      ((ILcdMultiDimensionalModel) delegateModel).applyDimensionFilter(aFilter, aEventMode);
    }
  }

  @Override
  public TLcdDimensionFilter getDimensionFilter() {
    // A multi-dimensional delegate's own filter takes precedence over the locally stored one.
    if (delegateModel instanceof ILcdMultiDimensionalModel) {
      return ((ILcdMultiDimensionalModel) delegateModel).getDimensionFilter();
    }
    return dimensionFilter;
  }

  @Override
  public List<? extends ILcdDimension<?>> getDimensions() {
    if (delegateModel instanceof ILcdMultiDimensionalModel) {
      return ((ILcdMultiDimensionalModel) delegateModel).getDimensions();
    }
    // Delegates without dimensions, or a missing delegate, report an empty list.
    return Collections.emptyList();
  }

  private TLinTileStoreModel(TLinTileStoreModel aOther) {
    // The delegate is shallow-copied when it supports that. Otherwise the copy shares the same
    // delegate instance as the original.
    if (aOther.delegateModel instanceof ILcdMultiDimensionalModel && TLinMultiDimensionalUtil.canGetShallowCopy((ILcdMultiDimensionalModel) aOther.delegateModel)) {
      ILcdMultiDimensionalModel delegate = (ILcdMultiDimensionalModel) aOther.delegateModel;
      this.delegateModel = (ILcd2DBoundsIndexedModel) TLinMultiDimensionalUtil.getShallowCopy(delegate);

    } else {
      this.delegateModel = aOther.delegateModel;
    }
    this.environment = aOther.environment;
    this.tileStore = aOther.tileStore;
    this.codecUtil = aOther.codecUtil;
    this.closeTileStoreOnDispose = false; // the store is shared, so only the original closes it
    this.sourceName = aOther.sourceName;
    this.descriptor = aOther.descriptor;
    this.dimensionFilter = aOther.dimensionFilter;
    this.coverageId = aOther.coverageId;
    // The copy has its own new listener object, so listeners registered on the original are not
    // carried over. It is pointed at the copy's delegate.
    modelListener.setDelegateModel(this.delegateModel);

  }
}
