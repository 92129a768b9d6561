/*
 * Gathers the schema type objects, schema element objects, enumeration strings and qualified names
 * of one XML namespace into static holders nested under LTS, so that XML binding code can use
 * fields instead of repeating literals. Type and Elem create no objects: each of their fields
 * reads the matching static field of TLinLTSSchemaTypes or LtsSchemaElements when the holder is
 * initialized, so the first read of LTS.Type or LTS.Elem also initializes that source class. Enum
 * holds string constants that javac copies into callers, and Name builds QName objects from a
 * namespace URI and a local name. Each nested holder is initialized on its own first use.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Serves only as the enclosing scope for LTS_NS and the LTS holders. It keeps no state, and its
 * private constructor stops code outside this top-level class from creating instances.
 */
public final class TLinLTSConstants {
    private TLinLTSConstants() {
    }

    /**
     * Because this is a compile-time constant, javac copies the literal into every class that
     * reads TLinLTSConstants.LTS_NS, so a caller compiled against an older value keeps it until it
     * is recompiled. Name declares its own LTS_NS with the same literal, and the QNames in Name
     * are built from that nested field, not from this one. For this field to match the namespace
     * of those QNames, the two literals have to stay equal; editing only one would split them.
     */
    public static final String LTS_NS = "http://www.luciad.com/lts/1.1.1";

    /**
     * Constant name mapping for the LTS namespace.
     */
    public static final class LTS {
        /**
         * Type name mapping for the LTS namespace.
         */
        public static final class Type {
            /**
             * Type is never instantiated. The first read of any of its fields runs its static
             * initializer, which evaluates every field below in declaration order. That run
             * initializes TLinLTSSchemaTypes before the requested value is returned, so a failure
             * in that class's initializer surfaces at the first use of any Type constant.
             */
            private Type() {
            }

            /**
             * Holds the same HashSet object that TLinLTSSchemaTypes.SchemaTypes referenced when
             * Type was initialized, not a copy, so an add or remove through either name is visible
             * through the other. final fixes only the reference; the set itself stays mutable, and
             * its contains checks rely on the equals and hashCode of TLcdXMLSchemaType.
             */
            public static final HashSet<TLcdXMLSchemaType> SchemaTypes = TLinLTSSchemaTypes.SchemaTypes;
            /**
             * Like every field after it, this reads the same-named static field of
             * TLinLTSSchemaTypes once, during Type's static initialization, and keeps that
             * reference. Type.UnitOfMeasureType and the source field therefore name one object for
             * as long as the source field is not reassigned. Unlike the Enum strings, these are
             * not compile-time constants, so callers read them through Type at run time rather
             * than having them inlined.
             */
            public static final TLcdXMLSchemaType UnitOfMeasureType = TLinLTSSchemaTypes.UnitOfMeasureType;
            public static final TLcdXMLSchemaType OperationsMetadataType = TLinLTSSchemaTypes.OperationsMetadataType;
            public static final TLcdXMLSchemaType RequestType = TLinLTSSchemaTypes.RequestType;
            /**
             * This simple name also exists in Elem, where it holds a TLcdXMLSchemaElement instead
             * of a TLcdXMLSchemaType. Callers therefore have to qualify it as
             * LTS.Type._PutResourceMetadata or LTS.Elem._PutResourceMetadata. If code
             * static-imports both Type.* and Elem.*, any unqualified use of a shared name fails to
             * compile as ambiguous.
             */
            public static final TLcdXMLSchemaType _PutResourceMetadata = TLinLTSSchemaTypes._PutResourceMetadata;
            public static final TLcdXMLSchemaType FiltersByScaleType = TLinLTSSchemaTypes.FiltersByScaleType;
            /**
             * Elem also declares _Metadata. The two fields have different declared types, so
             * passing the wrong one where a TLcdXMLSchemaType is expected is rejected by the
             * compiler rather than failing later.
             */
            public static final TLcdXMLSchemaType _Metadata = TLinLTSSchemaTypes._Metadata;
            public static final TLcdXMLSchemaType ScaleFilterPairType = TLinLTSSchemaTypes.ScaleFilterPairType;
            public static final TLcdXMLSchemaType ValueType = TLinLTSSchemaTypes.ValueType;
            public static final TLcdXMLSchemaType StringType = TLinLTSSchemaTypes.StringType;
            public static final TLcdXMLSchemaType ExportResourceType = TLinLTSSchemaTypes.ExportResourceType;
            public static final TLcdXMLSchemaType ReplicationSettingsType = TLinLTSSchemaTypes.ReplicationSettingsType;
            public static final TLcdXMLSchemaType ParameterType = TLinLTSSchemaTypes.ParameterType;
            /**
             * ResourceMetadataType and _PutResourceMetadata are two distinct fields, each read
             * from its own field in TLinLTSSchemaTypes. Nothing in this class ties one to the
             * other.
             */
            public static final TLcdXMLSchemaType ResourceMetadataType = TLinLTSSchemaTypes.ResourceMetadataType;
            public static final TLcdXMLSchemaType AssetMetadataType = TLinLTSSchemaTypes.AssetMetadataType;
            public static final TLcdXMLSchemaType BandType = TLinLTSSchemaTypes.BandType;
            public static final TLcdXMLSchemaType ServiceExceptionType = TLinLTSSchemaTypes.ServiceExceptionType;
            public static final TLcdXMLSchemaType OperationType = TLinLTSSchemaTypes.OperationType;
            /**
             * Although its name has no Type suffix, this is a TLcdXMLSchemaType read from
             * TLinLTSSchemaTypes. Name.VectorDataProperty is a different object, a plain QName, so
             * the two are not interchangeable.
             */
            public static final TLcdXMLSchemaType VectorDataProperty = TLinLTSSchemaTypes.VectorDataProperty;
            public static final TLcdXMLSchemaType ColorPaletteEntryType = TLinLTSSchemaTypes.ColorPaletteEntryType;
            public static final TLcdXMLSchemaType ColorPaletteType = TLinLTSSchemaTypes.ColorPaletteType;
            public static final TLcdXMLSchemaType DoubleType = TLinLTSSchemaTypes.DoubleType;
            public static final TLcdXMLSchemaType CapabilitiesType = TLinLTSSchemaTypes.CapabilitiesType;
            /**
             * This name is shared with an Elem field of the same spelling. Here it is a schema
             * type taken from TLinLTSSchemaTypes.AssetMetadataType_ClippingShape; the Elem field
             * is an element taken from LtsSchemaElements.
             */
            public static final TLcdXMLSchemaType AssetMetadataType_ClippingShape = TLinLTSSchemaTypes.AssetMetadataType_ClippingShape;
            public static final TLcdXMLSchemaType NumberType = TLinLTSSchemaTypes.NumberType;
            /**
             * ReplicationSettingsType_AreaOfInterest appears in Type and in Elem; which object a
             * caller gets depends only on the holder it names.
             */
            public static final TLcdXMLSchemaType ReplicationSettingsType_AreaOfInterest = TLinLTSSchemaTypes.ReplicationSettingsType_AreaOfInterest;
            public static final TLcdXMLSchemaType AssetPartType = TLinLTSSchemaTypes.AssetPartType;
            public static final TLcdXMLSchemaType RasterAssetPartType = TLinLTSSchemaTypes.RasterAssetPartType;
            /**
             * _HTTPRequest also exists in Elem, and Elem further has _HTTPRequest_OnlineResource
             * and _HTTPRequest_Method. None of those two extra names has a counterpart in Type.
             */
            public static final TLcdXMLSchemaType _HTTPRequest = TLinLTSSchemaTypes._HTTPRequest;
            public static final TLcdXMLSchemaType CoverageMetadataType = TLinLTSSchemaTypes.CoverageMetadataType;
            public static final TLcdXMLSchemaType VectorCoverageMetadataType = TLinLTSSchemaTypes.VectorCoverageMetadataType;
            public static final TLcdXMLSchemaType VectorCoverageDataModelType = TLinLTSSchemaTypes.VectorCoverageDataModelType;
            public static final TLcdXMLSchemaType DimensionType = TLinLTSSchemaTypes.DimensionType;
            public static final TLcdXMLSchemaType ReplicationAreaOfInterestType = TLinLTSSchemaTypes.ReplicationAreaOfInterestType;
            public static final TLcdXMLSchemaType OnlineResourceType = TLinLTSSchemaTypes.OnlineResourceType;
            public static final TLcdXMLSchemaType IntervalType = TLinLTSSchemaTypes.IntervalType;
            /**
             * VectorEnumerationType here and VectorEnumeration further down are separate fields
             * read from separate source fields. Renaming either source field breaks only its own
             * alias.
             */
            public static final TLcdXMLSchemaType VectorEnumerationType = TLinLTSSchemaTypes.VectorEnumerationType;
            public static final TLcdXMLSchemaType VectorDataTypeType = TLinLTSSchemaTypes.VectorDataTypeType;
            public static final TLcdXMLSchemaType RasterAssetMetadataType = TLinLTSSchemaTypes.RasterAssetMetadataType;
            public static final TLcdXMLSchemaType AxisType = TLinLTSSchemaTypes.AxisType;
            public static final TLcdXMLSchemaType ServiceMetadataType = TLinLTSSchemaTypes.ServiceMetadataType;
            /**
             * _Query and _Query_Query below are distinct schema types, and Elem has element fields
             * with both names. That makes four separate objects reachable through two names.
             */
            public static final TLcdXMLSchemaType _Query = TLinLTSSchemaTypes._Query;
            public static final TLcdXMLSchemaType ReplicationAreaOfInterestMappingType = TLinLTSSchemaTypes.ReplicationAreaOfInterestMappingType;
            public static final TLcdXMLSchemaType _TransactionStatus = TLinLTSSchemaTypes._TransactionStatus;
            public static final TLcdXMLSchemaType VectorAssetPartType = TLinLTSSchemaTypes.VectorAssetPartType;
            public static final TLcdXMLSchemaType ColorBandType = TLinLTSSchemaTypes.ColorBandType;
            /**
             * Enum's strings whose names start with DirectionType_ share this field's name as a
             * prefix. The link exists only in the naming; Enum's values are plain strings and
             * never refer to this object.
             */
            public static final TLcdXMLSchemaType DirectionType = TLinLTSSchemaTypes.DirectionType;
            public static final TLcdXMLSchemaType VectorEnumeration = TLinLTSSchemaTypes.VectorEnumeration;
            public static final TLcdXMLSchemaType MeasurementBandType = TLinLTSSchemaTypes.MeasurementBandType;
            public static final TLcdXMLSchemaType LongType = TLinLTSSchemaTypes.LongType;
            public static final TLcdXMLSchemaType GeoReferenceType = TLinLTSSchemaTypes.GeoReferenceType;
            public static final TLcdXMLSchemaType TypeNameListType = TLinLTSSchemaTypes.TypeNameListType;
            public static final TLcdXMLSchemaType VectorAssetMetadataType = TLinLTSSchemaTypes.VectorAssetMetadataType;
            public static final TLcdXMLSchemaType ReplicationAreaOfInterestType_AreaOfInterest = TLinLTSSchemaTypes.ReplicationAreaOfInterestType_AreaOfInterest;
            /**
             * Its name is the prefix of Enum's DataDensityType_OVERVIEW and DataDensityType_DETAIL
             * constants, which are separate String values.
             */
            public static final TLcdXMLSchemaType DataDensityType = TLinLTSSchemaTypes.DataDensityType;
            public static final TLcdXMLSchemaType BoundingBoxType = TLinLTSSchemaTypes.BoundingBoxType;
            public static final TLcdXMLSchemaType VectorDataModelType = TLinLTSSchemaTypes.VectorDataModelType;
            /**
             * Its name is the prefix of the six TypeType_ strings in Enum. Name.TypeType is a
             * QName with local part TypeType, again a separate object.
             */
            public static final TLcdXMLSchemaType TypeType = TLinLTSSchemaTypes.TypeType;
            /**
             * _TransactionalResponse also appears in Elem, together with three Elem fields that
             * extend this name with a suffix. Type has no field for those suffixed names.
             */
            public static final TLcdXMLSchemaType _TransactionalResponse = TLinLTSSchemaTypes._TransactionalResponse;
            public static final TLcdXMLSchemaType TileSetStructureType = TLinLTSSchemaTypes.TileSetStructureType;
            public static final TLcdXMLSchemaType _PutTileStoreMetadata = TLinLTSSchemaTypes._PutTileStoreMetadata;
            public static final TLcdXMLSchemaType RasterCoverageMetadataType = TLinLTSSchemaTypes.RasterCoverageMetadataType;
            /**
             * This is a separate field from _Query above, even though both are read from
             * TLinLTSSchemaTypes. Elem repeats the same pair of names for element objects.
             */
            public static final TLcdXMLSchemaType _Query_Query = TLinLTSSchemaTypes._Query_Query;
            public static final TLcdXMLSchemaType TileStoreType = TLinLTSSchemaTypes.TileStoreType;
            /**
             * Enum's ClosureType_CLOSED and ClosureType_OPEN carry this field's name as their
             * prefix.
             */
            public static final TLcdXMLSchemaType ClosureType = TLinLTSSchemaTypes.ClosureType;
            public static final TLcdXMLSchemaType ResolutionType = TLinLTSSchemaTypes.ResolutionType;
            public static final TLcdXMLSchemaType AssetInfoType = TLinLTSSchemaTypes.AssetInfoType;
            public static final TLcdXMLSchemaType ThemeMetadataType = TLinLTSSchemaTypes.ThemeMetadataType;
            public static final TLcdXMLSchemaType ExportResourceType_AreaOfInterest = TLinLTSSchemaTypes.ExportResourceType_AreaOfInterest;
            /**
             * SamplingModeType prefixes Enum's two SamplingModeType_ strings. Elem._SamplingMode
             * is an element object with a related name, but it is taken from LtsSchemaElements.
             */
            public static final TLcdXMLSchemaType SamplingModeType = TLinLTSSchemaTypes.SamplingModeType;
            /**
             * ColorSpaceType prefixes Enum's five ColorSpaceType_ strings, and
             * Elem.ColorBandType_ColorSpace is a separate element with a related name.
             */
            public static final TLcdXMLSchemaType ColorSpaceType = TLinLTSSchemaTypes.ColorSpaceType;
            /**
             * This is the last Type alias, and its name is shared with Elem._UpdateSequence. A
             * field added here must name an existing static field of TLinLTSSchemaTypes whose type
             * is assignable to TLcdXMLSchemaType, or this class stops compiling.
             */
            public static final TLcdXMLSchemaType _UpdateSequence = TLinLTSSchemaTypes._UpdateSequence;
        }

        /**
         * Element name mapping for the LTS namespace.
         */
        public static final class Elem {
            /**
             * Like Type, Elem is only read statically. Its first field access runs its static
             * initializer, which reads every LtsSchemaElements field listed below and so
             * initializes that class. Elem's own initializer refers to neither Type nor
             * TLinLTSSchemaTypes.
             */
            private Elem() {
            }

            /**
             * Each Elem field holds the TLcdXMLSchemaElement reference that its LtsSchemaElements
             * counterpart had when Elem was initialized. The object is shared, not copied, and
             * final prevents only reassignment of the alias.
             */
            public static final TLcdXMLSchemaElement _ResourceMetadata = LtsSchemaElements._ResourceMetadata;
            /**
             * BoundingBoxType_Height, BoundingBoxType_Width, BoundingBoxType_X and
             * BoundingBoxType_Y are four separate aliases scattered through this list. Name holds
             * plain QNames Height, Width, X and Y that are not these element objects.
             */
            public static final TLcdXMLSchemaElement BoundingBoxType_Height = LtsSchemaElements.BoundingBoxType_Height;
            public static final TLcdXMLSchemaElement ThemeMetadataType_ResourceId = LtsSchemaElements.ThemeMetadataType_ResourceId;
            public static final TLcdXMLSchemaElement AssetMetadataType_MinScaleDenominator = LtsSchemaElements.AssetMetadataType_MinScaleDenominator;
            public static final TLcdXMLSchemaElement BandType_Normalized = LtsSchemaElements.BandType_Normalized;
            public static final TLcdXMLSchemaElement BoundingBoxType_X = LtsSchemaElements.BoundingBoxType_X;
            /**
             * Type also has _PutTileStoreMetadata, but as a schema type. Code that needs the
             * element must name LTS.Elem explicitly.
             */
            public static final TLcdXMLSchemaElement _PutTileStoreMetadata = LtsSchemaElements._PutTileStoreMetadata;
            public static final TLcdXMLSchemaElement TileStoreType_Name = LtsSchemaElements.TileStoreType_Name;
            public static final TLcdXMLSchemaElement _ColorPaletteEntry = LtsSchemaElements._ColorPaletteEntry;
            /**
             * TileSetStructureType_Level0RowCount and CoverageMetadataType_Level0RowCount are two
             * distinct fields, each read from its own LtsSchemaElements field. Name, by contrast,
             * has a single QName with local part Level0RowCount.
             */
            public static final TLcdXMLSchemaElement TileSetStructureType_Level0RowCount = LtsSchemaElements.TileSetStructureType_Level0RowCount;
            public static final TLcdXMLSchemaElement ResourceMetadataType_Name = LtsSchemaElements.ResourceMetadataType_Name;
            public static final TLcdXMLSchemaElement AssetMetadataType_Location = LtsSchemaElements.AssetMetadataType_Location;
            public static final TLcdXMLSchemaElement CoverageMetadataType_Level0RowCount = LtsSchemaElements.CoverageMetadataType_Level0RowCount;
            public static final TLcdXMLSchemaElement RasterCoverageMetadataType_ClippingAreaOfInterest = LtsSchemaElements.RasterCoverageMetadataType_ClippingAreaOfInterest;
            public static final TLcdXMLSchemaElement _SamplingMode = LtsSchemaElements._SamplingMode;
            public static final TLcdXMLSchemaElement _ServiceException = LtsSchemaElements._ServiceException;
            public static final TLcdXMLSchemaElement _AssetPart = LtsSchemaElements._AssetPart;
            public static final TLcdXMLSchemaElement _VectorAssetPart = LtsSchemaElements._VectorAssetPart;
            /**
             * Type has ValueType but no _Value, so this name is unique to Elem and needs no
             * qualification against Type.
             */
            public static final TLcdXMLSchemaElement _Value = LtsSchemaElements._Value;
            public static final TLcdXMLSchemaElement TileStoreType_Id = LtsSchemaElements.TileStoreType_Id;
            /**
             * _Query here and LTS.Type._Query share a simple name but differ in declared type. A
             * static import of both holders makes a bare _Query ambiguous and fails to compile.
             */
            public static final TLcdXMLSchemaElement _Query = LtsSchemaElements._Query;
            public static final TLcdXMLSchemaElement _ReplicationSettings = LtsSchemaElements._ReplicationSettings;
            public static final TLcdXMLSchemaElement CoverageMetadataType_AssetSourcesInTileStore = LtsSchemaElements.CoverageMetadataType_AssetSourcesInTileStore;
            public static final TLcdXMLSchemaElement VectorDataModelType_VectorEnumerationType = LtsSchemaElements.VectorDataModelType_VectorEnumerationType;
            public static final TLcdXMLSchemaElement AssetPartType_Location = LtsSchemaElements.AssetPartType_Location;
            public static final TLcdXMLSchemaElement TileStoreType_UpdateSequence = LtsSchemaElements.TileStoreType_UpdateSequence;
            public static final TLcdXMLSchemaElement CoverageMetadataType_IgnoreNonFatalFailures = LtsSchemaElements.CoverageMetadataType_IgnoreNonFatalFailures;
            public static final TLcdXMLSchemaElement _Operation = LtsSchemaElements._Operation;
            public static final TLcdXMLSchemaElement _AssetMetadata = LtsSchemaElements._AssetMetadata;
            public static final TLcdXMLSchemaElement _ReplicationAreaOfInterestMapping = LtsSchemaElements._ReplicationAreaOfInterestMapping;
            public static final TLcdXMLSchemaElement ServiceMetadataType_Abstract = LtsSchemaElements.ServiceMetadataType_Abstract;
            public static final TLcdXMLSchemaElement _OperationsMetadata = LtsSchemaElements._OperationsMetadata;
            public static final TLcdXMLSchemaElement TileSetStructureType_TileWidth = LtsSchemaElements.TileSetStructureType_TileWidth;
            public static final TLcdXMLSchemaElement ReplicationSettingsType_MasterTileStoreUri = LtsSchemaElements.ReplicationSettingsType_MasterTileStoreUri;
            public static final TLcdXMLSchemaElement CoverageMetadataType_GeoReference = LtsSchemaElements.CoverageMetadataType_GeoReference;
            public static final TLcdXMLSchemaElement _ThemeMetadata = LtsSchemaElements._ThemeMetadata;
            public static final TLcdXMLSchemaElement _Resolution = LtsSchemaElements._Resolution;
            public static final TLcdXMLSchemaElement CoverageMetadataType_FormatVersion = LtsSchemaElements.CoverageMetadataType_FormatVersion;
            public static final TLcdXMLSchemaElement ColorBandType_ColorSpace = LtsSchemaElements.ColorBandType_ColorSpace;
            /**
             * IntervalType_min and IntervalType_max keep lowercase suffixes. Name.min and Name.max
             * are the matching-case QNames; Min or Max would be different local parts.
             */
            public static final TLcdXMLSchemaElement IntervalType_min = LtsSchemaElements.IntervalType_min;
            public static final TLcdXMLSchemaElement ServiceMetadataType_Id = LtsSchemaElements.ServiceMetadataType_Id;
            public static final TLcdXMLSchemaElement TileStoreType_Abstract = LtsSchemaElements.TileStoreType_Abstract;
            public static final TLcdXMLSchemaElement ReplicationSettingsType_AreaOfInterest = LtsSchemaElements.ReplicationSettingsType_AreaOfInterest;
            public static final TLcdXMLSchemaElement VectorDataProperty_Type = LtsSchemaElements.VectorDataProperty_Type;
            public static final TLcdXMLSchemaElement _Interval = LtsSchemaElements._Interval;
            public static final TLcdXMLSchemaElement _SingularInterval = LtsSchemaElements._SingularInterval;
            public static final TLcdXMLSchemaElement AssetInfoType_Status = LtsSchemaElements.AssetInfoType_Status;
            public static final TLcdXMLSchemaElement _PutResourceMetadata = LtsSchemaElements._PutResourceMetadata;
            public static final TLcdXMLSchemaElement RasterCoverageMetadataType_TileHeight = LtsSchemaElements.RasterCoverageMetadataType_TileHeight;
            /**
             * _TransactionalResponse and _TransactionStatus each have TransactionManagementId and
             * HighestCommittedTransactionId variants here, as separate fields. Only
             * _TransactionalResponse also has SequentialTransactionId.
             */
            public static final TLcdXMLSchemaElement _TransactionalResponse_TransactionManagementId = LtsSchemaElements._TransactionalResponse_TransactionManagementId;
            public static final TLcdXMLSchemaElement _TransactionalResponse_SequentialTransactionId = LtsSchemaElements._TransactionalResponse_SequentialTransactionId;
            public static final TLcdXMLSchemaElement AssetMetadataType_SupportedCoverageType = LtsSchemaElements.AssetMetadataType_SupportedCoverageType;
            public static final TLcdXMLSchemaElement _Parameter = LtsSchemaElements._Parameter;
            public static final TLcdXMLSchemaElement ReplicationSettingsType_AreaOfInterestGeoReference = LtsSchemaElements.ReplicationSettingsType_AreaOfInterestGeoReference;
            public static final TLcdXMLSchemaElement _CoverageMetadata = LtsSchemaElements._CoverageMetadata;
            public static final TLcdXMLSchemaElement _RasterCoverageMetadata = LtsSchemaElements._RasterCoverageMetadata;
            public static final TLcdXMLSchemaElement CoverageMetadataType_DataDensity = LtsSchemaElements.CoverageMetadataType_DataDensity;
            public static final TLcdXMLSchemaElement AssetMetadataType_ClippingShape = LtsSchemaElements.AssetMetadataType_ClippingShape;
            public static final TLcdXMLSchemaElement ExportResourceType_AreaOfInterest = LtsSchemaElements.ExportResourceType_AreaOfInterest;
            public static final TLcdXMLSchemaElement AssetMetadataType_Format = LtsSchemaElements.AssetMetadataType_Format;
            public static final TLcdXMLSchemaElement AssetMetadataType_Type = LtsSchemaElements.AssetMetadataType_Type;
            public static final TLcdXMLSchemaElement AssetMetadataType_Root = LtsSchemaElements.AssetMetadataType_Root;
            public static final TLcdXMLSchemaElement AssetPartType_Root = LtsSchemaElements.AssetPartType_Root;
            public static final TLcdXMLSchemaElement BoundingBoxType_Width = LtsSchemaElements.BoundingBoxType_Width;
            public static final TLcdXMLSchemaElement TileSetStructureType_Level0ColumnCount = LtsSchemaElements.TileSetStructureType_Level0ColumnCount;
            public static final TLcdXMLSchemaElement RasterCoverageMetadataType_TileWidth = LtsSchemaElements.RasterCoverageMetadataType_TileWidth;
            public static final TLcdXMLSchemaElement ServiceExceptionType_Detail = LtsSchemaElements.ServiceExceptionType_Detail;
            public static final TLcdXMLSchemaElement VectorCoverageMetadataType_AreaSimplificationFactor = LtsSchemaElements.VectorCoverageMetadataType_AreaSimplificationFactor;
            public static final TLcdXMLSchemaElement _HTTPRequest = LtsSchemaElements._HTTPRequest;
            public static final TLcdXMLSchemaElement _TransactionalResponse = LtsSchemaElements._TransactionalResponse;
            public static final TLcdXMLSchemaElement VectorCoverageMetadataType_LineSimplificationFactor = LtsSchemaElements.VectorCoverageMetadataType_LineSimplificationFactor;
            public static final TLcdXMLSchemaElement _HTTPRequest_OnlineResource = LtsSchemaElements._HTTPRequest_OnlineResource;
            public static final TLcdXMLSchemaElement _TileSetStructure = LtsSchemaElements._TileSetStructure;
            public static final TLcdXMLSchemaElement AxisType_UnitOfMeasure = LtsSchemaElements.AxisType_UnitOfMeasure;
            public static final TLcdXMLSchemaElement _ExportResource = LtsSchemaElements._ExportResource;
            /**
             * BandType_DataType2 is used exactly as spelled in LtsSchemaElements. Name.DataType2
             * is the QName with the same local part.
             */
            public static final TLcdXMLSchemaElement BandType_DataType2 = LtsSchemaElements.BandType_DataType2;
            public static final TLcdXMLSchemaElement VectorDataTypeType_VectorDataProperty = LtsSchemaElements.VectorDataTypeType_VectorDataProperty;
            public static final TLcdXMLSchemaElement _RasterAssetPart = LtsSchemaElements._RasterAssetPart;
            public static final TLcdXMLSchemaElement ParameterType_Unit = LtsSchemaElements.ParameterType_Unit;
            public static final TLcdXMLSchemaElement BandType_MaxValue = LtsSchemaElements.BandType_MaxValue;
            public static final TLcdXMLSchemaElement BandType_NormalizedRangeMinValue = LtsSchemaElements.BandType_NormalizedRangeMinValue;
            public static final TLcdXMLSchemaElement _ReplicationAreaOfInterest = LtsSchemaElements._ReplicationAreaOfInterest;
            public static final TLcdXMLSchemaElement BandType_MinValue = LtsSchemaElements.BandType_MinValue;
            public static final TLcdXMLSchemaElement ServiceExceptionType_Message = LtsSchemaElements.ServiceExceptionType_Message;
            public static final TLcdXMLSchemaElement _Metadata = LtsSchemaElements._Metadata;
            public static final TLcdXMLSchemaElement VectorCoverageMetadataType_FiltersByScale = LtsSchemaElements.VectorCoverageMetadataType_FiltersByScale;
            public static final TLcdXMLSchemaElement ParameterType_Name = LtsSchemaElements.ParameterType_Name;
            public static final TLcdXMLSchemaElement VectorAssetMetadataType_VectorDataModel = LtsSchemaElements.VectorAssetMetadataType_VectorDataModel;
            public static final TLcdXMLSchemaElement VectorCoverageMetadataType_ForceLinearInterpolation = LtsSchemaElements.VectorCoverageMetadataType_ForceLinearInterpolation;
            public static final TLcdXMLSchemaElement FiltersByScaleType_ScaleFilterPair = LtsSchemaElements.FiltersByScaleType_ScaleFilterPair;
            /**
             * _Query_Query is an element alias, distinct from _Query above and from
             * LTS.Type._Query_Query.
             */
            public static final TLcdXMLSchemaElement _Query_Query = LtsSchemaElements._Query_Query;
            public static final TLcdXMLSchemaElement VectorEnumerationType_VectorEnumeration = LtsSchemaElements.VectorEnumerationType_VectorEnumeration;
            public static final TLcdXMLSchemaElement VectorDataModelType_VectorDataType = LtsSchemaElements.VectorDataModelType_VectorDataType;
            public static final TLcdXMLSchemaElement BandType_NormalizedRangeMaxValue = LtsSchemaElements.BandType_NormalizedRangeMaxValue;
            public static final TLcdXMLSchemaElement VectorAssetPartType_ScaleDenominator = LtsSchemaElements.VectorAssetPartType_ScaleDenominator;
            public static final TLcdXMLSchemaElement _BoundingBox = LtsSchemaElements._BoundingBox;
            public static final TLcdXMLSchemaElement _Dimension = LtsSchemaElements._Dimension;
            public static final TLcdXMLSchemaElement _MetadataLink = LtsSchemaElements._MetadataLink;
            public static final TLcdXMLSchemaElement RasterCoverageMetadataType_PreserveAssetOrder = LtsSchemaElements.RasterCoverageMetadataType_PreserveAssetOrder;
            public static final TLcdXMLSchemaElement _VectorAssetMetadata = LtsSchemaElements._VectorAssetMetadata;
            public static final TLcdXMLSchemaElement VectorCoverageMetadataType_MaxLevel = LtsSchemaElements.VectorCoverageMetadataType_MaxLevel;
            public static final TLcdXMLSchemaElement AssetInfoType_Id = LtsSchemaElements.AssetInfoType_Id;
            public static final TLcdXMLSchemaElement ThemeMetadataType_Keyword = LtsSchemaElements.ThemeMetadataType_Keyword;
            public static final TLcdXMLSchemaElement _Axis = LtsSchemaElements._Axis;
            public static final TLcdXMLSchemaElement _Band = LtsSchemaElements._Band;
            public static final TLcdXMLSchemaElement _MeasurementBand = LtsSchemaElements._MeasurementBand;
            public static final TLcdXMLSchemaElement IntervalType_max = LtsSchemaElements.IntervalType_max;
            public static final TLcdXMLSchemaElement _UpdateSequence = LtsSchemaElements._UpdateSequence;
            public static final TLcdXMLSchemaElement ReplicationAreaOfInterestType_GeoReference = LtsSchemaElements.ReplicationAreaOfInterestType_GeoReference;
            public static final TLcdXMLSchemaElement ServiceMetadataType_Keyword = LtsSchemaElements.ServiceMetadataType_Keyword;
            public static final TLcdXMLSchemaElement CoverageMetadataType_ScaleDenominator = LtsSchemaElements.CoverageMetadataType_ScaleDenominator;
            public static final TLcdXMLSchemaElement VectorCoverageDataModelType_VectorDataModel = LtsSchemaElements.VectorCoverageDataModelType_VectorDataModel;
            public static final TLcdXMLSchemaElement ParameterType_Id = LtsSchemaElements.ParameterType_Id;
            public static final TLcdXMLSchemaElement VectorCoverageMetadataType_VectorCoverageDataModel = LtsSchemaElements.VectorCoverageMetadataType_VectorCoverageDataModel;
            public static final TLcdXMLSchemaElement _TransactionStatus_TransactionManagementId = LtsSchemaElements._TransactionStatus_TransactionManagementId;
            public static final TLcdXMLSchemaElement ExportResourceType_AreaOfInterestGeoReference = LtsSchemaElements.ExportResourceType_AreaOfInterestGeoReference;
            public static final TLcdXMLSchemaElement TileSetStructureType_TileHeight = LtsSchemaElements.TileSetStructureType_TileHeight;
            public static final TLcdXMLSchemaElement _GeoReference = LtsSchemaElements._GeoReference;
            /**
             * The suffix resourceIDs keeps its lowercase start. Name.resourceIDs is still in
             * LTS_NS, so case here tells nothing about namespace.
             */
            public static final TLcdXMLSchemaElement ReplicationAreaOfInterestType_resourceIDs = LtsSchemaElements.ReplicationAreaOfInterestType_resourceIDs;
            public static final TLcdXMLSchemaElement _RasterAssetMetadata = LtsSchemaElements._RasterAssetMetadata;
            public static final TLcdXMLSchemaElement MeasurementBandType_UnitOfMeasure = LtsSchemaElements.MeasurementBandType_UnitOfMeasure;
            public static final TLcdXMLSchemaElement BoundingBoxType_Y = LtsSchemaElements.BoundingBoxType_Y;
            public static final TLcdXMLSchemaElement _AssetInfo = LtsSchemaElements._AssetInfo;
            public static final TLcdXMLSchemaElement ReplicationAreaOfInterestType_AreaOfInterest = LtsSchemaElements.ReplicationAreaOfInterestType_AreaOfInterest;
            public static final TLcdXMLSchemaElement CoverageMetadataType_Level0ColumnCount = LtsSchemaElements.CoverageMetadataType_Level0ColumnCount;
            public static final TLcdXMLSchemaElement ResourceMetadataType_Abstract = LtsSchemaElements.ResourceMetadataType_Abstract;
            public static final TLcdXMLSchemaElement _ColorBand = LtsSchemaElements._ColorBand;
            public static final TLcdXMLSchemaElement ServiceMetadataType_Name = LtsSchemaElements.ServiceMetadataType_Name;
            public static final TLcdXMLSchemaElement _TileStore = LtsSchemaElements._TileStore;
            public static final TLcdXMLSchemaElement _VectorCoverageMetadata = LtsSchemaElements._VectorCoverageMetadata;
            public static final TLcdXMLSchemaElement _ServiceMetadata = LtsSchemaElements._ServiceMetadata;
            public static final TLcdXMLSchemaElement ColorBandType_AlphaPremultiplied = LtsSchemaElements.ColorBandType_AlphaPremultiplied;
            public static final TLcdXMLSchemaElement _TransactionalResponse_HighestCommittedTransactionId = LtsSchemaElements._TransactionalResponse_HighestCommittedTransactionId;
            public static final TLcdXMLSchemaElement ColorBandType_ComponentIndex = LtsSchemaElements.ColorBandType_ComponentIndex;
            public static final TLcdXMLSchemaElement ReplicationAreaOfInterestType_Name = LtsSchemaElements.ReplicationAreaOfInterestType_Name;
            public static final TLcdXMLSchemaElement _RegularInterval = LtsSchemaElements._RegularInterval;
            public static final TLcdXMLSchemaElement TileStoreType_Keyword = LtsSchemaElements.TileStoreType_Keyword;
            public static final TLcdXMLSchemaElement ScaleFilterPairType_ScaleDenominator = LtsSchemaElements.ScaleFilterPairType_ScaleDenominator;
            /**
             * The lowercase id suffix differs from the Id in ServiceMetadataType_Id,
             * TileStoreType_Id and similar fields. Name reflects this with separate QNames id and
             * Id.
             */
            public static final TLcdXMLSchemaElement ReplicationAreaOfInterestType_id = LtsSchemaElements.ReplicationAreaOfInterestType_id;
            public static final TLcdXMLSchemaElement TileSetStructureType_LevelCount = LtsSchemaElements.TileSetStructureType_LevelCount;
            /**
             * Shares its name with LTS.Type._TransactionStatus, so the holder must always be
             * written out when both are in scope.
             */
            public static final TLcdXMLSchemaElement _TransactionStatus = LtsSchemaElements._TransactionStatus;
            public static final TLcdXMLSchemaElement _ColorPalette = LtsSchemaElements._ColorPalette;
            public static final TLcdXMLSchemaElement AssetMetadataType_MaxScaleDenominator = LtsSchemaElements.AssetMetadataType_MaxScaleDenominator;
            public static final TLcdXMLSchemaElement CoverageMetadataType_Type = LtsSchemaElements.CoverageMetadataType_Type;
            public static final TLcdXMLSchemaElement _HTTPRequest_Method = LtsSchemaElements._HTTPRequest_Method;
            public static final TLcdXMLSchemaElement RasterAssetPartType_Index = LtsSchemaElements.RasterAssetPartType_Index;
            public static final TLcdXMLSchemaElement CoverageMetadataType_Format = LtsSchemaElements.CoverageMetadataType_Format;
            public static final TLcdXMLSchemaElement _TransactionStatus_HighestCommittedTransactionId = LtsSchemaElements._TransactionStatus_HighestCommittedTransactionId;
            public static final TLcdXMLSchemaElement BandType_SignificantBits = LtsSchemaElements.BandType_SignificantBits;
            public static final TLcdXMLSchemaElement BandType_NoDataValue = LtsSchemaElements.BandType_NoDataValue;
            public static final TLcdXMLSchemaElement _Capabilities = LtsSchemaElements._Capabilities;
            public static final TLcdXMLSchemaElement CoverageMetadataType_MessageDigestAlgorithm = LtsSchemaElements.CoverageMetadataType_MessageDigestAlgorithm;
            /**
             * This is the last element alias. Each added field must name an existing static field
             * of LtsSchemaElements whose type is assignable to TLcdXMLSchemaElement, or Elem no
             * longer compiles.
             */
            public static final TLcdXMLSchemaElement TileSetStructureType_TileFormat = LtsSchemaElements.TileSetStructureType_TileFormat;
        }

        /**
         * LTS sits between the outer class and the four holders and declares no fields of its own.
         * Initializing LTS does not initialize Type, Elem, Enum or Name; each nested class runs
         * its static initializer only on its own first active use.
         */
        private LTS() {
        }

        /**
         * Enumerate value mapping for the LTS namespace.
         */
        public static final class Enum {
            /**
             * Every field in Enum is a String constant set from a literal, so reading one does not
             * initialize Enum at all: javac copies the literal into the calling class. A changed
             * value reaches callers only after they are recompiled.
             */
            private Enum() {
            }

            /**
             * String.equals is case-sensitive, so a value must match exactly. For example,
             * "positive".equals(DirectionType_POSITIVE) is false because the constant holds
             * "Positive".
             */
            public static final String DirectionType_POSITIVE = "Positive";
            public static final String DirectionType_NEGATIVE = "Negative";
            /**
             * Its prefix matches Type.DataDensityType. This holder keeps only the strings and no
             * mapping back to that schema type.
             */
            public static final String DataDensityType_OVERVIEW = "Overview";
            public static final String DataDensityType_DETAIL = "Detail";
            /**
             * These six strings are named after numeric kinds, but they are only text. No code in
             * this class maps them to Java types or classes.
             */
            public static final String TypeType_FLOAT = "Float";
            public static final String TypeType_DOUBLE = "Double";
            public static final String TypeType_LONG = "Long";
            public static final String TypeType_INTEGER = "Integer";
            public static final String TypeType_SHORT = "Short";
            public static final String TypeType_BYTE = "Byte";
            /**
             * ClosureType_CLOSED and ClosureType_OPEN are the only two values defined under the
             * ClosureType prefix.
             */
            public static final String ClosureType_CLOSED = "Closed";
            public static final String ClosureType_OPEN = "Open";
            /**
             * Point and Area are the two SamplingModeType strings; a comparison against any other
             * text, including a different case, does not match either.
             */
            public static final String SamplingModeType_POINT = "Point";
            public static final String SamplingModeType_AREA = "Area";
            /**
             * Unlike the constant's upper-case name, the value mixes case.
             * "SRGB".equals(ColorSpaceType_SRGB) is false, so code that upper-cases input before
             * comparing would never match this value.
             */
            public static final String ColorSpaceType_SRGB = "sRGB";
            /**
             * Here the value is identical to the suffix of the constant name, underscore included,
             * unlike ColorSpaceType_SRGB above.
             */
            public static final String ColorSpaceType_LINEAR_RGB = "LINEAR_RGB";
            public static final String ColorSpaceType_CIEXYZ = "CIEXYZ";
            public static final String ColorSpaceType_PYCC = "PYCC";
            public static final String ColorSpaceType_GRAY = "GRAY";
        }

        /**
         * Name mapping for the LTS namespace.
         * Can be used for defining the qualified names of elements and attributes.
         */
        public static final class Name {
            /**
             * Name's static initializer runs on the first read of any QName field and constructs
             * every QName below at once, so callers share those instances. A QName built elsewhere
             * with the same URI and local part is equal under equals and hashCode but is not the
             * same object, so comparisons must use equals, not ==. Name.LTS_NS is a constant
             * variable, so it holds its value before any initializer reads it.
             */
            private Name() {
            }

            /**
             * Namespace URI constant.
             */
            public static final String LTS_NS = "http://www.luciad.com/lts/1.1.1";

            /**
             * Qualified names for all elements and attributes in the LTS namespace.
             */
            public static final QName VectorEnumerationType = new QName(LTS_NS, "VectorEnumerationType", "");
            /**
             * LTS_NS here resolves to Name's own field, because the nested declaration shadows
             * TLinLTSConstants.LTS_NS. The third argument is the prefix, which QName.equals and
             * hashCode ignore. These names therefore equal any QName with the same URI and local
             * part, whatever prefix a document used.
             */
            public static final QName ColorSpace = new QName(LTS_NS, "ColorSpace", "");
            public static final QName TransactionStatus = new QName(LTS_NS, "TransactionStatus", "");
            public static final QName ReplicationAreaOfInterestType = new QName(LTS_NS, "ReplicationAreaOfInterestType", "");
            public static final QName Index = new QName(LTS_NS, "Index", "");
            /**
             * This field has the same simple name as its enclosing class, so callers write
             * LTS.Name.Name. Its local part Name differs in case and namespace URI from
             * name_unqual, so the two never compare equal.
             */
            public static final QName Name = new QName(LTS_NS, "Name", "");
            public static final QName ColorPalette = new QName(LTS_NS, "ColorPalette", "");
            public static final QName RasterAssetPart = new QName(LTS_NS, "RasterAssetPart", "");
            public static final QName VectorDataTypeType = new QName(LTS_NS, "VectorDataTypeType", "");
            public static final QName AssetSourcesInTileStore = new QName(LTS_NS, "AssetSourcesInTileStore", "");
            public static final QName ServiceMetadataType = new QName(LTS_NS, "ServiceMetadataType", "");
            public static final QName RasterAssetMetadataType = new QName(LTS_NS, "RasterAssetMetadataType", "");
            public static final QName Level0RowCount = new QName(LTS_NS, "Level0RowCount", "");
            /**
             * Name keeps both TileStore and TileStoreType, and the same split recurs for many
             * other local parts. Because the local parts differ, a lookup keyed by one never finds
             * the other.
             */
            public static final QName TileStore = new QName(LTS_NS, "TileStore", "");
            public static final QName UnitOfMeasure = new QName(LTS_NS, "UnitOfMeasure", "");
            public static final QName NormalizedRangeMaxValue = new QName(LTS_NS, "NormalizedRangeMaxValue", "");
            /**
             * Fields ending in _unqual pass "" as the namespace URI instead of LTS_NS, so each
             * equals only QNames whose URI is also "". For example, new QName(LTS_NS,
             * "rangeOffset") is not equal to rangeOffset_unqual because the URIs differ.
             */
            public static final QName rangeOffset_unqual = new QName("", "rangeOffset", "");
            /**
             * version_unqual, like the other _unqual names, has no LTS_NS counterpart with the
             * same local part in this holder.
             */
            public static final QName version_unqual = new QName("", "version", "");
            public static final QName HighestCommittedTransactionId = new QName(LTS_NS, "HighestCommittedTransactionId", "");
            public static final QName BoundingBoxType = new QName(LTS_NS, "BoundingBoxType", "");
            public static final QName ColorBandType = new QName(LTS_NS, "ColorBandType", "");
            public static final QName VectorDataProperty = new QName(LTS_NS, "VectorDataProperty", "");
            public static final QName NormalizedRangeMinValue = new QName(LTS_NS, "NormalizedRangeMinValue", "");
            public static final QName VectorEnumeration = new QName(LTS_NS, "VectorEnumeration", "");
            public static final QName ScaleFilterPair = new QName(LTS_NS, "ScaleFilterPair", "");
            public static final QName AssetInfoType = new QName(LTS_NS, "AssetInfoType", "");
            public static final QName displayName_unqual = new QName("", "displayName", "");
            public static final QName VectorAssetPartType = new QName(LTS_NS, "VectorAssetPartType", "");
            public static final QName ReplicationAreaOfInterest = new QName(LTS_NS, "ReplicationAreaOfInterest", "");
            public static final QName MessageDigestAlgorithm = new QName(LTS_NS, "MessageDigestAlgorithm", "");
            public static final QName VectorAssetMetadata = new QName(LTS_NS, "VectorAssetMetadata", "");
            public static final QName VectorDataType = new QName(LTS_NS, "VectorDataType", "");
            public static final QName MinScaleDenominator = new QName(LTS_NS, "MinScaleDenominator", "");
            public static final QName PreserveAssetOrder = new QName(LTS_NS, "PreserveAssetOrder", "");
            public static final QName blue_unqual = new QName("", "blue", "");
            public static final QName rangeLength_unqual = new QName("", "rangeLength", "");
            public static final QName Capabilities = new QName(LTS_NS, "Capabilities", "");
            public static final QName ForceLinearInterpolation = new QName(LTS_NS, "ForceLinearInterpolation", "");
            /**
             * x_unqual and y_unqual differ from X and Y further down in both namespace URI and
             * letter case, so neither pair can be confused under QName.equals.
             */
            public static final QName x_unqual = new QName("", "x", "");
            public static final QName y_unqual = new QName("", "y", "");
            public static final QName AreaSimplificationFactor = new QName(LTS_NS, "AreaSimplificationFactor", "");
            public static final QName Location = new QName(LTS_NS, "Location", "");
            public static final QName symbol_unqual = new QName("", "symbol", "");
            public static final QName StringType = new QName(LTS_NS, "StringType", "");
            public static final QName Query = new QName(LTS_NS, "Query", "");
            public static final QName ClippingAreaOfInterest = new QName(LTS_NS, "ClippingAreaOfInterest", "");
            public static final QName OnlineResourceType = new QName(LTS_NS, "OnlineResourceType", "");
            /**
             * red_unqual, green_unqual, blue_unqual and alpha_unqual are four separate names. All
             * of them use the same empty URI as the other _unqual fields.
             */
            public static final QName red_unqual = new QName("", "red", "");
            public static final QName DataDensity = new QName(LTS_NS, "DataDensity", "");
            public static final QName CapabilitiesType = new QName(LTS_NS, "CapabilitiesType", "");
            public static final QName TileStoreType = new QName(LTS_NS, "TileStoreType", "");
            public static final QName ColorSpaceType = new QName(LTS_NS, "ColorSpaceType", "");
            public static final QName Status = new QName(LTS_NS, "Status", "");
            public static final QName Method = new QName(LTS_NS, "Method", "");
            public static final QName RegularInterval = new QName(LTS_NS, "RegularInterval", "");
            public static final QName ClippingShape = new QName(LTS_NS, "ClippingShape", "");
            public static final QName name_unqual = new QName("", "name", "");
            public static final QName OperationType = new QName(LTS_NS, "OperationType", "");
            public static final QName SingularInterval = new QName(LTS_NS, "SingularInterval", "");
            public static final QName ColorPaletteEntry = new QName(LTS_NS, "ColorPaletteEntry", "");
            public static final QName TypeType = new QName(LTS_NS, "TypeType", "");
            public static final QName Metadata = new QName(LTS_NS, "Metadata", "");
            public static final QName LineSimplificationFactor = new QName(LTS_NS, "LineSimplificationFactor", "");
            public static final QName Band = new QName(LTS_NS, "Band", "");
            public static final QName RasterAssetPartType = new QName(LTS_NS, "RasterAssetPartType", "");
            public static final QName AssetInfo = new QName(LTS_NS, "AssetInfo", "");
            public static final QName GeoReferenceType = new QName(LTS_NS, "GeoReferenceType", "");
            public static final QName MeasurementBandType = new QName(LTS_NS, "MeasurementBandType", "");
            public static final QName baseType_unqual = new QName("", "baseType", "");
            public static final QName ExportResource = new QName(LTS_NS, "ExportResource", "");
            /**
             * min and max are in LTS_NS with lowercase local parts. minClosure_unqual and
             * maxClosure_unqual are separate names in the other URI and match neither of them.
             */
            public static final QName min = new QName(LTS_NS, "min", "");
            public static final QName VectorCoverageMetadataType = new QName(LTS_NS, "VectorCoverageMetadataType", "");
            public static final QName alpha_unqual = new QName("", "alpha", "");
            public static final QName Y = new QName(LTS_NS, "Y", "");
            public static final QName measureTypeCode_unqual = new QName("", "measureTypeCode", "");
            public static final QName X = new QName(LTS_NS, "X", "");
            public static final QName AssetMetadataType = new QName(LTS_NS, "AssetMetadataType", "");
            public static final QName ReplicationAreaOfInterestMapping = new QName(LTS_NS, "ReplicationAreaOfInterestMapping", "");
            public static final QName ScaleDenominator = new QName(LTS_NS, "ScaleDenominator", "");
            public static final QName green_unqual = new QName("", "green", "");
            public static final QName MasterTileStoreUri = new QName(LTS_NS, "MasterTileStoreUri", "");
            public static final QName standardUnit_unqual = new QName("", "standardUnit", "");
            public static final QName Parameter = new QName(LTS_NS, "Parameter", "");
            public static final QName ReplicationSettingsType = new QName(LTS_NS, "ReplicationSettingsType", "");
            /**
             * Despite its lowercase start, resourceIDs uses LTS_NS. Only the _unqual suffix in a
             * field name marks the other URI; the case of the first letter does not.
             */
            public static final QName resourceIDs = new QName(LTS_NS, "resourceIDs", "");
            public static final QName AreaOfInterest = new QName(LTS_NS, "AreaOfInterest", "");
            public static final QName nullable_unqual = new QName("", "nullable", "");
            public static final QName BandType = new QName(LTS_NS, "BandType", "");
            public static final QName IntervalType = new QName(LTS_NS, "IntervalType", "");
            public static final QName RasterCoverageMetadata = new QName(LTS_NS, "RasterCoverageMetadata", "");
            public static final QName type_unqual = new QName("", "type", "");
            public static final QName Unit = new QName(LTS_NS, "Unit", "");
            public static final QName MetadataLink = new QName(LTS_NS, "MetadataLink", "");
            public static final QName LevelCount = new QName(LTS_NS, "LevelCount", "");
            public static final QName AlphaPremultiplied = new QName(LTS_NS, "AlphaPremultiplied", "");
            public static final QName MinValue = new QName(LTS_NS, "MinValue", "");
            public static final QName id_unqual = new QName("", "id", "");
            public static final QName ReplicationSettings = new QName(LTS_NS, "ReplicationSettings", "");
            public static final QName TileFormat = new QName(LTS_NS, "TileFormat", "");
            public static final QName SequentialTransactionId = new QName(LTS_NS, "SequentialTransactionId", "");
            public static final QName VectorAssetMetadataType = new QName(LTS_NS, "VectorAssetMetadataType", "");
            public static final QName RasterCoverageMetadataType = new QName(LTS_NS, "RasterCoverageMetadataType", "");
            public static final QName ExportResourceType = new QName(LTS_NS, "ExportResourceType", "");
            public static final QName Value = new QName(LTS_NS, "Value", "");
            public static final QName TileSetStructureType = new QName(LTS_NS, "TileSetStructureType", "");
            public static final QName MaxLevel = new QName(LTS_NS, "MaxLevel", "");
            public static final QName TransactionManagementId = new QName(LTS_NS, "TransactionManagementId", "");
            public static final QName Resolution = new QName(LTS_NS, "Resolution", "");
            public static final QName RequestType = new QName(LTS_NS, "RequestType", "");
            public static final QName GeoReference = new QName(LTS_NS, "GeoReference", "");
            public static final QName ServiceExceptionType = new QName(LTS_NS, "ServiceExceptionType", "");
            /**
             * DataType2 is kept exactly as spelled. A QName with local part DataType would not
             * equal it.
             */
            public static final QName DataType2 = new QName(LTS_NS, "DataType2", "");
            public static final QName Detail = new QName(LTS_NS, "Detail", "");
            public static final QName ResourceMetadataType = new QName(LTS_NS, "ResourceMetadataType", "");
            public static final QName CoverageMetadata = new QName(LTS_NS, "CoverageMetadata", "");
            public static final QName LongType = new QName(LTS_NS, "LongType", "");
            public static final QName RasterAssetMetadata = new QName(LTS_NS, "RasterAssetMetadata", "");
            public static final QName MaxScaleDenominator = new QName(LTS_NS, "MaxScaleDenominator", "");
            public static final QName Message = new QName(LTS_NS, "Message", "");
            public static final QName typeName_unqual = new QName("", "typeName", "");
            public static final QName ReplicationAreaOfInterestMappingType = new QName(LTS_NS, "ReplicationAreaOfInterestMappingType", "");
            public static final QName Operation = new QName(LTS_NS, "Operation", "");
            public static final QName AssetPartType = new QName(LTS_NS, "AssetPartType", "");
            public static final QName AssetMetadata = new QName(LTS_NS, "AssetMetadata", "");
            public static final QName NoDataValue = new QName(LTS_NS, "NoDataValue", "");
            public static final QName Format = new QName(LTS_NS, "Format", "");
            public static final QName SupportedCoverageType = new QName(LTS_NS, "SupportedCoverageType", "");
            public static final QName ClosureType = new QName(LTS_NS, "ClosureType", "");
            public static final QName ColorPaletteType = new QName(LTS_NS, "ColorPaletteType", "");
            public static final QName FormatVersion = new QName(LTS_NS, "FormatVersion", "");
            public static final QName Height = new QName(LTS_NS, "Height", "");
            public static final QName TileWidth = new QName(LTS_NS, "TileWidth", "");
            public static final QName Axis = new QName(LTS_NS, "Axis", "");
            public static final QName ValueType = new QName(LTS_NS, "ValueType", "");
            public static final QName MeasurementBand = new QName(LTS_NS, "MeasurementBand", "");
            public static final QName toStandardScale_unqual = new QName("", "toStandardScale", "");
            public static final QName VectorCoverageDataModel = new QName(LTS_NS, "VectorCoverageDataModel", "");
            public static final QName VectorAssetPart = new QName(LTS_NS, "VectorAssetPart", "");
            public static final QName DoubleType = new QName(LTS_NS, "DoubleType", "");
            public static final QName FiltersByScale = new QName(LTS_NS, "FiltersByScale", "");
            public static final QName OperationsMetadataType = new QName(LTS_NS, "OperationsMetadataType", "");
            public static final QName minClosure_unqual = new QName("", "minClosure", "");
            public static final QName ServiceMetadata = new QName(LTS_NS, "ServiceMetadata", "");
            public static final QName PutTileStoreMetadata = new QName(LTS_NS, "PutTileStoreMetadata", "");
            public static final QName OperationsMetadata = new QName(LTS_NS, "OperationsMetadata", "");
            public static final QName DimensionType = new QName(LTS_NS, "DimensionType", "");
            public static final QName UnitOfMeasureType = new QName(LTS_NS, "UnitOfMeasureType", "");
            public static final QName TileHeight = new QName(LTS_NS, "TileHeight", "");
            public static final QName toStandardOffset_unqual = new QName("", "toStandardOffset", "");
            public static final QName Normalized = new QName(LTS_NS, "Normalized", "");
            public static final QName ColorPaletteEntryType = new QName(LTS_NS, "ColorPaletteEntryType", "");
            /**
             * Three names here share the letters id: Id in LTS_NS, this id in LTS_NS, and
             * id_unqual in the other URI. Because local parts are compared case-sensitively, all
             * three are pairwise unequal.
             */
            public static final QName id = new QName(LTS_NS, "id", "");
            public static final QName globalUpdateSequence_unqual = new QName("", "globalUpdateSequence", "");
            public static final QName IgnoreNonFatalFailures = new QName(LTS_NS, "IgnoreNonFatalFailures", "");
            public static final QName SamplingMode = new QName(LTS_NS, "SamplingMode", "");
            public static final QName HTTPRequest = new QName(LTS_NS, "HTTPRequest", "");
            public static final QName Level0ColumnCount = new QName(LTS_NS, "Level0ColumnCount", "");
            public static final QName Root = new QName(LTS_NS, "Root", "");
            public static final QName maxClosure_unqual = new QName("", "maxClosure", "");
            public static final QName ScaleFilterPairType = new QName(LTS_NS, "ScaleFilterPairType", "");
            public static final QName MaxValue = new QName(LTS_NS, "MaxValue", "");
            public static final QName ResolutionType = new QName(LTS_NS, "ResolutionType", "");
            public static final QName DirectionType = new QName(LTS_NS, "DirectionType", "");
            public static final QName OnlineResource = new QName(LTS_NS, "OnlineResource", "");
            public static final QName VectorCoverageMetadata = new QName(LTS_NS, "VectorCoverageMetadata", "");
            public static final QName NumberType = new QName(LTS_NS, "NumberType", "");
            public static final QName ServiceException = new QName(LTS_NS, "ServiceException", "");
            public static final QName CoverageMetadataType = new QName(LTS_NS, "CoverageMetadataType", "");
            public static final QName AssetPart = new QName(LTS_NS, "AssetPart", "");
            public static final QName Id = new QName(LTS_NS, "Id", "");
            public static final QName AreaOfInterestGeoReference = new QName(LTS_NS, "AreaOfInterestGeoReference", "");
            public static final QName Interval = new QName(LTS_NS, "Interval", "");
            /**
             * range is in LTS_NS, while rangeOffset_unqual and rangeLength_unqual use the other
             * URI and longer local parts, so none of the three equals another.
             */
            public static final QName range = new QName(LTS_NS, "range", "");
            public static final QName ThemeMetadata = new QName(LTS_NS, "ThemeMetadata", "");
            public static final QName ResourceMetadata = new QName(LTS_NS, "ResourceMetadata", "");
            public static final QName ComponentIndex = new QName(LTS_NS, "ComponentIndex", "");
            public static final QName SamplingModeType = new QName(LTS_NS, "SamplingModeType", "");
            public static final QName BoundingBox = new QName(LTS_NS, "BoundingBox", "");
            public static final QName TileSetStructure = new QName(LTS_NS, "TileSetStructure", "");
            public static final QName AxisType = new QName(LTS_NS, "AxisType", "");
            public static final QName VectorCoverageDataModelType = new QName(LTS_NS, "VectorCoverageDataModelType", "");
            public static final QName Width = new QName(LTS_NS, "Width", "");
            public static final QName value_unqual = new QName("", "value", "");
            /**
             * UpdateSequence differs from updateSequence_unqual in URI and case, and from
             * globalUpdateSequence_unqual in local part. The three are distinct keys in any map.
             */
            public static final QName UpdateSequence = new QName(LTS_NS, "UpdateSequence", "");
            public static final QName direction_unqual = new QName("", "direction", "");
            public static final QName DataDensityType = new QName(LTS_NS, "DataDensityType", "");
            public static final QName ThemeMetadataType = new QName(LTS_NS, "ThemeMetadataType", "");
            public static final QName ParameterType = new QName(LTS_NS, "ParameterType", "");
            public static final QName updateSequence_unqual = new QName("", "updateSequence", "");
            public static final QName max = new QName(LTS_NS, "max", "");
            public static final QName ColorBand = new QName(LTS_NS, "ColorBand", "");
            public static final QName Keyword = new QName(LTS_NS, "Keyword", "");
            public static final QName Abstract = new QName(LTS_NS, "Abstract", "");
            public static final QName SignificantBits = new QName(LTS_NS, "SignificantBits", "");
            public static final QName Dimension = new QName(LTS_NS, "Dimension", "");
            public static final QName FiltersByScaleType = new QName(LTS_NS, "FiltersByScaleType", "");
            public static final QName VectorDataModelType = new QName(LTS_NS, "VectorDataModelType", "");
            public static final QName TransactionalResponse = new QName(LTS_NS, "TransactionalResponse", "");
            /**
             * This QName field shares its simple name with the nested holder LTS.Type. Inside
             * Name, a bare Type in an expression denotes this field, because a variable obscures a
             * type of the same name; code that wants the holder must write LTS.Type.
             */
            public static final QName Type = new QName(LTS_NS, "Type", "");
            public static final QName TypeNameListType = new QName(LTS_NS, "TypeNameListType", "");
            public static final QName ResourceId = new QName(LTS_NS, "ResourceId", "");
            public static final QName VectorDataModel = new QName(LTS_NS, "VectorDataModel", "");
            /**
             * This QName is a separate object from LTS.Type._PutResourceMetadata and
             * LTS.Elem._PutResourceMetadata. No field in any holder refers to a field in another,
             * so each must be updated on its own.
             */
            public static final QName PutResourceMetadata = new QName(LTS_NS, "PutResourceMetadata", "");
        }
    }
}
