package com.luciad.format.s57;

import com.luciad.format.metadata.model.ILcdMetadataDecoder;
import com.luciad.internal.format.s57.TLcdS57CatalogueModelFactory;
import com.luciad.internal.format.senc.TLcdSENCCachingCatalogueModelDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModelDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * <p>Decoder for S-57 catalogues. A source is a CATALOG.031 or MULTICATALOG.031 file, or a directory
 * containing such a file. The cells listed in the catalogue are decoded with a {@link TLcdS57ModelDecoder}.</p>
 *
 * @see S57ModelDescriptor
 */
public class TLcdS57CatalogueModelDecoder implements ILcdMetadataDecoder, com.luciad.io.ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * Evaluated once, when the class loads. When false, canDecodeSource, isValidSource and
   * canDecodeDataSource report false for every source.
   */
  private static final boolean decodingEnabled = com.luciad.util.Features.isAvailable(new byte[]{-25, -117, -9, 89, 109, -26, 99, 93, 23, -84});
  /**
   * <p>The display name of this decoder.</p>
   */
  public static final String catalogueDisplayName = "S-57 Catalogue";

  /**
   * <p>The extension of catalogue files, including the period (.).</p>
   */
  public static final String catalogueExtension = ".031";

  /**
   * Not final: replaceCatalogueLoader swaps it and carries over the validator and both stream
   * factories.
   */
  com.luciad.internal.format.s57.CatalogueReader catalogueLoader = new com.luciad.internal.format.s57.CatalogueReader();

  private TLcdS57CatalogueModelFactory catalogueModelFactory;
  private TLcdSENCCachingCatalogueModelDecoder cachingDecoder;
  /**
   * Changing this through setCacheDirectory drops an existing caching decoder, so the next one is
   * built on the new directory.
   */
  private File cacheDirectory = new File(System.getProperty("user.home"), ".senccache");
  private boolean cachingEnabled = false;
  ILcdInputStreamFactory cacheStreamFactory = com.luciad.internal.io.InputStreamFactories.createDefault();
  com.luciad.io.OutputStreamFactory cacheStore = new com.luciad.io.DefaultOutputStreamFactory();
  private final TLcdS57ModelDecoder modelDecoder;

  /**
   * The default accepts every catalogue. It runs only on the non-caching path of decode, and its
   * IOException is rethrown unless errors are ignored.
   */
  private com.luciad.internal.format.s57.CatalogueValidator catalogueValidator = catalogue -> {
    // No validation by default
  };

  /**
   * The same listener is installed on the catalogue loader and on any caching decoder.
   * setCatalogueListener keeps all of them pointing at one instance.
   */
  private com.luciad.internal.format.s57.CellValidator catalogueListener = new CatalogueDecoderHolder(this);
  com.luciad.internal.format.s57.ModelDescriptorFactory descriptorFactory = S57ModelDescriptor::new;
  String formatName = "S-57";

  static {
    // Runs once per class initialisation, before any instance exists.
    com.luciad.internal.format.s57.DecoderHooks.register(new S57CatalogueDecoderAccessor());
  }

  /**
   * Creates a new catalogue decoder.
   */
  public TLcdS57CatalogueModelDecoder() {
    this(new TLcdS57ModelDecoder());
  }

  /**
   * <p/>
   * Creates a new catalogue decoder that is based on a configured cell decoder.
   *
   * @param modelDecoder The cell decoder to use when decoding each S-57 cell.
   */
  public TLcdS57CatalogueModelDecoder(TLcdS57ModelDecoder modelDecoder) {
    // The factory must exist before setInputStreamFactory below, because that method writes
    // through to the factory's decoder.
    this.modelDecoder = modelDecoder;
    catalogueModelFactory = new TLcdS57CatalogueModelFactory(modelDecoder);
    // Update files are read through the cell decoder's stream factory as it is now.
    // setInputStreamFactory later changes only the cell stream factory.
    catalogueLoader.setUpdateInputStreamFactory(modelDecoder.getStreamFactory());
    catalogueLoader.setValidator(catalogueListener);
    setInputStreamFactory(modelDecoder.getInputStreamFactory());
  }

  /**
   * <p/>
   * Returns the cell decoder that is used by this catalogue decoder.
   *
   * @return The cell decoder that is used by this catalogue decoder.
   */
  public TLcdS57ModelDecoder getModelDecoder() {
    return catalogueModelFactory.getDecoder();
  }

  /**
   * Sets the object that allows a decoder to access the data that is described by a catalogue source.
   *
   * @param aStreamFactory The object that allows the user of this decoder to access catalogue source data
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aStreamFactory) {
    // Pushed to the loader, the cell decoder and any existing caching decoder. A caching decoder
    // created later copies it in getCachingDecoder.
    catalogueLoader.setCellInputStreamFactory(aStreamFactory);
    catalogueModelFactory.getDecoder().setInputStreamFactory(aStreamFactory);
    if (cachingDecoder != null) {
      cachingDecoder.setInputStreamFactory(aStreamFactory);
    }

  }

  /**
   * Returns the current catalogue input stream factory.
   *
   * @return the current catalogue input stream factory.
   * @see #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // Read back from the cell decoder, so a factory set directly on that decoder is reported here
    // as well.
    return currentInputStreamFactory();
  }

  private ILcdInputStreamFactory currentInputStreamFactory() {
    return catalogueModelFactory.getDecoder().getInputStreamFactory();
  }

  /**
   * <p>Sets whether decoding is to continue in case of errors.</p>
   *
   * @param aIgnoreErrors An indication whether or not to ignore errors.
   */
  public void setIgnoreErrors(boolean aIgnoreErrors) {
    catalogueModelFactory.setContinueOnError(aIgnoreErrors);

    // Without a caching decoder there is nothing to update. getCachingDecoder copies the current
    // flag when it creates one.
    if(cachingDecoder != null){
      cachingDecoder.setIgnoreErrors(aIgnoreErrors);
    }
  }

  /**
   * <p/>
   * Returns the flag which indicates whether this decoder ignores errors.
   *
   * @return the flag which indicates whether this decoder ignores errors.
   * @see #setIgnoreErrors(boolean)
   */
  public boolean isIgnoreErrors() {
    return this.catalogueModelFactory.isContinueOnError();
  }

  /**
   * Determines the S-57 model error handler that should be called when a model fails to load.
   *
   * @param aUpdatePolicy The S57 model loading error handler.
   */
  public void setUpdatePolicy(DecodeErrorHandler aUpdatePolicy) {
    catalogueModelFactory.setErrorHandler(aUpdatePolicy);
    if (cachingDecoder != null) {
      cachingDecoder.setErrorHandler(aUpdatePolicy);
    }
  }

  /**
   * Returns the model error handler that is called when a model fails to load.
   *
   * @return the model error handler.
   * @see #setUpdatePolicy(DecodeErrorHandler)
   */
  public DecodeErrorHandler getUpdatePolicy() {
    return catalogueModelFactory.getErrorHandler();
  }

  /**
   * <p>Determines the resolving of reference points within feature geometries.</p>
   *
   * @param aLoadingPolicy the loading policy, must not be <code>null</code>.
   */
  public void setLoadingPolicy(ReferenceType aLoadingPolicy) {
    // Rejected here so the factory never holds a null policy.
    if (aLoadingPolicy == null) {
      throw new NullPointerException("The LoadingPolicy must not be null.");
    }
    catalogueModelFactory.setLoadingPolicy(aLoadingPolicy);
  }

  /**
   * Returns the policy that is used to obtain referenced spatial information.
   *
   * @return the policy that is used to obtain referenced spatial information.
   * @see #setLoadingPolicy(ReferenceType)
   */
  public ReferenceType getLoadingPolicy() {
    return this.catalogueModelFactory.getLoadingPolicy();
  }

  /**
   * <p/>
   * Returns whether strict validation is enabled.
   *
   * @return whether strict validation is enabled.
   * @see #setStrictValidation(boolean)
   */
  public boolean isStrictValidation() {
    return this.catalogueModelFactory.isStrictLoading();
  }

  /**
   * <p>Sets whether strict validation is enabled.</p>
   *
   * @param aStrictValidation An indication whether or not to validate strictly.
   */
  public void setStrictValidation(boolean aStrictValidation) {
    this.catalogueModelFactory.setStrictLoading(aStrictValidation);
  }

  /**
   * <p/>
   * Sets the folder containing cache files for S-57 catalogues.
   *
   * @param aCacheDirectory The directory containing cache files for this decoder.
   */
  public void setCacheDirectory(File aCacheDirectory) {
    // Keeps the caching decoder only when the same directory is set again. A null current
    // directory always drops it.
    if (cacheDirectory == null || !cacheDirectory.equals(aCacheDirectory)) {
      cachingDecoder = null;
    }
    this.cacheDirectory = aCacheDirectory;

  }

  /**
   * Returns the cache directory that is currently being used by this decoder.
   *
   * @return the cache directory that is currently being used by this decoder.
   * @see #setCacheDirectory(File)
   */
  public File getCacheDirectory() {
    return cacheDirectory;
  }


  /**
   * <p/>
   * Sets whether caching support for S-57 catalogues is enabled in this decoder.
   *
   * @param aCachingEnabled whether caching is enabled
   */
  public void setCachingEnabled(boolean aCachingEnabled) {
    this.cachingEnabled = aCachingEnabled;
    // Re-enabling caching creates a fresh caching decoder on the next decode.
    if (!cachingEnabled) {
      cachingDecoder = null;
    }

  }

  /**
   * Synchronized so concurrent decodes create at most one caching decoder. Error settings and the
   * stream factory are copied at creation. Returns null while caching is disabled.
   */
  private synchronized TLcdSENCCachingCatalogueModelDecoder getCachingDecoder() {
    if (isCachingEnabled() && cachingDecoder == null) {
      try {
        // Uses the constructor's cell decoder, not a copy. An IOException while creating the cache
        // decoder surfaces as a RuntimeException.
        cachingDecoder = new TLcdSENCCachingCatalogueModelDecoder(cacheDirectory, modelDecoder, cacheStreamFactory, cacheStore);
        cachingDecoder.setInputStreamFactory(currentInputStreamFactory());
        cachingDecoder.setErrorHandler(getUpdatePolicy());
        cachingDecoder.setIgnoreErrors(isIgnoreErrors());
        cachingDecoder.setCatalogueListener(catalogueListener);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return cachingDecoder;
  }

  /**
   * <p>
   * Returns whether caching of decoded data is enabled.
   * </p>
   *
   * @return caching of data is enabled
   * @see #setCachingEnabled(boolean)
   */
  public boolean isCachingEnabled() {
    return cachingEnabled;
  }


  /**
   * <p/>
   * Clears the set of IDs to include while decoding cell objects.
   */
  public void clearIncludedIds() {
    catalogueModelFactory.clearSelection();
  }

  /**
   * <p/>
   * Sets the array of IDs that must be included while decoding cell objects.
   *
   * @param aIncludedIds the array of IDs that must be included.
   */
  public void setIncludedIds(int[] aIncludedIds) {
    catalogueModelFactory.selectIds(aIncludedIds);
  }

  /**
   * <p/>
   * Clears the set of IDs to exclude while decoding cell objects.
   */
  public void clearExcludedIds() {
    catalogueModelFactory.resetSelection();
  }

  /**
   * <p/>
   * Sets the array of IDs that must be excluded while decoding cell objects.
   *
   * @param aExcludedIds the array of IDs that must be excluded.
   */
  public void setExcludedIds(int[] aExcludedIds) {
    catalogueModelFactory.deselectIds(aExcludedIds);
  }

  /**
   * <p/>
   * Sets the object class map that is used while decoding.
   *
   * @param aMap The object class map to use.
   */
  public void setObjectClassMap(S57FeatureTypeCatalog aMap) {
    catalogueModelFactory.setConfiguration(aMap);
  }

  /**
   * <p/>
   * Returns the object class map that is currently used.
   *
   * @return the object class map that is currently used.
   */
  public S57FeatureTypeCatalog getObjectClassMap() {
    return catalogueModelFactory.getObjectClassMap();
  }

  /**
   * <p/>
   * Sets the attribute map to use while decoding.
   *
   * @param aMap The attribute map to use.
   */
  public void setAttributeMap(AttributeCatalogue aMap) {
    catalogueModelFactory.setProfile(aMap);
  }

  /**
   * Returns the attribute map that is currently used.
   *
   * @return the attribute map that is currently used.
   * @see #setAttributeMap(AttributeCatalogue)
   */
  public AttributeCatalogue getAttributeMap() {
    return catalogueModelFactory.getProfile();
  }

  @Override
  public boolean isValidSource(String aSource) {
    return checkDecodable(aSource, true);
  }

  @Override
  public com.luciad.format.metadata.model.base.Metadata createMetadata(String aSource) throws IOException {
    com.luciad.model.ModelMetadata descriptor = createDescriptor(aSource);
    com.luciad.internal.util.MetadataProcessor.getInstance().process(descriptor);
    return (com.luciad.format.metadata.model.base.Metadata) (Object) descriptor.toMetadata();
  }

  @Override
  public com.luciad.model.ModelMetadata createDescriptor(String aSource) throws IOException {
    // A catalogue or archive path is read directly. Anything else is treated as a directory to
    // search.
    if (com.luciad.internal.format.s57.CellUtils.isMultiCatalogFile(aSource) || com.luciad.internal.format.s57.CellUtils.isCatalogOrArchive(aSource)) {
      return catalogueLoader.readCatalogueOfType(aSource, false, false, false, formatName).toModelMetadata(catalogueLoader.getUpdateInputStreamFactory());
    } else {
      // Names match case-insensitively. listFiles gives null when the source is not a readable
      // directory.
      File[] catalogFiles = new File(aSource).listFiles((dir, name) -> name.equalsIgnoreCase("MULTICATALOG.031") || name.equalsIgnoreCase("CATALOG.031"));
      if (catalogFiles != null && catalogFiles.length > 0) {
        // If both files are present, MULTICATALOG.031 wins. If none of several matches passes
        // isMultiCatalogFile, the first entry listed is used, and the listing order is not
        // defined.
        String catalogFile = catalogFiles.length == 1 ? catalogFiles[0].getPath() : Arrays.stream(catalogFiles).map(File::getPath).filter(com.luciad.internal.format.s57.CellUtils::isMultiCatalogFile).findFirst().orElse(catalogFiles[0].getPath());
        return catalogueLoader.readCatalogueOfType(catalogFile, false, false, false, formatName).toModelMetadata(catalogueLoader.getUpdateInputStreamFactory());
      }
      else {
        // Also reached when the source is a plain file that is not a catalogue.
        throw new IOException("Not a valid catalogue file or directory containing such file: " + aSource);
      }
    }
  }

  @Override
  public boolean canDecodeDataSource(com.luciad.model.DataSource aDataSource) {
    // Runs before the feature check, so a missing object class map or data model throws even when
    // decoding is disabled.
    checkConfiguration();
    if (!decodingEnabled) {
      return false;
    }

    if (aDataSource instanceof TLcdS57CatalogueDataSource) {
      TLcdS57CatalogueDataSource dataSource = (TLcdS57CatalogueDataSource) aDataSource;
      //find base cell to decode
      for (String cellSource : dataSource.getCellSources()) {
        if (com.luciad.internal.format.s57.CellUtils.isBaseCellFile(cellSource)) {
          return catalogueModelFactory.getDecoder().canDecodeSource(cellSource);
        }
      }

      for (String catalogSource : dataSource.getCatalogueSources()) {
        if (canDecodeSource(catalogSource)) {
          return true;
        }
      }
    }
    // Other data source types, and catalogue data sources with no match, fall back to the
    // interface default.
    return ILcdDataSourceModelDecoder.super.canDecodeDataSource(aDataSource);
  }

  @Override
  public com.luciad.model.ILcdModel decodeDataSource(com.luciad.model.DataSource aDataSource) throws IOException {
    checkConfiguration();

    if (aDataSource instanceof TLcdS57CatalogueDataSource) {
      TLcdS57CatalogueDataSource dataSource = (TLcdS57CatalogueDataSource) aDataSource;
      TLcdSENCCachingCatalogueModelDecoder caching = getCachingDecoder();
      // The cache is used only for data sources with an id. Others are assembled in memory from
      // their catalogues and cells.
      if (caching != null && ((TLcdS57CatalogueDataSource) aDataSource).getId() != null) {
        return caching.decodeCatalogueDataSource(dataSource);
      } else {
        com.luciad.internal.format.s57.CatalogueBuilder builder = com.luciad.internal.format.s57.CellPathResolver.builder("/");
        //load the catalogues of the data source
        for (String catalogSource : dataSource.getCatalogueSources()) {
          builder.addCatalogue(catalogueLoader.readCatalogueFileOfType(catalogSource, false, false, false, formatName));
        }
        //add the cells of the data source
        for (String cellSource : dataSource.getCellSources()) {
          // Each cell is registered under its name without the extension, so "AB123.000" is
          // entered as "AB123".
          builder.addCell(com.luciad.internal.format.s57.CellUtils.stripExtension(cellSource)).addResource(cellSource, -1, -1, null);
        }

        com.luciad.internal.format.s57.CellPathResolver resolver = builder.build();
        //do the actual decoding
        return catalogueModelFactory.decodeCatalogue(resolver, (TLcdS57CatalogueDataSource) aDataSource, catalogueListener, descriptorFactory);
      }
    }
    return ILcdDataSourceModelDecoder.super.decodeDataSource(aDataSource);
  }

  /**
   * With aValidation set, any version may be checked and the cell is fully validated. Otherwise
   * only base cells are considered and only decodability is checked. The first edition set with an
   * accessible candidate decides the result, and later sets are not tried.
   */
  private boolean checkDecodable(String aSource, boolean aValidation) {
    checkConfiguration();

    if (!decodingEnabled) {
      return false;
    }

    if (com.luciad.internal.format.s57.CellUtils.isCatalogOrArchive(aSource) || com.luciad.internal.format.s57.CellUtils.isCatalogDirectory(aSource)) {
      if (com.luciad.internal.format.s57.CellUtils.isCatalogDirectory(aSource)) {
        // Only the exact upper-case file name is appended here.
        aSource = new File(aSource, "CATALOG.031").getPath();
      }

      try {
        com.luciad.internal.format.s57.CellPathResolver resolver = catalogueLoader.readCatalogueFileOfType(aSource, false, false, false, formatName);
        //try to find an accessible cell version in the editions
        for (com.luciad.internal.format.s57.CellEditionSet editions : resolver.getEditionSets()) {
          //when validating any version qualifies, otherwise only base cells
          Predicate<com.luciad.internal.format.s57.CellVersion> basePredicate = aValidation ? v -> true : v -> com.luciad.internal.format.s57.CellUtils.isBaseCellFile(v.getSource());
          com.luciad.internal.format.s57.CellVersion cellVersion = editions.getParts().stream().filter(basePredicate).findFirst().orElse(null);
          if (cellVersion != null) {
            if (com.luciad.internal.format.s57.CellUtils.isAccessible(resolver.resolvePath(cellVersion), catalogueModelFactory.getDecoder().getInputStreamFactory())) {
              //validate the full cell
              if (aValidation) {
                return catalogueModelFactory.getDecoder().isValidSource(resolver.resolvePath(cellVersion));
              } else {
                //only check whether the cell can be decoded
                return catalogueModelFactory.getDecoder().canDecodeSource(resolver.resolvePath(cellVersion));
              }
            }
          }
        }
      } catch (IOException e) {
        // An unreadable catalogue counts as not decodable rather than as an error.
        return false;
      }
    } else if (com.luciad.internal.format.s57.CellUtils.isMultiCatalogFile(aSource) || com.luciad.internal.format.s57.CellUtils.isMultiCatalogDirectory(aSource)) {
      //check all the catalogs of the multicatalog file
      if (com.luciad.internal.format.s57.CellUtils.isMultiCatalogDirectory(aSource)) {
        aSource = new File(aSource, "MULTICATALOG.031").getPath();
      }

      for (String catalog : com.luciad.internal.format.s57.CellUtils.listCatalogs(new File(aSource))) {
        // Listed catalogues are resolved against the multicatalog's directory. The first decodable
        // one makes the whole source decodable.
        if (checkDecodable(com.luciad.internal.format.s57.PathUtils.resolve(new File(aSource).getParentFile(), catalog), aValidation)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return checkDecodable(aSource, false);
  }

  @Override
  public String getDisplayName() {
    return catalogueDisplayName;
  }


  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    checkConfiguration();

    // When caching is enabled the caching decoder handles the source entirely, and
    // catalogueValidator is not called on this path.
    ILcdModelDecoder caching = getCachingDecoder();
    if (caching != null) {
      return caching.decode(aSource);
    }
    com.luciad.internal.format.s57.CellPathResolver resolver = catalogueLoader.readCatalogueOfType(aSource, false, false, false, formatName);
    try {
      catalogueValidator.validateCatalogue(resolver);
    } catch (IOException e) {
      // With ignore errors set, a failed validation still lets decoding go ahead.
      if(!isIgnoreErrors()) throw e;
    }
    // The null data source marks a plain path decode, as opposed to decodeDataSource.
    return catalogueModelFactory.decodeCatalogue(resolver, null, catalogueListener, descriptorFactory);
  }

  /**
   * Keeps the loader and any caching decoder on the same listener instance.
   */
  private void setCatalogueListener(com.luciad.internal.format.s57.CellValidator aNewValidator) {
    this.catalogueListener = aNewValidator;
    catalogueLoader.setValidator(catalogueListener);
    if (cachingDecoder != null) {
      cachingDecoder.setCatalogueListener(catalogueListener);
    }
  }

  /**
   * The old loader's validator and stream factories are copied first, so the swap does not reset
   * them.
   */
  private void replaceCatalogueLoader(com.luciad.internal.format.s57.CatalogueReader aNewCatalogReader) {
    aNewCatalogReader.setValidator(catalogueLoader.getValidator());
    aNewCatalogReader.setUpdateInputStreamFactory(catalogueLoader.getUpdateInputStreamFactory());
    aNewCatalogReader.setCellInputStreamFactory(catalogueLoader.getCellInputStreamFactory());
    catalogueLoader = aNewCatalogReader;
  }

  private void setCatalogueValidator(com.luciad.internal.format.s57.CatalogueValidator aCatalogueValidator) {
    catalogueValidator = aCatalogueValidator;
    if (cachingDecoder != null) {
      cachingDecoder.setCatalogueValidator(catalogueValidator);
    }
  }

  /**
   * Both the object class map and its data model are required. Checked callers throw
   * IllegalStateException instead of returning false.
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
