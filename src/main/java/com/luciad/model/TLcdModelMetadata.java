package com.luciad.model;

import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.ALinISOMetadataAccessor;
import com.luciad.internal.util.TLinPointAndBoundsUtil;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensional;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Immutable container class holding multiple properties to describe a model.
 */
public final class TLcdModelMetadata {

  /**
   * Logs when the supporting sources of an earlier supplier could not be read and only the newly
   * added source is kept; see addSupportingSource.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdModelMetadata.class);

  private final ILcdResourceMetadata resourceMetadata;
  private final ILcdModelReference modelReference;
  private final ILcdBounded bounds;
  private final List<? extends ILcdDimension<?>> dimensions;
  private final ILcdDataSource dataSource;
  private final Source entryPoint;
  /**
   * Evaluated lazily, at most once; the result or the failure is cached and shared by every
   * instance built from the same builder state.
   */
  private final CachedSupplier<List<Source>> supportingSourcesSupplier;
  private final EnumSet<DataCategory> dataCategories;
  private final CachedSupplier<List<TLcdModelMetadata>> dataSeriesSupplier;

  /**
   * Enumerated {@link com.luciad.model.ILcdModel} content type : describing the type of data in each model.
   * (a grid is composed of "rasters").
   */
  public enum DataCategory {
    RASTER, VECTOR, MESH, POINT_CLOUD, UNKNOWN
  }

  private TLcdModelMetadata(
      ILcdResourceMetadata aResourceMetadata,
      ILcdModelReference aModelReference,
      ILcdBounded aBounded,
      List<? extends ILcdDimension<?>> aDimensions,
      ILcdDataSource aDataSource,
      Source aEntryPoint,
      CachedSupplier<List<Source>> aSupportingSourcesSupplier,
      EnumSet<DataCategory> aDataCategories,
      CachedSupplier<List<TLcdModelMetadata>> aDataSeriesSupplier) {
    resourceMetadata = aResourceMetadata;
    modelReference = aModelReference;
    bounds = aBounded;
    // The builder never passes null here because it defaults to an empty list and rejects null, so
    // the list is never null once wrapped.
    dimensions = Collections.unmodifiableList(aDimensions);
    dataSource = aDataSource;
    entryPoint = aEntryPoint;
    supportingSourcesSupplier = aSupportingSourcesSupplier;
    dataCategories = aDataCategories;
    dataSeriesSupplier = aDataSeriesSupplier;
  }

  /**
   * Returns the model reference of this metadata.
   * @return the model reference of this metadata.
   */
  public Optional<ILcdModelReference> getModelReference() {
    return Optional.ofNullable(modelReference);
  }

  /**
   * <p>Returns the bounds of a model.</p>
   *
   * <p><b>In case no bounds are specified geographic model reference:</b>
   * If the <code>ModelReference</code> of the metadata is equal to the suggested model reference, bounds of the metadata are used,
   * if available, otherwise bounds specified in geographic reference, stored in metadata, are transformed to model reference and returned.
   * If no bounds, or invalid bounds are available, this method returns an empty bounds object defined in the suggested
   * model reference (XY or Lat/Lon).</p>
   *
   * <p><b>In case no bounds are specified and {@link #getModelReference()} is not present, an empty {@link TLcdXYBounds} is returned.</b></p>
   *
   * @return the bounds of this metadata, in model reference.
   */
  public ILcdBounds getBounds() {
    // Explicit bounds come first, then WGS84 bounds from the resource metadata moved into the
    // model reference, then empty bounds.
    if (bounds != null) {
      ILcdBounds bounds = this.bounds.getBounds();
      if (bounds != null) {
        return bounds;
      }
    }

    // Without a model reference there is nothing to transform WGS84 bounds into, so only empty XY
    // bounds can be returned.
    if (!getModelReference().isPresent()) {
      return new TLcdXYBounds();
    }

    ILcdBounds wgsBounds = ALinISOMetadataAccessor.get().extractWgs84Bounds(resourceMetadata);
    if (wgsBounds != null && wgsBounds.isDefined()) {
      try {
        // Transforms from a plain geodetic reference because extractWgs84Bounds yields lon/lat
        // bounds.
        return TLinPointAndBoundsUtil.transformBoundsMM(wgsBounds, new TLcdGeodeticReference(), getModelReference().get());
      } catch (TLcdNoBoundsException e) {
        //ignore
      }
    }
    // Reached when no bounds are stored or the transformation failed; the empty bounds type
    // matches the reference kind.
    return TLinReferenceUtil.isGeodeticReference(getModelReference().get()) ? new TLcdLonLatBounds() : new TLcdXYBounds();
  }

  /**
   * Returns the optional data source of this metadata.
   * @return the data source of this metadata.
   */
  public Optional<ILcdDataSource> getDataSource() {
    return Optional.ofNullable(dataSource);
  }

  /**
   * Returns the dimensions of the model described by this metadata.
   * The list can be empty if the model doesn't have any dimensions, or if it is not known in the metadata.
   * In this case, use {@link #getDataSource()} to actually open the model.
   * @return the dimensions of the model described by this metadata.
   */
  public List<? extends ILcdDimension<?>> getDimensions() {
    return (dimensions != null ? dimensions : Collections.emptyList());
  }


  /**
   * Returns the underlying ISO model of this metadata.
   * @return the underlying ISO model of this metadata.
   */
  public ILcdResourceMetadata getResourceMetadata() {
    return resourceMetadata;
  }

  /**
   * Returns the set of data categories of this metadata.
   *
   * @return the set of data categories of this metadata, can be empty but never null.
   */
  public Set<DataCategory> getDataCategories() {
    return dataCategories;
  }

  /**
   * Return the format of the represented model.
   * @return the format of the represented model.
   */
  public String getFormat() {
    return resourceMetadata.getFormat();
  }

  /**
   * Returns the title of the represented model.
   * @return the title of the represented model.
   */
  public String getTitle() {
    return resourceMetadata.getTitle();
  }

  /**
   * Return the entry point {@link Source} of the represented model.
   * @return the entry point {@link Source} of the represented model.
   */
  public Optional<Source> getEntryPoint() {
    return Optional.ofNullable(entryPoint);
  }

  /**
   * Return the list of {@link Source} supporting the represented model.
   * @return the list of {@link Source} supporting the represented model, may be empty.
   * @throws IOException if the supporting sources are asynchronously retrieved,
   *                     and that operation fails.
   */
  public List<Source> discoverSupportingSources() throws IOException {
    // The supplier runs at most once; a failure is cached, so every later call throws the same
    // underlying exception again.
    try {
      return supportingSourcesSupplier.get();
    } catch (IOException e){
      // IOException is passed on unchanged; any other checked or runtime exception from the
      // callable is wrapped so callers only handle IOException.
      throw e;
    } catch (Exception e) {
      throw new IOException("Failed to retrieve supporting sources for data source: " + (dataSource != null ? dataSource.getDescription() : "unknown source"), e);
    }
  }

  /**
   * Return the list of models representing the data series contained in the represented model,
   * @return the list of models representing the data series contained in the represented model,
   *         can be an empty list if there are no known data series, but never null.
   * @throws IOException if the list of model metadata is asynchronously retrieved,
   *                     and that operation fails.
   */
  public List<TLcdModelMetadata> discoverDataSeries() throws IOException {
    try {
      // Same caching as the supporting sources: the callable runs once and its result or failure
      // is reused.
      return dataSeriesSupplier.get();
    } catch (IOException e) {
      throw e;
    } catch (Exception aE) {
      throw new IOException("Failed to retrieve data series for model with source: " + (dataSource != null ? dataSource.getDescription() : "unknown source"), aE);
    }
  }

  /**
   * Text representation of the {@link TLcdModelMetadata}.
   *
   * @return String representation of the {@link TLcdModelMetadata}.
   */
  @Override
  public String toString() {
    String source = getDataSource().isPresent() ? getDataSource().get().toString() : "unknown source";
    return "Model[" + source + "] [" + getTitle() + "]";
  }

  /**
   * Returns a new builder for model metadata.
   *
   * @return a new builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns a new builder initialized with the content of this instance.
   * @return a new builder initialized with the content of this instance.
   */
  public Builder asBuilder() {
    // Title and format are not copied into the builder; build() reads them from the copied
    // resource metadata.
    return TLcdModelMetadata.newBuilder().copyFrom(this);
  }

  /**
   * Builder for {@link TLcdModelMetadata}. Use {@link #newBuilder()} to acquire one!
   */
  public static class Builder {
    private ILcdResourceMetadata resourceMetadata;
    private ILcdModelReference modelReference;
    private ILcdBounded bounds;
    private List<? extends ILcdDimension<?>> dimensions = Collections.emptyList();
    private ILcdDataSource dataSource;
    private EnumSet<DataCategory> dataCategories;
    private CachedSupplier<List<TLcdModelMetadata>> dataSeriesSupplier = new CachedSupplier<>(Collections::emptyList);
    private Source entryPoint;
    private CachedSupplier<List<Source>> supportingSourcesSupplier = new CachedSupplier<>(Collections::emptyList);

    private String format;
    private String title;

    private Builder() {
    }

    Builder copyFrom(TLcdModelMetadata aModelMetadata) {
      // The resource metadata is cloned when possible because build() writes into it, which would
      // otherwise change the metadata of this instance.
      resourceMetadata = aModelMetadata.resourceMetadata instanceof ILcdCloneable ?
                         (ILcdResourceMetadata) ((ILcdCloneable) aModelMetadata.resourceMetadata).clone() :
                         aModelMetadata.resourceMetadata;
      modelReference = aModelMetadata.modelReference;
      bounds = aModelMetadata.bounds;
      dimensions = aModelMetadata.dimensions;
      dataSource = aModelMetadata.dataSource;
      dataCategories = EnumSet.copyOf(aModelMetadata.dataCategories);
      // Suppliers are shared, not re-created, so both instances see the same cached result or
      // failure.
      dataSeriesSupplier = aModelMetadata.dataSeriesSupplier;
      entryPoint = aModelMetadata.entryPoint;
      supportingSourcesSupplier = aModelMetadata.supportingSourcesSupplier;
      return this;
    }

    /**
     * Register some metadata that will be used as a base to populate this model metadata.
     * The additional properties of this builder will override values extracted from this ISO metadata.
     *
     * @param aResourceMetadata model of ISO metadata to use as a base
     * @return this builder
     */
    public Builder resourceMetadata(ILcdResourceMetadata aResourceMetadata) {
      Objects.requireNonNull(aResourceMetadata, "Resource metadata cannot be null");
      ALinISOMetadataAccessor.get().checkClass(aResourceMetadata);
      // Keeps the title and format of the replaced resource metadata in the builder, so build()
      // still finds them if the new metadata lacks them.
      if (resourceMetadata != null) {
        // At the very least make sure we do not loose the essentials to not break the build
        title = resourceMetadata.getTitle();
        format = resourceMetadata.getFormat();
      }
      resourceMetadata = aResourceMetadata;
      // When the new metadata has its own title or format, the kept value is dropped so build()
      // does not write the old one over it.
      if(resourceMetadata.getTitle() != null){
        title = null;
      }
      if(resourceMetadata.getFormat() != null){
        format = null;
      }
      Source entryPoint = ALinISOMetadataAccessor.get().extractEntryPoint(resourceMetadata);
      if (entryPoint != null) {
        this.entryPoint = entryPoint;
      }
      List<Source> supportingSources = ALinISOMetadataAccessor.get().extractSupportingSources(resourceMetadata);
      if(!supportingSources.isEmpty()){
        this.supportingSources(supportingSources);
      }

      ILcdModelReference reference = ALinISOMetadataAccessor.get().extractModelReference(resourceMetadata);
      if (reference != null) {
        modelReference = reference;
      }
      ILcdBounds bounds = ALinISOMetadataAccessor.get().extractWgs84Bounds(resourceMetadata);
      if (bounds != null) {
        // The extracted bounds are WGS84, so they are kept only when the extracted reference is
        // geodetic; otherwise any earlier bounds are cleared.
        this.bounds = TLinReferenceUtil.isGeodeticReference(reference) ? bounds : null;

      }
      Set<DataCategory> dataCategories = ALinISOMetadataAccessor.get().extractDataCategories(resourceMetadata);
      // EnumSet.copyOf fails on an empty collection that is not an EnumSet, hence the separate
      // empty branch.
      if (dataCategories != null && !dataCategories.isEmpty()) {
        this.dataCategories = EnumSet.copyOf(dataCategories);
      } else {
        this.dataCategories = EnumSet.noneOf(DataCategory.class);
      }
      return this;
    }

    /**
     * Set the format of the model.
     * "Format" property is mandatory to build a {@link TLcdModelMetadata}.
     *
     * @param aFormat The format
     * @return this builder
     */
    public Builder format(String aFormat) {
      this.format = aFormat;
      return this;
    }

    /**
     * Set the title of the model.
     * "Title" property is mandatory to build a {@link TLcdModelMetadata}.
     *
     * @param aTitle The title
     * @return this builder
     */
    public Builder title(String aTitle) {
      this.title = aTitle;
      return this;
    }

    /**
     * Set the model reference of the model.
     *
     * @param aModelReference the model reference.
     * @return this builder.
     */
    public Builder modelReference(ILcdModelReference aModelReference) {
      this.modelReference = aModelReference;
      return this;
    }

    /**
     * Set the bounds of the model.
     * Note that this method does not convert the bounds.
     * @param aBounds The bounds
     * @return this builder
     */
    public Builder bounds(ILcdBounded aBounds) {
      this.bounds = aBounds;
      return this;
    }

    /**
     * Set the list of dimensions of the model.
     * @param aDimensions the dimensions, can be an empty list if the model does not have any dimensions,
     *                    or if they are not known at the time the metadata is created, but never null.
     * @return this builder.
     */
    public Builder dimensions(List<? extends ILcdDimension<?>> aDimensions){
      Objects.requireNonNull(aDimensions, "Dimensions can be empty but never null");
      this.dimensions = aDimensions;
      return this;
    }

    /**
     * Set the dataSource, which can be used to open the resulting model.
     *
     * @param aDataSource The dataSource
     * @return this builder
     */
    public Builder dataSource(ILcdDataSource aDataSource) {
      this.dataSource = aDataSource;
      return this;
    }

    /**
     * Set the {@link Source entry point} of the model.
     *
     * @param aEntryPoint The entry point
     * @return this builder
     */
    public Builder entryPoint(Source aEntryPoint) {
      this.entryPoint = aEntryPoint;
      return this;
    }

    /**
     * Set the list of {@link Source supporting sources} associated with the model.
     *
     * @param aSources The supporting sources.
     * @return this builder.
     */
    public Builder supportingSources(List<Source> aSources){
      Objects.requireNonNull(aSources, "The list of supporting sources can be empty, but never null.");
      // Replaces any earlier supplier, including one set by a callable or built up by
      // addSupportingSource.
      this.supportingSourcesSupplier = new CachedSupplier<>(() -> aSources);
      return this;
    }

    /**
     * Add a supporting source to the associated list of supporting sources.
     * If a concrete list of supporting sources is specified, it is added to that list.
     *
     * @param aSource the added supporting source.
     * @return this builder.
     */
    public Builder addSupportingSource(Source aSource){
      Objects.requireNonNull(aSource, "Supporting source cannot be null.");
      // Each call wraps the current supplier, so sources added later are appended after the
      // earlier ones when the chain is evaluated.
      final CachedSupplier<List<Source>> previousSupplier = this.supportingSourcesSupplier;
      this.supportingSourcesSupplier = new CachedSupplier<>(() -> {
        try {
          List<Source> sources = new ArrayList<>(previousSupplier.get());
          sources.add(aSource);
          return sources;
        }catch (Exception aE){
          // These builder fields are read when the supplier runs, not when the source was added.
          String source = dataSource != null ? dataSource.getDescription() : entryPoint != null ? entryPoint.getSourceName() : "model metadata";
          LOGGER.warn("Failed to retrieve supporting sources for " + source, aE);
          // A failing earlier supplier does not fail the whole chain; only this source is
          // returned.
          return Collections.singletonList(aSource);
        }
      });
      return this;
    }

    /**
     * Set a {@link Callable} to dynamically retrieve the supporting source of the model.
     *
     * @param aSourcesCallable the callable.
     * @return this builder.
     */
    public Builder supportingSources(Callable<List<Source>> aSourcesCallable){
      Objects.requireNonNull(aSourcesCallable, "Supporting sources callable cannot be null.");
      this.supportingSourcesSupplier = new CachedSupplier<>(aSourcesCallable);
      return this;
    }

    /**
     * Add an {@link DataCategory} entry to the set.
     * Does not remove any of the specified categories.
     *
     * @param aDataCategory The new data category
     * @return this builder
     */
    public Builder addDataCategory(DataCategory aDataCategory) {
      Objects.requireNonNull(aDataCategory, "Data category can be unknown but never null");
      // May still be null here if neither resourceMetadata nor dataCategories was called.
      if (dataCategories == null) {
        dataCategories = EnumSet.noneOf(DataCategory.class);
      }
      dataCategories.add(aDataCategory);
      return this;
    }

    /**
     * Set the list of categories of data contained in the model.
     *
     * @param aDataCategories can be any (non-null) sub-set of the possible {@link DataCategory}.
     * @return this builder.
     */
    public Builder dataCategories(Set<DataCategory> aDataCategories) {
      // Same empty-collection rule for EnumSet.copyOf as in resourceMetadata; a null set throws
      // here.
      if (aDataCategories.isEmpty()) {
        dataCategories = EnumSet.noneOf(DataCategory.class);
      } else {
        dataCategories = EnumSet.copyOf(aDataCategories);
      }
      return this;
    }

    /**
     * Set the list  of the data series contained in a model.
     *
     * @param aDataSeries data series, can be an empty list if there are not any data series,
     *                    or if the data series are not known at the time the metadata is created, but never null.
     * @return this builder.
     */
    public Builder dataSeries(List<TLcdModelMetadata> aDataSeries){
      Objects.requireNonNull(aDataSeries, "Data series can be empty, but never null.");
      dataSeriesSupplier = new CachedSupplier<>(() -> aDataSeries);
      return this;
    }

    /**
     * Set a {@link Callable} to dynamically retrieve the list of data series.
     * @param aDataSeries the callable
     * @return this builder
     */
    public Builder dataSeries(Callable<List<TLcdModelMetadata>> aDataSeries) {
      Objects.requireNonNull(aDataSeries, "Data series callable cannot be null.");
      this.dataSeriesSupplier = new CachedSupplier<>(aDataSeries);
      return this;
    }

    /**
     * Extract the model specific information from the provided model directly.
     * Bounds are collected by traversing the provided model, if available.
     *
     * @param aModel model to extract the specific properties from
     * @return this builder
     */
    public Builder fromModel(ILcdModel aModel) {
      // Only non-null values from the model override what the builder already holds.
      ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
      if (descriptor != null) {
        String title = descriptor.getDisplayName();
        if (title != null) {
          title(title);
        }

        String format = descriptor.getTypeName();
        if (format != null) {
          format(format);
        }

        String source = descriptor.getSourceName();
        if (source != null) {
          // For example "data/roads.JSON" gets the mime type "application/json".
          entryPoint(new Source(source, mimeTypeFor(source)));
        }

        if (descriptor instanceof ILcdDataSourceModelDescriptor) {
          dataSource(((ILcdDataSourceModelDescriptor) descriptor).getDataSource());
        }

        if (descriptor instanceof ILcdImageModelDescriptor ||
            descriptor instanceof TLcdRasterModelDescriptor) {
          addDataCategory(DataCategory.RASTER);
        }
      }
      // A container reports the union of its own categories and those of each child's metadata.
      if (aModel instanceof ILcdModelContainer) {
        ((ILcdModelContainer) aModel).getModels().stream()
                                     .map(ILcdModel::getModelMetadata)
                                     .map(TLcdModelMetadata::getDataCategories)
                                     .flatMap(Set::stream)
                                     .forEach(this::addDataCategory);
      }

      // Computed by traversing the whole model tree, which can be costly for large models.
      ILcdBounds bounds = TLinModelUtil.collectModelTreeBounds(aModel);
      if (bounds != null) {
        bounds(bounds);
      }
      if (aModel.getModelReference() != null) {
        modelReference(aModel.getModelReference());
      }
      if(aModel instanceof ILcdMultiDimensional){
        dimensions(((ILcdMultiDimensional) aModel).getDimensions());
      }

      return this;
    }

    /**
     * Build the {@link TLcdModelMetadata}.
     * "Format" and "Title" properties are mandatory.
     *
     * @return a {@link TLcdModelMetadata}
     * @throws IllegalStateException if mandatory properties are missing
     */
    public TLcdModelMetadata build() {
      // Checked before a default resource metadata is created, so a builder with neither an
      // explicit value nor a resource metadata fails here.
      if (format == null && (resourceMetadata == null || resourceMetadata.getFormat() == null)) {
        throw new IllegalStateException("Format property is mandatory in model metadata.");
      }
      if (title == null && (resourceMetadata == null || resourceMetadata.getTitle() == null)) {
        throw new IllegalStateException("Title property is mandatory in model metadata.");
      }

      if (resourceMetadata == null) {
        resourceMetadata = ALinISOMetadataAccessor.get().create();
      }

      // Entry point and data source are derived from each other when only one is known; if both
      // are set, neither is changed.
      if(entryPoint == null && dataSource instanceof TLcdDataSource){
        String sourceName = ((TLcdDataSource) dataSource).getSourceName();
        this.entryPoint = new Source(sourceName, mimeTypeFor(sourceName));
      } else if(entryPoint != null && dataSource == null){
        dataSource = new TLcdDataSource(entryPoint.getSourceName());
      }

      // Everything below writes into resourceMetadata, so this must come after a default one has
      // been created.
      if (entryPoint != null) {
        ALinISOMetadataAccessor.get().setSource(resourceMetadata, entryPoint.getSourceName(), entryPoint.getMimeType());
      }
      if(bounds != null || modelReference != null) {
        ALinISOMetadataAccessor.get().setBoundsAndModelReference(resourceMetadata, modelReference,
                                                                        bounds == null ? null : bounds.getBounds());
      }

      // Title and format are written only when set explicitly, leaving the values already in the
      // resource metadata otherwise.
      if (format != null) {
        ALinISOMetadataAccessor.get().setFormat(resourceMetadata, format);
      }
      if (title != null) {
        ALinISOMetadataAccessor.get().setTitle(resourceMetadata, title);
      }
      // Guarantees getDataCategories never returns null.
      if (dataCategories == null) {
        dataCategories = EnumSet.noneOf(DataCategory.class);
      }
      ALinISOMetadataAccessor.get().setDataCategories(resourceMetadata, dataCategories);
      if(!dimensions.isEmpty()){
        ALinISOMetadataAccessor.get().setDimensions(resourceMetadata, dimensions);
      }
      return new TLcdModelMetadata(resourceMetadata, modelReference, bounds, dimensions, dataSource, entryPoint,
                                   supportingSourcesSupplier, dataCategories, dataSeriesSupplier);
    }

    /**
     * Matches the suffix case-insensitively; anything other than .xml or .json is treated as
     * generic binary.
     */
    private static String mimeTypeFor(String aSourceName){
      if(TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".xml")){
        return "application/xml";
      }
      if(TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".json")){
        return "application/json";
      }
      return "application/octet-stream";
    }
  }

  /**
   * Represent a {@link com.luciad.io.ILcdIOSource} with its mime type.
   * The name of the source and mime type should allow opening it, so that it can be presented to the end user.
   * This representation could also be used to retrieve some supporting sources.
   * It does not hold the content of the source.
   */
  public static class Source {
    private final String sourceName;
    private final String mimeType;

    /**
     * Construct a source with a source name and a mime type, which can be {@code null} if unknown.
     *
     * @param aSourceName Then name of the {@link com.luciad.io.ILcdIOSource}. For instance a relative file path or an url.
     * @param aMimeTypeOrNull The mime type, can only be null if unknown. Ideally, it's the correct mime type as specified in IANA.
     */
    public Source(String aSourceName, String aMimeTypeOrNull) {
      sourceName = Objects.requireNonNull(aSourceName, "The source cannot be null.");
      mimeType = aMimeTypeOrNull;
    }

    /**
     * The source name, which can be used to open the underlying source.
     *
     * @return the source name.
     */
    public String getSourceName() {
      return sourceName;
    }

    /**
     * The mime type of the source. Can be {@code null} if unknown.
     *
     * @return the mime type or {@code null}.
     */
    public String getMimeType() {
      return mimeType;
    }

    /**
     * This method compares the specified object with this source. Two sources are
     * equal if the source names and the mime types are equal. The mime types
     * are compared null-safely.
     *
     * @param aO The object to compare.
     * @return true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      Source that = (Source) aO;
      return Objects.equals(sourceName, that.sourceName)
             && Objects.equals(mimeType, that.mimeType);
    }

    /**
     * Returns the hash code value for this object. The hash function is computed
     * as the hash function for the combination of the source name and mime type.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
      return Objects.hash(sourceName, mimeType);
    }

    /**
     * Returns a string representation of this source.
     *
     * @return a string representation of this source.
     */
    @Override
    public String toString() {
      return String.format("Source [%s : %s]", sourceName, mimeType);
    }
  }

  /**
   * Memoises a Callable: the first get() runs it once, and later calls return its value or rethrow
   * its failure.
   */
  private static class CachedSupplier<ResultType> {
    private Callable<ResultType> callable;
    private ResultType value = null;
    private Exception failure = null;

    CachedSupplier(Callable<ResultType> aCallable) {
      this.callable = aCallable;
    }

    /**
     * Synchronized so concurrent callers never run the callable more than once.
     */
    synchronized ResultType get() throws Exception {
      if (value == null && failure == null) {
        try {
          value = callable.call();
          // A null result is stored as a failure, because a null value would otherwise make the
          // next call run the already cleared callable.
          if(value == null){
            failure = new IOException("The callable returned null.");
          }
        } catch (Exception aE) {
          failure = aE;
        }
        callable = null; // Cannot be reused anyway, let it be garbage collected.
      }

      if (value != null) {
        return value;
      }

      // Only reached when failure is set, since value is null exactly when the call failed or
      // returned null.
      throw failure;
    }
  }

}
