/*
 * Builds a fixed catalogue of XML schema type descriptors for the LTS names once, when the class
 * loads, and gathers them into one shared set. Each descriptor pairs an identifier with a second
 * constructor argument that refers to another descriptor, to the built-in XSD string type or to
 * null. An identifier is either a global type given by one QName or an anonymous type located by a
 * path of element names. The static block first lets the nested initializer allocate the set and
 * assign the fields, and only then adds the fields to the set. Reversing those two steps would
 * throw a NullPointerException on the first add. Callers read the result through the public set or
 * the package-visible fields.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Holds only static state. The JVM runs the static block once per class loading, and other threads
 * that touch the class wait until that block has finished, so readers never see the set half
 * filled.
 */
public class TLinLTSSchemaTypes {
    // internal types
    public static HashSet<TLcdXMLSchemaType> SchemaTypes;
    /**
     * These package-private fields are not final and hold null until
     * SchemaTypesInitializer.initialize assigns them. The fields with a leading underscore or an
     * inner underscore hold anonymous types identified by an element path, while the rest hold
     * global types identified by a single name.
     */
    static TLcdXMLSchemaType UnitOfMeasureType;
    static TLcdXMLSchemaType OperationsMetadataType;
    /**
     * Four descriptors refer to this one as their second constructor argument:
     * _PutResourceMetadata, ExportResourceType, _Query and _PutTileStoreMetadata.
     */
    static TLcdXMLSchemaType RequestType;
    /**
     * Anonymous type of the PutResourceMetadata element, with no enclosing named type in its
     * identifier.
     */
    static TLcdXMLSchemaType _PutResourceMetadata;
    static TLcdXMLSchemaType FiltersByScaleType;
    static TLcdXMLSchemaType _Metadata;
    static TLcdXMLSchemaType ScaleFilterPairType;
    /**
     * Referenced by StringType, DoubleType and LongType, so it must be assigned before any of
     * them.
     */
    static TLcdXMLSchemaType ValueType;
    static TLcdXMLSchemaType StringType;
    static TLcdXMLSchemaType ExportResourceType;
    static TLcdXMLSchemaType ReplicationSettingsType;
    static TLcdXMLSchemaType ParameterType;
    /**
     * Root of the metadata chain. AssetMetadataType, CoverageMetadataType and ThemeMetadataType
     * refer to it directly, and the raster and vector variants of asset and coverage metadata
     * refer to it one level further down.
     */
    static TLcdXMLSchemaType ResourceMetadataType;
    static TLcdXMLSchemaType AssetMetadataType;
    static TLcdXMLSchemaType BandType;
    static TLcdXMLSchemaType ServiceExceptionType;
    static TLcdXMLSchemaType OperationType;
    static TLcdXMLSchemaType VectorDataProperty;
    static TLcdXMLSchemaType ColorPaletteEntryType;
    static TLcdXMLSchemaType ColorPaletteType;
    static TLcdXMLSchemaType DoubleType;
    static TLcdXMLSchemaType CapabilitiesType;
    /**
     * Anonymous type of the ClippingShape element found inside the global AssetMetadataType; the
     * name joins the enclosing type and the element.
     */
    static TLcdXMLSchemaType AssetMetadataType_ClippingShape;
    static TLcdXMLSchemaType NumberType;
    static TLcdXMLSchemaType ReplicationSettingsType_AreaOfInterest;
    static TLcdXMLSchemaType AssetPartType;
    static TLcdXMLSchemaType RasterAssetPartType;
    static TLcdXMLSchemaType _HTTPRequest;
    static TLcdXMLSchemaType CoverageMetadataType;
    static TLcdXMLSchemaType VectorCoverageMetadataType;
    static TLcdXMLSchemaType VectorCoverageDataModelType;
    static TLcdXMLSchemaType DimensionType;
    static TLcdXMLSchemaType ReplicationAreaOfInterestType;
    static TLcdXMLSchemaType OnlineResourceType;
    static TLcdXMLSchemaType IntervalType;
    static TLcdXMLSchemaType VectorEnumerationType;
    static TLcdXMLSchemaType VectorDataTypeType;
    static TLcdXMLSchemaType RasterAssetMetadataType;
    static TLcdXMLSchemaType AxisType;
    static TLcdXMLSchemaType ServiceMetadataType;
    static TLcdXMLSchemaType _Query;
    static TLcdXMLSchemaType ReplicationAreaOfInterestMappingType;
    static TLcdXMLSchemaType _TransactionStatus;
    static TLcdXMLSchemaType VectorAssetPartType;
    static TLcdXMLSchemaType ColorBandType;
    static TLcdXMLSchemaType DirectionType;
    static TLcdXMLSchemaType VectorEnumeration;
    static TLcdXMLSchemaType MeasurementBandType;
    static TLcdXMLSchemaType LongType;
    static TLcdXMLSchemaType GeoReferenceType;
    static TLcdXMLSchemaType TypeNameListType;
    static TLcdXMLSchemaType VectorAssetMetadataType;
    /**
     * AreaOfInterest appears as the element in three identifiers here, and only the enclosing type
     * tells them apart: ReplicationSettingsType, this one, and ExportResourceType.
     */
    static TLcdXMLSchemaType ReplicationAreaOfInterestType_AreaOfInterest;
    static TLcdXMLSchemaType DataDensityType;
    static TLcdXMLSchemaType BoundingBoxType;
    static TLcdXMLSchemaType VectorDataModelType;
    static TLcdXMLSchemaType TypeType;
    static TLcdXMLSchemaType _TransactionalResponse;
    static TLcdXMLSchemaType TileSetStructureType;
    static TLcdXMLSchemaType _PutTileStoreMetadata;
    static TLcdXMLSchemaType RasterCoverageMetadataType;
    /**
     * Anonymous type reached through a two-step path of Query elements, as distinct from _Query,
     * whose path has a single step.
     */
    static TLcdXMLSchemaType _Query_Query;
    static TLcdXMLSchemaType TileStoreType;
    static TLcdXMLSchemaType ClosureType;
    static TLcdXMLSchemaType ResolutionType;
    static TLcdXMLSchemaType AssetInfoType;
    static TLcdXMLSchemaType ThemeMetadataType;
    static TLcdXMLSchemaType ExportResourceType_AreaOfInterest;
    static TLcdXMLSchemaType SamplingModeType;
    static TLcdXMLSchemaType ColorSpaceType;
    static TLcdXMLSchemaType _UpdateSequence;

    static {
        // Creates the set and all type definitions, then registers each type
        SchemaTypesInitializer.initialize();

        // Adds follow declaration order but run strictly after initialize(), because the set only
        // exists from that call on. A HashSet keeps no insertion order, ignores a repeated add of
        // an equal element, and accepts null. A field that initialize never assigned would
        // therefore enter the set as null instead of causing an error here.
        SchemaTypes.add(UnitOfMeasureType);
        SchemaTypes.add(OperationsMetadataType);
        SchemaTypes.add(RequestType);
        SchemaTypes.add(_PutResourceMetadata);
        SchemaTypes.add(FiltersByScaleType);
        SchemaTypes.add(_Metadata);
        SchemaTypes.add(ScaleFilterPairType);
        SchemaTypes.add(ValueType);
        SchemaTypes.add(StringType);
        SchemaTypes.add(ExportResourceType);
        SchemaTypes.add(ReplicationSettingsType);
        SchemaTypes.add(ParameterType);
        SchemaTypes.add(ResourceMetadataType);
        SchemaTypes.add(AssetMetadataType);
        SchemaTypes.add(BandType);
        SchemaTypes.add(ServiceExceptionType);
        SchemaTypes.add(OperationType);
        SchemaTypes.add(VectorDataProperty);
        SchemaTypes.add(ColorPaletteEntryType);
        SchemaTypes.add(ColorPaletteType);
        SchemaTypes.add(DoubleType);
        SchemaTypes.add(CapabilitiesType);
        SchemaTypes.add(AssetMetadataType_ClippingShape);
        SchemaTypes.add(NumberType);
        SchemaTypes.add(ReplicationSettingsType_AreaOfInterest);
        SchemaTypes.add(AssetPartType);
        SchemaTypes.add(RasterAssetPartType);
        SchemaTypes.add(_HTTPRequest);
        SchemaTypes.add(CoverageMetadataType);
        SchemaTypes.add(VectorCoverageMetadataType);
        SchemaTypes.add(VectorCoverageDataModelType);
        SchemaTypes.add(DimensionType);
        SchemaTypes.add(ReplicationAreaOfInterestType);
        SchemaTypes.add(OnlineResourceType);
        SchemaTypes.add(IntervalType);
        SchemaTypes.add(VectorEnumerationType);
        SchemaTypes.add(VectorDataTypeType);
        SchemaTypes.add(RasterAssetMetadataType);
        SchemaTypes.add(AxisType);
        SchemaTypes.add(ServiceMetadataType);
        // _Query and _Query_Query are separate objects with different element paths, so both are
        // registered.
        SchemaTypes.add(_Query);
        SchemaTypes.add(ReplicationAreaOfInterestMappingType);
        SchemaTypes.add(_TransactionStatus);
        SchemaTypes.add(VectorAssetPartType);
        SchemaTypes.add(ColorBandType);
        SchemaTypes.add(DirectionType);
        SchemaTypes.add(VectorEnumeration);
        SchemaTypes.add(MeasurementBandType);
        SchemaTypes.add(LongType);
        SchemaTypes.add(GeoReferenceType);
        SchemaTypes.add(TypeNameListType);
        SchemaTypes.add(VectorAssetMetadataType);
        SchemaTypes.add(ReplicationAreaOfInterestType_AreaOfInterest);
        SchemaTypes.add(DataDensityType);
        SchemaTypes.add(BoundingBoxType);
        SchemaTypes.add(VectorDataModelType);
        SchemaTypes.add(TypeType);
        SchemaTypes.add(_TransactionalResponse);
        SchemaTypes.add(TileSetStructureType);
        SchemaTypes.add(_PutTileStoreMetadata);
        SchemaTypes.add(RasterCoverageMetadataType);
        // Registered independently of _Query; nothing in this block relates the two.
        SchemaTypes.add(_Query_Query);
        SchemaTypes.add(TileStoreType);
        SchemaTypes.add(ClosureType);
        SchemaTypes.add(ResolutionType);
        SchemaTypes.add(AssetInfoType);
        SchemaTypes.add(ThemeMetadataType);
        SchemaTypes.add(ExportResourceType_AreaOfInterest);
        SchemaTypes.add(SamplingModeType);
        SchemaTypes.add(ColorSpaceType);
        // Any newly declared field needs both an assignment in initialize and an add here. Missing
        // the first puts null in the set, and missing the second leaves the descriptor unreachable
        // through SchemaTypes.
        SchemaTypes.add(_UpdateSequence);
    }

    /**
     * Writes straight into the enclosing class's static fields and returns nothing. The enclosing
     * static block calls it once. A further call would replace the set and every descriptor with
     * new objects, leaving earlier references pointing at the old ones and the new set empty until
     * the adds run again.
     */
    static class SchemaTypesInitializer {
        static void initialize() {
            // The set is created before any descriptor, so the adds that follow in the static
            // block have a target.
            SchemaTypes = new HashSet<TLcdXMLSchemaType>();

            // newGlobalTypeInstance builds an identifier from one QName naming a global type. The
            // null second argument means this descriptor refers to no other descriptor.
            UnitOfMeasureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.UnitOfMeasureType),
                                                      null);

            OperationsMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.OperationsMetadataType),
                                                           null);

            RequestType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.RequestType),
                                                 null);

            // newInstance describes an anonymous type. The first argument is null because the path
            // starts at an element rather than inside a named type, and the array lists the
            // element names leading to the type. RequestType is passed as the second argument and
            // was assigned above, which is what makes that reference non-null.
            _PutResourceMetadata = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                                 new QName[]{TLinLTSConstants.LTS.Name.PutResourceMetadata},
                                                                                                 null),
                                                         RequestType);

            FiltersByScaleType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.FiltersByScaleType),
                                                       null);

            _Metadata = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                      new QName[]{TLinLTSConstants.LTS.Name.Metadata},
                                                                                      null),
                                              null);

            ScaleFilterPairType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ScaleFilterPairType),
                                                        null);

            ValueType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ValueType),
                                              null);

            // Worked order example: ValueType is assigned just before this statement, so
            // StringType receives a real descriptor. If the two statements were swapped, ValueType
            // would still hold its default null here, and StringType would be built with a null
            // reference and no error at all.
            StringType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.StringType),
                                               ValueType);

            // A global type that refers to RequestType, unlike the other three RequestType
            // dependants, which are anonymous element types.
            ExportResourceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ExportResourceType),
                                                       RequestType);

            ReplicationSettingsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ReplicationSettingsType),
                                                            null);

            ParameterType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ParameterType),
                                                  null);

            ResourceMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ResourceMetadataType),
                                                         null);

            // The first of three types built on ResourceMetadataType. RasterAssetMetadataType and
            // VectorAssetMetadataType later refer to this one, forming the chain
            // ResourceMetadataType, AssetMetadataType, then the raster or vector variant.
            AssetMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.AssetMetadataType),
                                                      ResourceMetadataType);

            BandType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.BandType),
                                             null);

            ServiceExceptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ServiceExceptionType),
                                                         null);

            OperationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.OperationType),
                                                  null);

            VectorDataProperty = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorDataProperty),
                                                       null);

            ColorPaletteEntryType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ColorPaletteEntryType),
                                                          null);

            ColorPaletteType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ColorPaletteType),
                                                     null);

            // Second of the three ValueType dependants; ValueType was assigned well before this
            // point.
            DoubleType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.DoubleType),
                                               ValueType);

            CapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.CapabilitiesType),
                                                     null);

            // Here the first argument of newInstance names the enclosing global type,
            // AssetMetadataType, instead of null. The anonymous type is therefore located as the
            // ClippingShape element inside that type.
            AssetMetadataType_ClippingShape = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(TLinLTSConstants.LTS.Name.AssetMetadataType,
                                                                                                             new QName[]{TLinLTSConstants.LTS.Name.ClippingShape},
                                                                                                             null),
                                                                    null);

            // The second argument comes from the library's built-in XSD constants rather than from
            // a field of this class, so this statement does not depend on the order of the
            // assignments.
            NumberType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.NumberType),
                                               TLcdXMLBuiltInConstants.XSD.Type.string);

            // The same pattern as ClippingShape: AreaOfInterest located inside
            // ReplicationSettingsType. The other AreaOfInterest identifiers differ only in their
            // enclosing type.
            ReplicationSettingsType_AreaOfInterest = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(TLinLTSConstants.LTS.Name.ReplicationSettingsType,
                                                                                                                    new QName[]{TLinLTSConstants.LTS.Name.AreaOfInterest},
                                                                                                                    null),
                                                                           null);

            AssetPartType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.AssetPartType),
                                                  null);

            // Relies on AssetPartType, which was assigned in the previous statement.
            // VectorAssetPartType later relies on it in the same way.
            RasterAssetPartType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.RasterAssetPartType),
                                                        AssetPartType);

            // Anonymous type of the HTTPRequest element, with no referenced descriptor.
            _HTTPRequest = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                         new QName[]{TLinLTSConstants.LTS.Name.HTTPRequest},
                                                                                         null),
                                                 null);

            // Refers to ResourceMetadataType and is itself the reference for
            // VectorCoverageMetadataType, which follows, and for RasterCoverageMetadataType
            // further down. It must therefore stay ahead of both.
            CoverageMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.CoverageMetadataType),
                                                         ResourceMetadataType);

            // Two levels below ResourceMetadataType, through CoverageMetadataType, which was
            // assigned just above.
            VectorCoverageMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorCoverageMetadataType),
                                                               CoverageMetadataType);

            VectorCoverageDataModelType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorCoverageDataModelType),
                                                                null);

            DimensionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.DimensionType),
                                                  null);

            ReplicationAreaOfInterestType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType),
                                                                  null);

            OnlineResourceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.OnlineResourceType),
                                                       null);

            IntervalType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.IntervalType),
                                                 null);

            VectorEnumerationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorEnumerationType),
                                                          null);

            VectorDataTypeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorDataTypeType),
                                                       null);

            // Depends on AssetMetadataType, which was assigned much earlier. Moving this statement
            // above that one would silently pass null.
            RasterAssetMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.RasterAssetMetadataType),
                                                            AssetMetadataType);

            AxisType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.AxisType),
                                             null);

            ServiceMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ServiceMetadataType),
                                                        null);

            // A single-element path naming Query, with RequestType as the reference. _Query_Query
            // uses a longer path and passes null instead.
            _Query = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                   new QName[]{TLinLTSConstants.LTS.Name.Query},
                                                                                   null),
                                           RequestType);

            ReplicationAreaOfInterestMappingType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestMappingType),
                                                                         null);

            // Anonymous type of the TransactionStatus element, which refers to no other
            // descriptor.
            _TransactionStatus = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                               new QName[]{TLinLTSConstants.LTS.Name.TransactionStatus},
                                                                                               null),
                                                       null);

            // The second AssetPartType dependant, placed after its reference.
            VectorAssetPartType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorAssetPartType),
                                                        AssetPartType);

            // The order constraint here spans most of the method, because BandType was assigned
            // near the top. MeasurementBandType relies on the same descriptor.
            ColorBandType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ColorBandType),
                                                  BandType);

            DirectionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.DirectionType),
                                                  null);

            // A global type whose QName constant differs from VectorEnumerationType's, so the two
            // are separate descriptors.
            VectorEnumeration = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorEnumeration),
                                                      null);

            MeasurementBandType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.MeasurementBandType),
                                                        BandType);

            // The last of the three ValueType dependants.
            LongType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.LongType),
                                             ValueType);

            // Like NumberType, this refers to the built-in XSD string type and so is independent
            // of field order.
            GeoReferenceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.GeoReferenceType),
                                                     TLcdXMLBuiltInConstants.XSD.Type.string);

            TypeNameListType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.TypeNameListType),
                                                     null);

            VectorAssetMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorAssetMetadataType),
                                                            AssetMetadataType);

            // AreaOfInterest again, this time inside ReplicationAreaOfInterestType, which was
            // assigned earlier as a global type.
            ReplicationAreaOfInterestType_AreaOfInterest = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType,
                                                                                                                         new QName[]{TLinLTSConstants.LTS.Name.AreaOfInterest},
                                                                                                                         null),
                                                                                 null);

            DataDensityType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.DataDensityType),
                                                    null);

            BoundingBoxType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.BoundingBoxType),
                                                    null);

            VectorDataModelType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.VectorDataModelType),
                                                        null);

            TypeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.TypeType),
                                             null);

            // Anonymous type of the TransactionalResponse element, which refers to no other
            // descriptor.
            _TransactionalResponse = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                                   new QName[]{TLinLTSConstants.LTS.Name.TransactionalResponse},
                                                                                                   null),
                                                           null);

            TileSetStructureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.TileSetStructureType),
                                                         null);

            // The fourth and last descriptor to refer to RequestType.
            _PutTileStoreMetadata = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                                  new QName[]{TLinLTSConstants.LTS.Name.PutTileStoreMetadata},
                                                                                                  null),
                                                          RequestType);

            // The second coverage variant; CoverageMetadataType must already be assigned by this
            // point.
            RasterCoverageMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.RasterCoverageMetadataType),
                                                               CoverageMetadataType);

            // The array holds the same QName twice, giving a path of depth two: a Query element
            // nested in a Query element. Identifiers are told apart by the whole path, so this one
            // does not clash with _Query's single-step path.
            _Query_Query = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                         new QName[]{TLinLTSConstants.LTS.Name.Query,
                                                                                                     TLinLTSConstants.LTS.Name.Query},
                                                                                         null),
                                                 null);

            TileStoreType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.TileStoreType),
                                                  null);

            ClosureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ClosureType),
                                                null);

            ResolutionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ResolutionType),
                                                   null);

            AssetInfoType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.AssetInfoType),
                                                  null);

            // The third and last direct dependant of ResourceMetadataType, placed after it like
            // the others.
            ThemeMetadataType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ThemeMetadataType),
                                                      ResourceMetadataType);

            // AreaOfInterest located inside ExportResourceType, which completes the three
            // identifiers that share that element name.
            ExportResourceType_AreaOfInterest = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(TLinLTSConstants.LTS.Name.ExportResourceType,
                                                                                                              new QName[]{TLinLTSConstants.LTS.Name.AreaOfInterest},
                                                                                                              null),
                                                                      null);

            SamplingModeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.SamplingModeType),
                                                     null);

            ColorSpaceType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinLTSConstants.LTS.Name.ColorSpaceType),
                                                   null);

            // The final assignment. No later statement refers to this descriptor, so it can be
            // reordered freely, and the static block adds it to the set last.
            _UpdateSequence = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null,
                                                                                             new QName[]{TLinLTSConstants.LTS.Name.UpdateSequence},
                                                                                             null),
                                                    null);
        }
    }

}
