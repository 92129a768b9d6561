package com.luciad.internal.format.e57.lidar;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.internal.SystemProperties;
import com.luciad.internal.datamodel.AttributeCopier;
import com.luciad.internal.format.e57.reader.E57Bounds;
import com.luciad.internal.format.e57.reader.E57Header;
import com.luciad.internal.format.e57.reader.E57PointCloud;
import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.internal.format.e57.reader.E57Translation;
import com.luciad.internal.format.e57.reference.TLcdE57ReferenceDecoder;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.internal.reference.SearchOrder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.awt.Color;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>{@link ILcdModelDecoder} for E57 point cloud files.</p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLinE57PointCloudModelDecoder implements ILcdModelDecoder, ILcdStatusSource {
  /**
   * Decoding is offered only when this check succeeds; canDecodeSource returns false otherwise.
   */
  private static final boolean available = TLcdOutOfBoundsException.internal(new byte[]{-117, -9, 89, 109, -26, 53, 14});

  private static final Logger logger = LoggerFactory.getLogger(TLinE57PointCloudModelDecoder.class);

  public static final String FILE_EXTENSION = ".e57";
  public static final String FORMAT_NAME = "E57";
  /**
   * Default cap on points decoded per point cloud; a system property can override it in the
   * constructor.
   */
  private static final long DEFAULT_MAX_POINTS = 1_000_000L;

  private final boolean enabled = true;
  private final TLcdStatusEventSupport statusSupport;

  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference modelReference;
  private long maxNumberOfPoints;
  private ILcdFilter<ILcdDataObject> pointFilter;

  private SearchOrder referenceProvider;

  /**
   * Initializes a new {@code TLinE57PointCloudModelDecoder} instance with default
   * property values.
   *
   */
  public TLinE57PointCloudModelDecoder() {
    this(SearchOrder.EMBEDDED_FIRST);
  }

  public TLinE57PointCloudModelDecoder(SearchOrder provider) {
    referenceProvider = Objects.requireNonNull(provider);
    statusSupport = new TLcdStatusEventSupport();
    modelReference = new TLcdCartesianReference(TLcdDistanceUnit.METRE_UNIT, TLcdDistanceUnit.METRE_UNIT, TLcdDistanceUnit.METRE_UNIT);
    modelReferenceDecoder = ModelReferenceDecoders.createDecoder();
    maxNumberOfPoints = SystemProperties.getLong("com.luciad.internal.format.e57.TLcdE57ModelDecoder.maxNumberOfPoints", DEFAULT_MAX_POINTS);
    // Default filter drops points without coordinates, points at exactly (0, 0, 0), and points
    // whose type has a Color property but no value for it. The cast to Serializable makes the
    // lambda serializable.
    pointFilter = (ILcdFilter<ILcdDataObject> & Serializable) tlcdDataObject -> {
      if (!tlcdDataObject.hasValue("Height")) {
        return false;
      }

      ILcdPoint point3D = ALcdShape.fromDomainObject(tlcdDataObject).getFocusPoint();
      if (point3D.getX() == 0 && point3D.getY() == 0 && point3D.getZ() == 0) {
        return false;
      }

      if (!tlcdDataObject.hasValue("Color") && tlcdDataObject.getDataType().getProperty("Color") != null) {
        return false;
      }

      return true;
    };
  }

  public void addStatusListener(ILcdStatusListener listener) {
    statusSupport.addStatusListener(listener);
  }

  public void removeStatusListener(ILcdStatusListener listener) {
    statusSupport.removeStatusListener(listener);
  }

  /**
   * <p>Sets the reference decoder to use for decoded models.</p>
   *
   * @param referenceDecoder the reference decoder to use.
   */
  public void setReferenceDecoder(ILcdModelReferenceDecoder referenceDecoder) {
    modelReferenceDecoder = referenceDecoder;
  }

  /**
   * Returns the reference decoder used to decode the E57 reference objects.
   *
   * @return The reference decoder used to decode the E57 reference objects.
   */
  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * <p>Sets the reference to use for any decoded models.</p>
   *
   * @param aModelReference the reference.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  /**
   * Returns the reference to be used for decoded models.
   *
   * @return The model reference to be transformed to.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns the maximum number of points that will be decoded per point cloud.
   *
   * @return The maximum number of points decoded per point cloud.
   */
  public long getMaxNumberOfPoints() {
    return maxNumberOfPoints;
  }

  /**
   * Sets the maximum number of points loaded for each point cloud.
   *
   * @param aMaxNrPoints Maximum points allowed.
   */
  public void setMaxNumberOfPoints(long aMaxNrPoints) {
    maxNumberOfPoints = aMaxNrPoints;
  }

  /**
   * Returns the filter used to determine which points will be decoded.
   *
   * @return The filter for points.
   */
  public ILcdFilter<ILcdDataObject> getPointFilter() {
    return pointFilter;
  }

  /**
   * Sets the filter used to determine which points will be decoded.
   *
   * <p> By default, invalid points are filtered out. For example, points without 3D coordinates,
   * points with coordinates (0, 0, 0), ...</p>
   *
   * @param aPointFilter filter to apply to the points before decoding and storing each point in the model.
   */
  public void setPointFilter(ILcdFilter<ILcdDataObject> aPointFilter) {
    pointFilter = aPointFilter;
  }

  /**
   * Sets the reference provider to use for mapping E57 file references to a {@link ILcdModelReference}.
   *
   * @param aProvider The reference provider
   *
   * @see #setModelReference(ILcdModelReference)
   * @see #setReferenceDecoder(ILcdModelReferenceDecoder)
   * @see DefaultReferenceProvider
   */
  public void setReferenceProvider(SearchOrder aProvider) {
    referenceProvider = aProvider;
  }

  public String getDisplayName() {
    return FORMAT_NAME;
  }

  /**
   * Returns an empty list for unsupported names and for files without point clouds; the file is
   * opened only after the extension check passes.
   */
  @Override
  public List<? extends ILcdDataSource> discoverDataSources(String source) throws IOException {
    if (!canDecodeSource(source)) {
      return Collections.emptyList();
    }
    try (E57Reader reader = new E57Reader(source)) {
      if (reader.getPointCloudCount() > 0) {
        return Collections.singletonList(new TLinE57DataSource(source));
      }
    }
    return Collections.emptyList();
  }

  public boolean canDecodeSource(String aSource) {
    // The extension check ignores case, so ".E57" is accepted as well.
    return available && aSource != null && aSource.toLowerCase().endsWith(FILE_EXTENSION);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aSource) {
    return aSource instanceof TLinE57DataSource && canDecodeSource(((TLinE57DataSource) aSource).getSource());
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aSource) throws IOException {
    if (!canDecodeSource(aSource)) {
      throw new IOException("Cannot decode " + aSource);
    }
    return decode(((TLinE57DataSource) aSource).getSource());
  }

  @Override
  public ILcdModel decode(String source) throws IOException {
    TLinDecoderPerformanceLogger modelFinalizer = new TLinDecoderPerformanceLogger(this);
    try (
        TLcdStatusEvent.Progress<TLinE57PointCloudModelDecoder> tracker = TLcdStatusEvent.startProgress(statusSupport.asListener(), this, "Decoding " + source);
        E57Reader reader = new E57Reader(source)
    ) {
      // A file without point clouds is an error here, whereas findDataSources just returns an
      // empty list.
      final int cloudCount = reader.getPointCloudCount();
      if (cloudCount <= 0) {
        throw new IOException(source + " does not contain any point clouds");
      }

      // Only point clouds with the same attributes as the first one are kept,
      // so the first point cloud's data type is re-used for all remaining point clouds
      TLcdDataType dataType = null;

      // Populate model elements
      List<PointCloudElement> elementList = new ArrayList<>(cloudCount);
      for (int pc = 0; pc < cloudCount; pc++) {
        E57PointCloud cloud = reader.getPointCloud(pc);

        // The data type of the first point cloud is kept; later clouds whose attribute names
        // differ are skipped entirely, not merged.
        if (dataType == null) {
          dataType = createDataType(cloud);
        } else {
          TLcdDataType otherDataType = createDataType(cloud);
          if (!hasSameAttributes(dataType, otherDataType)) {
            logger.warn("File " + source + " contains multiple point clouds which do not all have the same point attributes: keeping only the first and similar point clouds");
            continue;
          }
        }

        long numberOfPoints = cloud.pointCount;
        // Points past the cap are not decoded. For example, with 4,000,000 points and a cap of
        // 1,000,000 the log reports 25%.
        long maxPoints = Math.min(numberOfPoints, maxNumberOfPoints);
        if (maxPoints < numberOfPoints) {
          int percentage = (int) (100 * ((double) maxPoints / numberOfPoints));
          logger.warn("File " + source + " has too many points: keeping " + maxPoints + " of " + numberOfPoints + " (" + percentage + "%)");
        }

        ILcdBounds totalElementBounds = new TLcdXYZBounds();

        // The value ranges of the numeric properties over the points read.
        Map<TLcdDataProperty, TLcdInterval> attributeValues = new HashMap<>();
        // create point iterator for the current point cloud
        try (LidarPointIterator it = new LidarPointIterator(dataType, reader, pc, cloud, maxPoints, pointFilter)) {
          long total = numberOfPoints;
          long current = 0;
          // Progress is reported about fifty times per cloud; the minimum of 1 avoids a division
          // by zero for clouds under 50 points.
          long iteratorStep = Math.max(1L, total / 50);
          while (it.hasNext()) {
            E57Point point = it.nextPoint();
            AttributeCopier.copy(dataType, point, attributeValues);
            // mergeBounds may hand back the same instance.
            totalElementBounds = mergeBounds(point, (ILcd3DEditableBounds) totalElementBounds);
            // trigger listeners with new progress
            if (current++ % iteratorStep == 0) {
              // Progress is measured against the full point count, not the capped count, so it may
              // not reach 1 when points are capped or filtered.
              tracker.progress(current / (double) total);

              // Check if we were interrupted during this point cloud
              if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
              }
            }
          }
        } catch (Exception e) {
          // Any failure, including the interruption, is wrapped into an IOException that surrounds
          // the cause.
          throw new IOException(e);
        }

        // Rewrite each point cloud to a new element
        PointCloudElement element = new PointCloudElement(source,
                                                          pc,
                                                          cloud,
                                                          maxPoints,
                                                          dataType,
                                                          attributeValues,
                                                          statusSupport,
                                                          this,
                                                          totalElementBounds,
                                                          pointFilter);
        elementList.add(element);
      }

      // Decode the reference
      E57Header header = reader.getHeader();
      // The reference is decoded only after all clouds are read, because the header comes from the
      // same open reader.
      ModelReferenceHolder referenceResult = decodeReference(source, header);

      // create metadata
      TLcdE57ModelDescriptor metadata = createMetadata(source, header, dataType, elementList);

      // We now have all necessary data to create a model and add colleted elements to it
      PointCloudModel model = new PointCloudModel(referenceResult.getModelReference(), metadata);
      // The reference content, when present, is attached to the model metadata.
      model.setModelMetadataFunction(m -> withReferenceContent(TLcdModelMetadata.newBuilder().fromModel(m), referenceResult).build());
      for (PointCloudElement element : elementList) {
        model.addElement(element, 2);
      }

      return modelFinalizer.finish(model);
    }
  }

  /**
   * Compares the names of all attributes and returns true if they are the same.
   * This is used to validate that re-using the first point cloud's dataType for all point clouds
   * actually makes sense.
   *
   * @param dt1 First data type
   * @param dt2 Second data type
   *
   * @return true if the names of all properties are the same, false otherwise
   */
  private static boolean hasSameAttributes(TLcdDataType dt1, TLcdDataType dt2) {
    // Compares names in order, so the same attributes in a different order count as different.
    List<TLcdDataProperty> props1 = dt1.getProperties();
    List<TLcdDataProperty> props2 = dt2.getProperties();
    if (props1.size() != props2.size()) {
      return false;
    }
    for (int i = 0; i < props1.size(); i++) {
      if (!props1.get(i).getName().equals(props2.get(i).getName())) {
        return false;
      }
    }
    return true;
  }

  private static TLcdE57ModelDescriptor createMetadata(String source, E57Header header, TLcdDataType dataType, List<PointCloudElement> pointCloudElements) {
    String name = toDisplayName(source);
    String guid = header.guid;
    long totalPoints = pointCloudElements.stream().mapToLong(PointCloudElement::getPointCount).sum();
    Instant timestamp = header.imageTime.getTime();

    // Value ranges are combined across elements; a property that has no range in any element is
    // left out of the map.
    Map<TLcdDataProperty, TLcdInterval> ranges = new HashMap<>(Math.max(5, dataType.getProperties().size()));
    for (TLcdDataProperty property : dataType.getProperties()) {
      double lo = Double.POSITIVE_INFINITY;
      double hi = Double.NEGATIVE_INFINITY;
      boolean found = false;
      for (PointCloudElement element : pointCloudElements) {
        ILcdInterval range = element.getPropertyRange(property);

        if (range != null) {
          found = true;
          lo = Math.min(lo, range.getMin());
          hi = Math.max(hi, range.getMax());
        }
      }

      if (found) {
        ranges.put(property, new TLcdInterval(lo, hi));
      }
    }

    return new TLcdE57ModelDescriptor(source, name, guid, totalPoints, timestamp, dataType, ranges);
  }

  private static TLcdDataType createDataType(E57PointCloud cloud) {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(FORMAT_NAME);
    TLcdDataTypeBuilder pointdtb = modelBuilder.typeBuilder("Point");

    // Height exists only when the cloud has coordinates, and the default point filter relies on
    // it.
    if ((cloud.options.hasCartesianX && cloud.options.hasCartesianY && cloud.options.hasCartesianZ) ||
        (cloud.options.hasSphericalRange && cloud.options.hasSphericalAzimuth && cloud.options.hasSphericalElevation)) {
      pointdtb.addProperty("Height", TLcdCoreDataTypes.FLOAT_TYPE);
    }

    // these values are assumed to fit into a long
    if (cloud.options.hasRowIndex) {
      pointdtb.addProperty("RowIndex", TLcdCoreDataTypes.LONG_TYPE);
    }
    if (cloud.options.hasColumnIndex) {
      pointdtb.addProperty("ColumnIndex", TLcdCoreDataTypes.LONG_TYPE);
    }
    if (cloud.options.hasReturnIndex) {
      pointdtb.addProperty("ReturnIndex", TLcdCoreDataTypes.INTEGER_TYPE);
    }
    if (cloud.options.hasReturnCount) {
      pointdtb.addProperty("ReturnCount", TLcdCoreDataTypes.INTEGER_TYPE);
    }

    if (cloud.options.hasTimeStamp) {
      // Timestamp and intensity may be null only when the file says their values can be invalid.
      pointdtb.addProperty("TimeStamp", TLcdCoreDataTypes.OBJECT_TYPE).nullable(cloud.options.hasTimeStampInvalid);
    }

    if (cloud.options.hasIntensity) {
      pointdtb.addProperty("Intensity", TLcdCoreDataTypes.INTEGER_TYPE).nullable(cloud.options.hasIntensityInvalid);
    }

    // Color is added only when all three channels exist, and it is never nullable.
    if (cloud.options.hasColorRed && cloud.options.hasColorGreen && cloud.options.hasColorBlue) {
      pointdtb.addProperty("Color", modelBuilder.typeBuilder("Color").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(Color.class)).nullable(false);
    }

    return modelBuilder.createDataModel().getDeclaredType("Point");
  }

  /**
   * <p>Merges a MutableBounds with the bounds of an object.</p>
   *
   * <p>If the object's bounds is null or undefined, the original MutableBounds will be returned.
   * If the mutable bound is null, a new MutableBound will be created from the object's bounds and returned.
   * Otherwise the object's bounds will be merged into the mutable bound.</p>
   *
   * @param domainObject     The object on which the bounds will be fetched.
   * @param originalBounds   The original, and probably unmodified, MutableBound.
   *
   * @return The final bounds, might be the original bounds instance if it was not null.
   */
  private static ILcd3DEditableBounds mergeBounds(E57Point domainObject, ILcd3DEditableBounds originalBounds) {
    // Points without defined bounds leave the running bounds as they are.
    ILcdBounds objectBounds = ALcdBounds.fromDomainObject(domainObject);
    if (null == objectBounds || !objectBounds.isDefined()) {
      return originalBounds;
    }

    if (originalBounds == null) {
      return objectBounds.cloneAs3DEditableBounds();
    } else {
      originalBounds.setTo3DUnion(objectBounds);
      return originalBounds;
    }
  }

  private ModelReferenceHolder decodeReference(String source, E57Header header) throws IOException {
    return new TLcdE57ReferenceDecoder(referenceProvider, header, modelReference, modelReferenceDecoder).decodeReferenceChecked(source);
  }

  public TLcdModelMetadata decodeModelMetadata(ILcdDataSource source) throws IOException {
    if (!canDecodeSource(source)) {
      throw new IOException("Cannot decode source " + source);
    }
    return decodeModelMetadata(((TLinE57DataSource) source).getSource());
  }

  @Override
  public TLcdModelMetadata decodeModelMetadata(String fileName) throws IOException {
    try (E57Reader reader = new E57Reader(fileName)) {
      E57Header header = reader.getHeader();

      // Bounds come from the header of each cloud, moved by its pose translation only; rotation is
      // not applied and no points are read.
      int clouds = reader.getPointCloudCount();
      if (reader.getPointCloudCount() <= 0) {
        throw new IOException("Source file does not contain point cloud data");
      }
      TLcdXYZBounds cloudBounds = new TLcdXYZBounds();
      for (int pc = 0; pc < clouds; pc++) {
        E57PointCloud cloud = reader.getPointCloud(pc);

        E57Bounds pointBounds = cloud.cartesianBounds;
        E57Translation offset = cloud.pose.translation;
        TLcdXYZBounds translatedBounds = new TLcdXYZBounds(
            pointBounds.xMinimum + offset.translationX,
            pointBounds.yMinimum + offset.translationY,
            pointBounds.zMinimum + offset.translationZ,
            (pointBounds.xMaximum - pointBounds.xMinimum),
            (pointBounds.yMaximum - pointBounds.yMinimum),
            (pointBounds.zMaximum - pointBounds.zMinimum));

        cloudBounds.setTo3DUnion(translatedBounds);
      }
      ModelReferenceHolder referenceResult = decodeReference(fileName, header);

      TLcdModelMetadata.Builder builder = TLcdModelMetadata.newBuilder()
                                                           .entryPoint(new TLcdModelMetadata.Source(fileName, "application/octet-stream"))
                                                           .dataSource(new TLinE57DataSource(fileName))
                                                           .addDataCategory(TLcdModelMetadata.DataCategory.POINT_CLOUD)
                                                           .title(toDisplayName(fileName))
                                                           .format(FORMAT_NAME)
                                                           .modelReference(referenceResult.getModelReference())
                                                           .bounds(cloudBounds);

      return withReferenceContent(builder, referenceResult).build();
    }
  }

  /**
   * Adds the side file that the reference came from, when there is one, as a supporting source.
   */
  private static TLcdModelMetadata.Builder withReferenceContent(TLcdModelMetadata.Builder aBuilder, ModelReferenceHolder aReference) {
    aReference.getInfo().ifPresent(info -> aBuilder.addSupportingSource(new TLcdModelMetadata.Source(info.getSourceName(), null)));
    return aBuilder;
  }

  private static String toDisplayName(String sourceName) {
    // The point cloud tag is appended to the name derived from the source.
    String displayName = TLcdModelDescriptor.sourceNameToDisplayName(sourceName);
    return displayName + " [POINT CLOUD]";
  }
}
