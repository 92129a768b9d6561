/*
 * Holds one static method that forces the schema's data object classes to be initialized, and
 * keeps no state. Java runs a class's static initializers when the class is first instantiated.
 * Each line below therefore evaluates that class's static property fields, such as the four
 * lookups CapabilitiesData does into LtsDataModel's declared properties by index.
 */
package com.luciad.internal.fusion.core.schema;

class SchemaStaticHelper {

  /**
   * Private so the class cannot be instantiated; only the static method is meant to be called.
   */
  private SchemaStaticHelper() {
  }

  // Constructs one instance of every data object class so that each class gets loaded.
  @SuppressWarnings("UnusedDeclaration")
  static void registerTypes() {
    // Each instance is built through the one-argument constructor with a null type and then
    // discarded, since only the initialization side effect matters. A new data object class needs
    // its own line here. A subclass such as ColorBandData also initializes its superclass first.
    new VectorEnumerationData(null);
    new DimensionData(null);
    new BandData(null);
    new UnitOfMeasureData(null);
    new IntervalData(null);
    new StringValueData(null);
    new QueryData(null);
    new ReplicationAreaOfInterestData(null);
    new FiltersByScaleData(null);
    new ReplicationSettingsData(null);
    new ExportResourceData(null);
    new VectorDataPropertyData(null);
    new OperationData(null);
    new OperationsMetadataData(null);
    new ServiceExceptionData(null);
    new ParameterData(null);
    new QueryRequestData(null);
    new ValueData(null);
    new VectorAssetMetadataData(null);
    new DoubleValueData(null);
    new ScaleFilterPairData(null);
    new MetadataData(null);
    new OnlineResourceData(null);
    new CapabilitiesData(null);
    new VectorCoverageMetadataData(null);
    new VectorCoverageDataModelData(null);
    new VectorDataTypeData(null);
    new AxisData(null);
    new ColorPaletteData(null);
    new ColorPaletteEntryData(null);
    new ServiceMetadataData(null);
    new RasterAssetMetadataData(null);
    new VectorEnumerationValueData(null);
    new MeasurementBandData(null);
    new LongValueData(null);
    new Coverage(null);
    new AssetInfoData(null);
    new AssetPartData(null);
    new VectorAssetPartData(null);
    new ReplicationAreaData(null);
    new RasterAssetPartData(null);
    new UpdateSequenceData(null);
    new GeoReferenceData(null);
    new VectorDataModelData(null);
    new NumberData(null);
    new CoverageMetadataData(null);
    new ColorBandData(null);
    new BoundingBoxData(null);
    new TileSetStructureData(null);
    new RequestData(null);
    new HttpRequestData(null);
    new TransactionStatusData(null);
    new AssetMetadataData(null);
    new ThemeMetadataData(null);
    new PutResourceMetadataData(null);
    new PutTileStoreMetadataData(null);
    new TransactionalResponseData(null);
    new RasterCoverageMetadataData(null);
    new ResolutionData(null);
    new TileStoreData(null);
  }
}
