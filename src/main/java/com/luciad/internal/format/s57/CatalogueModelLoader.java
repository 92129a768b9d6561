package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s57.TLcdS57ObjectClassMap;
import com.luciad.internal.format.senc.SencCachedModel;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Builds a catalogue model from S-57 cells. Each accepted cell is either decoded now or wrapped in
 * a lazy model, then put in one of ten level models by navigational purpose. Subclasses supply the
 * object class map and the per-cell decoder.
 */
public abstract class CatalogueModelLoader {

  protected static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS57CatalogueModelDecoder.class.getName());

  protected boolean ignoreInvalidCells = false;
  protected TLcdS57CatalogueModelDecoder.LoadingPolicy loadingPolicy = TLcdS57CatalogueModelDecoder.LoadingPolicy.STRONG_REFERENCED;
  protected ILcdS57InvalidCellExceptionHandler invalidCellExceptionHandler = new ILcdS57InvalidCellExceptionHandler() {
    public void handleInvalidCellException(String aCellSourceName, IOException aException) throws IOException {
      sLogger.error("Exception for cell " + aCellSourceName + ": " + aException.getMessage(), aException);
      throw aException;
    }
  };
  protected boolean verifyChecksum = false;

  abstract protected TLcdS57ObjectClassMap getObjectClassMap();

  abstract protected ILcdModelDecoder createModelDecoder(TLinS57Catalogue aCatalogue, ILcdModelDecoder aModelDecoder, int aNavigationalPurpose) throws IOException;

  /**
   * Specifies whether invalid cells are skipped instead of causing an <code>IOException</code>.
   * The default value is <code>false</code>, so that invalid cells
   * cause a complete catalogue to be rejected.
   *
   * <p>Note that this value is only consulted when the
   * <code>ILcdS57InvalidCellExceptionHandler.handleInvalidCellException</code>
   * method throws an exception, in case an <code>ILcdS57InvalidCellExceptionHandler</code> is specified.
   *
   * @see #getInvalidCellExceptionHandler()
   * @see ILcdS57InvalidCellExceptionHandler#handleInvalidCellException(String, java.io.IOException)
   * @see #isIgnoreInvalidCells()
   */
  public void setIgnoreInvalidCells(boolean aIgnoreInvalidCells) {
    ignoreInvalidCells = aIgnoreInvalidCells;
  }

  /**
   * Returns whether invalid cells are skipped.
   * If <code>false</code>, a cell is rejected with an <code>IOException</code>.
   *
   * @see #setIgnoreInvalidCells(boolean)
   * @see #setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler)
   */
  public boolean isIgnoreInvalidCells() {
    return ignoreInvalidCells;
  }

  /**
   * Sets the exception handler that will handle an IOException that is thrown while
   * decoding the model for a specific cell.
   *
   * <p>If this handler has been set and returns normally, the invalid cell is skipped,
   * regardless of the <code>ignoreInvalidCells</code> property. If
   * <code>handleInvalidCellException</code> throws an exception, that exception is
   * thrown unless <code>ignoreInvalidCells</code> is <code>true</code>.</p>
   *
   * <p>If this handler has not been set, and <code>ignoreInvalidCells</code>
   * is <code>false</code> (the default), then the original exception will be thrown and
   * the complete catalogue will be rejected. If <code>ignoreInvalidCells</code>
   * is <code>true</code>, the invalid cell will be skipped, and the decoding process
   * continues with the next cell.</p>
   *
   * @see #getInvalidCellExceptionHandler()
   * @see ILcdS57InvalidCellExceptionHandler#handleInvalidCellException(String, java.io.IOException)
   */
  public void setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler aHandler) {
    invalidCellExceptionHandler = aHandler;
  }

  /**
   * Returns the exception handler that will handle an IOException that is thrown while
   * decoding the model for a specific cell.
   *
   * @see #setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler)
   */
  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return invalidCellExceptionHandler;
  }

  /**
   * Specifies how cell models should be loaded.
   * If <code>LoadingPolicy.STRONG_REFERENCED</code>,
   * the cell model is immediately decoded.
   * If <code>LoadingPolicy.WEAK_REFERENCED</code> or <code>LoadingPolicy.SOFT_REFERENCED</code>,
   * on the other hand, the cell model is not loaded immediately. Instead, a lazy
   * model is created that loads the cell on demand, sharing a cache with the
   * other lazy cell models of the catalogue.
   *
   * @param aLoadingPolicy the loading policy for loading cell models. One of <code>LoadingPolicy.STRONG_REFERENCED</code>, <code>LoadingPolicy.WEAK_REFERENCED</code>
   *                       and <code>LoadingPolicy.SOFT_REFERENCED</code>
   */
  public void setLoadingPolicy(TLcdS57CatalogueModelDecoder.LoadingPolicy aLoadingPolicy) {
    // Rejecting null keeps the identity comparisons against the enum constants in
    // populateLevelModels and createCellModel well defined.
    if (aLoadingPolicy == null) {
      throw new NullPointerException("The LoadingPolicy must not be null.");
    }
    loadingPolicy = aLoadingPolicy;
  }

  /**
   * Returns the loading policy for loading S-57 cells.
   *
   * @return the <code>LoadingPolicy</code>
   */
  public TLcdS57CatalogueModelDecoder.LoadingPolicy getLoadingPolicy() {
    return loadingPolicy;
  }

  /**
   * Indicates whether the checksums of the cells (as provided in the catalogue) should be verified when the cells
   * are loaded.
   *
   * @return <code>true</code> when the checksums should be verified, <code>false</code> otherwise.
   */
  public boolean isVerifyChecksum() {
    return verifyChecksum;
  }

  /**
   * Indicates whether the checksums of the cells (as provided in the catalogue) should be verified when the cells
   * are loaded.
   *
   * @param aVerifyChecksum <code>true</code> when the checksums should be verified, <code>false</code> otherwise.
   */
  public void setVerifyChecksum(boolean aVerifyChecksum) {
    verifyChecksum = aVerifyChecksum;
  }

  /**
   * Loads the cells from the given catalogue and returns the resulting model.
   *
   * @param aCatalogue               the catalogue
   * @param aOriginalSourceName      the source name of the catalogue to be loaded
   * @param aDataSource              the source of the catalogue to be loaded
   * @param aCellFilter              the filter for accepting or discarding catalogue cells
   * @param aModelDecoder            the model decoder to decode the cell
   * @param aInputStreamFactory      the input stream factory to create input streams from
   * @param aS57ModelDescriptorFactory the S-57 model descriptor factory
   * @param aS57CatalogueMetadataDecoder the S-57 catalogue metadata decoder
   *@return the model of the catalogue
   */
  protected ILcdModel loadCatalogue(TLinS57Catalogue aCatalogue, String aOriginalSourceName, TLcdS57CatalogueDataSource aDataSource,
                                    ILinS57CellFilter aCellFilter, ILcdModelDecoder aModelDecoder,
                                    ILcdInputStreamFactory aInputStreamFactory,
                                    ILinS57ModelDescriptorFactory aS57ModelDescriptorFactory,
                                    ILcdMetadataDecoder aS57CatalogueMetadataDecoder) throws IOException {
    // Fails with IllegalStateException when the object class map or its data model is missing, so
    // the fallback in getDataModel is never reached from here.
    checkObjectClassMap();

    String displayName = TLcdIOUtil.getFileName(aOriginalSourceName);
    TLcdDataModel dataModel = getDataModel();
    // All ten levels are created up front; levels that receive no cell are dropped below.
    TLcd2DBoundsIndexedModelList[] modelList = createLevelModels(aOriginalSourceName, displayName, dataModel);
    populateLevelModels(aCatalogue, aCellFilter, aS57ModelDescriptorFactory, modelList, aModelDecoder, aInputStreamFactory);

    TLcdS57CatalogueModelDescriptor descriptor;
    // A data source, when given, is kept in the descriptor instead of the plain source name.
    if (aDataSource != null) {
      descriptor = new TLcdS57CatalogueModelDescriptor(aDataSource, displayName, dataModel,
                                                       dataModel.getDeclaredTypes(),
                                                       dataModel.getDeclaredTypes());
    } else {
      descriptor = new TLcdS57CatalogueModelDescriptor(aOriginalSourceName, displayName, dataModel,
                                                       dataModel.getDeclaredTypes(),
                                                       dataModel.getDeclaredTypes());
    }
    TLcd2DBoundsIndexedModelList model = new TLcd2DBoundsIndexedModelList(descriptor);
    for (int nav = 0; nav < 10; ++nav) {
      // A level with null bounds received no cell and is left out, so the result may hold fewer
      // than ten levels.
      if (modelList[nav].getBounds() != null) {
        model.addModel(modelList[nav]);
      }
    }
    return model;
  }

  private TLcd2DBoundsIndexedModelList[] createLevelModels(String aSourceName, String aDisplayName, TLcdDataModel aDataModel) {
    TLcd2DBoundsIndexedModelList[] modelList = new TLcd2DBoundsIndexedModelList[10];
    for (int nav = 0; nav < modelList.length; ++nav) {
      // Level numbers are 1-based, so slot 0 holds level 1.
      TLcdS57LevelModelDescriptor descriptor = new TLcdS57LevelModelDescriptor(aSourceName, aDisplayName, nav + 1, aDataModel,
                                                                               aDataModel.getDeclaredTypes(),
                                                                               aDataModel.getDeclaredTypes());
      modelList[nav] = new TLcd2DBoundsIndexedModelList(descriptor);
    }
    return modelList;
  }

  private void populateLevelModels(TLinS57Catalogue aCatalogue,
                                   ILinS57CellFilter aCellFilter,
                                   ILinS57ModelDescriptorFactory aModelDescriptorFactory,
                                   TLcd2DBoundsIndexedModelList[] aModelList,
                                   ILcdModelDecoder aModelDecoder,
                                   ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // One LRU cache per catalogue load, shared by every lazy cell model created below. It is
    // wrapped synchronized so those models serialize their access to it.
    Map<String, ILcd2DBoundsIndexedModel> cache = Collections.synchronizedMap(new TLinLRUCache(20));
    ILcdModelReference modelReference = null;
    // Counts the cells actually added to a level model and is passed as aIndex to createCellModel.
    // Skipped and bound-less cells do not advance it.
    int nb = 0;
    for (TLinS57Cell cell : aCatalogue.getCells()) {
      if (!aCellFilter.accept(cell.getName())) {
        continue;
      }
      try {
        // create the model for this cell
        ILcd2DBoundsIndexedModel cellModel = createCellModel(aCatalogue, cell, aModelDecoder, aInputStreamFactory, aModelDescriptorFactory, cache, nb);
        if (cellModel == null) {
          continue;
        }

        // take over the model reference of the first cell model
        if (modelReference == null) {
          // For a lazy cell without a datum, this call decodes the cell right away, because it has
          // no anticipated reference to return.
          modelReference = cellModel.getModelReference();
        }
        // set the anticipated model reference of a lazy cell model if not done yet
        if (loadingPolicy == TLcdS57CatalogueModelDecoder.LoadingPolicy.SOFT_REFERENCED || loadingPolicy == TLcdS57CatalogueModelDecoder.LoadingPolicy.WEAK_REFERENCED) {
          // The cast holds because createCellModel returns a SencCachedModel for every policy
          // other than STRONG_REFERENCED. A null anticipated reference is filled with the first
          // known reference so later calls need not decode the cell.
          SencCachedModel basemodel = (SencCachedModel) cellModel;
          if (basemodel.getAnticipatedModelReference() == null) {
            ((BaseS57Model) cellModel).setAnticipatedModelReference(modelReference);
          }
        }

        // A cell whose reference resolves to null while no earlier cell gave one is left out of
        // every level and not counted.
        if (modelReference != null) {
          // add model to list
          int nav;
          // AML products put every cell in level 1, whatever the cell's purpose.
          if (getObjectClassMap().getProductType() == ELcdS57ProductType.AML) {
            nav = 1;
          } else {
            nav = cell.getNavigationalPurpose();
            // -1 means the catalogue gave no purpose for the cell, so it is derived from the cell
            // name.
            if (nav == -1) {
              nav = TLinS57Util.getNavigationalPurpose(cell.getName());
            }
          }
          // Values outside 1..9 go to level 1. nav is 1-based, so nav 3 lands in modelList[2].
          if (nav < 1 || nav >= 10) {
            nav = 1;
          }
          if (cellModel.getBounds() != null) {
            aModelList[nav - 1].addModel(cellModel);
            ++nb;
          }
        }
      } catch (Exception ex) {
        // Any exception is logged, including runtime ones from casts or decoders, and then passed
        // to handleCellException, which decides whether the cell is skipped or an IOException is
        // thrown.
        sLogger.error(ex.getMessage(), ex);
        handleCellException(cell.getName(), ex);
      }
    }

    // check on a valid model
    if (modelReference == null) {
      // Also reached when the filter rejects every cell or the catalogue lists none.
      throw new IOException("No valid cells found in catalogue " + aCatalogue.getSourceName());
    }
  }

  private ILcd2DBoundsIndexedModel createCellModel(TLinS57Catalogue aCatalogue,
                                                   TLinS57Cell aCell,
                                                   ILcdModelDecoder aModelDecoder,
                                                   ILcdInputStreamFactory aInputStreamFactory,
                                                   ILinS57ModelDescriptorFactory aModelDescriptorFactory,
                                                   Map<String, ILcd2DBoundsIndexedModel> aCache,
                                                   int aIndex) throws IOException {
    // use cell decoder
    ILcdModelDecoder decoder = createModelDecoder(aCatalogue, aModelDecoder, aIndex);

    // resolve resource (the base resource may in fact be null)
    TLinS57CellResource baseResource = aCell.getBaseResource();
    // A cell without a base resource yields no model; the caller skips it without counting it.
    if (baseResource == null) {
      return null;
    }
    String source = aCatalogue.resolvePath(baseResource);

    if (loadingPolicy == TLcdS57CatalogueModelDecoder.LoadingPolicy.STRONG_REFERENCED) {
      // Decode failures propagate to the catch in populateLevelModels. The cast expects the
      // decoder to return a 2D bounds indexed model.
      return (ILcd2DBoundsIndexedModel) decoder.decode(source);
    } else {
      // we don't want to create the base cell bound model yet.
      // Create model descriptor from the cell data.
      TLcdDataModel dataModel = getObjectClassMap().getDataModel();
      TLcdS57ModelDescriptor descriptor = aModelDescriptorFactory.createModelDescriptor(source, TLcdIOUtil.getFileName(source), dataModel,
                                                                                        dataModel.getDeclaredTypes(),
                                                                                        dataModel.getDeclaredTypes());

      // -1 means the cell carries no datum; the lazy model then starts with a null reference,
      // which populateLevelModels may replace.
      int datum = aCell.getHorizontalGeodeticDatum();
      ILcdModelReference ref = (datum != -1) ? new TLcdGeodeticReference(TLinS57SpatialUtil.createGeodeticDatum(datum)) : null;

      // but do already create a lazy model wrapper around the cell.
      BaseS57Model lazyModel = new SencCachedModel(source, decoder, ref, descriptor, aCell.getBounds(), aCache);
      TLinS57Friendly.getS57ModelDescriptorFriendly().setDelegateModel(descriptor, lazyModel);
      return lazyModel;
    }
  }

  private void checkObjectClassMap() {
    if (getObjectClassMap() == null) {
      throw new IllegalStateException("Object class map is null");
    } else if (getObjectClassMap().getDataModel() == null) {
      throw new IllegalStateException("Data model is null");
    }
  }

  private TLcdDataModel getDataModel() {
    // Falls back to the core data model, with a warning, when no class map or data model is set.
    if (getObjectClassMap() != null && getObjectClassMap().getDataModel() != null) {
      return getObjectClassMap().getDataModel();
    } else {
      sLogger.warn("Object class map and/or data model are not initialized - decoded models will have default data model.");
      return TLcdCoreDataTypes.getDataModel();
    }
  }

  /**
   * Handles the specified exception when decoding a cell.
   * This method is called when an invalid cell is decoded, and it performs
   * the exception handling described in {@link #setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler)}.
   *
   * @param aSourceName the name of the cell that could not be decoded
   * @param aException  the exception that occurred while decoding the cell
   * @throws IOException the exception that should be thrown by the decoder
   */
  protected void handleCellException(String aSourceName, Exception aException) throws IOException {
    // Wrap other exceptions in an IOException.
    IOException ioe;
    if (aException instanceof IOException) {
      ioe = (IOException) aException;
    } else {
      // Non-IO exceptions are wrapped with the original kept as cause.
      IOException logged = new IOException(aException.getMessage());
      logged.initCause(aException);
      ioe = logged;
    }

    // If an exception handler is defined, let it handle the exception first.
    if (invalidCellExceptionHandler != null) {
      try {
        // A normal return means the cell is skipped whatever ignoreInvalidCells says. An exception
        // it throws replaces the original one.
        invalidCellExceptionHandler.handleInvalidCellException(aSourceName, ioe);

        // At this point the exception was ignored by the handler.
        return;
      } catch (IOException handlerException) {
        // Continue with the exception thrown by the handler.
        ioe = handlerException;
      }
    }

    // Reached without a handler or after the handler threw; ignoreInvalidCells then decides
    // between skipping and throwing.
    if (ignoreInvalidCells) {
      return;
    } else {
      throw ioe;
    }
  }

  /**
   * Builds an empty placeholder model for a cell that failed to decode, using the cell's catalogue
   * bounds and datum, and records the exception as a descriptor warning. Expects the catalogue to
   * hold the cell named by aSourceName, with a base resource.
   */
  protected TLcd2DBoundsIndexedModel createErrorModel(String aSourceName, TLinS57Catalogue aCatalogue, Exception aException) {
    TLinS57Cell cell = aCatalogue.getCell(TLinS57Util.getCellName(aSourceName));
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(cell.getBounds());
    TLcdDataModel dataModel = aCatalogue.getDataType().getDataModel();
    // The catalogue data model may be null; the declared type lists are then null too.
    TLcdS57ModelDescriptor modelDescriptor = new TLcdS57ModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName), dataModel,
                                                                        dataModel != null ? dataModel.getDeclaredTypes() : null,
                                                                        dataModel != null ? dataModel.getDeclaredTypes() : null);
    modelDescriptor.setEditionNumber(Integer.toString(cell.getBaseResource().getEditionNumber()));
    modelDescriptor.setUpdateNumber(Integer.toString(cell.getBaseResource().getUpdateNumber()));
    modelDescriptor.addWarnings(Collections.singleton(aException));
    model.setModelDescriptor(modelDescriptor);
    model.setModelReference(TLinS57SpatialUtil.createModelReference(cell.getHorizontalGeodeticDatum()));
    return model;
  }
}
