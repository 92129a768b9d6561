/*
 * Builds, once when the class loads, a data model named "LuciadSENC" that describes a chart
 * catalogue and the content of each chart. The catalogue, cell, bounds and cell resource types are
 * bound to S-57 classes. A model type gathers metadata, shared nodes and edges, features with
 * typed attribute lists and a geometry, and a spatial index taken from a dependency model. Types
 * mostly refer to each other by name strings, often before those names are declared; after
 * createDataModel the public constants are looked up again by the same names. Each object-valued
 * property is passed through one of the SencPropertyUtil annotate helpers, as plain, referenceable
 * or polymorphic.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.s57.TLinS57Bounds;
import com.luciad.internal.format.s57.TLinS57Catalogue;
import com.luciad.internal.format.s57.TLinS57Cell;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.senc.spatialindex.SencSpatialIndexModel;
import com.luciad.internal.format.senc.systemdata.SencSystemDataModel;

import static com.luciad.datamodel.TLcdCoreDataTypes.BOOLEAN_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BYTE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DOUBLE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.FLOAT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.INTEGER_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;
import static com.luciad.datamodel.TLcdDataProperty.CollectionType.LIST;
import static com.luciad.internal.format.senc.systemdata.SencPropertyUtil.annotatePolymorphic;
import static com.luciad.internal.format.senc.systemdata.SencPropertyUtil.annotateReferenceable;
import static com.luciad.internal.format.senc.systemdata.SencPropertyUtil.annotatePlain;
import static com.luciad.internal.format.senc.systemdata.SencSystemDataModel.COMPACT_INT_TYPE;
import static com.luciad.internal.format.senc.systemdata.SencSystemDataModel.COORD_X_TYPE;
import static com.luciad.internal.format.senc.systemdata.SencSystemDataModel.COORD_Y_TYPE;

/**
 * Holds no instance state: every public field is a constant assigned exactly once in the static
 * initializer below, so the first access to any of them builds the whole model.
 */
public class SencDataModelTypes {

  /**
   * Finished model; it carries the system data model and the spatial index model as dependencies,
   * so it can be handed to code that needs the types they declare.
   */
  public static final TLcdDataModel DATA_MODEL;
  /**
   * These constants cover only some declared types; the attribute, coordinate, face and edge link
   * types have none and must be fetched with DATA_MODEL.getDeclaredType.
   */
  public static final TLcdDataType CATALOGUE_TYPE;
  public static final TLcdDataType CELL_TYPE;
  public static final TLcdDataType BOUNDS_TYPE;
  public static final TLcdDataType CELL_RESOURCE_TYPE;
  public static final TLcdDataType MODEL_TYPE;
  public static final TLcdDataType NODE_TYPE;
  public static final TLcdDataType EDGE_TYPE;
  public static final TLcdDataType METADATA_TYPE;
  public static final TLcdDataType FEATURE_TYPE;
  public static final TLcdDataType SOUNDING_TYPE;
  public static final TLcdDataType POINT_TYPE;
  public static final TLcdDataType LINE_TYPE;
  public static final TLcdDataType AREA_TYPE;

  static {
    // The string passed here becomes the name of the resulting model.
    TLcdDataModelBuilder sencDataModelBuilder = new TLcdDataModelBuilder("LuciadSENC");
    // The dependencies must be registered before any type refers to their types: COMPACT_INT_TYPE, the
    // coordinate types and the spatial index type come from these two models.
    sencDataModelBuilder.addDependency(SencSystemDataModel.DATA_MODEL);
    sencDataModelBuilder.addDependency(SencSpatialIndexModel.DATA_MODEL);

    //
    //Catalogue / cell
    //

    TLcdDataTypeBuilder catalogueTB = sencDataModelBuilder.typeBuilder("CatalogueType")
                                                          .instanceClass(TLinS57Catalogue.class);
    // "CellType" is given as a name, before that type is declared further down; such names only
    // have to resolve by the time createDataModel runs.
    annotatePlain(catalogueTB
        .addProperty("Cells", "CellType").collectionType(LIST).nullable(false));

    // instanceClass ties this data type to TLinS57Cell, so instances of CellType are objects of
    // that Java class, as with the other three catalogue types.
    TLcdDataTypeBuilder cellTB = sencDataModelBuilder.typeBuilder("CellType")
                                                     .instanceClass(TLinS57Cell.class);
    cellTB
        .addProperty("Name", STRING_TYPE).nullable(false);
    cellTB
        .addProperty("Product", STRING_TYPE).nullable(false);
    cellTB
        .addProperty("NavigationalPurpose", INTEGER_TYPE).nullable(false);
    cellTB
        .addProperty("HorizontalGeodeticDatum", INTEGER_TYPE).nullable(false);
    cellTB
        .addProperty("CompilationScale", INTEGER_TYPE).nullable(false);
    annotatePlain(cellTB
        .addProperty("Bounds", "BoundsType").nullable(false));
    annotatePlain(cellTB
        .addProperty("Resources", "CellResourceType").collectionType(LIST).nullable(false));
    
    // All four geometry fields are non-null, so the Defined flag is what lets a bounds record say
    // that it holds no real extent.
    TLcdDataTypeBuilder boundsType = sencDataModelBuilder.typeBuilder("BoundsType")
                                                         .instanceClass(TLinS57Bounds.class);
    boundsType
        .addProperty("X", DOUBLE_TYPE).nullable(false);
    boundsType
        .addProperty("Y", DOUBLE_TYPE).nullable(false);
    boundsType
        .addProperty("Width", DOUBLE_TYPE).nullable(false);
    boundsType
        .addProperty("Height", DOUBLE_TYPE).nullable(false);
    boundsType
        .addProperty("Defined", BOOLEAN_TYPE).nullable(false);

    TLcdDataTypeBuilder cellResourceTB = sencDataModelBuilder.typeBuilder("CellResourceType")
                                                             .instanceClass(TLinS57CellResource.class);
    cellResourceTB
        .addProperty("Source", STRING_TYPE).nullable(false);
    // COMPACT_INT_TYPE comes from the system data model, which is why that dependency is
    // registered before this line.
    cellResourceTB
        .addProperty("EditionNumber", COMPACT_INT_TYPE).nullable(false);
    cellResourceTB
        .addProperty("UpdateNumber", COMPACT_INT_TYPE).nullable(false);
    // Checksum is the only CellResourceType property left nullable, so a resource may have no
    // checksum while its source, edition and update must be present.
    cellResourceTB
        .addProperty("Checksum", STRING_TYPE);

    //
    //Model
    //

    TLcdDataTypeBuilder modelTB = sencDataModelBuilder.typeBuilder("ModelType");
    // ModelType declares no instance class; only the four catalogue types above have one, so the
    // remaining types rely on the data model's default instance handling.
    annotatePlain(modelTB
        .addProperty("Metadata", "MetadataType").nullable(false));
    // Nodes and Edges are referenceable lists: they own the node and edge objects that
    // PointType.Node, EdgeType.StartNode/EndNode and EdgeLinkType.Edge point to with
    // contained(false).
    annotateReferenceable(modelTB
        .addProperty("Nodes", "NodeType").collectionType(LIST).nullable(false));
    annotateReferenceable(modelTB
        .addProperty("Edges", "EdgeType").collectionType(LIST).nullable(false));
    annotatePlain(modelTB
        .addProperty("Features", "FeatureType").collectionType(LIST).nullable(false));
    // Unlike the other properties, this one refers to a type object from the spatial index model
    // rather than to a name declared in this builder.
    annotatePlain(modelTB
        .addProperty("SpatialIndex", SencSpatialIndexModel.SPATIAL_INDEX_TYPE).nullable(false));

    //
    //Metadata
    //

    TLcdDataTypeBuilder metadataTB = sencDataModelBuilder.typeBuilder("MetadataType");
    // Node and edge precisions are single bytes, kept separate so that nodes and edge coordinates
    // can use different precisions.
    metadataTB
        .addProperty("NodePrecision", BYTE_TYPE).nullable(false);
    metadataTB
        .addProperty("EdgePrecision", BYTE_TYPE).nullable(false);
    metadataTB
        .addProperty("IncludePreprocessedFields", BOOLEAN_TYPE).nullable(false);
    metadataTB
        .addProperty("ProductType", STRING_TYPE).nullable(false);
    metadataTB
        .addProperty("ExchangeUsage", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("IntendedUsage", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("DatasetName", STRING_TYPE).nullable(false);
    // Edition, update number and issue date are strings here, while CellResourceType stores its
    // edition and update numbers as COMPACT_INT_TYPE; values moving between the two need converting.
    metadataTB.addProperty("EditionNumber", STRING_TYPE).nullable(false);
    metadataTB.addProperty("UpdateNumber", STRING_TYPE).nullable(false);
    metadataTB.addProperty("IssueDate", STRING_TYPE).nullable(false);
    metadataTB
        .addProperty("EditionNumberOfS57", STRING_TYPE).nullable(false);
    metadataTB
        .addProperty("ProductSpecification", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("ProductSpecificationDescription", STRING_TYPE).nullable(false);
    metadataTB
        .addProperty("ProductSpecificationEditionNumber", STRING_TYPE).nullable(false);
    metadataTB
        .addProperty("ApplicationProfileIdentification", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("ProducingAgency", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("HorizontalGeodeticDatum", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("VerticalDatum", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("SoundingDatum", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("UnitsOfDepthMeasurement", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("UnitsOfHeightMeasurement", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("UnitsOfPositionalAccuracy", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("AbsolutePositionalAccuracy", DOUBLE_TYPE).nullable(false);
    metadataTB
        .addProperty("AbsoluteMeasurementAccuracy", DOUBLE_TYPE).nullable(false);
    metadataTB
        .addProperty("AbsoluteSoundingAccuracy", DOUBLE_TYPE).nullable(false);
    // These counts are stored as plain integers next to ModelType's Nodes and Edges lists; nothing
    // in this model ties them to those lists' sizes.
    metadataTB
        .addProperty("EdgeCount", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("NodeCount", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("FaceCount", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("ATTFLexicalLevel", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("NATFLexicalLevel", INTEGER_TYPE).nullable(false);
    metadataTB
        .addProperty("CompilationScale", INTEGER_TYPE).nullable(false);

    //
    // Features
    //

    TLcdDataTypeBuilder featureTB = sencDataModelBuilder.typeBuilder("FeatureType");
    // Every attribute type below has a non-null COMPACT_INT_TYPE "Code" identifying the attribute, paired
    // with a "Value" whose type depends on the attribute kind.
    featureTB.addProperty("Group", COMPACT_INT_TYPE).nullable(false);
    // Group and ObjectClass are compact integers, so a feature's class is stored as a code rather
    // than as a string.
    featureTB.addProperty("ObjectClass", COMPACT_INT_TYPE).nullable(false);
    annotatePlain(featureTB
        .addProperty("FloatAttributes", "FloatAttributeType").collectionType(LIST).nullable(false));
    annotatePlain(featureTB
        .addProperty("EnumAttributes", "EnumAttributeType").collectionType(LIST).nullable(false));
    annotatePlain(featureTB
        .addProperty("IntAttributes", "IntAttributeType").collectionType(LIST).nullable(false));
    annotatePlain(featureTB
        .addProperty("ListAttributes", "ListAttributeType").collectionType(LIST).nullable(false));
    annotatePlain(featureTB
        .addProperty("CodedStringAttributes", "CodedStringAttributeType").collectionType(LIST).nullable(false));
    annotatePlain(featureTB
        .addProperty("FreeTextAttributes", "FreeTextAttributeType").collectionType(LIST).nullable(false));
    // Geometry is the only FeatureType property left nullable, so a feature may lack a geometry;
    // it is annotated polymorphic rather than plain, unlike the attribute lists.
    annotatePolymorphic(featureTB
        .addProperty("Geometry", "GeometryType"));

    //
    // Attributes
    //

    TLcdDataTypeBuilder floatAttributeTB = sencDataModelBuilder.typeBuilder("FloatAttributeType");
    floatAttributeTB.addProperty("Code", COMPACT_INT_TYPE).nullable(false);
    // Float attributes are the only attribute kind whose Value is a floating point number.
    floatAttributeTB.addProperty("Value", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder enumAttributeTB = sencDataModelBuilder.typeBuilder("EnumAttributeType");
    enumAttributeTB.addProperty("Code", COMPACT_INT_TYPE).nullable(false);
    enumAttributeTB.addProperty("Value", COMPACT_INT_TYPE).nullable(false);

    TLcdDataTypeBuilder intAttributeTB = sencDataModelBuilder.typeBuilder("IntAttributeType");
    intAttributeTB.addProperty("Code", COMPACT_INT_TYPE).nullable(false);
    // Integer attributes reuse COMPACT_INT_TYPE for their value, the same as enum attributes, so the two
    // kinds differ only by the list they are kept in.
    intAttributeTB.addProperty("Value", COMPACT_INT_TYPE).nullable(false);

    TLcdDataTypeBuilder listAttributeTB = sencDataModelBuilder.typeBuilder("ListAttributeType");
    listAttributeTB.addProperty("Code", COMPACT_INT_TYPE).nullable(false);
    // The list attribute's Value is a list of compact integers; it is the only attribute type
    // whose value is a collection.
    listAttributeTB.addProperty("Value", COMPACT_INT_TYPE).collectionType(LIST).nullable(false);

    TLcdDataTypeBuilder codedStringAttributeTB = sencDataModelBuilder.typeBuilder("CodedStringAttributeType");
    codedStringAttributeTB.addProperty("Code", COMPACT_INT_TYPE).nullable(false);
    // Coded string and free text attributes have identical shapes, a compact int code and a
    // non-null string, and differ only in which FeatureType list holds them.
    codedStringAttributeTB.addProperty("Value", STRING_TYPE).nullable(false);

    TLcdDataTypeBuilder freeTextAttributeTB = sencDataModelBuilder.typeBuilder("FreeTextAttributeType");
    freeTextAttributeTB.addProperty("Code", COMPACT_INT_TYPE).nullable(false);
    freeTextAttributeTB.addProperty("Value", STRING_TYPE).nullable(false);

    // Geometry
    //
    // Choice//

    TLcdDataTypeBuilder soundingTB = sencDataModelBuilder.typeBuilder("SoundingType");
    // A sounding stores its own X/Y as floats instead of referring to a shared node as PointType
    // does; it also carries a Sounding value along with the same light flags and depth range as
    // PointType.
    soundingTB
        .addProperty("X", FLOAT_TYPE).nullable(false);
    soundingTB
        .addProperty("Y", FLOAT_TYPE).nullable(false);
    soundingTB
        .addProperty("Sounding", FLOAT_TYPE).nullable(false);
    soundingTB
        .addProperty("IsOnFloatingPlatform", BOOLEAN_TYPE).nullable(false);
    soundingTB
        .addProperty("HasOtherLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    soundingTB
        .addProperty("HasAnyNoSectorLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    soundingTB
        .addProperty("HasLargerOverlappingLight", BOOLEAN_TYPE).nullable(false);
    soundingTB
        .addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    soundingTB
        .addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    // Point

    TLcdDataTypeBuilder pointTB = sencDataModelBuilder.typeBuilder("PointType");
    // contained(false) means the point only refers to a node owned by ModelType.Nodes, so several
    // features can share one node without copying it.
    annotateReferenceable(pointTB
        .addProperty("Node", "NodeType").contained(false).nullable(false));
    pointTB
        .addProperty("IsOnFloatingPlatform", BOOLEAN_TYPE).nullable(false);
    pointTB
        .addProperty("HasOtherLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    pointTB
        .addProperty("HasAnyNoSectorLightsAtSameLocation", BOOLEAN_TYPE).nullable(false);
    pointTB
        .addProperty("HasLargerOverlappingLight", BOOLEAN_TYPE).nullable(false);
    pointTB
        .addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    pointTB
        .addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    // Line

    TLcdDataTypeBuilder lineTB = sencDataModelBuilder.typeBuilder("LineType");
    // A line is a list of edge links, the same element type that FaceType.EdgeLinks uses, so line
    // and area boundaries both reach their edges through EdgeLinkType.
    annotatePlain(lineTB
        .addProperty("Edges", "EdgeLinkType").collectionType(LIST).nullable(false));
    lineTB
        .addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    lineTB
        .addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    // Area

    TLcdDataTypeBuilder areaTB = sencDataModelBuilder.typeBuilder("AreaType");
    // An area is a list of faces, and each face is in turn a list of edge links, giving area,
    // face, edge link and edge as the path to coordinates.
    annotatePlain(areaTB
        .addProperty("Faces", "FaceType").collectionType(LIST).nullable(false));
    areaTB
        .addProperty("MinimumDepth", FLOAT_TYPE).nullable(false);
    areaTB
        .addProperty("MaximumDepth", FLOAT_TYPE).nullable(false);

    //
    //Nodes / edges
    //

    TLcdDataTypeBuilder coordinateTB = sencDataModelBuilder.typeBuilder("CoordinateType");
    // Edge coordinates use COORD_X_TYPE and COORD_Y_TYPE from the system data model, whereas
    // NodeType below stores its position as plain floats.
    coordinateTB
        .addProperty("X", COORD_X_TYPE).nullable(false);
    coordinateTB
        .addProperty("Y", COORD_Y_TYPE).nullable(false);

    // Nodes hold only a float position; points and edge endpoints refer to them instead of
    // duplicating it.
    TLcdDataTypeBuilder nodeTB = sencDataModelBuilder.typeBuilder("NodeType");
    nodeTB
        .addProperty("X", FLOAT_TYPE).nullable(false);
    nodeTB
        .addProperty("Y", FLOAT_TYPE).nullable(false);

    TLcdDataTypeBuilder edgeTB = sencDataModelBuilder.typeBuilder("EdgeType");
    // An edge's endpoints are references to shared nodes, while its intermediate vertices are kept
    // inline in its own Coordinates list.
    annotateReferenceable(edgeTB
        .addProperty("StartNode", "NodeType").contained(false).nullable(false));
    annotateReferenceable(edgeTB
        .addProperty("EndNode", "NodeType").contained(false).nullable(false));
    annotatePlain(edgeTB
        .addProperty("Coordinates", "CoordinateType").collectionType(LIST).nullable(false));
    edgeTB
        .addProperty("MinAdjacentDepth", FLOAT_TYPE).nullable(false);
    edgeTB
        .addProperty("MaxAdjacentDepth", FLOAT_TYPE).nullable(false);
    edgeTB
        .addProperty("ValueOfDepthContour", FLOAT_TYPE).nullable(false);
    // These two flags record whether an edge is shared with SLCONS features or with group 1
    // features.
    edgeTB
        .addProperty("IsSharedBySlcons", BOOLEAN_TYPE).nullable(false);
    edgeTB
        .addProperty("IsSharedByGroup1", BOOLEAN_TYPE).nullable(false);

    //
    // Faces
    //

    TLcdDataTypeBuilder faceTB = sencDataModelBuilder.typeBuilder("FaceType");
    annotatePlain(faceTB
        .addProperty("EdgeLinks", "EdgeLinkType").collectionType(LIST).nullable(false));

    TLcdDataTypeBuilder edgeLinkTB = sencDataModelBuilder.typeBuilder("EdgeLinkType");
    annotateReferenceable(edgeLinkTB
        .addProperty("Edge", "EdgeType").contained(false).nullable(false));
    // Each link carries one byte of edge attributes, so two links to the same edge can carry
    // different values.
    edgeLinkTB.addProperty("EdgeAttributes", BYTE_TYPE).nullable(false);

    //
    //Data model
    // 

    DATA_MODEL = sencDataModelBuilder.createDataModel();

    // Each lookup string must match the typeBuilder name above exactly; renaming a type means
    // changing both places.
    CATALOGUE_TYPE = DATA_MODEL.getDeclaredType("CatalogueType");
    CELL_TYPE = DATA_MODEL.getDeclaredType("CellType");
    BOUNDS_TYPE = DATA_MODEL.getDeclaredType("BoundsType");
    CELL_RESOURCE_TYPE = DATA_MODEL.getDeclaredType("CellResourceType");
    MODEL_TYPE = DATA_MODEL.getDeclaredType("ModelType");
    NODE_TYPE = DATA_MODEL.getDeclaredType("NodeType");
    EDGE_TYPE = DATA_MODEL.getDeclaredType("EdgeType");
    METADATA_TYPE = DATA_MODEL.getDeclaredType("MetadataType");
    FEATURE_TYPE = DATA_MODEL.getDeclaredType("FeatureType");
    SOUNDING_TYPE = DATA_MODEL.getDeclaredType("SoundingType");
    POINT_TYPE = DATA_MODEL.getDeclaredType("PointType");
    LINE_TYPE = DATA_MODEL.getDeclaredType("LineType");
    AREA_TYPE = DATA_MODEL.getDeclaredType("AreaType");
  }

}
