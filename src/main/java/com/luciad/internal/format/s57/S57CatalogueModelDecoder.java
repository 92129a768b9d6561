package com.luciad.internal.format.s57;

import com.luciad.format.s57.TLcdS57AttributeClassMap;
import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.format.s57.TLcdS57ObjectClassMap;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * Configuration calls go to the wrapped decoder, and createModel decodes cells with a clone of it.
 */
public class S57CatalogueModelDecoder extends CatalogueModelLoader {

  private TLcdS57ModelDecoder modelDecoder;

  public S57CatalogueModelDecoder(TLcdS57ModelDecoder aS57ModelDecoder) {
    modelDecoder = aS57ModelDecoder;
  }

  /**
   * Determines that all the object types should be loaded.
   *
   * @see TLcdS57ModelDecoder#resetObjectClassSelection()
   */
  public void resetObjectClassSelection() {
    getModelDecoder().resetObjectClassSelection();
  }

  /**
   * Sets the object types which should be selected.
   *
   * @param aObjectClasses an array with the object types which should be loaded.
   * @see TLcdS57ModelDecoder#setObjectClassSelection(int[])
   */
  public void setObjectClassSelection(int[] aObjectClasses) {
    getModelDecoder().setObjectClassSelection(aObjectClasses);
  }

  /**
   * Determines that all the object types should be loaded.
   *
   * @see TLcdS57ModelDecoder#resetExcludedObjectClasses()
   */
  public void resetExcludedObjectClasses() {
    getModelDecoder().resetExcludedObjectClasses();
  }

  /**
   * Sets the object types which should not be loaded.
   *
   * @param aExcludedObjectClasses an array with the object types which should not be loaded.
   * @see TLcdS57ModelDecoder#setExcludedObjectClasses(int[])
   */
  public void setExcludedObjectClasses(int[] aExcludedObjectClasses) {
    getModelDecoder().setExcludedObjectClasses(aExcludedObjectClasses);
  }

  /**
   * Sets the object class map to map object classes to another code.
   *
   * @param aObjectClassMap the TLcdS57ObjectClassMap to use.
   * @see TLcdS57ModelDecoder#setObjectClassMap(TLcdS57ObjectClassMap)
   */
  public void setObjectClassMap(TLcdS57ObjectClassMap aObjectClassMap) {
    getModelDecoder().setObjectClassMap(aObjectClassMap);
  }

  /**
   * Returns the object class map to map object classes to another code.
   *
   * @see TLcdS57ModelDecoder#getObjectClassMap()
   */
  @Override
  public TLcdS57ObjectClassMap getObjectClassMap() {
    return getModelDecoder().getObjectClassMap();
  }

  /**
   * Sets the attribute class map to map attribute classes to another code.
   *
   * @param aAttributeClassMap the TLcdS57AttributeClassMap to use.
   * @see TLcdS57ModelDecoder#setAttributeClassMap(TLcdS57AttributeClassMap)
   */
  public void setAttributeClassMap(TLcdS57AttributeClassMap aAttributeClassMap) {
    getModelDecoder().setAttributeClassMap(aAttributeClassMap);
  }

  /**
   * Returns the attribute class map to map attribute classes to another code.
   *
   * @see TLcdS57ModelDecoder#getAttributeClassMap()
   */
  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return getModelDecoder().getAttributeClassMap();
  }

  public TLcdS57ModelDecoder getModelDecoder() {
    return modelDecoder;
  }


  public ILcdModel createModel(TLinS57Catalogue aCatalogue,
                               TLcdS57CatalogueDataSource aDataSource,
                               ILinS57CellFilter aCellFilter,
                               ILinS57ModelDescriptorFactory aS57ModelDescriptorFactory,
                               S57MetadataDecoder aS57CatalogueMetadataDecoder) throws IOException {
    // Construct the resolver for the cell update files, the catalogue file and cell files.
    final CellResourceResolver updateFileLocator = new CellResourceResolver(aCatalogue, TLinS57Friendly.getS57ModelDecoderFriendly().getInternalInputStreamFactory(getModelDecoder()));
    // Create model decoder, passing ownership of the update file resolver to it.
    TLcdS57ModelDecoder modelDecoder = getModelDecoder().clone();
    TLinS57Friendly.getS57ModelDecoderFriendly().setUpdateFileLocator(modelDecoder, updateFileLocator);
    // Every cell of the catalogue is decoded through this wrapper, so the checksum check and error
    // handling apply to each one.
    ILcdModelDecoder modelDecoderWithChecksum = new ChecksumVerifyingModelDecoder(aCatalogue, modelDecoder);
    ILcdInputStreamFactory inputStreamFactory = TLinS57Friendly.getS57ModelDecoderFriendly().getInternalInputStreamFactory(getModelDecoder());

    return loadCatalogue(aCatalogue, aCatalogue.getSourceName(), aDataSource, aCellFilter, modelDecoderWithChecksum, inputStreamFactory, aS57ModelDescriptorFactory, aS57CatalogueMetadataDecoder);
  }


  @Override
  protected ILcdModelDecoder createModelDecoder(TLinS57Catalogue aCatalogue, ILcdModelDecoder aModelDecoder, int aModelIndex) throws IOException {
    // No per-model wrapping: the same decoder is used for every model index.
    return aModelDecoder;
  }

  /**
   * An inner class, because it reads verifyChecksum and uses the error handling of the enclosing
   * loader.
   */
  private class ChecksumVerifyingModelDecoder implements ILcdModelDecoder {
    private TLinS57Catalogue catalogue;
    private TLcdS57ModelDecoder modelDecoder;

    public ChecksumVerifyingModelDecoder(TLinS57Catalogue aCatalogue, TLcdS57ModelDecoder aModelDecoder) throws IOException {
      catalogue = aCatalogue;
      modelDecoder = aModelDecoder;
    }

    @Override
    public String getDisplayName() {
      return modelDecoder.getDisplayName();
    }

    @Override
    public boolean canDecodeSource(String aSourceName) {
      return modelDecoder.canDecodeSource(aSourceName);
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      try {
        // The locator is looked up per source on the cloned decoder that createModel set it on.
        CellResourceResolver updateFileLocator = TLinS57Friendly.getS57ModelDecoderFriendly().getUpdateFileLocator(modelDecoder, aSourceName);
        String cellName = TLinS57Util.getCellName(aSourceName);
        if (verifyChecksum) {
          // Checksums cover the cell and its update sequence (the true flag) and are checked
          // before any decoding.
          TLinS57Util.verifyResourceChecksums(catalogue, updateFileLocator.getCellResourceSequence(cellName, true), TLinS57Friendly.getS57ModelDecoderFriendly().getInternalInputStreamFactory(modelDecoder));
        }
        // The resolved cell path is decoded instead of aSourceName.
        String cellPath = updateFileLocator.resolveCellPath(cellName);
        return modelDecoder.decode(cellPath);
      } catch (IOException e) {
        // An IOException does not propagate. It is reported, and an error model stands in for the
        // cell.
        handleCellException(aSourceName, e);
        return createErrorModel(aSourceName, catalogue, e);
      }
    }
  }
}
