/*
 * Writes the generated test cell to a temporary directory and runs it through the S-101 decoding
 * path in three ways. The first decodes the cell into a data set and then a model, and checks its
 * features, attributes and shapes. It then runs the portrayal rules for one feature and the
 * drawing evaluator over all features. The second paints the model into an offscreen GXY view and
 * looks for the coastline and landmark colours. The third reads an exchange catalogue that points
 * to the cell and checks that a lazy model decodes the cell once its elements are asked for.
 */
package com.luciad.internal.format.s101.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.gxy.S101GXYLayer;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.internal.format.s101.DataSetCache;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.portrayal.FeatureDrawingEvaluator;
import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.stroke.IconStyle;
import com.luciad.internal.format.s101.view.stroke.LabelStyle;
import com.luciad.internal.format.s101.view.stroke.LineStyle;
import com.luciad.internal.format.s101.model.adapter.PointShape;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.MapScale;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdGXYViewFitAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The S-101 decoding job: a cell (ISO 8211, S-100 Part 10a) becomes a model of features with their
 * attributes (read through the feature catalogue) and geometry, and the portrayal rules give each
 * feature its drawing instructions.
 */
class S101CellDecoderTest {

  @Test
  void decodesFeaturesAttributesGeometryAndPortrayal(@TempDir Path aDir) throws Exception {
    // The cell is written to a real file because the decoder and the model take a source path.
    Path cell = aDir.resolve("101TEST0001.000");
    Files.write(cell, S101TestCell.cell());

    String source = cell.toString();
    DataSet dataSet = new S100CellDecoder().decode(source, true);
    ILcd2DBoundsIndexedModel model = TLcdS101DecoderSupport.dataSetToModel(source, dataSet);
    assertEquals("S-101", model.getModelDescriptor().getTypeName());
    Map<String, TLcdS101Feature> features = new LinkedHashMap<>();
    for (Object element : Collections.list(model.elements())) {
      // Features are keyed by type name; the cell holds one feature of each type, so no entry is
      // overwritten.
      features.put(((TLcdS101Feature) element).getDataType().getName(), (TLcdS101Feature) element);
    }
    // Sorting keeps the check independent of the model's element order.
    assertEquals(List.of("Coastline", "Landmark"), features.keySet().stream().sorted().toList());

    TLcdS101Feature landmark = features.get("Landmark");
    // An enumeration reads as its label; a list because its multiplicity is unbounded.
    assertEquals(List.of("chimney"), landmark.getValue("categoryOfLandmark"));
    ILcdDataObject name = (ILcdDataObject) landmark.getValue("featureName");
    assertEquals("Old chimney", name.getValue("name"));
    PointShape point = assertInstanceOf(PointShape.class, landmark.getShape());
    assertEquals(4.25, point.getX(), 1e-9);
    // The cell stores the point as the integers 42500000 (X) and 515000000 (Y), divided by the
    // coordinate factor 10000000 from DSSI.
    assertEquals(51.5, point.getY(), 1e-9);

    // The coastline uses its curve in reverse: its points run from the last to the first.
    ILcdPolyline coastline = assertInstanceOf(ILcdPolyline.class, features.get("Coastline").getShape());
    assertEquals(3, coastline.getPointCount());
    assertEquals(4.3, coastline.getPoint(0).getX(), 1e-9);
    // The curve's X values are 4.1, 4.2 and 4.3 in stored order; reversed, index 0 is 4.3 and
    // index 2 is 4.1.
    assertEquals(4.1, coastline.getPoint(2).getX(), 1e-9);

    List<String> drawn = new ArrayList<>();
    ADrawingInstructionCollector collector = new ADrawingInstructionCollector() {
      @Override
      public void draw(String aFeatureCode, StringVector aInstructions, StringVector aObserved) {
        // The feature code, each instruction and each observed string go into one flat list, so
        // the assertions below can search all of them at once.
        drawn.add(aFeatureCode);
        drawn.addAll(aInstructions);
        drawn.addAll(aObserved);
      }
    };
    DisplaySettings settings = new DisplaySettings();
    settings.setSafetyContour(12);
    ((ILcdS101Model) model).getRuleEvaluator().evaluateFeature(7, settings, collector);
    // delete is called only after evaluation has returned; the strings handed to draw were already
    // copied into drawn.
    collector.delete();
    // The feature code comes first because draw adds it before the instructions.
    assertEquals("Landmark", drawn.get(0));
    assertTrue(drawn.contains("PointInstruction:LNDMRK01"), drawn.toString());
    assertTrue(drawn.contains("TextInstruction:Old chimney"), drawn.toString());
    // The display settings reach the rules as context parameters.
    assertTrue(drawn.contains("SafetyContour:12.0"), drawn.toString());

    // The drawing instructions become styled entries: the landmark's symbol and name, the
    // coastline's line in the colour of its token.
    List<FeatureEntry> entries = new FeatureDrawingEvaluator(PortrayalCatalogAccess.getInstance())
        .evaluateFeatures((ILcdS101Model) model, null, settings);
    Map<String, List<Class<?>>> styles = new LinkedHashMap<>();
    for (FeatureEntry entry : entries) {
      styles.computeIfAbsent(entry.getFeature().getDataType().getName(), k -> new ArrayList<>()).add(entry.getStyle().getClass());
      // Every entry from this cell falls in the over-radar display plane.
      assertEquals(DisplayPlane.OVER_RADAR, entry.getCategory());
    }
    assertEquals(List.of(IconStyle.class, LabelStyle.class), styles.get("Landmark"));
    assertEquals(List.of(LineStyle.class), styles.get("Coastline"));
    LineStyle coastlineStyle = (LineStyle) entries.stream().filter(e -> e.getStyle() instanceof LineStyle).findFirst().orElseThrow().getStyle();
    // RGB (82, 90, 92) is 0x525A5C, the colour the painting test searches for.
    assertEquals(new java.awt.Color(82, 90, 92), coastlineStyle.getColor());
  }

  @Test
  void paintsTheFeaturesInAGXYView(@TempDir Path aDir) throws Exception {
    Path cell = aDir.resolve("101TEST0001.000");
    Files.write(cell, S101TestCell.cell());
    // Decoded into a model the same way as in the first test, in one statement.
    ILcd2DBoundsIndexedModel model = TLcdS101DecoderSupport.dataSetToModel(cell.toString(), new S100CellDecoder().decode(cell.toString(), true));

    S101GXYLayer layer = new S101GXYLayer(model, new DisplaySettings());
    TLcdGXYViewBufferedImage view = new TLcdGXYViewBufferedImage();
    view.setCopyrightNoticeEnabled(false);
    view.setWidth(300);
    view.setHeight(300);
    // The world reference is a grid reference with an equidistant cylindrical projection. The fit
    // action then zooms onto the layer's bounds, so both features fall inside the 300 x 300 image.
    view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    view.addGXYLayer(layer);
    new TLcdGXYViewFitAction(view).fitGXYLayer(layer, view);
    // Paints into the view's own buffered image, which is read back below.
    view.paintGXYView(view.getImage().getGraphics());

    // The coastline in its line colour (CSTLN) and the landmark's symbol in its fill (LANDF).
    Set<Integer> colors = new HashSet<>();
    BufferedImage image = (BufferedImage) view.getImage();
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        // Masking with 0xFFFFFF drops the alpha byte, so colours compare as plain RGB.
        colors.add(image.getRGB(x, y) & 0xFFFFFF);
      }
    }
    assertTrue(colors.contains(0x525A5C), "no coastline");
    assertTrue(colors.contains(0x8B661F), "no landmark symbol");
  }

  @Test
  void decodesTheCellsOfAnExchangeCatalogueLazily(@TempDir Path aDir) throws Exception {
    // The cell sits beside the catalogue, under the name that the catalogue's fileName element
    // gives.
    Files.write(aDir.resolve("101TEST0001.000"), S101TestCell.cell());
    Path catalogue = aDir.resolve("CATALOG.XML");
    Files.writeString(catalogue, """
        <S100XC:S100_ExchangeCatalogue xmlns:S100XC="http://www.iho.int/s100/xc/5.0">
          <S100XC:identifier><S100XC:identifier>TEST</S100XC:identifier></S100XC:identifier>
          <S100XC:datasetDiscoveryMetadata>
            <S100XC:S100_DatasetDiscoveryMetadata>
              <S100XC:fileName>file:/101TEST0001.000</S100XC:fileName>
              <S100XC:boundingBox>
                <S100XC:westBoundLongitude>4.0</S100XC:westBoundLongitude><S100XC:eastBoundLongitude>4.5</S100XC:eastBoundLongitude>
                <S100XC:southBoundLatitude>51.0</S100XC:southBoundLatitude><S100XC:northBoundLatitude>51.6</S100XC:northBoundLatitude>
              </S100XC:boundingBox>
              <S100XC:dataCoverage><S100XC:minimumDisplayScale>90000</S100XC:minimumDisplayScale></S100XC:dataCoverage>
            </S100XC:S100_DatasetDiscoveryMetadata>
          </S100XC:datasetDiscoveryMetadata>
        </S100XC:S100_ExchangeCatalogue>
        """);
    ExchangeCatalog catalog = new S100ExchangeCatalogDecoder().decode(catalogue.toString());
    DatasetMetadata metadata = catalog.getDatasetMetadataList().get(0);
    // The catalogue's bounding box is read as given: the east longitude is 4.5.
    assertEquals(4.5, metadata.getDatasetFileMetadataList().get(0).getBoundingBox().value().getEastBoundLongitude());

    // The bounds 4, 51, 0.5, 0.6 match the catalogue's box: west 4, south 51, east 4 + 0.5, north
    // 51 + 0.6.
    TLcdS101LazyDataSetModel cell = new TLcdS101LazyDataSetModel(catalogue.toString(), catalog, metadata,
                                                                 new TLcdLonLatBounds(4, 51, 0.5, 0.6), new DataSetCache(4));
    // The minimum scale comes from the catalogue's minimumDisplayScale of 90000.
    assertEquals(MapScale.ofDenominator(90000), cell.getMinScale());
    // Nothing is decoded until the elements are asked for.
    assertEquals(2, Collections.list(cell.elements()).size());
    // Two feature records, the landmark and the coastline; the point and curve records are not
    // among them.
    assertEquals(2, cell.getDataSet().getFeatureRecordsRaw().size());
  }
}
