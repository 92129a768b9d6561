/*
 * Describes one model's data: its reference, bounds, dimensions, source and parent source, image
 * configuration, data kinds and units of measure, plus supporting sources and data series that are
 * obtained only when asked for. The shape model itself sits in a LazyValue, and getBounds,
 * getDataSource, getFormat, getTitle and toString all call its get(). All fields except the data
 * series set are final; that set is replaced through setters handed to ModelSpiRegistry in the
 * static initializer, which also exposes the private descriptor and data series getters. Failures
 * from the supporting-source and data-series holders reach callers as IOException, and builder()
 * and toBuilder() return a SampleUnpacker.
 */
package com.luciad.model;

import com.luciad.band.ImageConfiguration;
import com.luciad.dimension.DimensionValue;
import com.luciad.internal.model.ModelSpiRegistry;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.MetadataLocator;
import com.luciad.internal.util.ShapeUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Contains metadata about the model, ranging from geospatial information to technical details.
 */

public final class ModelMetadata {

  final static Logger logger = LoggerFactory.getLogger(ModelMetadata.class);

  /**
   * Supplies the shape model on demand; the format, title, data source and geodetic bounds are all
   * read through its get().
   */
  final LazyValue<ShapeModel> lazyDataSource;

  /**
   * May be null; getOptionalReference wraps it, and getBounds picks its empty fallback box from
   * its kind.
   */
  final ILcdModelReference reference;
  /**
   * Checked first by getBounds; a null source, or one that returns null bounds, makes getBounds
   * derive the bounds instead.
   */
  final ILcdBounded boundsSource;
  final List<? extends DimensionValue<?>> dimensions;
  final ILcdDataSource source;
  final ModelSource parentSource;
  final ImageConfiguration descriptor;
  final LazyValue<List<ModelSource>> supportingSourcesHolder;
  final EnumSet<ModelKind> dataTypes;
  final Set<ILcdISO19103UnitOfMeasure> metadata;
  final LazyValue<List<ModelMetadata>> dataSeriesHolder;
  /**
   * Not final: the setters registered in the static initializer replace this holder after
   * construction, either with a fixed set or with a supplier.
   */
  LazyValue<Set<ModelMetadata>> dataSeriesSet;


  static {
    // Gives the internal registry access to the private members of this class
    ModelSpiRegistry.setImageConfigGetter(ModelMetadata::getDescriptor);
    // Each registered function takes a component, casts it to ModelMetadata (any other type fails
    // with ClassCastException) and returns a method reference bound to that instance, so the
    // registry can later call these private members.
    ModelSpiRegistry.setComponentMetadataSetter(component -> ((ModelMetadata) component)::setDataSeries);
    ModelSpiRegistry.setComponentMetadataSupplierSetter(component -> ((ModelMetadata) component)::setDataSeriesSupplier);
    ModelSpiRegistry.setComponentMetadataGetter(ModelMetadata::getDataSeriesSet);
  }

  private ModelMetadata(
      ShapeModel aConcreteDataSource,
      ILcdModelReference aReference,
      ILcdBounded boundsSource,
      List<? extends DimensionValue<?>> dimensions,
      ILcdDataSource aSource,
      ModelSource aParent,
      ImageConfiguration aImageDescriptor,
      LazyValue<List<ModelSource>> aSourceDataSourceHolder,
      EnumSet<ModelKind> aDataTypeSet,
      Set<ILcdISO19103UnitOfMeasure> aMetadata,
      LazyValue<List<ModelMetadata>> aDataSeries,
      LazyValue<Set<ModelMetadata>> aDataSeriesSet
  ) {
    // Wraps the given shape model in a LazyValue whose supplier just returns it, so both
    // constructors end with the same field layout.
    this(
        new LazyValue<ShapeModel>(() -> aConcreteDataSource),
        aReference,
        boundsSource,
        Collections.unmodifiableList(dimensions),
        aSource,
        aParent,
        aImageDescriptor,
        aSourceDataSourceHolder,
        aDataTypeSet,
        aMetadata,
        aDataSeries,
        aDataSeriesSet
    );
  }

  private ModelMetadata(
      LazyValue<ShapeModel> aConcreteDataSource,
      ILcdModelReference aReference,
      ILcdBounded boundsSource,
      List<? extends DimensionValue<?>> dimensions,
      ILcdDataSource aSource,
      ModelSource aParent,
      ImageConfiguration aImageDescriptor,
      LazyValue<List<ModelSource>> aSourceDataSourceHolder,
      EnumSet<ModelKind> aDataTypeSet,
      Set<ILcdISO19103UnitOfMeasure> aMetadata,
      LazyValue<List<ModelMetadata>> aDataSeries,
      LazyValue<Set<ModelMetadata>> aDataSeriesSet
  ) {
    this.lazyDataSource = aConcreteDataSource;
    this.reference = aReference;
    this.boundsSource = boundsSource;
    // getDimensions hands out this read-only view; changes made to the original list passed in
    // still show through it.
    this.dimensions = Collections.unmodifiableList(dimensions);
    this.source = aSource;
    this.parentSource = aParent;
    this.descriptor = aImageDescriptor;
    this.supportingSourcesHolder = aSourceDataSourceHolder;
    this.dataTypes = aDataTypeSet;
    this.metadata = aMetadata;
    this.dataSeriesHolder = aDataSeries;
    this.dataSeriesSet = aDataSeriesSet;
  }

  public Optional<ILcdModelReference> getOptionalReference() {
    return Optional.ofNullable(reference);
  }

  /**
   * Resolves bounds in a fixed order: the explicit bounds source, then, only when a reference
   * exists, the data source's geodetic bounds transformed into that reference, then an empty box
   * matching the reference's kind.
   */
  public ILcdBounds getBounds() {
    if (boundsSource != null) {
      ILcdBounds bounds = boundsSource.getBounds();
      if (bounds != null) {
        return bounds;
      }
    }

    // With no reference there is nothing to transform into, so an empty XY box is returned without
    // touching the data source.
    if (!getOptionalReference().isPresent()) {
      return new TLcdXYBounds();
    }

    // This calls the data source holder's get(), so obtaining bounds here costs whatever producing
    // the shape model costs.
    ILcdBounds geodeticBounds = MetadataLocator.getAccessor().getGeodeticBounds(lazyDataSource.get());
    // Missing or undefined geodetic bounds skip the transformation and fall through to the empty
    // fallback.
    if (geodeticBounds != null && geodeticBounds.isDefined()) {
      // A TLcdNoBoundsException from the transformation is swallowed and the method continues to
      // the empty fallback.
      try {
        return ShapeUtil.transformShape(
            geodeticBounds,
            new TLcdGeodeticReference(),
            getOptionalReference().get()
        );
      } catch (TLcdNoBoundsException ex) {
        // ignore
      }
    }

    // For example, a geodetic reference with no usable bounds gets an empty GeoBox2D; any other
    // reference gets an empty TLcdXYBounds.
    if (TLinReferenceUtil.isGeodeticReference(getOptionalReference().get())) {
      return new GeoBox2D();
    } else {
      return new TLcdXYBounds();
    }
  }

  /**
   * @return source of this metadata instance, if any.
   */
  public Optional<ILcdDataSource> getOptionalSource() {
    return Optional.ofNullable(source);
  }

  public List<? extends DimensionValue<?>> getDimensions() {
    return this.dimensions;
  }

  /**
   * @return the data source representing the data.
   */
  public ShapeModel getDataSource() {
    return lazyDataSource.get();
  }

  /**
   * @return a set containing the kinds of data of the source.
   */
  public Set<ModelKind> getDataTypes() {
    return dataTypes;
  }

  /**
   * Get the metadata of this model
   * @return the metadata of this model.
   */
  public Set<ILcdISO19103UnitOfMeasure> getMetadata() {
    return metadata;
  }

  /**
   * @return the format of the source.
   */
  public String getFormat() {
    // Like getTitle and toString, this evaluates the data source holder.
    return this.lazyDataSource.get().getFormat();
  }

  /**
   * @return the title of the model.
   */
  public String getTitle() {
    return this.lazyDataSource.get().getTitle();
  }

  /**
   * @return the parent source, if any.
   */
  public Optional<ModelSource> getOptionalParent() {
    return Optional.ofNullable(parentSource);
  }

  private Optional<ImageConfiguration> getDescriptor() {
    return Optional.ofNullable(descriptor);
  }

  /**
   * @return the supporting sources of this model.
   */
  public List<ModelSource> getSupportingSources() throws IOException {
    // Any exception from the holder, checked or unchecked, is rethrown as an IOException that
    // names the source's description, or "unknown source" when there is no source.
    try {
      return supportingSourcesHolder.get();
    } catch (Exception e) {
      throw new IOException("Failed to retrieve supporting sources for data source: " + (source != null ? source.getDescription() : "unknown source"), e);
    }
  }

  /**
   * @return the data series of this model.
   */
  public List<ModelMetadata> getDataSeries() throws IOException {
    // Same wrapping as getSupportingSources, applied to the data series holder.
    try {
      return dataSeriesHolder.get();
    } catch (Exception e) {
      throw new IOException("Failed to retrieve data series for model with source: " + (source != null ? source.getDescription() : "unknown source"), e);
    }
  }

  /**
   * Reached only through the getter registered with ModelSpiRegistry; it reads whichever holder
   * was assigned last, by a constructor or by one of the two setters below.
   */
  private Set<ModelMetadata> getDataSeriesSet() {
    return this.dataSeriesSet.get();
  }

  /**
   * Replaces the holder with one whose supplier returns this fixed set.
   */
  private void setDataSeries(Set<ModelMetadata> dataSeries) {
    this.dataSeriesSet = new LazyValue<>(() -> dataSeries);
  }

  /**
   * Replaces the holder with one that uses the given callable as its supplier.
   */
  private void setDataSeriesSupplier(Callable<Set<ModelMetadata>> dataSeriesSupplier) {
    this.dataSeriesSet = new LazyValue<>(dataSeriesSupplier);
  }

  //<editor-fold desc="Implementation detail">

  @Override
  public String toString() {
    // Calls getTitle, so printing this object evaluates the data source holder; a missing source
    // prints as "unknown source".
    return "Model["
           + (getOptionalSource().isPresent() ? getOptionalSource().get().toString() : "unknown source")
           + "] [" + getTitle()
           + "]";
  }

  //</editor-fold>

  /**
   * @return a new builder
   */
  public static SampleUnpacker builder() {
    return new SampleUnpacker();
  }

  /**
   * @return a builder initialized from this metadata
   */
  public SampleUnpacker toBuilder() {
    // Seeds a fresh builder from this instance through its from method.
    return builder().from(this);
  }

}
