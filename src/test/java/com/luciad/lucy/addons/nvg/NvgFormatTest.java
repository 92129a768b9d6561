/*
 * Decodes NVG files written to a temporary directory and checks the resulting models and layers.
 * The first test goes through NvgFormat: createAll is called first, the first model decoder reads
 * the file written by write, and the styled GXY layer factory makes the layer for that model. The
 * second test uses TLcdNVGModelDecoder alone on a file of the remaining element kinds and checks
 * how their geometry is converted. write is public and static so the Lightspeed NVG test can reuse
 * the same file.
 */
package com.luciad.lucy.addons.nvg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.nvg.xml.TLcdNVGModelDecoder;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NVG add-on's format: an NVG file decodes into a model of the format that holds its point (its
 * symbol is no MIL-STD 2525 code), its polyline inside a group, its polygon and its circle, each
 * named after its NVG label; the GXY layer is read-only, paints the shapes with a shape painter and
 * labels them. A file of another kind is refused. A text, a multipoint, an ellipse, a rectangle, an arc, an
 * arc band, a corridor and an orbit (these in a group) decode into as many shapes. (MIL-STD 2525 symbols start the licence check.)
 */
public class NvgFormatTest {

  @TempDir
  Path fDirectory;

  /** Writes an NVG 1.5 file with a point, a polyline in a group, a polygon and a circle. */
  public static Path write(Path aFile) throws IOException {
    // The text block strips the common indentation, so the XML declaration starts the file; the
    // group around the polyline adds no element of its own, as the four elements counted below
    // show.
    return Files.writeString(aFile, """
        <?xml version="1.0" encoding="UTF-8"?>
        <nvg xmlns="http://tide.act.nato.int/schemas/2008/10/nvg" version="1.5">
          <point x="4.35" y="50.85" symbol="app6a:SFGPUCI----K---" label="HQ"/>
          <g>
            <polyline points="4.0,50.0 4.5,50.5 5.0,50.2" label="PL Blue"/>
          </g>
          <polygon points="4,50 5,50 5,51" label="Area"/>
          <circle cx="4.2" cy="50.3" r="2500"/>
        </nvg>
        """);
  }

  @Test
  void decodesShapesIntoAReadOnlyGXYLayer() throws Exception {
    NvgFormat format = new NvgFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyNVGFormatAddOn.class),
                                     ALcyTool.getShortPrefix(TLcyNVGFormatAddOn.class), new TLcyProperties());
    // The format's decoders and layer factory are only requested after this call.
    format.createAll();
    ILcdModelDecoder decoder = format.getModelDecoders()[0];
    Path file = write(fDirectory.resolve("plan.nvg"));
    assertTrue(decoder.canDecodeSource(file.toString()));
    ILcdModel model = decoder.decode(file.toString());
    assertTrue(format.isModelOfFormat(model));
    // The display name is the file name without its extension, plan.nvg giving plan.
    assertEquals("plan", model.getModelDescriptor().getDisplayName());

    // Elements are sorted by their names so the checks below can use fixed indexes.
    List<TLcdFeaturedShapeList> elements = Collections.list(model.elements()).stream().map(TLcdFeaturedShapeList.class::cast)
                                                      .sorted((a, b) -> a.toString().compareTo(b.toString())).toList();
    // String order puts the unlabelled circle's empty name first, then Area, HQ and PL Blue, so
    // indexes 0 to 3 hold the circle, polygon, point and polyline.
    assertEquals(List.of("", "Area", "HQ", "PL Blue"), elements.stream().map(Object::toString).toList());
    // The radius keeps the file's value of 2500 with no conversion.
    assertEquals(2500, ((ILcdCircle) elements.get(0).getShape(0)).getRadius(), 1e-9);
    assertEquals(3, ((ILcdPolygon) elements.get(1).getShape(0)).getPointCount());
    // The point keeps the file's y of 50.85.
    assertEquals(50.85, ((ILcdPoint) elements.get(2).getShape(0)).getY(), 1e-9);
    TLcdFeaturedShapeList line = elements.get(3);
    // The third polyline point has the file's x of 5.0.
    assertEquals(5.0, ((ILcdPolyline) line.getShape(0)).getPoint(2).getX(), 1e-9);

    TLcdGXYLayer layer = (TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(model);
    // Editing is not supported at all on the layer, which is stronger than being switched off.
    assertFalse(layer.isEditableSupported());
    assertTrue(layer.isLabeled());
    assertInstanceOf(TLcdGXYShapePainter.class, layer.getGXYPainterProvider().getGXYPainter(line));
    // getGXYLabelPainter is given the line and returns a painter set to that same object.
    assertEquals(line, layer.getGXYLabelPainter(line).getObject());

    // This file has the NVG extension but another root element, and decoding it throws
    // IOException.
    Path other = Files.writeString(fDirectory.resolve("other.nvg"), "<kml/>");
    assertThrows(IOException.class, () -> decoder.decode(other.toString()));
  }

  @Test
  void decodesTheOtherElements() throws Exception {
    Path file = Files.writeString(fDirectory.resolve("more.nvg"), """
        <nvg xmlns="http://tide.act.nato.int/schemas/2008/10/nvg" version="1.5">
          <text x="4" y="50">Ford</text>
          <multipoint points="4,50 5,51" label="m"/>
          <ellipse cx="4" cy="50" rx="2000" ry="1000" rotation="30" label="e"/>
          <rect cx="4" cy="50" rx="1000" ry="500" label="r"/>
          <arc cx="4" cy="50" rx="3000" ry="3000" startangle="0" endangle="90" label="a"/>
          <g>
            <arcband cx="4" cy="50" minr="100" maxr="900" startangle="350" endangle="80" label="b"/>
            <corridor points="4,50 4.5,50.5 5,50" width="1000" label="c"/>
            <orbit points="4,50 4.5,50" width="2000" label="o"/>
          </g>
        </nvg>
        """);
    ILcdModel model = new TLcdNVGModelDecoder().decode(file.toString());
    // toMap keys each element by its name and keeps only its first shape; duplicate names would
    // make it throw IllegalStateException, so every element in the file has a distinct name, the
    // text's name being its content.
    Map<String, Object> shapes = Collections.list((Enumeration<?>) model.elements()).stream()
                                                     .collect(Collectors.toMap(Object::toString, aElement -> ((TLcdFeaturedShapeList) aElement).getShape(0)));
    assertEquals(Set.of("Ford", "m", "e", "r", "a", "b", "c", "o"), shapes.keySet());
    assertEquals(4, ((ILcdPoint) shapes.get("Ford")).getX(), 1e-9);
    assertEquals(2, ((ILcdPolypoint) shapes.get("m")).getPointCount());
    // The decoded rotation is the negative of the file's rotation attribute, so 30 becomes -30.
    assertEquals(-30, ((ILcdEllipse) shapes.get("e")).getRotAngle(), 1e-9);
    ILcdPolygon rect = (ILcdPolygon) shapes.get("r");
    assertEquals(4, rect.getPointCount());
    // The rectangle's first two corners lie 1000 m apart, the rx value, on the ellipsoid of a
    // default geodetic reference, to within 1 m.
    assertEquals(1000, new TLcdGeodeticReference().getGeodeticDatum().getEllipsoid().geodesicDistance(rect.getPoint(0), rect.getPoint(1)), 1);
    ILcdArc arc = (ILcdArc) shapes.get("a");
    // In both the arc and the band, the start is 90 minus the file's end angle and the arc angle
    // is end minus start modulo 360; the arc gives 90 − 90 = 0 and 90.
    assertEquals(List.of(0.0, 90.0), List.of(arc.getStartAngle(), arc.getArcAngle()));
    ILcdArcBand band = (ILcdArcBand) shapes.get("b");
    // For the band, 90 − 80 = 10 and 80 − 350 + 360 = 90, while the maximum radius keeps the
    // file's 900.
    assertEquals(List.of(10.0, 90.0, 900.0), List.of(band.getStartAngle(), band.getArcAngle(), band.getMaxRadius()));
    // The buffer width is half the file's width: 1000 gives 500 for the corridor and 2000 gives
    // 1000 for the orbit.
    assertEquals(List.of(500.0, 1000.0), List.of(((ILcdGeoBuffer) shapes.get("c")).getWidth(), ((ILcdGeoBuffer) shapes.get("o")).getWidth()));
  }
}
