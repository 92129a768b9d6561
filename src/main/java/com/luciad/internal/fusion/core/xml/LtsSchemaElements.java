/*
 * Builds one descriptor for each of a set of LTS XML schema elements and stores it in a static
 * field. The set covers global elements, children declared inside named complex types, and
 * children reached by a path from a global element. The class's static initializer calls
 * ElementInitializer.initialize() once, when the class is first initialized, so the first read of
 * any field builds the whole set. Each descriptor joins a TLcdXMLSchemaElementIdentifier with a
 * type constant from TLinLTSConstants or the built-in XSD constants. It may also name a
 * substitution group head, which initialize() must already have assigned. These heads form chains
 * such as ResourceMetadata, then CoverageMetadata, then RasterCoverageMetadata.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;

import javax.xml.namespace.QName;

/**
 * Holds the element descriptors as package-private static fields, so classes in this package read
 * them directly and code outside the package cannot reach them. A field is only populated once
 * ElementInitializer.initialize() has assigned it during class initialization.
 */
class LtsSchemaElements {

  /**
   * Naming rule used throughout: a leading underscore marks a descriptor rooted at a global
   * element, either that element itself or a child reached by a path from it. A name shaped
   * Type_Child marks a child declared inside a named complex type. _ResourceMetadata is the root
   * head of the metadata chains.
   */
  static TLcdXMLSchemaElement _ResourceMetadata;

  /**
   * BoundingBoxType's Height, X, Y and Width children are all read as xsd:double. A box with X=0.5
   * and Width=2.25 therefore keeps its fractional values; the other three fields are declared
   * separately below.
   */
  static TLcdXMLSchemaElement BoundingBoxType_Height;

  static TLcdXMLSchemaElement ThemeMetadataType_ResourceId;

  static TLcdXMLSchemaElement AssetMetadataType_MinScaleDenominator;

  static TLcdXMLSchemaElement BandType_Normalized;

  static TLcdXMLSchemaElement BoundingBoxType_X;

  static TLcdXMLSchemaElement _PutTileStoreMetadata;

  /**
   * The same Name constant is reused as the child name under TileStoreType, ResourceMetadataType,
   * ParameterType, ServiceMetadataType and ReplicationAreaOfInterestType. Only the enclosing type
   * name in each identifier keeps these descriptors apart.
   */
  static TLcdXMLSchemaElement TileStoreType_Name;

  static TLcdXMLSchemaElement _ColorPaletteEntry;

  static TLcdXMLSchemaElement TileSetStructureType_Level0RowCount;

  static TLcdXMLSchemaElement ResourceMetadataType_Name;

  static TLcdXMLSchemaElement AssetMetadataType_Location;

  /**
   * Level0RowCount exists both under CoverageMetadataType and under TileSetStructureType, and both
   * map to xsd:long. A count such as 3000000000, which exceeds the xsd:int maximum of 2147483647,
   * is still within range.
   */
  static TLcdXMLSchemaElement CoverageMetadataType_Level0RowCount;

  static TLcdXMLSchemaElement RasterCoverageMetadataType_ClippingAreaOfInterest;

  static TLcdXMLSchemaElement _SamplingMode;

  static TLcdXMLSchemaElement _ServiceException;

  /**
   * _AssetPart is the head shared by _VectorAssetPart and _RasterAssetPart, so it has to be
   * assigned before either of them.
   */
  static TLcdXMLSchemaElement _AssetPart;

  static TLcdXMLSchemaElement _VectorAssetPart;

  static TLcdXMLSchemaElement _Value;

  static TLcdXMLSchemaElement TileStoreType_Id;

  static TLcdXMLSchemaElement _Query;

  static TLcdXMLSchemaElement _ReplicationSettings;

  static TLcdXMLSchemaElement CoverageMetadataType_AssetSourcesInTileStore;

  static TLcdXMLSchemaElement VectorDataModelType_VectorEnumerationType;

  static TLcdXMLSchemaElement AssetPartType_Location;

  static TLcdXMLSchemaElement TileStoreType_UpdateSequence;

  static TLcdXMLSchemaElement CoverageMetadataType_IgnoreNonFatalFailures;

  static TLcdXMLSchemaElement _Operation;

  /**
   * _AssetMetadata sits in the middle of a chain. It names _ResourceMetadata as its head and is
   * itself the head of _VectorAssetMetadata and _RasterAssetMetadata.
   */
  static TLcdXMLSchemaElement _AssetMetadata;

  static TLcdXMLSchemaElement _ReplicationAreaOfInterestMapping;

  static TLcdXMLSchemaElement ServiceMetadataType_Abstract;

  static TLcdXMLSchemaElement _OperationsMetadata;

  static TLcdXMLSchemaElement TileSetStructureType_TileWidth;

  static TLcdXMLSchemaElement ReplicationSettingsType_MasterTileStoreUri;

  static TLcdXMLSchemaElement CoverageMetadataType_GeoReference;

  static TLcdXMLSchemaElement _ThemeMetadata;

  static TLcdXMLSchemaElement _Resolution;

  static TLcdXMLSchemaElement CoverageMetadataType_FormatVersion;

  static TLcdXMLSchemaElement ColorBandType_ColorSpace;

  static TLcdXMLSchemaElement IntervalType_min;

  static TLcdXMLSchemaElement ServiceMetadataType_Id;

  static TLcdXMLSchemaElement TileStoreType_Abstract;

  static TLcdXMLSchemaElement ReplicationSettingsType_AreaOfInterest;

  static TLcdXMLSchemaElement VectorDataProperty_Type;

  /**
   * _Interval is typed as xsd:anyType and heads _SingularInterval and _RegularInterval, whose own
   * types, ValueType and IntervalType, are narrower.
   */
  static TLcdXMLSchemaElement _Interval;

  static TLcdXMLSchemaElement _SingularInterval;

  static TLcdXMLSchemaElement AssetInfoType_Status;

  static TLcdXMLSchemaElement _PutResourceMetadata;

  static TLcdXMLSchemaElement RasterCoverageMetadataType_TileHeight;

  /**
   * This field and the other two-part underscore fields (TransactionalResponse, TransactionStatus,
   * HTTPRequest and Query) identify a child by a two-name path starting at a global element, with
   * no enclosing type name. The field name joins both path entries.
   */
  static TLcdXMLSchemaElement _TransactionalResponse_TransactionManagementId;

  static TLcdXMLSchemaElement _TransactionalResponse_SequentialTransactionId;

  static TLcdXMLSchemaElement AssetMetadataType_SupportedCoverageType;

  static TLcdXMLSchemaElement _Parameter;

  static TLcdXMLSchemaElement ReplicationSettingsType_AreaOfInterestGeoReference;

  /**
   * _CoverageMetadata is both a member of the _ResourceMetadata group and the head of
   * _RasterCoverageMetadata and _VectorCoverageMetadata, which gives a two-level chain.
   */
  static TLcdXMLSchemaElement _CoverageMetadata;

  static TLcdXMLSchemaElement _RasterCoverageMetadata;

  static TLcdXMLSchemaElement CoverageMetadataType_DataDensity;

  static TLcdXMLSchemaElement AssetMetadataType_ClippingShape;

  static TLcdXMLSchemaElement ExportResourceType_AreaOfInterest;

  static TLcdXMLSchemaElement AssetMetadataType_Format;

  static TLcdXMLSchemaElement AssetMetadataType_Type;

  static TLcdXMLSchemaElement AssetMetadataType_Root;

  static TLcdXMLSchemaElement AssetPartType_Root;

  static TLcdXMLSchemaElement BoundingBoxType_Width;

  static TLcdXMLSchemaElement TileSetStructureType_Level0ColumnCount;

  static TLcdXMLSchemaElement RasterCoverageMetadataType_TileWidth;

  static TLcdXMLSchemaElement ServiceExceptionType_Detail;

  static TLcdXMLSchemaElement VectorCoverageMetadataType_AreaSimplificationFactor;

  static TLcdXMLSchemaElement _HTTPRequest;

  static TLcdXMLSchemaElement _TransactionalResponse;

  static TLcdXMLSchemaElement VectorCoverageMetadataType_LineSimplificationFactor;

  static TLcdXMLSchemaElement _HTTPRequest_OnlineResource;

  static TLcdXMLSchemaElement _TileSetStructure;

  static TLcdXMLSchemaElement AxisType_UnitOfMeasure;

  static TLcdXMLSchemaElement _ExportResource;

  static TLcdXMLSchemaElement BandType_DataType2;

  static TLcdXMLSchemaElement VectorDataTypeType_VectorDataProperty;

  static TLcdXMLSchemaElement _RasterAssetPart;

  static TLcdXMLSchemaElement ParameterType_Unit;

  static TLcdXMLSchemaElement BandType_MaxValue;

  static TLcdXMLSchemaElement BandType_NormalizedRangeMinValue;

  static TLcdXMLSchemaElement _ReplicationAreaOfInterest;

  static TLcdXMLSchemaElement BandType_MinValue;

  static TLcdXMLSchemaElement ServiceExceptionType_Message;

  static TLcdXMLSchemaElement _Metadata;

  static TLcdXMLSchemaElement VectorCoverageMetadataType_FiltersByScale;

  static TLcdXMLSchemaElement ParameterType_Name;

  static TLcdXMLSchemaElement VectorAssetMetadataType_VectorDataModel;

  static TLcdXMLSchemaElement VectorCoverageMetadataType_ForceLinearInterpolation;

  static TLcdXMLSchemaElement FiltersByScaleType_ScaleFilterPair;

  /**
   * _Query_Query names the Query child inside the global Query element. Its type constant
   * _Query_Query differs from the one _Query uses, so the two descriptors are not interchangeable.
   */
  static TLcdXMLSchemaElement _Query_Query;

  static TLcdXMLSchemaElement VectorEnumerationType_VectorEnumeration;

  static TLcdXMLSchemaElement VectorDataModelType_VectorDataType;

  static TLcdXMLSchemaElement BandType_NormalizedRangeMaxValue;

  static TLcdXMLSchemaElement VectorAssetPartType_ScaleDenominator;

  static TLcdXMLSchemaElement _BoundingBox;

  static TLcdXMLSchemaElement _Dimension;

  static TLcdXMLSchemaElement _MetadataLink;

  static TLcdXMLSchemaElement RasterCoverageMetadataType_PreserveAssetOrder;

  static TLcdXMLSchemaElement _VectorAssetMetadata;

  static TLcdXMLSchemaElement VectorCoverageMetadataType_MaxLevel;

  static TLcdXMLSchemaElement AssetInfoType_Id;

  static TLcdXMLSchemaElement ThemeMetadataType_Keyword;

  static TLcdXMLSchemaElement _Axis;

  /**
   * _Band heads _MeasurementBand and _ColorBand, both of which name it when they are constructed.
   */
  static TLcdXMLSchemaElement _Band;

  static TLcdXMLSchemaElement _MeasurementBand;

  static TLcdXMLSchemaElement IntervalType_max;

  static TLcdXMLSchemaElement _UpdateSequence;

  static TLcdXMLSchemaElement ReplicationAreaOfInterestType_GeoReference;

  static TLcdXMLSchemaElement ServiceMetadataType_Keyword;

  static TLcdXMLSchemaElement CoverageMetadataType_ScaleDenominator;

  static TLcdXMLSchemaElement VectorCoverageDataModelType_VectorDataModel;

  static TLcdXMLSchemaElement ParameterType_Id;

  static TLcdXMLSchemaElement VectorCoverageMetadataType_VectorCoverageDataModel;

  static TLcdXMLSchemaElement _TransactionStatus_TransactionManagementId;

  static TLcdXMLSchemaElement ExportResourceType_AreaOfInterestGeoReference;

  static TLcdXMLSchemaElement TileSetStructureType_TileHeight;

  static TLcdXMLSchemaElement _GeoReference;

  static TLcdXMLSchemaElement ReplicationAreaOfInterestType_resourceIDs;

  static TLcdXMLSchemaElement _RasterAssetMetadata;

  static TLcdXMLSchemaElement MeasurementBandType_UnitOfMeasure;

  static TLcdXMLSchemaElement BoundingBoxType_Y;

  static TLcdXMLSchemaElement _AssetInfo;

  static TLcdXMLSchemaElement ReplicationAreaOfInterestType_AreaOfInterest;

  static TLcdXMLSchemaElement CoverageMetadataType_Level0ColumnCount;

  static TLcdXMLSchemaElement ResourceMetadataType_Abstract;

  static TLcdXMLSchemaElement _ColorBand;

  static TLcdXMLSchemaElement ServiceMetadataType_Name;

  static TLcdXMLSchemaElement _TileStore;

  static TLcdXMLSchemaElement _VectorCoverageMetadata;

  static TLcdXMLSchemaElement _ServiceMetadata;

  static TLcdXMLSchemaElement ColorBandType_AlphaPremultiplied;

  static TLcdXMLSchemaElement _TransactionalResponse_HighestCommittedTransactionId;

  static TLcdXMLSchemaElement ColorBandType_ComponentIndex;

  static TLcdXMLSchemaElement ReplicationAreaOfInterestType_Name;

  static TLcdXMLSchemaElement _RegularInterval;

  static TLcdXMLSchemaElement TileStoreType_Keyword;

  static TLcdXMLSchemaElement ScaleFilterPairType_ScaleDenominator;

  /**
   * The id child of ReplicationAreaOfInterestType uses the name constant id, not the Id constant
   * used under TileStoreType, ServiceMetadataType, AssetInfoType and ParameterType.
   */
  static TLcdXMLSchemaElement ReplicationAreaOfInterestType_id;

  static TLcdXMLSchemaElement TileSetStructureType_LevelCount;

  static TLcdXMLSchemaElement _TransactionStatus;

  static TLcdXMLSchemaElement _ColorPalette;

  static TLcdXMLSchemaElement AssetMetadataType_MaxScaleDenominator;

  static TLcdXMLSchemaElement CoverageMetadataType_Type;

  static TLcdXMLSchemaElement _HTTPRequest_Method;

  static TLcdXMLSchemaElement RasterAssetPartType_Index;

  static TLcdXMLSchemaElement CoverageMetadataType_Format;

  static TLcdXMLSchemaElement _TransactionStatus_HighestCommittedTransactionId;

  static TLcdXMLSchemaElement BandType_SignificantBits;

  static TLcdXMLSchemaElement BandType_NoDataValue;

  static TLcdXMLSchemaElement _Capabilities;

  static TLcdXMLSchemaElement CoverageMetadataType_MessageDigestAlgorithm;

  /**
   * TileSetStructureType_TileFormat is last both here and in initialize(), because fields are
   * declared in the same order they are assigned. Declaration order itself has no effect on the
   * values; only the order of assignments decides which heads exist when a member element is
   * built.
   */
  static TLcdXMLSchemaElement TileSetStructureType_TileFormat;

  static {
    // Runs once, during class initialization, which the JVM triggers on the first read of any
    // field above. Other threads block until this completes. If initialize() throws, the class is
    // left unusable: the first access fails with ExceptionInInitializerError and later ones with
    // NoClassDefFoundError.
    ElementInitializer.initialize();
  }

  /**
   * The fields are non-final because they are assigned from this nested class, and Java lets a
   * static final field be assigned only in its declaring class's own initializer. initialize() has
   * package access, so calling it again would rebuild every descriptor and rebind each field to a
   * new object. References taken earlier would then still point at the old objects.
   */
  static class ElementInitializer {

    // Order matters: substitution group heads must be created before the elements that refer to them.
    static void initialize() {
      // Created first because it heads _AssetMetadata, _ThemeMetadata and _CoverageMetadata and,
      // through them, the raster and vector metadata elements. It passes null for its own head.
      _ResourceMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ResourceMetadata
          ),
          TLinLTSConstants.LTS.Type.ResourceMetadataType,
          null
      );

      // newInstance takes the enclosing type name and a one-element path, so this identifier means
      // the Height child declared in BoundingBoxType, not a global Height element.
      BoundingBoxType_Height = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BoundingBoxType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Height
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.double_,
          null
      );

      // The ResourceId child is typed as the built-in xsd:string rather than an LTS type, so its
      // content is plain text.
      ThemeMetadataType_ResourceId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ThemeMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ResourceId
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Typed as xsd:int, a 32-bit integer: a denominator such as 50000 fits, but anything above
      // 2147483647 lies outside the type. MaxScaleDenominator, assigned much later, uses the same
      // type.
      AssetMetadataType_MinScaleDenominator = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MinScaleDenominator
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      // xsd:boolean accepts true, false, 1 and 0 as lexical forms for this flag.
      BandType_Normalized = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Normalized
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.boolean_,
          null
      );

      // X shares BoundingBoxType and xsd:double with Height; Y and Width follow later in the
      // sequence.
      BoundingBoxType_X = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BoundingBoxType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.X
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.double_,
          null
      );

      // This global element's type constant carries the element name with a leading underscore
      // rather than a Type suffix. The same pattern holds for _Query, _PutResourceMetadata,
      // _HTTPRequest, _TransactionalResponse, _Metadata, _UpdateSequence and _TransactionStatus.
      _PutTileStoreMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.PutTileStoreMetadata
          ),
          TLinLTSConstants.LTS.Type._PutTileStoreMetadata,
          null
      );

      TileStoreType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileStoreType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Name
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Has its own ColorPaletteEntryType. _ColorPalette, created near the end, is a separate
      // global element and does not name this one as its head.
      _ColorPaletteEntry = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ColorPaletteEntry
          ),
          TLinLTSConstants.LTS.Type.ColorPaletteEntryType,
          null
      );

      // Row and column counts under TileSetStructureType are xsd:long, while LevelCount, TileWidth
      // and TileHeight under the same type are xsd:int. A value of 4000000000 is therefore in
      // range for a row count but not for LevelCount.
      TileSetStructureType_Level0RowCount = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileSetStructureType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Level0RowCount
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      // ResourceMetadataType's Name and Abstract children are identified only under that type
      // name. No descriptor here repeats them under the asset, theme or coverage metadata types.
      ResourceMetadataType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ResourceMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Name
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Location, both Root children, MasterTileStoreUri, _HTTPRequest_OnlineResource and
      // _MetadataLink all reuse OnlineResourceType. A change to that type constant therefore
      // affects all of them.
      AssetMetadataType_Location = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Location
              }
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      CoverageMetadataType_Level0RowCount = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Level0RowCount
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      // Unlike the AreaOfInterest children, which each get a dedicated type constant, this
      // clipping area reuses BoundingBoxType, the type also used by the global _BoundingBox.
      RasterCoverageMetadataType_ClippingAreaOfInterest = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.RasterCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ClippingAreaOfInterest
              }
          ),
          TLinLTSConstants.LTS.Type.BoundingBoxType,
          null
      );

      _SamplingMode = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.SamplingMode
          ),
          TLinLTSConstants.LTS.Type.SamplingModeType,
          null
      );

      // Its Message and Detail children are both xsd:string and are identified under
      // ServiceExceptionType, not under this global element.
      _ServiceException = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ServiceException
          ),
          TLinLTSConstants.LTS.Type.ServiceExceptionType,
          null
      );

      // If this assignment moved below _VectorAssetPart, that constructor would receive the
      // field's default null. The vector part would then be built with no head, and no error would
      // be raised at that point.
      _AssetPart = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.AssetPart
          ),
          TLinLTSConstants.LTS.Type.AssetPartType,
          null
      );

      // Member of the _AssetPart group, so under XML Schema substitution rules a VectorAssetPart
      // element may appear wherever AssetPart is allowed.
      _VectorAssetPart = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.VectorAssetPart
          ),
          TLinLTSConstants.LTS.Type.VectorAssetPartType,
          _AssetPart
      );

      // ValueType is shared by this global element, IntervalType's min and max children, and
      // _SingularInterval.
      _Value = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Value
          ),
          TLinLTSConstants.LTS.Type.ValueType,
          null
      );

      // Id strings also exist under ServiceMetadataType, AssetInfoType and ParameterType. Each
      // gets its own descriptor because the enclosing type name is part of the identifier.
      TileStoreType_Id = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileStoreType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Id
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // The global Query element; its nested Query child is identified separately by _Query_Query
      // through a two-name path.
      _Query = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Query
          ),
          TLinLTSConstants.LTS.Type._Query,
          null
      );

      // Its children MasterTileStoreUri, AreaOfInterest and AreaOfInterestGeoReference are
      // identified under ReplicationSettingsType, not under this element.
      _ReplicationSettings = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ReplicationSettings
          ),
          TLinLTSConstants.LTS.Type.ReplicationSettingsType,
          null
      );

      // One of CoverageMetadataType's xsd:boolean flags, together with IgnoreNonFatalFailures.
      CoverageMetadataType_AssetSourcesInTileStore = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AssetSourcesInTileStore
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.boolean_,
          null
      );

      // VectorEnumerationType serves here as both the child name and its type constant, and the
      // same name constant is the enclosing type of VectorEnumerationType_VectorEnumeration below.
      // Renaming that name constant affects both descriptors.
      VectorDataModelType_VectorEnumerationType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorDataModelType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorEnumerationType
              }
          ),
          TLinLTSConstants.LTS.Type.VectorEnumerationType,
          null
      );

      // AssetPartType's Location and Root mirror AssetMetadataType's Location and Root, with the
      // same OnlineResourceType.
      AssetPartType_Location = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetPartType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Location
              }
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      // This local UpdateSequence child is xsd:long, while the global _UpdateSequence element uses
      // its own _UpdateSequence type. The two descriptors are distinct even though they share the
      // name constant.
      TileStoreType_UpdateSequence = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileStoreType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.UpdateSequence
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      CoverageMetadataType_IgnoreNonFatalFailures = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.IgnoreNonFatalFailures
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.boolean_,
          null
      );

      _Operation = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Operation
          ),
          TLinLTSConstants.LTS.Type.OperationType,
          null
      );

      // Needs _ResourceMetadata, assigned first, as its head. It must itself precede
      // _VectorAssetMetadata and _RasterAssetMetadata, which are assigned far below and name this
      // element.
      _AssetMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.AssetMetadata
          ),
          TLinLTSConstants.LTS.Type.AssetMetadataType,
          _ResourceMetadata
      );

      _ReplicationAreaOfInterestMapping = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestMapping
          ),
          TLinLTSConstants.LTS.Type.ReplicationAreaOfInterestMappingType,
          null
      );

      // Abstract is a string child under ServiceMetadataType, TileStoreType and
      // ResourceMetadataType, and each of the three is a separate descriptor.
      ServiceMetadataType_Abstract = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ServiceMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Abstract
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _OperationsMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.OperationsMetadata
          ),
          TLinLTSConstants.LTS.Type.OperationsMetadataType,
          null
      );

      // TileWidth is xsd:int here and under RasterCoverageMetadataType: a width of 256 fits
      // easily, and 2147483647 is the upper bound.
      TileSetStructureType_TileWidth = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileSetStructureType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TileWidth
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      ReplicationSettingsType_MasterTileStoreUri = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationSettingsType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MasterTileStoreUri
              }
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      // GeoReferenceType is shared by this child, the AreaOfInterestGeoReference children of
      // ReplicationSettingsType and ExportResourceType, ReplicationAreaOfInterestType's
      // GeoReference, and the global _GeoReference.
      CoverageMetadataType_GeoReference = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.GeoReference
              }
          ),
          TLinLTSConstants.LTS.Type.GeoReferenceType,
          null
      );

      // Second member of the _ResourceMetadata group after _AssetMetadata; its ResourceId and
      // Keyword children are string-typed under ThemeMetadataType.
      _ThemeMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ThemeMetadata
          ),
          TLinLTSConstants.LTS.Type.ThemeMetadataType,
          _ResourceMetadata
      );

      _Resolution = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Resolution
          ),
          TLinLTSConstants.LTS.Type.ResolutionType,
          null
      );

      // Kept as xsd:string, so a version such as 1.2.3 stays text instead of being read as a
      // number.
      CoverageMetadataType_FormatVersion = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.FormatVersion
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // ColorBandType's ColorSpace, AlphaPremultiplied and ComponentIndex children are identified
      // under ColorBandType, not BandType, even though _ColorBand belongs to the _Band group.
      ColorBandType_ColorSpace = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ColorBandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ColorSpace
              }
          ),
          TLinLTSConstants.LTS.Type.ColorSpaceType,
          null
      );

      // IntervalType's min and max use lowercase name constants and ValueType, the same type as
      // _Value and _SingularInterval.
      IntervalType_min = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.IntervalType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.min
              }
          ),
          TLinLTSConstants.LTS.Type.ValueType,
          null
      );

      ServiceMetadataType_Id = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ServiceMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Id
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      TileStoreType_Abstract = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileStoreType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Abstract
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // The AreaOfInterest name constant is reused under ReplicationSettingsType,
      // ExportResourceType and ReplicationAreaOfInterestType. Each descriptor points at its own
      // type constant, named after its enclosing type and child.
      ReplicationSettingsType_AreaOfInterest = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationSettingsType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AreaOfInterest
              }
          ),
          TLinLTSConstants.LTS.Type.ReplicationSettingsType_AreaOfInterest,
          null
      );

      // Here VectorDataProperty acts as the enclosing type name, and
      // VectorDataTypeType_VectorDataProperty below uses the type constant of the same name, which
      // links the two descriptors.
      VectorDataProperty_Type = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorDataProperty,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Type
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Must be assigned before _SingularInterval, which comes directly after, and before
      // _RegularInterval near the end. xsd:anyType leaves the head's own content unconstrained.
      _Interval = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Interval
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyType,
          null
      );

      // Member of the _Interval group typed by ValueType, so a SingularInterval element may appear
      // wherever Interval is allowed.
      _SingularInterval = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.SingularInterval
          ),
          TLinLTSConstants.LTS.Type.ValueType,
          _Interval
      );

      // The Status and Id children of AssetInfoType are both xsd:string.
      AssetInfoType_Status = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetInfoType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Status
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _PutResourceMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.PutResourceMetadata
          ),
          TLinLTSConstants.LTS.Type._PutResourceMetadata,
          null
      );

      // RasterCoverageMetadataType repeats TileWidth and TileHeight as xsd:int, independent of the
      // TileSetStructureType descriptors of the same names.
      RasterCoverageMetadataType_TileHeight = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.RasterCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TileHeight
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      // The null first argument means no enclosing type. The two-name path starts at the global
      // TransactionalResponse element and descends to its TransactionManagementId child, read as
      // xsd:long so values above 2147483647 are in range.
      _TransactionalResponse_TransactionManagementId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TransactionalResponse,
                  TLinLTSConstants.LTS.Name.TransactionManagementId
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      // Second child following the same TransactionalResponse path pattern, also xsd:long.
      _TransactionalResponse_SequentialTransactionId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TransactionalResponse,
                  TLinLTSConstants.LTS.Name.SequentialTransactionId
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      AssetMetadataType_SupportedCoverageType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.SupportedCoverageType
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Its Id, Name and Unit children are string-typed descriptors under ParameterType.
      _Parameter = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Parameter
          ),
          TLinLTSConstants.LTS.Type.ParameterType,
          null
      );

      ReplicationSettingsType_AreaOfInterestGeoReference = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationSettingsType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AreaOfInterestGeoReference
              }
          ),
          TLinLTSConstants.LTS.Type.GeoReferenceType,
          null
      );

      // Placed directly before _RasterCoverageMetadata, which names it. _VectorCoverageMetadata,
      // the other member, comes much later but still after it.
      _CoverageMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadata
          ),
          TLinLTSConstants.LTS.Type.CoverageMetadataType,
          _ResourceMetadata
      );

      // Third level of the chain _ResourceMetadata, _CoverageMetadata, _RasterCoverageMetadata;
      // each link must already be assigned when the next is constructed.
      _RasterCoverageMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.RasterCoverageMetadata
          ),
          TLinLTSConstants.LTS.Type.RasterCoverageMetadataType,
          _CoverageMetadata
      );

      CoverageMetadataType_DataDensity = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.DataDensity
              }
          ),
          TLinLTSConstants.LTS.Type.DataDensityType,
          null
      );

      // Like the AreaOfInterest children, ClippingShape gets a type constant named after its
      // enclosing type and child, rather than a shared type.
      AssetMetadataType_ClippingShape = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ClippingShape
              }
          ),
          TLinLTSConstants.LTS.Type.AssetMetadataType_ClippingShape,
          null
      );

      // Paired with ExportResourceType_AreaOfInterestGeoReference later, the same pairing of area
      // and georeference as under ReplicationSettingsType.
      ExportResourceType_AreaOfInterest = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ExportResourceType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AreaOfInterest
              }
          ),
          TLinLTSConstants.LTS.Type.ExportResourceType_AreaOfInterest,
          null
      );

      // Format and Type are xsd:string under both AssetMetadataType and CoverageMetadataType, as
      // four separate descriptors.
      AssetMetadataType_Format = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Format
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      AssetMetadataType_Type = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Type
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      AssetMetadataType_Root = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Root
              }
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      AssetPartType_Root = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetPartType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Root
              }
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      BoundingBoxType_Width = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BoundingBoxType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Width
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.double_,
          null
      );

      // Uses xsd:long to match Level0RowCount, so both level-0 counts share the same 64-bit range.
      TileSetStructureType_Level0ColumnCount = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileSetStructureType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Level0ColumnCount
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      RasterCoverageMetadataType_TileWidth = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.RasterCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TileWidth
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      ServiceExceptionType_Detail = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ServiceExceptionType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Detail
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // VectorCoverageMetadataType's area and line simplification factors are xsd:double, so a
      // factor such as 0.25 is kept as a fraction, while MaxLevel under the same type is xsd:int.
      VectorCoverageMetadataType_AreaSimplificationFactor = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AreaSimplificationFactor
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.double_,
          null
      );

      // Its Method and OnlineResource children are not identified under a named type; they are
      // reached by paths from this global element with a null type name.
      _HTTPRequest = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.HTTPRequest
          ),
          TLinLTSConstants.LTS.Type._HTTPRequest,
          null
      );

      // Global container whose three long-typed children are identified by paths starting at
      // TransactionalResponse. _TransactionStatus shares two of those child names.
      _TransactionalResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.TransactionalResponse
          ),
          TLinLTSConstants.LTS.Type._TransactionalResponse,
          null
      );

      VectorCoverageMetadataType_LineSimplificationFactor = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.LineSimplificationFactor
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.double_,
          null
      );

      // Path from the global HTTPRequest element to its OnlineResource child, typed with the
      // shared OnlineResourceType.
      _HTTPRequest_OnlineResource = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.HTTPRequest,
                  TLinLTSConstants.LTS.Name.OnlineResource
              }
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      // Its children are identified under TileSetStructureType: two xsd:long level-0 counts, three
      // xsd:int values (TileWidth, TileHeight, LevelCount) and the string TileFormat.
      _TileSetStructure = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.TileSetStructure
          ),
          TLinLTSConstants.LTS.Type.TileSetStructureType,
          null
      );

      // UnitOfMeasureType is shared by the UnitOfMeasure children of AxisType and
      // MeasurementBandType.
      AxisType_UnitOfMeasure = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AxisType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.UnitOfMeasure
              }
          ),
          TLinLTSConstants.LTS.Type.UnitOfMeasureType,
          null
      );

      _ExportResource = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ExportResource
          ),
          TLinLTSConstants.LTS.Type.ExportResourceType,
          null
      );

      // Uses the DataType2 name constant and a plain string type, unlike BandType's numeric
      // children.
      BandType_DataType2 = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.DataType2
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      VectorDataTypeType_VectorDataProperty = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorDataTypeType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorDataProperty
              }
          ),
          TLinLTSConstants.LTS.Type.VectorDataProperty,
          null
      );

      // Second member of the _AssetPart group; its Index child is xsd:int under
      // RasterAssetPartType.
      _RasterAssetPart = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.RasterAssetPart
          ),
          TLinLTSConstants.LTS.Type.RasterAssetPartType,
          _AssetPart
      );

      ParameterType_Unit = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ParameterType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Unit
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // MinValue, MaxValue, NoDataValue and the two normalized range bounds use the LTS NumberType
      // rather than a built-in XSD numeric type. Among BandType's numeric children, only
      // SignificantBits is xsd:int.
      BandType_MaxValue = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MaxValue
              }
          ),
          TLinLTSConstants.LTS.Type.NumberType,
          null
      );

      BandType_NormalizedRangeMinValue = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.NormalizedRangeMinValue
              }
          ),
          TLinLTSConstants.LTS.Type.NumberType,
          null
      );

      // Its Name, id, resourceIDs, GeoReference and AreaOfInterest children are identified under
      // ReplicationAreaOfInterestType.
      _ReplicationAreaOfInterest = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterest
          ),
          TLinLTSConstants.LTS.Type.ReplicationAreaOfInterestType,
          null
      );

      BandType_MinValue = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MinValue
              }
          ),
          TLinLTSConstants.LTS.Type.NumberType,
          null
      );

      ServiceExceptionType_Message = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ServiceExceptionType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Message
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _Metadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Metadata
          ),
          TLinLTSConstants.LTS.Type._Metadata,
          null
      );

      // Nested three levels deep: VectorCoverageMetadataType holds FiltersByScale,
      // FiltersByScaleType holds ScaleFilterPair, and ScaleFilterPairType holds an xsd:int
      // ScaleDenominator. Each level is its own descriptor.
      VectorCoverageMetadataType_FiltersByScale = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.FiltersByScale
              }
          ),
          TLinLTSConstants.LTS.Type.FiltersByScaleType,
          null
      );

      ParameterType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ParameterType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Name
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // VectorDataModelType is reached both from VectorAssetMetadataType and from
      // VectorCoverageDataModelType, so the two VectorDataModel descriptors share one type
      // constant.
      VectorAssetMetadataType_VectorDataModel = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorAssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorDataModel
              }
          ),
          TLinLTSConstants.LTS.Type.VectorDataModelType,
          null
      );

      VectorCoverageMetadataType_ForceLinearInterpolation = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ForceLinearInterpolation
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.boolean_,
          null
      );

      FiltersByScaleType_ScaleFilterPair = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.FiltersByScaleType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ScaleFilterPair
              }
          ),
          TLinLTSConstants.LTS.Type.ScaleFilterPairType,
          null
      );

      // The path repeats the Query name: the outer entry is the global element and the inner one
      // its child. The identifier therefore needs both entries plus the null type name.
      _Query_Query = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Query,
                  TLinLTSConstants.LTS.Name.Query
              }
          ),
          TLinLTSConstants.LTS.Type._Query_Query,
          null
      );

      VectorEnumerationType_VectorEnumeration = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorEnumerationType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorEnumeration
              }
          ),
          TLinLTSConstants.LTS.Type.VectorEnumeration,
          null
      );

      // VectorDataModelType's children chain into VectorDataTypeType and then VectorDataProperty,
      // whose Type child is a string.
      VectorDataModelType_VectorDataType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorDataModelType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorDataType
              }
          ),
          TLinLTSConstants.LTS.Type.VectorDataTypeType,
          null
      );

      BandType_NormalizedRangeMaxValue = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.NormalizedRangeMaxValue
              }
          ),
          TLinLTSConstants.LTS.Type.NumberType,
          null
      );

      // ScaleDenominator also appears under CoverageMetadataType and ScaleFilterPairType, all as
      // xsd:int; a denominator of 1000000 fits well within the 32-bit range.
      VectorAssetPartType_ScaleDenominator = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorAssetPartType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ScaleDenominator
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      // Uses the same BoundingBoxType as RasterCoverageMetadataType's ClippingAreaOfInterest; its
      // X, Y, Width and Height children are the double-typed descriptors.
      _BoundingBox = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.BoundingBox
          ),
          TLinLTSConstants.LTS.Type.BoundingBoxType,
          null
      );

      _Dimension = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Dimension
          ),
          TLinLTSConstants.LTS.Type.DimensionType,
          null
      );

      _MetadataLink = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.MetadataLink
          ),
          TLinLTSConstants.LTS.Type.OnlineResourceType,
          null
      );

      RasterCoverageMetadataType_PreserveAssetOrder = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.RasterCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.PreserveAssetOrder
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.boolean_,
          null
      );

      // Depends on _AssetMetadata, which in turn depends on _ResourceMetadata. Moving either of
      // those below this assignment would silently give this element a null head.
      _VectorAssetMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.VectorAssetMetadata
          ),
          TLinLTSConstants.LTS.Type.VectorAssetMetadataType,
          _AssetMetadata
      );

      VectorCoverageMetadataType_MaxLevel = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MaxLevel
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      AssetInfoType_Id = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetInfoType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Id
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Keyword children exist under ThemeMetadataType, ServiceMetadataType and TileStoreType, all
      // as xsd:string.
      ThemeMetadataType_Keyword = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ThemeMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Keyword
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      _Axis = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Axis
          ),
          TLinLTSConstants.LTS.Type.AxisType,
          null
      );

      // Assigned before both of its members: _MeasurementBand comes directly after and _ColorBand
      // much later. Its own descriptor has no head.
      _Band = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Band
          ),
          TLinLTSConstants.LTS.Type.BandType,
          null
      );

      // Member of the _Band group with its own MeasurementBandType, whose UnitOfMeasure child is
      // declared as a separate descriptor.
      _MeasurementBand = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.MeasurementBand
          ),
          TLinLTSConstants.LTS.Type.MeasurementBandType,
          _Band
      );

      IntervalType_max = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.IntervalType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.max
              }
          ),
          TLinLTSConstants.LTS.Type.ValueType,
          null
      );

      _UpdateSequence = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.UpdateSequence
          ),
          TLinLTSConstants.LTS.Type._UpdateSequence,
          null
      );

      ReplicationAreaOfInterestType_GeoReference = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.GeoReference
              }
          ),
          TLinLTSConstants.LTS.Type.GeoReferenceType,
          null
      );

      ServiceMetadataType_Keyword = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ServiceMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Keyword
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      CoverageMetadataType_ScaleDenominator = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ScaleDenominator
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      VectorCoverageDataModelType_VectorDataModel = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageDataModelType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorDataModel
              }
          ),
          TLinLTSConstants.LTS.Type.VectorDataModelType,
          null
      );

      ParameterType_Id = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ParameterType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Id
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Links VectorCoverageMetadataType to VectorCoverageDataModelType, the first step of the
      // chain that ends at VectorDataModelType.
      VectorCoverageMetadataType_VectorCoverageDataModel = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.VectorCoverageDataModel
              }
          ),
          TLinLTSConstants.LTS.Type.VectorCoverageDataModelType,
          null
      );

      // Same child name as under TransactionalResponse, but the path starts at TransactionStatus,
      // so the two descriptors are distinct.
      _TransactionStatus_TransactionManagementId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TransactionStatus,
                  TLinLTSConstants.LTS.Name.TransactionManagementId
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      ExportResourceType_AreaOfInterestGeoReference = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ExportResourceType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AreaOfInterestGeoReference
              }
          ),
          TLinLTSConstants.LTS.Type.GeoReferenceType,
          null
      );

      TileSetStructureType_TileHeight = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileSetStructureType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TileHeight
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      _GeoReference = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.GeoReference
          ),
          TLinLTSConstants.LTS.Type.GeoReferenceType,
          null
      );

      ReplicationAreaOfInterestType_resourceIDs = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.resourceIDs
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Last member of the _AssetMetadata group to be created; any new member of that group must
      // likewise come after _AssetMetadata.
      _RasterAssetMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.RasterAssetMetadata
          ),
          TLinLTSConstants.LTS.Type.RasterAssetMetadataType,
          _AssetMetadata
      );

      MeasurementBandType_UnitOfMeasure = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.MeasurementBandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.UnitOfMeasure
              }
          ),
          TLinLTSConstants.LTS.Type.UnitOfMeasureType,
          null
      );

      BoundingBoxType_Y = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BoundingBoxType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Y
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.double_,
          null
      );

      // Its Id and Status children, both strings, are identified under AssetInfoType.
      _AssetInfo = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.AssetInfo
          ),
          TLinLTSConstants.LTS.Type.AssetInfoType,
          null
      );

      // Third AreaOfInterest descriptor, with its own ReplicationAreaOfInterestType_AreaOfInterest
      // type constant.
      ReplicationAreaOfInterestType_AreaOfInterest = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AreaOfInterest
              }
          ),
          TLinLTSConstants.LTS.Type.ReplicationAreaOfInterestType_AreaOfInterest,
          null
      );

      CoverageMetadataType_Level0ColumnCount = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Level0ColumnCount
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      ResourceMetadataType_Abstract = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ResourceMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Abstract
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Must stay after _Band; it is the second member of that group, alongside _MeasurementBand.
      _ColorBand = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ColorBand
          ),
          TLinLTSConstants.LTS.Type.ColorBandType,
          _Band
      );

      ServiceMetadataType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ServiceMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Name
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Its Id, Name, Abstract, Keyword and UpdateSequence children are identified under
      // TileStoreType, and only UpdateSequence is numeric.
      _TileStore = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.TileStore
          ),
          TLinLTSConstants.LTS.Type.TileStoreType,
          null
      );

      // Depends on _CoverageMetadata, assigned much earlier; together with _RasterCoverageMetadata
      // it completes the coverage branch under _ResourceMetadata.
      _VectorCoverageMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.VectorCoverageMetadata
          ),
          TLinLTSConstants.LTS.Type.VectorCoverageMetadataType,
          _CoverageMetadata
      );

      // Its Id, Name, Abstract and Keyword children are string-typed descriptors under
      // ServiceMetadataType.
      _ServiceMetadata = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ServiceMetadata
          ),
          TLinLTSConstants.LTS.Type.ServiceMetadataType,
          null
      );

      ColorBandType_AlphaPremultiplied = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ColorBandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.AlphaPremultiplied
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.boolean_,
          null
      );

      // Third TransactionalResponse path child. The same HighestCommittedTransactionId name is
      // also reached from TransactionStatus near the end.
      _TransactionalResponse_HighestCommittedTransactionId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TransactionalResponse,
                  TLinLTSConstants.LTS.Name.HighestCommittedTransactionId
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      ColorBandType_ComponentIndex = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ColorBandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ComponentIndex
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      ReplicationAreaOfInterestType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Name
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Member of the _Interval group typed by IntervalType, whose min and max children carry
      // ValueType values.
      _RegularInterval = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.RegularInterval
          ),
          TLinLTSConstants.LTS.Type.IntervalType,
          _Interval
      );

      TileStoreType_Keyword = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileStoreType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Keyword
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      ScaleFilterPairType_ScaleDenominator = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ScaleFilterPairType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.ScaleDenominator
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      ReplicationAreaOfInterestType_id = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.ReplicationAreaOfInterestType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.id
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      TileSetStructureType_LevelCount = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileSetStructureType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.LevelCount
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      // Global counterpart to _TransactionalResponse, with two long-typed path children:
      // TransactionManagementId and HighestCommittedTransactionId.
      _TransactionStatus = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.TransactionStatus
          ),
          TLinLTSConstants.LTS.Type._TransactionStatus,
          null
      );

      _ColorPalette = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.ColorPalette
          ),
          TLinLTSConstants.LTS.Type.ColorPaletteType,
          null
      );

      AssetMetadataType_MaxScaleDenominator = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.AssetMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MaxScaleDenominator
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      CoverageMetadataType_Type = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Type
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Method is read as xsd:string, so a value such as GET or POST is kept as text; this
      // descriptor adds no enumeration.
      _HTTPRequest_Method = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.HTTPRequest,
                  TLinLTSConstants.LTS.Name.Method
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      RasterAssetPartType_Index = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.RasterAssetPartType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Index
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      CoverageMetadataType_Format = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.Format
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Mirrors _TransactionalResponse_HighestCommittedTransactionId with TransactionStatus as the
      // path root; both are xsd:long.
      _TransactionStatus_HighestCommittedTransactionId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              null,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TransactionStatus,
                  TLinLTSConstants.LTS.Name.HighestCommittedTransactionId
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.long_,
          null
      );

      BandType_SignificantBits = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.SignificantBits
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.int_,
          null
      );

      // Like the other BandType value children, NoDataValue uses NumberType, so its lexical form
      // is governed by that LTS type rather than a fixed XSD numeric type.
      BandType_NoDataValue = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.BandType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.NoDataValue
              }
          ),
          TLinLTSConstants.LTS.Type.NumberType,
          null
      );

      _Capabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinLTSConstants.LTS.Name.Capabilities
          ),
          TLinLTSConstants.LTS.Type.CapabilitiesType,
          null
      );

      // The algorithm name is plain xsd:string; this descriptor does not restrict it to a list of
      // known names.
      CoverageMetadataType_MessageDigestAlgorithm = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.CoverageMetadataType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.MessageDigestAlgorithm
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );

      // Final assignment. An element added after it needs no particular position unless it names a
      // head, and that head must then be assigned earlier.
      TileSetStructureType_TileFormat = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinLTSConstants.LTS.Name.TileSetStructureType,
              new QName[] {
                  TLinLTSConstants.LTS.Name.TileFormat
              }
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
    }
  }
}
