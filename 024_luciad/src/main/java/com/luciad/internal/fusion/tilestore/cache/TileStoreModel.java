/*
 * Model that wraps a tile store and forwards most model operations to a delegate built for one
 * coverage. The coverage is chosen at construction through create or later through loadCoverage,
 * and createModel builds the delegate according to the tile type. Until then getDelegate throws,
 * so of the methods here only loadCoverage, getModelDescriptor and the listener, dimension and
 * dispose methods work on an unloaded model. Listeners register on a relay that is pointed at each
 * new delegate. Dimension filters are stored locally and passed on when the delegate is
 * multi-dimensional. A static registration lets ModelCopier duplicate the model through the copy
 * constructor.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.MultiDimensionalModel;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tilestore.model.FusionVectorDataSource;
import com.luciad.fusion.tilestore.model.TileStoreDataSourceBase;
import com.luciad.internal.copy.ModelCopier;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.column.DescriptorRegistry;
import com.luciad.internal.fusion.core.column.MetadataOptions;
import com.luciad.internal.fusion.core.util.FusionUtilities;
import com.luciad.internal.fusion.tilestore.DecryptingTileStore;
import com.luciad.internal.model.ModelMetadataFunctions;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DataCategory;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.MetadataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelChangedEvent;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelQuery;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

public class TileStoreModel extends com.luciad.fusion.tilestore.model.TileStoreModel implements MultiDimensionalModel {

  /**
   * Null until a coverage is loaded; every forwarding method goes through getDelegate, which
   * rejects that state.
   */
  private BoundsIndexedModel coverageModel = null;
  private final FusionConfig context;
  private final ModelListenerRelay listenerSupport = new ModelListenerRelay(this);
  private com.luciad.fusion.tilestore.TileStore tileStore;
  private final FusionUtilities utilities;
  /**
   * Decides whether dispose closes tileStore; copies always set it to false.
   */
  private final boolean closeStoreOnDispose;
  private final String storeName;
  private TileStoreDataSourceBase modelDescriptor;
  /**
   * Volatile so that a filter set on one thread is visible to getDimensionFilter on another; it is
   * returned only when the delegate is not multi-dimensional.
   */
  private volatile DimensionFilter dimensionFilter = DimensionFilter.NO_FILTER;

  private String coverageId;

  /**
   * Model constructor without active coverage
   */
  public TileStoreModel(String name, FusionConfig context, com.luciad.fusion.tilestore.TileStore tileStore, FusionUtilities utilities, boolean closeStoreOnDispose) {
    // Runs the field setup first; tileStore and the placeholder descriptor are assigned only
    // afterwards, so the metadata function computed there sees neither of them.
    this(name, context, utilities, closeStoreOnDispose);
    this.tileStore = tileStore;
    // Descriptor without a pyramid model, returned by getModelDescriptor while no coverage is
    // loaded.
    modelDescriptor = new TileStoreDataSourceBase("TileStore", this.tileStore, (PyramidModel) null);
  }

  /**
   * Model constructor with active coverage
   */
  private TileStoreModel(String name, FusionConfig context, com.luciad.fusion.tilestore.TileStore tileStore, com.luciad.fusion.tilestore.TileChannelStore coverage, FusionUtilities utilities, boolean closeStoreOnDispose) throws IOException {
    this(name, context, tileStore, utilities, closeStoreOnDispose);
    // Loads the given coverage right away, so models that create builds for vector data already
    // have a delegate.
    loadCoverage(coverage);
  }

  private TileStoreModel(String name, FusionConfig context, FusionUtilities utilities, boolean closeStoreOnDispose) {
    this.context = context;
    this.utilities = utilities;
    this.storeName = name;
    this.closeStoreOnDispose = closeStoreOnDispose;

    // At this point coverageModel and modelDescriptor are both null, so the instanceof test fails
    // and the category is RASTER; loadCoverage recomputes it once a delegate exists.
    setModelMetadataFunction(ModelMetadataFunctions.create(
        "application/octet-stream",
        getModelDescriptor() instanceof FusionVectorDataSource ? DataCategory.VECTOR : DataCategory.RASTER,
        new MetadataSource[0]
    ));

    // Registered here and unregistered in dispose.
    ViewRegistry.register(this, false);
  }

  public static ILcdModel create(
      String name,
      ILcdModel combinedModelDescriptor,
      com.luciad.fusion.tilestore.TileStore store,
      com.luciad.fusion.tilestore.TileChannelStore coverage,
      FusionConfig context,
      FusionUtilities utilities,
      boolean closeStoreOnDispose) throws IOException {

    // Vector coverages get this wrapper with the coverage preloaded. Every other type returns the
    // bare delegate from createModel, which is passed true for closing the tile store on dispose.
    if (TileType.VECTOR == coverage.getMetadata().getType()) {
      return new TileStoreModel(name, context, store, coverage, utilities, closeStoreOnDispose);
    }

    return createModel(coverage, store, context, utilities, name, combinedModelDescriptor, true);
  }

  @Override
  public void loadCoverage(String coverageId) throws IOException {
    // Null is rejected before any state changes; the id is stored before opening, so it stays set
    // even if opening fails.
    if (coverageId == null) {
      throw new IllegalArgumentException("At least one coverage ID is required");
    }
    this.coverageId = coverageId;
    com.luciad.fusion.tilestore.TileChannelStore coverage;
    try {
      // The coverage is opened through a DecryptingTileStore around the store. A missing coverage
      // becomes an IOException naming the store URI, and a TileStoreException is rewrapped as an
      // IOException.
      DecryptingTileStore decryptedStore = new DecryptingTileStore(tileStore);
      coverage = decryptedStore.openTileStore(coverageId);
      if (coverage == null) {
        throw new IOException("Coverage: " + coverageId + " not found in Tile Store: " + tileStore.getURI());
      }
    } catch (TileStoreException e) {
      throw new IOException(e);
    }

    loadCoverage(coverage);
  }

  private void loadCoverage(com.luciad.fusion.tilestore.TileChannelStore coverage) throws IOException {
    // Builds the delegate with no combined descriptor and passes false for
    // closeTileStoreOnDispose; closing is left to this wrapper's dispose.
    coverageModel = createModel(
        coverage,
        tileStore,
        context,
        utilities,
        storeName,
        null,
        false
    );
    // Points the listener relay at the new delegate, then refreshes the metadata function now that
    // getModelDescriptor reaches the delegate, and finally notifies listeners.
    listenerSupport.setModel(coverageModel);
    setModelMetadataFunction(ModelMetadataFunctions.create(
        "application/octet-stream",
        getModelDescriptor() instanceof FusionVectorDataSource ? DataCategory.VECTOR : DataCategory.RASTER,
        new MetadataSource[0]
    ));
    listenerSupport.modelChanged(new ModelChangedEvent(this, 16, new Hashtable<Object, Object>()));
  }

  private static BoundsIndexedModel createModel(
      com.luciad.fusion.tilestore.TileChannelStore coverage,
      com.luciad.fusion.tilestore.TileStore tileStore,
      FusionConfig context,
      FusionUtilities utilities,
      String name,
      ILcdModel combinedModelDescriptor,
      boolean closeTileStoreOnDispose) throws IOException {
    if (coverage == null) {
      throw new IllegalArgumentException("At least one coverage is required");
    }

    // A null type produces an empty bounds-indexed model carrying the coverage's bounds, reference
    // and a descriptor. VECTOR builds a TileCache and a VectorCoverageModel after every syncer
    // registers the data model's declared dependencies. Any other type becomes a CoverageModel. A
    // TileStoreException from any branch is rethrown as an IOException.
    PyramidModel descriptor = coverage.getMetadata();
    TileType type = descriptor.getType();
    try {
      if (type == null) {
        TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(descriptor.getBounds());
        model.setModelReference((ILcdModelReference) descriptor.getReference());
        model.setModelDescriptor(new TileStoreDataSourceBase("TileStore", tileStore, descriptor));
        return model;
      } else if (TileType.VECTOR == type) {
        MetadataOptions registry = context.getModelRegistry();
        TileCache cache = new TileCache(coverage, utilities, registry);

        Set dependencies = ((VectorCoverageMetadata) descriptor).getDataModel().getDeclaredDependencies();
        // Each syncer adds descriptors for the dependencies into the same registry that the cache
        // was created with.
        for (DescriptorRegistry syncer : context.getSyncers()) {
          syncer.addDescriptors(registry, dependencies);
        }

        return new VectorCoverageModel(name, tileStore, cache, coverage);
      } else {
        return new CoverageModel(name, tileStore, context.getCallbackExecutor(), utilities, coverage, combinedModelDescriptor, closeTileStoreOnDispose);
      }
    } catch (TileStoreException e) {
      throw new IOException(e);
    }
  }

  public BoundsIndexedModel getDelegate() {
    // Guard shared by all forwarding methods: before loadCoverage has succeeded they throw
    // IllegalStateException instead of reaching a null delegate.
    if (coverageModel == null) {
      throw new IllegalStateException("You need to set coverage ids before using this model: see setCoverageIds()");
    }
    return coverageModel;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return getDelegate().getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    // Before a coverage is loaded, the placeholder is returned instead of throwing; the
    // constructor's metadata setup calls this method, so construction depends on it.
    if (coverageModel == null) {
      return modelDescriptor;
    } else {
      return getDelegate().getModelDescriptor();
    }
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return getDelegate().getModelEncoder();
  }

  @Override
  public void addElements(Vector elements, int eventMode) {
    getDelegate().addElements(elements, eventMode);
  }

  @Override
  public void removeElements(Vector elements, int eventMode) {
    getDelegate().removeElements(elements, eventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    getDelegate().fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener listener) {
    // Listeners go to the relay rather than the delegate, so they can be added before any coverage
    // is loaded.
    listenerSupport.addModelListener(listener);
  }

  @Override
  public void removeModelListener(ILcdModelListener listener) {
    listenerSupport.removeModelListener(listener);
  }

  @Override
  public void dispose() {
    // Disposes the delegate if one exists. The store is closed only when this instance owns it,
    // and an IOException from closing is rethrown unchecked.
    ViewRegistry.unregister(this);
    if (coverageModel != null) {
      coverageModel.dispose();
    }
    if (closeStoreOnDispose) {
      try {
        tileStore.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public boolean canAddElement(Object element) {
    return getDelegate().canAddElement(element);
  }

  @Override
  public void addElement(Object element, int eventMode) {
    getDelegate().addElement(element, eventMode);
  }

  @Override
  public boolean canRemoveElement(Object element) {
    return getDelegate().canRemoveElement(element);
  }

  @Override
  public void removeElement(Object element, int eventMode) {
    getDelegate().removeElement(element, eventMode);
  }

  @Override
  public void removeAllElements(int eventMode) {
    getDelegate().removeAllElements(eventMode);
  }

  @Override
  public void elementsChanged(Vector elements, int eventMode) {
    getDelegate().elementsChanged(elements, eventMode);
  }

  @Override
  public void elementChanged(Object element, int eventMode) {
    getDelegate().elementChanged(element, eventMode);
  }

  @Override
  public Enumeration elements() {
    return getDelegate().elements();
  }

  @Override
  public <T> Stream<T> query(ModelQuery query) {
    return getDelegate().query(query);
  }

  @Override
  public ILcdBounds getBounds() {
    return getDelegate().getBounds();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean removeZ, ElementFunction boundsTransformation, double elevationOffset, double elevationScaling) {
    return getDelegate().applyOnInteract2DBounds(bounds, removeZ, boundsTransformation, elevationOffset, elevationScaling);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean destroyOriginal, ElementFunction boundsTransformation, double elevationOffset, double elevationScaling, double zarMin, double zarMax, boolean asCenter) {
    return getDelegate().applyOnInteract2DBounds(bounds, destroyOriginal, boundsTransformation, elevationOffset, elevationScaling, zarMin, zarMax, asCenter);
  }

  @Override
  public void applyDimensionFilter(DimensionFilter dimensionFilter, int space) {
    // The filter is kept even without a multi-dimensional delegate, so getDimensionFilter can
    // return it and copies carry it over.
    this.dimensionFilter = dimensionFilter;
    if (coverageModel instanceof MultiDimensionalModel) {
      ((MultiDimensionalModel) coverageModel).applyDimensionFilter(dimensionFilter, space);
    }
  }

  @Override
  public DimensionFilter getDimensionFilter() {
    // A multi-dimensional delegate's own filter takes precedence over the stored one.
    if (coverageModel instanceof MultiDimensionalModel) {
      return ((MultiDimensionalModel) coverageModel).getDimensionFilter();
    } else {
      return dimensionFilter;
    }
  }

  @Override
  public List<? extends Dimension<?>> getDimensions() {
    // Models without a multi-dimensional delegate, including unloaded ones, report no dimensions.
    if (coverageModel instanceof MultiDimensionalModel) {
      return ((MultiDimensionalModel) coverageModel).getDimensions();
    } else {
      return Collections.emptyList();
    }
  }

  static {
    // Lets ModelCopier duplicate instances through the copy constructor below.
    ModelCopier.register(TileStoreModel.class, source -> new TileStoreModel((TileStoreModel) source));
  }

  private TileStoreModel(TileStoreModel template) {
    //Enable copying if the internal coverage model can be copied as well
    if (template.coverageModel instanceof MultiDimensionalModel &&
        ModelCopier.canCopy((MultiDimensionalModel) template.coverageModel)) {
      // A copyable multi-dimensional delegate is copied; any other delegate, or null, is shared
      // with the template.
      this.coverageModel = (BoundsIndexedModel) ModelCopier.copy((MultiDimensionalModel) template.coverageModel);
    } else {
      this.coverageModel = template.coverageModel;
    }
    this.context = template.context;
    this.tileStore = template.tileStore;
    this.utilities = template.utilities;
    this.closeStoreOnDispose = false; // the store is shared, so only the original closes it
    this.storeName = template.storeName;
    this.modelDescriptor = template.modelDescriptor;
    this.dimensionFilter = template.dimensionFilter;
    this.coverageId = template.coverageId;
    // Each instance creates its own relay, so the copy's relay is pointed at the copy's delegate
    // here.
    listenerSupport.setModel(this.coverageModel);
  }
}
