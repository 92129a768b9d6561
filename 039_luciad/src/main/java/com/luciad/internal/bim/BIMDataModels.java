package com.luciad.internal.bim;

import com.carrotsearch.hppc.IntHashSet;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.PrimaryKeyAnnotation;
import com.luciad.format.gml32.annotation.GML32MapAnnotation;
import com.luciad.internal.bim.partition2.TileReferenceContext;
import com.luciad.internal.io.StreamSource;
import com.luciad.internal.ogc.filter.FeatureIDRetriever;
import com.luciad.internal.reference.ReferenceFiles;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ModelReferenceSource;
import com.luciad.ogc.filter.decoder.FilterDecoder;
import com.luciad.ogc.filter.evaluator.FilterContext;
import com.luciad.ogc.filter.model.OGCFilter;
import com.luciad.ogc.filter.model.ResourceId;
import com.luciad.ogc.filter.model.ResourceIdCondition;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ShapeDataTypes;
import com.luciad.shape.shape2D.EditablePolygon2D;
import com.luciad.shape.shape2D.LonLatPolygon;
import com.luciad.shape.shape2D.XYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.Transformation;
import com.luciad.util.GeometryAnnotation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Utility class containing functions related to BIM data models.
 */
public class BIMDataModels {

  private static final Logger logger = LoggerFactory.getLogger(BIMDataModels.class);
  /**
   * Appended to each candidate name derived from the data source argument when looking for a
   * filter file next to it.
   */
  private static final String filterSuffix = ".filter.xml";

  /**
   * Throws so that even reflective instantiation fails.
   */
  private BIMDataModels() {
    throw new UnsupportedOperationException("Static utility class, cannot be instantiated");
  }

  /**
   * Corners are taken at minimum Z in the order (minX,minY), (minX,maxY), (maxX,maxY),
   * (maxX,minY). Without transformation, x 0..10, y 0..5, z 2 and depth 3 give polygon
   * (0,0),(0,5),(10,5),(10,0) extruded from 2 to 5.
   */
  private static ExtrudedShape createBoundsShape(ILcdBounds aBounds, TileReferenceContext aSource, boolean aTransform) throws TLcdOutOfBoundsException {
    TLcdXYZPoint point1 = new TLcdXYZPoint(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getLocation().getZ());
    TLcdXYZPoint point2 = new TLcdXYZPoint(aBounds.getLocation().getX(), (aBounds.getLocation().getY() + aBounds.getHeight()), aBounds.getLocation().getZ());
    TLcdXYZPoint point3 = new TLcdXYZPoint((aBounds.getLocation().getX() + aBounds.getWidth()), (aBounds.getLocation().getY() + aBounds.getHeight()), aBounds.getLocation().getZ());
    TLcdXYZPoint point4 = new TLcdXYZPoint((aBounds.getLocation().getX() + aBounds.getWidth()), aBounds.getLocation().getY(), aBounds.getLocation().getZ());

    // The point type follows the reference: lon/lat/height when geo-referenced, Cartesian
    // otherwise. The clones keep that type for the other three corners.
    ILcd3DEditablePoint p1 = aSource.isGeoReferenced() ? new LonLatHeightPoint() : new TLcdXYZPoint();
    ILcd3DEditablePoint p2 = p1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint p3 = p1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint p4 = p1.cloneAs3DEditablePoint();

    // Each corner is converted on its own, so the footprint need not stay axis-aligned after
    // transformation.
    if (aTransform) {
      Transformation transform = aSource.getModelToGeodeticTransform();
      transform.transform(point1, p1);
      transform.transform(point2, p2);
      transform.transform(point3, p3);
      transform.transform(point4, p4);
    } else {
      p1.move3D(point1);
      p2.move3D(point2);
      p3.move3D(point3);
      p4.move3D(point4);
    }

    // Only x and y go into the polygon; the extrusion heights carry the vertical range.
    EditablePolygon2D poly = aSource.isGeoReferenced() ? new LonLatPolygon() : new XYPolygon();
    poly.insert2DPoint(poly.getPointCount(), p1.getX(), p1.getY());
    poly.insert2DPoint(poly.getPointCount(), p2.getX(), p2.getY());
    poly.insert2DPoint(poly.getPointCount(), p3.getX(), p3.getY());
    poly.insert2DPoint(poly.getPointCount(), p4.getX(), p4.getY());

    double minZ = p1.getZ();
    // Both heights come from the first corner's Z. The top is that Z plus the untransformed
    // model-space depth.
    double maxZ = p1.getZ() + aBounds.getDepth();

    return new ExtrudedShape(poly, minZ, maxZ);
  }

  /**
   * Creates an {@link ExtrudedShape} suited to locate the features enclosed by the given
   * {@link Bounds}, converting the coordinates with the model-to-geodetic transformation of the source.
   *
   * @param bounds The model-space bounds to convert.
   * @param source The source data set to use for coordinate conversions.
   * @return An {@link ExtrudedShape} object capturing the converted area.
   */
  public static ExtrudedShape createTransformedBounds(ILcdBounds bounds, TileReferenceContext source) throws TLcdOutOfBoundsException {
    return createBoundsShape(bounds, source, true);
  }

  /**
   * Creates an {@link ExtrudedShape} suited to locate the features enclosed by the given {@link Bounds}
   * inside both geo-referenced and non-georeferenced data sets. The resulting coordinates are still in model-space.
   *
   * @param bounds The model-space bounds to convert.
   * @param source The source data set that determines the kind of shape.
   * @return An {@link ExtrudedShape} object capturing the area in model space.
   */
  public static ExtrudedShape createBounds(ILcdBounds bounds, TileReferenceContext source) throws TLcdOutOfBoundsException {
    return createBoundsShape(bounds, source, false);
  }

  /**
   * Adds a data type that captures the data properties of a BIM feature together with data source information.
   *
   * @param featureTypeName    The name of the feature data type.
   * @param dataSourceTypeName The name of the data source data type.
   * @param builder            The builder to add the feature data and source data types to.
   */
  public static void addBIMTypes(String featureTypeName,
                                 String dataSourceTypeName,
                                 TLcdDataModelBuilder builder) {
    // The feature type is built first because the source type uses it as its super type.
    TLcdDataTypeBuilder featureBuilder = builder.typeBuilder(featureTypeName);
    addFeatureProperties(featureBuilder);
    addSourceProperties(builder.typeBuilder(dataSourceTypeName), featureBuilder);
  }

  private static void addFeatureProperties(TLcdDataTypeBuilder builder) {
    builder.addProperty(BIMPropertyNames.FEATURE_ID, TLcdCoreDataTypes.INTEGER_TYPE);
    builder.addProperty(BIMPropertyNames.NAME, TLcdCoreDataTypes.STRING_TYPE);
    // Metadata and metadata groups carry the GML 2, 3.1 and 3.2 map annotations.
    builder.addProperty(BIMPropertyNames.METADATA, TLcdCoreDataTypes.OBJECT_TYPE)
           .map(TLcdCoreDataTypes.STRING_TYPE)
           .annotate(new com.luciad.format.gml2.annotation.GML2MapAnnotation())
           .annotate(new com.luciad.format.gml31.annotation.GML31MapAnnotation())
           .annotate(new GML32MapAnnotation());
    builder.addProperty(BIMPropertyNames.METADATA_GROUPS, TLcdCoreDataTypes.OBJECT_TYPE)
           .map(TLcdCoreDataTypes.STRING_TYPE)
           .annotate(new com.luciad.format.gml2.annotation.GML2MapAnnotation())
           .annotate(new com.luciad.format.gml31.annotation.GML31MapAnnotation())
           .annotate(new GML32MapAnnotation());
    // Children and ancestor path are ordered lists of integers.
    builder.addProperty(BIMPropertyNames.CHILDREN, TLcdCoreDataTypes.INTEGER_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST);
    builder.addProperty(BIMPropertyNames.ANCESTOR_PATH, TLcdCoreDataTypes.INTEGER_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST);
    builder.addProperty(BIMPropertyNames.BOUNDS, ShapeDataTypes.BOUNDS_TYPE);
    builder.addProperty(BIMPropertyNames.MIN_Z, TLcdCoreDataTypes.DOUBLE_TYPE);
    builder.addProperty(BIMPropertyNames.MAX_Z, TLcdCoreDataTypes.DOUBLE_TYPE);

    // These factories look properties up by name, so FEATURE_ID and BOUNDS must be added on this
    // builder.
    builder.annotateFromFactory(type -> new PrimaryKeyAnnotation(type.getProperty(BIMPropertyNames.FEATURE_ID)));
    builder.annotateFromFactory(type -> new GeometryAnnotation(type.getProperty(BIMPropertyNames.BOUNDS)));
  }

  private static void addSourceProperties(TLcdDataTypeBuilder builder, TLcdDataTypeBuilder featureTypeBuilder) {
    // The source type inherits every feature property and adds the source name and ID offset.
    builder.superType(featureTypeBuilder);
    builder.addProperty(BIMPropertyNames.SOURCE_NAME, TLcdCoreDataTypes.STRING_TYPE);
    builder.addProperty(BIMPropertyNames.FEATURE_ID_OFFSET, TLcdCoreDataTypes.INTEGER_TYPE);
  }

  /**
   * Scans the surroundings of the given source data for an OGC Filter file, and if present, uses it to generate
   * {@link Predicate} that can evaluate whether or not to model or discard a feature object.
   * <p>
   * If no filter is present or if an error occurs, then the returned predicate will <em>not</em> discard any feature.
   *
   * @param inputStreamFactory The input stream factory used to open streams to the BIM datasource.
   * @param aDataSourceArgument The name of the BIM datasource, used to locate the filter document.
   * @param aSource The current data source being considered.
   * @return A pair. The key is the predicate used to discard or accept the features, based on the filter, if any. The
   * value is an optional containing the model reference source of the filter itself, if available.
   */
  public static TLcdPair<Predicate<Object>, Optional<ModelReferenceSource>> loadFilterPredicate(ILcdInputStreamFactory inputStreamFactory,
                                                                                            String aDataSourceArgument,
                                                                                            TileReferenceContext aSource) {
    // Null here means no filter file was found or it could not be decoded.
    TLcdPair<OGCFilter, ModelReferenceSource> filterPair = readFilterDocument(inputStreamFactory, aDataSourceArgument);
    if (filterPair != null) {
      Predicate<Object> predicate = createFilterPredicate(filterPair, aSource);
      // Null means the filter could not be interpreted. It then falls through to accept-all, with
      // no reference source, just as when no file exists.
      if (predicate != null) {
        return new TLcdPair<>(predicate, Optional.of(filterPair.getValue()));
      }
    }
    return new TLcdPair<>(feature -> true, Optional.empty());
  }

  private static Predicate<Object> createFilterPredicate(TLcdPair<OGCFilter, ModelReferenceSource> aFilterPair,
                                                         TileReferenceContext aSource) {
    // A filter consisting only of resource IDs gets a set lookup instead of full filter
    // evaluation.
    if (aFilterPair.getKey().getCondition() instanceof ResourceIdCondition) {
      ResourceIdCondition resourceIdFilter = (ResourceIdCondition) aFilterPair.getKey().getCondition();
      try {
        // A resource ID filter with numeric IDs can be evaluated with a fast lookup
        IntHashSet resourceIds = new IntHashSet();
        // A single non-numeric ID abandons the whole fast path. Duplicate IDs collapse in the set.
        resourceIdFilter.getResourceIds().stream()
                        .map(ResourceId::getId)
                        .map(Integer::parseInt)
                        .forEach(resourceIds::add);
        logger.debug(() -> "Using resource ID filter with " + resourceIds.size() + " keys");
        FeatureIDRetriever retriever = new FeatureIDRetriever();
        // The feature ID is parsed on every test. A non-numeric feature ID throws
        // NumberFormatException at test time, which is not caught here.
        return o -> resourceIds.contains(Integer.parseInt(retriever.retrieveFeatureID(o)));

      } catch (NumberFormatException e) {
        logger.warn(() -> "Resource ID filter can only contain numbers, falling back to slow path.", e);
      }
    }
    //no resource ID filter, or slow path required
    FilterContext filterContext;
    // The cast requires the original reference of a geo-referenced source to be a GeoReference.
    if (aSource.isGeoReferenced()) {
      filterContext = new FilterContext((ILcdGeoReference) aSource.getOriginalReference());
    } else {
      filterContext = new FilterContext();
    }
    try {
      return aFilterPair.getKey().toPredicate(filterContext);
    } catch (Exception e) {
      logger.warn(() -> "Continuing without OGC Filter: error while interpreting \"" + aFilterPair.getValue().getSourceName() + "\"", e);
      return null;
    }
  }

  private static TLcdPair<OGCFilter, ModelReferenceSource> readFilterDocument(ILcdInputStreamFactory aInputStreamFactory,
                                                                          String aDataSourceURL) {
    // The first candidate that opens wins.
    List<String> searchTargets = ReferenceFiles.getCandidateNames(aDataSourceURL, new String[]{filterSuffix});
    TLcdPair<String, InputStream> source;
    try {
      // Failing to open any candidate is treated as having no filter.
      source = StreamSource.openFirstAvailable(aInputStreamFactory, searchTargets);
    } catch (IOException e) {
      //no filter file
      return null;
    }
    FilterDecoder filterReader = new FilterDecoder();
    // The stream is closed even when decoding fails.
    try (InputStream sourceStream = source.getValue()) {
      OGCFilter filter = (OGCFilter) filterReader.decode(sourceStream);
      // Records the file name that was actually opened, with the XML MIME type.
      return new TLcdPair<>(filter, new ModelReferenceSource(source.getKey(), "text/xml"));
    } catch (IOException e) {
      logger.warn(() -> "Continuing without OGC Filter: error while decoding \"" + source.getKey() + "\"", e);
      return null;
    }
  }
}
