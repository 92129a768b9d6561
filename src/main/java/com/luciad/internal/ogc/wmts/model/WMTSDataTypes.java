/*
 * Builds one data model, once, in a static initializer. Its types describe tile matrices, tile
 * matrix sets, tile matrix limits, tile matrix set links and resource URLs, and each is bound to
 * its model class. Small value types are declared primitive. Properties are added in a fixed
 * sequence, then the model is created and each public constant is looked up from it by type name.
 */
package com.luciad.internal.ogc.wmts.model;

import static com.luciad.datamodel.TLcdCoreDataTypes.DOUBLE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;
import static com.luciad.datamodel.TLcdDataProperty.CollectionType.LIST;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.ogc.common.model.CodeType;
import com.luciad.ogc.common.model.CrsCode;
import com.luciad.ogc.common.model.Position;
import com.luciad.ogc.common.model.WellKnownScaleSet;

import java.net.URI;

/**
 * The data types of the tile matrix part of a WMTS capabilities document: tile matrices and tile
 * matrix sets, the limits of a layer's tile matrices, the link of a layer to a tile matrix set and
 * the resource URL templates of a layer. The model classes read the declared properties of these
 * types by position, so the order of the properties below is the order of their constants.
 */
public final class WMTSDataTypes {

  /**
   * Set once by the static initializer; all the type constants below belong to this model.
   */
  public static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType TILE_MATRIX_TYPE;
  public static final TLcdDataType TILE_MATRIX_SET_TYPE;
  public static final TLcdDataType TILE_MATRIX_LIMITS_TYPE;
  public static final TLcdDataType TILE_MATRIX_LIMITS_SET_TYPE;
  public static final TLcdDataType TILE_RESOURCE_TYPE;
  public static final TLcdDataType OPERATION_METADATA_TYPE;

  static {
    // Every type below is declared in the one namespace given to this builder.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wmts/1.0");
    // Primitive types get no properties of their own here. A property of such a type holds an
    // instance of the given class, such as a CodeType for Identifier.
    TLcdDataTypeBuilder codeType = builder.typeBuilder("CodeType").primitive(true).instanceClass(CodeType.class);
    TLcdDataTypeBuilder crsType = builder.typeBuilder("CrsCode").primitive(true).instanceClass(CrsCode.class);
    TLcdDataTypeBuilder positionType = builder.typeBuilder("Position").primitive(true).instanceClass(Position.class);
    TLcdDataTypeBuilder scaleSetType = builder.typeBuilder("WellKnownScaleSet").primitive(true).instanceClass(WellKnownScaleSet.class);
    TLcdDataTypeBuilder uriType = builder.typeBuilder("URI").primitive(true).instanceClass(URI.class);
    TLcdDataTypeBuilder resourceType = builder.typeBuilder("ResourceType").primitive(true).instanceClass(ResourceType.class);

    // The identified objects: TileMatrix and TileMatrixSet
    TLcdDataTypeBuilder description = builder.typeBuilder("Description").abstractType(true);
    // Identifier is declared on the abstract Description type. TileMatrix and TileMatrixSet
    // inherit it through superType instead of declaring it themselves.
    description.addProperty("Identifier", codeType);

    TLcdDataTypeBuilder tileMatrix = builder.typeBuilder("TileMatrix").superType(description).instanceClass(TileMatrix.class);
    tileMatrix.addProperty("CRS", crsType);
    tileMatrix.addProperty("ScaleDenominator", DOUBLE_TYPE);
    tileMatrix.addProperty("TopLeftCorner", positionType);
    tileMatrix.addProperty("TileWidth", LONG_TYPE);
    tileMatrix.addProperty("TileHeight", LONG_TYPE);
    tileMatrix.addProperty("MatrixWidth", LONG_TYPE);
    tileMatrix.addProperty("MatrixHeight", LONG_TYPE);

    TLcdDataTypeBuilder tileMatrixSet = builder.typeBuilder("TileMatrixSet").superType(description).instanceClass(TileMatrixSet.class);
    tileMatrixSet.addProperty("SupportedCRS", crsType);
    tileMatrixSet.addProperty("WellKnownScaleSet", scaleSetType);
    tileMatrixSet.addProperty("ServiceURI", uriType);
    tileMatrixSet.addProperty("MetadataURI", uriType);
    // A list-valued property that nests full TileMatrix objects, so one tile matrix set owns all
    // its matrices.
    tileMatrixSet.addProperty("TileMatrix", tileMatrix).collectionType(LIST);

    TLcdDataTypeBuilder limits = builder.typeBuilder("TileMatrixLimits").instanceClass(TileMatrixLimits.class);
    // The limits refer to a tile matrix by a string; they do not nest a TileMatrix object as the
    // set does.
    limits.addProperty("TileMatrix", STRING_TYPE);
    limits.addProperty("MinTileRow", LONG_TYPE);
    limits.addProperty("MaxTileRow", LONG_TYPE);
    limits.addProperty("MinTileCol", LONG_TYPE);
    limits.addProperty("MaxTileCol", LONG_TYPE);

    TLcdDataTypeBuilder limitsSet = builder.typeBuilder("TileMatrixSetLimits").instanceClass(TileMatrixLimitsSet.class);
    // A list, so one limits set holds any number of TileMatrixLimits entries.
    limitsSet.addProperty("TileMatrixLimits", limits).collectionType(LIST);

    // Bound to TileResource. Format and template are strings, and resourceType uses the primitive
    // ResourceType declared above.
    TLcdDataTypeBuilder resourceUrl = builder.typeBuilder("ResourceURL").instanceClass(TileResource.class);
    resourceUrl.addProperty("format", STRING_TYPE);
    resourceUrl.addProperty("resourceType", resourceType);
    resourceUrl.addProperty("template", STRING_TYPE);

    // The TileMatrixSetLink type is bound to OperationMetadata and exposed as
    // OPERATION_METADATA_TYPE. It names its set by a string and holds at most one limits set,
    // since TileMatrixSetLimits is not list-valued.
    TLcdDataTypeBuilder link = builder.typeBuilder("TileMatrixSetLink").instanceClass(OperationMetadata.class);
    link.addProperty("TileMatrixSet", STRING_TYPE);
    link.addProperty("TileMatrixSetLimits", limitsSet);

    // The model must be created after every property is added. The lookups below go by the names
    // passed to typeBuilder, so renaming a type means changing both strings.
    DATA_MODEL = builder.createDataModel();
    TILE_MATRIX_TYPE = DATA_MODEL.getDeclaredType("TileMatrix");
    TILE_MATRIX_SET_TYPE = DATA_MODEL.getDeclaredType("TileMatrixSet");
    TILE_MATRIX_LIMITS_TYPE = DATA_MODEL.getDeclaredType("TileMatrixLimits");
    TILE_MATRIX_LIMITS_SET_TYPE = DATA_MODEL.getDeclaredType("TileMatrixSetLimits");
    TILE_RESOURCE_TYPE = DATA_MODEL.getDeclaredType("ResourceURL");
    OPERATION_METADATA_TYPE = DATA_MODEL.getDeclaredType("TileMatrixSetLink");
  }

  /**
   * Not instantiable: the class only carries static constants.
   */
  private WMTSDataTypes() {
  }
}
