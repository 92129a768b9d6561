package com.luciad.model;

import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.ALinISOMetadataAccessor;
import com.luciad.internal.util.TLinPointAndBoundsUtil;
import com.luciad.multidimensional.ILcdMultiDimensional;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * <p>Provides model metadata. Metadata may contain information on
 * the data or even about related models (e.g. forming a data series).</p>
 *
 * <p>Instances of this class can be created using the static
 * {@link #newBuilder() builder} method.</p>
 */
public final class TLcdModelMetadata {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdModelMetadata.class);

  private final ILcdResourceMetadata metadata;
  private final ILcdModelReference fModelReference;
  private final ILcdBounded bounds;
  private final List<?> dimensions;
  private final ILcdDataSource dataSource;
  private final Source entryPoint;
  private final LazySupplier<List<Source>> supportingSourcesSupplier;
  private final EnumSet<DataCategory> dataCategories;
  private final LazySupplier<List<TLcdModelMetadata>> dataSeriesSupplier;

  private TLcdModelMetadata(
      ILcdResourceMetadata aResourceMetadata,
      ILcdModelReference aModelReference,
      ILcdBounded aBounded,
      List<?> aDimensions,
      ILcdDataSource aDataSource,
      Source aEntryPoint,
      LazySupplier<List<Source>> aSupportingSourcesSupplier,
      EnumSet<DataCategory> aDataCategories,
      LazySupplier<List<TLcdModelMetadata>> aDataSeriesSupplier
  ) {
    metadata = aResourceMetadata;
    fModelReference = aModelReference;
    bounds = aBounded;
    // The dimensions list is wrapped read-only here, but changes made to the caller's list still
    // show through this view.
    dimensions = Collections.unmodifiableList(aDimensions);
    dataSource = aDataSource;
    entryPoint = aEntryPoint;
    supportingSourcesSupplier = aSupportingSourcesSupplier;
    // This set is the builder's own EnumSet, and it is returned as is by getDataCategories.
    dataCategories = aDataCategories;
    dataSeriesSupplier = aDataSeriesSupplier;
  }

  /**
   * <p>Gets the model reference. The reference can typically be used to check the projection
   * or to transform the contents of the model.</p>
   *
   * @return the model reference, or an empty optional
   */
  public Optional<ILcdModelReference> getModelReference() {
    return Optional.ofNullable(fModelReference);
  }

  /**
   * <p>Gets the bounds in model coordinates.</p>
   * <p>If no bounds are set, the WGS84 bounds of the resource metadata are transformed to the
   * {@link #getModelReference() model reference}; if that is not possible, empty bounds are returned.</p>
   *
   * @return the bounds; never null
   */
  public ILcdBounds getBounds() {
    // A bounds holder whose own bounds are null counts as unset, so the code falls through to the
    // resource metadata.
    if (bounds != null) {
      ILcdBounds bounds = this.bounds.getBounds();
      if (bounds != null) {
        return bounds;
      }
    }

    // Without a model reference there is nothing to transform the WGS84 bounds into, so empty XY
    // bounds are returned.
    if (!getModelReference().isPresent()) {
      return new TLcdXYBounds();
    }

    // The WGS84 bounds are used only when they are defined; undefined bounds fall through to the
    // empty result.
    ILcdBounds wgsBounds = ALinISOMetadataAccessor.get().extractWgs84Bounds(metadata);
    if (wgsBounds != null && wgsBounds.isDefined()) {
      try {
        // This transforms from a geodetic reference to the model reference; a failed transform is
        // swallowed and empty bounds follow.
        return TLinPointAndBoundsUtil.transformBoundsMM(wgsBounds, new TLcdGeodeticReference(), getModelReference().get());
      } catch (TLcdNoBoundsException e) {
        // ignore
      }
    }

    // Empty bounds match the kind of reference, lon/lat for geodetic and XY otherwise, so callers
    // get a matching bounds type.
    return TLinReferenceUtil.isGeodeticReference(getModelReference().get())
        ? new TLcdLonLatBounds()
        : new TLcdXYBounds();
  }

  /**
   * <p>Gets the data source.</p>
   * @return the data source, or an empty optional
   */
  public Optional<ILcdDataSource> getDataSource() {
    return Optional.ofNullable(dataSource);
  }

  /**
   * Returns the {@link DataCategory data categories} on this model metadata.
   *
   * @return the {@link DataCategory data categories} on this model metadata
   */
  public Set<DataCategory> getDataCategories() {
    return dataCategories;
  }

  /**
   * Gets the title.
   *
   * @return the title; not null.
   */
  public String getTitle() {
    // The title comes from the resource metadata, which build always creates, so this never
    // dereferences null.
    return metadata.getTitle();
  }

  @Override
  public String toString() {
    // Only the data source and title are shown, so two metadata objects can print the same string.
    String source = getDataSource().isPresent() ? getDataSource().get().toString() : "unknown source";
    return "Model[" + source + "] [" + getTitle() + "]";
  }

  /**
   * Creates a new builder to build instances of this class.
   * @return the new builder
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Builder to construct instances of {@link TLcdModelMetadata}.
   */
  public static class Builder {

    private ILcdResourceMetadata metadata;
    private ILcdModelReference fModelReference;
    private ILcdBounded bounds;
    /**
     * Dimensions default to an empty list, so build can call isEmpty without a null check.
     */
    private List<?> dimensions = Collections.emptyList();
    private ILcdDataSource dataSource;
    private EnumSet<DataCategory> dataCategories;
    /**
     * The series and supporting sources default to lazily empty lists.
     */
    private LazySupplier<List<TLcdModelMetadata>> dataSeriesSupplier = new LazySupplier<>(Collections::emptyList);
    private Source entryPoint;
    private LazySupplier<List<Source>> supportingSourcesSupplier = new LazySupplier<>(Collections::emptyList);
    private String format;
    private String title;

    private Builder() {
    }

    /**
     * Sets the format (mandatory).
     *
     * @param aFormat the format
     * @return this builder
     */
    public Builder format(String aFormat) {
      this.format = aFormat;
      return this;
    }

    /**
     * Sets the title (mandatory).
     *
     * @param aTitle the title
     * @return this builder
     */
    public Builder title(String aTitle) {
      this.title = aTitle;
      return this;
    }

    /**
     * Sets the model reference.
     *
     * @param aModelReference the model reference
     * @return this builder
     */
    public Builder modelReference(ILcdModelReference aModelReference) {
      this.fModelReference = aModelReference;
      return this;
    }

    /**
     * Sets the bounds.
     *
     * @param aBounds the bounds
     * @return this builder
     */
    public Builder bounds(ILcdBounded aBounds) {
      this.bounds = aBounds;
      return this;
    }

    /**
     * Sets the model dimensions. Use an empty list if the model does not
     * have any dimension (i.e. it is static).
     *
     * @param aDimensions the dimensions of the model
     * @return this builder
     */
    public Builder dimensions(List<?> aDimensions) {
      this.dimensions = Objects.requireNonNull(aDimensions, "Dimensions can be empty but never null");
      return this;
    }

    /**
     * Sets the data source.
     *
     * @param aDataSource the data source
     * @return this builder
     */
    public Builder dataSource(ILcdDataSource aDataSource) {
      this.dataSource = aDataSource;
      return this;
    }

    /**
     * Sets the entry point.
     *
     * @param aEntryPoint the entry point
     * @return this builder
     */
    public Builder entryPoint(Source aEntryPoint) {
      this.entryPoint = aEntryPoint;
      return this;
    }

    /**
     * Adds a data category to the model metadata.
     *
     * @param aDataCategory the data category to add
     * @return this builder
     */
    public Builder addDataCategory(DataCategory aDataCategory) {
      Objects.requireNonNull(aDataCategory, "Data category can be unknown but never null");
      // The set is created on first add; build creates an empty one if no category was ever added.
      if (dataCategories == null) {
        this.dataCategories = EnumSet.noneOf(DataCategory.class);
      }
      this.dataCategories.add(aDataCategory);
      return this;
    }

    /**
     * Imports the most common information from a model into this builder and returns itself.
     * @param aModel the model to get metadata from
     * @return this builder
     */
    public Builder fromModel(ILcdModel aModel) {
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
          // The mime type is guessed from the file extension of the source name.
          entryPoint(new Source(source, mimeTypeOf(source)));
        }

        if (descriptor instanceof ILcdDataSourceModelDescriptor) {
          dataSource(((ILcdDataSourceModelDescriptor) descriptor).getDataSource());
        }
        if (descriptor instanceof ILcdImageModelDescriptor || descriptor instanceof TLcdRasterModelDescriptor) {
          addDataCategory(DataCategory.RASTER);
        }
      }

      // Categories of child models are merged into this model's set; duplicates collapse because
      // it is a set.
      if (aModel instanceof ILcdModelContainer) {
        ((ILcdModelContainer) aModel).getModels().stream()
            .map(ILcdModel::getModelMetadata)
            .map(TLcdModelMetadata::getDataCategories)
            .flatMap(Collection::stream)
            .forEach(this::addDataCategory);
      }

      // These bounds cover the whole model tree; null leaves any bounds set earlier unchanged.
      ILcdBounds bounds = TLinModelUtil.collectModelTreeBounds(aModel);
      if (bounds != null) {
        bounds(bounds);
      }

      // Only a non-null reference is copied, so a reference set earlier is not cleared.
      if (aModel.getModelReference() != null) {
        modelReference(aModel.getModelReference());
      }

      if (aModel instanceof ILcdMultiDimensional) {
        dimensions(((ILcdMultiDimensional) aModel).getDimensions());
      }
      return this;
    }

    /**
     * <p>Builds a new model metadata object with the current settings.</p>
     * <p>Note that {@link #format(String)} and {@link #title(String)} are mandatory.
     * @return the new built model metadata
     * @throws IllegalStateException when required fields are missing
     */
    public TLcdModelMetadata build() {
      // Format and title may come from this builder or from existing resource metadata; one of the
      // two is needed.
      if (format == null && (metadata == null || metadata.getFormat() == null)) {
        throw new IllegalStateException("Format property is mandatory in model metadata.");
      }
      if (title == null && (metadata == null || metadata.getTitle() == null)) {
        throw new IllegalStateException("Title property is mandatory in model metadata.");
      }

      if (metadata == null) {
        metadata = ALinISOMetadataAccessor.get().create();
      }

      // The entry point and data source are derived from each other when only one is set; when
      // both are set, neither is changed.
      if (entryPoint == null && dataSource instanceof TLcdDataSource) {
        String sourceName = ((TLcdDataSource) dataSource).getSourceName();
        entryPoint = new Source(sourceName, mimeTypeOf(sourceName));
      } else if (entryPoint != null && dataSource == null) {
        dataSource = new TLcdDataSource(entryPoint.getSourceName());
      }

      // These steps run after the entry point is derived, so a derived entry point also reaches
      // the resource metadata.
      if (entryPoint != null) {
        ALinISOMetadataAccessor.get().setSource(metadata, entryPoint.getSourceName(), entryPoint.getMimeType());
      }

      if (bounds != null || fModelReference != null) {
        // The model reference may be written without bounds, in which case null bounds are passed.
        ALinISOMetadataAccessor.get().setBoundsAndModelReference(metadata, fModelReference, bounds == null ? null : bounds.getBounds());
      }

      // Values given to the builder override those already in the resource metadata.
      if (format != null) {
        ALinISOMetadataAccessor.get().setFormat(metadata, format);
      }

      if (title != null) {
        ALinISOMetadataAccessor.get().setTitle(metadata, title);
      }

      if (dataCategories == null) {
        dataCategories = EnumSet.noneOf(DataCategory.class);
      }
      // Categories are always written, even when empty.
      ALinISOMetadataAccessor.get().setDataCategories(metadata, dataCategories);

      // An empty dimension list is not written, so the model is treated as static.
      if (!dimensions.isEmpty()) {
        ALinISOMetadataAccessor.get().setDimensions(metadata, dimensions);
      }

      return new TLcdModelMetadata(
          metadata,
          fModelReference,
          bounds,
          dimensions,
          dataSource,
          entryPoint,
          supportingSourcesSupplier,
          dataCategories,
          dataSeriesSupplier
      );
    }

    /**
     * Suffix matching ignores case, so "A.XML" gives "application/xml"; unknown suffixes map to
     * octet-stream.
     */
    private static String mimeTypeOf(String aSourceName) {
      if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".xml")) {
        return "application/xml";
      }
      if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".json")) {
        return "application/json";
      }
      return "application/octet-stream";
    }
  }

  /**
   * The category of data stored in a {@link TLcdModelMetadata}.
   */
  public enum DataCategory {
    RASTER,
    VECTOR,
    MESH,
    POINT_CLOUD,
    UNKNOWN;
  }

  /**
   * A {@link Source} represents the initial entry point from which a model metadata can be understood.
   * It holds the entry point's source name and mime type.
   */
  public static class Source {

    private final String sourceName;
    private final String mimeType;

    /**
     * Creates a new {@link Source} instance.
     *
     * @param aSourceName  the source name (URL, file path, etc.)
     * @param aMimeTypeOrNull the source mime type or {@code null}.
     * @throws NullPointerException when the source name is {@code null}
     */
    public Source(String aSourceName, String aMimeTypeOrNull) {
      // A null source name is rejected; a null mime type is allowed.
      sourceName = Objects.requireNonNull(aSourceName, "The source cannot be null.");
      mimeType = aMimeTypeOrNull;
    }

    /**
     * Gets the source/entry point of the represented model.
     *
     * @return the source/entry point of the represented model; not {@code null}.
     */
    public String getSourceName() {
      return sourceName;
    }

    /**
     * Gets the mime type of the source/entry point of the represented model.
     *
     * @return the mime type of the source/entry point of the represented model; possibly {@code null}.
     */
    public String getMimeType() {
      return mimeType;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      Source that = (Source) aO;
      return Objects.equals(sourceName, that.sourceName) && Objects.equals(mimeType, that.mimeType);
    }

    @Override
    public int hashCode() {
      return Objects.hash(sourceName, mimeType);
    }

    @Override
    public String toString() {
      return String.format("Source [%s : %s]", sourceName, mimeType);
    }
  }

  /**
   * It holds a callable together with slots for its result and for an exception.
   */
  private static class LazySupplier<ResultType> {

    private Callable<ResultType> callable;
    private ResultType result = null;
    private Exception exception = null;

    LazySupplier(Callable<ResultType> aCallable) {
      callable = aCallable;
    }

  }

}
