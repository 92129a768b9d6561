package com.luciad.model;

import com.luciad.data.DataSource;
import com.luciad.dimension.Dimension;
import com.luciad.internal.model.ModelInfoAccess;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.BoundsUtil;
import com.luciad.internal.util.GeometryBoundsComputer;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.NoBoundsException;
import com.luciad.util.iso19103.Identifier;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Describes a model: its descriptor, reference, bounds, sources and related data.
 */
public final class ModelInfo {

  static final Logger LOGGER = LoggerFactory.getLogger(ModelInfo.class);

  /**
   * Every field is final except series, so a ModelInfo keeps its values once built, apart from its
   * series.
   */
  final LazyValue<Descriptor> descriptorHolder;
  final ILcdModelReference reference;
  final ILcdShape shape;
  final List<? extends Dimension<?>> dimensions;
  final SourceInfo source;
  final ModelSource modelSource;
  final ILcdDataSource dataSource;

  final LazyValue<List<ModelSource>> supportingSources;

  final EnumSet<ModelFlag> flags;
  final Set<Identifier> metadataIds;

  final LazyValue<List<ModelInfo>> dataSeries;
  /**
   * Replaced only through setSeries and setSeriesLazily, which internal code reaches through
   * ModelInfoAccess.
   */
  LazyValue<Set<ModelInfo>> series;

  // Gives internal code access to the private members below.
  static {
    // Registers accessors for the private members with ModelInfoAccess. This runs once, when
    // ModelInfo is loaded, so the hooks are not set before this class has been loaded.
    ModelInfoAccess.setDataSourceGetter(ModelInfo::getOptionalDataSource);
    ModelInfoAccess.setSeriesSetter(modelInfo -> ((ModelInfo) modelInfo)::setSeries);
    ModelInfoAccess.setLazySeriesSetter(modelInfo -> ((ModelInfo) modelInfo)::setSeriesLazily);
    ModelInfoAccess.setSeriesGetter(ModelInfo::getSeries);
  }

  /**
   * Creates a model info instance, wrapping the given objects.
   *
   * @param aDescriptor the descriptor representing the model.
   * @param aReference the model reference, or {@code null} if not available.
   * @param aShape the shape representing the model's bounds, or {@code null} if not available.
   * @param aDimensions the dimensions of this model.
   * @param aSource information about the resolved source.
   * @param aModelSource extra information about the source.
   * @param aDataSource information about the data behind this model.
   * @param aSupportingSources the sources that support this model.
   * @param aFlags flags describing properties of this model.
   * @param aMetadataIds identifiers for related metadata resources.
   * @param aDataSeries the models forming a data series with this model.
   * @param aSeries the series this model belongs to.
   */
  private ModelInfo(Descriptor aDescriptor,
                    ILcdModelReference aReference,
                    ILcdShape aShape,
                    List<? extends Dimension<?>> aDimensions,
                    SourceInfo aSource,
                    ModelSource aModelSource,
                    ILcdDataSource aDataSource,
                    LazyValue<List<ModelSource>> aSupportingSources,
                    EnumSet<ModelFlag> aFlags,
                    Set<Identifier> aMetadataIds,
                    LazyValue<List<ModelInfo>> aDataSeries,
                    LazyValue<Set<ModelInfo>> aSeries) {
    // Wraps the given descriptor in a LazyValue that returns it. Because LazyValue treats null as
    // a failure, a null descriptor only fails on the first getDescriptor, getTitle or getFormat
    // call, with a RuntimeException.
    this(new LazyValue<>(() -> aDescriptor), aReference, aShape, Collections.unmodifiableList(aDimensions),
         aSource, aModelSource, aDataSource, aSupportingSources, aFlags, aMetadataIds, aDataSeries, aSeries);
  }

  /**
   * Creates a model info instance, wrapping the given objects.
   *
   * @param aDescriptor the lazily evaluated descriptor representing the model.
   * @param aReference the model reference, or {@code null} if not available.
   * @param aShape the shape representing the model's bounds, or {@code null} if not available.
   * @param aDimensions the dimensions of this model.
   * @param aSource information about the resolved source.
   * @param aModelSource extra information about the source.
   * @param aDataSource information about the data behind this model.
   * @param aSupportingSources the sources that support this model.
   * @param aFlags flags describing properties of this model.
   * @param aMetadataIds identifiers for related metadata resources.
   * @param aDataSeries the models forming a data series with this model.
   * @param aSeries the series this model belongs to.
   */
  private ModelInfo(LazyValue<Descriptor> aDescriptor,
                    ILcdModelReference aReference,
                    ILcdShape aShape,
                    List<? extends Dimension<?>> aDimensions,
                    SourceInfo aSource,
                    ModelSource aModelSource,
                    ILcdDataSource aDataSource,
                    LazyValue<List<ModelSource>> aSupportingSources,
                    EnumSet<ModelFlag> aFlags,
                    Set<Identifier> aMetadataIds,
                    LazyValue<List<ModelInfo>> aDataSeries,
                    LazyValue<Set<ModelInfo>> aSeries) {
    descriptorHolder = aDescriptor;
    reference = aReference;
    shape = aShape;
    // The read-only view still reflects later changes the caller makes to the list it passed in.
    dimensions = Collections.unmodifiableList(aDimensions);
    source = aSource;
    modelSource = aModelSource;
    dataSource = aDataSource;
    supportingSources = aSupportingSources;
    // The flags and metadata id sets are stored and later returned as given, without wrapping.
    flags = aFlags;
    metadataIds = aMetadataIds;
    dataSeries = aDataSeries;
    series = aSeries;
  }

  /**
   * Returns the model reference, if known.
   */
  public Optional<ILcdModelReference> getOptionalReference() {
    return Optional.ofNullable(reference);
  }

  /**
   * Returns the bounds of the model, if known.
   */
  public ILcdBounds getBounds() {
    // Bounds are chosen in this order. First come the shape's bounds. With no reference, empty XY
    // bounds follow. Next are geometry bounds computed from the descriptor and transformed from
    // geodetic coordinates into the model reference. Last are empty bounds matching the reference
    // type.
    if (shape != null) {
      ILcdBounds bounds = shape.getBounds();
      if (bounds != null) {
        return bounds;
      }
    }
    if (!getOptionalReference().isPresent()) {
      return new TLcdXYBounds();
    }

    GeometryBoundsComputer geometryBoundsComputer = GeometryBoundsComputer.getInstance();
    // Evaluates the descriptor, so a failing descriptor makes getBounds throw a RuntimeException
    // here.
    ILcdBounds geometryBounds = geometryBoundsComputer.computeBounds(descriptorHolder.get());

    if (geometryBounds != null && geometryBounds.isDefined()) {
      try {
        // The computed bounds are taken as geodetic coordinates and moved into the model's own
        // reference.
        return BoundsUtil.transformBounds(geometryBounds, new TLcdGeodeticReference(), getOptionalReference().get());
      } catch (NoBoundsException ignored) {
        // the bounds could not be transformed; fall back to default bounds
      }
    }
    // If the bounds are undefined or cannot be transformed, this gives empty LonLat bounds for a
    // geodetic reference and empty XY bounds otherwise.
    return ReferenceUtil.isGeodeticReference(getOptionalReference().get()) ? new LonLatBounds() : new TLcdXYBounds();
  }

  /**
   * Returns information about the source, if known.
   */
  public Optional<SourceInfo> getOptionalSource() {
    return Optional.ofNullable(source);
  }

  /**
   * Gets a list of the dimensions for the <code>ModelInfo</code>.
   * @return the dimensions for the <code>ModelInfo</code>.
   */
  public List<? extends Dimension<?>> getDimensions() {
    return dimensions;
  }

  /**
   * Returns the descriptor of the model.
   */
  public Descriptor getDescriptor() {
    // The first call evaluates the descriptor and later calls return the cached value. A failure
    // is rethrown as a RuntimeException on every call.
    return descriptorHolder.get();
  }

  /**
   * Returns the flags describing the properties of the model.
   */
  public Set<ModelFlag> getFlags() {
    return flags;
  }

  /**
   * Gets the identifiers of the metadata resources related to the model.
   */
  public Set<Identifier> getMetadataIds() {
    return metadataIds;
  }

  /**
   * The format name for the model.
   */
  public String getFormat() {
    return descriptorHolder.get().getFormat();
  }

  /**
   * The title of the model.
   */
  public String getTitle() {
    return descriptorHolder.get().getTitle();
  }

  /**
   * Returns extra information about the source, if known.
   */
  public Optional<ModelSource> getOptionalModelSource() {
    return Optional.ofNullable(modelSource);
  }

  /**
   * Returns extra information about the data source, if known.
   */
  private Optional<ILcdDataSource> getOptionalDataSource() {
    return Optional.ofNullable(dataSource);
  }

  /**
   * Returns information about the source(s) that support this model.
   *
   * @return a list of supporting sources.
   * @throws IOException on retrieving the supporting sources
   */
  public List<ModelSource> getSupportingSources() throws IOException {
    try {
      // LazyValue reports failure as a RuntimeException wrapping the original cause. It is turned
      // into an IOException here, so that IOException's cause chain holds the RuntimeException and
      // then the original exception.
      return supportingSources.get();
    } catch (Exception e) {
      throw new IOException("Failed to retrieve supporting sources for data source: " + (source != null ? source.getDescription() : "unknown source"), e);
    }
  }

  /**
   * Returns the models that form a data series with this model.
   *
   * @return the models of the data series.
   * @throws IOException on retrieving the data series
   */
  public List<ModelInfo> getDataSeries() throws IOException {
    try {
      return dataSeries.get();
    } catch (Exception e) {
      throw new IOException("Failed to retrieve data series for model with source: " + (source != null ? source.getDescription() : "unknown source"), e);
    }
  }

  private Set<ModelInfo> getSeries() {
    // Throws a RuntimeException if the series evaluation failed.
    return series.get();
  }

  /**
   * Sets the model series.
   */
  private void setSeries(Set<ModelInfo> aSeries) {
    // Wraps an already known set. LazyValue still turns a null set into a failure on get.
    series = new LazyValue<>(() -> aSeries);
  }

  /**
   * Sets a Callable that computes the model series when it is first needed.
   *
   * @param aSeries Callable to call internally.
   */
  private void setSeriesLazily(Callable<Set<ModelInfo>> aSeries) {
    // The callable runs at most once, on the first getSeries call after this.
    series = new LazyValue<>(aSeries);
  }

  @Override
  public String toString() {
    // Calls getTitle, which evaluates the descriptor, so toString can throw if the descriptor
    // fails.
    return "Model[" + (getOptionalSource().isPresent() ? getOptionalSource().get().toString() : "unknown source") + "] [" + getTitle() + "]";
  }

  /**
   * Returns a builder suitable for constructing a <code>ModelInfo</code> instance.
   *
   * @return builder for a <code>ModelInfo</code> instance.
   */
  public static ModelInfoBuilder builder() {
    return new ModelInfoBuilder();
  }

  /**
   * Returns a builder initialized with the values from this <code>ModelInfo</code>.
   *
   * @return builder for a <code>ModelInfo</code> instance.
   */
  public ModelInfoBuilder toBuilder() {
    // The builder starts with this instance's values. The result is a new ModelInfo and this one
    // is unchanged.
    return ModelInfo.builder().from(this);
  }

}
