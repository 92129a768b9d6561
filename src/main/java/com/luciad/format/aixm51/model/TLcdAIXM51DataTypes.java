/*
 * Builds the AIXM 5.1 data model once, at class initialization, and exposes its types as
 * constants. createDataModel declares primitive types for dates, codes, values and geometries,
 * plus the abstract feature and time slice types and the message. It also declares a feature type
 * and a time slice type for each feature kind through timeSlice. The public fields then look those
 * types up by name. newInstance is the factory the model uses to create instances, choosing each
 * object's Java class from its type's name and supertypes.
 */
package com.luciad.format.aixm51.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.aixm51.model.abstractfeature.ELcdAIXM51Interpretation;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.format.aixm51.model.features.airspace.TLcdAIXM51AirspaceTimeSlice;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedCurve;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedSurface;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51DMETimeSlice;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NDBTimeSlice;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NavaidComponent;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NavaidTimeSlice;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51VORTimeSlice;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The data model of AIXM 5.1 (namespace {@link #NAMESPACE_URI}): the message, the time-sliced
 * features and their time slices, with the properties of the features this library reads and
 * writes. A feature type is named after its element ({@code AirportHeliportType}), its time slice
 * type after the time slice element ({@code AirportHeliportTimeSliceType}); the properties carry
 * the names of their elements. Geometry properties hold shapes: ElevatedPoint as a point (its
 * elevation as height), Surface and Curve as surfaces and polylines, ElevatedSurface and
 * ElevatedCurve as {@link TLcdAIXM51ElevatedSurface} and {@link TLcdAIXM51ElevatedCurve}.
 * <p>
 * The instances of the feature types are {@link TLcdAIXM51Feature}s, those of the time slice types
 * {@link TLcdAIXM51AbstractAIXMTimeSlice}s, and the message is a
 * {@link TLcdAIXM51AbstractAIXMMessage} model.
 */
public final class TLcdAIXM51DataTypes {

  /**
   * Also the namespace given to the data model builder, so every type declared below lives in it.
   */
  public static final String NAMESPACE_URI = "http://www.aixm.aero/schema/5.1";

  /**
   * Names of the two abstract base types. They are shared by createDataModel, timeSlice and
   * newInstance, so all three refer to the same declarations.
   */
  private static final String FEATURE = "AbstractAIXMFeatureType";
  private static final String TIME_SLICE = "AbstractAIXMTimeSliceType";

  /**
   * Must stay above the type fields. Static initializers run in textual order and type reads
   * sDataModel, so moving this line down would make every lookup run while sDataModel is still
   * null.
   */
  private static final TLcdDataModel sDataModel = createDataModel();

  public static final TLcdDataType AIXMBasicMessageType = type("AIXMBasicMessageType");
  public static final TLcdDataType AbstractAIXMFeatureType = type(FEATURE);
  public static final TLcdDataType AbstractAIXMTimeSliceType = type(TIME_SLICE);

  /**
   * Constants exist only for some declared types. AirportHeliportTimeSliceType and the VOR, DME,
   * NDB and TACAN time slice types are reachable only through the data model.
   */
  public static final TLcdDataType AirportHeliportType = type("AirportHeliportType");
  public static final TLcdDataType AirspaceType = type("AirspaceType");
  public static final TLcdDataType AirspaceTimeSliceType = type("AirspaceTimeSliceType");
  public static final TLcdDataType AirspaceGeometryComponentType = type("AirspaceGeometryComponentType");
  public static final TLcdDataType DesignatedPointType = type("DesignatedPointType");
  public static final TLcdDataType NavaidType = type("NavaidType");
  public static final TLcdDataType NavaidTimeSliceType = type("NavaidTimeSliceType");
  public static final TLcdDataType VORType = type("VORType");
  public static final TLcdDataType DMEType = type("DMEType");
  public static final TLcdDataType NDBType = type("NDBType");
  public static final TLcdDataType TACANType = type("TACANType");
  public static final TLcdDataType VerticalStructureType = type("VerticalStructureType");

  public static final TLcdDataType ElevatedPointType = type("ElevatedPointType");
  public static final TLcdDataType SurfaceType = type("SurfaceType");
  public static final TLcdDataType ElevatedSurfaceType = type("ElevatedSurfaceType");
  public static final TLcdDataType CurveType = type("CurveType");
  public static final TLcdDataType ElevatedCurveType = type("ElevatedCurveType");

  private TLcdAIXM51DataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return sDataModel;
  }

  private static TLcdDataType type(String aName) {
    return sDataModel.getDeclaredType(aName);
  }

  private static TLcdDataModel createDataModel() {
    // newInstance is the builder's instance factory, so it decides the Java class of the objects
    // this model creates.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE_URI, TLcdAIXM51DataTypes::newInstance);
    // The dependency lets the abstract feature type below extend the GML 3.2 DynamicFeatureType.
    builder.addDependency(TLcdGML32DataTypes.getDataModel());

    // Primitive types map single values to Java classes: dates to XMLGregorianCalendar, codes to
    // TLcdAIXM51Code, measured values to TLcdAIXM51Val, and geometries to points, shapes or the
    // elevated shape classes.
    TLcdDataTypeBuilder dateTime = builder.typeBuilder("DateTimeType").primitive(true).instanceClass(XMLGregorianCalendar.class);
    TLcdDataTypeBuilder interpretation = builder.typeBuilder("InterpretationType").primitive(true).instanceClass(ELcdAIXM51Interpretation.class);
    TLcdDataTypeBuilder code = builder.typeBuilder("CodeType").primitive(true).instanceClass(TLcdAIXM51Code.class);
    TLcdDataTypeBuilder val = builder.typeBuilder("ValType").primitive(true).instanceClass(TLcdAIXM51Val.class);
    TLcdDataTypeBuilder elevatedPoint = builder.typeBuilder("ElevatedPointType").primitive(true).instanceClass(ILcdPoint.class);
    TLcdDataTypeBuilder surface = builder.typeBuilder("SurfaceType").primitive(true).instanceClass(ILcdShape.class);
    TLcdDataTypeBuilder elevatedSurface = builder.typeBuilder("ElevatedSurfaceType").primitive(true).instanceClass(TLcdAIXM51ElevatedSurface.class);
    // Its builder is not kept because no property below uses it, but the declaration is still what
    // the CurveType constant resolves.
    builder.typeBuilder("CurveType").primitive(true).instanceClass(ILcdShape.class);
    TLcdDataTypeBuilder elevatedCurve = builder.typeBuilder("ElevatedCurveType").primitive(true).instanceClass(TLcdAIXM51ElevatedCurve.class);

    // Every time slice type extends this abstract type and so inherits its validity times,
    // interpretation, sequence number and correction number.
    TLcdDataTypeBuilder timeSlice = builder.typeBuilder(TIME_SLICE).abstractType(true);
    timeSlice.addProperty("validTimeBegin", dateTime);
    timeSlice.addProperty("validTimeEnd", dateTime);
    timeSlice.addProperty("interpretation", interpretation);
    timeSlice.addProperty("sequenceNumber", TLcdCoreDataTypes.LONG_TYPE);
    timeSlice.addProperty("correctionNumber", TLcdCoreDataTypes.LONG_TYPE);

    // Each feature keeps its identifier and a list of time slices of any time slice type. The
    // kinds below add properties only to their time slice types, never to their feature types.
    TLcdDataTypeBuilder feature = builder.typeBuilder(FEATURE).abstractType(true).superType(TLcdGML32DataTypes.DynamicFeatureType);
    feature.addProperty("identifier", TLcdCoreDataTypes.STRING_TYPE);
    feature.addProperty("timeSlice", timeSlice).collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdDataTypeBuilder message = builder.typeBuilder("AIXMBasicMessageType");
    message.addProperty("identifier", TLcdCoreDataTypes.STRING_TYPE);
    // Members are typed as the abstract feature, so any feature kind may appear in hasMember.
    message.addProperty("hasMember", feature).collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdDataTypeBuilder airport = timeSlice(builder, "AirportHeliport");
    airport.addProperty("designator", TLcdCoreDataTypes.STRING_TYPE);
    airport.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    airport.addProperty("locationIndicatorICAO", TLcdCoreDataTypes.STRING_TYPE);
    airport.addProperty("type", code);
    airport.addProperty("ARP", elevatedPoint);

    // The volume and the geometry component are plain types, not time slices. An airspace time
    // slice holds a list of components, each with an operation, a sequence number and one volume
    // with its limits and horizontal projection.
    TLcdDataTypeBuilder volume = builder.typeBuilder("AirspaceVolumeType");
    volume.addProperty("upperLimit", val);
    volume.addProperty("upperLimitReference", code);
    volume.addProperty("lowerLimit", val);
    volume.addProperty("lowerLimitReference", code);
    volume.addProperty("horizontalProjection", surface);
    TLcdDataTypeBuilder component = builder.typeBuilder("AirspaceGeometryComponentType");
    component.addProperty("operation", code);
    component.addProperty("operationSequence", TLcdCoreDataTypes.LONG_TYPE);
    component.addProperty("theAirspaceVolume", volume);
    TLcdDataTypeBuilder airspace = timeSlice(builder, "Airspace");
    airspace.addProperty("type", code);
    airspace.addProperty("designator", TLcdCoreDataTypes.STRING_TYPE);
    airspace.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    airspace.addProperty("geometryComponent", component).collectionType(TLcdDataProperty.CollectionType.LIST);

    TLcdDataTypeBuilder designatedPoint = timeSlice(builder, "DesignatedPoint");
    designatedPoint.addProperty("designator", TLcdCoreDataTypes.STRING_TYPE);
    designatedPoint.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    designatedPoint.addProperty("type", code);
    designatedPoint.addProperty("location", elevatedPoint);

    TLcdDataTypeBuilder navaidComponent = builder.typeBuilder("NavaidComponentType");
    // Typed as the abstract feature, and the only property in this model declared with
    // contained(false).
    navaidComponent.addProperty("theNavaidEquipment", feature).contained(false);
    TLcdDataTypeBuilder navaid = timeSlice(builder, "Navaid");
    navaid.addProperty("type", code);
    navaid.addProperty("designator", TLcdCoreDataTypes.STRING_TYPE);
    navaid.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    navaid.addProperty("location", elevatedPoint);
    navaid.addProperty("navaidEquipment", navaidComponent).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Each equipment kind gets a feature type and a time slice type with designator and name, then
    // its kind-specific properties, then location. For example, "NDB" gives NDBType and
    // NDBTimeSliceType with designator, name, frequency and location.
    for (String equipment : new String[]{"VOR", "DME", "NDB", "TACAN"}) {
      TLcdDataTypeBuilder equipmentSlice = timeSlice(builder, equipment);
      equipmentSlice.addProperty("designator", TLcdCoreDataTypes.STRING_TYPE);
      equipmentSlice.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
      switch (equipment) {
      case "VOR":
        equipmentSlice.addProperty("type", code);
        equipmentSlice.addProperty("frequency", val);
        break;
      case "DME":
        equipmentSlice.addProperty("type", code);
        equipmentSlice.addProperty("ghostFrequency", val);
        break;
      case "NDB":
        equipmentSlice.addProperty("frequency", val);
        break;
      // Only "TACAN" reaches the default, so only TACAN time slices have a channel, and it is kept
      // as a string.
      default:
        equipmentSlice.addProperty("channel", TLcdCoreDataTypes.STRING_TYPE);
        break;
      }
      equipmentSlice.addProperty("location", elevatedPoint);
    }

    // The three horizontalProjection_ properties hold a location, a line and a surface side by
    // side on one part, each typed with its elevated geometry.
    TLcdDataTypeBuilder part = builder.typeBuilder("VerticalStructurePartType");
    part.addProperty("verticalExtent", val);
    part.addProperty("horizontalProjection_location", elevatedPoint);
    part.addProperty("horizontalProjection_linearExtent", elevatedCurve);
    part.addProperty("horizontalProjection_surfaceExtent", elevatedSurface);
    TLcdDataTypeBuilder verticalStructure = timeSlice(builder, "VerticalStructure");
    verticalStructure.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    verticalStructure.addProperty("type", code);
    verticalStructure.addProperty("part", part).collectionType(TLcdDataProperty.CollectionType.LIST);

    return builder.createDataModel();
  }

  /**
   * Declares the feature type of the given name and returns the builder of its time slice type.
   */
  private static TLcdDataTypeBuilder timeSlice(TLcdDataModelBuilder aBuilder, String aFeatureName) {
    // The feature type gets no properties of its own and only inherits identifier and timeSlice.
    // For "Airspace", this declares AirspaceType and returns the builder of AirspaceTimeSliceType.
    aBuilder.typeBuilder(aFeatureName + "Type").superType(FEATURE);
    return aBuilder.typeBuilder(aFeatureName + "TimeSliceType").superType(TIME_SLICE);
  }

  private static ILcdDataObject newInstance(TLcdDataType aType) {
    // Exact names are checked before supertypes, so the message and the navaid component get their
    // own classes first.
    if (aType.getName().equals("AIXMBasicMessageType")) {
      return new TLcdAIXM51AbstractAIXMMessage(aType);
    }
    if (aType.getName().equals("NavaidComponentType")) {
      return new TLcdAIXM51NavaidComponent(aType);
    }
    // The base types are looked up through aType's own data model, not through sDataModel. Any
    // feature type, such as AirportHeliportType or VORType, becomes a TLcdAIXM51Feature.
    TLcdDataType featureType = aType.getDataModel().getDeclaredType(FEATURE);
    if (featureType.isAssignableFrom(aType)) {
      return new TLcdAIXM51Feature(aType);
    }
    if (aType.getDataModel().getDeclaredType(TIME_SLICE).isAssignableFrom(aType)) {
      // Only the airspace, navaid, VOR, DME and NDB time slices get their own class. Others, such
      // as TACANTimeSliceType or AirportHeliportTimeSliceType, fall to the default.
      switch (aType.getName()) {
      case "AirspaceTimeSliceType":
        return new TLcdAIXM51AirspaceTimeSlice(aType);
      case "NavaidTimeSliceType":
        return new TLcdAIXM51NavaidTimeSlice(aType);
      case "VORTimeSliceType":
        return new TLcdAIXM51VORTimeSlice(aType);
      case "DMETimeSliceType":
        return new TLcdAIXM51DMETimeSlice(aType);
      case "NDBTimeSliceType":
        return new TLcdAIXM51NDBTimeSlice(aType);
      default:
        return new TLcdAIXM51AbstractAIXMTimeSlice(aType);
      }
    }
    // Everything else, such as AirspaceVolumeType, AirspaceGeometryComponentType or
    // VerticalStructurePartType, becomes a plain TLcdDataObject.
    return new TLcdDataObject(aType);
  }
}
