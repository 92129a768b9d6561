/*
 * Writes DXF drawings as newline-joined pairs of group codes and values, then decodes them with
 * the DWG model decoder, either alone or wrapped in the model list decoder. It checks the shapes,
 * their colours and line types through the GXY line style, the painters that the GXY painter
 * provider picks, and the layers and painters made by the DwgFormat OpenGL layer factory. One test
 * first converts a GeoJSON file to DXF with GDALPrograms, so the decoder sees the HATCH and
 * POLYLINE records that GDAL writes.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.dwg.ILcdDWGShape;
import com.luciad.format.dwg.TLcdDWGArc;
import com.luciad.format.dwg.TLcdDWGCircle;
import com.luciad.format.dwg.TLcdDWGCompositeRing;
import com.luciad.format.dwg.TLcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGModelListDecoder;
import com.luciad.format.dwg.TLcdDWGPolyline2D;
import com.luciad.format.dwg.TLcdDWGText;
import com.luciad.format.dwg.gxy.TLcdDWGGXYLineStyle;
import com.luciad.format.dwg.gxy.TLcdDWGGXYPainterProvider;
import com.luciad.internal.format.gdal.GDALPrograms;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.opengl.TextPainterBase;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import java.awt.Color;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DWG add-on's decoder, painter provider and OpenGL format (its GXY format is a private class of
 * the add-on, which wraps this decoder in the model list decoder): a DXF drawing decodes into one
 * model per shown layer (the entities of a layer that is off are left out), with its lines, closed
 * polylines, circles and arcs in the colors of their entity or layer; the OpenGL format makes a layer
 * of each. A polygon with a hole and a 3D line that GDAL's <code>ogr2ogr -f DXF</code> (as DWG drawings are
 * converted) writes as a HATCH and a POLYLINE of VERTEX records decode into an area of its two boundary
 * paths and a polyline.
 */
class DWGFormatTest {

  /**
   * JUnit provides a fresh directory for each test and removes it afterwards.
   */
  @TempDir
  Path fDirectory;

  @Test
  void drawingDecodesIntoColouredLayers() throws Exception {
    // The LAYER table gives Roads colour 1 and line type DASHED, and gives Off a negative colour,
    // which in DXF marks a layer as off; Parcels is used by entities but has no table entry. The
    // CIRCLE overrides its layer colour with 62 = 5, the LWPOLYLINE has flag 70 = 1 for closed,
    // and the ARC runs from 350° to 80°.
    Path dxf = Files.writeString(fDirectory.resolve("plan.dxf"), String.join("\n",
        "0", "SECTION", "2", "TABLES",
        "0", "TABLE", "2", "LTYPE", "0", "LTYPE", "2", "DASHED", "49", "0.5", "49", "-0.25", "0", "ENDTAB",
        "0", "TABLE", "2", "LAYER",
        "0", "LAYER", "2", "Roads", "62", "1", "6", "DASHED", "70", "0",
        "0", "LAYER", "2", "Off", "62", "-3", "70", "0",
        "0", "ENDTAB", "0", "ENDSEC",
        "0", "SECTION", "2", "ENTITIES",
        "0", "LINE", "8", "Roads", "10", "0", "20", "0", "11", "10", "21", "5",
        "0", "CIRCLE", "8", "Roads", "62", "5", "10", "3", "20", "4", "40", "2",
        "0", "LWPOLYLINE", "8", "Parcels", "90", "3", "70", "1", "10", "0", "20", "0", "10", "4", "20", "0", "10", "4", "20", "3",
        "0", "ARC", "8", "Parcels", "10", "1", "20", "1", "40", "1", "50", "350", "51", "80",
        "0", "POINT", "8", "Off", "10", "7", "20", "7",
        "0", "ENDSEC", "0", "EOF", ""));

    TLcdModelList drawing = (TLcdModelList) new TLcdDWGModelListDecoder(new TLcdDWGModelDecoder()).decode(dxf.toString());
    // Roads and Parcels give one model each; the POINT on the Off layer is dropped, and no model
    // is left for Off.
    assertEquals(2, drawing.getModelCount());
    List<Object> roads = Collections.list(drawing.getModel(0).elements());
    List<Object> parcels = Collections.list(drawing.getModel(1).elements());
    assertEquals(List.of("Roads", "Parcels"), List.of(drawing.getModel(0).getModelDescriptor().getDisplayName(),
                                                      drawing.getModel(1).getModelDescriptor().getDisplayName()));
    TLcdDWGPolyline2D line = (TLcdDWGPolyline2D) roads.get(0);
    assertEquals(19, line.getDWGType());
    // Point 1 is the LINE's end point, read from codes 11 and 21.
    assertEquals(10, line.getPoint(1).getX());
    assertEquals(2, ((TLcdDWGCircle) roads.get(1)).getRadius());
    assertTrue(((TLcdDWGPolyline2D) parcels.get(0)).isClosed());
    // The arc wraps through 0°: going from 350° to 80° sweeps 80 − 350 + 360 = 90°.
    assertEquals(90, ((TLcdDWGArc) parcels.get(1)).getArcAngle(), 1e-9);

    // Colours are looked up in the default colour table, with yellow passed as a second colour.
    TLcdDWGGXYLineStyle style = new TLcdDWGGXYLineStyle(TLcdDWGGXYPainterProvider.DEFAULT_COLOR_TABLE, Color.yellow);
    // The LINE has no colour of its own, so it takes its layer's index 1, which is red; its line
    // type also comes from the layer.
    assertEquals(Color.red, style.retrieveColor(line));
    assertEquals("DASHED", style.retrieveLineType(line).getName());
    // The circle's own index 5 wins over the layer's colour and gives blue.
    assertEquals(Color.blue, style.retrieveColor((ILcdDWGShape) roads.get(1)));
    TLcdDWGGXYPainterProvider painters = new TLcdDWGGXYPainterProvider(true);
    assertInstanceOf(TLcdGXYCirclePainter.class, painters.getGXYPainter(roads.get(1)));
    // A closed polyline is painted as a polygon.
    assertEquals(TLcdGXYPointListPainter.POLYGON, ((TLcdGXYPointListPainter) painters.getGXYPainter(parcels.get(0))).getMode());

    // The format gets the DWG decoder add-on's long and short prefixes and empty properties.
    DwgFormat format = new DwgFormat(new LucyEnvImpl(null, null), ALcyTool.getLongPrefix(TLcyDWGDecoderAddOn.class),
                                     ALcyTool.getShortPrefix(TLcyDWGDecoderAddOn.class), new TLcyProperties());
    // The model list decoded above counts as a model of this format.
    assertTrue(format.isModelOfFormat(drawing));
    ILcdModel layerModel = drawing.getModel(0);
    // The OpenGL factory makes a layer that holds exactly the given model; the second argument is
    // null.
    ILcdGLLayer layer = format.createGLLayerFactory().createLayer(layerModel, null);
    assertEquals(layerModel, layer.getModel());
  }

  @Test
  void longMTextKeepsAllItsChunksAndPaperSpaceIsLeftOut() throws Exception {
    // The MTEXT holds its text in a code 3 chunk followed by a code 1 chunk; the LINE has code 67
    // set to 1, which puts it in paper space.
    Path dxf = Files.writeString(fDirectory.resolve("note.dxf"), String.join("\n",
        "0", "SECTION", "2", "ENTITIES",
        "0", "MTEXT", "8", "0", "10", "1", "20", "2", "40", "3", "3", "First part,", "1", "last part",
        "0", "LINE", "67", "1", "8", "0", "10", "0", "20", "0", "11", "10", "21", "5",
        "0", "ENDSEC", "0", "EOF", ""));

    List<Object> shapes = Collections.list(new TLcdDWGModelDecoder().decode(dxf.toString()).elements());
    // Only the MTEXT is kept.
    assertEquals(1, shapes.size());
    // Both chunks are joined, code 3 first, with nothing added between them.
    assertEquals("First part,last part", ((TLcdDWGText) shapes.get(0)).getTextString());
  }

  @Test
  void textIsPaintedByTheTextPainter() throws Exception {
    Path dxf = Files.writeString(fDirectory.resolve("label.dxf"), String.join("\n",
        "0", "SECTION", "2", "ENTITIES",
        "0", "MTEXT", "8", "0", "10", "1", "20", "2", "40", "3", "1", "Gate",
        "0", "ENDSEC", "0", "EOF", ""));
    ILcdModel model = new TLcdDWGModelDecoder().decode(dxf.toString());
    DwgFormat format = new DwgFormat(new LucyEnvImpl(null, null), ALcyTool.getLongPrefix(TLcyDWGDecoderAddOn.class),
                                     ALcyTool.getShortPrefix(TLcyDWGDecoderAddOn.class), new TLcyProperties());
    // This is the painter of the layer that the OpenGL factory makes for the text model.
    ILcdGLPainter painter = format.createGLLayerFactory().createLayer(model, null).getPainter();

    // selectPainter is not public, so it is called through reflection to see which painter a text
    // element gets.
    Method selectPainter = painter.getClass().getDeclaredMethod("selectPainter", Object.class);
    selectPainter.setAccessible(true);
    assertInstanceOf(TextPainterBase.class, selectPainter.invoke(painter, model.elements().nextElement()));
  }

  @Test
  void gdalHatchAndPolylineDecode() throws Exception {
    // The outer ring has 5 positions, closed, and the hole has 4; the line has three positions,
    // each with a height.
    Path json = Files.writeString(fDirectory.resolve("plan.geojson"), """
        {"type": "FeatureCollection", "features": [
          {"type": "Feature", "properties": {}, "geometry": {"type": "Polygon",
           "coordinates": [[[0, 0], [4, 0], [4, 3], [0, 3], [0, 0]], [[1, 1], [2, 1], [2, 2], [1, 1]]]}},
          {"type": "Feature", "properties": {}, "geometry": {"type": "LineString", "coordinates": [[0, 0, 1], [5, 5, 2], [6, 0, 3]]}}]}
        """);
    // GDALPrograms converts the GeoJSON to DXF, and the decoder reads the result.
    List<Object> shapes = Collections.list(new TLcdDWGModelDecoder().decode(GDALPrograms.convertToDXF(json.toString())).elements());
    assertEquals(2, shapes.size());
    // The polygon comes back as a composite ring made of its boundary paths.
    TLcdDWGCompositeRing area = (TLcdDWGCompositeRing) shapes.get(0);
    assertEquals(31, area.getDWGType());
    TLcdDWGPolyline2D boundary = (TLcdDWGPolyline2D) area.getCurves().get(0);
    // There is one path per ring, outer ring first: 5 points for the outer ring and 4 for the
    // hole.
    assertEquals(List.of(5, 4), area.getCurves().stream().map(aPath -> ((TLcdDWGPolyline2D) aPath).getPointCount()).toList());
    // Point 2 of the outer ring is (4, 3).
    assertEquals(3, boundary.getPoint(2).getY());
    assertTrue(boundary.isClosed());
    // The 3D line becomes a polyline of its three vertices, and point 1 is (5, 5).
    TLcdDWGPolyline2D line = (TLcdDWGPolyline2D) shapes.get(1);
    assertEquals(3, line.getPointCount());
    assertEquals(5, line.getPoint(1).getX());
  }
}
