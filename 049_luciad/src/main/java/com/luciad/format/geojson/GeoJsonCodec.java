/*
 * Decodes GeoJSON text with Jackson into GeoJsonFeature objects, each a list of shapes plus the
 * raw properties node, and gathers them in a GeoJsonFeatureCollection together with a data model
 * inferred from the property values. decodeFeatureCollection drives the full path: a lenient
 * streaming parser goes to parseRoot, which handles either a bare array of features or an object
 * whose members (features, crs, type, geometry and so on) are read one by one. After that,
 * placeholders for unrecognized geometry types are handed to the decoder, a missing coordinate
 * type is settled from a fallback reference, and the data type is applied to every feature. The
 * coordinate type chosen from the reference decides whether shapes are built as lon/lat/height or
 * XYZ shapes. decodeFeature decodes one feature tree with a given reference, and
 * hasOnlySupportedProperties checks whether a data type can be written back as GeoJSON.
 */
package com.luciad.format.geojson;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.NumericNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;
import com.luciad.internal.datamodel.TLinSourcePropertyNameAnnotation;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdAxisInformation;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolypoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GeoJsonCodec {

  /**
   * Logs under the decoder class's logger, so warnings from this codec show up with the decoder's
   * other messages.
   */
  private final static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdGeoJsonModelDecoder.class);
  /**
   * Base name of the string property added to the inferred data type to hold feature ids;
   * buildDataType appends a number to it when a property name already takes it.
   */
  private final static String UID_PREFIX = "uid";

  /**
   * Reference set on a collection that has no usable crs, no fallback reference and is not 3D.
   */
  private static final ILcdModelReference defaultGeodeticReference = new TLcdGeodeticReference();
  /**
   * Used in place of the default reference when the collection reports 3D content; the static
   * block below attaches EPSG 4979 metadata with latitude, longitude and height axes.
   */
  private static final ILcdModelReference geodeticReference3D = new TLcdGeodeticReference();

  static {
    // create the WGS84 reference for use with 3D geometries
    ((TLcdGeodeticReference) geodeticReference3D).setModelReferenceMetadata(new TLcdModelReferenceMetadata(
        "EPSG",  //NON-NLS
        "4979",  //NON-NLS
        new TLcdAxisInformation[]{
            new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH),  //NON-NLS
            new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST),  //NON-NLS
            new TLcdAxisInformation("Ellipsoidal height", TLcdAxisInformation.Orientation.UP)} //NON-NLS
    ));
  }

  /**
   * Determines whether the {@link TLcdDataType} contains only supported properties: List, Map & Primitives.
   * Otherwise GeoJson encoding is impossible.
   *
   * @param aDataType aDataType to check
   * @return true when GeoJson encoding is possible
   */
  protected static boolean hasOnlySupportedProperties(TLcdDataType aDataType) {
    List<TLcdDataProperty> properties = aDataType.getProperties();
    for (TLcdDataProperty property : properties) {
      TLcdDataType type = property.getType();
      // Primitive properties pass only when their type is one of the core number, string, boolean
      // or object types listed; any other primitive, such as a date type, makes encoding
      // impossible. A type with no properties returns true.
      if (type.isPrimitive()) {
        if (!(type.equals(TLcdCoreDataTypes.INTEGER_TYPE)
              || type.equals(TLcdCoreDataTypes.LONG_TYPE)
              || type.equals(TLcdCoreDataTypes.FLOAT_TYPE)
              || type.equals(TLcdCoreDataTypes.DOUBLE_TYPE)
              || type.equals(TLcdCoreDataTypes.NUMBER_TYPE)
              || type.equals(TLcdCoreDataTypes.STRING_TYPE)
              || type.equals(TLcdCoreDataTypes.BOOLEAN_TYPE)
              || type.equals(TLcdCoreDataTypes.OBJECT_TYPE))) {
          return false;
        }
      } else {
        // Non-primitive properties are accepted only as LIST or MAP collections; a single-valued
        // property of a non-primitive type has another collection type and fails the check.
        TLcdDataProperty.CollectionType collectionType = property.getCollectionType();
        if (!TLcdDataProperty.CollectionType.LIST.equals(collectionType) && !TLcdDataProperty.CollectionType.MAP.equals(collectionType)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * LONLAT makes the create methods build lon/lat/height shapes; XY and UNKNOWN both produce XYZ
   * shapes. UNKNOWN means no reference has settled the type yet and is resolved later by
   * resolveCoordType.
   */
  private enum CoordinateType {
    LONLAT, XY, UNKNOWN
  }

  /**
   * Carries the coordinate type found while parsing together with a reason for a deferred warning.
   * An error message is set only through withError, which always pairs it with UNKNOWN.
   */
  private static class CoordTypeResult {
    private final CoordinateType coordType;
    private final String errorMessage;

    private CoordTypeResult(CoordinateType aCoordinateType, String aErrorWhenUnknown) {
      coordType = aCoordinateType;
      errorMessage = aErrorWhenUnknown;
    }

    private static CoordTypeResult of(CoordinateType aCoordinateType) {
      return new CoordTypeResult(aCoordinateType, null);
    }

    private static CoordTypeResult withError(String aReason) {
      return new CoordTypeResult(CoordinateType.UNKNOWN, aReason);
    }

    /**
     * Only logs; applyCoordTypeResult calls it just when features were decoded, so a bad crs in a
     * file without features produces no warning.
     */
    private void validate() {
      if (CoordinateType.UNKNOWN.equals(coordType) && errorMessage != null) {
        LOGGER.warn("Cannot decode reference from source input. " + errorMessage);
      }
    }
  }

  /**
   * Any type other than LONLAT, including UNKNOWN, yields an XYZ point; the three factories below
   * follow the same rule for polylines, polygons and polypoints.
   */
  private static ILcd3DEditablePoint createPoint(CoordinateType aCoordType) {
    return aCoordType.equals(CoordinateType.LONLAT) ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  private static ILcd3DEditablePolyline createPolyline(CoordinateType aCoordinateType) {
    ILcd3DEditablePolyline returnPolyline;
    if (aCoordinateType.equals(CoordinateType.LONLAT)) {
      returnPolyline = new TLcdLonLatHeightPolyline();
    } else {
      returnPolyline = new TLcdXYZPolyline();
    }
    return returnPolyline;
  }

  private static ILcd3DEditablePolygon createPolygon(CoordinateType aCoordinateType) {
    ILcd3DEditablePolygon returnPolygon;
    if (aCoordinateType.equals(CoordinateType.LONLAT)) {
      returnPolygon = new TLcdLonLatHeightPolygon();
    } else {
      returnPolygon = new TLcdXYZPolygon();
    }
    return returnPolygon;
  }

  private static ILcd3DEditablePolypoint createPolypoint(CoordinateType aCoordinateType) {
    ILcd3DEditablePolypoint retPointlist;
    if (aCoordinateType.equals(CoordinateType.LONLAT)) {
      retPointlist = new TLcdLonLatHeightPolypoint();
    } else {
      retPointlist = new TLcdXYZPolypoint();
    }
    return retPointlist;
  }

  /**
   * Reads the first two numbers of a position as x (longitude) and y (latitude) and a third, when
   * present, as height; further numbers are left unread. For [5, 52] the point moves in 2D to (5,
   * 52); for [5, 52, 10] it moves in 3D with height 10. A position with fewer than two values
   * makes the iterator throw, which callers turn into a decoding error.
   */
  private static void parsePoint(Iterator<JsonNode> aCoordinates, ILcd3DEditablePoint a3DPointSFCT) {
    double lon = aCoordinates.next().asDouble();
    double lat = aCoordinates.next().asDouble();
    if (aCoordinates.hasNext()) {
      double height = aCoordinates.next().asDouble();
      a3DPointSFCT.move3D(lon, lat, height);
    } else {
      a3DPointSFCT.move2D(lon, lat);
    }
  }

  /**
   * Reuses one scratch point for every position and copies its x, y and z into the list at
   * successive indices 0, 1, 2 and so on. Stops after to positions or when the positions run out,
   * whichever comes first, so callers can drop trailing positions by passing a smaller limit.
   */
  private static void parsePoints(Iterator<JsonNode> aCoordinates, int to, CoordinateType aCoordinateType, ILcd3DEditablePointList aPointListSFCT) throws
                                                                                                                                                          Exception {

    ILcd3DEditablePoint tempPoint = createPoint(aCoordinateType);
    int index = 0;
    while (aCoordinates.hasNext() && (index < to)) {
      Iterator<JsonNode> coordinate = aCoordinates.next().elements();
      parsePoint(coordinate, tempPoint);
      aPointListSFCT.insert3DPoint(index, tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
      index++;
    }

  }

  /**
   * Turns every ring, the outer one and each hole alike, into its own polygon inside the complex
   * polygon, in source order.
   */
  private static void parseRings(JsonNode aCoordinates, CoordinateType aCoordinateType, ILcdEditableComplexPolygon aComplexPolygonSFCT) throws Exception {

    int ringCount = aCoordinates.size();
    for (int i = 0; i < ringCount; i++) {
      JsonNode ring = aCoordinates.get(i);
      ILcd3DEditablePolygon poly = createPolygon(aCoordinateType);
      // GeoJSON rings repeat the first position at the end, so size - 1 drops that closing
      // position: a ring of 5 positions gives a polygon of 4 vertices.
      parsePoints(ring.elements(), ring.size() - 1, aCoordinateType, poly);
      aComplexPolygonSFCT.addPolygon(poly);
    }
  }

  /**
   * Picks the shape from the ring count: one ring gives a simple polygon, two or more give a
   * complex polygon with one polygon per ring, and zero rings give an empty polygon instead of
   * failing.
   */
  private static ILcdShape parsePolygonCoordinates(JsonNode aCoordinates, CoordinateType aCoordinateType) throws Exception {
    ILcdShape retShape;
    int ringCount = aCoordinates.size();

    if (ringCount == 1) {
      JsonNode ring = aCoordinates.get(0);
      ILcd3DEditablePolygon poly = createPolygon(aCoordinateType);
      parsePoints(ring.elements(), ring.size() - 1, aCoordinateType, poly);
      retShape = poly;
    } else if (ringCount > 1) {
      ILcdEditableComplexPolygon complexPolygon = new TLcdComplexPolygon();
      parseRings(aCoordinates, aCoordinateType, complexPolygon);
      retShape = complexPolygon;
    } else {
      retShape = createPolygon(aCoordinateType);
    }

    return retShape;

  }

  private static ILcdShape parsePolygon(JsonNode aGeoJsonPolygon, CoordinateType aCoordinateType) throws Exception {

    JsonNode coordinates = aGeoJsonPolygon.get(GeoJsonConstants.COORDINATES);

    return parsePolygonCoordinates(coordinates, aCoordinateType);
  }

  /**
   * Each line string becomes a separate polyline appended to the shape list, so a multi line
   * string of 3 lines adds 3 shapes to the feature rather than one nested shape. Unlike rings,
   * lines keep all their positions.
   */
  private static void parseMultiLineString(JsonNode aGeoJsonMultiLineString, CoordinateType aCoordinateType, TLcdShapeList aShapeList) throws Exception {

    JsonNode coordinates = aGeoJsonMultiLineString.get(GeoJsonConstants.COORDINATES);
    int lineCount = coordinates.size();

    for (int i = 0; i < lineCount; i++) {
      JsonNode lineCoordinates = coordinates.get(i);
      ILcd3DEditablePolyline line = createPolyline(aCoordinateType);
      parsePoints(lineCoordinates.elements(), lineCoordinates.size(), aCoordinateType, line);
      aShapeList.addShape(line);
    }
  }

  /**
   * Each member polygon goes through the same ring rules as a single polygon and is appended as a
   * separate shape, so holes stay attached to their own polygon.
   */
  private static void parseMultiPolygon(JsonNode aGeoJsonMultiPolygon, CoordinateType aCoordinateType, TLcdShapeList aShapeList) throws
                                                                                                                              Exception {

    JsonNode coordinates = aGeoJsonMultiPolygon.get(GeoJsonConstants.COORDINATES);
    int polygonCount = coordinates.size();

    for (int i = 0; i < polygonCount; i++) {
      JsonNode polygonCoordinates = coordinates.get(i);
      ILcdShape shp = parsePolygonCoordinates(polygonCoordinates, aCoordinateType);
      aShapeList.addShape(shp);
    }
  }

  /**
   * All positions of a multi point end up in one polypoint shape, unlike multi line strings and
   * multi polygons, which add one shape per member.
   */
  private static ILcdPolypoint parseMultiPoint(JsonNode aGeoJsonMultiPoint, CoordinateType aCoordinateType) throws Exception {
    JsonNode coordinates = aGeoJsonMultiPoint.get(GeoJsonConstants.COORDINATES);
    Iterator<JsonNode> elements = coordinates.elements();
    ILcd3DEditablePolypoint polyPoint = createPolypoint(aCoordinateType);
    int numberOfCoords = coordinates.size();
    parsePoints(elements, numberOfCoords, aCoordinateType, polyPoint);
    return polyPoint;
  }

  private static ILcdPoint parsePointGeometry(JsonNode aGeoJsonPoint, CoordinateType aCoordType) throws Exception {
    JsonNode coordinates = aGeoJsonPoint.get(GeoJsonConstants.COORDINATES);
    Iterator<JsonNode> elements = coordinates.elements();
    ILcd3DEditablePoint retPoint = createPoint(aCoordType);
    parsePoint(elements, retPoint);
    return retPoint;
  }

  private static ILcdPolyline parseLineString(JsonNode aGeoJsonLineString, CoordinateType aCoordinateType) throws Exception {
    JsonNode coordinates = aGeoJsonLineString.get(GeoJsonConstants.COORDINATES);
    Iterator<JsonNode> elements = coordinates.elements();
    ILcd3DEditablePolyline retPolyline = createPolyline(aCoordinateType);
    int numberOfCoords = coordinates.size();
    parsePoints(elements, numberOfCoords, aCoordinateType, retPolyline);
    return retPolyline;
  }

  /**
   * Every member is decoded through parseGeometry, so members that are themselves collections or
   * multi geometries are flattened: the target list receives a flat sequence of shapes with no
   * grouping left.
   */
  private static void parseGeometryCollection(JsonNode aGeoJsonGeometryCollection, TLcdShapeList aShapeList, CoordinateType aCoordinateType) throws
                                                                                                                                               Exception {
    JsonNode geometries = aGeoJsonGeometryCollection.get(GeoJsonConstants.GEOMETRIES);
    int geometryCount = geometries.size();
    TLcdShapeList aTempShpList = new TLcdShapeList();

    for (int i = 0; i < geometryCount; i++) {
      JsonNode geometry = geometries.get(i);
      // Each round empties aTempShpList, fills it with the shapes of one member and adds them to
      // aShapeList.
      for (int s = aTempShpList.getShapeCount() - 1; s >= 0; s--) {
        aTempShpList.removeShape(s);
      }
      parseGeometry(geometry, aTempShpList, aCoordinateType);
      for (int s = 0; s < aTempShpList.getShapeCount(); s++) {
        aShapeList.addShape(aTempShpList.getShape(s));
      }
    }
  }

  private static boolean isGeometryType(String aGeometryType) {
    return aGeometryType.equals(GeoJsonConstants.POINT) ||
           aGeometryType.equals(GeoJsonConstants.LINE_STRING) ||
           aGeometryType.equals(GeoJsonConstants.POLYGON) ||
           aGeometryType.equals(GeoJsonConstants.MULTI_POINT) ||
           aGeometryType.equals(GeoJsonConstants.MULTI_LINE_STRING) ||
           aGeometryType.equals(GeoJsonConstants.MULTI_POLYGON) ||
           aGeometryType.equals(GeoJsonConstants.GEOMETRY_COLLECTION);
  }

  /**
   * Rebuilds a geometry object from members that were collected separately on the root object, so
   * a root that is itself a bare geometry can reuse parseGeometry. A geometry collection gets only
   * its geometries member, every other type only its coordinates member.
   */
  private static void parseTypedGeometry(String type,
                                         JsonNode coordinates,
                                         JsonNode geometries,
                                         TLcdShapeList aShapeList,
                                         CoordinateType aCoordinateType) throws Exception {
    JsonNodeFactory nodeFactory = JsonNodeFactory.instance;
    ObjectNode geometryNode = nodeFactory.objectNode();
    geometryNode.put(GeoJsonConstants.TYPE, type);
    if (type.equals(GeoJsonConstants.GEOMETRY_COLLECTION)) {
      geometryNode.replace(GeoJsonConstants.GEOMETRIES, geometries);
    } else {
      geometryNode.replace(GeoJsonConstants.COORDINATES, coordinates);
    }
    parseGeometry(geometryNode, aShapeList, aCoordinateType);
  }


  /**
   * Dispatches on the type member and appends the resulting shapes to aShapeList. A type that is
   * not one of the seven GeoJSON geometry types is kept as a RawGeometryShape holding the object's
   * JSON text, which resolveCustomGeometries later exchanges for a decoded shape. A geometry
   * without a type member fails here, and callers report that as an invalid geometry.
   */
  private static void parseGeometry(JsonNode aObject, TLcdShapeList aShapeList, CoordinateType aCoordinateType) throws Exception {
    JsonNode n = aObject.get(GeoJsonConstants.TYPE);
    String type = n.asText();

    if (GeoJsonConstants.POINT.equals(type)) {
      ILcdShape retShape = parsePointGeometry(aObject, aCoordinateType);
      aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.LINE_STRING.equals(type)) {
      ILcdShape retShape = parseLineString(aObject, aCoordinateType);
      aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.POLYGON.equals(type)) {
      ILcdShape retShape = parsePolygon(aObject, aCoordinateType);
      aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.MULTI_POINT.equals(type)) {
      ILcdShape retShape = parseMultiPoint(aObject, aCoordinateType);
      aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.MULTI_LINE_STRING.equals(type)) {
      parseMultiLineString(aObject, aCoordinateType, aShapeList);
    } else if (GeoJsonConstants.MULTI_POLYGON.equals(type)) {
      parseMultiPolygon(aObject, aCoordinateType, aShapeList);
    } else if (GeoJsonConstants.GEOMETRY_COLLECTION.equals(type)) {
      parseGeometryCollection(aObject, aShapeList, aCoordinateType);
    } else {
      aShapeList.addShape(new RawGeometryShape(aObject.toString()));
    }
  }

  /**
   * Decodes a single feature from the whole stream read as one tree. The coordinate type comes
   * only from the given reference, since no crs member is read; a reference that is neither grid
   * nor geodetic gives UNKNOWN and therefore XYZ shapes. This path uses a default parser, without
   * the unquoted-name and leading-zero options that createJsonParser enables.
   */
  protected static GeoJsonFeature decodeFeature(InputStream aInputStream,
                                                ILcdModelReference aModelReference,
                                                TLcdDataType aDataType) throws IOException {
    JsonFactory jFact = new MappingJsonFactory();
    JsonParser jp = jFact.createParser(aInputStream);
    JsonNode jn = jp.readValueAsTree();
    CoordinateType coordType = coordTypeOf(aModelReference);
    GeoJsonFeature geojsonFeature = parseFeature(jn, coordType);
    geojsonFeature.setDataType(aDataType);
    return geojsonFeature;
  }

  /**
   * Wraps a root-level bare geometry in a feature without properties. Any failure while building
   * the shapes is rethrown as IllegalArgumentException whose message includes the type and the raw
   * coordinates and geometries members.
   */
  private static GeoJsonFeature createGeometryFeature(final String type,
                                                      JsonNode coordinates,
                                                      JsonNode geometries,
                                                      final CoordinateType aCoordinateType) {

    GeoJsonFeature domainObject = new GeoJsonFeature(null);

    try {
      parseTypedGeometry(type, coordinates, geometries, domainObject, aCoordinateType);
      return domainObject;
    } catch (Exception ex1) {
      throw new IllegalArgumentException("Cannot decode geometry. " + type + ", " + String.valueOf(coordinates) + ", " + String.valueOf(geometries), ex1);
    }
  }

  /**
   * A geometry given as JSON null makes the feature be skipped: the method logs a warning and
   * returns null, and callers check for that. Only text or numeric ids are kept, stored as text
   * (id 7 becomes "7"); ids of other JSON types are dropped.
   */
  private static GeoJsonFeature createFeature(JsonNode geometry,
                                              JsonNode id,
                                              JsonNode properties,
                                              final CoordinateType aCoordinateType) {
    if (geometry.isNull()) {
      LOGGER.warn("Ignoring geojson feature with null geometry.");
      return null;
    }

    GeoJsonFeature domainObject = new GeoJsonFeature(properties);
    try {
      parseGeometry(geometry, domainObject, aCoordinateType);
    } catch (Exception ex1) {
      throw new IllegalArgumentException("Cannot decode geometry " + geometry.toString(), ex1);
    }

    if (id instanceof TextNode || id instanceof NumericNode) {
      domainObject.setId(id.asText());
    }

    return domainObject;
  }

  /**
   * A type member other than Feature only logs a warning and decoding continues, but an object
   * with no usable geometry member is rejected with IllegalArgumentException.
   */
  private static GeoJsonFeature parseFeature(JsonNode aFeature, CoordinateType aCoordinateType) {
    final String geometryProperty = findGeometryProperty(aFeature);

    JsonNode typeNode = aFeature.get(GeoJsonConstants.TYPE);
    if ((typeNode != null) && !typeNode.asText().equals(GeoJsonConstants.FEATURE)) {
      LOGGER.warn("JsonParseException. Should be of type 'Feature' instead of " + typeNode.asText() + ". Continue decoding");
    }


    if (geometryProperty != null) {
      return createFeature(aFeature.get(geometryProperty),
                           aFeature.get(GeoJsonConstants.ID),
                           aFeature.get(GeoJsonConstants.PROPERTIES),
                           aCoordinateType);
    } else {
      throw new IllegalArgumentException("Every feature must have a geometry member: " + aFeature.toString());
    }
  }

  /**
   * Given as the instance class of the inferred data type, so objects of that type are both data
   * objects and shape lists.
   */
  private static interface GeoJsonDataObject extends ILcdDataObject, ILcdShapeList {
  }

  /**
   * Reads a features array element by element, starting at aCurrentToken, which must be the
   * array's start token; any other value is skipped and an empty list is stored. The property
   * schema is accumulated over all decoded features, and the type gets an id property when at
   * least one feature has an id. The collection's features and data type are replaced by the
   * results, even when the list is empty.
   */
  private static List<GeoJsonFeature> parseFeatures(JsonParser aJsonParser,
                                                    JsonToken aCurrentToken,
                                                    CoordinateType aCoordType,
                                                    GeoJsonFeatureCollection aFeatureCollection,
                                                    String aModelName,
                                                    String aDataTypeName) throws IOException {
    TLcdDataTypeBuilder dataTypeBuilder = createTypeBuilder(aModelName, aDataTypeName);
    List<GeoJsonFeature> decodedFeatures = new ArrayList<GeoJsonFeature>();
    Map<String, String> uniquePropertyNames = new HashMap<String, String>();
    Boolean identifiable = false;

    if (aCurrentToken == JsonToken.START_ARRAY) {
      JsonToken nextJsonToken = aJsonParser.nextToken();
      while (nextJsonToken != JsonToken.END_ARRAY) {
        try {
          try {
            // Reads one whole feature as a tree; a parse error here is rethrown as IOException,
            // which the outer handler does not catch, so a malformed feature ends decoding.
            JsonNode jsonFeature = aJsonParser.readValueAsTree();
            GeoJsonFeature domainObject = parseFeature(jsonFeature, aCoordType);
            if (domainObject != null) {
              decodedFeatures.add(domainObject);
              // Property types are inferred only from features that were kept, so properties of
              // features skipped for a null geometry add no columns.
              addProperties(jsonFeature.get(GeoJsonConstants.PROPERTIES), dataTypeBuilder, uniquePropertyNames);
              identifiable = identifiable || domainObject.hasId();
            }
          } catch (JsonParseException exception) {
            throw new IOException("Cannot parse GeoJson Feature", exception);
          }
          nextJsonToken = aJsonParser.nextToken();
        } catch (JsonParseException ex) {
          LOGGER.warn("JsonParseException. Continue decoding: " + ex.toString());
        }
      }
    } else {
      aJsonParser.skipChildren();
    }

    TLcdDataType dataType = buildDataType(identifiable, uniquePropertyNames, dataTypeBuilder, aDataTypeName, aFeatureCollection);

    aFeatureCollection.setFeatures(decodedFeatures);
    aFeatureCollection.setDataType(dataType);

    return decodedFeatures;
  }

  /**
   * Finishes the data type: when any feature has an id, adds a string id property named "uid", or
   * "uid0", "uid1" and so on when the sanitized property names already hold that name. For
   * example, with properties uid and uid0 present the id property becomes uid1. It then creates
   * the data model, stores it on the collection, looks the type up by name in it and marks the id
   * property as primary key.
   */
  private static TLcdDataType buildDataType(
      final boolean identifiable,
      final Map<String, String> uniquePropertyNames,
      final TLcdDataTypeBuilder dataTypeBuilder,
      final String aDataTypeName,
      GeoJsonFeatureCollection aFeatureCollection) {
    String idPropertyName = UID_PREFIX;

    if (identifiable) {
      int ext = 0;
      while (uniquePropertyNames.containsValue(idPropertyName)) {
        idPropertyName = UID_PREFIX + ext;
        ext++;
      }
      dataTypeBuilder.addProperty(idPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    dataTypeBuilder.instanceClass(GeoJsonDataObject.class);
    TLcdDataModel dataModel = dataTypeBuilder.getDataModelBuilder().createDataModel();
    aFeatureCollection.setDataModel(dataModel);

    TLcdDataType dataType = dataModel.getDeclaredType(aDataTypeName);

    if (identifiable) {
      TLcdDataProperty idProperty = dataType.getProperty(idPropertyName);
      TLcdPrimaryKeyAnnotation annot = new TLcdPrimaryKeyAnnotation(idProperty);
      dataType.addAnnotation(annot);
    }

    return dataType;
  }

  /**
   * Gives every feature the data type; when convertToLonLat is set, each feature is also converted
   * with its own convertToLonLat.
   */
  private static void assignDataType(List<GeoJsonFeature> domainObjectList, TLcdDataType dataType, boolean convertToLonLat) {

    for (GeoJsonFeature feat : domainObjectList) {
      feat.setDataType(dataType);
      if (convertToLonLat) {
        feat.convertToLonLat();
      }
    }
  }

  /**
   * Adds one data property per distinct source key; the first feature that carries a key fixes
   * that property's type, and later features with the same key are ignored even if their value has
   * another JSON type. aUniquePropertyNames maps source names to the names used in the data type
   * and must be shared across all features of one type.
   */
  private static void addProperties(JsonNode properties, TLcdDataTypeBuilder aDataTypeBuilder, Map<String, String> aUniquePropertyNames) {

    if (properties == null) {
      return;
    }

    Iterator<String> keys = properties.fieldNames();
    while (keys.hasNext()) {
      String sourcePropertyName = keys.next();
      if (aUniquePropertyNames.containsKey(sourcePropertyName)) {
        continue;
      }
      // Replaces every character outside letters, digits and underscore with an underscore, so
      // "max-speed" becomes "max_speed".
      String sanitizedPropertyName = sourcePropertyName.replaceAll("[^a-zA-Z0-9_]", "_");
      // A sanitized name that clashes with one already in use gets a numeric suffix starting at 2:
      // after "a-b" has taken "a_b", a later "a_b" or "a b" becomes "a_b2", and a third one
      // "a_b3".
      if (aUniquePropertyNames.containsValue(sanitizedPropertyName)) {
        int suffix = 2;
        while(aUniquePropertyNames.containsValue(sanitizedPropertyName + suffix)){
          suffix++;
        }
        sanitizedPropertyName = sanitizedPropertyName + suffix;
      }
      aUniquePropertyNames.put(sourcePropertyName, sanitizedPropertyName);
      JsonNode property = properties.get(sourcePropertyName);
      TLcdDataPropertyBuilder propertyBuilder;
      // The type follows the first value seen: JSON null gives an object property, int and long
      // nodes give integer and long, any other number gives double, arrays give a list of objects
      // and JSON objects give a map with object values. A key whose first value is null stays an
      // object property even if later features carry numbers.
      if (property instanceof NullNode) {
        propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.OBJECT_TYPE);
      } else if (property instanceof NumericNode) {
        if (property instanceof IntNode) {
          propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
        } else if (property instanceof LongNode) {
          propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.LONG_TYPE);
        } else {
          propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.DOUBLE_TYPE);
        }
      } else if (property instanceof TextNode) {
        propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.STRING_TYPE);
      } else if (property instanceof BooleanNode) {
        propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.BOOLEAN_TYPE);
      } else if (property instanceof ArrayNode) {
        propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.OBJECT_TYPE)
                                          .collectionType(TLcdDataProperty.CollectionType.LIST);
      } else if (property != null) {
        propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.OBJECT_TYPE)
                                          .collectionType(TLcdDataProperty.CollectionType.MAP)
                                          .map(TLcdCoreDataTypes.OBJECT_TYPE);
      }
      else {
        propertyBuilder = aDataTypeBuilder.addProperty(sanitizedPropertyName, TLcdCoreDataTypes.OBJECT_TYPE);
      }
      if (!sanitizedPropertyName.equals(sourcePropertyName)) {
        LOGGER.warn(String.format("geojson property '%s' has unsupported characters in its name. Replacing with '%s'.", sourcePropertyName, sanitizedPropertyName));
        // remember original names with annotation on data property
        propertyBuilder.annotate(new TLinSourcePropertyNameAnnotation(sourcePropertyName));
      }
    }
  }

  /**
   * Finds the name of the member holding the geometry of a feature. A custom geometry name that refers to an
   * existing member takes precedence over the default geometry member.
   *
   * @param aFeature aFeature to find geometry in
   * @return the geometry field name, null if not found
   */
  private static String findGeometryProperty(final JsonNode aFeature) {
    boolean canUseDefault = false;
    boolean canUseCustom = false;

    JsonNode geometryNode = aFeature.get(GeoJsonConstants.GEOMETRY);
    if (geometryNode != null) {
      canUseDefault = true;
    }

    // The custom name is the text of a member whose value names another member; that name wins
    // only when such a member exists, otherwise the default geometry member is used if present.
    // With neither, the caller rejects the feature.
    JsonNode customGeometryName = aFeature.get(GeoJsonConstants.GEOMETRY_NAME);
    if (customGeometryName != null) {
      geometryNode = aFeature.get(customGeometryName.asText());
      if (geometryNode != null) {
        canUseCustom = true;
      }
    }

    if (canUseCustom) {
      return customGeometryName.asText();
    }

    if (canUseDefault) {
      return GeoJsonConstants.GEOMETRY;
    }

    return null;
  }

  /**
   * Takes the crs name from properties.name, or from properties.code when there is no name, as
   * text; returns null when both are missing, which the reference parser in parseCrs then handles.
   */
  private static String parseCrsName(JsonNode aCrsNode) {
    JsonNode n = aCrsNode.get(GeoJsonConstants.PROPERTIES);
    if (n != null) {
      JsonNode nm = n.get("name");
      if (nm != null) {
        return nm.asText();
      }

      nm = n.get("code");
      if (nm != null) {
        return nm.asText();
      }
    }

    return null;
  }

  /**
   * Grid references map to XY and geodetic references to LONLAT; any other reference, including
   * null, gives UNKNOWN so a fallback can be applied later.
   */
  private static CoordinateType coordTypeOf(ILcdModelReference aModelReference) {
    CoordinateType coordType;
    if (aModelReference instanceof ILcdGridReference) {
      coordType = CoordinateType.XY;
    } else if (aModelReference instanceof ILcdGeodeticReference) {
      coordType = CoordinateType.LONLAT;
    } else {
      coordType = CoordinateType.UNKNOWN;
    }
    return coordType;
  }

  /**
   * Consumes the whole crs value from the parser. Any exception from building the reference,
   * including one caused by a missing name, is turned into UNKNOWN plus a warning message for
   * later. The reference is stored on the collection only when it maps to XY or LONLAT.
   */
  private static CoordTypeResult parseCrs(JsonParser jp,
                                          GeoJsonFeatureCollection returnFeatureCollection,
                                          ILcdModelReferenceParser aReferenceParser) throws IOException {
    JsonNode crsNode = jp.readValueAsTree();
    try {
      ILcdModelReference reference = aReferenceParser.parseModelReference(parseCrsName(crsNode));
      CoordinateType coordType = coordTypeOf(reference);
      if (coordType != CoordinateType.UNKNOWN) {
        returnFeatureCollection.setReference(reference);
      }
      return CoordTypeResult.of(coordType);
    } catch (Exception ignored) {
      return CoordTypeResult.withError("Cannot decode reference from source input. " + crsNode.toString());
    }
  }

  /**
   * Each call starts a new data model builder, so every decoded collection gets its own data model
   * with one declared type.
   */
  private static TLcdDataTypeBuilder createTypeBuilder(String aModelName, String aDataTypeName) {
    TLcdDataModelBuilder b1 = new TLcdDataModelBuilder(aModelName);
    return b1.typeBuilder(aDataTypeName);
  }

  /**
   * Builds the data type and the one-element feature list for a root that is a single feature or
   * bare geometry. A null feature, produced when the geometry is JSON null, leaves the collection
   * unchanged.
   */
  private static void buildFeatureType(
      GeoJsonFeature ft,
      String aModelName,
      String aDataTypeName,
      JsonNode properties,
      GeoJsonFeatureCollection aFeatureCollection) {
    if (ft != null) {
      TLcdDataTypeBuilder dataTypeBuilder = createTypeBuilder(aModelName, aDataTypeName);
      Map<String, String> uniquePropertyNames = new HashMap<String, String>();
      addProperties(properties, dataTypeBuilder, uniquePropertyNames);
      TLcdDataType dataType = buildDataType(ft.hasId(), uniquePropertyNames, dataTypeBuilder, aDataTypeName, aFeatureCollection);

      List<GeoJsonFeature> decodedFeatures = new ArrayList<GeoJsonFeature>();
      decodedFeatures.add(ft);

      aFeatureCollection.setFeatures(decodedFeatures);
      aFeatureCollection.setDataType(dataType);
    }
  }

  private static void parseSingleFeature(JsonNode geometry, JsonNode id,
                                         JsonNode properties, CoordinateType coordType,
                                         String aModelName,
                                         String aDataTypeName,
                                         GeoJsonFeatureCollection aFeatureCollection) {
    GeoJsonFeature ft = createFeature(geometry, id, properties, coordType);
    buildFeatureType(ft, aModelName, aDataTypeName, properties, aFeatureCollection);
  }

  /**
   * Passes null properties, so addProperties returns at once and the type gets no property
   * columns.
   */
  private static void parseGeometryFeature(String type, JsonNode coordinates, JsonNode geometries, CoordinateType aCoordinateType, String aModelName,
                                           String aDataTypeName, GeoJsonFeatureCollection aFeatureCollection) {
    GeoJsonFeature ft = createGeometryFeature(type, coordinates, geometries, aCoordinateType);
    buildFeatureType(ft, aModelName, aDataTypeName, null, aFeatureCollection);
  }

  /**
   * Streams the root object's members: each nextToken at the loop head lands on a field name, the
   * second moves onto its value, and every branch must consume that whole value so the next call
   * reaches the next field name or the end of the object. Members of a single feature or bare
   * geometry are only collected here and decoded after the loop, once the crs is known regardless
   * of member order. Any object with a features member has it decoded, whatever its type.
   */
  private static CoordTypeResult parseFeatureObject(JsonParser jp,
                                                    GeoJsonFeatureCollection returnFeatureCollection,
                                                    final String aModelName,
                                                    final String aDataTypeName,
                                                    final ILcdModelReferenceParser aReferenceParser)
      throws IOException, ParseException {
    JsonNode properties = null;
    JsonNode id = null;
    JsonNode geometry = null;
    JsonNode type = null;
    JsonNode coordinates = null;
    JsonNode geometries = null;

    CoordTypeResult coordType = CoordTypeResult.of(CoordinateType.UNKNOWN);

    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      JsonToken current = jp.nextToken();

      // The features array is decoded with the coordinate type known at this point, so a crs
      // member placed after features is not used for those shapes; they are built as XYZ and only
      // converted later if the resolved type is LONLAT.
      if (fieldName.equals(GeoJsonConstants.FEATURES)) {
        parseFeatures(jp, current, coordType.coordType, returnFeatureCollection, aModelName, aDataTypeName);
      } else if (fieldName.equals(GeoJsonConstants.CRS)) {
        coordType = parseCrs(jp, returnFeatureCollection, aReferenceParser);
      } else if (fieldName.equals(GeoJsonConstants.TYPE)) {
        type = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.ID)) {
        id = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.GEOMETRY)) {
        geometry = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.PROPERTIES)) {
        properties = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.COORDINATES)) {
        coordinates = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.GEOMETRIES)) {
        geometries = jp.readValueAsTree();
      } else {
        jp.skipChildren();
      }
    }

    // A type of FeatureCollection, or any type that is neither Feature nor a geometry type,
    // triggers nothing here; its features were already handled in the loop.
    if ((type != null) && type.asText().equals(GeoJsonConstants.FEATURE)) {
      parseSingleFeature(geometry, id, properties, coordType.coordType, aModelName, aDataTypeName, returnFeatureCollection);
    } else if ((type != null) && isGeometryType(type.asText())) {
      parseGeometryFeature(type.asText(), coordinates, geometries, coordType.coordType, aModelName, aDataTypeName, returnFeatureCollection);
    }

    return coordType;
  }

  /**
   * A root array cannot carry a crs, so its features are built with UNKNOWN and the fallback logic
   * settles the reference afterwards.
   */
  private static CoordTypeResult parseFeatureArray(final JsonParser aJsonParser,
                                                   final JsonToken anArrayToken,
                                                   final GeoJsonFeatureCollection aFeatureCollection,
                                                   final String aModelName,
                                                   final String aDataTypeName)
      throws IOException, ParseException {
    parseFeatures(aJsonParser, anArrayToken, CoordinateType.UNKNOWN, aFeatureCollection, aModelName, aDataTypeName);
    return CoordTypeResult.of(CoordinateType.UNKNOWN);
  }

  /**
   * Leaves a known type untouched. For UNKNOWN it takes the fallback reference or, when none is
   * given, the 3D or 2D default depending on the collection; a geodetic reference gives LONLAT and
   * anything else XY, and the chosen reference is set on the collection.
   */
  protected static CoordinateType resolveCoordType(CoordinateType coordType, ILcdModelReference aFallbackModelReference, GeoJsonFeatureCollection aFeatureCollection) {
    if (coordType == CoordinateType.UNKNOWN) {
      if (aFallbackModelReference == null) {
        aFallbackModelReference = aFeatureCollection.is3D() ? geodeticReference3D : defaultGeodeticReference;
      }

      if (aFallbackModelReference instanceof ILcdGeodeticReference) {
        coordType = CoordinateType.LONLAT;
      } else {
        coordType = CoordinateType.XY;
      }
      aFeatureCollection.setReference(aFallbackModelReference);
    }
    return coordType;
  }

  /**
   * A user-supplied data type replaces both the inferred data model and type; with null, the
   * inferred ones stay.
   */
  protected static void applyDataType(TLcdDataType aUserProvidedDataType, GeoJsonFeatureCollection returnFeatureCollection) {
    if (aUserProvidedDataType != null) {
      returnFeatureCollection.setDataModel(aUserProvidedDataType.getDataModel());
      returnFeatureCollection.setDataType(aUserProvidedDataType);
    }
  }

  /**
   * Lenient parsing: field names without quotes and numbers with leading zeros are accepted
   * instead of raising parse errors.
   */
  private static JsonParser createJsonParser(final InputStream aInputStream) throws IOException {
    JsonFactory factory = new MappingJsonFactory();
    JsonParser jp = factory.createParser(aInputStream);
    jp.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    jp.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
    return jp;
  }

  /**
   * Exchanges each RawGeometryShape placeholder for the shape the decoder builds from its JSON
   * text. This runs before applyCoordTypeResult, so the decoder sees the collection's reference as
   * it stands after root parsing, before any fallback reference is set.
   */
  private static void resolveCustomGeometries(GeoJsonFeatureCollection aFeatureCollection, TLcdGeoJsonModelDecoder aDecoder) throws IOException {
    for (GeoJsonFeature feat : aFeatureCollection.getFeatures()) {
      for (int i = 0; i < feat.getShapeCount(); i++) {
        ILcdShape shape = feat.getShape(i);
        if (shape instanceof RawGeometryShape) {
          feat.removeShape(shape);
          feat.addShape(aDecoder.parseCustomGeometry(((RawGeometryShape) shape).json, aFeatureCollection.getReference()));
        }
      }
    }
  }

  /**
   * Uses the user-supplied type when given, else the inferred one; features are converted to
   * lon/lat only when the resolved coordinate type is LONLAT.
   */
  private static void applyDataTypeAndConvert(TLcdDataType aUserProvidedDataType, CoordinateType coordType, GeoJsonFeatureCollection aFeatureCollection) {
    TLcdDataType dt = aUserProvidedDataType != null ? aUserProvidedDataType : aFeatureCollection.getDataType();

    if (coordType.equals(CoordinateType.LONLAT)) {
      assignDataType(aFeatureCollection.getFeatures(), dt, true);
    } else {
      assignDataType(aFeatureCollection.getFeatures(), dt, false);
    }
  }

  /**
   * Order matters: the coordinate type and reference are resolved first, then the collection's
   * data type is replaced, then every feature gets the type and the optional conversion.
   */
  private static void applyCoordTypeResult(CoordTypeResult aCoordinateType,
                                           TLcdDataType aUserProvidedDataType,
                                           ILcdModelReference aFallbackModelReference,
                                           GeoJsonFeatureCollection aFeatureCollection) {

    if (!aFeatureCollection.getFeatures().isEmpty()) {
      aCoordinateType.validate();
    }

    CoordinateType coordType = resolveCoordType(aCoordinateType.coordType, aFallbackModelReference, aFeatureCollection);
    applyDataType(aUserProvidedDataType, aFeatureCollection);
    applyDataTypeAndConvert(aUserProvidedDataType, coordType, aFeatureCollection);
  }

  /**
   * Entry point for whole documents: parse the root, resolve custom geometries through aDecoder,
   * then settle reference, data type and conversion. Parse errors surface as IOException and
   * invalid features as IllegalArgumentException.
   */
  protected static GeoJsonFeatureCollection decodeFeatureCollection(InputStream aInputStream,
                                                                    ILcdModelReferenceParser aReferenceParser,
                                                                    ILcdModelReference aFallbackModelReference,
                                                                    String aModelName,
                                                                    String aDataTypeName,
                                                                    TLcdDataType aUserProvidedDataType,
                                                                    TLcdGeoJsonModelDecoder aDecoder)
      throws IOException, ParseException {
    GeoJsonFeatureCollection returnFeatureCollection = new GeoJsonFeatureCollection();
    JsonParser jp = createJsonParser(aInputStream);
    CoordTypeResult coordTypeParseResult = parseRoot(jp, aModelName, aDataTypeName, aReferenceParser, returnFeatureCollection);
    resolveCustomGeometries(returnFeatureCollection, aDecoder);
    applyCoordTypeResult(coordTypeParseResult, aUserProvidedDataType, aFallbackModelReference, returnFeatureCollection);
    return returnFeatureCollection;
  }

  /**
   * The first token decides the layout: an array is a bare list of features, an object is a
   * feature collection, a single feature or a bare geometry. Anything else, including an empty
   * stream for which the token is null, raises IOException.
   */
  private static CoordTypeResult parseRoot(JsonParser aJsonParser, String aModelName, String aDataTypeName, ILcdModelReferenceParser aReferenceParser, GeoJsonFeatureCollection returnFeatureCollection) throws IOException, ParseException {
    JsonToken current = aJsonParser.nextToken();
    if (current == JsonToken.START_ARRAY) {
      return parseFeatureArray(aJsonParser, current, returnFeatureCollection, aModelName, aDataTypeName);
    } else if (current == JsonToken.START_OBJECT) {
      return parseFeatureObject(aJsonParser, returnFeatureCollection, aModelName, aDataTypeName, aReferenceParser);
    } else {
      throw new IOException("Root-token is not a json-object. Must be an object or an array: " + String.valueOf(current));
    }
  }

  /**
   * Converts a property value to plain Java: int nodes to Integer, long nodes to Long, other
   * numbers to Double, text to String, booleans to Boolean, arrays to lists converted element by
   * element and objects to maps that keep field order. Null and JSON null give null. These classes
   * match the property types chosen in addProperties.
   */
  protected static Object toJavaValue(JsonNode aNode) {
    Object ret = null;
    if (aNode instanceof NumericNode) {
      if (aNode instanceof IntNode) {
        ret = aNode.asInt();
      } else if (aNode instanceof LongNode) {
        ret = aNode.asLong();
      } else {
        ret = aNode.asDouble();
      }
    } else if (aNode instanceof TextNode) {
      ret = aNode.asText();
    } else if (aNode instanceof BooleanNode) {
      ret = aNode.asBoolean();
    } else if (aNode instanceof ArrayNode) {
      List<Object> list = new ArrayList<Object>();
      int size = aNode.size();
      for (int i = 0; i < size; i++) {
        list.add(toJavaValue(aNode.get(i)));
      }
      ret = list;
    } else if ((aNode != null) && !(aNode instanceof NullNode)) {
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      Iterator<String> fieldNames = aNode.fieldNames();
      while (fieldNames.hasNext()) {
        String fieldName = fieldNames.next();
        map.put(fieldName, toJavaValue(aNode.get(fieldName)));
      }
      ret = map;
    }
    return ret;
  }

  /**
   * Placeholder for a geometry of an unrecognized type; it only keeps the JSON text for
   * resolveCustomGeometries, and its shape methods return null or false instead of describing any
   * geometry.
   */
  private static class RawGeometryShape implements ILcdShape {

    private String json;

    public RawGeometryShape(String aJsonNode) {
      json = aJsonNode;
    }

    @Override
    public Object clone() {
      return null;
    }

    @Override
    public ILcdBounds getBounds() {
      return null;
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return null;
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return false;
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return false;
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return false;
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return false;
    }
  }

}
