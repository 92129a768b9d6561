package com.luciad.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.internal.format.s57.CatalogueEntrySet;
import com.luciad.internal.format.s57.CellUtils;
import com.luciad.internal.format.s57.DecoderHooks;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * <p>Decoder for a single S-57 cell file. Decoding requires a license that includes ECDIS.</p>
 *
 * @see S57ModelDescriptor
 * @see #formatName
 */
public class TLcdS57ModelDecoder implements ILcdMetadataDecoder, com.luciad.io.ILcdInputStreamFactoryCapable, ILcdModelDecoder, com.luciad.util.Paintable {

  static {
    // Runs once per class initialisation.
    DecoderHooks.register(new S57DecoderAccessor());
  }

  public static final String formatName = "S-57";

  /**
   * <p>The extension of a file that is accepted by this decoder, including the period (.).</p>
   *
   * @see #formatName
   */
  public static final String cellExtension = ".000";
  private ILcdInputStreamFactory inputStreamFactory = com.luciad.internal.io.InputStreamFactories.createDefault();
  private S57FeatureTypeCatalog objectClassMap;
  private AttributeCatalogue attributeMap;
  /**
   * A null array means no filter. Arrays are stored as given, not copied.
   */
  private int[] includedIds;
  private int[] excludedIds;
  private boolean resolveReferences = true;

  /**
   * When set, loadSource returns this entry set for every source path.
   */
  private CatalogueEntrySet cachedSource = null;

  /**
   * <p/>
   * Constructs a new <code>TLcdS57ModelDecoder</code>.
   */
  public TLcdS57ModelDecoder() {
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }


  /**
   * Returns this decoder's S-57 input stream factory.
   *
   * @return the S-57 stream factory
   * @see #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }


  /**
   * <p/>
   * Clears the set of IDs to include while decoding cell objects.
   */
  public void clearIncludedIds() {
    includedIds = null;
  }

  /**
   * <p/>
   * Sets the array of IDs that must be included while decoding cell objects.
   *
   * @param aIncludedIds the array of IDs that must be included.
   */
  public void setIncludedIds(int[] aIncludedIds) {
    includedIds = aIncludedIds;
  }

  /**
   * <p/>
   * Clears the set of IDs to exclude while decoding cell objects.
   */
  public void clearExcludedIds() {
    excludedIds = null;
  }

  /**
   * <p/>
   * Sets the array of IDs that must be excluded while decoding cell objects.
   *
   * @param aExcludedIds the array of IDs that must be excluded.
   */
  public void setExcludedIds(int[] aExcludedIds) {
    excludedIds = aExcludedIds;
  }

  /**
   * <p/>
   * Sets the object class map that is used while decoding.
   *
   * @param aMap The object class map to use.
   * @see #getObjectClassMap()
   */
  public void setObjectClassMap(S57FeatureTypeCatalog aMap) {

    objectClassMap = aMap;
  }

  /**
   * <p/>
   * Returns the object class map that is currently used.
   *
   * @return the object class map that is currently used.
   * @see #setObjectClassMap(S57FeatureTypeCatalog)
   */
  public S57FeatureTypeCatalog getObjectClassMap() {
    return objectClassMap;
  }

  /**
   * <p/>
   * Sets the attribute map to use while decoding.
   *
   * @param aMap The attribute map to use.
   * @see #getAttributeMap()
   */
  public void setAttributeMap(AttributeCatalogue aMap) {

    attributeMap = aMap;
  }

  /**
   * Returns the attribute map that is currently used.
   *
   * @return the attribute map that is currently used.
   * @see #setAttributeMap(AttributeCatalogue)
   */
  public AttributeCatalogue getAttributeMap() {
    return attributeMap;
  }

  /**
   * Sets whether reference points are resolved while decoding.
   *
   * @param aResolveReferences whether reference points are resolved
   */
  public void setResolveReferences(boolean aResolveReferences) {
    resolveReferences = aResolveReferences;
  }

  /**
   * Returns whether reference points are resolved while decoding.
   */
  public boolean isResolveReferences() {
    return resolveReferences;
  }

  @Override
  public String getDisplayName() {
    return formatName;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    checkConfiguration();
    // The same check as isValidSource, except for the third argument. Neither checks the license
    // flag.
    return CellUtils.matchesCell(aSource, false, true, getObjectClassMap().getProfile(), getInputStreamFactory());
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    // The license is checked only in decode and createMetadata.
    if (!CellUtils.enabled) {
      throw new IllegalStateException("Your license doesn't include ECDIS.");
    }
    checkConfiguration();

    com.luciad.internal.glue.ModelGluer gluer = new com.luciad.internal.glue.ModelGluer(this);

    CatalogueEntrySet esets = loadSource(aSource);

    // The decoder's current settings are handed to a new decoding thread on each call. Changes
    // made later do not affect this decode.
    TLcdS57ModelDecoderThread thread = new TLcdS57ModelDecoderThread(inputStreamFactory,
                                                                     objectClassMap, attributeMap, includedIds, excludedIds, resolveReferences, esets);

    // The path is looked up by the cell name without its extension.
    String path = esets.getSourcePath(CellUtils.stripExtension(aSource));

    var decoded = thread.decode(path);

    return gluer.glue(decoded);
  }

  @Override
  public boolean isValidSource(String aSource) {
    checkConfiguration();
    return CellUtils.matchesCell(aSource, false, false, getObjectClassMap().getProfile(), getInputStreamFactory());
  }

  @Override
  public com.luciad.format.metadata.model.base.Metadata createMetadata(String aSource) throws IOException {

    if (!CellUtils.enabled) {
      throw new IllegalStateException("Your license doesn't include ECDIS.");
    }
    checkConfiguration();

    com.luciad.model.ModelMetadata mi;
    // Decodable base cells get a full descriptor. Update files get minimal metadata without being
    // decoded.
    if (canDecodeSource(aSource)) {
      mi = createDescriptor(aSource);
    }
    else if (CellUtils.isUpdateFile(aSource)) {
      mi = com.luciad.model.ModelMetadata.builder()
          .addSource(new com.luciad.model.SourceFile(aSource, "application/octet-stream"))
          .format(formatName)
          .entryName(CellUtils.stripExtension(aSource))
          .category(com.luciad.model.DataCategory.DEFAULT)
          .build();
    }
    else {
      throw new IOException(String.format("Source is not an ECDIS base or update cell [%s]", aSource));
    }

    com.luciad.internal.util.MetadataProcessor.getInstance().process(mi);

    return (com.luciad.format.metadata.model.base.Metadata) (Object) mi.toMetadata();
  }

  /**
   * Second method used for cloning.
   *
   * @return a new decoder with the same configuration as this one.
   */
  public TLcdS57ModelDecoder copyDecoder() {
    // A shallow copy: the stream factory, maps and ID arrays are shared with the original. Only
    // the cached source is reset.
    TLcdS57ModelDecoder retval = null;
    try {
      retval = (TLcdS57ModelDecoder) super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }

    retval.cachedSource = null; //don't share the cached source

    return retval;
  }

  /**
   * Returns the same field as getInputStreamFactory.
   */
  ILcdInputStreamFactory getStreamFactory() {
    return inputStreamFactory;
  }

  void setCachedSource(CatalogueEntrySet aSource) {
    cachedSource = aSource;
  }

  CatalogueEntrySet loadSource(String aSource) throws IOException {
    // A cached entry set takes precedence over aSource.
    if (cachedSource != null) {
      return cachedSource;
    }
    else {
      return new CatalogueEntrySet(aSource, inputStreamFactory);
    }
  }

  /**
   * Routed through copyDecoder so clones never share the cached source.
   */
  @Override
  public Object clone () throws CloneNotSupportedException {
    return copyDecoder();
  }

  /**
   * Both the object class map and its data model must be set before checking or decoding.
   */
  private void checkConfiguration() {
    if (getObjectClassMap() == null) {
      throw new IllegalStateException("Object class map is null");
    }
    if (getObjectClassMap().getDataModel() == null) {
      throw new IllegalStateException("Data model is null");
    }
  }
}
