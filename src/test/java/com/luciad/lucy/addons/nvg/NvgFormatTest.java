package com.luciad.lucy.addons.nvg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NVG add-on's format: an NVG file decodes into a model of the format that holds its point (its
 * symbol is no MIL-STD 2525 code), its polyline inside a group, its polygon and its circle, each
 * named after its NVG label; the GXY layer is read-only, paints the shapes with a shape painter and
 * labels them. A file of another kind is refused. (MIL-STD 2525 symbols start the licence check.)
 */
public class NvgFormatTest {

  @TempDir
  Path fDirectory;

  /** Writes an NVG 1.5 file with a point, a polyline in a group, a polygon and a circle. */
  public static Path write(Path aFile) throws IOException {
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
    format.createAll();
    ILcdModelDecoder decoder = format.getModelDecoders()[0];
    Path file = write(fDirectory.resolve("plan.nvg"));
    assertTrue(decoder.canDecodeSource(file.toString()));
    ILcdModel model = decoder.decode(file.toString());
    assertTrue(format.isModelOfFormat(model));
    assertEquals("plan", model.getModelDescriptor().getDisplayName());

    List<TLcdFeaturedShapeList> elements = Collections.list(model.elements()).stream().map(TLcdFeaturedShapeList.class::cast)
                                                      .sorted((a, b) -> a.toString().compareTo(b.toString())).toList();
    assertEquals(List.of("", "Area", "HQ", "PL Blue"), elements.stream().map(Object::toString).toList());
    assertEquals(2500, ((ILcdCircle) elements.get(0).getShape(0)).getRadius(), 1e-9);
    assertEquals(3, ((ILcdPolygon) elements.get(1).getShape(0)).getPointCount());
    assertEquals(50.85, ((ILcdPoint) elements.get(2).getShape(0)).getY(), 1e-9);
    TLcdFeaturedShapeList line = elements.get(3);
    assertEquals(5.0, ((ILcdPolyline) line.getShape(0)).getPoint(2).getX(), 1e-9);

    TLcdGXYLayer layer = (TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(model);
    assertFalse(layer.isEditableSupported());
    assertTrue(layer.isLabeled());
    assertInstanceOf(TLcdGXYShapePainter.class, layer.getGXYPainterProvider().getGXYPainter(line));
    assertEquals(line, layer.getGXYLabelPainter(line).getObject());

    Path other = Files.writeString(fDirectory.resolve("other.nvg"), "<kml/>");
    assertThrows(IOException.class, () -> decoder.decode(other.toString()));
  }
}
