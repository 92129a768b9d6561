/*
 * Defines qualified XML names as shared javax.xml.namespace.QName constants: most sit in the
 * single namespace held by NAMESPACE_URI, and the rest have no namespace at all. Each constant is
 * built once during class initialization, and because QName is immutable the same instance can be
 * handed to any caller for comparison or as a map key. QName equality and hashing use only the
 * namespace URI and the local part, compared case-sensitively. Constants that differ in either
 * part, such as ID and ID_ELEMENT or X and UNQUALIFIED_X, therefore never match. The class has no
 * behaviour beyond these fields and cannot be instantiated.
 */
package com.luciad.internal.fusion.core.marshal;

import javax.xml.namespace.QName;

public final class SchemaQNames {

  /**
   * A static final String initialized from a literal is a compile-time constant. The QName
   * initializers below can use it regardless of where it is declared, and classes that refer to it
   * get the text inlined when they are compiled. A change to this value reaches those classes only
   * after they are recompiled.
   */
  public static final String NAMESPACE_URI = "http://www.luciad.com/lts/1.1.1";

  /**
   * The two-argument constructor puts the name in NAMESPACE_URI with an empty prefix. The prefix
   * takes no part in equals or hashCode, so a name read from a document matches this constant
   * whatever prefix the document bound to the namespace.
   */
  public static final QName VECTOR_ENUMERATION_TYPE = new QName(NAMESPACE_URI, "VectorEnumerationType");
  public static final QName COLOR_SPACE = new QName(NAMESPACE_URI, "ColorSpace");
  public static final QName TRANSACTION_STATUS = new QName(NAMESPACE_URI, "TransactionStatus");
  public static final QName REPLICATION_AREA_OF_INTEREST_TYPE = new QName(NAMESPACE_URI, "ReplicationAreaOfInterestType");
  public static final QName INDEX = new QName(NAMESPACE_URI, "Index");
  /**
   * Matches only the local part Name in NAMESPACE_URI. For example, new QName(NAMESPACE_URI,
   * "Name").equals(NAME) is true. UNQUALIFIED_NAME, with local part name and no namespace, differs
   * in both parts and is never equal to this constant.
   */
  public static final QName NAME = new QName(NAMESPACE_URI, "Name");
  public static final QName COLOR_PALETTE = new QName(NAMESPACE_URI, "ColorPalette");
  public static final QName RASTER_ASSET_PART = new QName(NAMESPACE_URI, "RasterAssetPart");
  public static final QName VECTOR_DATA_TYPE_TYPE = new QName(NAMESPACE_URI, "VectorDataTypeType");
  public static final QName ASSET_SOURCES_IN_TILE_STORE = new QName(NAMESPACE_URI, "AssetSourcesInTileStore");
  public static final QName SERVICE_METADATA_TYPE = new QName(NAMESPACE_URI, "ServiceMetadataType");
  public static final QName RASTER_ASSET_METADATA_TYPE = new QName(NAMESPACE_URI, "RasterAssetMetadataType");
  public static final QName LEVEL0_ROW_COUNT = new QName(NAMESPACE_URI, "Level0RowCount");
  public static final QName TILE_STORE = new QName(NAMESPACE_URI, "TileStore");
  public static final QName UNIT_OF_MEASURE = new QName(NAMESPACE_URI, "UnitOfMeasure");
  public static final QName NORMALIZED_RANGE_MAX_VALUE = new QName(NAMESPACE_URI, "NormalizedRangeMaxValue");
  /**
   * The one-argument constructor leaves the namespace URI empty, which is the no-namespace value,
   * so this constant equals only a name with local part rangeOffset and no namespace. Under XML
   * Namespaces an unprefixed attribute has no namespace, but an unprefixed element takes whatever
   * default namespace is in scope. An unprefixed element under a default declaration of
   * NAMESPACE_URI therefore does not match this constant.
   */
  public static final QName UNQUALIFIED_RANGE_OFFSET = new QName("rangeOffset");
  public static final QName UNQUALIFIED_VERSION = new QName("version");
  public static final QName HIGHEST_COMMITTED_TRANSACTION_ID = new QName(NAMESPACE_URI, "HighestCommittedTransactionId");
  public static final QName BOUNDING_BOX_TYPE = new QName(NAMESPACE_URI, "BoundingBoxType");
  public static final QName COLOR_BAND_TYPE = new QName(NAMESPACE_URI, "ColorBandType");
  public static final QName VECTOR_DATA_PROPERTY = new QName(NAMESPACE_URI, "VectorDataProperty");
  public static final QName NORMALIZED_RANGE_MIN_VALUE = new QName(NAMESPACE_URI, "NormalizedRangeMinValue");
  public static final QName VECTOR_ENUMERATION = new QName(NAMESPACE_URI, "VectorEnumeration");
  public static final QName SCALE_FILTER_PAIR = new QName(NAMESPACE_URI, "ScaleFilterPair");
  public static final QName ASSET_INFO_TYPE = new QName(NAMESPACE_URI, "AssetInfoType");
  /**
   * The local part displayName is compared case-sensitively, so a name spelled DisplayName, or one
   * placed in NAMESPACE_URI, is a different QName.
   */
  public static final QName UNQUALIFIED_DISPLAY_NAME = new QName("displayName");
  public static final QName VECTOR_ASSET_PART_TYPE = new QName(NAMESPACE_URI, "VectorAssetPartType");
  public static final QName REPLICATION_AREA_OF_INTEREST = new QName(NAMESPACE_URI, "ReplicationAreaOfInterest");
  public static final QName MESSAGE_DIGEST_ALGORITHM = new QName(NAMESPACE_URI, "MessageDigestAlgorithm");
  public static final QName VECTOR_ASSET_METADATA = new QName(NAMESPACE_URI, "VectorAssetMetadata");
  public static final QName VECTOR_DATA_TYPE = new QName(NAMESPACE_URI, "VectorDataType");
  public static final QName MIN_SCALE_DENOMINATOR = new QName(NAMESPACE_URI, "MinScaleDenominator");
  public static final QName PRESERVE_ASSET_ORDER = new QName(NAMESPACE_URI, "PreserveAssetOrder");
  /**
   * UNQUALIFIED_RED, UNQUALIFIED_GREEN, UNQUALIFIED_BLUE and UNQUALIFIED_ALPHA all have no
   * namespace. They are scattered through the list rather than grouped, so look up related
   * constants by name, not by position.
   */
  public static final QName UNQUALIFIED_BLUE = new QName("blue");
  public static final QName UNQUALIFIED_RANGE_LENGTH = new QName("rangeLength");
  public static final QName CAPABILITIES = new QName(NAMESPACE_URI, "Capabilities");
  public static final QName FORCE_LINEAR_INTERPOLATION = new QName(NAMESPACE_URI, "ForceLinearInterpolation");
  /**
   * UNQUALIFIED_X and the namespaced X further down share only the letter. Here x is lowercase
   * with no namespace, while X is uppercase in NAMESPACE_URI, so the two QNames differ in both
   * parts. UNQUALIFIED_Y and Y differ in the same way.
   */
  public static final QName UNQUALIFIED_X = new QName("x");
  public static final QName UNQUALIFIED_Y = new QName("y");
  public static final QName AREA_SIMPLIFICATION_FACTOR = new QName(NAMESPACE_URI, "AreaSimplificationFactor");
  public static final QName LOCATION = new QName(NAMESPACE_URI, "Location");
  public static final QName UNQUALIFIED_SYMBOL = new QName("symbol");
  public static final QName STRING_TYPE = new QName(NAMESPACE_URI, "StringType");
  public static final QName QUERY = new QName(NAMESPACE_URI, "Query");
  public static final QName CLIPPING_AREA_OF_INTEREST = new QName(NAMESPACE_URI, "ClippingAreaOfInterest");
  public static final QName ONLINE_RESOURCE_TYPE = new QName(NAMESPACE_URI, "OnlineResourceType");
  public static final QName UNQUALIFIED_RED = new QName("red");
  public static final QName DATA_DENSITY = new QName(NAMESPACE_URI, "DataDensity");
  /**
   * A local part ending in Type, like CapabilitiesType, is a separate QName from the same name
   * without the suffix. CAPABILITIES_TYPE and CAPABILITIES never compare equal, even though both
   * sit in NAMESPACE_URI.
   */
  public static final QName CAPABILITIES_TYPE = new QName(NAMESPACE_URI, "CapabilitiesType");
  public static final QName TILE_STORE_TYPE = new QName(NAMESPACE_URI, "TileStoreType");
  public static final QName COLOR_SPACE_TYPE = new QName(NAMESPACE_URI, "ColorSpaceType");
  public static final QName STATUS = new QName(NAMESPACE_URI, "Status");
  public static final QName METHOD = new QName(NAMESPACE_URI, "Method");
  public static final QName REGULAR_INTERVAL = new QName(NAMESPACE_URI, "RegularInterval");
  public static final QName CLIPPING_SHAPE = new QName(NAMESPACE_URI, "ClippingShape");
  public static final QName UNQUALIFIED_NAME = new QName("name");
  public static final QName OPERATION_TYPE = new QName(NAMESPACE_URI, "OperationType");
  public static final QName SINGULAR_INTERVAL = new QName(NAMESPACE_URI, "SingularInterval");
  public static final QName COLOR_PALETTE_ENTRY = new QName(NAMESPACE_URI, "ColorPaletteEntry");
  public static final QName TYPE_TYPE = new QName(NAMESPACE_URI, "TypeType");
  public static final QName METADATA = new QName(NAMESPACE_URI, "Metadata");
  public static final QName LINE_SIMPLIFICATION_FACTOR = new QName(NAMESPACE_URI, "LineSimplificationFactor");
  public static final QName BAND = new QName(NAMESPACE_URI, "Band");
  public static final QName RASTER_ASSET_PART_TYPE = new QName(NAMESPACE_URI, "RasterAssetPartType");
  public static final QName ASSET_INFO = new QName(NAMESPACE_URI, "AssetInfo");
  public static final QName GEO_REFERENCE_TYPE = new QName(NAMESPACE_URI, "GeoReferenceType");
  public static final QName MEASUREMENT_BAND_TYPE = new QName(NAMESPACE_URI, "MeasurementBandType");
  /**
   * Built with the one-argument constructor, so it has no namespace even though its field name
   * lacks the UNQUALIFIED_ prefix carried by the other no-namespace constants. Moving it into
   * NAMESPACE_URI would change which names it matches.
   */
  public static final QName BASE_TYPE = new QName("baseType");
  public static final QName EXPORT_RESOURCE = new QName(NAMESPACE_URI, "ExportResource");
  /**
   * Lowercase min in NAMESPACE_URI. It never equals MIN_VALUE (MinValue) or MIN_SCALE_DENOMINATOR,
   * and a name min with no namespace would not match it either.
   */
  public static final QName MIN = new QName(NAMESPACE_URI, "min");
  public static final QName VECTOR_COVERAGE_METADATA_TYPE = new QName(NAMESPACE_URI, "VectorCoverageMetadataType");
  public static final QName UNQUALIFIED_ALPHA = new QName("alpha");
  public static final QName Y = new QName(NAMESPACE_URI, "Y");
  public static final QName UNQUALIFIED_MEASURE_TYPE_CODE = new QName("measureTypeCode");
  /**
   * Uppercase X in NAMESPACE_URI. The lowercase, no-namespace counterpart is UNQUALIFIED_X.
   */
  public static final QName X = new QName(NAMESPACE_URI, "X");
  public static final QName ASSET_METADATA_TYPE = new QName(NAMESPACE_URI, "AssetMetadataType");
  public static final QName REPLICATION_AREA_OF_INTEREST_MAPPING = new QName(NAMESPACE_URI, "ReplicationAreaOfInterestMapping");
  public static final QName SCALE_DENOMINATOR = new QName(NAMESPACE_URI, "ScaleDenominator");
  public static final QName UNQUALIFIED_GREEN = new QName("green");
  public static final QName MASTER_TILE_STORE_URI = new QName(NAMESPACE_URI, "MasterTileStoreUri");
  public static final QName UNQUALIFIED_STANDARD_UNIT = new QName("standardUnit");
  public static final QName PARAMETER = new QName(NAMESPACE_URI, "Parameter");
  public static final QName REPLICATION_SETTINGS_TYPE = new QName(NAMESPACE_URI, "ReplicationSettingsType");
  /**
   * The local part resourceIDs has a lowercase r, a capital ID and a trailing s. RESOURCE_ID uses
   * ResourceId, so the two differ in case and length and never match.
   */
  public static final QName RESOURCE_IDS = new QName(NAMESPACE_URI, "resourceIDs");
  public static final QName AREA_OF_INTEREST = new QName(NAMESPACE_URI, "AreaOfInterest");
  public static final QName UNQUALIFIED_NULLABLE = new QName("nullable");
  public static final QName BAND_TYPE = new QName(NAMESPACE_URI, "BandType");
  public static final QName INTERVAL_TYPE = new QName(NAMESPACE_URI, "IntervalType");
  public static final QName RASTER_COVERAGE_METADATA = new QName(NAMESPACE_URI, "RasterCoverageMetadata");
  /**
   * Lowercase type with no namespace. TYPE_ELEMENT is Type in NAMESPACE_URI and TYPE_TYPE is
   * TypeType there, so all three are distinct keys.
   */
  public static final QName UNQUALIFIED_TYPE = new QName("type");
  public static final QName UNIT = new QName(NAMESPACE_URI, "Unit");
  public static final QName METADATA_LINK = new QName(NAMESPACE_URI, "MetadataLink");
  public static final QName LEVEL_COUNT = new QName(NAMESPACE_URI, "LevelCount");
  public static final QName ALPHA_PREMULTIPLIED = new QName(NAMESPACE_URI, "AlphaPremultiplied");
  public static final QName MIN_VALUE = new QName(NAMESPACE_URI, "MinValue");
  /**
   * Three constants spell id differently. This one is id with no namespace, ID is id in
   * NAMESPACE_URI, and ID_ELEMENT is Id in NAMESPACE_URI. A lookup with new QName("id") finds only
   * this one, while new QName(NAMESPACE_URI, "Id") finds only ID_ELEMENT.
   */
  public static final QName UNQUALIFIED_ID = new QName("id");
  public static final QName REPLICATION_SETTINGS = new QName(NAMESPACE_URI, "ReplicationSettings");
  public static final QName TILE_FORMAT = new QName(NAMESPACE_URI, "TileFormat");
  public static final QName SEQUENTIAL_TRANSACTION_ID = new QName(NAMESPACE_URI, "SequentialTransactionId");
  public static final QName VECTOR_ASSET_METADATA_TYPE = new QName(NAMESPACE_URI, "VectorAssetMetadataType");
  public static final QName RASTER_COVERAGE_METADATA_TYPE = new QName(NAMESPACE_URI, "RasterCoverageMetadataType");
  public static final QName EXPORT_RESOURCE_TYPE = new QName(NAMESPACE_URI, "ExportResourceType");
  public static final QName VALUE = new QName(NAMESPACE_URI, "Value");
  public static final QName TILE_SET_STRUCTURE_TYPE = new QName(NAMESPACE_URI, "TileSetStructureType");
  public static final QName MAX_LEVEL = new QName(NAMESPACE_URI, "MaxLevel");
  public static final QName TRANSACTION_MANAGEMENT_ID = new QName(NAMESPACE_URI, "TransactionManagementId");
  public static final QName RESOLUTION = new QName(NAMESPACE_URI, "Resolution");
  public static final QName REQUEST_TYPE = new QName(NAMESPACE_URI, "RequestType");
  public static final QName GEO_REFERENCE = new QName(NAMESPACE_URI, "GeoReference");
  public static final QName SERVICE_EXCEPTION_TYPE = new QName(NAMESPACE_URI, "ServiceExceptionType");
  public static final QName DATA_TYPE2 = new QName(NAMESPACE_URI, "DataType2");
  public static final QName DETAIL = new QName(NAMESPACE_URI, "Detail");
  public static final QName RESOURCE_METADATA_TYPE = new QName(NAMESPACE_URI, "ResourceMetadataType");
  public static final QName COVERAGE_METADATA = new QName(NAMESPACE_URI, "CoverageMetadata");
  public static final QName LONG_TYPE = new QName(NAMESPACE_URI, "LongType");
  public static final QName RASTER_ASSET_METADATA = new QName(NAMESPACE_URI, "RasterAssetMetadata");
  public static final QName MESSAGE = new QName(NAMESPACE_URI, "Message");
  public static final QName MAX_SCALE_DENOMINATOR = new QName(NAMESPACE_URI, "MaxScaleDenominator");
  public static final QName UNQUALIFIED_TYPE_NAME = new QName("typeName");
  public static final QName REPLICATION_AREA_OF_INTEREST_MAPPING_TYPE = new QName(NAMESPACE_URI, "ReplicationAreaOfInterestMappingType");
  public static final QName OPERATION = new QName(NAMESPACE_URI, "Operation");
  public static final QName ASSET_PART_TYPE = new QName(NAMESPACE_URI, "AssetPartType");
  public static final QName ASSET_METADATA = new QName(NAMESPACE_URI, "AssetMetadata");
  public static final QName NO_DATA_VALUE = new QName(NAMESPACE_URI, "NoDataValue");
  public static final QName FORMAT = new QName(NAMESPACE_URI, "Format");
  public static final QName SUPPORTED_COVERAGE_TYPE = new QName(NAMESPACE_URI, "SupportedCoverageType");
  public static final QName CLOSURE_TYPE = new QName(NAMESPACE_URI, "ClosureType");
  public static final QName COLOR_PALETTE_TYPE = new QName(NAMESPACE_URI, "ColorPaletteType");
  public static final QName FORMAT_VERSION = new QName(NAMESPACE_URI, "FormatVersion");
  public static final QName HEIGHT = new QName(NAMESPACE_URI, "Height");
  public static final QName TILE_WIDTH = new QName(NAMESPACE_URI, "TileWidth");
  public static final QName AXIS = new QName(NAMESPACE_URI, "Axis");
  public static final QName VALUE_TYPE = new QName(NAMESPACE_URI, "ValueType");
  public static final QName MEASUREMENT_BAND = new QName(NAMESPACE_URI, "MeasurementBand");
  public static final QName UNQUALIFIED_TO_STANDARD_SCALE = new QName("toStandardScale");
  public static final QName VECTOR_COVERAGE_DATA_MODEL = new QName(NAMESPACE_URI, "VectorCoverageDataModel");
  public static final QName VECTOR_ASSET_PART = new QName(NAMESPACE_URI, "VectorAssetPart");
  public static final QName DOUBLE_TYPE = new QName(NAMESPACE_URI, "DoubleType");
  public static final QName FILTERS_BY_SCALE = new QName(NAMESPACE_URI, "FiltersByScale");
  public static final QName OPERATIONS_METADATA_TYPE = new QName(NAMESPACE_URI, "OperationsMetadataType");
  public static final QName UNQUALIFIED_MIN_CLOSURE = new QName("minClosure");
  public static final QName SERVICE_METADATA = new QName(NAMESPACE_URI, "ServiceMetadata");
  public static final QName PUT_TILE_STORE_METADATA = new QName(NAMESPACE_URI, "PutTileStoreMetadata");
  public static final QName OPERATIONS_METADATA = new QName(NAMESPACE_URI, "OperationsMetadata");
  public static final QName DIMENSION_TYPE = new QName(NAMESPACE_URI, "DimensionType");
  public static final QName UNIT_OF_MEASURE_TYPE = new QName(NAMESPACE_URI, "UnitOfMeasureType");
  public static final QName TILE_HEIGHT = new QName(NAMESPACE_URI, "TileHeight");
  public static final QName UNQUALIFIED_TO_STANDARD_OFFSET = new QName("toStandardOffset");
  public static final QName NORMALIZED = new QName(NAMESPACE_URI, "Normalized");
  public static final QName COLOR_PALETTE_ENTRY_TYPE = new QName(NAMESPACE_URI, "ColorPaletteEntryType");
  /**
   * Same local part as UNQUALIFIED_ID but in NAMESPACE_URI, so it matches only an id that carries
   * that namespace.
   */
  public static final QName ID = new QName(NAMESPACE_URI, "id");
  public static final QName UNQUALIFIED_GLOBAL_UPDATE_SEQUENCE = new QName("globalUpdateSequence");
  public static final QName IGNORE_NON_FATAL_FAILURES = new QName(NAMESPACE_URI, "IgnoreNonFatalFailures");
  public static final QName SAMPLING_MODE = new QName(NAMESPACE_URI, "SamplingMode");
  /**
   * The local part HTTPRequest has HTTP in capitals, so HttpRequest in the same namespace would be
   * a different QName.
   */
  public static final QName HTTP_REQUEST = new QName(NAMESPACE_URI, "HTTPRequest");
  public static final QName LEVEL0_COLUMN_COUNT = new QName(NAMESPACE_URI, "Level0ColumnCount");
  public static final QName ROOT = new QName(NAMESPACE_URI, "Root");
  public static final QName UNQUALIFIED_MAX_CLOSURE = new QName("maxClosure");
  public static final QName SCALE_FILTER_PAIR_TYPE = new QName(NAMESPACE_URI, "ScaleFilterPairType");
  public static final QName MAX_VALUE = new QName(NAMESPACE_URI, "MaxValue");
  public static final QName RESOLUTION_TYPE = new QName(NAMESPACE_URI, "ResolutionType");
  public static final QName DIRECTION_TYPE = new QName(NAMESPACE_URI, "DirectionType");
  public static final QName ONLINE_RESOURCE = new QName(NAMESPACE_URI, "OnlineResource");
  public static final QName VECTOR_COVERAGE_METADATA = new QName(NAMESPACE_URI, "VectorCoverageMetadata");
  public static final QName NUMBER_TYPE = new QName(NAMESPACE_URI, "NumberType");
  public static final QName SERVICE_EXCEPTION = new QName(NAMESPACE_URI, "ServiceException");
  public static final QName COVERAGE_METADATA_TYPE = new QName(NAMESPACE_URI, "CoverageMetadataType");
  public static final QName ASSET_PART = new QName(NAMESPACE_URI, "AssetPart");
  public static final QName ID_ELEMENT = new QName(NAMESPACE_URI, "Id");
  public static final QName AREA_OF_INTEREST_GEO_REFERENCE = new QName(NAMESPACE_URI, "AreaOfInterestGeoReference");
  public static final QName INTERVAL = new QName(NAMESPACE_URI, "Interval");
  /**
   * Lowercase range in NAMESPACE_URI. It never equals UNQUALIFIED_RANGE_OFFSET or
   * UNQUALIFIED_RANGE_LENGTH, which have no namespace and longer local parts.
   */
  public static final QName RANGE = new QName(NAMESPACE_URI, "range");
  public static final QName THEME_METADATA = new QName(NAMESPACE_URI, "ThemeMetadata");
  public static final QName RESOURCE_METADATA = new QName(NAMESPACE_URI, "ResourceMetadata");
  public static final QName COMPONENT_INDEX = new QName(NAMESPACE_URI, "ComponentIndex");
  public static final QName SAMPLING_MODE_TYPE = new QName(NAMESPACE_URI, "SamplingModeType");
  public static final QName BOUNDING_BOX = new QName(NAMESPACE_URI, "BoundingBox");
  public static final QName TILE_SET_STRUCTURE = new QName(NAMESPACE_URI, "TileSetStructure");
  public static final QName AXIS_TYPE = new QName(NAMESPACE_URI, "AxisType");
  public static final QName VECTOR_COVERAGE_DATA_MODEL_TYPE = new QName(NAMESPACE_URI, "VectorCoverageDataModelType");
  public static final QName WIDTH = new QName(NAMESPACE_URI, "Width");
  public static final QName UNQUALIFIED_VALUE = new QName("value");
  public static final QName UPDATE_SEQUENCE = new QName(NAMESPACE_URI, "UpdateSequence");
  public static final QName UNQUALIFIED_DIRECTION = new QName("direction");
  public static final QName DATA_DENSITY_TYPE = new QName(NAMESPACE_URI, "DataDensityType");
  public static final QName THEME_METADATA_TYPE = new QName(NAMESPACE_URI, "ThemeMetadataType");
  public static final QName PARAMETER_TYPE = new QName(NAMESPACE_URI, "ParameterType");
  /**
   * Lowercase max in NAMESPACE_URI, distinct from MAX_VALUE (MaxValue) and MAX_LEVEL.
   */
  public static final QName MAX = new QName(NAMESPACE_URI, "max");
  /**
   * There are three update-sequence names: UPDATE_SEQUENCE is UpdateSequence in NAMESPACE_URI,
   * this one is updateSequence with no namespace, and UNQUALIFIED_GLOBAL_UPDATE_SEQUENCE has a
   * longer local part. No two of them are equal.
   */
  public static final QName UNQUALIFIED_UPDATE_SEQUENCE = new QName("updateSequence");
  public static final QName COLOR_BAND = new QName(NAMESPACE_URI, "ColorBand");
  public static final QName KEYWORD = new QName(NAMESPACE_URI, "Keyword");
  public static final QName ABSTRACT = new QName(NAMESPACE_URI, "Abstract");
  public static final QName SIGNIFICANT_BITS = new QName(NAMESPACE_URI, "SignificantBits");
  public static final QName DIMENSION = new QName(NAMESPACE_URI, "Dimension");
  public static final QName FILTERS_BY_SCALE_TYPE = new QName(NAMESPACE_URI, "FiltersByScaleType");
  public static final QName VECTOR_DATA_MODEL_TYPE = new QName(NAMESPACE_URI, "VectorDataModelType");
  public static final QName TRANSACTIONAL_RESPONSE = new QName(NAMESPACE_URI, "TransactionalResponse");
  public static final QName TYPE_ELEMENT = new QName(NAMESPACE_URI, "Type");
  public static final QName TYPE_NAME_LIST_TYPE = new QName(NAMESPACE_URI, "TypeNameListType");
  public static final QName RESOURCE_ID = new QName(NAMESPACE_URI, "ResourceId");
  public static final QName VECTOR_DATA_MODEL = new QName(NAMESPACE_URI, "VectorDataModel");
  public static final QName PUT_RESOURCE_METADATA = new QName(NAMESPACE_URI, "PutResourceMetadata");

  /**
   * Together with the final class modifier, the private constructor keeps SchemaQNames from being
   * instantiated or subclassed, so callers use the static fields directly.
   */
  private SchemaQNames() {
  }

}
