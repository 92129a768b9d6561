package com.luciad.internal.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.s57.DecodeErrorHandler;
import com.luciad.format.s57.S57Variant;
import com.luciad.format.s57.TLcdS57CatalogueModelDecoder;
import com.luciad.format.s57.TLcdS57ModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.model.DataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.SourceDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 * <p>This model decoder can be used to decode all S-57 streams and sources: AML encoded, S-57 encoded and IENC encoded.
 * The cache directories of the underlying catalogue decoders are set through
 * {@link #getDirectory() getDirectory} and {@link #setDirectory(File) setDirectory}.</p>
 */
public class TLinS57UnifiedModelDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {
  /**
   * The logger is keyed to TLcdS57ModelDecoder, not to this class.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(TLcdS57ModelDecoder.class);

  private final TLinS57UnifiedModelDecoder$CompositeModelDecoder compositeDecoder;

  private final TLcdS57CatalogueModelDecoder encDecoder;
  private final TLcdS57CatalogueModelDecoder iencDecoder;
  private final TLcdS57CatalogueModelDecoder amlDecoder;

  /**
   * @param encDecoder        The decoder used for decoding S57 sources.
   * @param iencDecoder       The decoder used for decoding IENC sources.
   * @param amlDecoder        The decoder used for decoding AML sources.
   * @param expandedEncDecoder The decoder used for decoding S57 sources.
   * @param expandedIencDecoder The decoder used for decoding IENC sources.
   * @param expandedAmlDecoder The decoder used for decoding AML sources.
   * @param displayName       The display name
   */
  public TLinS57UnifiedModelDecoder(TLcdS57CatalogueModelDecoder encDecoder, TLcdS57CatalogueModelDecoder iencDecoder, TLcdS57CatalogueModelDecoder amlDecoder,
                                    TLcdS57ModelDecoder expandedEncDecoder, TLcdS57ModelDecoder expandedIencDecoder, TLcdS57ModelDecoder expandedAmlDecoder,
                                    String displayName) {
    // The delegates are the ENC, IENC and AML catalogue decoders, then the three expanded ones.
    // isValidSource and createMetadata ask them in this order and use the first that accepts.
    compositeDecoder = new TLinS57UnifiedModelDecoder$CompositeModelDecoder(encDecoder, iencDecoder, amlDecoder, expandedEncDecoder, expandedIencDecoder, expandedAmlDecoder);
    compositeDecoder.setDisplayName(displayName);

    // Only the catalogue decoders are kept, because every setting below is pushed to them. The
    // expanded decoders are reached only through the composite.
    this.encDecoder = encDecoder;
    this.iencDecoder = iencDecoder;
    this.amlDecoder = amlDecoder;

    // The fields must be set first, since setDirectory and setSettings use them. The ENC decoder's
    // cache directory becomes the shared root, so with /c as that directory, ENC moves to /c/ plus
    // its variant name.
    setInputStreamFactory(this.encDecoder.getInputStreamFactory());
    setDirectory(this.encDecoder.getCacheDirectory());
    setSettings(new CellErrorHandler(this));
  }

  @Override
  public String getDisplayName() {
    return compositeDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String source) {
    return compositeDecoder.canDecodeSource(source);
  }

  @Override
  public com.luciad.model.ILcdModel decode(String source) throws IOException {
    return compositeDecoder.decode(source);
  }

  @Override
  public boolean canDecodeDataSource(DataSource dataSource) {
    return compositeDecoder.canDecodeDataSource(dataSource);
  }

  @Override
  public com.luciad.model.ILcdModel decodeDataSource(DataSource dataSource) throws IOException {
    return compositeDecoder.decodeDataSource(dataSource);
  }

  @Override
  public SourceDescriptor createDescriptor(String source) throws IOException {
    return compositeDecoder.createDescriptor(source);
  }

  @Override
  public boolean isValidSource(String source) {
    return compositeDecoder.isValidSource(source);
  }

  @Override
  public com.luciad.format.metadata.model.core.MetadataRecord createMetadata(String source) throws IOException {
    return compositeDecoder.createMetadata(source);
  }

  /**
   * Only the composite stores the factory; its metadata methods copy it onto each delegate before
   * asking that delegate.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    compositeDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return compositeDecoder.getInputStreamFactory();
  }

  /**
   * Applies to all three catalogue decoders, but getSettings reads only the ENC one. Changing a
   * decoder directly makes the getter disagree with the others.
   */
  public void setSettings(DecodeErrorHandler settings) {
    encDecoder.setUpdatePolicy(settings);
    iencDecoder.setUpdatePolicy(settings);
    amlDecoder.setUpdatePolicy(settings);
  }

  public DecodeErrorHandler getSettings() {
    return encDecoder.getUpdatePolicy();
  }

  /**
   * Sets the ignore-errors flag of all three decoders, and isIncludeUpdates reads it back from the
   * ENC decoder.
   */
  public void setIncludeUpdates(boolean flag) {
    encDecoder.setIgnoreErrors(flag);
    iencDecoder.setIgnoreErrors(flag);
    amlDecoder.setIgnoreErrors(flag);
  }

  public boolean isIncludeUpdates() {
    return encDecoder.isIgnoreErrors();
  }

  /**
   * Sets strict validation on all three decoders; read back from ENC only.
   */
  public void setStrictMode(boolean flag) {
    encDecoder.setStrictValidation(flag);
    iencDecoder.setStrictValidation(flag);
    amlDecoder.setStrictValidation(flag);
  }

  public boolean isStrictMode() {
    return encDecoder.isStrictValidation();
  }

  /**
   * Sets caching enabled on all three decoders; read back from ENC only.
   */
  public void setAutoLoad(boolean flag) {
    encDecoder.setCachingEnabled(flag);
    iencDecoder.setCachingEnabled(flag);
    amlDecoder.setCachingEnabled(flag);
  }

  public boolean isAutoLoad() {
    return encDecoder.isCachingEnabled();
  }

  /**
   * Each decoder gets its own subdirectory, named after its variant, so the caches stay apart. A
   * null directory gives bare relative names, as new File(null, name) equals new File(name).
   */
  public void setDirectory(File directory) {
    encDecoder.setCacheDirectory(new File(directory, S57Variant.ENC.getName()));
    iencDecoder.setCacheDirectory(new File(directory, S57Variant.IENC.getName()));
    amlDecoder.setCacheDirectory(new File(directory, S57Variant.AML.getName()));
  }

  /**
   * Gives back the value passed to setDirectory, as long as the ENC directory was not changed
   * elsewhere. After setDirectory(null) the ENC directory has no parent, so this returns null.
   */
  public File getDirectory() {
    return encDecoder.getCacheDirectory().getParentFile();
  }
}
