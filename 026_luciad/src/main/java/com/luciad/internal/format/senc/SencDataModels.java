/*
 * Builds the data model named LuciadSENC once, at class initialisation, and publishes it with
 * thirteen of its types as static constants. A single static block declares every type on one
 * builder, creates the model, then looks the public types back up by name. The types form a tree:
 * a catalogue lists cells with bounds and resources, and a model type holds metadata, node and
 * edge lists, features and a spatial index. Features carry attribute lists and a geometry whose
 * point, line and area forms reach nodes and edges by reference, through edges, faces and edge
 * links.
 */
package com.luciad.internal.format.senc;

import static com.luciad.datamodel.TLcdCoreDataTypes.BOOLEAN_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BYTE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DOUBLE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.FLOAT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.INTEGER_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.s57.Extent;
import com.luciad.internal.format.s57.CellEditionSet;
import com.luciad.internal.format.s57.CellPathResolver;
import com.luciad.internal.format.s57.CellVersion;
import com.luciad.internal.format.senc.datamodel.PropertyMarkers;
import com.luciad.internal.format.senc.datamodel.SencBaseDataModel;
import com.luciad.internal.format.senc.index.SpatialIndexDataModel;

public class SencDataModels {

  /**
   * Declares all twenty-two types built below, but only thirteen are exposed as fields; the six
   * attribute types, CoordinateType, FaceType and EdgeLinkType are not.
   */
  public static final TLcdDataModel model;

  public static final TLcdDataType catalogueType;
  public static final TLcdDataType cellType;
  public static final TLcdDataType boundsType;
  public static final TLcdDataType cellResourceType;
  public static final TLcdDataType modelType;
  public static final TLcdDataType nodeType;
  public static final TLcdDataType edgeType;
  public static final TLcdDataType metadataType;
  public static final TLcdDataType featureType;
  public static final TLcdDataType soundingType;
  public static final TLcdDataType pointType;
  public static final TLcdDataType lineType;
  public static final TLcdDataType areaType;

  static {
    // The two dependencies provide type objects used here directly, such as
    // SencBaseDataModel.INTEGER_TYPE, the offset types and SPATIAL_INDEX_TYPE.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("LuciadSENC");
    builder.addDependency(SencBaseDataModel.MODEL);
    builder.addDependency(SpatialIndexDataModel.MODEL);

    // Properties name their types by string, which lets Cells point at CellType before CellType is
    // declared a few lines down; catalogue instances are CellPathResolver objects.
    PropertyMarkers.markContained(builder.typeBuilder("CatalogueType")
           .instanceClass(CellPathResolver.class)
           .addProperty("Cells", "CellType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));

    // CellType maps to CellEditionSet and carries descriptive fields plus a contained Bounds and a
    // contained list of Resources.
    TLcdDataTypeBuilder cellTypeBuilder = builder.typeBuilder("CellType")
           .instanceClass(CellEditionSet.class);
    cellTypeBuilder.addProperty("Name", STRING_TYPE).nullable(false);
    cellTypeBuilder.addProperty("Product", STRING_TYPE).nullable(false);
    cellTypeBuilder.addProperty("NavigationalPurpose", INTEGER_TYPE).nullable(false);
    cellTypeBuilder.addProperty("HorizontalGeodeticDatum", INTEGER_TYPE).nullable(false);
    cellTypeBuilder.addProperty("CompilationScale", INTEGER_TYPE).nullable(false);
    PropertyMarkers.markContained(cellTypeBuilder.addProperty("Bounds", "BoundsType").nullable(false));
    PropertyMarkers.markContained(cellTypeBuilder.addProperty("Resources", "CellResourceType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));

    // BoundsType maps to Extent and holds an origin, a width and height, and a Defined flag, all
    // required.
    TLcdDataTypeBuilder boundsTypeBuilder = builder.typeBuilder("BoundsType")
           .instanceClass(Extent.class);
    boundsTypeBuilder.addProperty("X", DOUBLE_TYPE).nullable(false);
    boundsTypeBuilder.addProperty("Y", DOUBLE_TYPE).nullable(false);
    boundsTypeBuilder.addProperty("Width", DOUBLE_TYPE).nullable(false);
    boundsTypeBuilder.addProperty("Height", DOUBLE_TYPE).nullable(false);
    boundsTypeBuilder.addProperty("Defined", BOOLEAN_TYPE).nullable(false);

    // CellResourceType maps to CellVersion. Checksum and Geometry are the only properties in this
    // model that do not call nullable(false), so both keep the builder default.
    TLcdDataTypeBuilder cellResourceTypeBuilder = builder.typeBuilder("CellResourceType")
           .instanceClass(CellVersion.class);
    cellResourceTypeBuilder.addProperty("Source", STRING_TYPE).nullable(false);
    // EditionNumber and UpdateNumber use SencBaseDataModel.INTEGER_TYPE here, whereas the
    // MetadataType properties of the same names are STRING_TYPE; the two are independent.
    cellResourceTypeBuilder.addProperty("EditionNumber", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    cellResourceTypeBuilder.addProperty("UpdateNumber", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    cellResourceTypeBuilder.addProperty("Checksum", STRING_TYPE);

    // ModelType has no instance class. Nodes and Edges are marked shared, while Metadata, Features
    // and SpatialIndex are marked contained. Every other property of NodeType or EdgeType sets
    // contained(false), so these two lists are the only such properties left at the builder's
    // default containment.
    TLcdDataTypeBuilder modelTypeBuilder = builder.typeBuilder("ModelType");
    PropertyMarkers.markContained(modelTypeBuilder.addProperty("Metadata", "MetadataType").nullable(false));
    PropertyMarkers.markShared(modelTypeBuilder.addProperty("Nodes", "NodeType")
                    .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markShared(modelTypeBuilder.addProperty("Edges", "EdgeType")
                    .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markContained(modelTypeBuilder.addProperty("Features", "FeatureType")
                    .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    // SpatialIndex names its type with a type object from SpatialIndexDataModel rather than a
    // string, which relies on that model being added as a dependency above.
    PropertyMarkers.markContained(modelTypeBuilder.addProperty("SpatialIndex", SpatialIndexDataModel.SPATIAL_INDEX_TYPE)
                    .nullable(false));

    TLcdDataTypeBuilder metaTypeBuilder = builder.typeBuilder("MetadataType");
    {
      // The enclosing braces only group these lines and declare nothing, so they limit no scope.
      // Precisions are single bytes, while edition, update, issue date and S-57 edition are kept
      // as strings, not numbers.
      metaTypeBuilder.addProperty("NodePrecision", BYTE_TYPE).nullable(false);
      metaTypeBuilder.addProperty("EdgePrecision", BYTE_TYPE).nullable(false);
      metaTypeBuilder.addProperty("IncludePreprocessedFields", BOOLEAN_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ProductType", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ExchangeUsage", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("IntendedUsage", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("DatasetName", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("EditionNumber", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("UpdateNumber", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("IssueDate", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("EditionNumberOfS57", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ProductSpecification", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ProductSpecificationDescription", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ProductSpecificationEditionNumber", STRING_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ApplicationProfileIdentification", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ProducingAgency", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("HorizontalGeodeticDatum", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("VerticalDatum", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("SoundingDatum", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("UnitsOfDepthMeasurement", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("UnitsOfHeightMeasurement", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("UnitsOfPositionalAccuracy", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("AbsolutePositionalAccuracy", DOUBLE_TYPE).nullable(false);
      metaTypeBuilder.addProperty("AbsoluteMeasurementAccuracy", DOUBLE_TYPE).nullable(false);
      metaTypeBuilder.addProperty("AbsoluteSoundingAccuracy", DOUBLE_TYPE).nullable(false);
      // EdgeCount, NodeCount and FaceCount are plain integers; nothing in this model ties them to
      // the lengths of ModelType's Nodes and Edges lists.
      metaTypeBuilder.addProperty("EdgeCount", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("NodeCount", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("FaceCount", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("ATTFLexicalLevel", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("NATFLexicalLevel", INTEGER_TYPE).nullable(false);
      metaTypeBuilder.addProperty("CompilationScale", INTEGER_TYPE).nullable(false);
    }

    // FeatureType has no instance class. Group and ObjectClass use the base model's integer type,
    // and attributes are split into six contained lists by value kind.
    TLcdDataTypeBuilder featureTypeBuilder = builder.typeBuilder("FeatureType");
    featureTypeBuilder.addProperty("Group", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    featureTypeBuilder.addProperty("ObjectClass", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    PropertyMarkers.markContained(featureTypeBuilder.addProperty("FloatAttributes", "FloatAttributeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markContained(featureTypeBuilder.addProperty("EnumAttributes", "EnumAttributeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markContained(featureTypeBuilder.addProperty("IntAttributes", "IntAttributeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markContained(featureTypeBuilder.addProperty("ListAttributes", "ListAttributeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markContained(featureTypeBuilder.addProperty("CodedStringAttributes", "CodedStringAttributeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    PropertyMarkers.markContained(featureTypeBuilder.addProperty("FreeTextAttributes", "FreeTextAttributeType")
        .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    // GeometryType is not declared in this block, so it must resolve through a dependency.
    PropertyMarkers.markGeometry(featureTypeBuilder.addProperty("Geometry", "GeometryType"));

    // The six attribute element types share one shape, an integer Code plus a Value. Only the
    // Value type differs: float, integer, a list of integers, or string.
    TLcdDataTypeBuilder floatAttributeTypeBuilder = builder.typeBuilder("FloatAttributeType");
    floatAttributeTypeBuilder.addProperty("Code", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    floatAttributeTypeBuilder.addProperty("Value", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder enumAttributeTypeBuilder = builder.typeBuilder("EnumAttributeType");
    enumAttributeTypeBuilder.addProperty("Code", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    enumAttributeTypeBuilder.addProperty("Value", SencBaseDataModel.INTEGER_TYPE).nullable(false);

    TLcdDataTypeBuilder intAttributeTypeBuilder = builder.typeBuilder("IntAttributeType");
    intAttributeTypeBuilder.addProperty("Code", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    intAttributeTypeBuilder.addProperty("Value", SencBaseDataModel.INTEGER_TYPE).nullable(false);

    TLcdDataTypeBuilder listAttributeTypeBuilder = builder.typeBuilder("ListAttributeType");
    listAttributeTypeBuilder.addProperty("Code", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    // ListAttributeType is the only attribute type whose Value is a list, so one code maps to
    // several integers.
    listAttributeTypeBuilder.addProperty("Value", SencBaseDataModel.INTEGER_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    TLcdDataTypeBuilder codedStringAttributeTypeBuilder = builder.typeBuilder("CodedStringAttributeType");
    codedStringAttributeTypeBuilder.addProperty("Code", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    codedStringAttributeTypeBuilder.addProperty("Value", STRING_TYPE).nullable(false);

    TLcdDataTypeBuilder freeTextAttributeTypeBuilder = builder.typeBuilder("FreeTextAttributeType");
    freeTextAttributeTypeBuilder.addProperty("Code", SencBaseDataModel.INTEGER_TYPE).nullable(false);
    freeTextAttributeTypeBuilder.addProperty("Value", STRING_TYPE).nullable(false);

    // SoundingType stores its own X and Y as floats next to the Sounding value, unlike PointType,
    // which references a NodeType instead of holding coordinates.
    TLcdDataTypeBuilder soundingTypeBuilder = builder.typeBuilder("SoundingType");
    soundingTypeBuilder.addProperty("X", FLOAT_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("Y", FLOAT_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("Sounding", FLOAT_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("IsOnFloatingPlatform", BOOLEAN_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("HasOtherLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("HasAnyNoSectorLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("HasLargerOverlappingLight", BOOLEAN_TYPE).nullable(false);
    // MinimumDepth and MaximumDepth recur, always required, on SoundingType, PointType, LineType
    // and AreaType.
    soundingTypeBuilder.addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    soundingTypeBuilder.addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder pointTypeBuilder = builder.typeBuilder("PointType");
    // contained(false) makes Node a reference to a NodeType instance rather than a child of the
    // point; the shared marker is applied on top of that.
    PropertyMarkers.markShared(pointTypeBuilder.addProperty("Node", "NodeType").contained(false).nullable(false));
    pointTypeBuilder.addProperty("IsOnFloatingPlatform", BOOLEAN_TYPE).nullable(false);
    pointTypeBuilder.addProperty("HasOtherLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    pointTypeBuilder.addProperty("HasAnyNoSectorLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    pointTypeBuilder.addProperty("HasLargerOverlappingLight", BOOLEAN_TYPE).nullable(false);
    pointTypeBuilder.addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    pointTypeBuilder.addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder lineTypeBuilder = builder.typeBuilder("LineType");
    // A line is an ordered list of edge links, each of which references one EdgeType and carries
    // an EdgeAttributes byte.
    PropertyMarkers.markContained(lineTypeBuilder.addProperty("Edges", "EdgeLinkType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    lineTypeBuilder.addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    lineTypeBuilder.addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder areaTypeBuilder = builder.typeBuilder("AreaType");
    // An area is a list of faces, and each face is in turn a list of edge links, so areas and
    // lines reach edges the same way.
    PropertyMarkers.markContained(areaTypeBuilder.addProperty("Faces", "FaceType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    areaTypeBuilder.addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    areaTypeBuilder.addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    // CoordinateType uses the base model's offset types for X and Y rather than FLOAT_TYPE as
    // NodeType does; it is used only by EdgeType's contained Coordinates list.
    TLcdDataTypeBuilder coordinateTypeBuilder = builder.typeBuilder("CoordinateType");
    coordinateTypeBuilder.addProperty("X", SencBaseDataModel.X_OFFSET_TYPE).nullable(false);
    coordinateTypeBuilder.addProperty("Y", SencBaseDataModel.Y_OFFSET_TYPE).nullable(false);

    TLcdDataTypeBuilder nodeTypeBuilder = builder.typeBuilder("NodeType");
    nodeTypeBuilder.addProperty("X", FLOAT_TYPE).nullable(false);
    nodeTypeBuilder.addProperty("Y", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder edgeTypeBuilder = builder.typeBuilder("EdgeType");
    // An edge references its two end nodes without containing them and contains its own list of
    // CoordinateType values.
    PropertyMarkers.markShared(edgeTypeBuilder.addProperty("StartNode", "NodeType").contained(false)
           .nullable(false));
    PropertyMarkers.markShared(edgeTypeBuilder.addProperty("EndNode", "NodeType").contained(false)
           .nullable(false));
    PropertyMarkers.markContained(edgeTypeBuilder.addProperty("Coordinates", "CoordinateType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));
    edgeTypeBuilder.addProperty("MinAdjacentDepth", FLOAT_TYPE).nullable(false);
    edgeTypeBuilder.addProperty("MaxAdjacentDepth", FLOAT_TYPE).nullable(false);
    edgeTypeBuilder.addProperty("ValueOfDepthContour", FLOAT_TYPE).nullable(false);
    edgeTypeBuilder.addProperty("IsSharedBySlcons", BOOLEAN_TYPE).nullable(false);
    edgeTypeBuilder.addProperty("IsSharedByGroup1", BOOLEAN_TYPE).nullable(false);

    // FaceType is built inline, with a single contained EdgeLinks list and no other properties.
    PropertyMarkers.markContained(builder.typeBuilder("FaceType")
           .addProperty("EdgeLinks", "EdgeLinkType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false));

    // EdgeLinkType links lines and faces to edges: Edge is a reference, not contained, and
    // EdgeAttributes is one byte per link.
    TLcdDataTypeBuilder edgeLinkTypeBuilder = builder.typeBuilder("EdgeLinkType");
    PropertyMarkers.markShared(edgeLinkTypeBuilder.addProperty("Edge", "EdgeType").contained(false)
           .nullable(false));
    edgeLinkTypeBuilder.addProperty("EdgeAttributes", BYTE_TYPE).nullable(false);

    // Comes after every typeBuilder call, so all types and their by-name references are in place;
    // the getDeclaredType lookups below must follow it.
    model = builder.createDataModel();

    // All thirteen static finals are assigned here, and Java's definite-assignment rule rejects
    // the class if one is left out. Each lookup string must equal a typeBuilder name above.
    catalogueType = model.getDeclaredType("CatalogueType");
    cellType = model.getDeclaredType("CellType");
    boundsType = model.getDeclaredType("BoundsType");
    cellResourceType = model.getDeclaredType("CellResourceType");
    modelType = model.getDeclaredType("ModelType");
    nodeType = model.getDeclaredType("NodeType");
    edgeType = model.getDeclaredType("EdgeType");
    metadataType = model.getDeclaredType("MetadataType");
    featureType = model.getDeclaredType("FeatureType");
    soundingType = model.getDeclaredType("SoundingType");
    pointType = model.getDeclaredType("PointType");
    lineType = model.getDeclaredType("LineType");
    areaType = model.getDeclaredType("AreaType");
  }
}
