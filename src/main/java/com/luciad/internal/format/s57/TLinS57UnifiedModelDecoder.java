package com.luciad.internal.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdCompositeModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Decodes S-57 ENC and AML cells and catalogues by delegating to a composite of
 * the given catalogue and cell decoders.
 */
public class TLinS57UnifiedModelDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * Messages are logged under the name of TLcdS57ModelDecoder, not this class.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS57ModelDecoder.class);

  private final TLinS57UnifiedModelDecoder.CompositeModelDecoder compositeDecoder;

  /**
   * The catalogue decoders are kept so settings can be forwarded to both. The cell decoders are
   * reached only through the composite.
   */
  private final TLcdS57CatalogueModelDecoder encCatalogueDecoder;
  private final TLcdS57CatalogueModelDecoder amlCatalogueDecoder;

  /**
   * Creates a new unified decoder.
   *
   * @param aENCCatalogueModelDecoder a configured catalogue decoder to decode an S-57 ENC catalogue.
   * @param aAMLCatalogueModelDecoder a configured catalogue decoder to decode an S-57 AML catalogue.
   * @param aENCCellModelDecoder      a configured cell decoder to decode an S-57 ENC cell.
   * @param aAMLCellModelDecoder      a configured cell decoder to decode an S-57 AML cell.
   * @param aDisplayName              The display name of this decoder
   * @see com.luciad.format.s57.TLcdS57CatalogueModelDecoder
   */
  public TLinS57UnifiedModelDecoder(TLcdS57CatalogueModelDecoder aENCCatalogueModelDecoder, TLcdS57CatalogueModelDecoder aAMLCatalogueModelDecoder,
                                    TLcdS57ModelDecoder aENCCellModelDecoder, TLcdS57ModelDecoder aAMLCellModelDecoder,
                                    String aDisplayName) {
    // Composite order is ENC catalogue, AML catalogue, ENC cell, AML cell. Metadata is decoded by
    // the first of these that accepts the source.
    compositeDecoder = new TLinS57UnifiedModelDecoder.CompositeModelDecoder(aENCCatalogueModelDecoder, aAMLCatalogueModelDecoder, aENCCellModelDecoder, aAMLCellModelDecoder);
    compositeDecoder.setDisplayName(aDisplayName);
    this.encCatalogueDecoder = aENCCatalogueModelDecoder;
    this.amlCatalogueDecoder = aAMLCatalogueModelDecoder;

    // The ENC catalogue decoder's factory and cache directory are pushed back through this class.
    // setSENCCacheDir appends a product name, so an ENC directory "/cache" becomes "/cache/<ENC
    // name>" and "/cache/<AML name>".
    setInputStreamFactory(encCatalogueDecoder.getInputStreamFactory());
    setSENCCacheDir(encCatalogueDecoder.getSENCCacheDir());

    // This replaces any handler the given catalogue decoders had. A missing cell is logged and
    // skipped; any other IOException is logged and rethrown to the catalogue decoder.
    setInvalidCellExceptionHandler(new ILcdS57InvalidCellExceptionHandler() {
      @Override
      public void handleInvalidCellException(final String aCellSourceName, final IOException aException) throws IOException {
        if (aException instanceof FileNotFoundException) {
          sLogger.warn("Ignoring missing cell " + aCellSourceName + ": " + aException.getMessage());
        } else {
          sLogger.error("Exception for cell " + aCellSourceName + ": " + aException.getMessage(), aException);
          throw aException;
        }
      }
    });
  }

  // ILcdModelDecoder

  @Override
  public String getDisplayName() {
    return compositeDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return compositeDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    return compositeDecoder.decode(aSourceName);
  }

  // ILcdDataSourceModelDecoder
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    return compositeDecoder.canDecodeSource(aDataSource);
  }

  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    return compositeDecoder.decodeSource(aDataSource);
  }

  // ILcdMetadataDecoder

  @Override
  public boolean canDecodeMetadata(String aSourceName) {
    return compositeDecoder.canDecodeMetadata(aSourceName);
  }

  @Override
  public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
    return compositeDecoder.decodeMetadata(aSourceName);
  }

  // ILcdInputStreamFactoryCapable
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    compositeDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return compositeDecoder.getInputStreamFactory();
  }

  /**
   * Sets the handler that will be invoked when a cell cannot be decoded.
   *
   * @param aHandler the new handler.
   * @see com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler
   */
  public void setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler aHandler) {
    // Both catalogue decoders get the same handler, but the getter reads only the ENC one.
    // Changing one decoder directly breaks that pairing.
    encCatalogueDecoder.setInvalidCellExceptionHandler(aHandler);
    amlCatalogueDecoder.setInvalidCellExceptionHandler(aHandler);
  }

  /**
   * Returns the handler that is invoked when a cell cannot be decoded.
   *
   * @return the handler.
   * @see com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler
   */
  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return encCatalogueDecoder.getInvalidCellExceptionHandler();
  }

  /**
   * Convenience method for whether the decoder ignores files that cannot be decoded
   * and simply skips them.
   * This is equivalent to setting a different {@link #setInvalidCellExceptionHandler(com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler) exception handler}
   * on the decoder.
   *
   * @param aIgnoreInvalidCells true if invalid cells should be skipped.
   */
  public void setIgnoreInvalidCells(boolean aIgnoreInvalidCells) {
    // Set on both catalogue decoders; isIgnoreInvalidCells reports the ENC one only.
    encCatalogueDecoder.setIgnoreInvalidCells(aIgnoreInvalidCells);
    amlCatalogueDecoder.setIgnoreInvalidCells(aIgnoreInvalidCells);
  }

  /**
   * @return true if invalid cells are skipped.
   */
  public boolean isIgnoreInvalidCells() {
    return encCatalogueDecoder.isIgnoreInvalidCells();
  }

  /**
   * Sets whether the checksum of each EXCH_DESC structured within a
   * {@code TBounded (SPS,SAS) ISO 8211 Record} of an
   * {@code S57 Exchange Set} should be verified.
   *
   * @param aVerifyChecksum {@code true} if checks are to be enforced,
   *                        {@code false} otherwise.
   */
  public void setVerifyChecksum(boolean aVerifyChecksum) {
    // Set on both catalogue decoders; isVerifyChecksum reports the ENC one only.
    encCatalogueDecoder.setVerifyChecksum(aVerifyChecksum);
    amlCatalogueDecoder.setVerifyChecksum(aVerifyChecksum);
  }

  /**
   * Returns whether or not the checksums of the EXCH_DESC of the
   * {@code TBounded (SPS,SAS) ISO 8211 record} are to be verified.
   *
   * @see #setVerifyChecksum(boolean)
   */
  public boolean isVerifyChecksum() {
    return encCatalogueDecoder.isVerifyChecksum();
  }

  /**
   * Enables caching of decoded electronic navigational charts.
   *
   * @param aUseSENCCache true to enable caching.
   */
  public void setUseSENCCache(boolean aUseSENCCache) {
    // Set on both catalogue decoders; isUseSENCCache reports the ENC one only.
    encCatalogueDecoder.setUseSENCCache(aUseSENCCache);
    amlCatalogueDecoder.setUseSENCCache(aUseSENCCache);
  }

  /**
   * @return Whether cache is used for charts.
   */
  public boolean isUseSENCCache() {
    return encCatalogueDecoder.isUseSENCCache();
  }

  /**
   * Sets the directory in which to store temporary SENC files.
   *
   * @param aSENCCacheDir The directory to store temporary SENC files.
   */
  public void setSENCCacheDir(File aSENCCacheDir) {
    // Each product gets its own subdirectory under the given directory, which keeps ENC and AML
    // cache files apart.
    encCatalogueDecoder.setSENCCacheDir(new File(aSENCCacheDir, ELcdS57ProductType.ENC.getName()));
    amlCatalogueDecoder.setSENCCacheDir(new File(aSENCCacheDir, ELcdS57ProductType.AML.getName()));
  }

  /**
   * Returns the directory in which to store temporary SENC files.
   *
   * @return The directory to store temporary SENC files.
   */
  public File getSENCCacheDir() {
    File cacheDir = encCatalogueDecoder.getSENCCacheDir();
    // Dropping the ENC subdirectory undoes setSENCCacheDir. This holds only if the ENC directory
    // was set through this class.
    return cacheDir.getParentFile();
  }

  /**
   * Composite model decoder that also delegates metadata decoding to the first
   * contained {@link ILcdMetadataDecoder} that can decode the metadata.
   */
  public static class CompositeModelDecoder extends TLcdCompositeModelDecoder implements ILcdMetadataDecoder {

    public CompositeModelDecoder(ILcdModelDecoder... aModelDecoders) {
      super(aModelDecoders);
    }

    @Override
    public boolean canDecodeMetadata(String aSourceName) {
      // The raw cast only adapts the untyped list; each element is checked with instanceof before
      // use.
      for (ILcdModelDecoder decoder : (List<ILcdModelDecoder>) (List) getModelDecoders()) {
        if (decoder instanceof ILcdMetadataDecoder) {
          // The composite's input stream factory is pushed onto each metadata decoder before it is
          // queried, so all sources are read through the same factory.
          applyInputStreamFactory(decoder);

          if (((ILcdMetadataDecoder) decoder).canDecodeMetadata(aSourceName)) {
            return true;
          }
        }
      }
      return false;
    }

    @Override
    public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
      for (ILcdModelDecoder decoder : (List<ILcdModelDecoder>) (List) getModelDecoders()) {
        if (decoder instanceof ILcdMetadataDecoder) {
          applyInputStreamFactory(decoder);

          if (((ILcdMetadataDecoder) decoder).canDecodeMetadata(aSourceName)) {
            return ((ILcdMetadataDecoder) decoder).decodeMetadata(aSourceName);
          }
        }
      }
      // No metadata-capable decoder accepted the source, so null is returned instead of an
      // exception.
      return null;
    }

    private void applyInputStreamFactory(ILcdModelDecoder aDecoder) {
      ILcdInputStreamFactory inputStreamFactory = getInputStreamFactory();
      // A null factory leaves the decoder's own factory in place.
      if (inputStreamFactory != null && aDecoder instanceof ILcdInputStreamFactoryCapable) {
        ((ILcdInputStreamFactoryCapable) aDecoder).setInputStreamFactory(inputStreamFactory);
      }
    }
  }
}
