package com.luciad.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.drawing.format.DrawingModelFactory;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.lucy.util.ALcyTool;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The drawing add-on's own file format: a drawing model with a polyline, a circle and a buffer is
 * saved with the XML encoder and read back with the XML decoder, both built with the libraries the
 * drawing format gives them.
 */
class DrawingXmlRoundTripTest {

  @TempDir
  Path dir;

  @Test
  void savedDrawingReadsBackWithItsShapes() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyProperties properties = new TLcyProperties();
    TLcyDrawingFormat drawingFormat = new TLcyDrawingFormat(lucyEnv, null, properties);
    List<ALcyDomainObjectSupplier> suppliers = List.of(
        new TLcySLDDomainObjectSupplier(new PimModel(properties, lucyEnv), properties, true, lucyEnv),
        new TLcySLDDomainObjectSupplier(new CircleShapeSupplier(properties, lucyEnv), properties, true, lucyEnv),
        new TLcySLDDomainObjectSupplier(new BufferShapeSupplier(properties, lucyEnv), properties, true, lucyEnv));
    TLcyDrawingXMLEncoder encoder = new TLcyDrawingXMLEncoder();
    TLcyDrawingXMLDecoder decoder = new TLcyDrawingXMLDecoder();
    for (ALcyDomainObjectSupplier supplier : suppliers) {
      for (ILcdXMLSchemaBasedEncoderLibrary library : supplier.createXMLSchemaBasedEncoderLibraries()) {
        encoder.addEncoderLibrary(library);
      }
      for (ILcdXMLSchemaBasedDecoderLibrary library : supplier.createXMLSchemaBasedDecoderLibraries()) {
        decoder.addDecoderLibrary(library);
      }
    }
    encoder.addEncoderLibrary(new DrawingEncoderLibrary(drawingFormat));
    decoder.addDecoderLibrary(new DrawingDecoderLibrary(new DrawingModelFactory(null, new TLcdGeodeticReference(new TLcdGeodeticDatum())),
                                                        suppliers, ALcyTool.getShortPrefix(TLcyDrawingAddOn.class), properties));

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcyDrawingModelDescriptor("areas.drawing", "areas"));
    SldSettings sldSettings = SldSettings.getInstance(properties);
    ModelSldStyles.getForModel(model).setLineStyle(sldSettings.createLineStyle());
    ModelSldStyles.getForModel(model).setPolygonStyle(sldSettings.createPolygonStyle());
    TLcySLDDomainObject line = (TLcySLDDomainObject) suppliers.get(0).createDomainObject(model);
    TLcdLonLatPolyline polyline = assertInstanceOf(TLcdLonLatPolyline.class, line.getDelegateShape());
    polyline.insert2DPoint(0, 4.0, 50.0);
    polyline.insert2DPoint(1, 5.0, 51.0);
    model.addElement(line, 0);
    TLcySLDDomainObject round = (TLcySLDDomainObject) suppliers.get(1).createDomainObject(model);
    TLcdLonLatCircle circle = assertInstanceOf(TLcdLonLatCircle.class, round.getDelegateShape());
    circle.move2D(3.0, 52.0);
    circle.setRadius(1500.0);
    model.addElement(round, 0);
    TLcySLDDomainObject area = (TLcySLDDomainObject) suppliers.get(2).createDomainObject(model);
    TLcdLonLatGeoBuffer buffer = assertInstanceOf(TLcdLonLatGeoBuffer.class, area.getDelegateShape());
    TLcdLonLatPolyline base = assertInstanceOf(TLcdLonLatPolyline.class, buffer.getBaseShape());
    base.insert2DPoint(0, 6.0, 49.0);
    base.insert2DPoint(1, 7.0, 48.0);
    buffer.setWidth(2500.0);
    model.addElement(area, 0);

    String file = new File(dir.toFile(), "areas.drawing").getPath();
    encoder.export(model, file);
    ILcdModel read = decoder.decode(file);

    List<Object> elements = java.util.Collections.list((java.util.Enumeration<Object>) read.elements());
    assertEquals(3, elements.size());
    ILcdPolyline readLine = assertInstanceOf(TLcdLonLatPolyline.class, ((TLcySLDDomainObject) elements.get(0)).getDelegateShape());
    assertPoints(readLine, 4.0, 50.0, 5.0, 51.0);
    TLcdLonLatCircle readCircle = assertInstanceOf(TLcdLonLatCircle.class, ((TLcySLDDomainObject) elements.get(1)).getDelegateShape());
    assertEquals(3.0, readCircle.getCenter().getX(), 1e-9);
    assertEquals(52.0, readCircle.getCenter().getY(), 1e-9);
    assertEquals(1500.0, readCircle.getRadius(), 1e-6);
    TLcdLonLatGeoBuffer readBuffer = assertInstanceOf(TLcdLonLatGeoBuffer.class, ((TLcySLDDomainObject) elements.get(2)).getDelegateShape());
    assertPoints((ILcdPolyline) readBuffer.getBaseShape(), 6.0, 49.0, 7.0, 48.0);
    assertEquals(2500.0, readBuffer.getWidth(), 1e-6);
  }

  private static void assertPoints(ILcdPolyline aPolyline, double... aXY) {
    assertEquals(aXY.length / 2, aPolyline.getPointCount());
    for (int i = 0; i < aPolyline.getPointCount(); i++) {
      assertEquals(aXY[2 * i], aPolyline.getPoint(i).getX(), 1e-9);
      assertEquals(aXY[2 * i + 1], aPolyline.getPoint(i).getY(), 1e-9);
    }
  }
}
