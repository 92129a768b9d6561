/*
 * Binds the LTS data model to its XML schema in two ways: a schema-based decoder configured with
 * the model reads a raster coverage document, written to a temporary file, into the model's own
 * classes; and a linear version transformer over both LTS schema versions puts their data models
 * and that of the OGC filter namespace into the schema pool. Both paths use the same LTS entity
 * resolver to find the schemas the LTS schema imports.
 */
package com.luciad.internal.fusion.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.versioning.TLinXMLLinearVersionTransformer;
import com.luciad.internal.fusion.core.xml.TLinLTSEntityResolverFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LTS data model is bound to its schema (fusion/lts/1.1.1/LuciadTileService.xsd): a decoder
 * configured with the model reads a tile store's raster coverage metadata into the model's own
 * classes. The codec of the fusion environment is not used: it starts the licence check.
 */
class TLinLTSDataTypesTest {

  @Test
  void decodesRasterCoverageMetadata(@TempDir Path aDir) throws Exception {
    Path file = aDir.resolve("coverage.xml");
    // The document fills every element the checks read and adds a measurement band, so decoding
    // also covers nested types, typed no-data values and an element that holds only attributes.
    Files.writeString(file, """
        <lts:RasterCoverageMetadata xmlns:lts="http://www.luciad.com/lts/1.1.1" id="cov1" updateSequence="3" globalUpdateSequence="7">
          <lts:Name>Elevation</lts:Name>
          <lts:Type>ELEVATION</lts:Type>
          <lts:BoundingBox><lts:X>-180</lts:X><lts:Y>-90</lts:Y><lts:Width>360</lts:Width><lts:Height>180</lts:Height></lts:BoundingBox>
          <lts:GeoReference>EPSG:4326</lts:GeoReference>
          <lts:TileWidth>256</lts:TileWidth>
          <lts:TileHeight>128</lts:TileHeight>
          <lts:SamplingMode>Point</lts:SamplingMode>
          <lts:MeasurementBand>
            <lts:DataType2>SHORT</lts:DataType2>
            <lts:SignificantBits>16</lts:SignificantBits>
            <lts:NoDataValue type="Short">-32768</lts:NoDataValue>
            <lts:Normalized>false</lts:Normalized>
            <lts:NormalizedRangeMinValue type="Double">0</lts:NormalizedRangeMinValue>
            <lts:NormalizedRangeMaxValue type="Double">1</lts:NormalizedRangeMaxValue>
            <lts:UnitOfMeasure name="meter" symbol="m"/>
          </lts:MeasurementBand>
        </lts:RasterCoverageMetadata>
        """);

    // The LTS entity resolver finds the schemas that the LTS schema imports, as in the LTS codec.
    TLcdXMLSchemaBasedDecoder decoder = new TLcdXMLSchemaBasedDecoder();
    // The resolver goes onto the decoder's mapping ahead of configure, the call that hands the
    // decoder the data model and its schema.
    decoder.getMapping().setDefaultEntityResolver(TLinLTSEntityResolverFactory.createEntityResolver());
    decoder.configure(TLinLTSDataTypes.getDataModel());
    // The decoder takes the file as a URI string; assertInstanceOf checks that the root element
    // was bound to the model's own class and returns it already cast.
    TLinLTSRasterCoverageMetadata coverage = assertInstanceOf(TLinLTSRasterCoverageMetadata.class, decoder.decode(file.toUri().toString()));

    assertEquals("cov1", coverage.getId());
    // The attribute updateSequence="3" is read as a number; globalUpdateSequence is in the
    // document but not checked.
    assertEquals(3, coverage.getUpdateSequence());
    assertEquals("Elevation", coverage.getName());
    assertEquals("ELEVATION", coverage.getType());
    assertEquals(360, coverage.getBoundingBox().getWidth());
    // GeoReference is bound to its own class, so the text EPSG:4326 is read through its value
    // object rather than as a plain String.
    assertEquals("EPSG:4326", coverage.getGeoReference().getValueObject());
    assertEquals(128, coverage.getTileHeight());
    // The lexical value Point maps onto the enum constant POINT.
    assertEquals(ELinLTSSamplingMode.POINT, coverage.getSamplingMode());
    // Bands come back as a list; the single MeasurementBand element is its first entry, bound to
    // the measurement band class.
    TLinLTSMeasurementBand band = assertInstanceOf(TLinLTSMeasurementBand.class, coverage.getBand().get(0));
    assertEquals(16, band.getSignificantBits());
    // The unit of measure has only attributes, so its symbol is read by name through getValue.
    assertEquals("m", band.getUnitOfMeasure().getValue("symbol"));
  }

  /**
   * The LTS version transformer builds the data model of every LTS version into the schema pool, on
   * top of the GML 3.1 model; each LTS schema imports the OGC Filter schema, which imports GML 3.1.1
   * (and so the two SMIL 2.0 schemas, which import each other). The transformer is built as
   * TLinLTSVersionTransformer's constructor builds it, up to its own configuration, which starts
   * the licence check.
   */
  @Test
  void versionTransformerBuildsDataModelsInSchemaPool() {
    // The two arrays pair each namespace with its schema path by position; then come the resolver,
    // the GML 3.1 model the LTS models are built on, and a final true flag.
    TLinXMLLinearVersionTransformer transformer = new TLinXMLLinearVersionTransformer(
        new String[]{"http://www.luciad.com/lts/1.0.0", "http://www.luciad.com/lts/1.1.1"},
        new String[]{"/fusion/lts/1.0.0/LuciadTileService.xsd", "/fusion/lts/1.1.1/LuciadTileService.xsd"},
        TLinLTSEntityResolverFactory.createEntityResolver(),
        List.of(TLcdGML31DataTypes.getDataModel()),
        true);

    // The OGC filter namespace is checked with the two LTS versions, since each LTS schema imports
    // it and its model lands in the same map.
    for (String name : List.of("http://www.luciad.com/lts/1.0.0", "http://www.luciad.com/lts/1.1.1", "http://www.opengis.net/ogc")) {
      TLcdDataModel dataModel = transformer.getDataModelMap().get(name);
      // The namespace is the assertion message, so a failure names the model without the schema
      // pool annotation; a name absent from the map fails with NullPointerException instead.
      assertNotNull(dataModel.getAnnotation(TLinXMLAddToSchemaPoolAnnotation.class), name);
    }
  }
}
