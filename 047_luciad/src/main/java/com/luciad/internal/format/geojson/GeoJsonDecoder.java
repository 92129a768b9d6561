package com.luciad.internal.format.geojson;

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
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.geojson.TLcdGeoJsonModelDecoder;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.SystemProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.ShapedReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.ReferenceFormatFacade;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.MultiShape2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Polygon2;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.GeodesicPolygon;
import com.luciad.shape.geodesic.GeodesicPolyline;
import com.luciad.shape.geodesic.Oriented;
import com.luciad.shape.geodesic.PointListBase;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.PointListShape;
import com.luciad.shape.geodesic.PointListShape2;
import com.luciad.shape.geodesic.PointPairShape;
import com.luciad.shape.geodesic.PointSequence;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.Polygon3D;
import com.luciad.shape.geodesic.Polyline3D;
import com.luciad.shape.geodesic.ZRangeShapeWrapper;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.XYCircle;
import com.luciad.util.LengthUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.fasterxml.jackson.core.JsonToken.END_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.END_OBJECT;
import static com.fasterxml.jackson.core.JsonToken.START_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.START_OBJECT;
import static com.luciad.internal.format.geojson.GeoJsonConstants.*;

/**
 * Stream decoder for the GeoJSON format.
 */
public class GeoJsonDecoder {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcdGeoJsonModelDecoder.class);
  private static final ILcdModelReference DEFAULT_GEODETIC_REFERENCE = new TLcdGeodeticReference();
  private static final ILcdModelReference EPSG_4979_REFERENCE;
  /**
   * This is read once at class load, so changing the system property afterwards has no effect.
   */
  private static final boolean DECODE_LAYERED = SystemProperties.getBoolean("com.luciad.format.geojson.decodeLayeredGeoJson");
  /**
   * GeometryCollection is absent, so extent and layer are never applied to a collection object
   * itself. Member geometries get them individually, because the collection recurses into
   * decodeGeometry.
   */
  private static final List<String> LAYERED_TYPES = Arrays
          .asList(typePoint, typeLineString, typePolygon, typeMultiPoint, typeMultiLineString, typeMultiPolygon);

  static {
    ILcdModelReference ref = null;
    try {
      ref = new ReferenceFormatFacade().parseReference("EPSG:4979");
    } catch (ParseException e) {
      LOGGER.warn("Failed to parse coordinate reference '" + "EPSG:4979" + "'.", e);
    }
    // This stays null when EPSG:4979 cannot be parsed; the failure is only logged.
    EPSG_4979_REFERENCE = ref;
  }

  /**
   * Checks if the given type of the geometry is supported by this decoder.
   *
   * @param aGeometryType the given type of the geometry.
   * @return true if the given type of the geometry is supported by this decoder, false otherwise.
   */
  private static boolean isSupportedGeometryType(String aGeometryType) {
    // This accepts the types in LAYERED_TYPES plus GeometryCollection.
    return aGeometryType.equals(typePoint) || aGeometryType.equals(typeLineString) || aGeometryType
            .equals(typePolygon) || aGeometryType.equals(typeMultiPoint) || aGeometryType.equals(typeMultiLineString) || aGeometryType
                   .equals(typeMultiPolygon) || aGeometryType.equals(typeGeometryCollection);
  }

  /**
   * Dependent of the source reference (geographic LonLat or projected x/y), the point will be created. It is not added to the Json-Feature.
   *
   * @param aType the given type of the decoded geometry.
   */
  private static ILcd3DEditablePoint createPoint(ReferenceType aType) {
    // UNKNOWN falls through to the non-geodesic point type, like XY.
    return aType.equals(ReferenceType.LONLAT) ? new GeodesicPoint3D() : new Point3D();
  }

  /**
   * Dependent of the source reference (geographic LonLat or projected x/y), the geodesic or 2D line will be created. It is not added to the Json-Feature.
   *
   * @param aType the given type of the decoded geometry.
   */
  private static PointPairShape createLine(ReferenceType aType) {
    PointPairShape result;
    if (aType.equals(ReferenceType.LONLAT)) {
      result = new GeodesicPolyline();
    } else {
      result = new Polyline3D();
    }
    return result;
  }

  private static Oriented createPolyline(ReferenceType aType) {
    Oriented result;
    if (aType.equals(ReferenceType.LONLAT)) {
      result = new GeodesicPolygon();
    } else {
      result = new Polygon3D();
    }
    return result;
  }

  private static PointSequence createPolygon(ReferenceType aType) {
    PointListBase result;
    if (aType.equals(ReferenceType.LONLAT)) {
      result = new PointListShape();
    } else {
      result = new PointListShape2();
    }
    return result;
  }

  private static void readPoint(Iterator<JsonNode> rawPoint, ILcd3DEditablePoint aPoint) {
    double x = rawPoint.next().asDouble();
    double y = rawPoint.next().asDouble();
    // A third value becomes Z and any further values are ignored. Fewer than two values make
    // next() throw NoSuchElementException.
    if (rawPoint.hasNext()) {
      aPoint.move3D(x, y, rawPoint.next().asDouble());
    } else {
      aPoint.move2D(x, y);
    }
  }

  private static void readPointSequence(Iterator<JsonNode> raw, int aSize, ReferenceType aCoordinateMode, PointList aResult) throws Exception {
    ILcd3DEditablePoint buf = createPoint(aCoordinateMode);
    int index = 0;
    // Reading stops at aSize or when the input runs out, whichever comes first. A negative aSize
    // reads nothing.
    while (raw.hasNext() && index < aSize) {
      JsonNode point = raw.next();
      // The same buffer point is reused for every element; only its coordinates are passed on to
      // aResult.
      readPoint(point.elements(), buf);
      aResult.insert3DPoint(index, buf.getX(), buf.getY(), buf.getZ());
      index = index + 1;
    }
  }

  private static void readPolylines(JsonNode aPolylinesArray, ReferenceType aCoordinateMode, MultiShape2D aResult) throws Exception {
    int count = aPolylinesArray.size();
    for (int i = 0; i < count; i++) {
      JsonNode rawPolyline = aPolylinesArray.get(i);
      Oriented polyline = createPolyline(aCoordinateMode);
      // Each ring is read without its closing point, e.g. a ring of 5 positions yields 4 points.
      // An empty ring gives size -1 and reads nothing.
      readPointSequence(rawPolyline.elements(), rawPolyline.size() - 1, aCoordinateMode, polyline);
      aResult.addShape(polyline);
    }
  }

  private static ILcdShape readShape(JsonNode aPolylinesArray, ReferenceType aCoordinateMode) throws Exception {
    int count = aPolylinesArray.size();
    ILcdShape result;
    if (count == 1) {
      // A single ring: the last point repeats the first one and is skipped
      JsonNode rawPolyline = aPolylinesArray.get(0);
      Oriented polyline = createPolyline(aCoordinateMode);
      readPointSequence(rawPolyline.elements(), rawPolyline.size() - 1, aCoordinateMode, polyline);
      result = polyline;
    } else if (count > 1) {
      TLcdComplexPolygon rings = new TLcdComplexPolygon();
      readPolylines(aPolylinesArray, aCoordinateMode, rings);
      result = rings;
    } else {
      // An empty coordinates array gives an empty shape rather than an error.
      result = createPolyline(aCoordinateMode);
    }
    return result;
  }

  private static ILcdShape readCoordinatesShape(JsonNode aMultiDimensionalArray, ReferenceType aCoordinateMode) throws Exception {
    return readShape(aMultiDimensionalArray.get(keyCoordinates), aCoordinateMode);
  }

  private static void readLineStrings(JsonNode aLinesArray, ReferenceType aCoordinateMode, List<ILcdShape> aResult) throws Exception {
    JsonNode coordinates = aLinesArray.get(keyCoordinates);
    int count = coordinates.size();
    for (int i = 0; i < count; i++) {
      JsonNode rawLine = coordinates.get(i);
      PointPairShape line = createLine(aCoordinateMode);
      // Line strings keep every position; unlike rings, no closing point is dropped.
      readPointSequence(rawLine.elements(), rawLine.size(), aCoordinateMode, line);
      aResult.add(line);
    }
  }

  private static void readMultiShapes(JsonNode aShapesArray, ReferenceType aCoordinateMode, List<ILcdShape> aResult) throws Exception {
    JsonNode coordinates = aShapesArray.get(keyCoordinates);
    int count = coordinates.size();
    for (int i = 0; i < count; i++) {
      aResult.add(readShape(coordinates.get(i), aCoordinateMode));
    }
  }

  private static Polygon2 readPolygon(JsonNode aPolygon, ReferenceType aCoordinateMode) throws Exception {
    JsonNode coordinates = aPolygon.get(keyCoordinates);
    Iterator<JsonNode> raw = coordinates.elements();
    PointSequence result = createPolygon(aCoordinateMode);
    // All positions of a MultiPoint go into one point-list shape, not one shape per point.
    readPointSequence(raw, coordinates.size(), aCoordinateMode, result);
    return result;
  }

  private static ILcdPoint readSinglePoint(JsonNode aPoint, ReferenceType aCoordinateMode) throws Exception {
    Iterator<JsonNode> raw = aPoint.get(keyCoordinates).elements();
    ILcd3DEditablePoint result = createPoint(aCoordinateMode);
    readPoint(raw, result);
    return result;
  }

  private static Ellipse2D2 readLineString(JsonNode aLine, ReferenceType aCoordinateMode) throws Exception {
    JsonNode coordinates = aLine.get(keyCoordinates);
    Iterator<JsonNode> raw = coordinates.elements();
    PointPairShape result = createLine(aCoordinateMode);
    readPointSequence(raw, coordinates.size(), aCoordinateMode, result);
    return result;
  }

  /**
   * Fills a composite shape from GeoJSON. For this, a new shape is created for each of the GeoJSON geometries.
   *
   * @param aCollection    The data from GeoJSON
   * @param aGeometries    A composite shape to be filled.
   * @param aCoordinateMode if the decoder will read coordinates as x/y or lon/lat.
   */
  private static void readGeometryCollection(JsonNode aCollection, List<ILcdShape> aGeometries, ReferenceType aCoordinateMode) throws Exception {
    JsonNode geometries = aCollection.get(keyGeometries);
    int count = geometries.size();
    // One composite is reused for every member and never cleared. Each pass empties aGeometries
    // and copies in everything buf holds so far, so after the loop aGeometries holds the shapes of
    // all members in order.
    CompositeShape buf = new CompositeShape();
    for (int i = 0; i < count; i++) {
      JsonNode rawGeometry = geometries.get(i);
      // Completely clear the previously read geometry
      for (int j = aGeometries.size() - 1; j >= 0; j--) {
        aGeometries.remove(j);
      }
      // Decode geometry
      decodeGeometry(rawGeometry, buf, aCoordinateMode);
      // Add newly result
      for (int j = 0; j < buf.getShapeCount(); j++) {
        aGeometries.add(buf.getShape(j));
      }
    }
  }

  private static void decodeGeometryObject(String aGeometryType, JsonNode aCoordinates, JsonNode aGeometries, CompositeShape aResult, ReferenceType aCoordinateMode)
          throws Exception {
    // This rebuilds a geometry object from the root-level members so that decodeGeometry can treat
    // it like any nested geometry.
    ObjectNode geometryToDecode = JsonNodeFactory.instance.objectNode();
    geometryToDecode.put(keyType, aGeometryType);
    if (aGeometryType.equals(typeGeometryCollection)) {
      geometryToDecode.replace(keyGeometries, aGeometries);
    } else {
      geometryToDecode.replace(keyCoordinates, aCoordinates);
    }
    // Add the geometry
    decodeGeometry(geometryToDecode, aResult, aCoordinateMode);
  }

  private static GeoJsonFeature decodeNamedGeometry(String aGeometryType, JsonNode aCoordinates, JsonNode aGeometries, ReferenceType aCoordinateMode) {
    GeoJsonFeature result = new GeoJsonFeature(null);
    try {
      decodeGeometryObject(aGeometryType, aCoordinates, aGeometries, result, aCoordinateMode);
    } catch (Exception e) {
      // Any failure is rethrown unchecked, with the type and the raw members in the message.
      throw new IllegalArgumentException("Cannot decode geometry. " + aGeometryType + ", " + String.valueOf(aCoordinates) + ", " + String.valueOf(aGeometries), e);
    }
    return result;
  }

  private static List<ILcdShape> applyExtentAndLayer(JsonNode geojson, List<ILcdShape> shapes, ReferenceType type) {
    Stream<ILcdShape> stream = shapes.stream();
    JsonNode extent = geojson.get("extent");
    // A circle extent replaces each shape with a circle centred on its focus point. A missing
    // radius gives a radius of 0.
    if (extent != null && "Circle".equalsIgnoreCase(extent.get("subType").asText())) {
      JsonNode radiusNode = extent.get("radius");
      double radius = radiusNode != null ? radiusNode.asDouble() : 0;
      if (type == ReferenceType.XY) {
        stream = stream.map(shape -> new XYCircle(shape.getFocusPoint().getX(), shape.getFocusPoint().getY(), radius));
      } else {
        stream = stream.map(shape -> new GeodesicCircle(shape.getFocusPoint().getX(), shape.getFocusPoint().getY(), radius, TLcdEllipsoid.DEFAULT));
      }
    }
    JsonNode layer = geojson.get("layer");
    if (layer != null) {
      JsonNode lowerNode = layer.get("lower");
      JsonNode upperNode = layer.get("upper");
      JsonNode uomNode = layer.get("uom");
      LengthUnit uom;
      if (uomNode != null) {
        String uomString = uomNode.asText();
        if (uomString.equalsIgnoreCase("ft")) {
          uom = LengthUnit.FEET;
        } else if (uomString.equalsIgnoreCase("m")) {
          uom = LengthUnit.METRE;
        } else {
          LOGGER.warn("Found unrecognized layer uom: " + uomString + "; reverting to meter.");
          uom = LengthUnit.METRE;
        }
      } else {
        LOGGER.warn("No layer uom found; using meter as default.");
        uom = LengthUnit.METRE;
      }
      // Heights are stored in metres, e.g. a lower value of 1000 ft becomes 304.8 m.
      double lower = (lowerNode != null) ? uom.toMetres(lowerNode.asDouble()) : 0;
      double upper = (upperNode != null) ? uom.toMetres(upperNode.asDouble()) : 0;
      // A missing upper value becomes 0 and fails this test, so the shapes are then left without a
      // Z range.
      if (lower >= 0 && upper > lower) {
        // Wrapping comes after the circle mapping, so a circle extent combined with a layer yields
        // a wrapped circle.
        stream = stream.map(shape -> new ZRangeShapeWrapper(shape, lower, upper));
      } else {
        LOGGER.warn("Could not apply layer lower and upper values: lower must be >= 0 (" + lowerNode + ") and upper must be larger than lower (" + upperNode + ").");
      }
    }
    // The stream steps are lazy; the map calls above run only here, once per shape.
    return stream.collect(Collectors.toList());
  }

  /**
   * Fills the passed shape from GeoJSON data in a JsonNode object. This method assumes that the JsonNode object is already set on
   * the geometry, by concatenating the given geometry type, coordinates / geometries and coordinate-reference.
   *
   */
  private static void decodeGeometry(JsonNode aGeoJson, CompositeShape aResult, ReferenceType aCoordinateMode) throws Exception {
    // A JSON null geometry adds no shape.
    if (aGeoJson.isNull()) {
      LOGGER.debug("Encountered GeoJSON feature with null geometry.");
    } else {
      String geometryType = aGeoJson.get(keyType).asText();
      List<ILcdShape> shapes = new ArrayList<>();
      if (typePoint.equals(geometryType)) {
        shapes.add(readSinglePoint(aGeoJson, aCoordinateMode));
      } else if (typeLineString.equals(geometryType)) {
        shapes.add(readLineString(aGeoJson, aCoordinateMode));
      } else if (typePolygon.equals(geometryType)) {
        shapes.add(readCoordinatesShape(aGeoJson, aCoordinateMode));
      } else if (typeMultiPoint.equals(geometryType)) {
        shapes.add(readPolygon(aGeoJson, aCoordinateMode));
      } else if (typeMultiLineString.equals(geometryType)) {
        readLineStrings(aGeoJson, aCoordinateMode, shapes);
      } else if (typeMultiPolygon.equals(geometryType)) {
        readMultiShapes(aGeoJson, aCoordinateMode, shapes);
      } else if (typeGeometryCollection.equals(geometryType)) {
        readGeometryCollection(aGeoJson, shapes, aCoordinateMode);
      } else {
        // Unknown geometry types keep their raw JSON text. applyCustomGeometries replaces them
        // later.
        shapes.add(new CustomGeometry(aGeoJson.toString()));
      }
      // Extent and layer are applied only when layered decoding is enabled and the type is one of
      // LAYERED_TYPES.
      if (DECODE_LAYERED && LAYERED_TYPES.contains(geometryType)) {
        shapes = applyExtentAndLayer(aGeoJson, shapes, aCoordinateMode);
      }
      shapes.forEach(aResult::addShape);
    }
  }

  /**
   * Parses a stream with one GeoJSON feature and returns the result as a Shape.
   *
   * @param aStream          The input stream to read.
   * @param aCoordinateReference The reference of the destination model.
   * @param aDataType        The data type to configure the feature with.
   * @return The feature stored in the stream.
   * @throws IOException if there is any error parsing the stream or reading it.
   */
  public static GeoJsonFeature readFeatureStream(InputStream aStream, ILcdModelReference aCoordinateReference, TLcdDataType aDataType) throws IOException {
    // This parser is not configured like createConfiguredParser, so unquoted field names and
    // leading zeros are rejected here.
    JsonParser modelParser = new MappingJsonFactory().createParser(aStream);
    JsonNode node = modelParser.readValueAsTree();
    ReferenceType type = getCoordinateMode(aCoordinateReference);
    GeoJsonFeature result = decodeFeature(node, type);
    result.configure(aDataType);
    return result;
  }

  private static GeoJsonFeature createFeature(JsonNode aGeometry, JsonNode aId, JsonNode aProperties, ReferenceType aCoordinateMode) {
    GeoJsonFeature result;

    // With layered decoding on, the feature also receives the layer object of its geometry.
    if (DECODE_LAYERED && aGeometry.get("layer") != null) {
      result = new GeoJsonFeature(aGeometry.get("layer"), aProperties);
    } else {
      result = new GeoJsonFeature(aProperties);
    }

    try {
      decodeGeometry(aGeometry, result, aCoordinateMode);
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot decode geometry " + aGeometry.toString(), e);
    }
    // We are only interested in text and numeric ids for easy identification.
    // Objects and arrays are not supported and will be ignored.
    if (aId instanceof TextNode || aId instanceof NumericNode) {
      // Numeric ids are kept as text, e.g. 42 becomes "42".
      result.setSourceValue(aId.asText());
    }
    return result;
  }

  private static GeoJsonFeature decodeFeature(JsonNode aFeature, ReferenceType aCoordinateMode) {
    String geometryMemberName = findGeometryMemberName(aFeature);
    JsonNode type = aFeature.get(keyType);

    // A wrong type member only logs a message; decoding continues.
    if (type != null && !type.asText().equals(typeFeature)) {
      LOGGER.warn("JsonParseException. Should be of type 'Feature' instead of " + type.asText() + ". Continue decoding");
    }
    if (geometryMemberName != null) {
      return createFeature(aFeature.get(geometryMemberName), aFeature.get(keyId), aFeature.get(keyProperties), aCoordinateMode);
    }
    // This is thrown when neither the custom nor the default geometry member exists.
    throw new IllegalArgumentException("Every feature must have a geometry member: " + aFeature.toString());
  }

  /**
   * Reads the features from a geoJSON-featureCollection.
   *
   * @param aParser       The parser for the input-file.
   * @param aFirstSample  The current token of the parser, expected to start the array of features.
   * @param aCrs          Presents the crs that is defined in the source model.
   * @param aResult       The featureCollection to store the resulting features and data-types in.
   * @param aTypeName     The typename that is used as dataTypeName / type if present in a feature.
   * @param aTypeNameAttr A custom name to be used as the TypeNamePropertyName.
   * @throws IOException if there is any error parsing the stream or reading it.
   */
  private static List<GeoJsonFeature> readFeatureArray(JsonParser aParser, JsonToken aFirstSample,
                                                       ReferenceType aCrs, FeatureCollection aResult,
                                                       String aTypeName, String aTypeNameAttr) throws IOException {
    JsonTypeResolver resolver = new JsonTypeResolver(aTypeName, aTypeNameAttr);
    List<GeoJsonFeature> buffer = new ArrayList<>();
    boolean hasSourceValue = false;
    if (aFirstSample == START_ARRAY) {
      JsonToken token = aParser.nextToken();
      while (token != END_ARRAY) {
        try {
          // A parse error inside one feature is rethrown as IOException and ends the whole read.
          // The outer handler only receives errors raised while advancing to the next token.
          try {
            JsonNode tree = aParser.readValueAsTree();
            GeoJsonFeature feature = decodeFeature(tree, aCrs);

            // Features that decode to null are skipped.
            if (feature != null) {
              buffer.add(feature);
              // Collect the property types of the feature.
              resolver.readNode(tree.get(keyProperties));
              // When layered decoding is on, the layer members count as feature properties for the
              // data type.
              JsonNode geometry = tree.get(findGeometryMemberName(tree));
              if (DECODE_LAYERED && geometry.get("layer") != null) {
                resolver.readNode(geometry.get("layer"));
              }
              // The resolved type includes a source value as soon as one feature has an id.
              hasSourceValue = hasSourceValue || feature.hasSourceValue();
            }
          } catch (JsonParseException e) {
            throw new IOException("Cannot parse GeoJson Feature", e);
          }
          token = aParser.nextToken();
        } catch (JsonParseException e) {
          LOGGER.warn("JsonParseException. Continue decoding: " + e.toString());
        }
      }
    } else { // Not an array: skip it
      // A features value that is not an array is skipped. The data type is still resolved, from no
      // features.
      aParser.skipChildren();
    }

    TLcdDataType dataType = resolver.resolveType(hasSourceValue);
    aResult.setFeatures(buffer);
    aResult.setDataType(dataType);
    return buffer;
  }

  private static void assignDataType(List<GeoJsonFeature> aFeatures, TLcdDataType aDataType, boolean aToLonLat) {
    for (GeoJsonFeature f : aFeatures) {
      f.configure(aDataType);
      if (aToLonLat) {
        f.normalizeGeometries();
      }
    }
  }

  private static String findGeometryMemberName(JsonNode root) {
    // A custom geometry member named by the geometry name member takes precedence over the default geometry member
    boolean hasGeometryMember = false;
    boolean hasCustomGeometryMember = false;

    if (root.get(keyGeometry) != null) {
      hasGeometryMember = true;
    }
    JsonNode geometryName = root.get(keyGeometryName);
    // The geometry name member names another member of the feature. If that member is absent, the
    // default geometry member is used instead.
    if (geometryName != null && root.get(geometryName.asText()) != null) {
      hasCustomGeometryMember = true;
    }

    if (hasCustomGeometryMember) {
      return geometryName.asText();
    }
    if (hasGeometryMember) {
      return keyGeometry;
    }
    return null;
  }

  private static String findCrsName(JsonNode root) {
    // The name is looked up inside the properties member of the crs object, trying name first and
    // then code.
    JsonNode crs = root.get(keyProperties);
    if (crs != null) {
      JsonNode name = crs.get("name");
      if (name != null) {
        return name.asText();
      }
      JsonNode code = crs.get("code");
      if (code != null) {
        return code.asText();
      }
    }
    return null;
  }

  private static ReferenceType getCoordinateMode(ILcdModelReference aReference) {
    ReferenceType result;
    // This is checked before the geographic case. A null reference matches none of the cases and
    // gives UNKNOWN.
    if (aReference instanceof ProjectedModelReference || aReference instanceof TLcdCartesianReference || aReference instanceof ShapedReference) {
      result = ReferenceType.XY;
    } else if (aReference instanceof GeographicModelReference) {
      result = ReferenceType.LONLAT;
    } else {
      result = ReferenceType.UNKNOWN;
    }
    return result;
  }

  private static SourceReference readCrsObject(JsonParser aParser, FeatureCollection aResult,
                                               ModelReferenceParser aModelReferenceDecoder) throws IOException {
    JsonNode crs = aParser.readValueAsTree();
    try {
      ILcdModelReference ref = aModelReferenceDecoder.parseReference(findCrsName(crs));
      ReferenceType type = getCoordinateMode(ref);
      // An unrecognised reference is not set on the collection, so the destination or default
      // reference is used later.
      if (type != ReferenceType.UNKNOWN) {
        aResult.setModelReference(ref);
      }
      return SourceReference.fromType(type);
    } catch (Exception e) {
      // Any failure, including a crs without name or code, is recorded rather than thrown. Its
      // effect depends on validation in finishResult.
      return SourceReference.fromSource("Cannot decode reference from source input. " + crs.toString());
    }
  }

  private static void addFeatureToResult(GeoJsonFeature aFeature, String aTypeName, String aTypePropName, JsonNode aProperties, FeatureCollection aResult) {
    if (aFeature != null) {
      JsonTypeResolver resolver = new JsonTypeResolver(aTypeName, aTypePropName);
      resolver.readNode(aProperties);
      TLcdDataType dataType = resolver.resolveType(aFeature.hasSourceValue());
      List<GeoJsonFeature> buffer = new ArrayList<>();
      buffer.add(aFeature);

      // This replaces the collection's features with this single feature. For a root-level
      // geometry, no properties are read.
      aResult.setFeatures(buffer);
      aResult.setDataType(dataType);
    }
  }

  private static void decodeAndAddFeature(JsonNode aGeometry, JsonNode aId, JsonNode aProperties, ReferenceType aCoordinateMode,
                                          String aTypeName, String aTypePropName, FeatureCollection aResult) {
    GeoJsonFeature feature = createFeature(aGeometry, aId, aProperties, aCoordinateMode);
    addFeatureToResult(feature, aTypeName, aTypePropName, aProperties, aResult);
  }

  private static void decodeAndAddNamedFeature(String aGeometryType, JsonNode aCoordinates, JsonNode aGeometries, ReferenceType aCoordinateMode,
                                               String aTypeName, String aTypePropName, FeatureCollection aResult) {
    GeoJsonFeature feature = decodeNamedGeometry(aGeometryType, aCoordinates, aGeometries, aCoordinateMode);
    addFeatureToResult(feature, aTypeName, aTypePropName, null, aResult);
  }

  private static SourceReference readFeatureCollection(JsonParser aParser, FeatureCollection aResult,
                                                       String aTypeName, String aTypeNameAttr,
                                                       ModelReferenceParser aModelReferenceDecoder) throws IOException, ParseException {

    // GeoJSON keys of feature objects
    JsonNode typeNode = null;
    JsonNode idNode = null;
    JsonNode geometryNode = null;
    JsonNode propertiesNode = null;

    // GeoJSON keys of geometry objects
    JsonNode coordinatesNode = null;
    JsonNode geometriesNode = null;

    // Source reference
    SourceReference sourceRef = SourceReference.fromType(ReferenceType.UNKNOWN);

    while (aParser.nextToken() != END_OBJECT) { // For each member of the root object
      String name = aParser.getCurrentName();
      JsonToken value = aParser.nextToken();
      if (name.equals(keyFeatures)) {
        // Features are decoded with the coordinate mode known when this member is reached, so a
        // crs member that comes after the features member does not change how those features were
        // read.
        readFeatureArray(aParser, value, sourceRef.type, aResult, aTypeName, aTypeNameAttr);
      } else if (name.equals(keyCrs)) {
        sourceRef = readCrsObject(aParser, aResult, aModelReferenceDecoder);
      } else if (name.equals(keyType)) {
        // Root-level members are only collected here and decoded after the whole object is read,
        // so their order within the object does not matter.
        typeNode = aParser.readValueAsTree();
      } else if (name.equals(keyId)) {
        idNode = aParser.readValueAsTree();
      } else if (name.equals(keyGeometry)) {
        geometryNode = aParser.readValueAsTree();
      } else if (name.equals(keyProperties)) {
        propertiesNode = aParser.readValueAsTree();
      } else if (name.equals(keyCoordinates)) {
        coordinatesNode = aParser.readValueAsTree();
      } else if (name.equals(keyGeometries)) {
        geometriesNode = aParser.readValueAsTree();
      } else { // Skip unknown members
        aParser.skipChildren();
      }
    }

    // Finally, decode a root-level feature or geometry
    if (typeNode != null && typeNode.asText().equals(typeFeature)) {
      decodeAndAddFeature(geometryNode, idNode, propertiesNode, sourceRef.type, aTypeName, aTypeNameAttr, aResult);
    } else if (typeNode != null && isSupportedGeometryType(typeNode.asText())) {
      decodeAndAddNamedFeature(typeNode.asText(), coordinatesNode, geometriesNode, sourceRef.type, aTypeName, aTypeNameAttr, aResult);
    }
    return sourceRef;
  }

  private static SourceReference readArrayRoot(JsonParser aParser, JsonToken aFirstSample, FeatureCollection aResult, String aTypeName,
                                               String aTypeNameAttr) throws IOException, ParseException {
    // A bare array root has no crs member, so the coordinate mode is left to
    // resolveCoordinateMode.
    readFeatureArray(aParser, aFirstSample, ReferenceType.UNKNOWN, aResult, aTypeName, aTypeNameAttr);
    return SourceReference.fromType(ReferenceType.UNKNOWN);
  }

  protected static ReferenceType resolveCoordinateMode(ReferenceType aSourceMode,
                                                       ILcdModelReference aModelRef, FeatureCollection aResult) {
    ReferenceType coordinateMode = aSourceMode;
    // This applies only when the source gave no usable reference; otherwise the reference set from
    // the crs member stays.
    if (coordinateMode == ReferenceType.UNKNOWN) {
      if (aModelRef == null) {
        // 3D data without a destination reference gets EPSG:4979; otherwise the default geodetic
        // reference is used.
        aModelRef = (aResult.is3D()) ? EPSG_4979_REFERENCE : DEFAULT_GEODETIC_REFERENCE;
      }
      if (aModelRef instanceof GeographicModelReference) {
        coordinateMode = ReferenceType.LONLAT;
      } else {
        coordinateMode = ReferenceType.XY;
      }
      // The chosen reference is set even when it comes from the fallback.
      aResult.setModelReference(aModelRef);
    }
    return coordinateMode;
  }

  protected static void applyDataType(TLcdDataType aDataType, FeatureCollection aResult) {
    if (aDataType != null) {
      aResult.setDataType(aDataType);
    }
  }

  private static JsonParser createConfiguredParser(InputStream aStream) throws IOException {
    // Enable Jackson to automatically read unquoted field names in the parsed document.
    JsonParser parser = new MappingJsonFactory().createParser(aStream);
    parser.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    // Jackson doesn't allow leading 0's ("01"), this parameter makes it more flexible (it allows leading 0's)
    parser.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
    return parser;
  }

  private static void applyCustomGeometries(FeatureCollection aCollection, GeometryParser aParser) throws IOException {

    for (GeoJsonFeature feature : aCollection.getFeatures()) {
      for (int i = 0; i < feature.getShapeCount(); i++) {
        ILcdShape shape = feature.getShape(i);
        if (shape instanceof CustomGeometry) {
          feature.setShapeAt(i, aParser.parseCustomGeometry(((CustomGeometry) shape).data, aCollection.getModelReference()));
        }
      }
    }
  }

  private static void applyDataTypeToFeatures(TLcdDataType aDataType, ReferenceType aInternalRef, FeatureCollection aResult) {
    // A data type supplied by the caller takes precedence over the one resolved from the
    // properties.
    TLcdDataType dataType = (aDataType != null) ? aDataType : aResult.getDataType();
    if (aInternalRef.equals(ReferenceType.LONLAT)) {
      // Only features in lon/lat mode have their geometries normalized.
      assignDataType(aResult.getFeatures(), dataType, true);
    } else { // We are in XY mode
      assignDataType(aResult.getFeatures(), dataType, false);
    }
  }

  private static void finishResult(SourceReference aSourceRef, TLcdDataType aDataType,
                                   ILcdModelReference aModelReference, FeatureCollection aResult) {
    // The source reference is validated only when at least one feature was decoded.
    if (!aResult.getFeatures().isEmpty()) {
      aSourceRef.validate();
    }
    ReferenceType sourceReference = resolveCoordinateMode(aSourceRef.type, aModelReference, aResult);
    // Apply dataType and feature-modification after modelReference/coordinateMode are defined, but after modelReference-validation
    applyDataType(aDataType, aResult);
    applyDataTypeToFeatures(aDataType, sourceReference, aResult);
  }

  /**
   * Parses a stream with a GeoJSON document and returns the result.
   *
   * @param aStream          The input stream to read geometries from.
   * @param aDestinationRef The reference of the destination model. If null and the source defines no usable reference, a geodetic reference is used.
   * @param aTypeName        A given name to be used as the name of the DataType
   * @param aTypeNameAttr    A custom name to be used as the TypeNamePropertyName
   * @param aDataType        A custom Datatype to be used as this geojson's datatype
   * @return The decoded features.
   * @throws IOException if there is any error parsing the stream or reading it.
   */
  public static FeatureCollection readModel(InputStream aStream, ModelReferenceParser aModelReferenceParser, ILcdModelReference aDestinationRef,
                                            String aTypeName, String aTypeNameAttr, TLcdDataType aDataType, GeometryParser aParser) throws IOException, ParseException {
    FeatureCollection result = new FeatureCollection();
    JsonParser modelParser = createConfiguredParser(aStream);
    SourceReference sourceRef = readRoot(modelParser, aTypeName, aTypeNameAttr, aModelReferenceParser, result);
    // This runs before finishResult, so the fallback reference chosen by resolveCoordinateMode is
    // not yet on the collection; custom geometries see only a reference taken from a crs member.
    applyCustomGeometries(result, aParser);
    finishResult(sourceRef, aDataType, aDestinationRef, result);
    return result;
  }

  private static SourceReference readRoot(JsonParser modelParser, String aTypeName, String aTypeNameAttr, ModelReferenceParser aModelReferenceParser,
                                          FeatureCollection aResult) throws IOException, ParseException {
    // nextToken returns null for an empty stream, which ends in the IOException below.
    JsonToken firstSample = modelParser.nextToken(); // Initial call: first sample of GeoJSON-document

    if (firstSample == START_ARRAY) {
      return readArrayRoot(modelParser, firstSample, aResult, aTypeName, aTypeNameAttr);
    } else if (firstSample == START_OBJECT) {
      return readFeatureCollection(modelParser, aResult, aTypeName, aTypeNameAttr, aModelReferenceParser);
    } else {
      throw new IOException("Root-token is not a json-object. Must be an object or an array: " + firstSample);
    }
  }

  protected static Object toJavaValue(JsonNode aJsonNode) {
    Object result = null;
    if (aJsonNode instanceof NumericNode) {
      // An IntNode gives an Integer and a LongNode gives a Long. Every other number, including big
      // and decimal values, becomes a Double.
      if (aJsonNode instanceof IntNode) {
        result = aJsonNode.asInt();
      } else if (aJsonNode instanceof LongNode) {
        result = aJsonNode.asLong();
      } else {
        result = aJsonNode.asDouble();
      }
    } else if (aJsonNode instanceof TextNode) {
      result = aJsonNode.asText();
    } else if (aJsonNode instanceof BooleanNode) {
      result = aJsonNode.asBoolean();
    } else if (aJsonNode instanceof ArrayNode) {
      List<Object> buf = new ArrayList<>();
      int count = aJsonNode.size();
      for (int i = 0; i < count; i++) {
        buf.add(toJavaValue(aJsonNode.get(i)));
      }
      result = buf;
    } else if (aJsonNode != null && !(aJsonNode instanceof NullNode)) {
      // For any other subtype of JsonNode, we just make a Map from it
      Map<String, Object> buf = new LinkedHashMap<>();
      // Object members keep their document order, because the map is a LinkedHashMap.
      Iterator<String> fieldNames = aJsonNode.fieldNames();
      while (fieldNames.hasNext()) {
        String name = fieldNames.next();
        buf.put(name, toJavaValue(aJsonNode.get(name)));
      }
      result = buf;
    }
    // Both a JSON null and a missing node give null.
    return result;
  }

  /**
   * Create a single shape for the geometry read from the stream.
   *
   * @param aStream the input stream to read the geometry from.
   * @param aRef    the reference that determines how coordinates are read.
   * @return the single decoded shape, or a composite shape holding all decoded shapes.
   */
  public static ILcdShape readGeometry(InputStream aStream, ILcdModelReference aRef) throws Exception {
    CompositeShape result = new CompositeShape();
    JsonParser modelParser = createConfiguredParser(aStream);
    JsonNode geoJson = modelParser.readValueAsTree();
    ReferenceType coordinateMode = getCoordinateMode(aRef);
    GeoJsonDecoder.decodeGeometry(geoJson, result, coordinateMode);
    // Exactly one shape is returned unwrapped. Zero or several shapes come back inside the
    // composite.
    return result.getShapeCount() == 1 ? result.getShape(0) : result;
  }

  /**
   * Returns whether all properties of the type are supported primitive types, lists or maps.
   */
  public static boolean isSimpleType(TLcdDataType tLcdDataType) {
    for (TLcdDataProperty property : tLcdDataType.getProperties()) {
      TLcdDataType type = property.getType();
      // Primitive properties pass only for the listed core types; non-primitive ones pass only as
      // list or map collections. A type with no properties counts as simple.
      if (type.isPrimitive()) {
        if (!(type.equals(TLcdCoreDataTypes.INTEGER_TYPE))
                && !(type.equals(TLcdCoreDataTypes.LONG_TYPE))
                && !(type.equals(TLcdCoreDataTypes.FLOAT_TYPE))
                && !(type.equals(TLcdCoreDataTypes.DOUBLE_TYPE))
                && !(type.equals(TLcdCoreDataTypes.NUMBER_TYPE))
                && !(type.equals(TLcdCoreDataTypes.STRING_TYPE))
                && !(type.equals(TLcdCoreDataTypes.BOOLEAN_TYPE))
                && !(type.equals(TLcdCoreDataTypes.OBJECT_TYPE))) {
          return false;
        }
      } else {
        TLcdDataProperty.CollectionType collectionType = property.getCollectionType();
        if (!TLcdDataProperty.CollectionType.LIST.equals(collectionType) && !TLcdDataProperty.CollectionType.MAP.equals(collectionType)) {
          return false;
        }
      }
    }
    return true;
  }

}
