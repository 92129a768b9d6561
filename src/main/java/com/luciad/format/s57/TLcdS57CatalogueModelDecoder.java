package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.internal.format.s57.ILinS57CellFilter;
import com.luciad.internal.format.s57.ILinS57ModelDescriptorFactory;
import com.luciad.internal.format.s57.S57CatalogueModelDecoder;
import com.luciad.internal.format.s57.S57MetadataDecoder;
import com.luciad.internal.format.s57.TLinS57Catalogue;
import com.luciad.internal.format.s57.TLinS57CatalogueDecoder;
import com.luciad.internal.format.s57.TLinS57Cell;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.s57.TLinS57Friendly;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.format.senc.S57CatalogueCacheDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * <p>Decoder that loads S-57 catalogues into a model.</p>
 * <p/>
 * <p>When the source name is a directory containing a catalogue, the 'CATALOG.031' file in that
 * directory is decoded. Decoding can optionally go through a SENC cache.</p>
 */
public class TLcdS57CatalogueModelDecoder implements ILcdMetadataDecoder, ILcdInputStreamFactoryCapable,
                                                     ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * When this flag is false, both canDecodeSource overloads answer false. decode and decodeSource
   * do not check it.
   */
  private static final boolean enabled = TLcdOutOfBoundsException.internal(new byte[]{-25, -94, -9, 89, 91, -16});

  /**
   * The default display name of this model decoder = "S-57 Catalogue".
   */
  public static final String DEFAULT_DISPLAY_NAME = "S-57 Catalogue";
  /**
   * The default S-57 catalogue extension = ".031".
   */
  public static final String DEFAULT_EXTENSION = ".031";

  /**
   * A single catalogue decoder serves model decoding, metadata decoding and cell filtering. A
   * filter or stream factory set on it therefore applies to all three.
   */
  private final TLinS57CatalogueDecoder catalogueDecoder = new TLinS57CatalogueDecoder();

  private S57CatalogueModelDecoder modelBuilder;
  private S57MetadataDecoder metadataDecoder;
  private S57CatalogueCacheDecoder sencCache;
  /**
   * The cache decoder itself is not built here. getSencDecoder creates it on first use, in this
   * directory.
   */
  private File sencCacheDir = new File(System.getProperty("user.home"), ".senccache");
  private boolean useSencCache = false;

  private ILcdInputStreamFactory sencInputStreamFactory = new TLcdInputStreamFactory();
  private ILcdOutputStreamFactory sencOutputStreamFactory = new TLcdFileOutputStreamFactory();

  private final TLcdS57ModelDecoder s57ModelDecoder;
  /**
   * The default filter accepts every cell name. It can only be replaced through the friend
   * accessor in the static block.
   */
  private ILinS57CellFilter cellFilter = new ILinS57CellFilter() {
    @Override
    public boolean accept(String aCellName) {
      return true;
    }
  };
  /**
   * By default each cell model gets a plain TLcdS57ModelDescriptor. This can only be replaced
   * through the friend accessor.
   */
  private ILinS57ModelDescriptorFactory modelDescriptorFactory = new ILinS57ModelDescriptorFactory() {
    @Override
    public TLcdS57ModelDescriptor createModelDescriptor(String aSourceName, String aDisplayName, TLcdDataModel aDataModel, Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aModelTypes) {
      return new TLcdS57ModelDescriptor(aSourceName, aDisplayName, aDataModel, aModelElementTypes, aModelTypes);
    }
  };

  /**
   * An enumeration of loading policies that determine how decoded S-57 cells are referenced.
   */
  public static final class LoadingPolicy {
    /**
     * Decoded cells are held by strong references.
     */
    public static final LoadingPolicy STRONG_REFERENCED = new LoadingPolicy("Strong Referenced");
    /**
     * Decoded cells are held by soft references.
     */
    public static final LoadingPolicy SOFT_REFERENCED = new LoadingPolicy("Soft Referenced");
    /**
     * Decoded cells are held by weak references.
     */
    public static final LoadingPolicy WEAK_REFERENCED = new LoadingPolicy("Weak Referenced");

    private final String description;

    /**
     * The constructor is private, so the three constants are the only instances and identity
     * comparison is enough.
     */
    private LoadingPolicy(String aDescription) {
      description = aDescription;
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "[" + description + "]";
    }
  }

  /**
   * Creates a new TLcdS57CatalogueModelDecoder.
   */
  public TLcdS57CatalogueModelDecoder() {
    this(new TLcdS57ModelDecoder());
  }

  /**
   * Creates a new TLcdS57CatalogueModelDecoder with the given S-57 model decoder, which is used
   * to decode the S-57 cells.
   *
   * @param aS57ModelDecoder the model decoder used to decode S-57 cells
   */
  public TLcdS57CatalogueModelDecoder(TLcdS57ModelDecoder aS57ModelDecoder) {
    this.s57ModelDecoder = aS57ModelDecoder;
    // The builder wraps the same cell decoder. getS57ModelDecoder and the stream factory getters
    // read it back from the builder, not from the field.
    this.modelBuilder = new S57CatalogueModelDecoder(aS57ModelDecoder);

    // Cell files are opened through the cell decoder's internal factory, not through the catalogue
    // factory set at the end of this constructor.
    catalogueDecoder.setCellInputStreamFactory(aS57ModelDecoder.getInternalInputStreamFactory2());
    catalogueDecoder.setCellFilter(cellFilter);
    // This must be assigned before the setInputStreamFactory call below, because that method
    // dereferences metadataDecoder.
    metadataDecoder = new S57MetadataDecoder(catalogueDecoder, aS57ModelDecoder);

    // Delegate to the input stream factory of the S-57 model decoder
    setInputStreamFactory(aS57ModelDecoder.getInputStreamFactory());
  }

  /**
   * Returns the S-57 model decoder that decodes S-57 cells.
   */
  public TLcdS57ModelDecoder getS57ModelDecoder() {
    return modelBuilder.getModelDecoder();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    catalogueDecoder.setCatalogueInputStreamFactory(aInputStreamFactory);
    modelBuilder.getModelDecoder().setInputStreamFactory(aInputStreamFactory);
    metadataDecoder.setInputStreamFactory(aInputStreamFactory);
    // The SENC cache is created lazily. An existing cache needs the new factory as well. A cache
    // built later copies the current factory in getSencDecoder.
    if (sencCache != null) {
      sencCache.setInputStreamFactory(aInputStreamFactory);
    }
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return getS57InputStreamFactory();
  }

  private ILcdInputStreamFactory getS57InputStreamFactory() {
    return modelBuilder.getModelDecoder().getInputStreamFactory();
  }

  /**
   * Sets whether cells that cannot be loaded because of invalid data are ignored.
   *
   * @param aIgnoreInvalidCells Whether to ignore cells that cannot be loaded because of invalid data.
   */
  public void setIgnoreInvalidCells(boolean aIgnoreInvalidCells) {
    modelBuilder.setIgnoreInvalidCells(aIgnoreInvalidCells);
    // A cache that already exists is updated here. A cache built later reads the value from the
    // builder when it is created.
    if (sencCache != null) sencCache.setIgnoreInvalidCells(aIgnoreInvalidCells);
  }

  /**
   * Indicates whether this model decoder ignores cells that cannot be loaded because of invalid data.
   *
   * @return Whether this model decoder ignores invalid cells.
   */
  public boolean isIgnoreInvalidCells() {
    return modelBuilder.isIgnoreInvalidCells();
  }

  /**
   * Sets a callback to deal with exceptions that occur if a cell can't be successfully decoded.
   *
   * @param aHandler The handler to be alerted.
   */
  public void setInvalidCellExceptionHandler(ILcdS57InvalidCellExceptionHandler aHandler) {
    modelBuilder.setInvalidCellExceptionHandler(aHandler);
    if (sencCache != null) sencCache.setInvalidCellExceptionHandler(aHandler);
  }

  /**
   * Returns the callback that is used to handle exceptions that occur if a cell can't be successfully decoded.
   *
   * @return The handler that is used when an exception occurs.
   */
  public ILcdS57InvalidCellExceptionHandler getInvalidCellExceptionHandler() {
    return modelBuilder.getInvalidCellExceptionHandler();
  }

  /**
   * Sets the loading policy the decoder uses for decoded cells:
   * {@link LoadingPolicy#STRONG_REFERENCED STRONG_REFERENCED}, {@link LoadingPolicy#SOFT_REFERENCED SOFT_REFERENCED}
   * or {@link LoadingPolicy#WEAK_REFERENCED WEAK_REFERENCED}.
   *
   * @param aLoadingPolicy a policy, cannot be {@code null}
   * @throws NullPointerException if the policy is {@code null}
   * @see #getLoadingPolicy()
   */
  public void setLoadingPolicy(LoadingPolicy aLoadingPolicy) {
    // The null check is done here so that a null policy fails before reaching the builder.
    if (aLoadingPolicy == null) {
      throw new NullPointerException("The LoadingPolicy must not be null.");
    }
    modelBuilder.setLoadingPolicy(aLoadingPolicy);
  }

  /**
   * Returns the loading policy the decoder uses for decoded cells:
   * {@link LoadingPolicy#STRONG_REFERENCED STRONG_REFERENCED}, {@link LoadingPolicy#SOFT_REFERENCED SOFT_REFERENCED}
   * or {@link LoadingPolicy#WEAK_REFERENCED WEAK_REFERENCED}.
   *
   * @return a loading policy object
   * @see #setLoadingPolicy(LoadingPolicy)
   */
  public LoadingPolicy getLoadingPolicy() {
    return modelBuilder.getLoadingPolicy();
  }

  /**
   * Returns whether the cell decoder verifies checksums when decoding a cell.
   *
   * @return {@code true} if checksums are verified
   */
  public boolean isVerifyChecksum() {
    return modelBuilder.isVerifyChecksum();
  }

  /**
   * Sets whether the cell decoder verifies checksums when decoding a cell.
   *
   * @param aVerifyChecksum Whether to verify the checksum.
   */
  public void setVerifyChecksum(boolean aVerifyChecksum) {
    modelBuilder.setVerifyChecksum(aVerifyChecksum);
  }

  /**
   * Sets the directory that will contain the SENCs. Changing the directory discards the current SENC cache.
   *
   * @param aSENCCacheDir the directory to store SENCs in
   */
  public void setSENCCacheDir(File aSENCCacheDir) {
    // A different directory discards the cache, so the next decode rebuilds it there. Setting an
    // equal directory keeps the existing cache.
    if (sencCacheDir == null || !sencCacheDir.equals(aSENCCacheDir)) {
      sencCache = null;
    }
    this.sencCacheDir = aSENCCacheDir;
  }

  /**
   * Returns the directory that will contain the SENCs. The default SENC cache
   * directory is $HOME/.senccache.
   *
   * @return the cache directory
   */
  public File getSENCCacheDir() {
    return sencCacheDir;
  }

  /**
   * Specifies whether SENCs should be used for S-57 data.
   * By default this setting is {@code false}, and no SENCs are used.
   *
   * @param aUseSENCCache Whether to cache SENCs.
   */
  public void setUseSENCCache(boolean aUseSENCCache) {
    this.useSencCache = aUseSENCCache;
    // Disabling discards the cache. Enabling again builds a fresh one on the next decode.
    if (!useSencCache) {
      sencCache = null;
    }
  }

  /**
   * Synchronized so that concurrent decodes create at most one cache instance. Returns null while
   * caching is disabled.
   */
  private synchronized S57CatalogueCacheDecoder getSencDecoder() {
    if (isUseSENCCache() && sencCache == null) {
      try {
        // The cache decoder takes the SENC factories at construction. It then receives copies of
        // the S-57 input factory, exception handler and ignore flag.
        sencCache = new S57CatalogueCacheDecoder(sencCacheDir, s57ModelDecoder, sencInputStreamFactory, sencOutputStreamFactory);
        sencCache.setInputStreamFactory(getS57InputStreamFactory());
        sencCache.setInvalidCellExceptionHandler(getInvalidCellExceptionHandler());
        sencCache.setIgnoreInvalidCells(isIgnoreInvalidCells());
      } catch (IOException e) {
        // IOException is wrapped unchecked, so decode and decodeSource callers see a
        // RuntimeException here.
        throw new RuntimeException(e);
      }
    }

    return sencCache;
  }

  /**
   * Returns whether SENCs are used instead of S-57 files.
   * By default this setting is {@code false}, and no SENCs are used.
   *
   * @return Whether SENCs are used.
   */
  public boolean isUseSENCCache() {
    return useSencCache;
  }

  /**
   * Resets the object class selection, so that no selection on object classes is made.
   *
   * @see #setObjectClassSelection(int[])
   */
  public void resetObjectClassSelection() {
    modelBuilder.resetObjectClassSelection();
  }

  /**
   * Specifies an explicit set of S-57 object classes to select.
   *
   * @param aObjectClasses the accepted S-57 object class indices
   */
  public void setObjectClassSelection(int[] aObjectClasses) {
    modelBuilder.setObjectClassSelection(aObjectClasses);
  }

  /**
   * Resets the excluded object classes, so that no object class is excluded.
   *
   * @see #setExcludedObjectClasses(int[])
   */
  public void resetExcludedObjectClasses() {
    modelBuilder.resetExcludedObjectClasses();
  }

  /**
   * Specifies the S-57 object classes to exclude.
   *
   * @param aExcludedObjectClasses the excluded S-57 object class indices
   */
  public void setExcludedObjectClasses(int[] aExcludedObjectClasses) {
    modelBuilder.setExcludedObjectClasses(aExcludedObjectClasses);
  }

  /**
   * Changes the object class map. The object class map determines the types used for each
   * S-57 object class.
   *
   * @param aObjectClassMap the object class map used in this decoder
   */
  public void setObjectClassMap(TLcdS57ObjectClassMap aObjectClassMap) {
    modelBuilder.setObjectClassMap(aObjectClassMap);
  }

  /**
   * Returns the object class map. The object class map determines the types used for each
   * S-57 object class.
   *
   * @return the object class map used in this decoder
   */
  public TLcdS57ObjectClassMap getObjectClassMap() {
    return modelBuilder.getObjectClassMap();
  }

  /**
   * Changes the attribute class map. The attribute class map describes all allowed S-57
   * attributes.
   *
   * @param aAttributeClassMap the attribute class map used in the S-57 catalogue model decoder.
   */
  public void setAttributeClassMap(TLcdS57AttributeClassMap aAttributeClassMap) {
    modelBuilder.setAttributeClassMap(aAttributeClassMap);
  }

  /**
   * Returns the attribute class map. The attribute class map describes all allowed S-57
   * attributes.
   *
   * @return the attribute class map used in the S-57 catalogue model decoder.
   */
  public TLcdS57AttributeClassMap getAttributeClassMap() {
    return modelBuilder.getAttributeClassMap();
  }

  // Implementations for methods of ILcdMetadataDecoder

  @Override
  public boolean canDecodeMetadata(String aSourceName) {
    return metadataDecoder.canDecodeMetadata(aSourceName);
  }

  @Override
  public TLcdISO19115Metadata decodeMetadata(String aSourceName) throws IOException {
    return metadataDecoder.decodeMetadata(aSourceName);
  }

  // Implementations for methods of ILcdDataSourceModelDecoder

  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // This throws IllegalStateException if the object class map or its data model is missing, even
    // before the flag check.
    checkConfiguration();

    if (!enabled) {
      return false;
    }

    if (aDataSource instanceof TLcdS57CatalogueDataSource) {
      TLcdS57CatalogueDataSource s57DataSource = (TLcdS57CatalogueDataSource) aDataSource;
      // Only base cells count among direct cell sources. The first decodable one is enough.
      for (String cellSource : s57DataSource.getCellSources()) {
        if (TLinS57Util.isBaseCell(cellSource) && modelBuilder.getModelDecoder().canDecodeSource(cellSource)) {
          return true;
        }
      }
      // Each catalogue source is probed with the string overload. No decodable source, or a data
      // source of another type, yields false.
      for (String catalogueSource : s57DataSource.getCatalogueSources()) {
        if (canDecodeSource(catalogueSource)) return true;
      }
    }
    return false;
  }

  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    checkConfiguration();
    if (!(aDataSource instanceof TLcdS57CatalogueDataSource)) {
      throw new IllegalArgumentException("Data source should be a TLcdS57CatalogueDataSource, but was a " + aDataSource.getClass());
    }

    TLcdS57CatalogueDataSource catalogueDataSource = (TLcdS57CatalogueDataSource) aDataSource;
    S57CatalogueCacheDecoder sencDecoder = getSencDecoder();
    // The SENC path is used only when caching is enabled and the data source has an id. Otherwise
    // the catalogues are decoded directly.
    if (sencDecoder != null && ((TLcdS57CatalogueDataSource) aDataSource).getId() != null) {
      return sencDecoder.decodeDataSource(catalogueDataSource);
    }

    // Combine all catalogues of the data source into a single catalogue.
    TLinS57Catalogue.Builder catalogueBuilder = TLinS57Catalogue.newBuilder("/");
    for (String catalogueSource : catalogueDataSource.getCatalogueSources()) {
      catalogueBuilder.addCatalogue(catalogueDecoder.decodeCatalogue(catalogueSource, false));
    }

    // Add all cell resources to the builder.
    for (String cellSource : catalogueDataSource.getCellSources()) {
      String cellName = TLinS57Util.getCellName(cellSource);
      // A cell listed in a catalogue and again as a cell source merges into one cell builder. The
      // cell source becomes an extra resource of that cell.
      TLinS57Cell.Builder cellBuilder = catalogueBuilder.addOrGetCell(cellName);
      cellBuilder.addCellResource(cellSource, -1, -1, null);
    }

    TLinS57Catalogue catalogue = catalogueBuilder.build();
    // Unlike decode, the data source is passed on to the model builder.
    return modelBuilder.createModel(catalogue, (TLcdS57CatalogueDataSource) aDataSource, cellFilter, modelDescriptorFactory, metadataDecoder);
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    checkConfiguration();

    if (!enabled) {
      return false;
    }

    // Catalogue files, archives and directories with a catalogue are probed by decoding the
    // catalogue. Multi-catalogue sources are accepted without probing.
    if (TLinS57Util.isCatalogueOrCatalogueArchive(aSourceName) || TLinS57Util.isDirWithCatalogue(aSourceName)) {
      if (TLinS57Util.isDirWithCatalogue(aSourceName)) {
        // A directory is replaced by its CATALOG.031 file before decoding.
        aSourceName = new File(aSourceName, "CATALOG.031").getPath();
      }
      try {
        TLinS57Catalogue catalogue = catalogueDecoder.decodeCatalogue(aSourceName, false);
        // Only the first cell with a base resource is checked
        for (TLinS57Cell cell : catalogue.getCells()) {
          TLinS57CellResource baseResource = cell.getBaseResource();
          if (baseResource != null) {
            return modelBuilder.getModelDecoder().canDecodeSource(catalogue.resolvePath(baseResource));
          }
        }
      } catch (IOException e) {
        // An unreadable catalogue is reported as "cannot decode", not as an error.
        return false;
      }
    } else if (TLinS57Util.isMultiCatalogue(aSourceName) || TLinS57Util.isDirWithMultiCatalogue(aSourceName)) {
      return true;
    }
    // This is also reached for a catalogue in which no cell has a base resource.
    return false;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    checkConfiguration();

    // When caching is enabled, every source name goes through the cache. Unlike decodeSource,
    // there is no id check.
    ILcdModelDecoder sencDecoder = getSencDecoder();
    if (sencDecoder != null) {
      return sencDecoder.decode(aSourceName);
    }

    TLinS57Catalogue catalogue = catalogueDecoder.decode(aSourceName, false, false, false);
    return modelBuilder.createModel(catalogue, null, cellFilter, modelDescriptorFactory, metadataDecoder);
  }

  /**
   * This is reachable only through the friend accessor. The field and the catalogue decoder's
   * filter must stay in sync, since both are used when decoding.
   */
  private void setCellFilter(ILinS57CellFilter aCellFilter) {
    this.cellFilter = aCellFilter;
    catalogueDecoder.setCellFilter(cellFilter);
  }

  private void checkConfiguration() {
    // All decode and canDecodeSource entry points call this first, so a missing map or data model
    // fails with IllegalStateException.
    if (getObjectClassMap() == null) {
      throw new IllegalStateException("Object class map is null");
    }
    if (getObjectClassMap().getDataModel() == null) {
      throw new IllegalStateException("Data model is null");
    }
  }

  static {
    // Registers access for the internal package once, when this class is initialized. Values set
    // through it affect only decodes started afterwards.
    TLinS57Friendly.setS57CatalogueModelDecoderFriendly(new TLinS57Friendly.S57CatalogueModelDecoderFriendly() {

      @Override
      public void setCellFilter(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder, ILinS57CellFilter aCellFilter) {
        aCatalogueModelDecoder.setCellFilter(aCellFilter);
      }

      @Override
      public void setModelDescriptorFactory(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder, ILinS57ModelDescriptorFactory aModelDescriptorFactory) {
        aCatalogueModelDecoder.modelDescriptorFactory = aModelDescriptorFactory;
      }

      @Override
      public void setSENCInputStreamFactory(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder, ILcdInputStreamFactory aSENCInputStreamFactory) {
        // Only a cache created after this call uses the new factory. An existing cache keeps the
        // old one.
        aCatalogueModelDecoder.sencInputStreamFactory = aSENCInputStreamFactory;
      }

      @Override
      public void setSENCOutputStreamFactory(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder, ILcdOutputStreamFactory aSENCOutputStreamFactory) {
        aCatalogueModelDecoder.sencOutputStreamFactory = aSENCOutputStreamFactory;
      }

      @Override
      public TLinS57CatalogueDecoder getCatalogueDecoder(TLcdS57CatalogueModelDecoder aCatalogueModelDecoder) {
        return aCatalogueModelDecoder.catalogueDecoder;
      }
    });
  }

}
