/*
 * Builds a model from an S-57 cell catalogue. It wires a CatalogueEntrySet, a copy of the held
 * decoder and a checksum-verifying wrapper into the base class's loadCatalogue. The selection,
 * configuration and profile methods only forward to the held TLcdS57ModelDecoder.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.AttributeCatalogue;
import com.luciad.format.s57.S57FeatureTypeCatalog;
import com.luciad.format.s57.TLcdS57CatalogueDataSource;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * A "factory" that creates models from a cell catalogue
 */
public class TLcdS57CatalogueModelFactory extends AbstractS57CatalogueDecoder {

  private TLcdS57ModelDecoder decoder;

  public TLcdS57CatalogueModelFactory(TLcdS57ModelDecoder decoder) {
    this.decoder = decoder;
  }

  /**
   * Pairs with selectIds by clearing the included ids, while resetSelection clears the excluded
   * ids that deselectIds sets.
   */
  public void clearSelection() {
    getDecoder().clearIncludedIds();
  }

  public void selectIds(int[] idlist) {
    getDecoder().setIncludedIds(idlist);
  }

  public void resetSelection() {
    getDecoder().clearExcludedIds();
  }

  public void deselectIds(int[] idlist) {
    getDecoder().setExcludedIds(idlist);
  }

  public void setConfiguration(S57FeatureTypeCatalog configuration) {
    getDecoder().setObjectClassMap(configuration);
  }

  @Override
  public S57FeatureTypeCatalog getObjectClassMap() {
    return getDecoder().getObjectClassMap();
  }

  public void setProfile(AttributeCatalogue profile) {
    getDecoder().setAttributeMap(profile);
  }

  public AttributeCatalogue getProfile() {
    return getDecoder().getAttributeMap();
  }

  public TLcdS57ModelDecoder getDecoder() {
    return decoder;
  }

  public com.luciad.model.ILcdModel decodeCatalogue(CellPathResolver source,
                                                TLcdS57CatalogueDataSource dataSource,
                                                CellValidator strictValidator,
                                                ModelDescriptorFactory modelDescriptorFactory)
      throws IOException {
    CatalogueEntrySet entries = new CatalogueEntrySet(source, DecoderHooks.getModelHandler().createStreamFactory(getDecoder()));
    // Cells are decoded by a copy, so the entry set attached next is bound to that copy and not to
    // the held decoder.
    TLcdS57ModelDecoder cellDecoder = getDecoder().copyDecoder();
    DecoderHooks.getModelHandler().attachEntrySet(cellDecoder, entries);
    // The wrapper gets this factory, which supplies strictLoading and error reporting for each
    // cell it decodes.
    TLcdS57CatalogueModelFactory$S57ModelDecoderWithChecksum checksumDecoder =
        new TLcdS57CatalogueModelFactory$S57ModelDecoderWithChecksum(this, source, cellDecoder);
    // A separate stream factory is created for loadCatalogue, distinct from the one given to the
    // entry set.
    ILcdInputStreamFactory streamFactory = DecoderHooks.getModelHandler().createStreamFactory(getDecoder());
    return loadCatalogue(
        source,
        source.getSourceName(),
        dataSource,
        strictValidator,
        checksumDecoder,
        streamFactory,
        modelDescriptorFactory
    );
  }

  /**
   * Returns the given decoder unchanged and ignores the catalogue and the count.
   */
  @Override
  protected ILcdModelDecoder createCellDecoder(CellPathResolver catalogue, ILcdModelDecoder decoder, int count) throws IOException {
    return decoder;
  }
}
