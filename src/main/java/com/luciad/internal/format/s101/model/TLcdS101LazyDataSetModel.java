/*
 * Exposes one S-101 cell listed in an exchange catalog as a model whose contents are decoded only
 * when loadModel runs, while its name, bounds and geodetic reference are fixed at construction.
 * Decoded DataSets and their RuleEvaluators are kept in the shared DataSetCache, keyed by the file
 * name of the first dataset file entry. loadModel looks there first and decodes through the
 * catalog only on a miss. Replacing or clearing the cached model disposes the old one and notifies
 * the disposal listeners, and getRuleEvaluator and getDataSet read the cache only after calling
 * getModel().
 */
package com.luciad.internal.format.s101.model;

import com.luciad.format.s101.model.TLcdS101ModelDescriptor;
import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.internal.format.s101.DataSetCache;
import com.luciad.internal.format.s101.view.portrayal.RuleEvaluator2;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * ALcdDynamicallyLoaded2DBoundsIndexedModel implementation for S-101 cells inside a catalog.
 */
public class TLcdS101LazyDataSetModel extends ALcdDynamicallyLoaded2DBoundsIndexedModel implements ILcdS101CatalogCellModel {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS101ModelDecoder.class);
  /**
   * One geodetic reference instance is shared by every cell model of this class.
   */
  private static final TLcdGeodeticReference sReference = new TLcdGeodeticReference();
  private final ExchangeCatalog fCatalog;
  private final DatasetMetadata fMetadata;
  private final DataSetCache fCache;
  private final String fResolvedSourceName;
  private final TLcdS101ModelDescriptor fModelDescriptor;
  /**
   * Holds the model built by loadModel; setCachedModel disposes it when it is replaced.
   */
  private ILcd2DBoundsIndexedModel fCachedModel = null;
  /**
   * Each listener is called with this model whenever a non-null cached model is replaced or
   * cleared.
   */
  private final List<Consumer<ILcdS101CatalogCellModel>> fDisposalListeners = new ArrayList<>();

  /**
   * Only the first file entry is used. A case-insensitive leading "file:/" is stripped and the
   * rest is resolved against the catalog's parent directory, so "/charts/CATALOG.XML" with
   * "file:/cells/A.000" gives "/charts/cells/A.000". The catalog path must have a parent
   * directory.
   */
  private static String resolveCellFilename(String aCatalogPath, DatasetMetadata aDatasetMetadata) {
    String fileName = aDatasetMetadata.getDatasetFileMetadataList().get(0).getFileName();
    if (fileName.toLowerCase().startsWith("file:/")) {
      fileName = fileName.substring("file:/".length());
    }
    return Paths.get(aCatalogPath).getParent().resolve(fileName).toString();
  }

  public TLcdS101LazyDataSetModel(String aCatalogPath, ExchangeCatalog aCatalog, DatasetMetadata aMetadata, ILcdBounds aBounds, DataSetCache aCache) {
    // The model name is the raw catalog file name, not the resolved path.
    super(aMetadata.getDatasetFileMetadataList().get(0).getFileName(), aBounds, sReference);

    fCatalog = aCatalog;
    fMetadata = aMetadata;
    fCache = aCache;
    fModelDescriptor = new TLcdS101ModelDescriptor(fMetadata.getDatasetFileMetadataList().get(0).getFileName());
    fResolvedSourceName = resolveCellFilename(aCatalogPath, aMetadata);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return fModelDescriptor;
  }

  @Override
  public TLcdModelMetadata getModelMetadata() {
    // The entry point uses the resolved path, so it can be opened directly.
    return super.getModelMetadata().asBuilder()
        .entryPoint(new TLcdModelMetadata.Source(fResolvedSourceName, "application/octet-stream"))
        .build();
  }

  @Override
  public void addDisposalListener(Consumer<ILcdS101CatalogCellModel> aListener) {
    fDisposalListeners.add(aListener);
  }

  @Override
  public void removeDisposalListener(Consumer<ILcdS101CatalogCellModel> aListener) {
    fDisposalListeners.remove(aListener);
  }

  @Override
  public void dispose() {
    // This must run before the listeners are cleared, so they still hear about the disposed model.
    this.setCachedModel(null);
    fDisposalListeners.clear();
    fCache.clear();
    super.dispose();
  }

  @Override
  protected ILcd2DBoundsIndexedModel getCachedModel() {
    return fCachedModel;
  }

  @Override
  protected void setCachedModel(ILcd2DBoundsIndexedModel aCachedModel) {
    // Setting the same model again, or replacing null, disposes nothing and notifies no one.
    if (fCachedModel != null && fCachedModel != aCachedModel) {
      fCachedModel.dispose();
      fDisposalListeners.forEach(l -> l.accept(this));
    }
    fCachedModel = aCachedModel;
  }

  @Override
  protected ILcd2DBoundsIndexedModel loadModel(String aName) {
    // The vector is deleted in the finally block on every path, including a failed decode.
    DatasetFileMetadataVector metadataList = fMetadata.getDatasetFileMetadataList();
    try {
      DatasetFileMetadata datasetFileMetadata = metadataList.get(0);
      DataSet dataSet = fCache.getDataSet(datasetFileMetadata.getFileName());
      if (dataSet == null) {
        try {
          dataSet = fCatalog.decodeDataSet(fMetadata);
          // The RuleEvaluator is built from the same DataSet and stored with it, so
          // getRuleEvaluator can find it under the same key.
          fCache.register(datasetFileMetadata.getFileName(), dataSet, new RuleEvaluator(dataSet));
        } catch (Exception e) {
          // A decode failure is logged and yields a null model, and nothing is registered in the
          // cache.
          sLogger.error("Failed to decode [" + aName + "]: " + e.getMessage());
          return null;
        }
      }
      return TLcdS101DecoderSupport.dataSetToModel(aName, dataSet);
    } finally {
      metadataList.delete();
    }
  }

  @Override
  public RuleEvaluator2 getRuleEvaluator() {
    getModel();
    // The cache is only filled by loadModel. If decoding failed, no evaluator is found and null is
    // returned.
    RuleEvaluator ruleEvaluator = fCache.getRuleEvaluator(fMetadata.getDatasetFileMetadataList().get(0).getFileName());
    return ruleEvaluator != null ? new RuleEvaluator2(ruleEvaluator) : null;
  }

  @Override
  public DataSet getDataSet() {
    getModel();
    return fCache.getDataSet(fMetadata.getDatasetFileMetadataList().get(0).getFileName());
  }

  @Override
  public DatasetMetadata getMetadata() {
    return fMetadata;
  }
}
