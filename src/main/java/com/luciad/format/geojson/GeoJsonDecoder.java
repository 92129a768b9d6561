/*
 * Turns GeoJSON text into decoded features whose geometry is built as point, polyline, polygon or
 * shape-list objects and whose property names feed a generated data type. readFeatureCollection
 * streams the root token: an array is read as bare features, while an object is walked member by
 * member so that crs, features and single-feature or single-geometry members are picked up as they
 * arrive. The coordinate type in effect when a geometry is decoded picks lon-lat-height or XYZ
 * shapes, and initFeatureCollection later settles the reference, the data type and any lon-lat
 * conversion. readFeature decodes one feature tree against a reference the caller supplies.
 */
package com.luciad.format.geojson;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.TLcdPrimaryKeyAnnotation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdCRSReferenceParser;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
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
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.BooleanNode;
import org.codehaus.jackson.node.IntNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.NullNode;
import org.codehaus.jackson.node.NumericNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.node.TextNode;

class GeoJsonDecoder {

  /**
   * Base name for the generated identifier property; buildDataType adds a numeric suffix when a
   * decoded property already uses this name.
   */
  private static final String DEFAULT_ID_PROPERTY = "uid";

  /**
   * Returns true when every property is one of five primitive core types (integer, number, string,
   * boolean, object) or is a non-primitive property whose collection type is LIST or MAP; a type
   * with no properties yields true.
   */
  protected static boolean hasOnlySimpleProperties(TLcdDataType aDataType){
    List<TLcdDataProperty> properties = aDataType.getProperties();
    for(TLcdDataProperty property : properties){
      TLcdDataType type = property.getType();
      if(type.isPrimitive()){
        if(!type.equals(TLcdCoreDataTypes.INTEGER_TYPE) && !type.equals(TLcdCoreDataTypes.NUMBER_TYPE)
           && !type.equals(TLcdCoreDataTypes.STRING_TYPE) && !type.equals(TLcdCoreDataTypes.BOOLEAN_TYPE) && !type.equals(TLcdCoreDataTypes.OBJECT_TYPE)){
          return false;
        }
      } else {
        TLcdDataProperty.CollectionType collectionType = property.getCollectionType();
        if(!TLcdDataProperty.CollectionType.LIST.equals(collectionType) && !TLcdDataProperty.CollectionType.MAP.equals(collectionType)){
          return false;
        }
      }
    }
    return true;
  }

  /**
   * LONLAT selects a lon-lat-height point; XY and UNKNOWN both give an XYZ point, and the three
   * factories below follow the same rule.
   */
  private static ILcd3DEditablePoint createPoint(CoordinateType aCoordType) {
    return aCoordType.equals(CoordinateType.LONLAT) ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  private static ILcd3DEditablePolyline createPolyline (CoordinateType aCoordinateType){
    ILcd3DEditablePolyline returnPolyline;
    if (aCoordinateType.equals(CoordinateType.LONLAT)) {
      returnPolyline = new TLcdLonLatHeightPolyline();
    } else {
      returnPolyline = new TLcdXYZPolyline();
    }
    return returnPolyline;
  }
  private static ILcd3DEditablePolygon createPolygon (CoordinateType aCoordinateType){
    ILcd3DEditablePolygon returnPolygon;
    if (aCoordinateType.equals(CoordinateType.LONLAT)) {
      returnPolygon = new TLcdLonLatHeightPolygon();
    } else {
      returnPolygon = new TLcdXYZPolygon();
    }
    return returnPolygon;
  }
  private static ILcd3DEditablePolypoint createPolypoint (CoordinateType aCoordinateType){
    ILcd3DEditablePolypoint retPointlist;
    if (aCoordinateType.equals(CoordinateType.LONLAT)) {
      retPointlist = new TLcdLonLatHeightPolypoint();
    } else {
      retPointlist = new TLcdXYZPolypoint();
    }
    return retPointlist;
  }

  /**
   * Fills a point.
   * This method expects a coordinate array with at least two values (optionally three)
   */
  private static void fillPoint(Iterator<JsonNode> aCoordinates, ILcd3DEditablePoint a3DPointSFCT) {
    // Reads the first two values as x/lon and y/lat; a position with fewer than two values makes
    // next() throw, which callers turn into a decoding error.
    double lon = aCoordinates.next().getDoubleValue();
    double lat = aCoordinates.next().getDoubleValue();
    // A third value becomes the height, and any values after the third are never read.
    if (aCoordinates.hasNext()) {
      double height = aCoordinates.next().getDoubleValue();
      a3DPointSFCT.move3D(lon, lat, height);
    } else {
      a3DPointSFCT.move2D(lon, lat);
    }
  }

  /**
   * Fills a pointlist (linestring, linear ring)
   */
  private static void fillPointList(Iterator<JsonNode> aCoordinates, int to, CoordinateType aCoordinateType, ILcd3DEditablePointList aPointListSFCT) throws Exception {
    // One scratch point is reused for every position, so only its coordinates are copied into the
    // list and the list never holds the scratch object itself.
    ILcd3DEditablePoint tempPoint = createPoint(aCoordinateType);
    // Stops after 'to' positions even if more remain, which lets ring callers drop the closing
    // position; with to equal to the array size every position is copied.
    for (int index = 0 ; aCoordinates.hasNext() && index < to; index++) {
      Iterator<JsonNode> coordinate = aCoordinates.next().getElements();
      fillPoint(coordinate, tempPoint);
      // Inserting at the running index appends, so positions keep their order from the array.
      aPointListSFCT.insert3DPoint(index , tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
    }
  }

  /**
   * Fills a complex polygon with polygon objects. Each polygon is a linear ring.
   */
  private static void fillComplexPolygon(JsonNode aCoordinates, CoordinateType aCoordinateType, ILcdEditableComplexPolygon aComplexPolygonSFCT) throws Exception {
    // Every ring, outer or inner, becomes a separate polygon inside the complex polygon; no hole
    // test is made here.
    int l = aCoordinates.size();

    for(int i=0; i < l; i++){
      JsonNode ring = aCoordinates.get(i);
      ILcd3DEditablePolygon poly = createPolygon(aCoordinateType);
      // GeoJSON linear rings repeat their first position at the end, so size()-1 drops that
      // closing position: a ring of 5 positions gives a polygon of 4 vertices.
      fillPointList(ring.getElements(), ring.size()-1, aCoordinateType, poly);
      aComplexPolygonSFCT.addPolygon(poly);
    }
  }

  /**
   * Decodes polygon-geometrie arrays.
   * If one ring only, then a polygon is returned.
   * If more than one ring, then a complex polygon is returned.
   * @return A polygon or a complex polygon
   */
  private static ILcdShape decodePolygonRings(JsonNode aCoordinates, CoordinateType aCoordinateType) throws Exception {
    ILcdShape retShape;
    // The ring count picks the result: 1 gives a plain polygon, 2 or more a complex polygon, and 0
    // an empty polygon.
    int ringCount = aCoordinates.size();
    if (ringCount == 1) {
      JsonNode ring = aCoordinates.get(0);
      ILcd3DEditablePolygon poly = createPolygon(aCoordinateType);
      // Same closing-position rule as in fillComplexPolygon: the last entry of the ring is
      // skipped.
      fillPointList(ring.getElements(), ring.size()-1, aCoordinateType, poly);
      retShape = poly;
    } else if (ringCount > 1) {
      ILcdEditableComplexPolygon complexPolygon = new TLcdComplexPolygon();
      fillComplexPolygon(aCoordinates, aCoordinateType, complexPolygon);
      retShape = complexPolygon;
    } else {
      retShape = createPolygon(aCoordinateType);
    }

    return retShape;

  }

  /**
   * Decodes GeoJson polygon.
   * @return A polygon or a complex polygon
   */
  private static ILcdShape decodePolygonGeometry(JsonNode aGeoJsonPolygon, CoordinateType aCoordinateType) throws Exception {
    JsonNode coordinates = aGeoJsonPolygon.get(GeoJsonConstants.COORDINATES);
    return decodePolygonRings(coordinates, aCoordinateType);
  }

  /**
   * Each line of a MultiLineString is added to the shape list as its own polyline, so one geometry
   * can add several shapes.
   */
  private static void addLineStrings(JsonNode aGeoJsonMultiLineString, CoordinateType aCoordinateType, TLcdShapeList aShapeList) throws Exception {
    JsonNode coordinates = aGeoJsonMultiLineString.get(GeoJsonConstants.COORDINATES);
    int l = coordinates.size();

    for(int i=0; i < l; i++){
      JsonNode ar = coordinates.get(i);
      ILcd3DEditablePolyline ln = createPolyline(aCoordinateType);
      // Unlike rings, a line string keeps all its positions, so the full array size is passed as
      // the limit.
      fillPointList(ar.getElements(), ar.size(), aCoordinateType, ln);
      aShapeList.addShape(ln);
    }
  }

  /**
   * Each member polygon of a MultiPolygon goes through decodePolygonRings, so the list may mix
   * plain and complex polygons depending on each member's ring count.
   */
  private static void addPolygons (JsonNode aGeoJsonMultiPolygon, CoordinateType aCoordinateType, TLcdShapeList aShapeList) throws Exception {
    JsonNode coordinates = aGeoJsonMultiPolygon.get(GeoJsonConstants.COORDINATES);
    int l = coordinates.size();
    for(int i=0; i < l; i++){
      JsonNode ar = coordinates.get(i);
      ILcdShape shp = decodePolygonRings(ar, aCoordinateType);
      aShapeList.addShape(shp);
    }
  }

  /**
   * All positions of a MultiPoint go into a single polypoint shape rather than separate points.
   */
  private static ILcdPolypoint decodeMultiPoint(JsonNode aGeoJsonMultiPoint, CoordinateType aCoordinateType) throws Exception {
      JsonNode coordinates = aGeoJsonMultiPoint.get(GeoJsonConstants.COORDINATES);
      Iterator<JsonNode> els = coordinates.getElements();
      ILcd3DEditablePolypoint polyPoint = createPolypoint(aCoordinateType);
      int numberOfCoords = coordinates.size();
      fillPointList(els, numberOfCoords, aCoordinateType, polyPoint);
      return polyPoint;
  }

  /**
   * A Point's coordinates member is one position, read directly by fillPoint.
   */
  private static ILcdPoint decodePoint(JsonNode aGeoJsonPoint, CoordinateType aCoordType) throws Exception {
      JsonNode coordinates = aGeoJsonPoint.get(GeoJsonConstants.COORDINATES);
      Iterator<JsonNode> els = coordinates.getElements();
      ILcd3DEditablePoint retPoint = createPoint(aCoordType);
      fillPoint(els, retPoint);
      return retPoint;
  }

  private static ILcdPolyline decodeLineString(JsonNode aGeoJsonLineString, CoordinateType aCoordinateType) throws Exception {
    JsonNode coordinates = aGeoJsonLineString.get(GeoJsonConstants.COORDINATES);
    Iterator<JsonNode> els = coordinates.getElements();
    ILcd3DEditablePolyline retPolyline = createPolyline(aCoordinateType);
    int numberOfCoords = coordinates.size();
    fillPointList(els, numberOfCoords, aCoordinateType, retPolyline);
    return retPolyline;
  }

  /**
   * Fill a list of shapes from a geojson geometry collection.
   */
  private static void fillGeometryCollection(JsonNode aGeoJsonGeometryCollection, TLcdShapeList aShapeList, CoordinateType aCoordinateType) throws Exception{
    // Members are decoded in array order, and a nested collection recurses through addGeometry, so
    // its shapes end up flattened into the same target list.
    JsonNode geometries = aGeoJsonGeometryCollection.get(GeoJsonConstants.GEOMETRIES);
    int l = geometries.size();
    // Collects the shapes of one member at a time before they are added to the target list.
    TLcdShapeList aTempShpList = new TLcdShapeList();
    for(int i=0; i < l; i++){
      JsonNode ob = geometries.get(i);
      //clear the shapelist
      for(int s = aTempShpList.getShapeCount()-1; s >= 0; s--){
        aTempShpList.removeShape(s);
      }
      // the shapes added by addGeometry are added to the temporary shape list that is passed.
      addGeometry(ob, aTempShpList, aCoordinateType);
      // add the returned shapes from the tempList to the permanent shapelist.
      for(int s = 0; s < aTempShpList.getShapeCount(); s++){
        aShapeList.addShape(aTempShpList.getShape(s));
      }
    }
  }

  /**
   * Matches exactly the seven geometry types that addGeometry can dispatch, so a root object with
   * one of these types can be decoded as a bare geometry.
   */
  private static boolean isSupportedGeometryType(String aGeometryType){
    return
            (
                    aGeometryType.equals(GeoJsonConstants.POINT)             ||
                    aGeometryType.equals(GeoJsonConstants.LINE_STRING)       ||
                    aGeometryType.equals(GeoJsonConstants.POLYGON)           ||
                    aGeometryType.equals(GeoJsonConstants.MULTI_POINT)       ||
                    aGeometryType.equals(GeoJsonConstants.MULTI_LINE_STRING) ||
                    aGeometryType.equals(GeoJsonConstants.MULTI_POLYGON)     ||
                    aGeometryType.equals(GeoJsonConstants.GEOMETRY_COLLECTION)
            );
  }

  /**
   * Rebuilds a geometry object from members that were read separately while streaming, so the
   * tree-based addGeometry can decode it; a collection needs its geometries member, every other
   * type its coordinates member.
   */
  private static void addGeometryFromParts(String type, JsonNode coordinates, JsonNode geometries, TLcdShapeList aShapeList, CoordinateType aCoordinateType) throws Exception {
    JsonNodeFactory jf = JsonNodeFactory.instance;
    ObjectNode on = jf.objectNode();
    on.put(GeoJsonConstants.TYPE, type);
    if (type.equals(GeoJsonConstants.GEOMETRY_COLLECTION)) {
      on.put(GeoJsonConstants.GEOMETRIES, geometries);
    } else {
      on.put(GeoJsonConstants.COORDINATES, coordinates);
    }
    addGeometry(on, aShapeList, aCoordinateType);
  }

  /**
   * Dispatches on the type member: single geometries add one shape, while MultiLineString,
   * MultiPolygon and GeometryCollection can add several; an unknown type throws.
   */
  private static void addGeometry(JsonNode aObject, TLcdShapeList aShapeList, CoordinateType aCoordinateType) throws Exception {
    JsonNode n = aObject.get(GeoJsonConstants.TYPE);
    // A missing type member makes n null here, which fails before any shape is added.
    String type = n.getTextValue();
    if (GeoJsonConstants.POINT.equals(type)) {
        ILcdShape retShape = decodePoint(aObject, aCoordinateType);
        aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.LINE_STRING.equals(type)) {
        ILcdShape retShape = decodeLineString(aObject, aCoordinateType);
        aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.POLYGON.equals(type)) {
        ILcdShape retShape = decodePolygonGeometry(aObject, aCoordinateType);
        aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.MULTI_POINT.equals(type)) {
        ILcdShape retShape = decodeMultiPoint(aObject, aCoordinateType);
        aShapeList.addShape(retShape);
    } else if (GeoJsonConstants.MULTI_LINE_STRING.equals(type)) {
        addLineStrings(aObject, aCoordinateType, aShapeList);
    } else if (GeoJsonConstants.MULTI_POLYGON.equals(type)) {
        addPolygons(aObject, aCoordinateType, aShapeList);
    } else if (GeoJsonConstants.GEOMETRY_COLLECTION.equals(type)) {
        fillGeometryCollection(aObject, aShapeList, aCoordinateType);
    } else {
        throw new IllegalArgumentException("Cannot decode object - type not supported. " + type);
    }
  }

  /**
   * Reads a GeoJson feature from the stream
   */
  protected static GeoJsonFeature readFeature(InputStream aInputStream, ILcdModelReference aModelReference, TLcdDataType aDataType) throws IOException {

    // Reads the whole stream into one tree, unlike readFeatureCollection which streams the root
    // object member by member.
    JsonFactory jFact = new MappingJsonFactory();
    JsonParser jp = jFact.createJsonParser(aInputStream);
    JsonNode jn = jp.readValueAsTree();
    // The coordinate type comes only from the reference passed in; a crs member inside the feature
    // is not consulted on this path.
    CoordinateType coordType = getCoordType(aModelReference);
    GeoJsonFeature geojsonFeature = decodeFeature(jn, coordType);
    geojsonFeature.setDataType(aDataType);
    return geojsonFeature;
  }

  private static GeoJsonFeature createGeometryObject(String type, JsonNode coordinates, JsonNode geometries, CoordinateType aCoordinateType) {
    // A geometry-only object has no properties, hence the null; the feature is used as the shape
    // list that receives the decoded shapes.
    GeoJsonFeature domainObject = new GeoJsonFeature(null);
    try {
      addGeometryFromParts(type, coordinates, geometries, domainObject, aCoordinateType);
      return domainObject;
    } catch (Exception e1) {
      // Any failure while decoding is rethrown with the type and the raw coordinates or geometries
      // text, to show which input failed.
      throw new IllegalArgumentException("Cannot decode geometry. " + type + ", " + String.valueOf(coordinates) + ", " + String.valueOf(geometries),  e1);
    }
  }

  private static GeoJsonFeature createFeatureObject(JsonNode geometry, JsonNode id, JsonNode properties, CoordinateType aCoordinateType) {
    GeoJsonFeature domainObject = new GeoJsonFeature(properties);
    try {
      // The feature itself receives the decoded shapes, so a multi-geometry adds several shapes to
      // one feature.
      GeoJsonDecoder.addGeometry(geometry, domainObject, aCoordinateType);
    } catch (Exception e1) {
      throw new IllegalArgumentException("Cannot decode geometry " + geometry.toString(), e1);
    }
    // A string id is stored as text and a numeric id as its JSON node; any other id, or none,
    // leaves the id unset.
    if (id instanceof TextNode) {
      domainObject.setId(id.asText());
    } else if (id instanceof NumericNode) {
      domainObject.setId(id);
    }
    return domainObject;
  }

  /**
   * Takes one feature/object value and creates a domainobject (shape + properties).
   * @return The domainobject
   */
  private static GeoJsonFeature decodeFeature(JsonNode aFeature, CoordinateType aCoordinateType) {
    // Looked up before the type check so that the geometry member can come from a custom name.
    String geometryProperty = getGeometryPropertyName(aFeature);
    JsonNode ob = aFeature.get(GeoJsonConstants.TYPE);
    // A type other than Feature only logs a warning and decoding goes on; a missing type member
    // skips the check entirely.
    if (ob != null && !ob.getTextValue().equals(GeoJsonConstants.FEATURE)) {
      ILcdLogger logger = TLcdLoggerFactory.getLogger( GeoJsonDecoder.class.getName() );
      logger.warn("JsonParseException. Should be of type 'Feature' instead of " + ob.getTextValue() + ". Continue decoding");
    }

    if (geometryProperty != null) {
      return createFeatureObject(aFeature.get(geometryProperty), aFeature.get(GeoJsonConstants.ID), aFeature.get(GeoJsonConstants.PROPERTIES), aCoordinateType);
    } else {
      throw new IllegalArgumentException("Every feature must have a geometry member: " + aFeature.toString() );
    }
  }

  /**
   * Decodes an array of features and builds one data type from the union of their property names,
   * then stores both the features and that type on the collection.
   */
  private static List<GeoJsonFeature> decodeFeatureArray(JsonParser aJsonParser, JsonToken aCurrentToken, CoordinateType aCoordType, FeatureCollection aFeatureCollection, String aModelName, String aDataTypeName) throws IOException {
    TLcdDataTypeBuilder dataTypeBuilder = createTypeBuilder(aModelName, aDataTypeName);
    List<GeoJsonFeature> decodedFeatures = new ArrayList<>();
    List<String> uniquePropertyNames = new ArrayList<>();
    // Set once any decoded feature is identifiable, which makes buildDataType add an identifier
    // property for the whole type.
    Boolean identifiable = false;
    if (aCurrentToken == JsonToken.START_ARRAY) {
      JsonToken nextJsonToken = aJsonParser.nextToken();
      while (nextJsonToken != JsonToken.END_ARRAY) {
        try {
          JsonNode jsonFeature = null;
          try {
            // Consumes the whole feature value so the following nextToken lands on the next
            // element or on the closing bracket.
            jsonFeature = aJsonParser.readValueAsTree();
            GeoJsonFeature domainObject = decodeFeature(jsonFeature, aCoordType);
            if (domainObject != null) {
              decodedFeatures.add(domainObject);
              // The first feature to use a property name fixes its type; later features with the
              // same name but another kind of value do not change it.
              addPropertiesToBuilder(jsonFeature.get(GeoJsonConstants.PROPERTIES), dataTypeBuilder, uniquePropertyNames);
              identifiable = identifiable || domainObject.isIdentifiable();
            }
          } catch (JsonParseException exception) {
            // A parse error inside a feature aborts the whole array as an IOException rather than
            // skipping that feature.
            throw new IOException("Cannot parse GeoJson Feature", exception);
          }

          nextJsonToken = aJsonParser.nextToken();
        } catch (JsonParseException ex) {
          ILcdLogger logger = TLcdLoggerFactory.getLogger( GeoJsonDecoder.class.getName() );
          logger.warn("JsonParseException. Continue decoding: " + ex.toString());
        }
      }
    } else {
      // A features member that is not an array is skipped; the collection still receives an empty
      // feature list and a data type with no properties.
      aJsonParser.skipChildren();
    }
    TLcdDataType dataType = buildDataType(identifiable, uniquePropertyNames, dataTypeBuilder, aDataTypeName, aFeatureCollection);
    aFeatureCollection.setFeatures(decodedFeatures);
    aFeatureCollection.setDataType(dataType);
    return decodedFeatures;
  }

  /**
   * Adds the identifier property if needed, creates the data model, stores it on the collection
   * and returns the declared type with that name.
   */
  private static TLcdDataType buildDataType(boolean identifiable, List<String> uniquePropertyNames, TLcdDataTypeBuilder dataTypeBuilder, String aDataTypeName, FeatureCollection aFeatureCollection) {
    String idPropertyName = DEFAULT_ID_PROPERTY;
    if(identifiable) {
      int ext = 0;
      // Picks the first free name: with uid and uid0 already used, the loop tries uid0 (ext
      // becomes 1) and then uid1 (ext becomes 2), which is free, so uid1 is added.
      while(uniquePropertyNames.contains(idPropertyName)){
        idPropertyName = DEFAULT_ID_PROPERTY + ext;
        ext++;
      }
      dataTypeBuilder.addProperty(idPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }
    // The model is created only after every property is added, because the type is read back from
    // the finished model.
    TLcdDataModel dataModel = dataTypeBuilder.getDataModelBuilder().createDataModel();
    aFeatureCollection.setDataModel(dataModel);
    TLcdDataType dataType = dataModel.getDeclaredType(aDataTypeName);
    if(identifiable) {
      // The primary key annotation is put on the property of the built type, marking the generated
      // identifier as the key.
      TLcdDataProperty idProperty = dataType.getProperty(idPropertyName);
      TLcdPrimaryKeyAnnotation annot = new TLcdPrimaryKeyAnnotation(idProperty);
      idProperty.addAnnotation(annot);
    }
    return dataType;
  }

  /**
   * Apply the datatype to all objects and convert all objects to LonLat if convertToLonLat is set.
   */
  private static void applyDataType(List<GeoJsonFeature> domainObjectList, TLcdDataType dataType, boolean convertToLonLat) {
    for (GeoJsonFeature feat : domainObjectList ) {
      feat.setDataType(dataType);
      if (convertToLonLat) {
        // Conversion is done per feature after its data type is set.
        feat.convertToLonLat();
      }
    }
  }

  /**
   * Adds the properties (name + datatype) of a JsonNode to the data type builder.
   * Property names that were already added are skipped.
   */
  private static void addPropertiesToBuilder(JsonNode properties, TLcdDataTypeBuilder aDataTypeBuilder, List<String> aUniquePropertyNames) {
    if (properties == null) {
      return;
    }
    Iterator<String> keys = properties.getFieldNames();
    while (keys.hasNext()) {
      String k = keys.next();
      // A property name seen before is skipped, so its type stays as decided by the first feature
      // that used it.
      JsonNode property = properties.get(k);
      if(!aUniquePropertyNames.contains(k)){
        aUniquePropertyNames.add(k);
        if (property instanceof NullNode) {
          aDataTypeBuilder.addProperty(k, TLcdCoreDataTypes.OBJECT_TYPE);
        } else if (property instanceof NumericNode) {
          // Only plain int values map to INTEGER_TYPE; other numeric nodes, such as longs and
          // doubles, map to NUMBER_TYPE.
          if (property instanceof IntNode) {
            aDataTypeBuilder.addProperty(k, TLcdCoreDataTypes.INTEGER_TYPE);
          } else {
            aDataTypeBuilder.addProperty(k, TLcdCoreDataTypes.NUMBER_TYPE);
          }
        } else if (property instanceof TextNode) {
          aDataTypeBuilder.addProperty(k, TLcdCoreDataTypes.STRING_TYPE);
        } else if (property instanceof BooleanNode) {
          aDataTypeBuilder.addProperty(k, TLcdCoreDataTypes.BOOLEAN_TYPE);
        } else if (property instanceof ArrayNode) {
          // Arrays and objects are declared by type name with a LIST or MAP collection type,
          // matching the two collection types that hasOnlySimpleProperties accepts.
          aDataTypeBuilder.addProperty(k, "List").collectionType(TLcdDataProperty.CollectionType.LIST);
        } else if (property != null) {
          aDataTypeBuilder.addProperty(k, "Map").collectionType(TLcdDataProperty.CollectionType.MAP);
        } else {
          // Reached only when the node lookup returns null; JSON null values are handled by the
          // NullNode branch above.
          aDataTypeBuilder.addProperty(k, TLcdCoreDataTypes.OBJECT_TYPE);
        }
      }
    }
  }

  /**
   * Picks the member that holds the geometry: the member named by GEOMETRY_NAME wins when it
   * exists, otherwise the standard geometry member, otherwise null, which makes decodeFeature
   * throw.
   */
  private static String getGeometryPropertyName(JsonNode aFeature) {
    boolean canUseDefault = false;
    boolean canUseCustom = false;
    JsonNode ob = aFeature.get(GeoJsonConstants.GEOMETRY);
    if (ob != null) {
      canUseDefault = true;
    }
    JsonNode customGeometryName = aFeature.get(GeoJsonConstants.GEOMETRY_NAME);
    if(customGeometryName != null){
      ob = aFeature.get(customGeometryName.asText());
      if(ob != null){
        canUseCustom = true;
      }
    }

    if(canUseCustom){
      return customGeometryName.asText();
    }else if(canUseDefault){
      return GeoJsonConstants.GEOMETRY;
    }
    return null;
  }

  private static ILcdModelReference parseReference(String orgName, String crsCode) throws ParseException {
    ILcdModelReference ref = null;
    // EPSG codes need a code value; a null code leaves the reference null.
    if ("EPSG".equalsIgnoreCase(orgName)) {
      if (crsCode != null) {
        ref = (new TLcdEPSGReferenceParser()).parseModelReference(crsCode);
      }
    } else if ("CRS".equalsIgnoreCase(orgName) || "OGC".equalsIgnoreCase(orgName)) {
      // CRS84 maps to a default geodetic reference, while any other CRS or OGC code goes through
      // the CRS parser; an organization matching none of these branches yields null.
      if ("CRS84".equals(crsCode)) {
        ref = new TLcdGeodeticReference();
      }else {
        ref = (ILcdModelReference) (new TLcdCRSReferenceParser()).parseXYWorldReference(crsCode);
      }
    }
    return ref;
  }

  private static String getCrsName(JsonNode aCrsNode){
    // Reads properties.name, falling back to properties.code; with neither, or with no properties
    // member, the result is null.
    JsonNode n = aCrsNode.get(GeoJsonConstants.PROPERTIES);
    String ret = null;
    if(n != null){
      JsonNode nm = n.get("name");
      if(nm != null){
        ret = nm.asText();
      }else{
        nm = n.get("code");
        if(nm != null){
          ret = nm.asText();
        }
      }
    }
    return ret;
  }

  /**
   * Parse CRS to ILcdModelReference
   * aCrs.type = 'name' --> the organization and code are taken from the urn in properties.name.
   * aCrs.type = 'EPSG', 'CRS' or 'OGC' --> use properties.name or properties.code to build the crs, e.g. 'CRS84'
   */
  private static ILcdModelReference parseCrs(JsonNode aCrs) throws ParseException{
    JsonNode crsType = aCrs.get(GeoJsonConstants.TYPE);
    String type = crsType.asText();
    ILcdModelReference modelReference = null;
    if(type.equals("name")){
      try{
        // A URN such as urn:ogc:def:crs:OGC:1.3:CRS84 splits into seven tokens; the last, CRS84,
        // is the code and the third from last, OGC, is the organization.
        String urn = aCrs.get(GeoJsonConstants.PROPERTIES).get("name").asText();
        String[] tokens = urn.split(":");
        String crsCode = tokens[tokens.length-1];
        String organization  = tokens[tokens.length-3];
        modelReference = parseReference(organization, crsCode);
      }catch(Exception e){
        String code = getCrsName(aCrs);
        try{
          modelReference = parseReference(type, code);
        }catch(Exception e1){}
      }
    }else{
      String code = getCrsName(aCrs);
      // For EPSG, CRS or OGC crs types the code comes from properties.name or properties.code;
      // parse errors propagate to the caller.
      modelReference = parseReference(type, code);
    }
    if(modelReference == null){
      ILcdLogger logger = TLcdLoggerFactory.getLogger( GeoJsonDecoder.class.getName() );
      logger.warn("Cannot decode reference from source input. " + aCrs.toString());
    }

    return modelReference;
  }

  /**
   * Determine the coordinate type (LonLat, or XY) depending on the filemodelreference.
   */
  private static CoordinateType getCoordType(ILcdModelReference aModelReference){
    // Grid references give XY and geodetic ones LONLAT; any other reference, including null, gives
    // UNKNOWN, which later forces the fallback reference.
    CoordinateType coordType;
    if (aModelReference instanceof ILcdGridReference ){
      coordType = CoordinateType.XY;
    }else if(aModelReference instanceof ILcdGeodeticReference){
      coordType = CoordinateType.LONLAT;
    }else{
      coordType = CoordinateType.UNKNOWN;
    }
    return coordType;
  }

  private static CoordinateType readCrs(JsonParser jp, CoordinateType coordType, FeatureCollection returnFeatureCollection) throws IOException {
      // Consumes the whole crs value so the member loop in readFeatureObject can go on with the
      // next field.
      JsonNode crsNode = jp.readValueAsTree();
      try{
        ILcdModelReference reference = parseCrs(crsNode);
        coordType = getCoordType(reference);
        // The reference is stored only when it maps to a known coordinate type; otherwise the
        // fallback reference may be applied later.
        if(coordType != CoordinateType.UNKNOWN){
          returnFeatureCollection.setReference(reference);
        }
      }catch(Exception e){
        ILcdLogger logger = TLcdLoggerFactory.getLogger( GeoJsonDecoder.class.getName() );
        logger.warn("Cannot decode reference from source input. " + crsNode.toString());
      }
    return coordType;
  }

  private static TLcdDataTypeBuilder createTypeBuilder(String aModelName, String aDataTypeName) {
    // Each call starts a new data model builder, so every decode pass produces its own model
    // holding one type of the given name.
    TLcdDataModelBuilder b1 = new TLcdDataModelBuilder(aModelName);
    return b1.typeBuilder(aDataTypeName);
  }

  private static void attachSingleFeature(GeoJsonFeature ft, String aModelName, String aDataTypeName, JsonNode properties, FeatureCollection aFeatureCollection) {
    // A null feature leaves the collection unchanged.
    if (ft != null) {
      TLcdDataTypeBuilder dataTypeBuilder = createTypeBuilder(aModelName, aDataTypeName);
      List<String> uniquePropertyNames = new ArrayList<>();
      // The data type holds exactly this one feature's property names, plus an identifier property
      // when the feature is identifiable.
      addPropertiesToBuilder(properties, dataTypeBuilder, uniquePropertyNames);
      TLcdDataType dataType = buildDataType(ft.isIdentifiable(), uniquePropertyNames, dataTypeBuilder, aDataTypeName, aFeatureCollection);

      List<GeoJsonFeature> decodedFeatures = new ArrayList<>();
      decodedFeatures.add(ft);
      aFeatureCollection.setFeatures(decodedFeatures);
      aFeatureCollection.setDataType(dataType);
    }
  }

  private static void decodeSingleFeature(JsonNode geometry, JsonNode id, JsonNode properties, CoordinateType coordType, String aModelName, String aDataTypeName, FeatureCollection aFeatureCollection) {
    GeoJsonFeature ft = createFeatureObject(geometry, id, properties, coordType);
    attachSingleFeature(ft, aModelName, aDataTypeName, properties, aFeatureCollection);
  }

  private static void decodeGeometryObject(String type, JsonNode coordinates, JsonNode geometries, CoordinateType aCoordinateType, String aModelName, String aDataTypeName, FeatureCollection aFeatureCollection) {
    GeoJsonFeature ft = createGeometryObject(type, coordinates, geometries, aCoordinateType);
    // No properties are passed, so the data type built for a bare geometry has no property fields
    // taken from the input.
    attachSingleFeature(ft, aModelName, aDataTypeName, null, aFeatureCollection);
  }

  /**
   * Walks the root object one member at a time; each pass reads a field name, moves to its value
   * and either consumes the value as a tree or skips it.
   */
  private static CoordinateType readFeatureObject(JsonParser jp, FeatureCollection returnFeatureCollection, String aModelName, String aDataTypeName) throws IOException, ParseException {
    JsonNode properties = null;
    JsonNode id = null;
    JsonNode geometry = null;
    JsonNode type = null;
    JsonNode coordinates = null;
    JsonNode geometries = null;
    // Stays UNKNOWN until a crs member is read, so members decoded earlier use the XYZ shapes that
    // UNKNOWN selects.
    CoordinateType coordType = CoordinateType.UNKNOWN;

    while (jp.nextToken() != JsonToken.END_OBJECT){
      String fieldName = jp.getCurrentName();
      JsonToken current = jp.nextToken();
      if (fieldName.equals(GeoJsonConstants.FEATURES)) {
        // Features are decoded at once with the coordinate type known so far: if crs appears after
        // features in the object, the features are built as XYZ shapes even for a geodetic crs.
        decodeFeatureArray(jp, current, coordType, returnFeatureCollection, aModelName, aDataTypeName);
      } else if (fieldName.equals(GeoJsonConstants.CRS)) {
        coordType = readCrs(jp, coordType, returnFeatureCollection);
      } else if (fieldName.equals(GeoJsonConstants.TYPE)) {
        type = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.ID)){
        id = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.GEOMETRY)){
        geometry = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.PROPERTIES)) {
        properties = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.COORDINATES)) {
        coordinates = jp.readValueAsTree();
      } else if (fieldName.equals(GeoJsonConstants.GEOMETRIES)) {
        geometries = jp.readValueAsTree();
      }else{
        // Skips the value of any unknown member; for a scalar value nothing needs skipping and the
        // next nextToken moves on.
        jp.skipChildren();
      }
    }
    // After the whole object is read, a Feature root is decoded from the collected members and a
    // geometry root from its coordinates or geometries; a FeatureCollection root had its features
    // decoded in the loop.
    if(type != null && type.getTextValue().equals(GeoJsonConstants.FEATURE)){
      decodeSingleFeature(geometry, id, properties, coordType, aModelName, aDataTypeName, returnFeatureCollection);
    } else if(type != null && isSupportedGeometryType(type.getTextValue())){
      decodeGeometryObject(type.getTextValue(), coordinates, geometries, coordType, aModelName, aDataTypeName, returnFeatureCollection);
    }
    return coordType;
  }

  private static CoordinateType readFeatureArray(JsonParser aJsonParser, JsonToken anArrayToken, FeatureCollection aFeatureCollection, String aModelName, String aDataTypeName) throws IOException, ParseException {
    // A root array carries no crs, so its features are always built with UNKNOWN coordinates and
    // the reference comes from the fallback.
    decodeFeatureArray(aJsonParser, anArrayToken, CoordinateType.UNKNOWN, aFeatureCollection, aModelName, aDataTypeName);
    return CoordinateType.UNKNOWN;
  }

  protected static CoordinateType resolveCoordType(CoordinateType coordType, ILcdModelReference aFallbackModelReference, FeatureCollection aFeatureCollection){
    // Only an unresolved type uses the fallback: a geodetic fallback gives LONLAT, any other gives
    // XY, and it also becomes the collection's reference.
    if(coordType == CoordinateType.UNKNOWN){
      if(aFallbackModelReference == null){
        throw new IllegalArgumentException("Cannot read model reference from GeoJson input and no default reference is provided.");
      }else{
        if(aFallbackModelReference instanceof ILcdGeodeticReference){
          coordType = CoordinateType.LONLAT;
        }else{
          coordType = CoordinateType.XY;
        }
        aFeatureCollection.setReference(aFallbackModelReference);
      }
    }
    return coordType;
  }

  protected static void applyUserDataType(TLcdDataType aUserProvidedDataType, FeatureCollection returnFeatureCollection){
    // A user-supplied type replaces the decoded model and type on the collection; with null the
    // decoded ones stay.
    if (aUserProvidedDataType != null){
      returnFeatureCollection.setDataModel(aUserProvidedDataType.getDataModel());
      returnFeatureCollection.setDataType(aUserProvidedDataType);
    }
  }

  private static JsonParser createParser(InputStream aInputStream) throws IOException{
    // Uses a mapping factory so that readValueAsTree can build node trees from this parser.
    JsonFactory factory = new MappingJsonFactory();
    JsonParser jp = factory.createJsonParser(aInputStream);
    // Allow unquoted field names and numbers with leading zeros
    jp.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    jp.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
    return jp;
  }

  private static void applyDataTypeForCoordType(TLcdDataType aUserProvidedDataType, CoordinateType coordType, FeatureCollection aFeatureCollection){
    // if the user provided its own datatype, use that one instead
    TLcdDataType dt = aUserProvidedDataType != null ? aUserProvidedDataType : aFeatureCollection.getDataType();
    // Only LONLAT triggers conversion of each feature to lon-lat.
    if (coordType.equals(CoordinateType.LONLAT)) {
      applyDataType(aFeatureCollection.getFeatures(), dt, true);
    } else {
      applyDataType(aFeatureCollection.getFeatures(), dt, false);
    }
  }

  private static void initFeatureCollection(CoordinateType aCoordinateType, TLcdDataType aUserProvidedDataType, ILcdModelReference aFallbackModelReference, FeatureCollection aFeatureCollection){
    // if no model reference could be found, use the fallback one
    CoordinateType coordType = resolveCoordType(aCoordinateType, aFallbackModelReference, aFeatureCollection);
    applyUserDataType(aUserProvidedDataType, aFeatureCollection);
    applyDataTypeForCoordType(aUserProvidedDataType, coordType, aFeatureCollection);
  }


  /**
   * Read a FeatureCollection from an inputStream.
   * @param aInputStream inputstream
   * @param aFallbackModelReference model reference used when the input has none
   * @param aModelName name of the data model
   * @return a feature collection
   */
  protected static FeatureCollection readFeatureCollection(InputStream aInputStream, ILcdModelReference aFallbackModelReference, String aModelName, String aDataTypeName, TLcdDataType aUserProvidedDataType) throws IOException, ParseException {
    // Pipeline: stream the root token into the collection, then settle the reference, data type
    // and lon-lat conversion in initFeatureCollection.
    FeatureCollection returnFeatureCollection = new FeatureCollection();
    JsonParser jp = createParser(aInputStream);
    CoordinateType aCoordinateType = readRootToken(jp, aModelName, aDataTypeName, returnFeatureCollection);
    initFeatureCollection(aCoordinateType, aUserProvidedDataType, aFallbackModelReference, returnFeatureCollection);
    return returnFeatureCollection;
  }


  private static CoordinateType readRootToken(JsonParser aJsonParser, String aModelName, String aDataTypeName, FeatureCollection returnFeatureCollection) throws IOException, ParseException {
    // The first token decides the layout: an array of features, or an object that is a feature
    // collection, a single feature or a geometry.
    JsonToken current  = aJsonParser.nextToken();
    if (current  == JsonToken.START_ARRAY) {
      return readFeatureArray(aJsonParser, current, returnFeatureCollection, aModelName, aDataTypeName);
    } else if (current == JsonToken.START_OBJECT) {
      return readFeatureObject(aJsonParser, returnFeatureCollection, aModelName, aDataTypeName);
    } else {
      throw new IOException("Root-token is not a json-object. Must be an object or an array: " + current.toString());
    }
  }

  /**
   * Decode a jsonnode recursively
   * Util read the complete json-tree into a map of java-objects
   */
  protected static Object toJavaObject(JsonNode aNode) {
    // Converts a tree into plain Java values: ints become Integer, other numbers Double, arrays
    // Lists and objects HashMaps, recursively; for example {"a":[1,2.5]} gives a map with key a
    // holding the list of 1 and 2.5.
    Object ret = null;
    if (aNode instanceof NumericNode) {
      if (aNode instanceof IntNode) {
        ret = aNode.asInt();
      } else {
        ret = aNode.asDouble();
      }
    } else if(aNode instanceof TextNode) {
      ret = aNode.asText();
    } else if(aNode instanceof BooleanNode) {
      ret = aNode.asBoolean();
    } else if(aNode instanceof ArrayNode){
      List<Object> ob = new ArrayList<>();
      int s = aNode.size();
      for (int i=0; i<s; i++){
        Object aO = toJavaObject(aNode.get(i));
        ob.add(aO);
      }
      ret = ob;
    } else if(aNode != null && !(aNode instanceof NullNode)){
      Map<String, Object> mp = new HashMap<>();
      Iterator<String> fieldNames = aNode.getFieldNames();
      while(fieldNames.hasNext()){
        String fieldName = fieldNames.next();
        Object ob = toJavaObject(aNode.get(fieldName));
        mp.put(fieldName, ob);
      }
      ret = mp;
    }
    return ret;
  }

  /**
   * LONLAT selects lon-lat-height shape classes; XY and UNKNOWN select XYZ ones, and UNKNOWN marks
   * a reference still to be resolved by the fallback.
   */
  private static enum CoordinateType {
    LONLAT,
    XY,
    UNKNOWN
  }

  private static class CoordinateHolder {
    public CoordinateType coordType;
    public boolean enabled;
  }
}
