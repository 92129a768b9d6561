/*
 * Builds a tree model for an S-57 catalogue. loadCatalogue first checks that the subclass supplies
 * a feature-type catalog with a data model. It then creates ten level nodes and decodes each cell
 * edition set into the node picked by the scale digit in the cell name. Finally it hangs the level
 * nodes that have bounds under one catalogue node carrying the edition set's metadata. Subclasses
 * supply the catalog and a per-cell decoder. The continueOnError, loadingPolicy and errorHandler
 * settings are read during decoding and error reporting. The loading policy decides whether cells
 * are decoded at once or wrapped in lazily loaded models.
 */
package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.s57.DecodeErrorHandler;
import com.luciad.format.s57.ReferenceType;
import com.luciad.format.s57.S57Catalogue;
import com.luciad.format.s57.S57FeatureTypeCatalog;
import com.luciad.format.s57.S57LevelDataModel;
import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.internal.format.senc.CachedSencModelDecoder;
import com.luciad.internal.util.CacheMap;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DataSourceEntry;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.ModelNames;
import com.luciad.model.ModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public abstract class AbstractS57CatalogueDecoder {
  /**
   * Static and shared with CellErrorHandler2, which logs through it.
   */
  protected static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(TLcdS57CatalogueModelDecoder.class.getName());
  protected boolean continueOnError = false;
  protected ReferenceType loadingPolicy = ReferenceType.STRONG_REFERENCED;
  /**
   * The default handler logs and rethrows, so reportError then throws unless continueOnError is
   * set.
   */
  protected DecodeErrorHandler errorHandler = new CellErrorHandler2(this);
  protected boolean strictLoading = false;

  public void setContinueOnError(boolean toSet) {
    this.continueOnError = toSet;
  }

  public boolean isContinueOnError() {
    return this.continueOnError;
  }

  public void setErrorHandler(DecodeErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }

  public DecodeErrorHandler getErrorHandler() {
    return this.errorHandler;
  }

  /**
   * Null is rejected, so the policy comparisons in decodeCells and decodeCell always see a real
   * value.
   */
  public void setLoadingPolicy(ReferenceType loadingPolicy) {
    if (loadingPolicy == null) {
      throw new NullPointerException("The LoadingPolicy must not be null.");
    } else {
      this.loadingPolicy = loadingPolicy;
    }
  }

  public ReferenceType getLoadingPolicy() {
    return this.loadingPolicy;
  }

  public boolean isStrictLoading() {
    return this.strictLoading;
  }

  public void setStrictLoading(boolean strictLoading) {
    this.strictLoading = strictLoading;
  }

  protected ILcdModel loadCatalogue(CellPathResolver editionSet, String sencName, TLcdS57CatalogueDataSource catalogueDataSource,
      CellValidator cellValidator, ILcdModelDecoder decoder, ILcdInputStreamFactory inputStreamFactory, ModelDescriptorFactory modelDescriptorFactory) throws IOException {
    // Throws IllegalStateException before any work, so the core-data-types fallback in
    // getDataModel is never reached from here.
    this.checkInitialized();
    String catalogueName = CatalogueReader.getCatalogueName(sencName);
    TLcdDataModel dataModel = this.getDataModel();
    // Index i of this array holds level i + 1; decodeCells fills it by scale digit.
    ModelTreeNode[] models = createCellModels(sencName, catalogueName, dataModel);
    this.decodeCells(editionSet, cellValidator, modelDescriptorFactory, models, decoder);
    S57Catalogue catalogue;
    // The catalogue node is keyed by the data source when one is given, otherwise by the SENC
    // name.
    if (catalogueDataSource != null) {
      catalogue = new S57Catalogue(catalogueDataSource, catalogueName, dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes());
    } else {
      catalogue = new S57Catalogue(sencName, catalogueName, dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes());
    }
    // The edition set's metadata is extended with the SENC file as an octet-stream data source and
    // with catalogueDataSource as entry point, which may be null.
    ModelMetadata metaData = editionSet.getMetadata(inputStreamFactory).asBuilder().addDataSource(new DataSourceEntry(sencName, "application/octet-stream")).entryPoint(catalogueDataSource).build();
    ModelTreeNode model = new ModelTreeNode(catalogue);
    // Every request returns this one prebuilt metadata instance.
    model.setModelMetadataFunction((node) -> {
      return metaData;
    });

    int i;
    // Only level nodes reporting non-null bounds are attached, so the catalogue can have fewer
    // than ten children.
    for(i = 0; i < 10; ++i) {
      if (models[i].getBounds() != null) {
        model.addModel(models[i]);
      }
    }

    return model;
  }

  /**
   * Levels are numbered 1 to 10 from the loop index, matching the scaleNr - 1 lookup in
   * decodeCells.
   */
  static ModelTreeNode[] createCellModels(String name, String catalogueName, TLcdDataModel dataModel) {
    ModelTreeNode[] models = new ModelTreeNode[10];

    for(int i = 0; i < 10; ++i) {
      S57LevelDataModel levelModel = new S57LevelDataModel(name, catalogueName, i + 1, dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes());
      models[i] = new ModelTreeNode(levelModel);
    }

    return models;
  }

  private void decodeCells(CellPathResolver editionSet, CellValidator cellValidator, ModelDescriptorFactory modelDescriptorFactory, ModelTreeNode[] cellModels,
      ILcdModelDecoder cellDecoder) throws IOException {
    // One synchronized cache of capacity 40 is shared by every lazily loaded cell of this
    // catalogue.
    Map updatesCache = Collections.synchronizedMap(new CacheMap(40));
    // Holds the reference of the first decoded cell; lazy cells without their own reference borrow
    // it.
    ILcdModelReference docReference = null;
    // Counts cells actually added to a level, and is handed to createCellDecoder for the next
    // cell.
    int decodePos = 0;

    for (CellEditionSet editions : editionSet.getCellEditionSets()) {
      boolean valid = true;

      try {
        // A cell that fails validation is reported as a warning and skipped without stopping the
        // catalogue.
        cellValidator.validate(editions);
      } catch (IOException e) {
        this.getErrorHandler().reportWarnings(editions.findBaseCellPart().getSource(), Collections.singletonList(e));
        valid = false;
      }

      if (valid) {
        try {
          BoundsIndexedModel decodedModel = this.decodeCell(editionSet, editions, cellDecoder, modelDescriptorFactory, updatesCache, decodePos);
          if (decodedModel != null) {
            // For a lazy cell with no stored reference, getModelReference decodes the cell to
            // obtain one.
            if (docReference == null) {
              docReference = decodedModel.getModelReference();
            }

            // Under soft or weak loading, decodeCell returns a CachedSencModelDecoder, a lazy
            // model. One built without a geodetic reference (update number -1) gets the first
            // cell's reference.
            if ((this.loadingPolicy == ReferenceType.SOFT_REFERENCED || this.loadingPolicy == ReferenceType.WEAK_REFERENCED)
                && ((CachedSencModelDecoder)decodedModel).getCachedModelReference() == null) {
              ((LazyS57Model)decodedModel).setModelReference(docReference);
            }

            // A cell is added only once some reference exists, so cells are skipped until one
            // yields a reference.
            if (docReference != null) {
              int scaleNr = CellUtils.getScaleDigit(editions.getName());
              if (decodedModel.getBounds() != null) {
                // Scale digit 5 lands in index 4, level 5. A digit outside 1 to 10 throws an index
                // exception, handled by the catch below like any decode failure.
                cellModels[scaleNr - 1].addModel(decodedModel);
                ++decodePos;
              }
            }
          }
        } catch (Exception e) {
          // Any failure is logged. With continueOnError the cell is skipped; otherwise the loop
          // stops with an IOException, a non-IO exception being replaced by one carrying its
          // message.
          sLogger.error(e.getMessage(), e);
          if (!this.isContinueOnError()) {
            throw e instanceof IOException ? (IOException)e : new IOException(e.getMessage());
          }
        }
      }
    }

    // Fails the whole catalogue when no cell gave a reference, even with continueOnError set.
    if (docReference == null) {
      throw new IOException("No valid cells found in catalogue " + editionSet.getSourceName());
    }
  }

  private BoundsIndexedModel decodeCell(CellPathResolver editionSet, CellEditionSet editions, ILcdModelDecoder cellDecoder, ModelDescriptorFactory descriptorFactory,
      Map<String, BoundsIndexedModel> updatesCache, int decodePos) throws IOException {
    // A fresh decoder is requested per cell, replacing the one passed in.
    cellDecoder = this.createCellDecoder(editionSet, cellDecoder, decodePos);
    CellVersion cellPart = editions.findBaseCellPart();
    // An edition set without a base cell part yields null, which decodeCells skips.
    if (cellPart == null) {
      return null;
    } else {
      String url = editionSet.resolvePath(cellPart);
      // Strong loading decodes the cell file immediately.
      if (this.loadingPolicy == ReferenceType.STRONG_REFERENCED) {
        return (BoundsIndexedModel)cellDecoder.decode(url);
      } else {
        TLcdDataModel dataModel = this.getObjectClassMap().getDataModel();
        S57ModelDescriptor descriptor = descriptorFactory.createModelDescriptor(url, ModelNames.sourceNameToDisplayName(url, new String[0]), dataModel, dataModel.getDeclaredTypes(),
            dataModel.getDeclaredTypes());
        // An update number of -1 means no geodetic reference is built, leaving decodeCells to
        // assign the document reference.
        int update = editions.getUpdateNumber();
        TLcdGeodeticReference geodeticReference = update != -1 ? new TLcdGeodeticReference(GeodeticReferences.getDatum(update)) : null;
        CachedSencModelDecoder cachedModel = new CachedSencModelDecoder(url, cellDecoder, geodeticReference, descriptor, editions.getExtent(), updatesCache);
        // The lazy model is registered under its descriptor so it can be found from the descriptor
        // later.
        LazyModelRegistry.getInstance().register(descriptor, cachedModel);
        return cachedModel;
      }
    }
  }

  /**
   * Must return a catalog with a data model before loadCatalogue is called, or checkInitialized
   * fails.
   */
  protected abstract S57FeatureTypeCatalog getObjectClassMap();

  /**
   * Called once per cell; decodePos is the number of cells added to levels so far.
   */
  protected abstract ILcdModelDecoder createCellDecoder(CellPathResolver resolver, ILcdModelDecoder decoder, int decodePos) throws IOException;

  private void checkInitialized() {
    if (this.getObjectClassMap() == null) {
      throw new IllegalStateException("Object class map is null");
    } else if (this.getObjectClassMap().getDataModel() == null) {
      throw new IllegalStateException("Data model is null");
    }
  }

  /**
   * Falls back to the core data model with a warning when the catalog or its data model is
   * missing.
   */
  TLcdDataModel getDataModel() {
    if (this.getObjectClassMap() != null && this.getObjectClassMap().getDataModel() != null) {
      return this.getObjectClassMap().getDataModel();
    } else {
      sLogger.warn("Object class map and/or data model are not initialized - decoded models will have default data model.");
      return TLcdCoreDataTypes.getDataModel();
    }
  }

  public void reportError(String cellName, Exception e) throws IOException {
    IOException ioe;
    // Non-IO exceptions are wrapped with the original kept as cause.
    if (e instanceof IOException) {
      ioe = (IOException)e;
    } else {
      ioe = new IOException(e.getMessage());
      ioe.initCause(e);
    }

    if (this.errorHandler != null) {
      try {
        // A handler that returns normally marks the error as handled, and nothing is thrown
        // whatever continueOnError says.
        this.errorHandler.onError(cellName, ioe);
        return;
      } catch (IOException e2) {
        // The handler's own exception replaces the original and is thrown unless continueOnError
        // is set.
        ioe = e2;
      }
    }

    if (!this.continueOnError) {
      throw ioe;
    }
  }

  public void reportModelMessages(ILcdModel model) throws IOException {
    // The model's descriptor must be an S57ModelDescriptor, or the cast fails.
    S57ModelDescriptor descriptor = (S57ModelDescriptor)model.getModelDescriptor();
    // Warnings are forwarded only when there are some and a handler is set.
    if (descriptor.getExceptions() != null && !descriptor.getExceptions().isEmpty() && this.errorHandler != null) {
      this.errorHandler.reportWarnings(descriptor.getSourceName(), descriptor.getExceptions());
    }

  }

  /**
   * Builds an element-free placeholder for a cell that failed to decode. It spans the cell's
   * extent, and its descriptor records the exception plus the base cell's edition number as
   * product name and update number as version. The edition set is looked up by the source name
   * stripped of its extension by CellUtils.
   */
  public ILcd2DBoundsIndexedModel createErrorModel(String source, CellPathResolver editionSet, Exception e) {
    CellEditionSet editionSet2 = editionSet.getCellEditionSet(CellUtils.stripExtension(source));
    TLcd2DBoundsIndexedModel errorModel = new TLcd2DBoundsIndexedModel(editionSet2.getExtent());
    TLcdDataModel dataModel = editionSet.getDataType().getDataModel();
    S57ModelDescriptor errorDescriptor = new S57ModelDescriptor(source, com.luciad.io.SourceNames.shortName(source), dataModel, dataModel != null ? dataModel.getDeclaredTypes() : null, dataModel != null ? dataModel.getDeclaredTypes() : null);
    errorDescriptor.setProductName(Integer.toString(editionSet2.findBaseCellPart().getEditionNumber()));
    errorDescriptor.setProductVersion(Integer.toString(editionSet2.findBaseCellPart().getUpdateNumber()));
    errorDescriptor.addExceptions(Collections.singleton(e));
    errorModel.setModelDescriptor(errorDescriptor);
    errorModel.setModelReference(GeodeticReferences.createReference(editionSet2.getUpdateNumber()));
    return errorModel;
  }
}
