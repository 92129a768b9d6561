/*
 * Decodes both ENC and AML S-57 data by forwarding every call to an internal unified decoder. That
 * decoder is built once per instance from a catalogue decoder and a model decoder for each product
 * type, all created from the shared cached product configurations, with the display name S-57.
 * Settings such as the input stream factory, invalid-cell handling, checksum checking and the SENC
 * cache are stored on the delegate and read back from it.
 */
package com.luciad.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.internal.format.s57.TLinS57UnifiedModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.File;
import java.io.IOException;

/**
 * Unified S-57/AML model decoder (both ENC and AML data).
 *
 */
public class TLcdS57UnifiedModelDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * This initializer runs before any constructor body. If a product configuration cannot be
   * loaded, getInstance throws IllegalStateException and this decoder cannot be created.
   */
  private final TLinS57UnifiedModelDecoder delegate = new TLinS57UnifiedModelDecoder(
      createProductCatalogueModelDecoder(ELcdS57ProductType.ENC),
      createProductCatalogueModelDecoder(ELcdS57ProductType.AML),
      createProductModelDecoder(ELcdS57ProductType.ENC),
      createProductModelDecoder(ELcdS57ProductType.AML),
      "S-57"
  );

  /**
   * Each call yields a new decoder, set up with the object and attribute class maps of the cached
   * configuration for that product type.
   */
  private TLcdS57ModelDecoder createProductModelDecoder(ELcdS57ProductType aS57ProductType) {
    return TLcdS57ProductConfiguration.getInstance(aS57ProductType).createModelDecoder();
  }

  private TLcdS57CatalogueModelDecoder createProductCatalogueModelDecoder(ELcdS57ProductType aS57ProductType) {
    TLcdS57CatalogueModelDecoder catalogueModelDecoder = TLcdS57ProductConfiguration.getInstance(
        aS57ProductType).createCatalogueModelDecoder();
    // Replaces the WEAK_REFERENCED loading policy that createCatalogueModelDecoder sets.
    catalogueModelDecoder.setLoadingPolicy(TLcdS57CatalogueModelDecoder.LoadingPolicy.SOFT_REFERENCED);
    return catalogueModelDecoder;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  /**
   * Whether a source is accepted is decided by the delegate, which holds the decoders for both
   * product types.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    return delegate.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    return delegate.decode(aSourceName);
  }

  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    return delegate.canDecodeSource(aDataSource);
  }

  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    return delegate.decodeSource(aDataSource);
  }

  @Override
  public boolean canDecodeMetadata(String aSourceName) {
    return delegate.canDecodeMetadata(aSourceName);
  }

  @Override
  public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
    return delegate.decodeMetadata(aSourceName);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The factory is stored only on the delegate; getInputStreamFactory reads it back from there.
    delegate.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return delegate.getInputStreamFactory();
  }

  public void setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler aHandler) {
    delegate.setInvalidCellExceptionHandler(aHandler);
  }

  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return delegate.getInvalidCellExceptionHandler();
  }

  /**
   * Both invalid-cell settings are forwarded unchanged; the delegate decides how the handler and
   * this flag interact.
   */
  public void setIgnoreInvalidCells(boolean aIgnoreInvalidCells) {
    delegate.setIgnoreInvalidCells(aIgnoreInvalidCells);
  }

  public boolean isIgnoreInvalidCells() {
    return delegate.isIgnoreInvalidCells();
  }

  public void setVerifyChecksum(boolean aVerifyChecksum) {
    delegate.setVerifyChecksum(aVerifyChecksum);
  }

  public boolean isVerifyChecksum() {
    return delegate.isVerifyChecksum();
  }

  public void setUseSENCCache(boolean aUseSENCCache) {
    delegate.setUseSENCCache(aUseSENCCache);
  }

  public boolean isUseSENCCache() {
    return delegate.isUseSENCCache();
  }

  public void setSENCCacheDir(File aSENCCacheDir) {
    delegate.setSENCCacheDir(aSENCCacheDir);
  }

  public File getSENCCacheDir() {
    return delegate.getSENCCacheDir();
  }
}
